/*
 * Checks when the load-more layout calls its listener: onLoadMore fires once each time the list
 * reaches its end, and only while loading is enabled, no page load is in flight, and no refresh is
 * running. The test attaches a fixed 30-row adapter and counts callbacks in two fields. It then
 * drives the list with scrollBy, calling onLoadComplete and reload in between. Each scroll of −300
 * followed by +10000 is a fresh arrival at the end.
 */
package com.nortalin.isz.view.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoadMoreSwipeRefreshLayoutTest {

    /**
     * These are fields rather than locals so that the anonymous listener can increment them.
     */
    private int refreshes;
    private int loads;

    @Test
    public void asksForTheNextPageOnceAtTheListsEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadMoreSwipeRefreshLayout layout = new LoadMoreSwipeRefreshLayout(activity);
        layout.setAdapter(new RowAdapter());
        layout.setOnSwipeListener(new LoadMoreSwipeRefreshLayout.OnSwipeListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }

            @Override
            public void onLoadMore() {
                loads++;
            }
        });
        activity.setContentView(layout);
        // Exact specs fix the list at 500×1000, which shows 10 of the 30 rows of 100 px each, so
        // the largest scroll offset is 2000.
        layout.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 500, 1000);
        RecyclerView list = layout.getRecyclerView();

        // off: nothing is asked at the end
        layout.setCanLoadMore(false);
        // Scrolling by 10000 is clamped at the 2000 px end.
        list.scrollBy(0, 10000);
        assertEquals(0, loads);

        // on: asked once, not again until the page has come
        layout.setCanLoadMore(true);
        // Moving back from the end first makes the next scroll a new arrival at the end.
        list.scrollBy(0, -300);
        list.scrollBy(0, 10000);
        assertEquals(1, loads);
        list.scrollBy(0, -300);
        list.scrollBy(0, 10000);
        // The page asked for has not been reported as loaded, so reaching the end again asks for
        // nothing.
        assertEquals(1, loads);
        layout.onLoadComplete();
        list.scrollBy(0, -300);
        list.scrollBy(0, 10000);
        assertEquals(2, loads);
        // Completing this load first means that only the running refresh can explain why no load
        // happens below.
        layout.onLoadComplete();

        // a reload refreshes, and no page is asked while refreshing
        layout.reload();
        assertEquals(1, refreshes);
        assertTrue(layout.isRefreshing());
        list.scrollBy(0, -300);
        list.scrollBy(0, 10000);
        assertEquals(2, loads);
    }

    /**
     * Serves 30 empty rows of fixed height, so scroll distances are known.
     */
    private static class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = new View(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            // ViewHolder is abstract, so an empty anonymous subclass is needed.
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return 30;
        }
    }
}
