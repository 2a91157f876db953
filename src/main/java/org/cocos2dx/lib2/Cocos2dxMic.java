/*
 * Records 8 kHz mono 16-bit microphone audio on a worker thread and passes a loudness figure to a
 * Lua callback after each read. The loop runs until isRun is cleared, then releases the Lua
 * function and stops the recorder.
 */
package org.cocos2dx.lib2;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class Cocos2dxMic {
    private static int SAMPLE_RATE_IN_HZ = 8000;
    private int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ,
                AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT); 
    
    private AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE_IN_HZ,
                AudioFormat.CHANNEL_CONFIGURATION_MONO,AudioFormat.ENCODING_PCM_16BIT, bufferSize );  
    /**
     * Clearing it ends the worker loop; volatile so the worker thread sees the change.
     */
    public volatile boolean isRun = false;
    public static int callBack = 0;
	public void startMic(int function)
	{
		audioRecord.startRecording();
		callBack = function;
		isRun = true;
		new Thread() {  
            @Override  
            public void run() {  
			        byte[] buffer = new byte[bufferSize];
			        while(isRun) {
			            try {
	                        sleep(8);
	                    } catch (InterruptedException e) {
	                        e.printStackTrace();
	                    }
			            // A negative error code skips the sum, so 0 is reported.
			            int read = audioRecord.read(buffer, 0, bufferSize);
			            // sum of squared sample bytes, reported to Lua as the current level
			            int level = 0; 
					      // Squares raw bytes, not 16-bit samples: bytes -2 and 3 give 4 + 9 = 13.
					      for (int i = 0; i < read; i++) { 
					          level += buffer[i] * buffer[i]; 
					      }
					// Holding this lock keeps the Lua call from overlapping other code that holds
					// the same lock.
					synchronized(Cocos2dxActivity.jniLock) {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(function, String.valueOf(level));
					}
				}
				Cocos2dxLuaJavaBridge.releaseLuaFunction(function);
				audioRecord.stop();
			}  
        }.start();  
        
	}
	
	
}
