/*
 * Stand-in for the cocos2d-x engine's Cocos2dxActivity, which is not here. It holds only the
 * members the game's Java code calls. The renderer is not rebuilt, so the game's frame layout
 * stays empty, and there is no GL thread: runOnGLThread runs its task at once.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.FrameLayout;

import org.cocos2dx.lib2.Cocos2dxMic;

public class Cocos2dxActivity extends Activity {
    public static Cocos2dxActivity instance;
    public static final Object jniLock = new Object();
    public static Cocos2dxMic mCocos2dxMic;
    public static Handler mHandler;

    private FrameLayout mFrameLayout;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFrameLayout = new FrameLayout(this);
        setContentView(mFrameLayout);
        mCocos2dxMic = new Cocos2dxMic();
        mHandler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                if (msg.what == 3) {
                    showExitDialog();
                }
            }
        };
    }

    public FrameLayout getFrameLayout() {
        return mFrameLayout;
    }

    public void runOnGLThread(Runnable runnable) {
        runnable.run();
    }

    public void showDialog(String title, String message) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setPositiveButton("OK", null).show();
    }

    private void showExitDialog() {
        new AlertDialog.Builder(this).setMessage("Exit the game?")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton("Cancel", null).show();
    }
}
