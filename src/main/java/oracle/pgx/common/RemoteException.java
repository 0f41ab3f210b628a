/*
 * Checked exception that carries an optional error code with its cause; the code stays null when
 * built from a cause alone.
 */
package oracle.pgx.common;

public class RemoteException extends Exception {
    private String code;

    public RemoteException(String code, Throwable cause) {
        super(cause.getMessage() + " code: " + code, cause);
        this.code = code;
    }

    public RemoteException(Throwable cause) {
        super(cause);
    }

    public String getCode() {
        return code;
    }
}
