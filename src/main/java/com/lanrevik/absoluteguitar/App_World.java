/*
 * Application subclass that holds process-wide static state: a SoundManager, an application
 * Context and a lazily created Firebase Remote Config instance. Each is read and written through
 * static getters and setters. The statics stay null until a setter or the config getter fills
 * them, so callers must set them up before reading.
 */
package com.lanrevik.absoluteguitar;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class App_World extends Application
{
    public static SoundManager soundManager;
    public static String server_domain = "203.0.113.10";
    public static SoundManager getSoundManager() {
        return soundManager;
    }
    public static void setSoundManager(SoundManager soundManager) {
        App_World.soundManager = soundManager;
    }

    public static Context globalappcontext;

    public static Context getGlobalAppContext() {
        return globalappcontext;
    }
    public static void setGlobalAppContext(Context globalappcontext) {
        App_World.globalappcontext = globalappcontext;
    }
    public static FirebaseRemoteConfig mFirebaseRemoteConfig;
    public static FirebaseRemoteConfig getmFirebaseRemoteConfig()
    {
        // Builds the instance only on the first call; later calls return the same object without
        // fetching again.
        if(mFirebaseRemoteConfig==null) {
            try {
// Get Remote Config instance.
                mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
// Set the minimum fetch interval.
                FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                        .setMinimumFetchIntervalInSeconds(10).build();
                mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
// Set default Remote Config parameter values, then fetch and activate the remote ones.
                mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
                // Fetch and activation run asynchronously and are not awaited, so values read
                // right after this call may still be the XML defaults.
                mFirebaseRemoteConfig.fetchAndActivate();
            }catch (Exception e){
                // Any exception during setup is only logged, and the instance, possibly only
                // partly configured, is still returned.
                Log.d("remoteconf", "RemoteConfig Appworld: " + e.toString());
            }
        }
        return  mFirebaseRemoteConfig;
    }
}
