package com.bumptech.glide;

import android.content.Context;

/**
 * Stand-in for the footer ad image loader, an ad service that is not rebuilt here: it hands out
 * the request chain of p_2, which loads nothing.
 */
public final class b_2 {
    public static p_2 c(Context context) {
        return new p_2();
    }
}
