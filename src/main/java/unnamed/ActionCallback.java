/*
 * Returns quietly for direct and indirect action sources and sends any other source, including
 * null because instanceof fails on it, to the shared fallback handler.
 */
package unnamed;

public final class ActionCallback implements SimpleAction {
    public final ActionOwner owner;
    public final ActionSource source;

    public ActionCallback(ActionOwner owner, ActionSource source) {
        this.owner = owner;
        this.source = source;
    }

    @Override
    public final void perform() {
        ActionSource source = this.source;
        if (source instanceof DirectSource) {
            return;
        }
        if (source instanceof IndirectSource) {
            return;
        }
        // any other kind of source is not handled
        Fallbacks.handleUnmatched();
    }
}
