/*
 * Plays a vibration pattern of alternating off and on durations; repeat is the index to loop from,
 * or -1 to play it once.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

public class VibratorUtil {
    private final Vibrator mVibrator;

    public VibratorUtil(Activity activity) {
        mVibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void startVibratorForRepeat(long[] pattern, int repeat) {
        mVibrator.vibrate(pattern, repeat);
    }
}
