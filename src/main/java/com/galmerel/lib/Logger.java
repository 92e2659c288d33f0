/*
 * Static logging front end shared by the whole process: info and error messages go to
 * android.util.Log only while debugEnabled is set, and to the LogListener whenever one is
 * registered. Errors are first flattened into one line with their cause chain. With debug and
 * location both on, a second log line adds the caller's location and stack. Errors are then also
 * passed to the ErrorHandler.
 */
package com.galmerel.lib;

import android.util.Log;

import com.galmerel.lib.c.Joiner;

public final class Logger {
    private static String tag = "examplevendor";
    private static boolean debugEnabled;
    private static boolean locationEnabled;
    private static ErrorHandler errorHandler;
    private static LogListener logListener;

    private static String getCallerLocation() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        // Index 4 skips the stack-walk frames and the Logger frames above the caller; a stack with
        // fewer than five frames yields the placeholder.
        final int CALLER = 4;
        String caller = stack.length < CALLER + 1 ? "(unknown caller)" :
                stack[CALLER].getClassName() + "." + stack[CALLER].getMethodName() + ": #" + stack[CALLER].getLineNumber();
        return caller + "\n" + Joiner.join(stack, "\n");
    }

    public static void logInfo(String message) {
        if (Logger.debugEnabled) {
            Log.i(tag, message);
        }
        if (logListener != null) {
            logListener.onLog("I: " + message);
        }
    }

    public static void logError(Throwable exception) {
        Logger.logError(exception, null);
    }

    public static void logError(Throwable exception, String additionalInfo) {
        String message = Logger.describeException(exception);
        if (Logger.debugEnabled) {
            Log.e(tag, message);
        }
        if (Logger.debugEnabled && Logger.locationEnabled) {
            Log.e(tag, "Location: " + getCallerLocation());
        }
        if (Logger.logListener != null) {
            // Given an IOException with message "disk full" and additionalInfo "retry", the
            // listener gets "Error: Exception: class java.io.IOException: disk full: retry".
            Logger.logListener.onLog("Error: " + message + (additionalInfo == null ? "" : ": " + additionalInfo));
        }
        if (Logger.errorHandler != null) {
            // The handler always receives request id 0 from this path.
            errorHandler.onError(exception, 0);
        }
    }

    private static String describeException(Throwable exception) {
        String result = "Exception: " + exception.getClass().toString();
        String message = exception.getMessage();
        result += message == null ? "" : ": " + message;
        while ((exception = exception.getCause()) != null) {
            result += " (cause: " + exception.toString() + ")";
        }
        return result;
    }

    public interface ErrorHandler {
        void onError(Throwable exception, int requestId);
    }

    public interface LogListener {
        void onLog(String message);
    }
}
