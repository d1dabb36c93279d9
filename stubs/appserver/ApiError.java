// Stand-in written for this project, replacing the app's HTTP server: a refused call (errno + error).
package appserver;

/** Thrown by an endpoint to answer with a non-zero errno and a message. */
final class ApiError extends Exception {
    /** Bad or missing parameter, bad token. */
    static final int BAD_REQUEST = 1;
    /** uid + verify_code match no session: not logged in or logged out. */
    static final int NOT_LOGGED_IN = 2;
    /** Wrong password. */
    static final int WRONG_PASSWORD = 3;
    /** No such account or mobile. */
    static final int NO_ACCOUNT = 4;
    /** Mobile (or nickname) already taken; also mobileIsExists' "yes". */
    static final int TAKEN = 5;
    /** Wrong or used-up SMS code. */
    static final int WRONG_SMS_CODE = 6;
    /** No such endpoint. */
    static final int UNKNOWN_ENDPOINT = 404;

    private static final long serialVersionUID = 1L;

    final int code;

    ApiError(int code, String message) {
        super(message);
        this.code = code;
    }
}
