/*
 * Stand-in for ShowHidePasswordEditText (com.scottyab.showhidepasswordedittext), which no
 * registry here serves: a password field with an eye icon at its end; tapping the icon shows or
 * hides the password.
 */
package com.scottyab.showhidepasswordedittext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class ShowHidePasswordEditText extends AppCompatEditText {
    private boolean shown;

    public ShowHidePasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // The icon is always the platform's ic_menu_view, dimmed while the password is hidden; the
        // library swaps separate show and hide icons, which XML attributes can set.
        setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, android.R.drawable.ic_menu_view, 0);
        show(false);
    }

    private void show(boolean visible) {
        shown = visible;
        int cursor = getSelectionEnd();
        setTransformationMethod(visible ? null : PasswordTransformationMethod.getInstance());
        if (cursor >= 0) {
            setSelection(cursor);
        }
        Drawable eye = getCompoundDrawablesRelative()[2];
        if (eye != null) {
            eye.mutate().setAlpha(visible ? 255 : 120);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable eye = getCompoundDrawablesRelative()[2];
        if (eye != null && event.getAction() == MotionEvent.ACTION_UP) {
            int iconEdge = eye.getBounds().width() + getCompoundDrawablePadding();
            boolean onIcon = getLayoutDirection() == LAYOUT_DIRECTION_RTL
                    ? event.getX() <= getPaddingLeft() + iconEdge
                    : event.getX() >= getWidth() - getPaddingRight() - iconEdge;
            if (onIcon) {
                show(!shown);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
