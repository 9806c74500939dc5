/*
 * Wraps a MyException so it can be delivered as an event. The no-argument constructor leaves the
 * exception null, so getException can return null.
 */
package my.com.pelviza.musicfreedom.event;

import my.com.pelviza.musicfreedom.model.MyException;

public class ExceptionEvent {
    private final MyException mException;

    public ExceptionEvent() {
        this.mException = null;
    }

    public ExceptionEvent(MyException exception) {
        this.mException = exception;
    }

    public MyException getException() {
        return mException;
    }
}
