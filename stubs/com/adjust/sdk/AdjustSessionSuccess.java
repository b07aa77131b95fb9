// Stand-in for the Adjust attribution SDK's session answer (see Adjust).
package com.adjust.sdk;

/**
 * Only adid; the real class also has message and timestamp.
 */
public class AdjustSessionSuccess {
    public String adid;
}
