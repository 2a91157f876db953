/*
 * Static and instance helpers for a Cocos2d-x Android game, mostly shaped as bridge entry points
 * taking a string payload and an Integer callback handle. Some act directly on the shared
 * Cocos2dxActivity instance, for the vibrator, browser, Android ID and content view. Others build
 * a Message whose arg1 selects a FatherSDK action and whose arg2 carries the callback handle, then
 * post it to FatherSDK.handler so the handler can answer later. Values returned straight to Lua go
 * through Cocos2dxLuaJavaBridge while holding Cocos2dxActivity.jniLock.
 */
package com.prinorex.carsino.star.pub;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prinorex.carsino.star.sdk.FatherSDK;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class Utils {
	public void callTest(final String data){
		System.out.println(data);
	}
		
	public void startMic(String data,Integer function){
		Cocos2dxActivity.mCocos2dxMic.startMic(function);
	}
	public void setVibrator(String data,Integer function){
		System.out.println("setVibrator");
        Vibrator vib = (Vibrator)Cocos2dxActivity.instance.getSystemService(Context.VIBRATOR_SERVICE);
        // Pattern {10,4000} waits 10 ms and then vibrates for 4000 ms; a repeat index of -1 plays
        // it once.
        vib.vibrate( new long[]{10,4000}, -1);
	}
	
	public void openUrl(String data,Integer function) {
		System.out.println("打开网页="+data);
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);    
		// data must be a complete URI, because ACTION_VIEW picks an app that can handle it.
		Uri content_url = Uri.parse(data);
		intent.setData(content_url);  
		Cocos2dxActivity.instance.startActivity(intent);
	}
	public void openExit(String data,Integer function){
		// 3: exit dialog message
		Cocos2dxActivity.mHandler.sendEmptyMessage(3);

	}
	public void stopMic(Object[] args) {
		// Only clears the mic object's isRun flag and makes no stop call.
		Cocos2dxActivity.mCocos2dxMic.isRun = false;
	}
	public void getAndroidID(String data,Integer function) {
		String udid = Settings.Secure.getString(Cocos2dxActivity.instance.getContentResolver(), Settings.Secure.ANDROID_ID); 
		// Settings.Secure.getString can return null, so the fallback guarantees the Lua callback
		// always receives a string.
		if(udid == null){
			udid = "UNKNOWN";
		}
		System.out.println("AndroidID="+udid);
		// The same lock guards the callback in getConfig, so these Lua calls never run at the same
		// time.
		synchronized(Cocos2dxActivity.jniLock) {
			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(function,udid);
		}
		
	}
	//是否能退出
	public boolean canback(){
		return FatherSDK.instance.onBackPressed();
	}
	/**
	 * 分享
	 * @param data
	 * @param function
	 */
	public void share(String data,Integer function){
		// Posting to the handler moves the work off the calling thread; the share text travels in
		// obj.
		Message msg = new Message();
		msg.arg1 = FatherSDK.SHARE;
		msg.arg2 = function;
		msg.obj = data;
		FatherSDK.handler.sendMessage(msg);
	}
	/**
	 * 打开相机
	 * @param data
	 * @param function
	 */
	public void getCameraImage(String data,Integer function) {
		System.out.println("打开相机");
		Message msg = new Message();
		msg.arg1 = FatherSDK.CAMERA;
		msg.arg2 = function;
		// Only the action code and callback handle are sent, with no payload.
		FatherSDK.handler.sendMessage(msg);
	}
	
	public static boolean isInArea(int x, int y, int ax, int ay, int aw, int ah){
		// All comparisons are strict, so edges are outside: with ax=10 and aw=20, only x from 11
		// to 29 passes.
		return x > ax && x < ax + aw && y > ay && y < ay + ah;
	}
	public static void getConfig(String data,Integer function){
		Gson gson = new Gson();
		// The SDK's cfg object is serialized to a JSON string and handed to the callback.
		String config = gson.toJson(FatherSDK.instance.cfg);
		synchronized(Cocos2dxActivity.jniLock) {
			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(function,config);
		}
	}
	/**
	 * sdk功能
	 * @param data
	 * @param function
	 */
	public static void doSDKFunction(String data,Integer function){
		FatherSDK.instance.doFunction(data,function);
	}
	/**
	 * sdk 支付
	 * @param data
	 * @param function
	 */
	public static void pay(String data,Integer function){
		Message msg = new Message();
		msg.arg1 = FatherSDK.PAY;
		msg.arg2 = function;
		JsonParser jp = new JsonParser();
		// data must be JSON object text, because the cast throws for any other JSON value before
		// any message is sent.
		msg.obj = (JsonObject)jp.parse(data);
		FatherSDK.handler.sendMessage(msg);
		
	}
	/**
	 * 补购
	 * @param data
	 * @param function
	 */
	public static void rePay(String data,Integer function){
		FatherSDK.instance.rePay(data,function);
		
	}
	/**
	 * 打开facebook
	 * @param data
	 * @param function
	 */
	public static void openFacebook(String data,Integer function){
		System.out.println("Utils.openFacebook()");
		FatherSDK.instance.openFacebook(function);
	}
	/**
	 * 游戏内打开网址
	 * @param data
	 * @param function
	 */
	public static void openUrlInGame(String data,Integer function){
		Message msg = new Message();
		msg.arg1 = FatherSDK.URL_IN_GAME;
		msg.arg2 = function;
		msg.obj = data;
		FatherSDK.handler.sendMessage(msg);
		
	}
	
	
	
	/**
	 * 游戏内返回游戏
	 */
	public static void comeBackToGame(String data,Integer function){
		// Makes the activity's frame layout the content view again, replacing whatever view is
		// currently shown.
		Cocos2dxActivity.instance.setContentView(Cocos2dxActivity.instance.getFrameLayout());
	}
	public void getCameraImageFormAlbum(String data,Integer function) {
		System.out.println("打开相册");
		Message msg = new Message();
		msg.arg1 = FatherSDK.ALBUM;
		msg.arg2 = function;
		FatherSDK.handler.sendMessage(msg);
	}
	public static long getmem_UNUSED(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		// Converts bytes to MiB by integer division: 2147483648 bytes gives 2048.
		return mi.availMem / 1024 / 1024;
	}

	/**
	 * 获得系统总内存
	 * @return
	 */
	public static long getmem_TOLAL() {
		String path = "/proc/meminfo";
		String content = null;
		BufferedReader br = null;
		try {
			// Reads only the first line of /proc/meminfo through an 8-character buffer.
			br = new BufferedReader(new FileReader(path), 8);
			content = br.readLine();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		int begin = content.indexOf(':');
		int end = content.indexOf('k');
		// For "MemTotal:  3809036 kB", the text between ':' and the first 'k' trims to "3809036".
		content = content.substring(begin + 1, end).trim();
		// The result is in kilobytes, unlike getmem_UNUSED, which returns MiB.
		return Integer.parseInt(content);
	}
}
