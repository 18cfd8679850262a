/*
 * Hosts the game after the splash with an empty FrameLayout as its content, and passes each
 * lifecycle callback to the WdManager singleton after the super call.
 */
package com.tendcloud.wd;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * 游戏主界面，闪屏之后启动。游戏画面由外部引擎绘制，不在本项目中，这里只放一个空白的内容视图，
 * 并把生命周期转给 WdManager；返回键先交给 WdManager（激励视频），未处理时弹出退出框。
 */
public class UWD extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // WdManager.initAdSDK must have run before this, because these calls go straight to the
        // wrapper it creates.
        WdManager.$().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        WdManager.$().onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WdManager.$().onDestroy(this);
    }

    @Override
    public void onBackPressed() {
        if (!WdManager.$().onBackPressed(this)) {
            WdManager.$().onQuitGame(this);
        }
    }
}
