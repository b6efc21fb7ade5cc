package com.ss.android.sdk.core.location;

import android.content.Context;
import android.location.Address;

/**
 * Stand-in for the host's location service: the news module would send the user's position and
 * city with its requests. No location service runs here, so no address is ever known.
 */
public class LocationHelper {
    private static final LocationHelper INSTANCE = new LocationHelper();

    public static LocationHelper getInstance(Context context) {
        return INSTANCE;
    }

    /** The last known address; always null here. */
    public Address getAddress() {
        return null;
    }

    /** When the last address was found; 0 as none is. */
    public long getLocationTime() {
        return 0;
    }
}
