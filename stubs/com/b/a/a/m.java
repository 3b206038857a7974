package com.b.a.a;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the floating action menu library's (obfuscated) menu item: a frame holding the
 * item's content view, shown around the action button while the menu {@link d} is open.
 */
public class m extends FrameLayout {

    public m(Context context) {
        super(context);
        setClickable(true);
    }
}
