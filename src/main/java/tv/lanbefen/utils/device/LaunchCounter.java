/*
 * Keeps a persistent launch count under the key launchTimes in the app's private SharedPreferences
 * file, which is named after the package. A launch must call isFirstLaunch before incrementing,
 * because the count stays 0 until the first increment. Clearing removes the key, so the next
 * increment starts again at 1.
 */
package tv.lanbefen.utils.device;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 启动计数器
 */
public class LaunchCounter {
    public static int getLaunchTimes(Context context){
    	return getPrefs(context).getInt("launchTimes", 0);
    }
    
    public static boolean isFirstLaunch(Context context){
    	return getLaunchTimes(context)<1;
    }
    
    public static void incrementLaunchTimes(Context context){
    	SharedPreferences mSP = getPrefs(context);
    	SharedPreferences.Editor mEditor = mSP.edit();
    	if( mSP.contains("launchTimes")){
    		mEditor.putInt("launchTimes", mSP.getInt("launchTimes", 0)+1);
    	}else{
    		mEditor.putInt("launchTimes", 1);
    	}
    	// commit writes synchronously, so a read right after this sees the new count.
    	mEditor.commit();
    }
    
    public static SharedPreferences getPrefs(Context context){
    	return context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE);
    }
    
    public static void clearLaunchTimes(Context context){
    	if(getPrefs(context).contains("launchTimes")){
    		SharedPreferences mSP = getPrefs(context);
        	SharedPreferences.Editor mEditor = mSP.edit();
        	mEditor.remove("launchTimes");
        	mEditor.commit();
    	}
    }
}
