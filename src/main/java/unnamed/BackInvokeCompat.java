/*
 * Adapts Android's back-invoked callback API for callers that hold the dispatcher and callback as
 * plain Object. It wraps a Kotlin function as a callback and casts the arguments before
 * registering or unregistering, so an argument of the wrong type fails with ClassCastException.
 */
package unnamed;

import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class BackInvokeCompat {

    public static final BackInvokeCompat INSTANCE = new BackInvokeCompat();

    public final OnBackInvokedCallback createCallback(Function0<Unit> function) {
        return new FunctionBackCallback(function, 1);
    }

    public final void registerCallback(Object dispatcher, int priority, Object callback) {
        ((OnBackInvokedDispatcher) dispatcher)
                .registerOnBackInvokedCallback(priority, (OnBackInvokedCallback) callback);
    }

    public final void unregisterCallback(Object dispatcher, Object callback) {
        ((OnBackInvokedDispatcher) dispatcher).unregisterOnBackInvokedCallback((OnBackInvokedCallback) callback);
    }
}
