package anim.compat.view;

import android.view.View;

public class ViewProperties {

    public static void setRotation(View view, float rotation) {
        view.setRotation(rotation);
    }

    public static void setScaleX(View view, float scaleX) {
        view.setScaleX(scaleX);
    }

    public static void setTranslationY(View view, float translationY) {
        view.setTranslationY(translationY);
    }
}
