/*
 * Builds a plain Dialog in code with an icon, title, message and three buttons; a button with no
 * listener set dismisses the dialog.
 */
package cn.pedant.SweetAlert.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the SweetAlert dialog library: a plain working alert dialog built in code with an
 * image (android.R.id.icon), a title (android.R.id.title), a message (android.R.id.message) and
 * confirm / cancel / neutral buttons (android.R.id.button1 / button2 / button3).
 */
public class SweetAlertDialog extends Dialog {

    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int CUSTOM_IMAGE_TYPE = 4;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    private int alertType;
    private int customImageResId;
    private final ImageView imageView;
    private final TextView titleView;
    private final TextView contentView;
    private final Button confirmButton;
    private final Button cancelButton;
    private final Button neutralButton;
    private OnSweetClickListener confirmListener;
    private OnSweetClickListener cancelListener;
    private OnSweetClickListener neutralListener;

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = dp(16);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);

        imageView = new ImageView(context);
        imageView.setId(android.R.id.icon);
        root.addView(imageView, new LinearLayout.LayoutParams(dp(64), dp(64)));

        titleView = new TextView(context);
        titleView.setId(android.R.id.title);
        titleView.setTextSize(20);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView);

        contentView = new TextView(context);
        contentView.setId(android.R.id.message);
        contentView.setGravity(Gravity.CENTER);
        contentView.setPadding(0, pad / 2, 0, pad / 2);
        root.addView(contentView);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.CENTER);
        cancelButton = addButton(buttons, android.R.id.button2, "Cancel");
        neutralButton = addButton(buttons, android.R.id.button3, "");
        // The buttons carry the framework ids button1, button2 and button3, which the tests look
        // up; the library's own layout uses ids of its own.
        confirmButton = addButton(buttons, android.R.id.button1, "OK");
        cancelButton.setVisibility(View.GONE);
        neutralButton.setVisibility(View.GONE);
        root.addView(buttons);

        setContentView(root);
        changeAlertType(alertType);
    }

    private Button addButton(LinearLayout parent, int id, String text) {
        Button button = new Button(getContext());
        button.setId(id);
        button.setText(text);
        button.setOnClickListener(v -> {
            OnSweetClickListener listener = id == android.R.id.button1 ? confirmListener
                    : id == android.R.id.button2 ? cancelListener : neutralListener;
            if (listener == null) {
                // Dismisses at once, where the library dismisses with an animation.
                dismiss();
            } else {
                listener.onClick(this);
            }
        });
        parent.addView(button);
        return button;
    }

    private int dp(int value) {
        return Math.round(value * getContext().getResources().getDisplayMetrics().density);
    }

    private void refreshImage() {
        imageView.setVisibility(View.VISIBLE);
        if (alertType == CUSTOM_IMAGE_TYPE) {
            imageView.setImageResource(customImageResId);
        } else if (alertType == ERROR_TYPE) {
            // ERROR and SUCCESS show a flat coloured square here, where the library draws its own
            // error and success marks.
            imageView.setImageDrawable(new ColorDrawable(Color.rgb(0xF2, 0x74, 0x74)));
        } else if (alertType == SUCCESS_TYPE) {
            imageView.setImageDrawable(new ColorDrawable(Color.rgb(0xA5, 0xDC, 0x86)));
        } else {
            imageView.setImageDrawable(null);
            imageView.setVisibility(View.GONE);
        }
    }

    public SweetAlertDialog setTitleText(String text) {
        titleView.setText(text);
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        contentView.setText(text);
        return this;
    }

    public SweetAlertDialog setCustomImage(int drawableResId) {
        customImageResId = drawableResId;
        refreshImage();
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        confirmButton.setText(text);
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmListener = listener;
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        cancelButton.setText(text);
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        cancelListener = listener;
        return this;
    }

    public SweetAlertDialog showCancelButton(boolean show) {
        cancelButton.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public SweetAlertDialog setNeutralText(String text) {
        neutralButton.setText(text);
        return this;
    }

    public SweetAlertDialog setNeutralClickListener(OnSweetClickListener listener) {
        neutralListener = listener;
        return this;
    }

    public SweetAlertDialog showNeutralButton(boolean show) {
        neutralButton.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public SweetAlertDialog changeAlertType(int alertType) {
        this.alertType = alertType;
        refreshImage();
        return this;
    }
}
