/*
 * reset makes a handler the root logger's only handler, so records reach it from any logger that
 * keeps default parent handling. publish turns each loggable record into one android.util.Log
 * line: a tag from the logger name, the message plus any stack trace, and a mapped priority.
 */
package com.fenvenor.spadesonline.util;

import android.util.Log;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Sends java.util.logging records (the socket.io client logs through it) to Android's log.
 */
public class AndroidLoggingHandler extends Handler {

    private static final int MAX_TAG_LENGTH = 23;

    /**
     * Makes the given handler the only handler of the root logger.
     */
    public static void reset(Handler rootHandler) {
        Logger rootLogger = LogManager.getLogManager().getLogger("");
        for (Handler handler : rootLogger.getHandlers())
            rootLogger.removeHandler(handler);
        rootLogger.addHandler(rootHandler);
    }

    @Override
    public void publish(LogRecord record) {
        if (!isLoggable(record))
            return;
        String name = record.getLoggerName() == null ? "null" : record.getLoggerName();
        // A longer name keeps only its last 23 characters, the end of a dotted name: a
        // 30-character name keeps characters 7 to 29.
        String tag = name.length() > MAX_TAG_LENGTH ? name.substring(name.length() - MAX_TAG_LENGTH) : name;
        String message = record.getMessage();
        if (record.getThrown() != null)
            message += "\n" + Log.getStackTraceString(record.getThrown());
        Log.println(getAndroidLevel(record.getLevel()), tag, message);
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }

    /**
     * Thresholds by level value: SEVERE (1000) gives ERROR, WARNING (900) gives WARN, INFO (800)
     * gives INFO, and CONFIG, FINE and lower give DEBUG.
     */
    private static int getAndroidLevel(Level level) {
        int value = level.intValue();
        if (value >= Level.SEVERE.intValue())
            return Log.ERROR;
        if (value >= Level.WARNING.intValue())
            return Log.WARN;
        if (value >= Level.INFO.intValue())
            return Log.INFO;
        return Log.DEBUG;
    }
}
