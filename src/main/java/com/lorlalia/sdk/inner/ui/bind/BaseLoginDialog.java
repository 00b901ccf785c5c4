/*
 * Builds every login screen's view in onCreate: a top bar with back and close buttons, then the
 * body from the subclass's createLayout, inside a padded vertical root. The layout helpers give
 * weighted row and column parameters, and scaleSize keeps sizes in proportion across screens.
 * Views exist only once the dialog is shown, so subclasses touch them after super.onCreate.
 */
package com.lorlalia.sdk.inner.ui.bind;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A login screen: a bar with a back and a close button above the content that the screen builds.
 * The close button closes the screen; each screen decides what back does.
 */
public abstract class BaseLoginDialog extends Dialog {

    protected final Context context;
    protected Button backButton;
    protected Button closeButton;

    public BaseLoginDialog(Context context) {
        super(context);
        this.context = context;
    }

    protected abstract LinearLayout createLayout(Context context);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        backButton = new Button(context);
        backButton.setText("返回");
        closeButton = new Button(context);
        closeButton.setText("关闭");
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout bar = new LinearLayout(context);
        // Width 0 with weights 1:3:1 splits the bar into fifths: back and close each take one
        // fifth, and an empty spacer takes the middle three.
        bar.addView(backButton, horizontalParams(1.0F));
        bar.addView(new View(context), horizontalParams(3.0F));
        bar.addView(closeButton, horizontalParams(1.0F));

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) scaleSize(16.0F);
        root.setPadding(padding, padding, padding, padding);
        root.addView(bar);
        // createLayout runs here, after the bar exists, so any field a subclass sets in it stays
        // null until the screen is shown.
        root.addView(createLayout(context));
        setContentView(root);
    }

    // The drawable of that name, padded by the given size.
    protected View createIcon(String name, float padding, Context context) {
        ImageView icon = new ImageView(context);
        // getIdentifier returns 0 when the app package has no drawable of that name.
        icon.setImageResource(context.getResources().getIdentifier(name, "drawable", context.getPackageName()));
        int pixels = (int) scaleSize(padding);
        icon.setPadding(pixels, pixels, pixels, pixels);
        return icon;
    }

    protected LinearLayout.LayoutParams horizontalParams(float weight) {
        return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, weight);
    }

    protected LinearLayout.LayoutParams verticalParams(float weight) {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, weight);
    }

    // Scales a size made for a screen 360 dp wide to this screen's shorter side.
    protected float scaleSize(float size) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // For example, 1080 × 1920 pixels at density 3 is 360 dp on the short side, so 16 stays
        // 16; 1600 × 2560 at density 2 is 800 dp, so 16 becomes about 35.6.
        return size * Math.min(metrics.widthPixels, metrics.heightPixels) / metrics.density / 360.0F;
    }
}
