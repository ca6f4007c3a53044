/*
 * Stand-in for SwitchIconView, which no registry here serves: written for this project from its
 * callers. An icon that toggles between on and off; off shows it faded.
 */
package com.github.zagum.switchicon;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class SwitchIconView extends AppCompatImageView {

    private static final float ALPHA_OFF = 0.3f;

    private boolean iconEnabled = true;

    public SwitchIconView(Context context) {
        super(context);
    }

    public SwitchIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isIconEnabled() {
        return iconEnabled;
    }

    public void setIconEnabled(boolean enabled) {
        iconEnabled = enabled;
        setAlpha(enabled ? 1f : ALPHA_OFF);
    }

    public void switchState() {
        setIconEnabled(!iconEnabled);
    }
}
