/*
 * Adapts one of three callback styles to StateChangeObserver, chosen by kind. Kind 0 routes each
 * lifecycle event to the matching LifecycleCallbacks method and then to an optional next observer.
 * Kind 1 waits for ON_START, detaches itself and notifies a StartListener. Kind 2 runs the handler
 * lists held by an EventCallbacks looked up for the observer's class. target and handler are
 * untyped slots that onStateChanged() casts according to kind.
 */
package unnamed;

import java.util.HashMap;
import java.util.List;

public final class LifecycleEventDispatcher implements StateChangeObserver {
    public final Object target;
    public final int kind;
    /**
     * Holds the next observer (kind 0, may be null), a StartListener (kind 1) or an EventCallbacks
     * (kind 2).
     */
    public final Object handler;

    public LifecycleEventDispatcher(LifecycleCallbacks callbacks, StateChangeObserver next) {
        this.kind = 0;
        this.target = callbacks;
        this.handler = next;
    }

    public LifecycleEventDispatcher(AnnotatedObserver observer) {
        this.kind = 2;
        this.target = observer;
        // Callback info is looked up per observer class, and createInfo() is called only when the
        // shared cache has no entry for it.
        CallbackInfoCache cache = CallbackInfoCache.instance;
        Class observerClass = observer.getClass();
        EventCallbacks cached = (EventCallbacks) cache.callbackMap.get(observerClass);
        this.handler = cached != null ? cached : cache.createInfo(observerClass, null);
    }

    public LifecycleEventDispatcher(StateMachine stateMachine, StartListener listener) {
        this.kind = 1;
        this.target = stateMachine;
        this.handler = listener;
    }

    @Override
    public final void onStateChanged(PlayerObserver playerObserver, LifecycleEvent event) {
        int i = this.kind;
        Object target = this.target;
        Object handler = this.handler;
        switch (i) {
            case 0:
                switch (event) {
                    case ON_CREATE:
                        ((LifecycleCallbacks) target).onCreate(playerObserver);
                        break;
                    case ON_START:
                        ((LifecycleCallbacks) target).onStart(playerObserver);
                        break;
                    case ON_RESUME:
                        ((LifecycleCallbacks) target).onResume(playerObserver);
                        break;
                    case ON_PAUSE:
                        ((LifecycleCallbacks) target).onPause(playerObserver);
                        break;
                    case ON_STOP:
                        ((LifecycleCallbacks) target).onStop(playerObserver);
                        break;
                    case ON_DESTROY:
                        ((LifecycleCallbacks) target).onDestroy(playerObserver);
                        break;
                    case ON_ANY:
                        // ON_ANY is rejected as a delivered event, and the method returns before
                        // the next observer is reached.
                        CompositeFactory.throwIllegalArgumentMessage("ON_ANY must not been send by anybody");
                        return;
                    default:
                        UnreachableCheck.fail();
                        return;
                }
                // The next observer runs only after the matching callback method has returned.
                StateChangeObserver nextObserver = (StateChangeObserver) handler;
                if (nextObserver != null) {
                    nextObserver.onStateChanged(playerObserver, event);
                }
                break;
            case 1:
                // Reacts only to ON_START, and removes itself from the state machine before
                // calling onStarted(); other events are ignored.
                if (event == LifecycleEvent.ON_START) {
                    ((StateMachine) target).removeObserver(this);
                    ((StartListener) handler).onStarted();
                }
                break;
            default:
                EventCallbacks info = (EventCallbacks) handler;
                HashMap map = info.handlers;
                // Handlers registered for the specific event run before those for ON_ANY, and both
                // receive the actual event and the target.
                EventCallbacks.invokeCallbacks((List) map.get(event), playerObserver, event, target);
                EventCallbacks.invokeCallbacks((List) map.get(LifecycleEvent.ON_ANY), playerObserver, event, target);
                break;
        }
    }
}
