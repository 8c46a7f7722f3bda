package com.raltaria.view;

import android.view.View;

import com.nineoldandroids.view.animation.AnimatorProxy;

/**
 * Static helpers only. Each call checks AnimatorProxy.NEEDS_PROXY again rather than caching the choice.
 */
public final class ViewHelper {

    /**
     * Returns the view's X translation, read through a proxy where the platform needs one.
     */
    public static float getTranslationX(View view) {
        if (AnimatorProxy.NEEDS_PROXY) {
            return AnimatorProxy.wrap(view).getTranslationX();
        } else {
            return view.getTranslationX();
        }
    }

}
