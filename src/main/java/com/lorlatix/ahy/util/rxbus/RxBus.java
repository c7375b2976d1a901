/*
 * Holds one app-wide event bus created lazily on first use; posted events go to whoever is
 * subscribed at that moment.
 */
package com.lorlatix.ahy.util.rxbus;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * One app-wide event bus. Posting is serialized, so events may be posted from any thread.
 */
public class RxBus {
    /**
     * volatile is needed for the double-checked creation in getInstance to publish a fully built
     * bus.
     */
    private static volatile RxBus rxBus;
    private final Subject<Object, Object> bus;

    private RxBus() {
        bus = new SerializedSubject<Object, Object>(PublishSubject.create());
    }

    public static RxBus getInstance() {
        if (rxBus == null) {
            synchronized (RxBus.class) {
                if (rxBus == null) {
                    rxBus = new RxBus();
                }
            }
        }
        return rxBus;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    /**
     * Returns the PublishSubject itself, so a subscriber receives only events posted after it
     * subscribes.
     */
    public Observable<Object> toObservable() {
        return bus;
    }
}
