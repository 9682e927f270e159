/*
 * Builds a dialog from options collected on a Builder: each setter stores a value and returns the
 * same Builder, and create hands the whole Builder to the private constructor, which keeps it as
 * params. The constructor turns off the window title, applies cancelable and builds the view tree
 * once in buildContent, so later Builder changes do not reach a dialog already created. Each added
 * button becomes a CFPushButton, and a click passes this dialog and BUTTON_POSITIVE to that
 * button's listener. The window is made transparent and full width so only the rounded card and
 * its margin show.
 */
package com.altedor.cfalertdialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.altedor.cfalertdialog.views.CFPushButton;

import java.util.ArrayList;
import java.util.List;

/**
 * An alert dialog: header view, title, message, footer view and action buttons (CFPushButton), top to bottom,
 * on a rounded white card.
 */
public class CFAlertDialog extends AppCompatDialog {

    public enum CFAlertStyle { ALERT }

    public enum CFAlertActionStyle { POSITIVE }

    public enum CFAlertActionAlignment { CENTER }

    /**
     * The Builder itself is kept as the dialog's configuration; buildContent and dp read its
     * context and values.
     */
    private final Builder params;

    private CFAlertDialog(Builder params) {
        super(params.context);
        this.params = params;
        // Must come before setContentView, because a window feature cannot be requested after the
        // content is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(params.cancelable);
        setContentView(buildContent());
        Window window = getWindow();
        if (window != null) {
            // Without a transparent window background the default dialog frame would show around
            // the rounded card.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The width fills the screen, and the root's 16dp padding keeps the card off the
            // edges.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Stacks the header view, title, message, footer view and buttons in that order inside a
     * vertical card, skipping a null title, message or view. The card is wrapped in a padded root
     * so its rounded corners and margin stay visible.
     */
    private View buildContent() {
        Context context = params.context;
        // The same 16dp inset is used inside the card and around it; dp(16) is 32 px at density 2.
        int pad = dp(16);
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(8));
        card.setBackground(background);

        // addDetached lets a header view that already sits in another parent be reused.
        addDetached(card, params.headerView);
        if (params.title != null) {
            TextView title = new TextView(context);
            title.setText(params.title);
            title.setTextColor(Color.BLACK);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            title.setTypeface(title.getTypeface(), Typeface.BOLD);
            title.setPadding(0, 0, 0, dp(8));
            card.addView(title);
        }
        if (params.message != null) {
            TextView message = new TextView(context);
            message.setText(params.message);
            message.setTextColor(Color.DKGRAY);
            message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            message.setPadding(0, 0, 0, dp(8));
            card.addView(message);
        }
        addDetached(card, params.footerView);
        // One button per addButton call, in the order added; an empty list gives a dialog with no
        // buttons.
        for (final Action action : params.actions) {
            CFPushButton button = new CFPushButton(context);
            button.setText(action.text);
            // -1 leaves the style's colour, as in the library
            button.setTextColor(action.textColor != -1 ? action.textColor : Color.WHITE);
            GradientDrawable shape = new GradientDrawable();
            // The same -1 rule as the text colour applies; any other int is used as the ARGB
            // background.
            shape.setColor(action.backgroundColor != -1 ? action.backgroundColor : Color.rgb(0x3F, 0x51, 0xB5));
            shape.setCornerRadius(dp(6));
            button.setBackground(shape);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Each button sits on its own row, centred horizontally, with 8dp above it.
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            lp.topMargin = dp(8);
            button.setLayoutParams(lp);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every button reports BUTTON_POSITIVE whatever its position. Nothing here
                    // dismisses the dialog, so the listener must close it if needed.
                    action.listener.onClick(CFAlertDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
            });
            card.addView(button);
        }

        LinearLayout root = new LinearLayout(context);
        root.setPadding(pad, pad, pad, pad);
        root.addView(card, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    /**
     * A View can have only one parent, and addView throws IllegalStateException for a view that
     * still has one. The view is therefore first removed from its old ViewGroup.
     */
    private static void addDetached(LinearLayout parent, View view) {
        if (view == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        parent.addView(view);
    }

    /**
     * Converts density-independent pixels to whole pixels by truncation: at density 2.625, dp(8)
     * is 21.0 giving 21, and dp(6) is 15.75 giving 15.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                params.context.getResources().getDisplayMetrics());
    }

    /**
     * One button's text, its colours (-1 for the default) and its click listener.
     */
    private static class Action {
        final String text;
        final int textColor;
        final int backgroundColor;
        final DialogInterface.OnClickListener listener;

        Action(String text, int textColor, int backgroundColor, DialogInterface.OnClickListener listener) {
            this.text = text;
            this.textColor = textColor;
            this.backgroundColor = backgroundColor;
            this.listener = listener;
        }
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private View headerView;
        private View footerView;
        /**
         * The dialog is cancelable unless setCancelable(false) is called before create.
         */
        private boolean cancelable = true;
        private final List<Action> actions = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setDialogStyle(CFAlertStyle style) {
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setHeaderView(View headerView) {
            this.headerView = headerView;
            return this;
        }

        public Builder setFooterView(View footerView) {
            this.footerView = footerView;
            return this;
        }

        public Builder addButton(String text, int textColor, int backgroundColor, CFAlertActionStyle style,
                                 CFAlertActionAlignment alignment, DialogInterface.OnClickListener listener) {
            // Only the text, colours and listener are kept; each call adds one entry, duplicates
            // included.
            actions.add(new Action(text, textColor, backgroundColor, listener));
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Each call builds a new dialog over this same Builder; show must still be called to
         * display it.
         */
        public CFAlertDialog create() {
            return new CFAlertDialog(this);
        }
    }
}
