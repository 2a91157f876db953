/*
 * Records 8 kHz mono 16-bit microphone audio and reports a loudness value to a Lua function until
 * isRun is cleared. startMic starts recording, stores the callback handle and spawns a thread that
 * sleeps 8 ms, reads one buffer, squares and sums its bytes, and passes the sum as a string to Lua
 * under the JNI lock. Once the loop exits, the Lua function is released and recording stops.
 */
package org.cocos2dx.lib2;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class Cocos2dxMic {
    private static int SAMPLE_RATE_IN_HZ = 8000;
    /**
     * The platform minimum for these settings, used both as the recorder buffer and as each read's
     * byte count.
     */
    private int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ,
                AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT); 
    
    private AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE_IN_HZ,
                AudioFormat.CHANNEL_CONFIGURATION_MONO,AudioFormat.ENCODING_PCM_16BIT, bufferSize );  
    /**
     * Volatile so the worker thread sees a false written by another thread and leaves its loop.
     */
    public volatile boolean isRun = false;
    public static int callBack = 0;
	public void startMic(int functions)
	{
		audioRecord.startRecording();
		callBack = functions;
		isRun = true;
		new Thread() {  
            @Override  
            public void run() {  
			        byte[] bytes_pkg = new byte[Cocos2dxMic.this.bufferSize]; // 会变化的 bytes_pkg
			        System.currentTimeMillis();
			        while(Cocos2dxMic.this.isRun) {
			            try {
	                        sleep(8);
	                    } catch (InterruptedException e) {
	                        e.printStackTrace();
	                    }
			            int read = Cocos2dxMic.this.audioRecord.read(bytes_pkg, 0, Cocos2dxMic.this.bufferSize);
			            // sum of squared sample bytes, reported to Lua as the current level
			            int v1 = 0; 
					      // A negative read, an error code, skips the loop and reports 0.
					      for (int i = 0; i < read; i++) { 
					          v1 += bytes_pkg[i] * bytes_pkg[i]; 
					      }
					synchronized(Cocos2dxActivity.jniLock) {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(functions, String.valueOf(v1));
					}
				}
				Cocos2dxLuaJavaBridge.releaseLuaFunction(functions);
				Cocos2dxMic.this.audioRecord.stop();
			}  
        }.start();  
        
	}
	
	
}
