/*
 * Builds and shows a two-button message dialog whose title, message and buttons are set through a
 * nested builder. The constructor inflates the layout, finds the views and sizes the window, and
 * the Builder creates that one dialog at once. Each with call records its value in the Builder and
 * writes it straight onto the views, so the order of calls matters: a title set before the message
 * changes the message padding. build copies the recorded values into the dialog's fields and
 * returns the same instance. show builds and then displays it.
 */
package com.wi.share.common.dialogs;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.wi.share.common.dialogs.utils.Dimension;

public class Dialogx extends AppCompatDialog {

    private Context context;
    private CharSequence positiveText;
    private CharSequence negativeText;
    private CharSequence message;
    private CharSequence title;
    private boolean cancelable;
    private DialogxOnClickListener positiveListener;
    private DialogxOnClickListener negativeListener;
    private int visibilityVCenterLine;
    private int visibilityNegativeText;
    private int visibilityPositiveText;

    public int positiveTextColor;
    public int negativeTextColor;

    private TextView tvTitle;
    private View vCenter;
    private TextView tvMessage;
    private TextView tvNegative;
    private TextView tvPositive;

    /**
     * Starts as GONE, so the strict branch in setDialogTitle runs only when this field equals
     * VISIBLE.
     */
    private int visibilityTitle = View.GONE;
    /**
     * Field initializers run after super() and before the rest of the constructor body, so the
     * constructor applies this CENTER value to the message; withMessageGravity can replace it
     * later.
     */
    int gravity = Gravity.CENTER;

    public Dialogx(Context context) {
        this(context, R.style.Dialogx);
    }

    public Dialogx(Context context, int theme) {
        super(context, theme);
        // With a null parent, layout attributes on the root element are not applied, so the dialog
        // width is set below on the window instead.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_x, null);
        setContentView(view);
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        //自定义窗口布局：竖屏宽为屏幕宽的0.75，横屏宽为屏幕高的5/6
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Multiplying before dividing keeps the integer result: a screen height of 1080 gives
            // 1080 * 5 / 6 = 900 px, while a portrait width of 1080 gives 810 px.
            params.width = Dimension.getScreenHeight() * 5 / 6;
        } else {
            params.width = (int) (Dimension.getScreenWidth() * 0.75);
        }
        // Changes to the attributes object take effect on the window only once they are set back.
        window.setAttributes(params);
        window.setGravity(Gravity.CENTER);

        tvTitle = view.findViewById(R.id.title);
        vCenter = view.findViewById(R.id.v_center);
        tvMessage = view.findViewById(R.id.message);
        tvPositive = view.findViewById(R.id.positiveTextView);
        tvNegative = view.findViewById(R.id.negativeTextView);
        tvMessage.setGravity(gravity);
    }

    private void setCancel(boolean cancelable) {
        setCancelable(cancelable);
    }

    private void setPositiveText(CharSequence positiveText) {
        // An empty or null text leaves the label that comes from the layout.
        if (!TextUtils.isEmpty(positiveText)) {
            tvPositive.setText(positiveText);
        }
    }

    private void setPositiveTextColor(int color) {
        tvPositive.setTextColor(color);
    }

    private void setNegativeTextColor(int color) {
        tvNegative.setTextColor(color);
    }

    private void setNegativeText(CharSequence negativeText) {
        if (!TextUtils.isEmpty(negativeText)) {
            tvNegative.setText(negativeText);
        }
    }

    private void setVCenterLineVisibility(int visibilityVCenterLine) {
        this.vCenter.setVisibility(visibilityVCenterLine);
    }

    private void setVisibilityNegativeText(int visibility) {
        tvNegative.setVisibility(visibility);
    }

    private void setVisibilityPositiveText(int visibility) {
        tvPositive.setVisibility(visibility);
    }

    /**
     * With a title the message gets no top padding and 30 dp at the bottom; without one it gets 16
     * dp on every side.
     */
    private void setMessage(CharSequence message) {
        if (!TextUtils.isEmpty(message)) {
            tvMessage.setText(message);
            if (!TextUtils.isEmpty(title)) {
                tvMessage.setPadding((int) Dimension.dp2px(16), (int) Dimension.dp2px(0), (int) Dimension.dp2px(16), (int) Dimension.dp2px(30));
            } else {
                int padding = (int) Dimension.dp2px(16);
                tvMessage.setPadding(padding, padding, padding, padding);
            }
        } else {
            //如果没有文字 防止留有空白页，单独处理一下
            int paddingTop = (int) Dimension.dp2px(8);
            // Clears any message set by an earlier call, and the small top padding keeps the
            // dialog from collapsing around an empty view.
            this.tvMessage.setText("");
            this.tvMessage.setPadding(0, paddingTop, 0, 0);
        }
        // Lets links in spanned text respond to taps, while the transparent highlight hides the
        // colored box that would otherwise show on press.
        tvMessage.setHighlightColor(Color.TRANSPARENT);
        tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void setMessageGravity(int gravity) {
        if (this.tvMessage != null) {
            tvMessage.setGravity(gravity);
        }
    }

    private void setDialogTitle(CharSequence title) {
        // Kept at once, so a message set after the title gets the titled padding.
        this.title = title;
        // When the title is required to show, an empty or null title fails at once with
        // IllegalArgumentException instead of showing a blank header.
        if (this.visibilityTitle == View.VISIBLE) {
            //如果需要显示标题，那么久必须填充有标题的内容
            if (TextUtils.isEmpty(title)) {
                throw new IllegalArgumentException("设置标题显示的时候，必须使用 withTitle 方法 设置标题内容");
            } else {
                //标题显示
                this.tvTitle.setVisibility(this.visibilityTitle);
                this.tvTitle.setText(title);
            }
        }
        // A non-empty title is shown whatever visibilityTitle holds; an empty title leaves the
        // title view as it already was.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }
    }

    /**
     * Each call replaces the previous click handler. The callback gets the clicked view and this
     * dialog; a click does not dismiss the dialog unless the callback does.
     */
    void setPositiveListener(final DialogxOnClickListener positiveListener) {
        this.tvPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                positiveListener.onClick(v, Dialogx.this);
            }
        });
    }

    private void setNegativeListener(final DialogxOnClickListener negativeListener) {
        this.tvNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                negativeListener.onClick(v, Dialogx.this);
            }
        });
    }

    /**
     * Holds one Dialogx made in its constructor, so every with call edits that live instance, and
     * later calls override earlier ones on the same view.
     */
    public static final class Builder {
        private Context context;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private CharSequence message;
        private CharSequence title;
        private DialogxOnClickListener positiveListener;
        private DialogxOnClickListener negativeListener;
        private boolean cancelable;
        private int visibilityVCenterLine;
        private int visibilityNegativeText;
        private int visibilityPositiveText;
        private int negativeTextColor;
        private int positiveTextColor ;
        int gravity;
        private Dialogx dialogx;

        public Builder(Context context) {
            this.context = context;
            // The dialog is created here so that its views exist before any with call writes to
            // them.
            this.dialogx = new Dialogx(context);
        }

        public Builder withTitle(CharSequence title) {
            this.title = title;
            dialogx.setDialogTitle(title);
            return this;
        }

        public Builder withCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            dialogx.setCancel(cancelable);
            return this;
        }

        public Builder withPositiveListener(DialogxOnClickListener onClickListener) {
            this.positiveListener = onClickListener;
            dialogx.setPositiveListener(onClickListener);
            return this;
        }

        public Builder withNegativeListener(DialogxOnClickListener onClickListener) {
            this.negativeListener = onClickListener;
            dialogx.setNegativeListener(onClickListener);
            return this;
        }

        public Builder withMessage(CharSequence message) {
            this.message = message;
            dialogx.setMessage(this.message);
            return this;
        }

        public Builder withMessage(int resId) {
            // getText keeps any styling spans from the string resource, which the message view can
            // render and make clickable.
            this.message = context.getText(resId);
            dialogx.setMessage(this.message);
            return this;
        }

        public Builder withMessageGravity(int gravity) {
            this.gravity = gravity;
            dialogx.setMessageGravity(gravity);
            return this;
        }

        public Builder withPositiveText(CharSequence positiveText) {
            this.positiveText = positiveText;
            dialogx.setPositiveText(positiveText);
            return this;
        }

        public Builder withPositiveTextColor(int color) {
            this.positiveTextColor = color;
            dialogx.setPositiveTextColor(color);
            return this;
        }

        public Builder withNegativeTextColor(int color) {
            this.negativeTextColor = color;
            dialogx.setNegativeTextColor(color);
            return this;
        }

        public Builder withNegativeText(CharSequence negativeText) {
            this.negativeText = negativeText;
            dialogx.setNegativeText(negativeText);
            return this;
        }

        public Builder withVisibilityVCenterLine(int visibility) {
            this.visibilityVCenterLine = visibility;
            dialogx.setVCenterLineVisibility(visibility);
            return this;
        }

        public Builder withVisibilityNegativeText(int visibility) {
            this.visibilityNegativeText = visibility;
            dialogx.setVisibilityNegativeText(visibility);
            return this;
        }

        public Builder withVisibilityPositiveText(int visibility) {
            this.visibilityPositiveText = visibility;
            dialogx.setVisibilityPositiveText(visibility);
            return this;
        }

        /**
         * The views were already updated by the with calls, so these field copies do not change
         * what is shown. Each call returns the same instance.
         */
        public Dialogx build() {
            dialogx.positiveText = this.positiveText;
            dialogx.context = this.context;
            dialogx.negativeText = this.negativeText;
            dialogx.title = this.title;
            dialogx.message = this.message;
            dialogx.visibilityVCenterLine = this.visibilityVCenterLine;
            dialogx.positiveListener = this.positiveListener;
            dialogx.negativeListener = this.negativeListener;
            dialogx.negativeTextColor = this.negativeTextColor;
            dialogx.positiveTextColor = this.positiveTextColor ;
            dialogx.visibilityPositiveText = visibilityPositiveText;
            dialogx.visibilityNegativeText = this.visibilityNegativeText;
            return dialogx;
        }

        /**
         * Builds and displays the same dialog instance, then returns it so the caller can dismiss
         * it later.
         */
        public Dialogx show() {
            Dialogx dialogx = build();
            dialogx.show();
            return dialogx;
        }
    }


}
