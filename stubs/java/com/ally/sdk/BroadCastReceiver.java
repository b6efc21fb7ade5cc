// Plain stand-in for the host service "ally" ad SDK: its receiver base class, a plain
// BroadcastReceiver.
package com.ally.sdk;

import android.content.BroadcastReceiver;

public abstract class BroadCastReceiver extends BroadcastReceiver {
}
