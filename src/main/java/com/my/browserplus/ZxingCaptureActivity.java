/*
 * Scans QR codes either live from the camera or from an image picked from the gallery, and routes
 * the decoded text onward. Each onResume runs prepareScanner on a new thread, which either opens
 * the camera at once or leaves that to surfaceCreated. A successful open posts message 1001 to
 * mainHandler, which creates the CaptureActivityHandler. Gallery decoding runs on a pooled thread
 * and posts 300 with the text, or 303 on failure, back to mainHandler. handleResult returns web
 * addresses to the caller as a result and sends other text to ZxingResultActivity, while onPause
 * tears the decode handler and camera down for the next resume.
 */
package com.my.browserplus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.tormetra.publiccode.util.PermissionHelper;
import com.my.browserplus.scanner.camera.CameraManager;
import com.my.browserplus.qrcode.BitmapLuminanceSource;
import com.my.browserplus.utils.BrowserUtils;
import com.my.browserplus.utils.ExecutorHelper;
import com.my.browserplus.utils.LogUtil;
import com.my.browserplus.utils.PreferenceUtils;
import com.my.browserplus.view.dialog.DownloadDialog;
import com.my.browserplus.view.dialog.PermissionDialog;
import com.my.browserplus.view.dialog.ScanDialog;
import com.my.browserplus.zxing.decoding.CaptureActivityHandler;
import com.my.browserplus.zxing.decoding.InactivityTimer;
import com.my.browserplus.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.adblockplus.libadblockplus.R;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * initiated Activity, extends from Activity to decode input from camera
 */
public class ZxingCaptureActivity extends RootActivity implements EasyPermissions.PermissionCallbacks, SurfaceHolder.Callback, View.OnClickListener {

    private final String tag = ZxingCaptureActivity.class.getSimpleName();
    /**
     * Null until message 1001 arrives after the camera opens, and nulled again in onPause after
     * quit().
     */
    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    private boolean hasSurface;
    /**
     * prepareScanner sets this and characterSet to null on each resume; these are the values
     * handed to the CaptureActivityHandler constructor.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private ImageView bottomImage;
    private LinearLayout hintLayout;
    private ImageView topImage;
    private AnimatorSet animatorSet;
    private ImageView albumButton;
    private ProgressDialog progressDialog;
    /**
     * Written by decodeQrCode on a pool thread and read on the main thread when message 300 is
     * handled, so it holds the last decoded gallery image.
     */
    private Bitmap scanBitmap;
    private String photoPath;
    private PermissionDialog storageDialog;
    private ScanDialog scanDialog;
    /**
     * Created during construction, so it binds to the looper of the thread that builds the
     * Activity, and camera and pool threads hand their results back to that thread.
     */
    private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            try {
                // Every message dismisses the gallery progress dialog if one exists, so both
                // gallery outcomes close it.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            switch (msg.what) {
                case 1001:
                    // initCamera sends 1001 after the camera opens. The null check stops a second
                    // open, for example from both prepareScanner and surfaceCreated, from
                    // replacing a live handler.
                    if (handler == null) {
                        handler = new CaptureActivityHandler(ZxingCaptureActivity.this, decodeFormats, characterSet);
                    }
                    break;
                case 300:
                    // 300 carries the decoded text in obj, paired with the bitmap that
                    // decodeQrCode left in scanBitmap.
                    handleResult((String) msg.obj, scanBitmap);
                    break;
                case 303:
                    // 303 signals a failed gallery decode. The dialog is built once and reused,
                    // and the message's obj string is not read here.
                    if (scanDialog == null) {
                        scanDialog = new ScanDialog(ZxingCaptureActivity.this);
                    }
                    scanDialog.show();
                    break;
            }
        }
    };
    private ImageView flashButton;
    /**
     * Tracks torch state for onClick. onPause turns the flash off and resets this to false
     * together with the icon.
     */
    private boolean flashOn;

    /**
     * True once surfaceCreated has seen the preview surface, and cleared by surfaceDestroyed.
     * While it is true, prepareScanner opens the camera directly instead of waiting for the
     * callback.
     */
    private boolean hasSurfaceInited;

    /**
     * when the Activity object was created, and ready to use.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化 CameraManager
        CameraManager.init(getApplication());

        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);

        // The hint stays visible during the intro and is hidden when the bottom mask animation
        // ends.
        hintLayout = (LinearLayout) findViewById(2131362393);
        topImage = (ImageView) findViewById(R.id.top_mask);
        bottomImage = (ImageView) findViewById(R.id.bottom_mask);

        findViewById(R.id.backLay).setOnClickListener(this);

        hasSurfaceInited = false;
        // Notified of each live decode through handleDecode and shut down in onDestroy.
        inactivityTimer = new InactivityTimer(this);

        flashButton = (ImageView) findViewById(R.id.flash);
        flashButton.setOnClickListener(this);
        albumButton = (ImageView) findViewById(R.id.album);
        albumButton.setOnClickListener(this);

        startIntroAnimation();
    }

    /**
     * this func is to start intro animation for scanning
     */
    private void startIntroAnimation() {
        // Fades the top and bottom masks out while sliding them apart by a quarter of the screen
        // height each, for example 600 pixels on a 2400-pixel screen. The four animators run
        // together for 1500 ms after a 600 ms delay, so the masks are gone about 2.1 s after
        // onCreate.
        ObjectAnimator topImageAnimator = ObjectAnimator.ofFloat(topImage, "alpha", 1, 0);
        ObjectAnimator topImageTranslateAnimator = ObjectAnimator.ofFloat(topImage, "translationY", 0,
                -(com.tormetra.publiccode.util.BrowserUtils.getScreenHeight(this) / 4));
        ObjectAnimator bottomImageAnimator = ObjectAnimator.ofFloat(bottomImage, "alpha", 1, 0);
        ObjectAnimator bottomImageTranslateAnimator = ObjectAnimator.ofFloat(bottomImage, "translationY", 0,
                com.tormetra.publiccode.util.BrowserUtils.getScreenHeight(this) / 4);
        // Only one of the four animators carries the listener. All of them share the set's
        // duration and delay, so the hint disappears when the whole intro finishes.
        bottomImageTranslateAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                hintLayout.setVisibility(View.GONE);
            }
        });

        animatorSet = new AnimatorSet();
        animatorSet.setDuration(1500);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.playTogether(topImageAnimator, topImageTranslateAnimator, bottomImageAnimator,
                bottomImageTranslateAnimator);
        animatorSet.setStartDelay(600);
        animatorSet.start();

    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        // onCreate always builds animatorSet, so this stops an intro that is still running.
        animatorSet.cancel();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // prepareScanner runs on a fresh thread on every resume, which keeps camera opening and
        // media setup off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                prepareScanner();
            }
        }).start();
    }

    private MediaPlayer mediaPlayer;
    private boolean playBeep;

    /**
     * prepare camera and scanner
     */
    private void prepareScanner() {
        try {
            SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            // If the surface already exists the camera opens now; otherwise this Activity
            // registers as the surface callback and surfaceCreated opens the camera later.
            if (hasSurfaceInited) {
                initCamera(surfaceHolder);
            } else {
                surfaceHolder.addCallback(this);
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            }

            decodeFormats = null;
            characterSet = null;

            // 设置音频
            playBeep = true;
            // The beep is enabled only in normal ringer mode. Silent or vibrate leave playBeep
            // false, so initBeepSound builds no player.
            AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
            if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
                playBeep = false;
            }
            initBeepSound();
            hasSurface = true;
        } catch (Exception e) {
            // Any failure here is only printed, and the scanner stays without a camera until the
            // next resume retries.
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Quitting and nulling the handler lets the next 1001 message build a fresh one once the
        // camera reopens.
        if (handler != null) {
            handler.quit();
            handler = null;
        }
        // The flash is turned off, the camera closed, and the flag and icon reset, so the button
        // starts in the off state after the next resume.
        CameraManager.get().turnOffFlash();
        CameraManager.get().closeCamera();
        flashOn = false;
        flashButton.setImageResource(R.drawable.zxing_flash);
    }

    public void handleDecode(Result rawResult, Bitmap barcode) {
        // Live path: tells the inactivity timer a result arrived, then hands off to handleResult,
        // which the gallery path shares.
        inactivityTimer.onActivity();
        handleResult(rawResult.getText(), barcode);
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getHandler() {
        // Null before the camera has opened and after onPause.
        return handler;
    }

    public void drawViewfinder() {
        viewfinderView.redraw();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ui_ac_zxing_capture;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        // Only the first creation after a destroy opens the camera, on a new thread. initCamera
        // then posts 1001.
        if (!hasSurfaceInited) {
            hasSurfaceInited = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    initCamera(holder);
                }
            }).start();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurfaceInited = false;
    }

    /**
     * get result from zxing
     *
     * @param result result from qr code
     * @param bitmap bitmap from qr code
     */
    private void handleResult(String result, Bitmap bitmap) {
        // An empty or null result shows a toast and leaves the Activity open for another scan.
        if (TextUtils.isEmpty(result)) {
            Toast.makeText(ZxingCaptureActivity.this, "Scan failed!", Toast.LENGTH_SHORT).show();
        } else {
            LogUtil.logInfo(tag, "扫描结果: " + result);
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            if (com.my.browserplus.utils.BrowserUtils.isValidAddress(result)) {
                if (!result.toLowerCase().startsWith("http")) {
                    result = "http://" + result;
                }
            }
            bundle.putString("result", result);
            // 主要影响这是个http的地址的情况
            resultIntent.putExtras(bundle);

            // Web addresses finish this Activity with result code 90 and the text under "result".
            // Anything else, such as plain text, opens ZxingResultActivity and this Activity stays
            // on the stack.
            if (result.toLowerCase().startsWith("http://") || result.toLowerCase().startsWith("https://")) {
                // 微信二维码地址
                if (result.toLowerCase().startsWith("http://weixin.qq.com/r/")) {
                    // 尝试打开微信
                    if (com.my.browserplus.utils.BrowserUtils.isPackageInstalled(this, "com.tencent.mm")) {
                        com.my.browserplus.utils.BrowserUtils.openWeChat(this);
                        finish();
                        return;
                    }
                }
                setResult(90, resultIntent);
                finish();
            } else {
                Intent intent = new Intent();
                intent.setClass(this, ZxingResultActivity.class);
                intent.putExtra("qrcode_result", result);
                startActivity(intent);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Other keys return false without calling super, so they get no default handling here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return false;
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        // Both exception types abandon the open silently, so no 1001 is sent and no decode handler
        // is created.
        try {
            CameraManager.get().openCamera(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        mainHandler.sendEmptyMessage(1001);
    }

    /**
     * init beep sound stream
     */
    private void initBeepSound() {
        // The player is kept once it is built, so it is created at most once per Activity
        // instance. setVolumeControlStream ties the volume keys to the music stream while this
        // screen shows, and on IOException the player is dropped so a later call can retry.
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                // A volume of 0.1 on both channels keeps the beep quiet relative to the music
                // stream level.
                mediaPlayer.setVolume(0.1f, 0.1f);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    /**
     * listen beep complete
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinds after each play so the prepared player can start again from the beginning
            // without preparing again.
            mediaPlayer.seekTo(0);
        }

    };

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.flash:
                if (flashOn) {
                    CameraManager.get().turnOffFlash();
                    flashButton.setImageResource(R.drawable.zxing_flash);
                } else {
                    CameraManager.get().turnOnFlash();
                    flashButton.setImageResource(R.drawable.zxing_flash_selected);
                }
                // The flag flips after the camera call and icon change, so the next press undoes
                // the torch state just set.
                flashOn = !flashOn;
                break;
            case R.id.album:
                checkStoragePermission();
                break;
            case R.id.backLay:
                finish();
                break;
        }

    }

    /**
     * check storage permission
     */
    private void checkStoragePermission() {
        // Below Android 6 there are no runtime permissions, so the picker opens directly. From
        // Android 11, missing access leads through DownloadDialog to the all-files-access screen.
        // On 6 through 10 the saved denial state decides what to show.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            pickImage();
        } else {
            if (BrowserUtils.hasPermissions(this, PermissionHelper.storagePermissions)) {
                pickImage();
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // 所有文件权限
                    DownloadDialog.show(this, () -> openAllFilesAccessSettings());
                } else {
                    // onPermissionsDenied sets the stored flag and a grant clears it, so the
                    // system prompt appears only while no denial is recorded; after a denial a
                    // dialog offers app settings.
                    if (PreferenceUtils.getStoragePermissionState(this)) {
                        showStoragePermissionDialog();
                    } else {
                        // 触发一次系统权限
                        PermissionHelper.getOrCreateDialog(this, REQUEST_CODE_STORAGE).show();
                        // 第一次请求权限
                        EasyPermissions.requestPermissions(this,
                                "需要存储的权限", REQUEST_CODE_STORAGE, PermissionHelper.storagePermissions);
                    }
                }
            }
        }
    }

    /**
     * Shared by the runtime request, the all-files settings screen and the app-settings screen, so
     * onActivityResult rechecks the permission after a return from either settings page.
     */
    private static final int REQUEST_CODE_STORAGE = 5000;

    private void openAllFilesAccessSettings() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
        // The package URI opens this app's own entry rather than a list of all apps.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, REQUEST_CODE_STORAGE);
    }

    /**
     * pick a image from gallery
     */
    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // Request code 100 marks the picker so onActivityResult can find the chosen image.
        startActivityForResult(intent, 100);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Dismisses the explanation dialog shown before the system prompt, then lets
        // EasyPermissions dispatch to onPermissionsGranted or onPermissionsDenied.
        if (PermissionHelper.getShowingDialog() != null) {
            PermissionHelper.getShowingDialog().dismiss();
        }
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> permissions) {
        // Clearing the denial flag means a later request goes to the system prompt again; the
        // picker then opens at once.
        PreferenceUtils.setStoragePermissionState(this, false);
        hasSurfaceInited = false;
        pickImage();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> permissions) {
        // Records the denial so the next album tap shows the settings dialog instead of the system
        // prompt.
        if (!PreferenceUtils.getStoragePermissionState(this)) {
            PreferenceUtils.setStoragePermissionState(this, true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path;
        // For the picker, the content URI is mapped to a file path through the MediaStore DATA
        // column, falling back to the URI's own path when the query returns no cursor. A failure
        // leaves photoPath at its previous value.
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                try {
                    Uri uri = data.getData();
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(proj[0]);
                        path = cursor.getString(columnIndex);
                        cursor.close();
                    } else {
                        path = uri.getPath();
                    }
                    photoPath = path;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The spinner cannot be cancelled and stays until mainHandler receives the decode
                // outcome.
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("正在扫描...");
                progressDialog.setCancelable(false);
                try {
                    progressDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // 使用线程池中的线程执行二维码读取任务
                ExecutorHelper.getInstance()
                        .getExecutor()
                        .execute(new Runnable() {
                            @Override
                            public void run() {
                                // Runs off the main thread and hands the outcome back as message
                                // 300 with the text or 303, leaving all UI work to mainHandler.
                                Result result = decodeQrCode(photoPath);
                                if (result != null) {
                                    Message m = mainHandler.obtainMessage();
                                    m.what = 300;
                                    m.obj = result.getText();
                                    mainHandler.sendMessage(m);
                                } else {
                                    Message m = mainHandler.obtainMessage();
                                    m.what = 303;
                                    m.obj = "Scan failed!";
                                    mainHandler.sendMessage(m);
                                }
                            }
                        });
            }
        }

        // Checked regardless of resultCode, so a return from either settings screen opens the
        // picker whenever the permission is now held.
        if (requestCode == REQUEST_CODE_STORAGE) {
            if (BrowserUtils.hasPermissions(this, PermissionHelper.storagePermissions)) {
                PreferenceUtils.setStoragePermissionState(this, false);
                hasSurfaceInited = false;
                pickImage();
            }
        }
    }

    /**
     * decode the qr code of picture
     *
     * @param photoPath photo path
     * @return result
     */
    public Result decodeQrCode(String photoPath) {
        // Returns null for an empty path or any failure, including an unreadable file or an image
        // with no QR code, since QRCodeReader signals the latter by throwing.
        if (TextUtils.isEmpty(photoPath)) {
            return null;
        }
        try {
            Hashtable<DecodeHintType, Object> hints = new Hashtable<>();
            hints.put(DecodeHintType.CHARACTER_SET, "UTF8"); // 设置二维码内容的编码
            BitmapFactory.Options options = new BitmapFactory.Options();
            // 先获取原大小
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, this pass only fills outWidth and outHeight and decodes
            // no pixels.
            scanBitmap = BitmapFactory.decodeFile(photoPath, options);
            options.inJustDecodeBounds = false; // 获取新的大小
            // The sample size targets about 400 pixels of height. A 3000-pixel-tall photo gives
            // 3000/400 = 7.5, truncated to 7, and the decoder may round that to a power of two.
            // Images under 400 pixels give 0, which is raised to 1 for full size.
            int sampleSize = (int) (options.outHeight / (float) 400);
            if (sampleSize <= 0) {
                sampleSize = 1;
            }
            options.inSampleSize = sampleSize;
            scanBitmap = BitmapFactory.decodeFile(photoPath, options);

            // HybridBinarizer converts luminance to black and white using local brightness, and
            // the reader uses the UTF8 hint to interpret byte content.
            BitmapLuminanceSource source = new BitmapLuminanceSource(scanBitmap);
            com.google.zxing.BinaryBitmap binaryBitmap = new com.google.zxing.BinaryBitmap(
                    new com.google.zxing.common.HybridBinarizer(source));
            com.google.zxing.qrcode.QRCodeReader reader = new com.google.zxing.qrcode.QRCodeReader();
            return reader.decode(binaryBitmap, hints);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 显示存储权限弹窗
     */
    private void showStoragePermissionDialog() {
        try {
            // Built once and reused. Confirming opens app settings with REQUEST_CODE_STORAGE so
            // onActivityResult rechecks access on return, while cancel and dismiss do nothing.
            if (storageDialog == null) {
                storageDialog = new PermissionDialog(this, new PermissionDialog.PermissionDialogListener() {
                    @Override
                    public void onConfirm() {
                        BrowserUtils.openAppSettings(ZxingCaptureActivity.this, REQUEST_CODE_STORAGE);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                }, 3);
            }
            // Neither an outside tap nor the back key closes the dialog.
            storageDialog.setCanceledOnTouchOutside(false);
            storageDialog.show();
            storageDialog.setCancelable(false);
            storageDialog.setMessage(BrowserUtils.getAppLabel(this) + "需要SD卡存储权限为您提供服务，是否去设置？");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
