/*
 * Replaces bracketed codes in text with ImageSpans sized to the text. The lookup uses a
 * code-to-icon map built once from Utils.getDefEmoticons and shared by every instance. setRichText
 * and setTextWithStatus both pass their text through toRichText, and setTextWithStatus also puts a
 * status image in front; null text shows as empty.
 */
package com.nortalin.isz.view.custom.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import com.nortalin.isz.view.custom.Utils;
import com.nortalin.isz.view.custom.bean.EmoticonBean;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A TextView that shows the emoticon codes of DefEmoticons (e.g. "[微笑]") in a text as their
 * images, at the height of a line. Codes it does not know stay as text.
 */
public class RichTextView extends AppCompatTextView {

    /**
     * A code is a bracket pair holding at least one character and no bracket, so in "[a[b]" only
     * "[b]" matches and "[]" never does.
     */
    private static final Pattern EMOTICON_CODE = Pattern.compile("\\[[^\\[\\]]+\\]");
    private static Map<String, String> sIconByCode;

    public RichTextView(Context context) {
        super(context);
    }

    public RichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RichTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRichText(CharSequence text) {
        setText(toRichText(text == null ? "" : text));
    }

    /**
     * Shows the image of statusResId before the rich text, e.g. a sending or draft mark.
     */
    public void setTextWithStatus(int statusResId, CharSequence text) {
        // This single space is the character the status ImageSpan replaces, and the space appended
        // below separates it from the text. If the drawable is null, the space stays plain.
        SpannableStringBuilder builder = new SpannableStringBuilder(" ");
        Drawable status = ContextCompat.getDrawable(getContext(), statusResId);
        if (status != null) {
            setLineBounds(status);
            builder.setSpan(new ImageSpan(status, ImageSpan.ALIGN_BOTTOM), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        builder.append(' ').append(toRichText(text == null ? "" : text));
        setText(builder);
    }

    private SpannableStringBuilder toRichText(CharSequence text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        Map<String, String> icons = getIconByCode();
        Matcher matcher = EMOTICON_CODE.matcher(text);
        // Each match is looked up whole, brackets included. A code with no icon or no drawable
        // keeps its text, and spans cover the code's exact range without changing the underlying
        // characters.
        while (matcher.find()) {
            String icon = icons.get(matcher.group());
            Drawable drawable = icon == null ? null : Utils.getEmoticonDrawable(getContext(), icon);
            if (drawable != null) {
                setLineBounds(drawable);
                builder.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    private void setLineBounds(Drawable drawable) {
        // Images are square at 1.3 times the text size; a 42px text size gives 54px after
        // truncation.
        int size = (int) (getTextSize() * 1.3f);
        drawable.setBounds(0, 0, size, size);
    }

    /**
     * The method is synchronized so the lazy fill runs once even when first reached from two
     * threads. If two beans share a code, the later icon wins.
     */
    private static synchronized Map<String, String> getIconByCode() {
        if (sIconByCode == null) {
            sIconByCode = new HashMap<>();
            for (EmoticonBean bean : Utils.getDefEmoticons()) {
                sIconByCode.put(bean.getContent(), bean.getIconUri());
            }
        }
        return sIconByCode;
    }
}
