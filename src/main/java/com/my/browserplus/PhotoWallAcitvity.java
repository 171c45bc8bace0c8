/*
 * Shows the device's image list in a swipeable full-screen pager. It opens at the index passed in
 * the launch intent and has a toolbar and bottom bar that touch reports from TPhotoView show or
 * hide. onCreate stores the screen size, fetches the list through ImageUtils and posts handler
 * message 0, which installs the adapter once initViews has bound the views; a page-change listener
 * keeps currentIndex and the counter in step. Bottom-bar buttons act on photos.get(currentIndex):
 * rotate redraws the visible view through Glide, share starts an activity with request code 3, and
 * delete asks for confirmation, then goes through handler message 1, which deletes the image and
 * finishes with RESULT_OK. An OK result for request code 3 reads the temp PNG back and sets it as
 * wallpaper.
 */
package com.my.browserplus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.tormetra.publiccode.bean.ImageSys;
import com.my.browserplus.webview.ShareDialog;
import com.my.browserplus.utils.AppConfig;
import com.my.browserplus.utils.BrowserUtils;
import com.my.browserplus.utils.FileUriUtil;
import com.my.browserplus.utils.ImageUtils;
import com.my.browserplus.utils.ShareUtils;
import com.my.browserplus.view.dialog.ConfirmDialog;
import com.my.browserplus.view.photowall.TPhotoView;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * RootActivity applies the theme and inflates getLayoutId() inside super.onCreate, so every view
 * id looked up by initViews already exists when it runs.
 */
public class PhotoWallAcitvity extends RootActivity {

    private static final String TAG = PhotoWallAcitvity.class.getSimpleName();

    /**
     * loadPhotos replaces this list as a whole. The adapter count and the counter text both read
     * its size live, so it must be filled before message 0 is handled.
     */
    private List<ImageSys> photos = new ArrayList<>();
    private ViewPager viewPager;
    private PhotoPagerAdapter adapter;
    private RelativeLayout toolbar;
    private TextView pageCounter;
    private LinearLayout bottomBar;
    private ImageView backButton;
    private RadioButton rotateButton, shareButton;
    /**
     * Written by touchCallback and applied to the bars by message 2; it stays false until the
     * first touch report arrives.
     */
    private boolean barsVisible = false;
    /**
     * Zero-based page index. It comes from the "index" extra, stays 0 when that extra is missing,
     * and onPageSelected updates it afterwards. The wallpaper and delete buttons reject only an
     * empty list or a negative value before calling photos.get with it.
     */
    private int currentIndex = 0;
    private ProgressDialog progressDialog;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    try {
                        // The counter is one-based: with currentIndex 0 and 12 photos it reads
                        // 1/12.
                        pageCounter.setText((currentIndex + 1) + "/" + photos.size());
                        adapter = new PhotoPagerAdapter();
                        viewPager.setAdapter(adapter);
                        viewPager.setCurrentItem(currentIndex);
                    } catch (Exception e) {
                        Intent intent = PhotoWallAcitvity.this.getIntent();
                        PhotoWallAcitvity.this.setResult(Activity.RESULT_OK, intent);
                        PhotoWallAcitvity.this.finish();
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        // hide() leaves the dialog attached, and the activity finishes a few lines
                        // later.
                        progressDialog.hide();
                    }
                    Bundle bundle = msg.getData();
                    // The ImageSys arrives as a Serializable under the "photoDelete" key, put
                    // there by the confirm listener.
                    ImageSys imagesDel = (ImageSys) bundle.getSerializable("photoDelete");
                    ImageUtils.deleteImage(imagesDel, PhotoWallAcitvity.this);
                    Toast.makeText(getApplicationContext(), getString(R.string.deletephotosuccess), Toast.LENGTH_SHORT).show();
                    // The caller gets RESULT_OK together with its own launch intent.
                    Intent intent = PhotoWallAcitvity.this.getIntent();
                    PhotoWallAcitvity.this.setResult(Activity.RESULT_OK, intent);
                    PhotoWallAcitvity.this.finish();
                    break;
                case 2:
                    setBarsVisible(barsVisible);
                    break;
            }
        }
    };

    /**
     * TPhotoView reports whether the latest touch was a single tap. The flag is stored and the
     * bars are updated through message 2 rather than set here directly.
     */
    private TPhotoView.TouchCallback touchCallback = new TPhotoView.TouchCallback() {
        @Override
        public void onTouchChanged(boolean singleTap) {
            barsVisible = singleTap;
            handler.sendEmptyMessage(2);
        }
    };

    /**
     * Works only while the view holds a BitmapDrawable. Any other drawable, or none at all because
     * Glide has not finished loading, makes this throw; the rotate case catches that and shows a
     * toast.
     */
    private Bitmap getPhotoBitmap(TPhotoView photo) {
        return ((BitmapDrawable) photo.getDrawable()).getBitmap();
    }

    /**
     * The query runs on the calling thread, and the adapter is installed later by message 0.
     */
    private void loadPhotos() {
        photos = ImageUtils.queryImages(this);
        handler.sendEmptyMessage(0);
    }

    public void setBarsVisible(boolean visible) {
        if (visible) {
            toolbar.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            toolbar.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
        }
    }

    /**
     * On success a delayed toast is shown and the screen closes. On IOException only the failure
     * toast appears and the screen stays open.
     */
    private void setWallpaperFromBitmap(Bitmap b) {
        try {
            setWallpaper(b);
            BrowserUtils.showToastDelayed(PhotoWallAcitvity.this, getString(R.string.set_sys_wallpaper_success), 2000L);

            if (b != null && !b.isRecycled()) {
                b.isRecycled();
            }

            finish();
        } catch (IOException e) {
            BrowserUtils.showToastDelayed(PhotoWallAcitvity.this, getString(R.string.set_sys_wallpaper_fail), 2000L);
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 3 is the request code the share button passes to ShareUtils.startForResult. Any
        // result other than RESULT_OK leaves everything unchanged.
        if (requestCode == 3) {
            if (resultCode != Activity.RESULT_OK)
                return;

            try {
                ContentResolver resolver = getContentResolver();
                // The PNG at AppConfig.tempPngPath is opened through a content URI from
                // FileUriUtil, not through its file path.
                Uri original = FileUriUtil.getUri(this, new File(AppConfig.tempPngPath));
                // decodeStream returns null for an empty or undecodable file, and then nothing
                // happens; exceptions such as a missing file are only logged.
                Bitmap b = BitmapFactory.decodeStream(resolver.openInputStream(original));

                if (b != null) {
                    setWallpaperFromBitmap(b);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int currOrientation = newConfig.orientation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Screen width and height go into AppConfig's static fields before anything else runs.
        readScreenMetrics();
        try {
            // When getExtras() returns null the call throws; the exception is caught and
            // currentIndex stays 0.
            currentIndex = getIntent().getExtras().getInt("index");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Message 0 is posted before initViews runs. This works because the handler processes it
        // only after onCreate returns, when the views are bound.
        loadPhotos();
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * One ButtonClickListener serves all five buttons and switches on the view id.
     */
    public void initViews() {
        progressDialog = new ProgressDialog(this);
        toolbar = (RelativeLayout) findViewById(R.id.title_lay);
        pageCounter = (TextView) findViewById(R.id.page_counter_tv);
        bottomBar = (LinearLayout) findViewById(R.id.bottom_lay);
        viewPager = (ViewPager) findViewById(R.id.zoom_vp);
        backButton = (ImageView) findViewById(R.id.back_btn);
        rotateButton = (RadioButton) findViewById(R.id.rotate_rb);
        shareButton = (RadioButton) findViewById(R.id.share_rb);
        View setWallpaperButton = findViewById(R.id.set_wallpaper_rb);
        View deletePicRb = findViewById(R.id.delete_pic_rb);
        ButtonClickListener lis = new ButtonClickListener();

        rotateButton.setOnClickListener(lis);
        setWallpaperButton.setOnClickListener(lis);
        shareButton.setOnClickListener(lis);
        deletePicRb.setOnClickListener(lis);
        backButton.setOnClickListener(lis);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int index) {
                // Only page selection matters here; the scroll callbacks stay empty.
                currentIndex = index;
                pageCounter.setText((currentIndex + 1) + "/" + photos.size());
            }
        });
    }

    /**
     * The values reflect the display size and orientation at the moment of the call.
     */
    public void readScreenMetrics() {
        DisplayMetrics dm = new DisplayMetrics();

        // 获取屏幕信息
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        AppConfig.screenWidth = dm.widthPixels;
        AppConfig.screenHeight = dm.heightPixels;
    }

    /**
     * Builds one TPhotoView per page on demand from photos and reads the field live rather than
     * keeping its own copy.
     */
    public class PhotoPagerAdapter extends PagerAdapter {

        public PhotoPagerAdapter() {
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View v = (View) object;
            if (v != null)
                container.removeView(v);
        }

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is tagged with its file path so the rotate button can find the visible
            // view with findViewWithTag. Two entries with the same path would match the same tag.
            final String path = photos.get(position).path;
            TPhotoView photo = new TPhotoView(container.getContext());
            // Glide loads asynchronously, so the view holds no bitmap until the load completes.
            Glide.with(container.getContext()).load(path).into(photo);
            container.addView(photo, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            photo.setTag(path);
            photo.setTouchCallBack(touchCallback);

            return photo;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The object returned by instantiateItem is the page view itself, so identity is the
            // test.
            return view == object;
        }
    }

    private class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_btn:
                    PhotoWallAcitvity.this.finish();
                    break;
                case R.id.rotate_rb:
                    try {
                        // Each tap rotates the bitmap currently on screen, so turns add up: two
                        // taps show it at 180 degrees. Nothing is written back to the file.
                        ImageSys imageInfo = photos.get(currentIndex);
                        String path = imageInfo.path;

                        TPhotoView photo = (TPhotoView) viewPager.findViewWithTag(path);
                        Bitmap bitmap = getPhotoBitmap(photo);
                        Glide.with(PhotoWallAcitvity.this)
                                .load(bitmap)
                                .apply(RequestOptions.bitmapTransform(new RotateTransformation(90)))
                                .into(photo);
                    } catch (Exception e) {
                        Toast.makeText(PhotoWallAcitvity.this, "不支持旋转", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                    break;
                case R.id.share_rb:
                    try {
                        ImageSys imageInfo2 = photos.get(currentIndex);
                        // Any failure here is caught without a message.
                        ShareUtils.startForResult(PhotoWallAcitvity.this, new File(imageInfo2.path), 3);
                    } catch (Exception e) {
                    }
                    break;
                case R.id.set_wallpaper_rb:
                    // This button opens ShareDialog's image dialog for the current path.
                    if (photos == null || photos.size() == 0 || currentIndex < 0) {
                        return;
                    }
                    ImageSys imageInfo3 = photos.get(currentIndex);
                    ShareDialog.showImageShareDialog(PhotoWallAcitvity.this, imageInfo3.path, BrowserActivity.wxApi);
                    break;
                case R.id.delete_pic_rb:
                    if (photos == null || photos.size() == 0 || currentIndex < 0) {
                        return;
                    }
                    // Captured as final for the listener, so the entry deleted is the one chosen
                    // when the dialog opened.
                    final ImageSys imageSys = photos.get(currentIndex);
                    ConfirmDialog confirmDialog = new ConfirmDialog(PhotoWallAcitvity.this, new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            //删除
                            progressDialog.setMessage(PhotoWallAcitvity.this.getResources().getString(R.string.deletephoto));
                            progressDialog.show();

                            // The delete is posted as message 1 after progressDialog.show(), and
                            // the handler then does the deletion on the main thread.
                            Message msg = handler.obtainMessage();
                            msg.what = 1;
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("photoDelete", imageSys);
                            msg.setData(bundle);
                            handler.sendMessage(msg);

                        }

                        @Override
                        public void onCancel() {

                        }
                    }, R.style.ReplaceDialog);
                    confirmDialog.setMessage(getString(R.string.sure_delete_pic));
                    confirmDialog.setCancelText("取消");
                    confirmDialog.setConfirmText("确认");
                    confirmDialog.setCancelable(true);
                    confirmDialog.show();
                    confirmDialog.showRootLayout();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Rotates the whole source bitmap by a fixed angle and ignores outWidth and outHeight.
     * createBitmap with a rotation matrix resizes the output to fit the result, so a 400x300
     * bitmap turned 90 degrees comes out 300x400.
     */
    static class RotateTransformation extends BitmapTransformation {

        private float rotationDegrees = 0f;

        public RotateTransformation(float pirnerotationDegrees) {
            super();
            rotationDegrees = pirnerotationDegrees;
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            Matrix matrix = new Matrix();

            matrix.postRotate(rotationDegrees);
            return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

        }
    }

    /**
     * RootActivity.onCreate inflates this layout.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_photowall;
    }
}
