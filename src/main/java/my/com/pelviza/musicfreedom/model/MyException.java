/*
 * Checked exception whose message comes from a server error payload when one can be parsed.
 */
package my.com.pelviza.musicfreedom.model;

public class MyException extends Exception {

    private MyError mError;

    public MyException(String message) {
        super(message);
    }

    public static MyException parse(String str) {
        // When the string parses as a MyError, its error message becomes the exception text.
        // Otherwise the raw string is used, and the stored error is null.
        MyError err = MyError.fromJson(str);
        String msg = (err != null) ? err.getErrorMessage() : str;
        MyException e = new MyException(msg);
        e.setError(err);

        return e;
    }

    public MyError getError() { return mError; }

    public void setError(MyError mError) { this.mError = mError; }

    public String getErrorMessage() {
        // Prefers the structured error's message, falling back to the message given at
        // construction.
        return (mError != null) ? mError.getErrorMessage() : getMessage();
    }
}
