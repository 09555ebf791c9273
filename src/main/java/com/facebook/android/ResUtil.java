package com.facebook.android;

import android.content.res.Resources;

import com.unity3d.player.UnityPlayer;

class ResUtil {
    private static Resources _resources = UnityPlayer.currentActivity.getResources();
    
    static int getResId( String name, String type ) {
        if( _resources != null )
            return _resources.getIdentifier( name, type, UnityPlayer.currentActivity.getPackageName() );
        else
            return 0;
    }
    
    static int[] getResIds( String name, String type  ) {
        if( _resources != null ) {
        	int arrayId = _resources.getIdentifier( name, type, UnityPlayer.currentActivity.getPackageName() );
        	return _resources.getIntArray(arrayId);
        }
        else
        	return null;
    }
}
