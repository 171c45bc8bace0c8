/*
 * A view that inflates item_fiction_content, exposes the title and URL text it shows, scales its
 * three text views from one base size, and can host a native express ad in its ad container.
 * setGDTAdData renders the ad and either adds it to the container at once or, for video ads, waits
 * for mediaListener's onVideoCached before adding and showing it. A video error empties and hides
 * the container through clearAdView.
 */
package com.tormetra.publiccode.noveltranscode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormetra.publiccode.R;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;

public class FictionContentReView extends RelativeLayout{
    private String logTag = "FictionContentReView";
    private TextView titleView;
    private TextView contentView;
    private TextView urlView;
    private ItemClickListener itemClickListener;
    private Context context;
    //广点通
    private NativeExpressADView adView;
    private FrameLayout adContainer;

    private boolean isVideoAd = false;
    public FictionContentReView(Context context) {
        super(context);
        // Only this constructor inflates the layout and binds the child views; the AttributeSet
        // constructors leave them null, so the getters and setTvViewSize need this one.
        initViews(context);
        this.context = context;
    }


    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_fiction_content, this);
        urlView = view.findViewById(R.id.tv_fiction_item_url);
        titleView = view.findViewById(R.id.tv_fiction_item_title);
        contentView = view.findViewById(R.id.tv_fiction_item_content);
        adContainer = view.findViewById(R.id.fiction_ad_container);
    }


    /**
     * 点击监听
     */
    public interface ItemClickListener{
    }

    /**
     * 获取小说Title
     */
    public String getFicitonTile() {
        return this.titleView.getText().toString();
    }

    public String getFicitonUrl() {
        return this.urlView.getText().toString();
    }

    public void setGDTAdData(NativeExpressADView adView) {
        this.adView = adView;
        this.adView.render();
        isVideoAd = true;
        // Pattern type 2 is handled as video: the listener is attached and the video preloaded,
        // and the view is added later in onVideoCached; any other type clears isVideoAd and is
        // added below.
        if (this.adView.getBoundData().getAdPatternType() == 2) {
            // 视频广告：等缓存完成后在 mediaListener 中展示
            adView.setMediaListener(mediaListener);
            if (isVideoAd) {
                adView.preloadVideo();
            }
        } else {
            isVideoAd = false;
        }
        if (!isVideoAd) {
            adView.render();
            adContainer.addView(adView);
            adContainer.setVisibility(View.VISIBLE);
        }
    }
    public void setMyOnClick(ItemClickListener listenr){
        this.itemClickListener = listenr;
    }

    public FictionContentReView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FictionContentReView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Only onVideoError and onVideoCached act; onVideoCached adds the outer adView field, not its
     * ad parameter, and only while isVideoAd is still set.
     */
    private NativeExpressMediaListener mediaListener = new NativeExpressMediaListener() {
        @Override
        public void onVideoInit(NativeExpressADView ad) {
        }

        @Override
        public void onVideoLoading(NativeExpressADView ad) {
        }

        @Override
        public void onVideoReady(NativeExpressADView ad, long l) {
        }

        @Override
        public void onVideoStart(NativeExpressADView ad) {
        }

        @Override
        public void onVideoPause(NativeExpressADView ad) {
        }

        @Override
        public void onVideoComplete(NativeExpressADView ad) {
        }

        @Override
        public void onVideoError(NativeExpressADView adView, AdError adError) {
            clearAdView();
        }

        @Override
        public void onVideoPageOpen(NativeExpressADView adView) {
        }

        @Override
        public void onVideoPageClose(NativeExpressADView adView) {
        }

        @Override
        public void onVideoCached(NativeExpressADView ad) {
            if (isVideoAd) {
                adContainer.addView(adView);
                adContainer.setVisibility(View.VISIBLE);
                adView.render();
            }
        }

    };



    /**
     * Formats a player's state, duration and position, e.g. {state:1,duration:3000,position:0};
     * returns null for a null player.
     */
    private String describePlayer(AdData.VideoPlayer player) {
        if (player != null) {
            return "{state:" + player.getVideoState() + ",duration:" + player.getDuration()
                    + ",position:" + player.getCurrentPosition() + "}";
        }
        return null;
    }

    /**
     * 按基准字号设置各文本的字号
     */
    public void setTvViewSize(float size){
        // Sizes are offsets from the base: with 20 the URL gets 11, the title 20 and the content
        // 16.
        this.urlView.setTextSize(size-9);
        this.titleView.setTextSize(size);
        this.contentView.setTextSize(size-4);
    }

    /**
     * Removes any ad view and uses GONE so the empty container takes no space.
     */
    public void clearAdView(){
        adContainer.removeAllViews();
        adContainer.setVisibility(View.GONE);
    }
}
