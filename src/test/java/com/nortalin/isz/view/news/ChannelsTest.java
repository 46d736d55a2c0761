package com.nortalin.isz.view.news;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.nortalin.isz.AppTestSupport;
import com.nortalin.isz.R;
import com.nortalin.isz.view.custom.LoadMoreSwipeRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import pj.mobile.app.wewe.ListitemTopSubscribeBinding;
import standin.StandIns;

import static com.nortalin.isz.AppTestSupport.pump;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The news tab's channels: a channel's news with its slides and filter, all channels with
 * subscribing and unsubscribing, and a channel group's sub-channels.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {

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
    public void channelNewsWithSlidesAndFilter() throws Exception {
        Activity home = AppTestSupport.login(AppTestSupport.MOBILE, AppTestSupport.PASSWORD);
        tapIn(NewsTest.row(homeChannels(home), "市政要闻"), "市政要闻");
        Activity news = AppTestSupport.show(AppTestSupport.nextStarted(home));
        pump(2000);
        RecyclerView list = list(news);
        // the channel's slide news shows in the banner above its news
        assertTrue(AppTestSupport.texts(list.getChildAt(1).findViewById(R.id.banner)).contains("湖滨路改造工程开工"));
        assertTrue(newsRows(list).contains("汛前排水管网全面排查"));

        Toolbar toolbar = news.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.select).isVisible());
        toolbar.getMenu().performIdentifierAction(R.id.select, 0);
        pump(500);
        RecyclerView filters = layOut(news.findViewById(R.id.rl_news_filter));
        tapIn(NewsTest.row(filters, "区域"), "思明区");
        tapIn(news.findViewById(R.id.pop_screen), "确定");
        pump(2000);
        String rows = newsRows(list(news));
        assertTrue(rows.contains("思明区排水泵站完成升级"));
        assertFalse(rows.contains("汛前排水管网全面排查"));

        // 思明区 unchecked; codes of two groups must both match: no news is in 湖里区 and of 道路
        tapIn(layOut(news.findViewById(R.id.rl_news_filter)), "思明区");
        tapIn(NewsTest.row(filters, "区域"), "湖里区");
        tapIn(NewsTest.row(filters, "类别"), "道路");
        tapIn(news.findViewById(R.id.pop_screen), "确定");
        pump(2000);
        assertEquals("", newsRows(list(news)));

        // reset clears the filter, and the next confirm lists every news again
        tapIn(news.findViewById(R.id.pop_screen), "重置");
        tapIn(news.findViewById(R.id.pop_screen), "确定");
        pump(2000);
        rows = newsRows(list(news));
        assertTrue(rows.contains("湖滨路改造工程开工") && rows.contains("汛前排水管网全面排查"));
    }

    @Test
    public void allChannelsSubscribeAndUnsubscribe() throws Exception {
        Activity home = AppTestSupport.login(AppTestSupport.MOBILE, AppTestSupport.PASSWORD);
        assertFalse(AppTestSupport.texts(homeChannels(home)).contains("行业动态"));
        tapIn(NewsTest.row(homeChannels(home), "更多资讯"), "更多资讯");
        ActivityController<? extends Activity> all = AppTestSupport.start(AppTestSupport.nextStarted(home));
        pump(2000);
        View channel = channelCell(NewsTest.row(list(all.get()), "行业"), "行业动态");
        ((CompoundButton) channel.findViewById(R.id.subscribe)).performClick();
        pump(2000);
        assertTrue(subscribed("ch3"));
        channel = channelCell(NewsTest.row(list(all.get()), "行业"), "行业动态");
        assertTrue(((CompoundButton) channel.findViewById(R.id.subscribe)).isChecked());

        // leaving all channels reloads the home's channels, which now hold it
        leave(all);
        tapIn(NewsTest.row(homeChannels(home), "行业动态"), "行业动态");
        ActivityController<? extends Activity> news = AppTestSupport.start(AppTestSupport.nextStarted(home));
        pump(2000);
        // unsubscribing on the channel's own news screen drops it from the home's channels
        ListitemTopSubscribeBinding header = DataBindingUtil.getBinding(list(news.get()).getChildAt(0));
        header.button.performClick();
        pump(2000);
        assertFalse(subscribed("ch3"));
        leave(news);
        assertFalse(AppTestSupport.texts(homeChannels(home)).contains("行业动态"));
    }

    @Test
    public void subChannelsOfAGroup() throws Exception {
        Activity home = AppTestSupport.login(AppTestSupport.MOBILE, AppTestSupport.PASSWORD);
        tapIn(NewsTest.row(homeChannels(home), "更多资讯"), "更多资讯");
        Activity all = AppTestSupport.show(AppTestSupport.nextStarted(home));
        pump(2000);
        RecyclerView groups = list(all);
        // a group's row shows its first four channels, and "more" only when it has more
        assertEquals(View.GONE, NewsTest.row(groups, "政务").findViewById(R.id.more_layout).getVisibility());
        assertFalse(AppTestSupport.texts(NewsTest.row(groups, "行业")).contains("燃气供热"));
        NewsTest.row(groups, "行业").findViewById(R.id.more_layout).performClick();

        Activity sub = AppTestSupport.show(AppTestSupport.nextStarted(all));
        pump(2000);
        RecyclerView channels = list(sub);
        // the fifth channel, beyond the group row's four, is listed here and opens its news
        NewsTest.row(channels, "燃气供热").findViewById(R.id.content).performClick();
        Activity news = AppTestSupport.show(AppTestSupport.nextStarted(sub));
        pump(2000);
        assertTrue(newsRows(list(news)).contains("冬季供热管网检修完成"));
    }

    /** Whether the stand-in holds the seed user's subscription to the channel as enabled. */
    private boolean subscribed(String channelId) throws Exception {
        for (JsonElement element : AppTestSupport.table(standIns, "subscriptions")) {
            JsonObject subscription = element.getAsJsonObject();
            if (subscription.get("uid").getAsString().equals("u1001") && subscription.get("channelid").getAsString().equals(channelId)) {
                return subscription.get("enabled").getAsBoolean();
            }
        }
        return false;
    }

    /** Goes back from the screen as a person would with its toolbar, and the system ends it. */
    private static void leave(ActivityController<? extends Activity> screen) throws InterruptedException {
        ((Toolbar) screen.get().findViewById(R.id.toolbar)).getChildAt(0).performClick();
        screen.pause().stop().destroy();
        pump(2000);
    }

    /** The subscribed channels list of the home's news tab, once it shows the default channel. */
    private static RecyclerView homeChannels(Activity home) throws InterruptedException {
        Fragment channels = NewsTest.find(((FragmentActivity) home).getSupportFragmentManager(), Fragment_Home_Channels.class);
        RecyclerView list = ((LoadMoreSwipeRefreshLayout) channels.getView().findViewById(R.id.refresh_layout)).getRecyclerView();
        for (int i = 0; i < 100 && !AppTestSupport.texts(layOut(list)).contains("市政要闻"); i++) {
            pump(100);
        }
        return list;
    }

    /** The screen's list, laid out so that its rows exist. */
    private static RecyclerView list(Activity screen) {
        return layOut(((LoadMoreSwipeRefreshLayout) screen.findViewById(R.id.refresh_layout)).getRecyclerView());
    }

    /** Lays the list out twice: its rows, bound, take their size at the second. */
    private static RecyclerView layOut(RecyclerView list) {
        AppTestSupport.layOut(list);
        AppTestSupport.layOut(list);
        return list;
    }

    /** The cell of a group row's channel grid that shows the channel's name. */
    private static View channelCell(View group, String name) {
        return NewsTest.row(layOut((RecyclerView) group.findViewById(R.id.recycler_view)), name);
    }

    /** The texts of the news rows only (not the channel header or the banner). */
    private static String newsRows(RecyclerView list) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.ll_root) != null) {
                rows.append(AppTestSupport.texts(list.getChildAt(i)));
            }
        }
        return rows.toString();
    }

    /** Taps the view inside root that shows text (or the nearest view around it that takes taps). */
    private static void tapIn(View root, String text) {
        View view = AppTestSupport.anyWithText(root, text);
        if (view == null) {
            throw new AssertionError(text + " not in " + AppTestSupport.texts(root));
        }
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

}
