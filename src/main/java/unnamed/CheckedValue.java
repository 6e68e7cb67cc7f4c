/*
 * Holds a value together with a validation outcome chosen by the constructor: kind 0 is a failed
 * check with a prepared ValidationException, and kind 1 is a passing value with its error source.
 * refine runs a predicate only on passing values and turns a failure into a kind 0 instance.
 * resolve returns the value for kind 1; for kind 0 it lets the strategy's ordinal choose between
 * throwing and returning null.
 */
package unnamed;

import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;

public final class CheckedValue extends DelayedValue {
    public final int kind;
    public final Object error;
    public final ValidationMode strategy;
    public final Object value;

    public CheckedValue(Object value, String message, ErrorSource errorSource, ValidationMode strategy) {
        this.kind = 0;
        // The getClass calls act as null checks, so a null value or strategy throws
        // NullPointerException here, before any field is set.
        value.getClass();
        strategy.getClass();
        this.value = value;
        this.strategy = strategy;
        // The message joins the text and the value, e.g. message "too short" with value "ab" gives
        // "too short value: ab".
        Throwable validationException = new ValidationException(message + " value: " + value);
        StackTraceElement[] stackTrace = validationException.getStackTrace();
        stackTrace.getClass();
        // Drops the two innermost frames, this constructor and its immediate caller, so the trace
        // starts further up the call chain.
        validationException.setStackTrace((StackTraceElement[]) ArraysKt.drop(stackTrace, 2).toArray(new StackTraceElement[0]));
        this.error = validationException;
    }

    public CheckedValue(Object value, ValidationMode strategy, ErrorSource errorSource) {
        this.kind = 1;
        value.getClass();
        strategy.getClass();
        this.value = value;
        this.strategy = strategy;
        // errorSource is kept in error so that a later failing refine can cast it back and pass it
        // on.
        this.error = errorSource;
    }

    @Override // unnamed.DelayedValue
    public DelayedValue refine(String message, Function1 check) {
        switch (this.kind) {
            case 0:
                // A failed value stays failed: later checks are skipped, so the first failure's
                // message is the one kept.
                return this;
            default:
                Object value = this.value;
                // A passing check returns this unchanged. A failing one builds a kind 0 instance
                // with the same value and strategy; the cast holds because kind 1 always stores an
                // ErrorSource in error.
                return ((Boolean) check.invoke(value)).booleanValue() ? this : new CheckedValue(value, message, (ErrorSource) this.error, this.strategy);
        }
    }

    @Override // unnamed.DelayedValue
    public Object resolve() {
        switch (this.kind) {
            case 0:
                // Ordinal 0 throws the stored exception, 1 and 2 return null, and any other
                // ordinal goes to UnreachableCheck.fail.
                switch (this.strategy.ordinal()) {
                    case 0:
                        throw sneakyThrow((ValidationException) this.error);
                    case 1:
                        this.value.getClass();
                        this.value.toString();
                        return null;
                    case 2:
                        return null;
                    default:
                        UnreachableCheck.fail();
                        return null;
                }
            default:
                return this.value;
        }
    }

    // Rethrows the given throwable without declaring it as a checked exception.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the throwable escapes even if it is checked. The
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
