/*
 * Hands a phone number to the system dialer without placing the call.
 */
package com.cymeno.policeaffair.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AppUtil {

    /**
     * Opens the dialer with the number filled in.
     */
    public static void dial(Context context, String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        // Starting an activity from a non-activity context, such as the application context, needs
        // NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
