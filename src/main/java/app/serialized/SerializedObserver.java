/*
 * Wraps a downstream Observer so that its onNext, onError and onComplete calls never overlap when
 * they are issued from several threads. The first caller to claim the emitting flag delivers
 * directly; callers that arrive meanwhile append their signal to a shared AppendOnlyBuffer and
 * return. The emitting thread then drains that buffer until it finds it empty or reaches a
 * terminal signal. The done flag stops new signals after termination, and dispose is forwarded to
 * the upstream given in onSubscribe.
 */
package app.serialized;

import reactive.Observer;

import disposable.Disposable;

import helper.ObjectHelper;

import collection.AppendOnlyBuffer;

import rx.support.RxPlugins;

import notification.NotificationLite;

public final class SerializedObserver<T> implements Observer<T>, Disposable {
    public final Observer<? super T> downstream;

    /**
     * Set once by onSubscribe; dispose and the null-value path both rely on it being set.
     */
    public Disposable upstream;

    /**
     * emitting and queue are read and written only while holding this object's monitor.
     */
    public boolean emitting;
    public AppendOnlyBuffer queue;

    /**
     * Volatile so the unlocked early checks see termination; every path checks again under the
     * lock before acting.
     */
    public volatile boolean done;

    public SerializedObserver(Observer<? super T> downstream) {
        this.downstream = downstream;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Only when ObjectHelper.validate accepts d is it kept, and downstream gets this wrapper,
        // so its dispose calls come through dispose below.
        if (ObjectHelper.validate(this.upstream, d)) {
            this.upstream = d;
            downstream.onSubscribe(this);
        }
    }

    @Override
    public void onNext(T t) {
        if (done) {
            return;
        }
        // A null value cancels the upstream and is turned into an error instead of reaching
        // downstream.
        if (t == null) {
            upstream.dispose();
            onError(new NullPointerException("onNext called with null. Null values are generally not allowed in 2.x operators and sources."));
            return;
        }
        AppendOnlyBuffer q;
        synchronized (this) {
            if (done) {
                return;
            }
            // Another thread is delivering, so the value is buffered for that thread and this call
            // returns at once.
            if (emitting) {
                q = queue;
                if (q == null) {
                    q = new AppendOnlyBuffer<T>(4, 5);
                    queue = q;
                }
                q.add(t);
                return;
            }
            emitting = true;
        }
        downstream.onNext(t);

        // Deliver what other threads queued meanwhile; stop after a terminal event.
        boolean terminated;
        // Each pass takes the whole buffer under the lock and delivers it outside the lock;
        // emitting is cleared in the same locked step that finds no buffer, so a value added
        // afterwards finds emitting false and delivers it itself rather than being left behind.
        do {
            synchronized (this) {
                q = queue;
                if (q == null) {
                    emitting = false;
                    return;
                }
                queue = null;
            }
            terminated = false;
            Observer<? super T> observer = downstream;
            Object[] array = (Object[]) q.head;
            int capacity = q.capacity;
            drain:
            while (array != null) {
                for (int index = 0; index < capacity; index++) {
                    Object o = array[index];
                    // A null slot marks the end of the filled part of this segment.
                    if (o == null) {
                        break;
                    }
                    if (o == NotificationLite.COMPLETE) {
                        observer.onComplete();
                        terminated = true;
                        break drain;
                    } else if (o instanceof NotificationLite.ErrorNotification) {
                        observer.onError(((NotificationLite.ErrorNotification) o).error);
                        terminated = true;
                        break drain;
                    } else if (o instanceof NotificationLite.DisposableNotification) {
                        observer.onSubscribe(null);
                    } else {
                        observer.onNext((T) o);
                    }
                }
                // The last slot links to the next array
                array = (Object[]) array[capacity];
            }
        } while (!terminated);
    }

    @Override
    public void onError(Throwable t) {
        // A second terminal event never goes downstream; it is handed to RxPlugins.reportError.
        if (done) {
            RxPlugins.reportError(t);
            return;
        }
        boolean reportError;
        synchronized (this) {
            if (done) {
                reportError = true;
            } else {
                if (emitting) {
                    done = true;
                    AppendOnlyBuffer q = queue;
                    if (q == null) {
                        q = new AppendOnlyBuffer<Object>(4, 5);
                        queue = q;
                    }
                    // The error goes into the first slot so the emitting thread delivers it first
                    Object error = new NotificationLite.ErrorNotification(t);
                    ((Object[]) q.head)[0] = error;
                    return;
                }
                // Setting emitting as well keeps any later caller from starting its own delivery
                // while the error is sent.
                done = true;
                emitting = true;
                reportError = false;
            }
        }
        if (reportError) {
            RxPlugins.reportError(t);
        } else {
            downstream.onError(t);
        }
    }

    @Override
    public void onComplete() {
        if (done) {
            return;
        }
        synchronized (this) {
            if (done) {
                return;
            }
            // While another thread emits, completion is queued after its pending values, and that
            // thread's drain delivers it and stops there.
            if (emitting) {
                AppendOnlyBuffer q = queue;
                if (q == null) {
                    q = new AppendOnlyBuffer<Object>(4, 5);
                    queue = q;
                }
                q.add(NotificationLite.COMPLETE);
                return;
            }
            done = true;
            emitting = true;
        }

        downstream.onComplete();
    }

    @Override
    public void dispose() {
        // Forwards straight to the upstream, so it must not be called before onSubscribe.
        upstream.dispose();
    }
}
