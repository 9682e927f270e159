/*
 * Static pass-throughs to platform calls: building a notification channel, and checking or
 * requesting runtime permissions on an activity. Each method hands its arguments on unchanged and
 * returns the platform's answer, and the class keeps no state.
 */
package com.lanrevik.absoluteguitar;

import android.app.NotificationChannel;

import androidx.fragment.app.FragmentActivity;

public final class NewerApiCalls {
    /**
     * The NotificationChannel constructor exists only from Android API 26, so reaching this on an
     * older device fails.
     */
    public static NotificationChannel newNotificationChannel(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }

    public static int checkSelfPermission(Activity_Guitar_Simulator activity, String permission) {
        return activity.checkSelfPermission(permission);
    }

    public static void noOp() {
    }

    public static void requestPermissions(Activity_Guitar_Simulator activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    /**
     * Java picks between the two checkSelfPermission overloads by the argument's static type at
     * compile time.
     */
    public static int checkSelfPermission(FragmentActivity activity, String permission) {
        return activity.checkSelfPermission(permission);
    }
}
