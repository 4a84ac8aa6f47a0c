package com.brivenia.appypie.exoplayer;

import android.app.Activity;
import android.util.Log;

/**
 * Logs an uncaught exception with the name of the screen that installed this handler, then hands
 * it on to the handler that was in place before.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

  private final String screen;
  private final Thread.UncaughtExceptionHandler previous;

  public ExceptionHandler(Activity activity) {
    screen = activity.getClass().getSimpleName();
    Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
    // Each launch of the screen installs a new one: hand on past the ones it replaces.
    while (current instanceof ExceptionHandler) {
      current = ((ExceptionHandler) current).previous;
    }
    previous = current;
  }

  @Override
  public void uncaughtException(Thread thread, Throwable throwable) {
    Log.e("ExceptionHandler", "Crash in " + screen + " on thread " + thread.getName(), throwable);
    if (previous != null) {
      previous.uncaughtException(thread, throwable);
    }
  }
}
