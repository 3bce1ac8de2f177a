/*
 * Returns the system ANDROID_ID when it is non-empty, otherwise a random UUID made once and kept
 * in private preferences.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceIdUtils {
    // ANDROID_ID，没有时用保存的随机 UUID
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences preferences = context.getSharedPreferences("device", Context.MODE_PRIVATE);
        id = preferences.getString("uuid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // commit writes synchronously, so the stored UUID is the value every later call
            // returns.
            preferences.edit().putString("uuid", id).commit();
        }
        return id;
    }
}
