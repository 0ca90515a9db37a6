package com.rxjava.rxlife;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableConverter;

/**
 * Stand-in for the RxLife lifecycle binding library (not served here): delivers a stream on the
 * main thread and drops what arrives once the owner is destroyed.
 */
public class RxLife {

    public static <T> ObservableConverter<T, Observable<T>> toMain(LifecycleOwner owner) {
        // Only drops events once the owner is destroyed; RxLife itself disposes the upstream
        // subscription then.
        return upstream -> upstream.observeOn(AndroidSchedulers.mainThread()).materialize()
                .filter(event -> owner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED)
                .dematerialize(event -> event);
    }
}
