// Stand-in for the Adjust attribution SDK's log levels (see Adjust).
package com.adjust.sdk;

/**
 * Only VERBOSE; the real enum has more levels.
 */
public enum LogLevel {
    VERBOSE
}
