package com.b.a.a;

import android.widget.FrameLayout;

/**
 * Stand-in for the floating action menu library's (obfuscated) item layout params: plain
 * FrameLayout params giving a menu item's size in px.
 */
public class c extends FrameLayout.LayoutParams {

    public c(int width, int height) {
        super(width, height);
    }
}
