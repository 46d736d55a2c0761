/*
 * A Spinner that shows a list of display names, optionally paired with codes, through its own
 * ArrayAdapter, and styles both the closed row and the drop-down rows from XML attributes or
 * setters. Construction runs initData and then initAttrs. setArrayAdapter and the list form of
 * setSpinnerAdapter fill mValues, mCodes and mCodeNames, install CustomSpinnerAdapter and attach
 * an internal listener that records selectedIndex before forwarding to the caller's listener.
 * getSelectedItem turns selectedIndex back into a CodeName. Style setters only change fields read
 * when a row is next bound, so rows already on screen keep their old look until rebound.
 */
package pj.mobile.ui.xspinner;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pj.mobile.ui.Density;
import pj.mobile.ui.R;

/**
 * 自定义条状弹出菜单
 * */
public class XSpinner extends Spinner {

    /**
     * Both layouts must hold a TextView with id textView, which getView and getDropDownView look
     * up.
     */
    private int spinnerViewResource = R.layout.xspinner_item;
    private int spinnerDropDownViewResource = R.layout.xspinner_dropdown;

    /**
     * Field initializers run after the Spinner constructor, so getContext is available here;
     * initAttrs may then overwrite these defaults.
     */
    private int dropDownTextNormalColor = getContext().getResources().getColor(R.color.material_blue_grey_800);
    private int dropDownTextSelectColor = getContext().getResources().getColor(R.color.bg_blue);
    private int dropDownTextBackground = R.drawable.bg_pagesliding_tab;
    /**
     * Used as a pixel size when no attribute is given: 28 means 28 px, not 28 sp.
     */
    private int dropDownTextSize = 28;
    /**
     * Index into gravityList, so only 0 to 4 have an entry; 0 maps to Gravity.LEFT.
     */
    private int dropDownTextGravity = 0;
    /**
     * Zero keeps the platform's drop-down width; any other pixel value is applied in
     * setSpinnerAdapter on API 16 and above.
     */
    private int dropDownViewWidth = 0;
    private int dropDownTextPaddingLeft = 20;

    /**
     * Setting -1 makes setViewAttrs skip the background call.
     */
    private int textBackground = R.drawable.bg_pagesliding_tab;
    private int textSize = 28;
    private int textColor = getContext().getResources().getColor(R.color.material_blue_grey_800);
    private int textGravity = 0;
    private int textPaddingLeft = 20;

    /**
     * -1 means no selection; apart from this initial value, only OnXSpinnerItemSelectedListener
     * assigns it.
     */
    private int selectedIndex = -1; //选择的项


    /**
     * Caller's optional listener, invoked after selectedIndex has been updated.
     */
    private AdapterView.OnItemSelectedListener onItemSelectedListener;
    private OnXSpinnerItemSelectedListener onXSpinnerItemSelectedListener;

    /**
     * The same list instance backs CustomSpinnerAdapter, so it is cleared and refilled rather than
     * replaced.
     */
    private List<String> mValues;
    private List<String> mCodes;
    /**
     * Code/name pairs by position, read by getSelectedItem.
     */
    private List<CodeName> mCodeNames;

    /**
     * Maps the gravity attribute index to a Gravity constant.
     */
    private HashMap<Integer, Integer> gravityList;

    public XSpinner(Context context) {
        this(context, null);
    }

    public XSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initData creates the collections and the internal listener; initAttrs then reads XML
        // overrides.
        initData();
        initAttrs(context, attrs);
    }

    private void initData() {
        gravityList = new HashMap<>();
        mValues = new ArrayList<>();
        mCodes = new ArrayList<>();
        mCodeNames = new ArrayList<>();
        onXSpinnerItemSelectedListener = new OnXSpinnerItemSelectedListener();

        gravityList.put(0, Gravity.LEFT);
        gravityList.put(1, Gravity.RIGHT);
        gravityList.put(2, Gravity.CENTER);
        gravityList.put(3, Gravity.CENTER_VERTICAL);
        gravityList.put(4, Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Each read passes the current field as fallback, so the defaults above survive any attribute
     * left out of the layout.
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.xSpinner);
        dropDownTextBackground = typedArray.getResourceId(
                R.styleable.xSpinner_spinner_dropDownTextBackground,
                dropDownTextBackground);
        dropDownTextNormalColor = typedArray.getColor(
                R.styleable.xSpinner_spinner_dropDownTextNomalColor,
                dropDownTextNormalColor);
        dropDownTextSelectColor = typedArray.getColor(
                R.styleable.xSpinner_spinner_dropDownTextSelectColor,
                dropDownTextSelectColor);
        // getDimensionPixelSize converts units to pixels; for example 14sp at a scaled density of
        // 2.0 becomes 28.
        dropDownTextSize = typedArray.getDimensionPixelSize(
                R.styleable.xSpinner_spinner_dropDownTextSize,
                dropDownTextSize);
        dropDownTextPaddingLeft = typedArray.getDimensionPixelSize(
                R.styleable.xSpinner_spinner_dropDownTextPaddingLeft,
                dropDownTextPaddingLeft);
        dropDownViewWidth = typedArray.getDimensionPixelSize(
                R.styleable.xSpinner_spinner_dropDownViewWidth,
                dropDownViewWidth);
        // getInt reads the raw gravity index, later looked up in gravityList.
        dropDownTextGravity = typedArray.getInt(
    			R.styleable.xSpinner_spinner_dropDownTextGravity, dropDownTextGravity);

        textBackground = typedArray.getResourceId(
                R.styleable.xSpinner_spinner_textBackground,
                textBackground);
        textColor = typedArray.getColor(
                R.styleable.xSpinner_spinner_textColor,
                textColor);
        textSize = typedArray.getDimensionPixelSize(
                R.styleable.xSpinner_spinner_textSize,
                textSize);
        textPaddingLeft = typedArray.getDimensionPixelSize(
                R.styleable.xSpinner_spinner_textPaddingLeft,
                textPaddingLeft);
        textGravity = typedArray.getInt(
    			R.styleable.xSpinner_spinner_textGravity, textGravity);
        
        // Returns the TypedArray for reuse; it must not be read after this.
        typedArray.recycle();
    }

    /**
     * Installs the adapter as given: no lists are updated and no listener is attached here, so
     * getSelectedItem keeps reading pairs from any earlier list-based call.
     */
    public void setSpinnerAdapter(SpinnerAdapter adapter) {
        setAdapter(adapter);
    }
    
    /**
     * Names only: codes stay null, so every CodeName gets an empty code and mCodes keeps its
     * previous contents.
     */
    public void setArrayAdapter(List<String> names) throws Exception {
        setSpinnerAdapter(names, null, true, null);
	}

    /**
     * Splits the pairs into parallel lists; a null argument gives two empty lists, which empties
     * the spinner. For pairs (01,A) and (02,B), codes become [01,02] and names [A,B], so the size
     * check below always passes.
     */
    public void setSpinnerAdapter(List<CodeName> codeNames) throws Exception {
        List<String> codes = new ArrayList<String>();
        List<String> names = new ArrayList<String>();
        if (codeNames != null) {
            for (CodeName cn : codeNames) {
                codes.add(cn.getCode());
                names.add(cn.getName());
            }
        }
    	setSpinnerAdapter(names, codes, true, null);
    }

    private void setSpinnerAdapter(List<String> names, List<String> codes,
                                  boolean isCustomAdapter,
                                  SpinnerAdapter adapter) throws Exception {
        // Runs before the size check, so on a mismatch mCodeNames is already rebuilt to the
        // shorter length while mValues and mCodes keep their old contents.
        buildCodeNames(names, codes);
        
        if (isCustomAdapter) {
            // With null names mValues keeps its old values and the new adapter shows them again.
            if (names != null) {
            	if (codes != null) {
                    // For 3 names and 2 codes the exception reports both sizes and the adapter is
                    // not replaced.
                    if (names.size() != codes.size()) {
                    	throw new Exception("集合size不相同，Names.size() = " + names.size() 
                    			+ " , Codes.size() = " + codes.size());
                    }
                    // Codes are replaced only when supplied, so a names-only call leaves earlier
                    // codes in mCodes.
                    mCodes.clear();
                    mCodes.addAll(codes);
 
                }
                mValues.clear();
                mValues.addAll(names);
            }
            // A fresh adapter on every call, always over mValues.
            CustomSpinnerAdapter valuesAdapter = new CustomSpinnerAdapter(getContext(),
                    spinnerViewResource, mValues);
            setAdapter(valuesAdapter);
        } else {
            setAdapter(adapter);
        }
        
        // setDropDownWidth exists only from API 16 (JELLY_BEAN); below that the width setting is
        // ignored.
        if (dropDownViewWidth != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        	setDropDownWidth(dropDownViewWidth);
        }
        // Attached on every list-based call so each selection keeps updating selectedIndex.
        setOnItemSelectedListener(onXSpinnerItemSelectedListener);
    }
    
    /**
     * Pairs codes and names by index up to the shorter list: names [A,B,C] with codes [1,2] give
     * (1,A) and (2,B). Null names leave mCodeNames untouched.
     */
    private void buildCodeNames(List<String> names, List<String> codes) {
    	if (names != null) {
    		mCodeNames.clear();
    	}
    	if (names != null && codes != null) {
    		for (int i=0; i<Math.min(names.size(), codes.size()); i++) {
    			mCodeNames.add(new CodeName(codes.get(i), names.get(i)));
    		}
    	} else {
            // Without codes each name is paired with an empty code.
            if (names != null && codes == null) {
            	for (int i=0; i<names.size(); i++) {
            		mCodeNames.add(new CodeName("", names.get(i)));
            	}
            } 
    	}
    }

    /**
     * Stores the caller's listener; it runs inside OnXSpinnerItemSelectedListener after
     * selectedIndex changes, so getSelectedIndex in the callback already returns the new position.
     */
    public void setOnXSpinnerItemSelectedListener(AdapterView.OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }
    
    /**
     * Narrows Spinner's Object return to CodeName. Out of range, including -1, yields a new
     * CodeName whose code and name are null, so the result is never null.
     */
    @Override
    public CodeName getSelectedItem() {
    	if (selectedIndex > -1 && selectedIndex < mCodeNames.size()) {
    		return mCodeNames.get(selectedIndex);
    	} else {
    		return new CodeName();
    	}
    }
    
    /**
     * -1 before the first selection callback and after onNothingSelected.
     */
    public int getSelectedIndex() {
    	return selectedIndex;
    }

    /*****************get set ******************/

    public int getDropDownTextGravity() {
        return dropDownTextGravity;
    }

    /**
     * Takes an index key of gravityList; used on the next getDropDownView.
     */
    public void setDropDownTextGravity(int dropDownTextGravity) {
        this.dropDownTextGravity = dropDownTextGravity;
    }

    public int getTextGravity() {
        return textGravity;
    }

    public void setTextGravity(int textGravity) {
        this.textGravity = textGravity;
    }

    public int getDropDownTextNormalColor() {
        return dropDownTextNormalColor;
    }

    /**
     * Resolves a color resource id to its color value.
     */
    public void setDropDownTextNormalColorId(int color) {
        this.dropDownTextNormalColor = getResources().getColor(color);
    }
    
    /**
     * Stores the argument as an already resolved color value.
     */
    public void setDropDownTextNormalColorRes(int res) {
        this.dropDownTextNormalColor = res;
    }

    public int getDropDownTextSelectColor() {
        return dropDownTextSelectColor;
    }

    public void setDropDownTextSelectColorId(int color) {
        this.dropDownTextSelectColor = getResources().getColor(color);
    }

    public void setDropDownTextSelectColorRes(int res) {
        this.dropDownTextSelectColor = res;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColorId(int color) {
        this.textColor = getResources().getColor(color);
    }

    public void setTextColorRes(int res) {
        this.textColor = res;
    }

    public int getDropDownTextBackground() {
        return dropDownTextBackground;
    }

    public void setDropDownTextBackground(int dropDownTextBackground) {
        this.dropDownTextBackground = dropDownTextBackground;
    }

    public int getTextBackground() {
        return textBackground;
    }

    public void setTextBackground(int textBackground) {
        this.textBackground = textBackground;
    }

    public int getTextSize() {
        return textSize;
    }

    /**
     * Converted to pixels with Density.sp2px, since rows set size in pixel units.
     */
    public void setTextSizeSp(int sp) {
        this.textSize = Density.sp2px(getContext(), sp);
    }
    
    public void setTextSizeRes(int resId) {
        this.textSize = getResources().getDimensionPixelSize(resId);
    }
    
    public void setTextSizePx(int px) {
        this.textSize = px;
    }

    public int getDropDownTextSize() {
        return dropDownTextSize;
    }

    public void setDropDownTextSizeSp(int sp) {
        this.dropDownTextSize = Density.sp2px(getContext(), sp);
    }

    /**
     * Sets dropDownTextSize from a dimension resource, in pixels.
     */
    public void setDropDownTextRes(int resId) {
        this.dropDownTextSize = getResources().getDimensionPixelSize(resId);
    }
    
    public void setDropDownTextPx(int px) {
        this.dropDownTextSize = px;
    }

    public int getDropDownViewWidth() {
        return dropDownViewWidth;
    }

    /**
     * Only stored here; setDropDownWidth is called in setSpinnerAdapter, so the new width applies
     * after the next list is set.
     */
    public void setDropDownViewWidthDp(int dp) {
        this.dropDownViewWidth = Density.dp2px(getContext(), dp);
    }
    
    public void setDropDownViewWidthRes(int resId) {
        this.dropDownViewWidth = getResources().getDimensionPixelSize(resId);
    }

    public void setDropDownViewWidthPx(int px) {
        this.dropDownViewWidth = px;
    }

    public int getDropDownTextPaddingLeft() {
        return dropDownTextPaddingLeft;
    }

    public void setDropDownTextPaddingLeftDp(int dp) {
        this.dropDownTextPaddingLeft = Density.dp2px(getContext(), dp);
    }
    
    public void setDropDownTextPaddingLeftRes(int resId) {
        this.dropDownTextPaddingLeft = getResources().getDimensionPixelSize(resId);
    }

    public void setDropDownTextPaddingLeftPx(int px) {
        this.dropDownTextPaddingLeft = px;
    }

    public int getTextPaddingLeft() {
        return textPaddingLeft;
    }

    public void setTextPaddingLefttDp(int dp) {
        this.textPaddingLeft = Density.dp2px(getContext(), dp);
    }
    
    public void setTextPaddingLeftRes(int resId) {
    	this.textPaddingLeft = getResources().getDimensionPixelSize(resId);
    }

    public void setTextPaddingLeftPx(int px) {
        this.textPaddingLeft = px;
    }

    /***************inner class*******************/

    public class OnXSpinnerItemSelectedListener implements OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Recorded before forwarding so getSelectedItem inside the caller's callback sees this
            // position.
            selectedIndex = position;
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(parent, view, position, id);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        	// Resetting to -1 makes getSelectedItem return an empty CodeName.
        	selectedIndex = -1;
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onNothingSelected(parent);
            }
        }
    }

    /**
     * Raw ArrayAdapter built over mValues; both view methods read mValues directly, which matches
     * the adapter's items because it is the same list.
     */
    public class CustomSpinnerAdapter extends ArrayAdapter {

        public CustomSpinnerAdapter(Context context, int resource, List objects) {
            super(context, resource, objects);
        }

        @SuppressWarnings("unchecked")
		@Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String data = mValues.get(position);
            ViewHolder mHolder;
            // Inflates once and caches the TextView in the view's tag; a recycled view reuses the
            // cached holder.
            if (convertView == null) {
                mHolder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(
                		spinnerViewResource, parent, false);
                mHolder.txtName = (TextView) convertView.findViewById(R.id.textView);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }
            mHolder.txtName.setText(data);
            //设置属性
            setViewAttrs(mHolder.txtName);
            
            return convertView;
        }

        public class ViewHolder {
            TextView txtName;
        }
        
        /**
         * 设置文本属性
         * */
        private void setViewAttrs(TextView textView) {
            // Pixel units, so textSize is used without further scaling; all attributes are
            // reapplied on each bind because a recycled TextView keeps the last bind's settings.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            // The closed row always uses textColor, regardless of selection.
            textView.setTextColor(textColor);
            textView.setPadding(textPaddingLeft, 0, 0, 0);
            textView.setGravity(gravityList.get(textGravity));
            // -1 leaves the view's existing background.
            if (textBackground != -1) {
            	textView.setBackgroundResource(textBackground);
            }
        }

        @SuppressWarnings("unchecked")
		@Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            String data = mValues.get(position);
            DropDownViewHolder mHolder;
            if (convertView == null) {
                mHolder = new DropDownViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(
                		spinnerDropDownViewResource, parent, false);
                mHolder.txtName = (TextView) convertView.findViewById(R.id.textView);
                convertView.setTag(mHolder);
            } else {
                mHolder = (DropDownViewHolder) convertView.getTag();
            }
            // Highlights the row at selectedIndex; both branches set a color so a recycled row
            // does not keep the highlight.
            if (position == selectedIndex) {
            	mHolder.txtName.setTextColor(dropDownTextSelectColor);
            } else {
            	mHolder.txtName.setTextColor(dropDownTextNormalColor);
            }
            mHolder.txtName.setText(data);
            //设置属性
            setDropDownViewAttrs(mHolder.txtName);
            
            return convertView;
        }
        
        /**
         * Sets size, padding, gravity and background but not color, which getDropDownView has
         * already chosen.
         */
        private void setDropDownViewAttrs(TextView textView) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dropDownTextSize);
            textView.setPadding(dropDownTextPaddingLeft, 0, 0, 0);
            textView.setGravity(gravityList.get(dropDownTextGravity));
            if (dropDownTextBackground != -1) {
            	textView.setBackgroundResource(dropDownTextBackground);
            }
        }

        public class DropDownViewHolder {
            TextView txtName;
        }
    }
    
    /**
     * 下拉菜单项：代码与名称
     * */
    public static class CodeName {
		/**
		 * Both fields stay null when the no-argument constructor is used, as for getSelectedItem's
		 * empty result.
		 */
		private String Code;
		private String Name;
		
		public CodeName() {}
		
		public CodeName(String code, String name) {
			this.setCode(code);
			this.setName(name);
		}

		public String getCode() {
			return Code;
		}
		
		public void setCode(String code) {
			this.Code = code;
		}
		
		public String getName() {
			return Name;
		}
		
		public void setName(String name) {
			this.Name = name;
		}
	}

}
