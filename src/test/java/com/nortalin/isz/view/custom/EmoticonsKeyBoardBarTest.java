/*
 * Checks the emoticon keyboard bar and the rich text view under Robolectric. The first test builds
 * a bar on a bare activity, feeds it the default emoticon list, lays it out, and then clicks cells
 * of the first page grid to insert and delete codes in the chat field. The second test shows that
 * bracketed codes in text become image spans while the characters themselves stay unchanged.
 */
package com.nortalin.isz.view.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.GridView;

import com.nortalin.isz.R;
import com.nortalin.isz.view.custom.view.EmoticonsIndicatorView;
import com.nortalin.isz.view.custom.view.EmoticonsPageView;
import com.nortalin.isz.view.custom.view.RichTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EmoticonsKeyBoardBarTest {

    @Test
    public void keyboardPagesDefEmoticonsAndEditsTheField() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        // No attribute set is passed, so the bar is built from code and not inflated from XML.
        EmoticonsKeyBoardBar bar = new EmoticonsKeyBoardBar(activity, null);
        activity.setContentView(bar);
        bar.setBuilder(new EmoticonsKeyboardBuilder.Builder().setEmoticonList(Utils.getDefEmoticons()).build());
        // The emoticon panel is shown before the layout pass so that its pages are laid out
        // together with the bar.
        bar.showAutoView();
        // A zero spec is UNSPECIFIED, so the bar takes its natural size before it is placed in the
        // 1080×1920 box.
        bar.measure(0, 0);
        bar.layout(0, 0, 1080, 1920);

        // 98 emoticons, 20 and a delete key a page
        EmoticonsPageView pages = bar.findViewById(R.id.view_epv);
        // Four full pages hold 80 emoticons and the fifth holds the remaining 18, which makes 5
        // pages; the indicator has one child per page.
        assertEquals(5, pages.getAdapter().getCount());
        assertEquals(5, ((EmoticonsIndicatorView) bar.findViewById(R.id.view_eiv)).getChildCount());

        GridView firstPage = (GridView) pages.getChildAt(0);
        bar.getEt_chat().setText("好");
        // The cursor is placed after the single character, so the code is inserted at the end of
        // the text.
        bar.getEt_chat().setSelection(1);
        firstPage.performItemClick(null, 0, 0);
        assertEquals("好[微笑]", bar.getEt_chat().getText().toString());
        // the delete key takes the whole code, then single characters
        firstPage.performItemClick(null, 20, 20);
        assertEquals("好", bar.getEt_chat().getText().toString());
        // A lone "]" with no matching code before it is removed as one character.
        bar.getEt_chat().setText("a]");
        bar.getEt_chat().setSelection(2);
        bar.del();
        assertEquals("a", bar.getEt_chat().getText().toString());
    }

    @Test
    public void richTextShowsKnownCodesAsImages() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        RichTextView view = new RichTextView(activity);

        view.setRichText("你好[微笑][没有]!");
        Spanned text = (Spanned) view.getText();
        // Only the display changes; the underlying characters stay as they were.
        assertEquals("你好[微笑][没有]!", text.toString());
        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(1, spans.length);
        // The two leading characters fill indices 0–1, so the first code covers 2 to 6 (end
        // exclusive); the unknown second code gets no span.
        assertEquals(2, text.getSpanStart(spans[0]));
        assertEquals(6, text.getSpanEnd(spans[0]));
        assertNotNull(spans[0].getDrawable());

        view.setTextWithStatus(R.drawable.view_custom_placeholder, "[大笑]");
        text = (Spanned) view.getText();
        // The status drawable adds a span of its own besides the span for the code.
        assertEquals(2, text.getSpans(0, text.length(), ImageSpan.class).length);
    }
}
