// Stand-in for the vendor event-reporting SDK's event: a name and its parameters, which the app's
// tracker (tracking.EventTracker) logs locally.
package com.transsion.ga;

import android.os.Bundle;

public class TrackEvent {
    private final String name;
    private final Bundle params;

    public TrackEvent(String name, Bundle params) {
        this.name = name;
        this.params = params;
    }

    public String getName() {
        return name;
    }

    public Bundle getParams() {
        return params;
    }
}
