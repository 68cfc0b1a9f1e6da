package com.bumptech.glide;

import android.content.Context;
import android.widget.ImageView;

import keys.UniqueKey;

/**
 * Stand-in for the ad image loader's request chain (see b_2): each step returns the chain, and v
 * leaves the image view as the layout shows it. Its field d and method d are what
 * app.alerts.TaskRunnable task 16 calls.
 */
public final class p_2 {
    public p_2 d = this;

    public void d(p_2 manager) {
    }

    public p_2 c(Context context) {
        return this;
    }

    public p_2 m() {
        return this;
    }

    public p_2 n() {
        return this;
    }

    public p_2 m(UniqueKey key) {
        return this;
    }

    public p_2 e() {
        return this;
    }

    public void v(ImageView view) {
    }
}
