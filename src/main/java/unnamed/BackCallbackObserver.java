/*
 * Ties an OnBackPressedCallback's registration with a dispatcher to the events of the given state
 * machine. The constructor subscribes the observer. On ON_START the callback is added to the
 * dispatcher's b collection and a fresh cancellable is stored. ON_STOP cancels that cancellable,
 * and ON_DESTROY runs cancel, which also unsubscribes from the lifecycle and detaches the observer
 * from the callback.
 */
package unnamed;

public final class BackCallbackObserver implements LifecycleEventObserver, Cancellable {

    public final OnBackPressedDispatcher dispatcher;
    public final StateMachine lifecycle;
    public final OnBackPressedCallback callback;
    /**
     * Holds the cancellable made by the latest ON_START; it is null before the first start and
     * after cancel.
     */
    public OnBackPressedCancellable cancellable;

    public BackCallbackObserver(OnBackPressedDispatcher backDispatcher, StateMachine lifecycle, OnBackPressedCallback onBackPressedCallback) {
        // A null callback throws NullPointerException here, before any field is set or the
        // observer is registered.
        onBackPressedCallback.getClass();
        this.dispatcher = backDispatcher;
        this.lifecycle = lifecycle;
        this.callback = onBackPressedCallback;
        // Once registered here, lifecycle events can reach onStateChanged even before the
        // constructor returns.
        lifecycle.addObserver(this);
    }

    @Override
    public final void cancel() {
        this.lifecycle.removeObserver(this);
        this.callback.removeCancellable(this);
        OnBackPressedCancellable cancellable = this.cancellable;
        if (cancellable != null) {
            cancellable.cancel();
        }
        // Cleared so a later ON_STOP or cancel finds nothing left to cancel.
        this.cancellable = null;
    }

    @Override
    public final void onStateChanged(PlayerObserver source, LifecycleEvent event) {
        if (event == LifecycleEvent.ON_START) {
            OnBackPressedCallback backPressedCallback = this.callback;
            backPressedCallback.getClass();
            OnBackPressedDispatcher dispatcher = this.dispatcher;
            dispatcher.b.add(backPressedCallback);
            OnBackPressedCancellable backPressedCancellable = new OnBackPressedCancellable(dispatcher, backPressedCallback);
            backPressedCallback.addCancellable(backPressedCancellable);
            // d runs only after the callback is in b and holds its cancellable.
            dispatcher.d();
            EnabledCallbackReference reference
                    = new EnabledCallbackReference(0, this.dispatcher, OnBackPressedDispatcher.class, "updateEnabledCallbacks", "updateEnabledCallbacks()V", 0, 1);
            backPressedCallback.setEnabledChangedCallback$activity_release(reference);
            // ON_STOP does not null this field, so a later ON_DESTROY calls cancel on the same
            // handle a second time.
            this.cancellable = backPressedCancellable;
        } else {
            if (event == LifecycleEvent.ON_STOP) {
                OnBackPressedCancellable cancellable = this.cancellable;
                if (cancellable != null) {
                    cancellable.cancel();
                }
            } else if (event == LifecycleEvent.ON_DESTROY) {
                this.cancel();
            }
        }
    }
}
