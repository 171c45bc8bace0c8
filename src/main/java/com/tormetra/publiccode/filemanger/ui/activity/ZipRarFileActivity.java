/*
 * Shows the contents of a ZIP or RAR archive as a browsable folder tree and extracts either one
 * entry or the whole archive. onCreate builds the views and adapters, then readIntent takes the
 * archive path from the intent and loadArchive lists every entry on a TaskExecutor thread.
 * loadFileList filters that flat list down to the current level using backslash-separated entry
 * paths and pathDepth, and hands the result to the main-thread handler, which refreshes both
 * adapters. Back presses, the back buttons and the path bar move around by changing pathDepth and
 * currentPath before calling loadFileList again.
 */
package com.tormetra.publiccode.filemanger.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.tormetra.publiccode.R;
import com.tormetra.publiccode.filemanger.bean.FileModel;
import com.tormetra.publiccode.common.filetools.FileIntents;
import com.tormetra.publiccode.archive.util.RarManager;
import com.tormetra.publiccode.archive.util.TaskExecutor;
import com.tormetra.publiccode.archive.util.ZipManager;
import com.tormetra.publiccode.archive.format.FileFormatter;
import com.tormetra.publiccode.tools.ui.adapter.FileListAdapter;
import com.tormetra.publiccode.tools.ui.adapter.FilePathAdapter;
import com.tormetra.publiccode.tools.ui.dialog.ExtractDialog;
import com.tormetra.publiccode.util.BrowserUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ZipRarFileActivity extends Activity {

    private View backButton;
    private RelativeLayout backButtonTop;
    private RecyclerView fileListView, pathListView;
    private TextView pathText, btnUnrar;
    private ProgressBar progressBar;
    private FileListAdapter fileAdapter;
    private FilePathAdapter pathAdapter;
    /**
     * Folder level being shown: 1 before the archive is listed, 2 at the archive root after
     * loadArchive, and one more for each folder entered; loadFileList uses it as the split-length
     * limit and goUp steps it back.
     */
    private int pathDepth = 1;
    /**
     * currentPath holds the backslash path of the open folder inside the archive, or archivePath
     * at the root; archivePath and zipFilePath both hold the archive file's path from the intent.
     */
    private String currentPath, archivePath, zipFileName, zipFilePath;
    /**
     * Every entry of the archive as one flat list, filled once by loadArchive and filtered again
     * on each navigation.
     */
    private List<FileModel> archiveFiles = new ArrayList<>();
    /**
     * Entries of the current level; this same list object is given to fileAdapter, so it is
     * cleared and refilled rather than replaced.
     */
    private List<FileModel> displayFiles = new ArrayList<>();
    /**
     * Folder names of currentPath, one per path-bar item; a tapped item index rebuilds a path from
     * these.
     */
    private List<String> pathSegments = new ArrayList<>();
    //100：列表加载完成，200：解压完成
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs on the main thread, since the handler is created along with the activity, so
            // view and adapter updates from background results happen here.
            switch (msg.what) {
                case 100:
                    progressBar.setVisibility(View.GONE);
                    displayFiles.clear();
                    // msg.obj is the filtered list built in loadFileList; copying it into
                    // displayFiles keeps the reference the adapter already holds.
                    displayFiles.addAll((List<FileModel>) msg.obj);
                    refreshLists();
                    // The extract button stays hidden whether or not the level has entries.
                    if (displayFiles != null && displayFiles.size() > 0) {
                        btnUnrar.setVisibility(View.GONE);
                    } else {
                        btnUnrar.setVisibility(View.GONE);
                    }
                    break;
                case 200:
                    progressBar.setVisibility(View.GONE);
                    // extractFile posts the output path, or an empty string when extraction gave
                    // none; TextUtils.isEmpty also counts null as failure.
                    if (!TextUtils.isEmpty((String) msg.obj)) {
                        Toast.makeText(ZipRarFileActivity.this, getResources().getString(R.string.un_file_success), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ZipRarFileActivity.this, getResources().getString(R.string.operation_failed), Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }

        }
    };

    //首次创建初始化view方法
    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        backButtonTop = findViewById(R.id.iv_back2);
        pathText = findViewById(R.id.tv_path);
        btnUnrar = findViewById(R.id.btn_unrar);
        btnUnrar.setVisibility(View.GONE);
        progressBar = findViewById(R.id.progress_bar);
        fileListView = findViewById(R.id.rv_file_list);
        fileListView.setLayoutManager(new LinearLayoutManager(this));
        pathListView = findViewById(R.id.rv_file_path);
        // The path bar scrolls horizontally so the folder segments sit side by side.
        pathListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    private void loadFileList(List<FileModel> fileModels, final String path) {
        // The path bar is updated through runOnUiThread because loadFileList is also called from
        // the loadArchive worker thread; the runnable is queued ahead of the handler message
        // below, so pathSegments is filled before refreshLists shows it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updatePathBar(path);
            }
        });
        List<FileModel> fileList = new ArrayList<>();
        if (fileModels != null && fileModels.size() > 0) {
            for (FileModel fileEntry : fileModels) {
                // At the root (empty path) only entries whose path has no backslash, the top-level
                // ones, are kept.
                if (TextUtils.isEmpty(path) && !fileEntry.getFilePath().contains("\\")) {
                    fileList.add(fileEntry);
                }
                if (!TextUtils.isEmpty(path)) {
                    // Keeps entries under the open folder whose split path is shorter than
                    // pathDepth: with path "a" and pathDepth 3, "a\b" (2 parts) is kept while
                    // "a\b\c" (3 parts) is left for a deeper level.
                    if (fileEntry.getFilePath().startsWith(path + "\\")) {
                        String[] filePathChild = fileEntry.getFilePath().split("\\\\");
                        if (filePathChild.length < pathDepth) {
                            String[] fileChild = fileEntry.getFileName().split("\\\\");
                            // The shown name is cut to its last backslash segment; this changes
                            // the shared FileModel in archiveFiles, and repeating it on a later
                            // visit leaves the name unchanged.
                            fileEntry.setFileName(fileChild[fileChild.length - 1]);
                            fileList.add(fileEntry);
                        }
                    }
                }
            }
        }
        // The result goes to the handler as what 100, so the list is swapped on the main thread.
        Message message = handler.obtainMessage();
        message.what = 100;
        message.obj = fileList;
        handler.sendMessage(message);
    }

    private void initAdapters() {
        // Adapters wrap displayFiles and pathSegments directly; refreshLists later hands them the
        // same lists again.
        fileAdapter = new FileListAdapter(R.layout.file_list_item,
                displayFiles);
        fileListView.setAdapter(fileAdapter);
        pathAdapter = new FilePathAdapter(R.layout.file_path_item, pathSegments);
        pathListView.setAdapter(pathAdapter);
    }

    //回退操作，模拟轨迹回退
    private void goUp() {
        // Going up from depth 4 with currentPath "a\b" gives depth 3 and currentPath "a"; from
        // depth 3 it returns to the root at depth 2; from depth 2, or 1 while the archive is still
        // loading, the activity closes.
        pathDepth--;
        if (pathDepth > 2) {
            // Depth above 2 after the decrement means the previous folder was at least two levels
            // deep, so currentPath has a backslash to cut at.
            currentPath = currentPath.substring(0, currentPath.lastIndexOf("\\"));
            loadFileList(archiveFiles, currentPath);
        } else if (pathDepth == 2) {
            currentPath = archivePath;
            // The root title is reset here; the empty path passed below makes updatePathBar swap
            // the segment list for this text.
            pathText.setText(zipFileName);
            loadFileList(archiveFiles, "");
        } else {
            finish();
        }
    }

    //刷新数据
    private void refreshLists() {
        // Sorted by the "fileName" field before both adapters are told to redraw.
        FileFormatter.sortList(displayFiles, "fileName", true);
        fileAdapter.setList(displayFiles);
        fileAdapter.notifyDataSetChanged();
        pathAdapter.setList(pathSegments);
        pathAdapter.notifyDataSetChanged();
    }

    //解压弹窗
    private void showExtractDialog(String defaultExtractPath, String fileName) {
        // The dialog receives the archive, the output folder and the entry to extract, with an
        // empty entry meaning the whole archive; it is only shown for encrypted archives.
        ExtractDialog dialog = new ExtractDialog(this, R.style.DialogTheme, archivePath, defaultExtractPath, fileName);
        dialog.show();
    }

    //点击监听
    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goUp();
            }
        });
        backButtonTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goUp();
            }
        });
        btnUnrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String defaultFileName = FileFormatter.getBaseName(archivePath);
                // The default output folder sits next to the archive and is named after its base
                // name: for zipFilePath "/sd/x/foo.zip" with base name "foo", split gives "/sd/x/"
                // and the result is "/sd/x/foo".
                String defaultfilePath = zipFilePath.split(defaultFileName)[0] + defaultFileName;
                boolean isEncryp = false;
                // Only a ".zip" suffix picks ZipManager; any other name is treated as RAR here.
                if (archivePath.endsWith(".zip")) {
                    isEncryp = ZipManager.getInstance().isEncrypted(archivePath);
                } else {
                    isEncryp = RarManager.getInstance().isEncrypted(new File(archivePath));
                }
                // Encrypted archives go through the dialog for a password; otherwise the whole
                // archive is extracted at once with an empty password.
                if (isEncryp) {
                    showExtractDialog(defaultfilePath, "");
                } else {
                    extractFile(defaultfilePath, "");
                }
            }
        });
        fileAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, final int position) {
                if (displayFiles != null && displayFiles.size() > 0) {
                    final FileModel fileModel = displayFiles.get(position);
                    // Entering a folder adds one level and lists it, with the folder's full path
                    // as the new currentPath.
                    if (fileModel.isDir()) {
                        pathDepth++;
                        currentPath = fileModel.getFilePath();
                        loadFileList(archiveFiles, currentPath);
                    } else {
                        // Single files are extracted to a shared default folder and then opened;
                        // mkdir creates only the last folder level.
                        String defaultFilePath = FileFormatter.getDefaultExtractDir(ZipRarFileActivity.this);
                        File defaultDiskPath = new File(defaultFilePath);
                        if (!defaultDiskPath.exists()) {
                            defaultDiskPath.mkdir();
                        }
                        boolean isEncryp = false;
                        if (archivePath.endsWith(".zip")) {
                            isEncryp = ZipManager.getInstance().isEncrypted(archivePath);
                            if (isEncryp) {
                                showExtractDialog(defaultFilePath, fileModel.getFilePath());
                            } else {
                                // ZIP entries are extracted by their full path inside the archive,
                                // and the extraction finishes on this thread before the file is
                                // opened.
                                String filePath = ZipManager.getInstance().extractEntry(archivePath, defaultFilePath,
                                        fileModel.getFilePath(), "");
                                FileIntents.openFile(ZipRarFileActivity.this, new File(filePath));
                            }
                        } else {
                            isEncryp = RarManager.getInstance().isEncrypted(new File(archivePath));
                            if (isEncryp) {
                                showExtractDialog(defaultFilePath, fileModel.getFileName());
                            } else {
                                // RAR entries are looked up by getFileName, which loadFileList has
                                // already cut to its last path segment for entries below the root.
                                String filePath = RarManager.getInstance().extractEntry(new File(archivePath), defaultFilePath,
                                        fileModel.getFileName(), "");
                                FileIntents.openFile(ZipRarFileActivity.this, new File(filePath));
                            }
                        }
                    }
                }
            }
        });
        pathAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                if (pathSegments != null && pathSegments.size() > 0) {
                    if (pathSegments.size() > position) {
                        // Tapping the last segment, the folder already shown, does nothing.
                        if (pathSegments.size() - 1 == position) {
                            return;
                        }
                        String choicePath;
                        // Segments up to the tapped one are joined with backslashes and the
                        // trailing one dropped: with segments [a, b, c], position 1 gives "a\b".
                        if (position > 0) {
                            StringBuilder stringBuilder = new StringBuilder();
                            for (int i = 0; i < position + 1; i++) {
                                stringBuilder.append(pathSegments.get(i));
                                stringBuilder.append("\\");
                            }
                            String filePath = stringBuilder.toString();
                            filePath = filePath.substring(0, filePath.length() - 1);
                            choicePath = filePath;
                        } else {
                            choicePath = pathSegments.get(position);
                        }
                        // position + 3 restores the depth that folder had when entered: "a" at
                        // position 0 is depth 3 and "a\b" at position 1 is depth 4.
                        pathDepth = position + 3;
                        currentPath = choicePath;
                        loadFileList(archiveFiles, choicePath);
                    }
                }
            }
        });
    }

    /**
     * 更新路径栏
     */

    private void updatePathBar(String choicePath) {
        // An empty path means the root, where the archive name text replaces the segment list.
        if (TextUtils.isEmpty(choicePath)) {
            pathText.setVisibility(View.VISIBLE);
            pathListView.setVisibility(View.GONE);
        } else {
            pathText.setVisibility(View.GONE);
            pathListView.setVisibility(View.VISIBLE);
            pathSegments.clear();
            if (choicePath.contains("\\")) {
                // split takes a regex, so "\\\\" matches one backslash; a path without one becomes
                // a single segment.
                String[] path = choicePath.split("\\\\");
                List<String> paths = Arrays.asList(path);
                pathSegments.addAll(paths);
            } else {
                pathSegments.add(choicePath);
            }
        }
    }

    private void loadArchive(final File file) {
        progressBar.setVisibility(View.VISIBLE);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Only a ".rar" file name uses RarManager; every other name is listed as ZIP.
                if (file.getName().endsWith(".rar")) {
                    archiveFiles = RarManager.getInstance().listFiles(ZipRarFileActivity.this, file);
                } else {
                    archiveFiles = ZipManager.getInstance().listFiles(ZipRarFileActivity.this, file);
                }
                // Moves from 1 to 2, the root level, before the root listing is built.
                pathDepth++;
                loadFileList(archiveFiles, "");
            }
        });
    }

    private void readIntent() {
        // Both extras come from the starting intent; without a path nothing is loaded and the list
        // stays empty.
        zipFileName = getIntent().getStringExtra("zipRarFileName");
        zipFilePath = getIntent().getStringExtra("zipRarFilePath");
        archivePath = zipFilePath;
        if (!TextUtils.isEmpty(archivePath)) {
            currentPath = archivePath;
            pathText.setText(zipFileName);
            File archiveFile = new File(archivePath);
            loadArchive(archiveFile);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result with data, whatever the request code, extracts the archive into a folder
        // named after its base name inside the chosen "selectedPath".
        if (resultCode == RESULT_OK && data != null) {
            String filePath = data.getStringExtra("selectedPath") + "/" + FileFormatter.getBaseName(archivePath);
            boolean isEncryp = false;
            if (archivePath.endsWith(".zip")) {
                isEncryp = ZipManager.getInstance().isEncrypted(archivePath);
            } else {
                isEncryp = RarManager.getInstance().isEncrypted(new File(archivePath));
            }
            if (isEncryp) {
                showExtractDialog(filePath, "");
            } else {
                extractFile(filePath, "");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back follows the folder trail through goUp and closes the activity only from the root.
        goUp();
    }

    //初始化方法
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ziprar_file);
        BrowserUtils.setStatusBarStyle(this, 2);
        // Order matters: views must exist before adapters attach, fileAdapter must exist before
        // bindListeners sets its click listener, and readIntent starts loading last.
        initViews();
        initAdapters();
        bindListeners();
        readIntent();
    }

    public void extractFile(final String defaultfilePath, final String password) {
        // Extraction runs on a TaskExecutor thread and the returned path is posted to the handler
        // as what 200, where an empty path shows the failure toast.
        progressBar.setVisibility(View.VISIBLE);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String filePath = "";
                // Here the suffix test is "rar" without a dot, and every other archive goes to
                // ZipManager.
                if (archivePath.endsWith("rar")) {
                    filePath = RarManager.getInstance().extractAll(archivePath, defaultfilePath, password);
                } else {
                    filePath = ZipManager.getInstance().extractAll(archivePath, defaultfilePath, password);
                }
                Message message = handler.obtainMessage();
                message.what = 200;
                message.obj = filePath;
                handler.sendMessage(message);
            }
        });
    }
}
