package main.org.returngpkeep;

/**
 * Generic exception.
 */
public class AdException extends Exception {

    /**
     * Keep this fixed unless the serialized form changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Construct an <code>AdException</code>.
     */
    public AdException() {
        super();
    }

    /**
     * Construct an <code>AdException</code> with a message.
     *
     * @param message Message string.
     */
    public AdException(final String message) {
        super(message);
    }
}
