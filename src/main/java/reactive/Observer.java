/*
 * onSubscribe comes first, so the observer can dispose the stream before any item arrives.
 */
package reactive;

import disposable.Disposable;

/**
 * Receives a stream's subscription, its items and then at most one terminal event.
 */
public interface Observer<T> {
    void onSubscribe(Disposable d);

    void onNext(T t);

    void onError(Throwable e);

    void onComplete();
}
