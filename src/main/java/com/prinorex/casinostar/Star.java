/*
 * Cocos2d-x host activity that registers itself as the shared instance, stores the app id string
 * in FatherSDK, then posts creation and initialisation of a Buy object as FatherSDK.instance.
 * Activity results go to that SDK object once it exists. A static helper lets Lua show an OK alert
 * on the UI thread and answers back to Lua on the GL thread.
 */
package com.prinorex.casinostar;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.prinorex.carsino.star.sdk.FatherSDK;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class Star extends Cocos2dxActivity {
    public Handler handler;

    public Star() {
        this.handler = new Handler() {
        };
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        FatherSDK.FacebookAppId = getString(R.string.app_id);
        // Posting defers SDK creation until after onCreate returns, so FatherSDK.instance stays
        // null until the queued runnable runs.
        this.handler.post(new Runnable() {
            public void run() {
                FatherSDK.instance = new Buy();
                FatherSDK.instance.init(Cocos2dxActivity.instance);
            }
        });
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The null check covers results that arrive before the posted runnable has created the SDK
        // object.
        if (FatherSDK.instance != null) {
            FatherSDK.instance.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Needs onCreate to have set instance first. The Lua function handle is called and released
     * only when OK is clicked.
     */
    public static void showAlertDialog(final String title, final String message, final int luaCallbackFunction) {
        instance.runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog dialog = new AlertDialog.Builder(Cocos2dxActivity.instance).create();
                dialog.setTitle(title);
                dialog.setMessage(message);
                dialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Cocos2dxActivity.instance.runOnGLThread(new Runnable() {
                            public void run() {
                                // The Lua call and the release of its handle run under jniLock on
                                // the GL thread, with the release after the call so the handle is
                                // still valid when the callback runs.
                                synchronized (Cocos2dxActivity.jniLock) {
                                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, "CLICKED");
                                    Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);
                                }
                            }
                        });
                    }
                });
                dialog.setIcon(R.drawable.icon);
                dialog.show();
            }
        });
    }
}
