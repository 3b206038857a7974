package com.b.a.a;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the floating action menu library's (obfuscated) menu builder: collects the items,
 * the arc (start/end angle in degrees, 0 = right, 90 = down), the radius in px and the action
 * button, then builds the menu {@link d}.
 */
public class f {

    private final Activity activity;
    private final List<m> items = new ArrayList<>();
    private int startAngle = 180;
    private int endAngle = 270;
    private int radius;
    private a_2 button;

    public f(Activity activity) {
        this.activity = activity;
        this.radius = Math.round(100 * activity.getResources().getDisplayMetrics().density);
    }

    public f a(m item) {
        items.add(item);
        return this;
    }

    public f a(int startAngle) {
        this.startAngle = startAngle;
        return this;
    }

    public f b(int endAngle) {
        this.endAngle = endAngle;
        return this;
    }

    public f c(int radius) {
        this.radius = radius;
        return this;
    }

    public f b(a_2 button) {
        this.button = button;
        return this;
    }

    public d a() {
        return new d(activity, items, startAngle, endAngle, radius, button);
    }
}
