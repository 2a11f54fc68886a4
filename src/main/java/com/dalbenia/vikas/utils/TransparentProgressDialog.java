/*
 * Builds a non-cancelable busy indicator: a dialog with no title and no background whose only
 * content is an image view. The image turns with an endless animation that starts in show and is
 * cleared in dismiss.
 */
package com.dalbenia.vikas.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

// A borderless, transparent dialog showing only the given image, spinning while it is shown.
public class TransparentProgressDialog extends Dialog {

    private final ImageView image;

    public TransparentProgressDialog(Context context, int resourceIdOfImage) {
        super(context);
        // The no-title feature must be requested before setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        image = new ImageView(context);
        image.setImageResource(resourceIdOfImage);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // 64 density-independent pixels, e.g. 128 pixels at density 2.0.
        int size = (int) (64 * context.getResources().getDisplayMetrics().density);
        setContentView(image, new ViewGroup.LayoutParams(size, size));
    }

    @Override
    public void show() {
        super.show();
        RotateAnimation anim = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Linear timing and a 1000 ms duration give one even turn per second, repeated until
        // dismiss.
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(1000);
        image.startAnimation(anim);
    }

    @Override
    public void dismiss() {
        image.clearAnimation();
        super.dismiss();
    }
}
