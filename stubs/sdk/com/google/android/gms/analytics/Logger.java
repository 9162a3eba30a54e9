// Stand-in for Google Analytics v4's com.google.android.gms.analytics.Logger (play-services-analytics).
package com.google.android.gms.analytics;

/**
 * The level set here filters no logging.
 */
public class Logger {

    private int logLevel = LogLevel.WARNING;

    public void setLogLevel(int level) {
        logLevel = level;
    }

    public interface LogLevel {
        int VERBOSE = 0;
        int INFO = 1;
        int WARNING = 2;
        int ERROR = 3;
    }
}
