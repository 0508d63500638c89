// Stand-in for Google Play services' com.google.android.gms.common.api.PendingResult,
// written for this project because Play services can't be had here.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

/**
 * A result that is worked out once, on first demand, by produce(). await() works it out on the
 * calling thread (and may block, e.g. for a geocoder lookup); setResultCallback works it out on
 * the calling thread too and posts onResult to the main thread.
 */
public abstract class PendingResult<R extends Result> {

    private R result;
    private boolean produced;

    protected PendingResult() {
    }

    /** Works out the result; called at most once. */
    protected abstract R produce();

    public final synchronized R await() {
        if (!produced) {
            result = produce();
            produced = true;
        }
        return result;
    }

    /** The result is worked out in place, so the timeout is not needed. */
    public final R await(long time, TimeUnit unit) {
        // The timeout is ignored, while Play services would give up after it.
        return await();
    }

    public final void setResultCallback(final ResultCallback<? super R> callback) {
        final R value = await();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(value);
            }
        });
    }

    /** A PendingResult already holding the given result. */
    public static <R extends Result> PendingResult<R> of(final R value) {
        return new PendingResult<R>() {
            @Override
            protected R produce() {
                return value;
            }
        };
    }
}
