/*
 * Walks the news tab from the channel list to one channel's news, a news item's detail and that
 * item's comment list, posting a comment on the way. Each screen is opened from the intent the
 * previous click queued (nextStarted), launched with show, then given time by pump before it is
 * read. A new StandIns instance is started before each test and stopped after it. The static
 * helpers find, list and row are package-level so that the moments test reuses them to locate
 * fragments and rows by their visible text.
 */
package com.nortalin.isz.view.news;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.nortalin.isz.AppTestSupport;
import com.nortalin.isz.R;
import com.nortalin.isz.view.custom.LoadMoreSwipeRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import pj.mobile.app.wewe.Activity_News_DetailBinding;
import standin.StandIns;

import static com.nortalin.isz.AppTestSupport.pump;
import static com.nortalin.isz.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The news tab: a channel's news, a news item's detail and its comments.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    /**
     * Replaced in every setUp and released in tearDown, so no test sees the instance of another.
     */
    private StandIns standIns;

    @Before
    public void setUp() throws Exception {
        standIns = AppTestSupport.startStandIns();
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.stopStandIns(standIns);
    }

    @Test
    public void channelNewsDetailAndComment() throws Exception {
        Activity home = AppTestSupport.login(AppTestSupport.MOBILE, AppTestSupport.PASSWORD);
        // The channels fragment may sit inside another fragment, so it is looked up through the
        // recursive find rather than at the top level only.
        RecyclerView channels = list(find(((FragmentActivity) home).getSupportFragmentManager(), Fragment_Home_Channels.class).getView());
        View channel = row(channels, "市政要闻");
        ((ViewGroup) channel).getChildAt(0).performClick();

        Activity news = AppTestSupport.show(AppTestSupport.nextStarted(home));
        pump(2000);
        RecyclerView newsList = list(news.getWindow().getDecorView());
        row(newsList, "思明区排水泵站完成升级").findViewById(R.id.ll_root).performClick();

        Activity detail = AppTestSupport.show(AppTestSupport.nextStarted(news));
        pump(2000);
        // findBinding on a view inside the detail layout returns the binding of the whole layout,
        // which exposes button, editText and textnum.
        Activity_News_DetailBinding binding = DataBindingUtil.findBinding(detail.findViewById(R.id.webView));
        // an empty comment is refused on the screen
        binding.button.performClick();
        // Compared with the string resource, so the assertion follows the app's text rather than a
        // copy of it.
        assertEquals(detail.getString(R.string.news_comment_empty), ShadowToast.getTextOfLatestToast());

        binding.editText.setText("泵站升级后排水顺畅多了");
        binding.button.performClick();
        pump(2000);
        assertEquals(detail.getString(R.string.news_comment_done), ShadowToast.getTextOfLatestToast());

        binding.textnum.performClick();
        Activity comments = AppTestSupport.show(AppTestSupport.nextStarted(detail));
        pump(2000);
        assertTrue(texts(comments.getWindow().getDecorView()).contains("泵站升级后排水顺畅多了"));
    }

    /**
     * Depth-first: each fragment is checked before its child fragments, so a match at an outer
     * level wins over one nested below it; returns null when nothing in the tree matches, which
     * callers do not check.
     */
    static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            T inner = find(fragment.getChildFragmentManager(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** The list of the screen's refresh layout, laid out so that its rows exist. */
    static RecyclerView list(View screen) throws InterruptedException {
        // The pump comes first so that loads started when the screen opened can fill the adapter
        // before rows are created.
        pump(300);
        RecyclerView list = ((LoadMoreSwipeRefreshLayout) screen.findViewById(R.id.refresh_layout)).getRecyclerView();
        AppTestSupport.layOut(list);
        return list;
    }

    /** The row of the list that shows text. */
    static View row(RecyclerView list, String text) {
        // Only attached children are searched, so a row laid out beyond the measured area is not
        // found even if the adapter holds it.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // Listing every text the list shows makes a failed lookup say what was on screen.
        throw new AssertionError(text + " not in " + texts(list));
    }
}
