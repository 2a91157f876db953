/*
 * Connects the native game code to Android UI and the camera. After onCreate registers this
 * activity with AndroidNDKHelper, the native side calls showAlertDialog or takePhoto with JSON
 * parameters. takePhoto saves the native callback name in a field and launches the camera.
 * onActivityResult then scales the thumbnail, writes it as a PNG and sends a JSON result to that
 * saved name through takePhotoCallback, so takePhoto must run before any result arrives.
 */
package com.selverex.CasinoStar;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.easyndk.classes.AndroidNDKHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class CasinoStar extends Cocos2dxActivity{
	private FrameLayout rootView = null;
	
	
	/**
	 * Finds the content frame through the decor view on the first call and caches it for later
	 * calls.
	 */
	private FrameLayout getRootView(){
		if(null == rootView){
			Window window = this.getWindow();
			View top = window.getDecorView();
			rootView = top.findViewById(android.R.id.content);
		}
		
		return rootView;
	}
    static{
        // Runs once when the class loads, so the native library is present before onCreate
        // registers the receiver.
        System.loadLibrary("game");
    }
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // ! note: get ndk reciever from AndroidNDKHelper class
        AndroidNDKHelper.SetNDKReciever(this);
    }
    
    /**
     * If a key is missing, the stack trace is printed and the dialog still opens, with the unread
     * values left null.
     */
    public void showAlertDialog(JSONObject prms)
    {
    	
    	String title = null;
    	String message = null;
    	try
    	{
    		title = prms.getString("title");
    		message = prms.getString("message");
    	}
    	catch (JSONException jsonexception)
    	{
    		jsonexception.printStackTrace();
    	}
    	showDialog(title,message);
    }
    
    /**
     * Holds the most recent request's target, so every result goes to the callback of the last
     * takePhoto call.
     */
    private String takePhotoCallbackFunction = null;
    public void takePhoto(JSONObject prms)
    {
    	
    	String toBeCalled = null;
    	String menuName = null;
    	try
    	{
    		toBeCalled = prms.getString("to_be_called");
    		// Stored before menuName is read, so the callback target is kept even when "menuName"
    		// is absent.
    		takePhotoCallbackFunction = toBeCalled;
    		menuName = prms.getString("menuName");
    	}
    	catch (JSONException jsonexception)
    	{
    		jsonexception.printStackTrace();
    	}
    	String info = "{\"errorcode\":123}";
    	// Only "camera" starts a capture; any other menu name reports the failure payload at once.
    	if(menuName.equals("camera"))
    	{
	    	if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
	        {
	            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	            // onActivityResult does not check request code 1, so any result returned here is
	            // treated as a photo.
	            startActivityForResult(intent,1);
	        }
	    	else
	    	{
	    		Log.v("TestFile", "SD card is not avaiable/writeable right now.");
	    		takePhotoCallback(info);
	    	}
    	}
    	else takePhotoCallback(info);
    }
    
    protected void onActivityResult(int requestCode, int resultCode,
            Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Stays the failure payload unless PNG compression below returns true.
        String info = "{\"errorcode\":123}";
        if(resultCode == RESULT_OK)
        {
            if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            {
                // scale the captured thumbnail and store it as PNG
                Bundle extras = intent.getExtras();
                Bitmap photo = (Bitmap)extras.get("data");
                final int nFrameWidth = 121;
                final int nFrameHeight = 121;
                // Resizes the camera thumbnail to a fixed 121 by 121 square with filtering,
                // ignoring its aspect ratio.
                Bitmap scaled = Bitmap.createScaledBitmap(photo, nFrameWidth,
                        nFrameHeight, true);
                FileOutputStream fos = null;
                File file = new File("/sdcard/temp_image/");
                // The mkdirs result is unchecked, so a missing directory shows up as
                // FileNotFoundException below.
                file.mkdirs();
                String name = "/sdcard/temp_image/111.png";
                try{
                	fos = new FileOutputStream(name);
                	if(scaled.compress(Bitmap.CompressFormat.PNG, 100, fos))
                		info = "{\"errorcode\":0,\"filename\":\"/sdcard/temp_image/111.png\"}";
                }catch(FileNotFoundException e){
                    e.printStackTrace();
                }finally{
                	// Closing in finally releases the stream even when compression fails.
                	if(null != fos)
                	{
	                    try{
	                        fos.flush();
	                        fos.close();
	                    }catch(IOException e){
	                        e.printStackTrace();
	                    }
                	}
                }    
            }
            takePhotoCallback(info);
        }
        else
        {
    		// Reached when capture is cancelled or fails, and reports the failure payload.
    		Log.v("TestFile", "SD card is not avaiable/writeable right now.");
    		takePhotoCallback(info);
        }
    }
    
    /**
     * If parsing the string fails, payload stays null and is still sent to the stored callback
     * name.
     */
    private void takePhotoCallback(String info)
    {
    	JSONObject payload = null;

        try{
        	payload = new JSONObject(info);
        	System.out.println(payload);
        }catch (JSONException jsonexception){
        	jsonexception.printStackTrace();
        }
        AndroidNDKHelper.SendMessageWithParameters(takePhotoCallbackFunction, payload);
    }
}
