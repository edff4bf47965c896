/*
 * Singleton helper for Unity that asks the media scanner to index a photo at a fixed camera-folder
 * path, so the gallery can show it, and then shows a short toast with the given message.
 */
package com.jalvidex.dctool;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.io.File;

public class ToolActivity 
{
		
	static ToolActivity		INSTANCE	= null;
	
	public			ToolActivity(){ INSTANCE = this; }
	public	static	ToolActivity	instance()
	{
		if(INSTANCE == null)
		{
			INSTANCE = new ToolActivity();
		}

		return INSTANCE;
	}
	
	public void savePhoto(String iFileName, final String iMsg) 
	{
		// 通知图库更新    
	    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE); 
	    Uri uri = Uri.fromFile(new File("/sdcard/DCIM/Camera/" + iFileName));
	    intent.setData(uri);
	    UnityPlayer.currentActivity.sendBroadcast(intent);
	    // Toast.show needs a Looper thread, so the toast is posted to the activity's UI thread
	    // instead of running on the caller's thread.
	    UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
			public void run(){
				 Toast.makeText(UnityPlayer.currentActivity, iMsg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
