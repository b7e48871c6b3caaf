/*
 * An immutable pair of a numeric error code and a message, each set once by the constructor and
 * read back through its getter.
 */
package main.org.returngpkeep;

/**
 * An error: a code and a message.
 */
public class AdError {

    private final int code;
    private final String message;

    public AdError(final int code, final String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
