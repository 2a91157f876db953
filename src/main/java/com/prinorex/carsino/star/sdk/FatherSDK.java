/*
 * Bridges Lua requests to Android device features. Utils posts messages to the main-thread
 * handler, which dispatches on arg1 to the camera, album, share, in-game web page or payment on
 * the shared instance. Camera, album and share start activities under their request code and
 * remember the waiting Lua function in resultFunctions. onActivityResult takes that function back
 * and calls it with a JSON payload: a saved photo path, a share success code, or the error object.
 * init must run before any of these calls, since it supplies the activity, and payment is left to
 * subclasses.
 */
package com.prinorex.carsino.star.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;

import com.facebook.Session;
import com.facebook.casino.CallBack;
import com.google.gson.JsonObject;
import com.prinorex.carsino.star.pub.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lib2.Cocos2dxWebView;

/**
 * The game's SDK: what Lua asks of the device through Utils, Facebook login, and the store (the
 * app's own subclass).
 */
public abstract class FatherSDK {
	/**
	 * Serves both as the handler's arg1 selector and as the request code for
	 * startActivityForResult; ALBUM and SHARE do the same.
	 */
	public static final int CAMERA = 1;
	public static final int ALBUM = 2;
	public static final int SHARE = 4;
	public static final int URL_IN_GAME = 1002;
	public static final int PAY = 1004;
	/**
	 * Sent to Lua on a cancelled or failed result and for any name doFunction does not know.
	 */
	private static final String ERROR = "{\"errorcode\":123}";

	public static String FacebookAppId;
	/**
	 * The handler dereferences this for every message, so it must be assigned before any message
	 * is posted.
	 */
	public static FatherSDK instance;
	/**
	 * Runs Utils' messages on the main thread: arg1 chooses the function, arg2 is the Lua
	 * function, obj the data.
	 */
	public static Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case CAMERA:
				instance.openCamera(msg.arg2);
				break;
			case ALBUM:
				instance.openAlbum(msg.arg2);
				break;
			case SHARE:
				instance.share((String) msg.obj, msg.arg2);
				break;
			case URL_IN_GAME:
				instance.openUrlInGame((String) msg.obj);
				break;
			case PAY:
				instance.pay((JsonObject) msg.obj, msg.arg2);
				break;
			}
		}
	};

	public HashMap<String, String> cfg = new HashMap<>();
	private Activity activity;
	/** The Lua function waiting for each started activity's result, by request code. */
	private final HashMap<Integer, Integer> resultFunctions = new HashMap<>();
	private Cocos2dxWebView webView;

	public void init(Activity activity) {
		this.activity = activity;
		// Copies the static id as it is now, so FacebookAppId must be set before init.
		cfg.put("FacebookAppId", FacebookAppId);
	}

	public abstract void pay(JsonObject order, Integer function);

	public abstract void rePay(String data, Integer function);

	protected static void callLua(int function, String value) {
		// Holds the Cocos2d-x JNI lock so this call does not overlap other Java-to-Lua calls.
		synchronized (Cocos2dxActivity.jniLock) {
			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(function, value);
		}
	}

	private void startForResult(Intent intent, int requestCode, int function) {
		// A second request with the same code replaces the earlier function, which is then never
		// called back.
		resultFunctions.put(requestCode, function);
		activity.startActivityForResult(intent, requestCode);
	}

	public void openCamera(Integer function) {
		startForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA, function);
	}

	public void openAlbum(Integer function) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startForResult(intent, ALBUM, function);
	}

	public void share(String text, Integer function) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		startForResult(Intent.createChooser(intent, null), SHARE, function);
	}

	public void openUrlInGame(String url) {
		webView = new Cocos2dxWebView(activity);
		webView.loadUrl(url);
		// Replaces the game's view; onBackPressed finds out whether the page is still shown from
		// whether it has a parent.
		activity.setContentView(webView);
	}

	/** False while the in-game page is shown, and then it goes back to the game. */
	public boolean onBackPressed() {
		if (webView != null && webView.getParent() != null) {
			Utils.comeBackToGame(null, null);
			return false;
		}
		return true;
	}

	public void openFacebook(Integer function) {
		CallBack callBack = new CallBack(function) {
			public void loginOK(Session session) {
				callLua(cid, session.getAccessToken());
			}
		};
		// The session from openActiveSession goes straight to loginOK, which sends its access
		// token to Lua.
		callBack.loginOK(Session.openActiveSession(FacebookAppId));
	}

	/** Runs the SDK function that data names with the Lua function. */
	public void doFunction(String data, Integer function) {
		switch (data) {
		case "openFacebook":
			openFacebook(function);
			break;
		case "rePay":
			rePay(data, function);
			break;
		case "openCamera":
			openCamera(function);
			break;
		case "openAlbum":
			openAlbum(function);
			break;
		default:
			callLua(function, ERROR);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Removing the entry means each function is called at most once, and results for codes not
		// started here are ignored.
		Integer function = resultFunctions.remove(requestCode);
		if (function == null) {
			return;
		}
		// Stays the error payload when the user cancels or reading or saving the image throws
		// IOException.
		String info = ERROR;
		if (resultCode == Activity.RESULT_OK) {
			try {
				if (requestCode == SHARE) {
					info = "{\"errorcode\":0}";
				} else {
					// The camera returns a small bitmap in the "data" extra, while the album
					// returns a content URI that readImage decodes.
					info = savePhoto(requestCode == CAMERA ? (Bitmap) data.getExtras().get("data") : readImage(data));
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		callLua(function, info);
	}

	private Bitmap readImage(Intent data) throws IOException {
		try (InputStream in = activity.getContentResolver().openInputStream(data.getData())) {
			return BitmapFactory.decodeStream(in);
		}
	}

	/** Writes the photo as a 121x121 PNG in the app's files folder; returns the payload for Lua. */
	private String savePhoto(Bitmap photo) throws IOException {
		// The name is fixed, so each new photo overwrites the last one.
		File file = new File(activity.getFilesDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Scales to 121x121 whatever the source's aspect ratio; when compress returns false,
			// the IOException makes the caller send the error payload.
			if (!Bitmap.createScaledBitmap(photo, 121, 121, true).compress(Bitmap.CompressFormat.PNG, 100, out)) {
				throw new IOException("photo not written: " + file);
			}
		}
		JsonObject info = new JsonObject();
		info.addProperty("errorcode", 0);
		// The result looks like {"errorcode":0,"filename":"<files dir>/photo.png"}.
		info.addProperty("filename", file.getPath());
		return info.toString();
	}
}
