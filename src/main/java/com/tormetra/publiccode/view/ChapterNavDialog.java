/*
 * Shows a cancelable dialog that lists chapters in a vertical RecyclerView, with colors set by the
 * night-mode flag from ClipboardHelper. showChapterNav inflates the view, colors the title and the
 * list background, and shows the dialog. It then attaches a ChapterListAdapter filled with the
 * given list. Tapping an item passes that chapter to the ChapterSelectListener and dismisses the
 * dialog, unless the activity is finishing.
 */
package com.tormetra.publiccode.view;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormetra.publiccode.R;
import com.tormetra.publiccode.adapter.BaseListAdapter;
import com.tormetra.publiccode.adapter.ChapterListAdapter;
import com.tormetra.publiccode.bean.chapter.ChapterEntity;
import com.tormetra.publiccode.util.ClipboardHelper;
import com.tormetra.publiccode.util.ImageUtil;

import java.util.List;

public class ChapterNavDialog {

    public static void showChapterNav(final Activity activity, List<ChapterEntity> chapterEntityList, final ChapterSelectListener listener) {
        final BaseDialog dialog = new BaseDialog(activity, R.style.DialogTheme);
        dialog.setCancelable(true);
        View view = ImageUtil.inflateView(activity, R.layout.dialog_chapter_nav);

        TextView tvTitle = view.findViewById(R.id.tv_chapter_nav_title);
        // The flag is read once here and drives the title color, the list background and the
        // adapter's styling, so all three match for the life of this dialog.
        boolean isNightMode = ClipboardHelper.isNightMode(activity);
        int color = activity.getResources().getColor(isNightMode ? R.color.fiction_frame_tx1_n : R.color.tv_setting_day);
        tvTitle.setTextColor(color);

        LinearLayout llCharptList = view.findViewById(R.id.novel_showall_chapterlist);
        int bgId = isNightMode ? R.drawable.shape_chaptet_list_night_bg : R.drawable.shape_chaptet_list_bg;
        llCharptList.setBackgroundResource(bgId);

        RecyclerView chapterRecyclerListView = view.findViewById(R.id.rv_chapter_list);

        dialog.setContentView(view);
        // Returning here when the activity is finishing skips showing the dialog and also skips
        // attaching the adapter and the click listener.
        if (activity.isFinishing()) {
            return;
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
        // The adapter is attached only after show, and the items set below render on the
        // RecyclerView's next layout pass.
        BaseListAdapter<ChapterEntity, ChapterListAdapter.ItemViewHolder> adapter = new ChapterListAdapter(activity, isNightMode);
        chapterRecyclerListView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        chapterRecyclerListView.setAdapter(adapter);
        adapter.setItems(chapterEntityList);
        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener<ChapterEntity>() {
            @Override
            public void onItemClick(ChapterEntity item, int pos) {
                // Taps that arrive after the activity began finishing deliver no chapter and leave
                // the dialog undismissed.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (listener != null) {
                    listener.onChapterSelected(item);
                }
                dialog.dismiss();
            }
        });
    }

    public interface ChapterSelectListener {
        void onChapterSelected(ChapterEntity chapter);
    }
}
