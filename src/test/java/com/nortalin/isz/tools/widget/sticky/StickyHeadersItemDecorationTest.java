/*
 * Builds a RecyclerView of 50-px name rows, sectioned by first letter under 30-px headers, and
 * checks the StickyHeadersItemDecoration made by StickyHeadersBuilder. It checks which rows get
 * room for a header and which header is found at a point after scrolling. It also checks that a
 * data change regroups the rows. The list is measured and laid out at 480×300 by hand, and it is
 * drawn before headers are looked up.
 */
package com.nortalin.isz.tools.widget.sticky;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StickyHeadersItemDecorationTest {
    private static final int ITEM_HEIGHT = 50;
    private static final int HEADER_HEIGHT = 30;

    /**
     * Shared by both adapters; the test changes it and then notifies the items adapter.
     */
    private final List<String> names = new ArrayList<>();

    private static class Holder extends RecyclerView.ViewHolder {
        Holder(View view) {
            super(view);
        }
    }

    private static TextView row(Context context, int height) {
        TextView view = new TextView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return view;
    }

    private final RecyclerView.Adapter<Holder> items = new RecyclerView.Adapter<Holder>() {
        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(row(parent.getContext(), ITEM_HEIGHT));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            ((TextView) holder.itemView).setText(names.get(position));
        }

        @Override
        public int getItemCount() {
            return names.size();
        }
    };

    /** Sections by first letter, the header showing the letter. */
    private final StickyHeadersAdapter<Holder> letters = new StickyHeadersAdapter<Holder>() {
        @Override
        public long getHeaderId(int position) {
            // The header id is the first letter's char code, so names with the same first letter
            // form one section, and the asserts compare against Long.valueOf of that letter.
            return names.get(position).charAt(0);
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent) {
            return new Holder(row(parent.getContext(), HEADER_HEIGHT));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            ((TextView) holder.itemView).setText(names.get(position).substring(0, 1));
        }
    };

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 300);
    }

    /**
     * getTopDecorationHeight gives the space the decoration reserved above each laid-out child: 30
     * for a section's first row and 0 otherwise.
     */
    private static List<Integer> headerRoom(RecyclerView list) {
        List<Integer> room = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            room.add(list.getLayoutManager().getTopDecorationHeight(list.getChildAt(i)));
        }
        return room;
    }

    @Test
    public void sectionsGetOneHeaderThatSticksUntilTheNextPushesIt() {
        names.addAll(Arrays.asList("An", "Ai", "Bo", "Bai", "Bu", "Chen", "Cao", "Cui"));
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        StickyHeadersItemDecoration decoration = new StickyHeadersBuilder()
                .setAdapter(items).setRecyclerView(list).setStickyHeadersAdapter(letters).build();
        list.setAdapter(items);
        list.addItemDecoration(decoration);
        // Header A takes 0..30, An 30..80 and Ai 80..130. Header B takes 130..160, then Bo
        // 160..210, Bai 210..260 and Bu from 260. So five of the eight rows reach into the 300-px
        // height.
        layout(list);

        // Room for a header above the first row of each section only (the rows up to "Bu" show).
        assertEquals(Arrays.asList(HEADER_HEIGHT, 0, HEADER_HEIGHT, 0, 0), headerRoom(list));

        // Scrolled so that "Ai" ends at y=20: header B sits at 20..50 and pushes the pinned A up
        // to -10..20.
        list.scrollBy(0, 110);
        layout(list);
        // Headers are looked up only after a draw, which runs the decoration over the rows at
        // their scrolled positions.
        list.draw(new Canvas(Bitmap.createBitmap(480, 300, Bitmap.Config.ARGB_8888)));
        assertEquals(Long.valueOf('A'), decoration.findHeaderIdAt(10, 5));
        assertEquals(Long.valueOf('B'), decoration.findHeaderIdAt(10, 25));
        assertEquals("A", ((TextView) decoration.getHeaderViewById('A')).getText().toString());

        // A change of the data regroups the rows.
        names.clear();
        names.addAll(Arrays.asList("Bo", "Bai", "Chen", "Cui"));
        items.notifyDataSetChanged();
        list.scrollToPosition(0);
        // Back at the top, Bo's header takes 0..30, Bo 30..80 and Bai 80..130, then Chen's header
        // takes 130..160.
        layout(list);
        assertEquals(Arrays.asList(HEADER_HEIGHT, 0, HEADER_HEIGHT, 0), headerRoom(list));
        list.draw(new Canvas(Bitmap.createBitmap(480, 300, Bitmap.Config.ARGB_8888)));
        assertEquals(Long.valueOf('B'), decoration.findHeaderIdAt(10, 5));
        // 2·50+30+5 = 135 falls inside Chen's header at 130..160, while y=5 falls inside the
        // pinned B header.
        assertEquals(Long.valueOf('C'), decoration.findHeaderIdAt(10, 2 * ITEM_HEIGHT + HEADER_HEIGHT + 5));
    }
}
