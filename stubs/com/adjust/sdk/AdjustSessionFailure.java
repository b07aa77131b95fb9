// Stand-in for the Adjust attribution SDK's failed session answer (see Adjust).
package com.adjust.sdk;

public class AdjustSessionFailure {
    public String message;
    public String timestamp;
    public boolean willRetry;
    public String adid;
}
