package com.lanrevik.absoluteguitar;

import android.app.NotificationChannel;

import androidx.fragment.app.FragmentActivity;

/**
 * Static wrappers for platform calls that exist only on newer API levels: NotificationChannel from
 * 26, and the permission check and request methods from 23.
 */
public final class MyContextWrapper$$ExternalSyntheticApiModelOutline0 {
    public static NotificationChannel m(String str, CharSequence charSequence, int i) {
        return new NotificationChannel(str, charSequence, i);
    }

    public static int m(Activity_Guitar_Simulator activity_Guitar_Simulator, String str) {
        return activity_Guitar_Simulator.checkSelfPermission(str);
    }

    public static void m() {
    }

    public static void m(Activity_Guitar_Simulator activity_Guitar_Simulator, String[] strArr, int i) {
        activity_Guitar_Simulator.requestPermissions(strArr, i);
    }

    public static int m(FragmentActivity fragmentActivity, String str) {
        return fragmentActivity.checkSelfPermission(str);
    }
}
