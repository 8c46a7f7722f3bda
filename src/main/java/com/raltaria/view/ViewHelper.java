package com.raltaria.view;

import android.view.View;

import com.raltaria.view.proxy.ViewProxy;

/**
 * Static helpers only. Each call checks ViewProxy.needsProxy again rather than caching the choice.
 */
public final class ViewHelper {

    /**
     * Returns the view's X translation, read through a proxy where the platform needs one.
     */
    public static float getTranslationX(View view) {
        if (ViewProxy.needsProxy) {
            return ViewProxy.wrap(view).getTranslationX();
        } else {
            return view.getTranslationX();
        }
    }

}
