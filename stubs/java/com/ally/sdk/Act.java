// Plain stand-in for the host service "ally" ad SDK: shows no ads.
package com.ally.sdk;

import android.app.Activity;

public class Act {

    private Act() {
    }

    public static void onResume(Activity activity) {
    }
}
