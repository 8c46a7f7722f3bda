package com.raltaria.view.proxy;

import android.view.View;

import com.nineoldandroids.view.animation.AnimatorProxy;

/**
 * Hands view properties that older platforms lack on to nineoldandroids' AnimatorProxy.
 */
public final class ViewProxy {

    /** True where the platform has no view properties of its own. */
    public static final boolean needsProxy = AnimatorProxy.NEEDS_PROXY;

    public static AnimatorProxy wrap(View view) {
        return AnimatorProxy.wrap(view);
    }

}
