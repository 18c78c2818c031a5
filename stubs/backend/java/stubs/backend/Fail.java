// Stand-in for the Aktive app's backend server, used by tests and the start launcher.
package stubs.backend;

/** Thrown by a route to answer {"status":false,"message":...} with the given HTTP code. */
public class Fail extends RuntimeException {
    private static final long serialVersionUID = 1L;
    public final int code;

    public Fail(int code, String message) {
        super(message);
        this.code = code;
    }
}
