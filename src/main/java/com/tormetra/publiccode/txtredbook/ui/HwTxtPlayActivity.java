/*
 * Shows a local text file one laid-out page at a time, as a bitmap in a full-screen ImageView.
 * onCreate waits until the view has a size and then calls open. open decodes the file, sets the
 * layout range from the view size, builds the background bitmap and hands the text to TextLoader,
 * whose success callback shows the page at paragraph 0, offset 0. showPage lays out and draws one
 * page from a PageInfo. nextPage starts just after the current page's end and pushes the page it
 * leaves onto the pool; previousPage pops from that pool, so going back only revisits positions
 * reached by going forward.
 */
package com.tormetra.publiccode.txtredbook.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.tormetra.publiccode.common.filetools.DebugLog;
import com.tormetra.publiccode.common.filetools.EncodingDetector;
import com.tormetra.publiccode.common.filetools.TextBitmapRenderer;
import com.tormetra.publiccode.file.text.TextLoader;
import com.tormetra.publiccode.reader.callback.Chapter;
import com.tormetra.publiccode.reader.callback.LoadCallback;
import com.tormetra.publiccode.txtredbook.bean.PageInfo;
import com.tormetra.publiccode.txtredbook.bean.Section;
import com.tormetra.publiccode.txtredbook.bean.TxtMsg;
import com.tormetra.publiccode.txtredbook.main.LayoutConfig;
import com.tormetra.publiccode.txtredbook.main.MessageListener;
import com.tormetra.publiccode.txtredbook.main.ReadConfig;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

/**
 * 本地 TXT 阅读：逐页排版绘制，点左侧三分之一翻回上一页，点其余位置翻到下一页
 */
public class HwTxtPlayActivity extends Activity {
    private static final String TAG = "HwTxtPlayActivity";

    /**
     * Shared reading state: config, range, cache, styles, layout engine, the current PageInfo and
     * the back-page pool all come from this one object, and onDestroy releases it.
     */
    private final MessageListener state = new MessageListener(this);
    private ImageView pageView;
    /**
     * Null until the first page is drawn; the touch handler ignores taps until then, and nextPage
     * reads its end section.
     */
    Chapter currentPage;

    public static void startPlay(Context context, String path) {
        Intent intent = new Intent(context, HwTxtPlayActivity.class);
        intent.putExtra("filePath", path);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageView = new ImageView(this);
        setContentView(pageView);
        // When ReadConfig.isPlaying is true, showPage draws pages vertically; otherwise it draws
        // them horizontally.
        state.getConfig().altLayout = ReadConfig.isPlaying(this);
        pageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && currentPage != null) {
                    // On a 1080-pixel-wide view, a tap with x below 360 goes back, and any other
                    // tap goes forward.
                    if (event.getX() < v.getWidth() / 3f) {
                        previousPage();
                    } else {
                        nextPage();
                    }
                }
                // Every event is consumed, so ACTION_DOWN is claimed and the later ACTION_UP is
                // still delivered to this listener.
                return true;
            }
        });
        // Posted so the view has been laid out; inside onCreate its width and height are still 0.
        pageView.post(new Runnable() {
            @Override
            public void run() {
                open(getIntent().getStringExtra("filePath"), pageView.getWidth(), pageView.getHeight());
            }
        });
    }

    void open(String path, int width, int height) {
        String text;
        try {
            File file = new File(path);
            // Only the first comma-separated name from the detector is used. A supported name is
            // used as is, and an unsupported one falls back to UTF-8; an illegal name throws and
            // is caught below.
            String charset = new EncodingDetector().detectCharset(file).split(",")[0];
            text = new String(Files.readAllBytes(file.toPath()), Charset.isSupported(charset) ? Charset.forName(charset) : Charset.forName("UTF-8"));
        } catch (Exception e) {
            Toast.makeText(this, "文件读取失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        ReadConfig config = state.getConfig();
        LayoutConfig range = new LayoutConfig();
        // Margins are 1/20 of the width: a 1080-wide view gives 54 pixels on each side, a text
        // width of 972, and 54 at the top and bottom.
        int padding = width / 20;
        range.startX = padding;
        range.width = width - 2 * padding;
        range.pageHeight = height;
        range.paddingTop = padding;
        range.paddingBottom = padding;
        range.paragraphSpacing = config.fontSize / 2;
        state.setRange(range);
        // Built once per file; every page is drawn over this bitmap.
        state.getCache().background = TextBitmapRenderer.createBitmap(state.getStyles().background, width, height);
        new TextLoader().loadText(text, state, new LoadCallback() {
            @Override
            public void onSuccess() {
                showPage(new PageInfo(0, 0));
            }

            @Override
            public void onMessage(TxtMsg msg) {
                // Any message other than NO_TEXT is reported as a layout failure, and both cases
                // close the activity.
                Toast.makeText(HwTxtPlayActivity.this, msg == TxtMsg.NO_TEXT ? "文件内容为空" : "排版失败", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onFailure(String reason) {
                // Failures are only logged; the activity stays open with no page shown.
                DebugLog.log(TAG, reason);
            }
        });
    }

    /**
     * 从 start 处排出一页并显示；没有内容时返回 false
     */
    boolean showPage(PageInfo start) {
        // A null chapter, or one not marked dirty, means nothing is left to lay out from this
        // position, and that is how nextPage detects the last page.
        Chapter page = state.getLayoutEngine().loadChapterLazy(start.paragraph, start.offset);
        if (page == null || !page.isDirty()) {
            return false;
        }
        ReadConfig config = state.getConfig();
        Bitmap background = state.getCache().background;
        Bitmap bitmap = config.altLayout
                ? TextBitmapRenderer.drawVertical(background, state.getCache(), state.getRange(), config, page)
                : TextBitmapRenderer.drawHorizontal(background, state.getCache(), state.getRange(), config, page);
        // The bitmap, currentPage and PageInfo change only after a successful layout, so a failed
        // nextPage leaves the shown page as it was.
        pageView.setImageBitmap(bitmap);
        currentPage = page;
        state.setPageInfo(start);
        return true;
    }

    boolean nextPage() {
        // Read before showPage replaces the stored PageInfo, so the pool receives the start of the
        // page being left.
        PageInfo current = state.getPageInfo();
        Section end = currentPage.getEndSection();
        // The next page starts one position after the current end, so an end at paragraph 3,
        // offset 120 gives a start at 3, 121.
        if (showPage(new PageInfo(end.paragraph, end.offset + 1))) {
            // Pushed only on success, so a failed forward turn adds nothing to the back history.
            state.getPool().push(current);
            return true;
        }
        Toast.makeText(this, "已经是最后一页", Toast.LENGTH_SHORT).show();
        return false;
    }

    boolean previousPage() {
        // A null from the pool means no earlier page was recorded, which the user sees as being on
        // the first page.
        PageInfo previous = state.getPool().pop();
        if (previous == null) {
            Toast.makeText(this, "已经是第一页", Toast.LENGTH_SHORT).show();
            return false;
        }
        // The popped position is not pushed back, so repeated back taps walk down the forward
        // history one page at a time.
        return showPage(previous);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        state.release();
    }
}
