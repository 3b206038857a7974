package com.b.a.a;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the floating action menu library's (obfuscated) action button builder: puts an
 * {@link a_2} holding the content view at a corner of the activity's content FrameLayout
 * (position 1 top-left, 2 top-right, 3 bottom-right (default), 4 bottom-left).
 */
public class b {

    private final Activity activity;
    private int position = 3;
    private View content;

    public b(Activity activity) {
        this.activity = activity;
    }

    public b b(int position) {
        this.position = position;
        return this;
    }

    public b a(View content) {
        this.content = content;
        return this;
    }

    public a_2 a() {
        float density = activity.getResources().getDisplayMetrics().density;
        int size = Math.round(56 * density);
        int margin = Math.round(8 * density);
        a_2 button = new a_2(activity);
        n.hold(button, content);
        int gravity;
        switch (position) {
            case 1: gravity = Gravity.TOP | Gravity.LEFT; break;
            case 2: gravity = Gravity.TOP | Gravity.RIGHT; break;
            case 4: gravity = Gravity.BOTTOM | Gravity.LEFT; break;
            default: gravity = Gravity.BOTTOM | Gravity.RIGHT; break;
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size, gravity);
        lp.setMargins(margin, margin, margin, margin);
        ViewGroup root = activity.findViewById(android.R.id.content);
        root.addView(button, lp);
        return button;
    }
}
