/*
 * Runs the subclass's call() on a shared cached thread pool and delivers the outcome on the main
 * thread through a Handler bound to the main Looper. A normal return goes to onSuccess, and an
 * exception from call() or from onSuccess goes to onException, both on the main thread. Each
 * execute() submits a new run, so calling it twice runs call() twice.
 */
package com.garneno.logistics.qsy.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 在后台线程执行 call()，结果在主线程回调
 */
public abstract class SafeAsyncTask<ResultT> implements Callable<ResultT> {

    /**
     * Static, so every task instance shares one pool, which creates threads as needed and reuses
     * idle ones.
     */
    private static final Executor EXECUTOR = Executors.newCachedThreadPool();

    /**
     * Bound to the main Looper no matter which thread constructs the task.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void execute() {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final ResultT result = call();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // An exception thrown by onSuccess is sent to onException here, still
                            // on the main thread.
                            try {
                                onSuccess(result);
                            } catch (Exception e) {
                                onException(e);
                            }
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onException(e);
                        }
                    });
                }
            }
        });
    }

    protected void onSuccess(ResultT t) throws Exception {
    }

    /**
     * The default handling only prints the stack trace.
     */
    protected void onException(Exception e) throws RuntimeException {
        e.printStackTrace();
    }
}
