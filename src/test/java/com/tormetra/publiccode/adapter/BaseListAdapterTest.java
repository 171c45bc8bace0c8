package com.tormetra.publiccode.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseListAdapterTest {

    @Test
    public void aClickReportsTheRowsItemAndItsPositionAfterARemoval() {
        Context context = RuntimeEnvironment.getApplication();
        final String[] clicked = new String[1];
        final int[] position = new int[1];
        // Stock one-TextView layout, bare holder and empty bind, since only the routing of clicks
        // is under test.
        BaseListAdapter<String, RecyclerView.ViewHolder> adapter = new BaseListAdapter<String, RecyclerView.ViewHolder>(context) {
            protected int getItemLayoutId() {
                return android.R.layout.simple_list_item_1;
            }

            protected RecyclerView.ViewHolder createViewHolder(View view) {
                return new RecyclerView.ViewHolder(view) {
                };
            }

            protected void bindItem(RecyclerView.ViewHolder holder, String item, int pos) {
            }
        };
        // Wrapped in an ArrayList because Arrays.asList is fixed-size and would throw if
        // removeItem removed from it.
        adapter.setItems(new ArrayList<>(Arrays.asList("a", "b", "c")));
        adapter.setOnItemClickListener((item, pos) -> {
            clicked[0] = item;
            position[0] = pos;
        });
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        // Measured and laid out by hand so rows exist without a window.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        // No layout pass follows, so the "c" row still sits at layout position 2; the click must
        // report its current item and position, "c" and 1, not the 2 it was bound at.
        adapter.removeItem("a");
        list.findViewHolderForLayoutPosition(2).itemView.performClick();

        assertEquals("c", clicked[0]);
        assertEquals(1, position[0]);
    }
}
