/*
 * Plays the engine's part under Robolectric: it installs the signing certificate, starts
 * AppActivity, then runs each SDKHelper call listed in the calls property and prints the result.
 * Calls are separated by semicolons and words by spaces. The first word names a public static
 * method and the rest are its arguments.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;

// Does the engine's part: starts AppActivity, then calls SDKHelper by name as the game's JavaScript does.
// mvn -q test -Dtest=GameHost -Dcalls="getChannelName;playAd video;AppsflyerPayEvent USD 0.99"
@RunWith(RobolectricTestRunner.class)
public class GameHost {
    // the app's signing certificate, as the package installer gives it
    static void installCertificate() throws Exception {
        // Read from the test resources; the package manager then reports these bytes as the app's
        // signature.
        byte[] der = GameHost.class.getResourceAsStream("/cert.der").readAllBytes();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("org.cocos2dx.javascript").signatures = new Signature[]{new Signature(der)};
    }

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        installCertificate();
        Robolectric.buildActivity(AppActivity.class).setup();
        // With no calls, the single empty word matches no method, so nothing runs.
        for (String call : System.getProperty("calls", "").split(";")) {
            String[] words = call.trim().split(" +");
            for (Method method : SDKHelper.class.getMethods()) {
                // Every method with that name and argument count runs, overloads included.
                if (method.getName().equals(words[0]) && method.getParameterCount() == words.length - 1) {
                    Object[] args = new Object[words.length - 1];
                    for (int i = 0; i < args.length; i++) {
                        Class<?> type = method.getParameterTypes()[i];
                        // boolean and Number parameters are parsed from the word, so 0.99 becomes
                        // Double 0.99; every other type gets the word as a String.
                        args[i] = type == boolean.class ? Boolean.valueOf(words[i + 1])
                                : type == Number.class ? (Object) Double.valueOf(words[i + 1]) : words[i + 1];
                    }
                    Object result = method.invoke(null, args);
                    // Runs the messages the call posted, so their effects happen before the result
                    // is printed.
                    shadowOf(Looper.getMainLooper()).idle();
                    System.out.println(call.trim() + " -> " + result);
                }
            }
        }
    }
}
