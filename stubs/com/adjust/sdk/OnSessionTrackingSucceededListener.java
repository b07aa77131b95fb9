// Stand-in for the Adjust attribution SDK's listener (see Adjust).
package com.adjust.sdk;

public interface OnSessionTrackingSucceededListener {
    void onSessionTrackingSucceeded(AdjustSessionSuccess session);
}
