/*
 * A FrameLayout that inflates a titled row of check boxes and makes them act as a single-choice
 * group. The constructors read the box count (default 3) and the title from styled attributes.
 * onFinishInflate then builds the boxes, keys them 0 to count-1 in checkBoxMap and wires one
 * listener per box. Checking a box reports its index to the registered OnSeletedListener and
 * unchecks every other box, and an uncheck that would leave none checked is undone. setTitle,
 * resetSelection and setSelectionText read views that exist only after onFinishInflate has run.
 */
package com.nortalin.isz.view.custom.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortalin.isz.R;

import java.util.HashMap;

public class SingleSelectionView extends FrameLayout {

    private final Context mContext;
    private LinearLayout mMultiLayout;
    private TextView mTitle;
    /**
     * Number of boxes built, taken from attribute index 0 with a default of 3; every loop over
     * checkBoxMap is bounded by it.
     */
    private int mSelectionNum;
    private String mTitleStr;
    private OnSeletedListener mSelectedListener;
    /**
     * Assigned only by the four-argument constructor and null after the other constructors;
     * onFinishInflate passes it as the root when inflating each item.
     */
    private View view;
    /**
     * Maps box index to its CheckBox; filled once in onFinishInflate, so keys run from 0 to
     * mSelectionNum - 1.
     */
    private HashMap<Integer,CheckBox> checkBoxMap = new HashMap<>();

    public SingleSelectionView(Context context) {
        this(context, null);
    }

    public SingleSelectionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleSelectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Attaches the layout to this view, so the children looked up in onFinishInflate become
        // children of this FrameLayout.
        LayoutInflater.from(mContext).inflate(R.layout.view_multi_selection, this, true);
        TypedArray attributes = mContext.obtainStyledAttributes(attrs, pj.mobile.app.wewe.R.styleable
                .SingleSelectionView);
        // Attribute index 0 holds the box count and index 1 the title text; getText returns null
        // for an unset title, so mTitleStr can be null.
        mSelectionNum = attributes.getInteger(0, 3);
        mTitleStr = (String) attributes.getText(1);
        // The TypedArray is recycled as soon as both values are copied out, because it must not be
        // read after recycle().
        attributes.recycle();
    }

    /**
     * The four-argument FrameLayout constructor exists from API 21, hence the Lollipop target.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SingleSelectionView(Context context, AttributeSet attrs, int defStyleAttr, int
            defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        view = LayoutInflater.from(mContext).inflate(R.layout.view_multi_selection, this, true);
        TypedArray attributes = mContext.obtainStyledAttributes(attrs, pj.mobile.app.wewe.R.styleable
                .SingleSelectionView);
        mSelectionNum = attributes.getInteger(0, 3);
        mTitleStr = (String) attributes.getText(1);
        attributes.recycle();
    }

    @Override
    protected void onFinishInflate() {
        // Runs after the constructor's inflate, so these ids from view_multi_selection can be
        // found here.
        mMultiLayout = (LinearLayout) findViewById(R.id.ll_multi_layout);
        mTitle = (TextView) findViewById(R.id.selection_title);
        mTitle.setText(mTitleStr);
        // The size argument is in scaled pixels, the default unit of setTextSize(float).
        mTitle.setTextSize(9f);
        for(int i = 0 ; i < mSelectionNum; i++) {
            View childView = LayoutInflater.from(mContext).inflate(R.layout.item_mutil_selection,
                    (ViewGroup)view);
            CheckBox checkbox = (CheckBox) childView.findViewById(R.id.child_view);
            checkBoxMap.put(i,checkbox);
            mMultiLayout.addView(childView);
        }
        // Listeners are attached in a second pass so that checkBoxMap holds every box before any
        // listener loops over all indices.
        for(int i = 0; i < mSelectionNum; i++) {
            CheckBox checkbox = checkBoxMap.get(i);
            // Copied into an effectively final local so the lambda can capture the box index.
            final int finalI = i;
            // A check clears the others. An uncheck that would leave no box checked is undone.
            // Unchecking the other boxes fires this listener again with false while one box stays
            // checked, so there is no loop. The callback runs before the others are cleared.
            checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if(isChecked) {
                    if(mSelectedListener != null) {
                        mSelectedListener.onSeleted(finalI);
                    }
                    for(int j = 0; j < mSelectionNum; j++) {
                        if(j != finalI) {
                            checkBoxMap.get(j).setChecked(false);
                        }
                    }
                } else {
                    boolean anyChecked = false;
                    for(int j = 0; j < mSelectionNum; j++) {
                        if(checkBoxMap.get(j).isChecked()) anyChecked = true;
                    }
                    if(!anyChecked) buttonView.setChecked(true);
                }
            });
        }
    }

    /**
     * Needs onFinishInflate to have run first, since mTitle is null before that.
     */
    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * Checking box 0 runs its listener only if its state changes; the listener then reports index
     * 0 and unchecks the others.
     */
    public void resetSelection() {
        checkBoxMap.get(0).setChecked(true);
    }

    /**
     * The array needs at least checkBoxMap.size() entries. Checking box 0 on the first pass runs
     * its listener, which reports 0 and clears the other boxes before their labels are set. For
     * example, with 3 boxes and box 2 checked, box 0 becomes checked, onSeleted(0) fires, then
     * boxes 1 and 2 are cleared.
     */
    public void setSelectionText(String[] text) {
        for(int i = 0; i < checkBoxMap.size(); i++) {
            CheckBox checkBox = checkBoxMap.get(i);
            checkBox.setText(text[i]);
            if(i == 0) checkBox.setChecked(true);
            else checkBox.setChecked(false);
        } 
    }

    public void setOnSelectedListener(OnSeletedListener listener) {
        mSelectedListener = listener;
    }

    /**
     * Receives the zero-based index of the box that just became checked.
     */
    public interface OnSeletedListener {
        void onSeleted(int position);
    }


}
