package com.b.a.a;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the floating action menu library's (obfuscated) action button: a frame holding
 * the button's content view, attached at a screen corner by {@link b}.
 */
public class a_2 extends FrameLayout {

    public a_2(Context context) {
        super(context);
        setClickable(true);
    }
}
