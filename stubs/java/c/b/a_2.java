// Stand-in for PRDownloader's Error, named as the app's callers name it.
package c.b;

public class a_2 {
    private final boolean serverError;
    private final String message;

    public a_2(boolean serverError, String message) {
        this.serverError = serverError;
        this.message = message;
    }

    @Override
    public String toString() {
        return (serverError ? "server error: " : "connection error: ") + message;
    }
}
