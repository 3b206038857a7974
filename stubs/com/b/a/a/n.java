package com.b.a.a;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the floating action menu library's (obfuscated) item builder: each a() makes a
 * new {@link m} holding the current content view (48dp square unless the caller resizes it).
 */
public class n {

    private final Activity activity;
    private View content;

    public n(Activity activity) {
        this.activity = activity;
    }

    public n a(View content) {
        this.content = content;
        return this;
    }

    public m a() {
        m item = new m(activity);
        hold(item, content);
        int size = Math.round(48 * activity.getResources().getDisplayMetrics().density);
        item.setLayoutParams(new c(size, size));
        return item;
    }

    /**
     * Moves the content view, if any, into the holder, filling it.
     */
    static void hold(FrameLayout holder, View content) {
        if (content != null) {
            if (content.getParent() instanceof ViewGroup) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            holder.addView(content, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT,
                    Gravity.CENTER));
        }
    }
}
