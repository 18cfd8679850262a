package com.a.a.a.j;

import android.content.Context;
import android.widget.FrameLayout;

import com.a.a.a.t;

/**
 * Stand-in for the bundled video player's view: a plain layout that takes the player.
 */
public class c extends FrameLayout {
    public c(Context context) {
        super(context);
    }

    public void setResizeMode(int resizeMode) {
    }

    public void setUseController(boolean useController) {
    }

    public void setPlayer(t player) {
    }
}
