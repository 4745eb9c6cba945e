// Stand-in for Cockroach (com.wanjian.cockroach): an uncaught exception on a background thread goes to
// the installed handler instead of ending the process. The main looper is left alone: a main-thread
// exception still goes to the handler that was there before.
package com.wanjian.cockroach;

import android.os.Looper;

public final class Cockroach {

    public interface ExceptionHandler {
        void handlerException(Thread thread, Throwable throwable);
    }

    public static synchronized void install(ExceptionHandler handler) {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        if (previous instanceof Catcher) {
            previous = ((Catcher) previous).previous;
        }
        Thread.setDefaultUncaughtExceptionHandler(new Catcher(handler, previous));
    }

    private static final class Catcher implements Thread.UncaughtExceptionHandler {
        final ExceptionHandler handler;
        final Thread.UncaughtExceptionHandler previous;

        Catcher(ExceptionHandler handler, Thread.UncaughtExceptionHandler previous) {
            this.handler = handler;
            this.previous = previous;
        }

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            if (t != Looper.getMainLooper().getThread()) {
                handler.handlerException(t, e);
            } else if (previous != null) {
                previous.uncaughtException(t, e);
            } else {
                System.err.print("Exception in thread \"" + t.getName() + "\" ");
                e.printStackTrace();
            }
        }
    }
}
