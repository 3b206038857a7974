package com.b.a.a;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the floating action menu library's (obfuscated) menu: a tap on the action button
 * adds the items to the activity's content FrameLayout, spread over the arc around the button's
 * centre; another tap removes them. No animations.
 */
public class d {

    private final Activity activity;
    private final List<m> items;
    private final int startAngle;
    private final int endAngle;
    private final int radius;
    private final a_2 button;
    private boolean open;

    d(Activity activity, List<m> items, int startAngle, int endAngle, int radius, a_2 button) {
        this.activity = activity;
        this.items = new ArrayList<>(items);
        this.startAngle = startAngle;
        this.endAngle = endAngle;
        this.radius = radius;
        this.button = button;
        if (button != null) {
            button.setOnClickListener(v -> toggle());
        }
    }

    private void toggle() {
        ViewGroup root = activity.findViewById(android.R.id.content);
        if (open) {
            for (m item : items) {
                root.removeView(item);
            }
            open = false;
            return;
        }
        float[] centre = buttonCentre(root);
        int count = items.size();
        float span = endAngle - startAngle;
        float step = count < 2 ? 0 : Math.abs(span) >= 360 ? span / count : span / (count - 1);
        for (int i = 0; i < count; i++) {
            m item = items.get(i);
            double angle = Math.toRadians(startAngle + step * i);
            FrameLayout.LayoutParams lp = item.getLayoutParams() instanceof FrameLayout.LayoutParams
                    ? (FrameLayout.LayoutParams) item.getLayoutParams() : new c(100, 100);
            int w = Math.max(lp.width, 0);
            int h = Math.max(lp.height, 0);
            lp.gravity = Gravity.TOP | Gravity.LEFT;
            lp.setMargins(Math.round(centre[0] + radius * (float) Math.cos(angle) - w / 2f),
                    Math.round(centre[1] + radius * (float) Math.sin(angle) - h / 2f), 0, 0);
            if (item.getParent() instanceof ViewGroup) {
                ((ViewGroup) item.getParent()).removeView(item);
            }
            item.setVisibility(View.VISIBLE);
            root.addView(item, lp);
        }
        open = true;
    }

    private float[] buttonCentre(ViewGroup root) {
        if (button.getWidth() > 0) {
            return new float[] {button.getLeft() + button.getWidth() / 2f,
                    button.getTop() + button.getHeight() / 2f};
        }
        // Not laid out yet: work it out from the button's corner, size and margins.
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int width = root.getWidth() > 0 ? root.getWidth() : dm.widthPixels;
        int height = root.getHeight() > 0 ? root.getHeight() : dm.heightPixels;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) button.getLayoutParams();
        int horizontal = lp.gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        int vertical = lp.gravity & Gravity.VERTICAL_GRAVITY_MASK;
        float x = horizontal == Gravity.RIGHT ? width - lp.rightMargin - lp.width / 2f
                : lp.leftMargin + lp.width / 2f;
        float y = vertical == Gravity.BOTTOM ? height - lp.bottomMargin - lp.height / 2f
                : lp.topMargin + lp.height / 2f;
        return new float[] {x, y};
    }
}
