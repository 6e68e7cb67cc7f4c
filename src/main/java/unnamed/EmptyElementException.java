/*
 * NoSuchElementException subtype whose only addition is a constructor taking the message.
 */
package unnamed;

import java.util.NoSuchElementException;

public final class EmptyElementException extends NoSuchElementException {
    public EmptyElementException(String message) {
        super(message);
    }
}
