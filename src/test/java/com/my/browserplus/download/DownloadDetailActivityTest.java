package com.my.browserplus.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.my.browserplus.DownloadDetailActivity;
import com.my.browserplus.DownloadManagerActivity;
import com.my.browserplus.host.AppHost;

import org.adblockplus.libadblockplus.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A file-manager category of the download manager (DownloadDetailActivity): its finished files. */
@RunWith(RobolectricTestRunner.class)
public class DownloadDetailActivityTest {
    private DownloadHost host;
    private DownloadDetailActivity detail;

    /** Three documents and an installer downloaded from the page, oldest first; the 文档 category opened. */
    @Before
    public void setUp() throws Exception {
        host = new DownloadHost();
        // Sizes differ from both download order and name order, so each sort key gives its own
        // order: by date a, c, b; by name a, b, c; by size b (3000), a (2000), c (1000).
        host.downloaded("b.pdf", 3000);
        host.downloaded("c.txt", 1000);
        // app.apk is an installer, so it must stay out of the 文档 list.
        host.downloaded("app.apk", 4000);
        host.downloaded("a.doc", 2000);
        DownloadManagerActivity manager = host.openManager();
        AppHost.onScreen(manager.findViewById(R.id.activity_download_manager_file_manager)).performClick();
        RecyclerView categories = manager.findViewById(R.id.downloaded_file_manager_recyclerview);
        // The 文档 category is found by its label, not by its position.
        for (int i = 0; i < categories.getAdapter().getItemCount(); i++) {
            View item = com.my.browserplus.Steps.row(categories, i);
            if ("文档".equals(((TextView) item.findViewById(R.id.tv_name1)).getText().toString())) {
                item.findViewById(R.id.layout_item2).performClick();
            }
        }
        detail = AppHost.follow(manager);
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    @Test
    public void theCategoryFilesSortByDateNameAndSizeBothWays() {
        // Newest first by default: a.doc was downloaded last and b.pdf first.
        assertEquals(Arrays.asList("a.doc", "c.txt", "b.pdf"), names());
        // The same icon flips the direction of whichever key is chosen.
        AppHost.onScreen(detail.findViewById(R.id.activity_download_detail_iv)).performClick();
        assertEquals(Arrays.asList("b.pdf", "c.txt", "a.doc"), names());

        detail.findViewById(R.id.activity_download_detail_top_name_rb).performClick();
        assertEquals(Arrays.asList("a.doc", "b.pdf", "c.txt"), names());
        AppHost.onScreen(detail.findViewById(R.id.activity_download_detail_iv)).performClick();
        assertEquals(Arrays.asList("c.txt", "b.pdf", "a.doc"), names());

        // Size order, largest first: 3000, 2000, then 1000 bytes.
        detail.findViewById(R.id.activity_download_detail_top_size_rg).performClick();
        assertEquals(Arrays.asList("b.pdf", "a.doc", "c.txt"), names());
        AppHost.onScreen(detail.findViewById(R.id.activity_download_detail_iv)).performClick();
        assertEquals(Arrays.asList("c.txt", "a.doc", "b.pdf"), names());
    }

    @Test
    public void aFileOpensAndSelectedFilesAreSharedRenamedAndDeleted() throws Exception {
        // A tap opens the file with the MIME type of its .pdf extension.
        item("b.pdf").performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());

        // A long press selects the row; share, rename and delete then act on the selection.
        item("b.pdf").performLongClick();
        AppHost.onScreen(detail.findViewById(R.id.linear_select_download_shape)).performClick();
        // The share goes through a chooser, and the send intent itself is its EXTRA_INTENT.
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/b.pdf"));

        AppHost.onScreen(detail.findViewById(R.id.linear_download_select_rename)).performClick();
        android.app.Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.edit_download_filename)).setText("d.pdf");
        rename.findViewById(R.id.btn_download_filename_exit).performClick();
        // The rename moves the file on disk, keeps its 3000 bytes, and changes the name in the
        // download record.
        assertFalse(new File(DownloadHost.folder(), "b.pdf").exists());
        assertEquals(3000, Files.readAllBytes(new File(DownloadHost.folder(), "d.pdf").toPath()).length);
        assertEquals("d.pdf", host.finished("d.pdf").FileName);

        // Delete asks first; bt_header_right confirms.
        AppHost.onScreen(detail.findViewById(R.id.linear_download_cancel)).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_header_right).performClick();
        assertFalse(new File(DownloadHost.folder(), "d.pdf").exists());
        assertNull(host.finished("d.pdf"));
        // Only the renamed file goes, and the rest keep date order.
        assertEquals(Arrays.asList("a.doc", "c.txt"), names());
    }

    @Test
    public void aNameTheDiskRefusesLeavesTheFileAndItsRecordUnchanged() throws Exception {
        item("b.pdf").performLongClick();
        AppHost.onScreen(detail.findViewById(R.id.linear_download_select_rename)).performClick();
        android.app.Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.edit_download_filename)).setText("2024/05/b.pdf");
        rename.findViewById(R.id.btn_download_filename_exit).performClick();
        assertTrue(new File(DownloadHost.folder(), "b.pdf").exists());
        assertEquals("b.pdf", host.finished("b.pdf").FileName);
        assertEquals(Arrays.asList("a.doc", "c.txt", "b.pdf"), names());
    }

    private View item(String name) {
        RecyclerView list = detail.findViewById(R.id.activity_download_detail_recyclerView);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View item = com.my.browserplus.Steps.row(list, i);
            if (name.equals(((TextView) item.findViewById(R.id.download_item_v_name)).getText().toString())) {
                // Returns the clickable row container rather than the name text, or null when no
                // row shows that name.
                return item.findViewById(R.id.download_item_ll);
            }
        }
        return null;
    }

    private List<String> names() {
        RecyclerView list = detail.findViewById(R.id.activity_download_detail_recyclerView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) com.my.browserplus.Steps.row(list, i).findViewById(R.id.download_item_v_name)).getText().toString());
        }
        return names;
    }
}
