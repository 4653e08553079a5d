/*
 * Stand-in for the SIP core's media library logger (served only by its maker's own repository):
 * writes to android.util.Log.
 */
package org.linphone.mediastream;

public final class Log {
    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }
}
