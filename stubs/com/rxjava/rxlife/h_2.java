package com.rxjava.rxlife;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

/**
 * Stand-in, under the names the app calls, for the lifecycle binding library (not served here):
 * ties a result to a LifecycleOwner and the main thread.
 */
public class h_2 {
    private final LifecycleOwner owner;

    private h_2(LifecycleOwner owner) {
        this.owner = owner;
    }

    public static h_2 c(LifecycleOwner owner) {
        return new h_2(owner);
    }

    /**
     * Runs the action on the main thread, unless the owner is destroyed by then.
     */
    public void post(Runnable action) {
        f.a.n.a.b.b.b().execute(() -> {
            if (owner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
                action.run();
            }
        });
    }
}
