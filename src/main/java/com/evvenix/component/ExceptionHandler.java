/*
 * Singleton that routes caught throwables through a reporting step and an optional callback, with
 * a fallback for OutOfMemoryError. init must run first, because reporting is skipped while no
 * context is stored; handle then reports, asks the callback, and runs the memory fallback only for
 * an OutOfMemoryError the callback did not handle.
 */
package com.evvenix.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.evvenix.component.utils.CrashFilter;
import com.evvenix.component.utils.DebugUtils;

public class ExceptionHandler {

  private static final String TAG = "ExceptionManager";
  private volatile Context context;

  private volatile ExceptionCallback callback;

  public void init(Context context) {
    if (context == null) {
      return;
    }
    // Double-checked locking on the volatile field: only the first non-null context is kept,
    // stored as its application context, and later calls change nothing.
    if (this.context == null) {
      synchronized (this) {
        if (this.context == null) {
          this.context = context.getApplicationContext();
        }
      }
    }
  }

  public void handle(Throwable throwable) {
    if (throwable == null) {
      return;
    }
    // Reporting runs before the callback, whatever the callback later returns.
    reportError(throwable);
    boolean handled = false;
    ExceptionCallback callback = this.callback;
    if (callback != null) {
      handled = callback.isHandled(throwable);
    }
    if (!handled && throwable instanceof OutOfMemoryError) {
      handleOutOfMemory((OutOfMemoryError) throwable);
    }
  }

  public void setCallback(ExceptionCallback callback) {
    this.callback = callback;
  }

  private void handleOutOfMemory(OutOfMemoryError error) {
    Context context = this.context;
    System.gc();
    System.gc();
  }

  private void reportError(Throwable throwable) {
    Context context = this.context;
    if (context == null) {
      return;
    }
    if (!CrashFilter.shouldReport(context, throwable)) {
      return;
    }
    if (DebugUtils.isDebuggable(context)) {
      showToast(context, "OOM occurs!!!");
      return;
    }
  }

  /**
   * Toasts are shown on the main looper; from any other thread the call is posted to a shared
   * main-thread Handler.
   */
  private static void showToast(final Context context, final CharSequence text) {
    if (isMainThread()) {
      Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    } else {
      MainHandlerHolder.MAIN_HANDLER.post(new Runnable() {
        @Override
        public void run() {
          Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        }
      });
    }
  }

  private static boolean isMainThread() {
    Looper mainLooper = Looper.getMainLooper();
    return mainLooper != null && mainLooper.getThread() == Thread.currentThread();
  }

  public static ExceptionHandler getInstance() {
    return ExceptionHandler.InstanceHolder.INSTANCE;
  }

  private ExceptionHandler() {}
  
  /**
   * Holder class, so the Handler is created only when the first toast comes from off the main
   * thread.
   */
  private static class MainHandlerHolder {
    static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
  }

  static final class InstanceHolder {
    static final ExceptionHandler INSTANCE = new ExceptionHandler();
  }

  public interface ExceptionCallback {
    boolean isHandled(Throwable throwable);
  }
}
