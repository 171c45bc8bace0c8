/*
 * Provides view and image helpers that tolerate null. Each setter returns quietly when its view is
 * null. The two image loaders hand the work to Glide, one for a drawable resource by id and one
 * for a URL with a fallback image.
 */
package com.tormetra.publiccode.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.text.SimpleDateFormat;

public class ImageUtil {

    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");

    
    public static void loadDrawableResource(ImageView imageView, Context context, int resourceId) {
        if (imageView == null)return;
        // The resource id is turned into an android.resource URI for this package, so Glide loads
        // it like any other URI.
        Glide.with(context)
                .load(Uri.parse("android.resource://" + context.getPackageName() + "/" + resourceId))
                .into(imageView);
    }
    
    public static void setViewVisibility(View view, int visibility) {
        if (view == null)return;
        view.setVisibility(visibility);
    }

    public static View inflateView(Context context,int resourceId) {

        // With a null root, the layout's own root layout parameters are not applied until the view
        // is added to a parent.
        return LayoutInflater.from(context).inflate(resourceId, null);
    }

    public static void setViewBackgroundRes(View view,int resourceId) {
        if (view == null)return;
        view.setBackgroundResource(resourceId);
    }
    
    public static void setImageRes(ImageView imageView,int resourceId) {
        if (imageView == null)return;
        imageView.setImageResource(resourceId);
    }
    
    /**
     * defaultImage is shown while loading and also if the load fails. The request is bound to the
     * given activity's lifecycle.
     */
    public static void loadImage(Activity handler,String url,int defaultImage,ImageView imageView) {
        if (imageView == null)return;
        RequestOptions options =  new RequestOptions().placeholder(defaultImage).error(defaultImage);
        Glide.with(handler)
        .load(url)
        .apply(options)
        .into(imageView);
    }

    /**
     * Returns false for a null view; otherwise View.isShown, which also requires every ancestor to
     * be visible.
     */
    public static boolean isViewShown(View view) {
        if (view == null)return false;
        return view.isShown();
    }
}
