package main.org.returngpkeep;

/**
 * Exception that carries an {@link AdError}.
 */
public class AdErrorException extends Exception {

    AdError error;

    /**
     * Constructor
     *
     * @param error represents an error
     */
    public AdErrorException(final AdError error) {
        // Delegates with a null cause.
        this(error, null);
    }

    /**
     * Constructor
     *
     * @param code    error code
     * @param message error message
     */
    public AdErrorException(final int code, final String message) {
        this(new AdError(code, message));
    }

    /**
     * Constructor
     *
     * @param error represents an error
     * @param cause the underlying exception
     */
    public AdErrorException(final AdError error, final Exception cause) {
        // The exception message is taken from the AdError, so a null error throws
        // NullPointerException here.
        super(error.getMessage(), cause);
        this.error = error;
    }

    /**
     * Constructor
     *
     * @param code    error code
     * @param message error message
     * @param cause   the underlying exception
     */
    public AdErrorException(final int code, final String message, final Exception cause) {
        // Builds the AdError from code and message, then keeps the cause.
        this(new AdError(code, message), cause);
    }

    public AdError getError() {
        return error;
    }
}
