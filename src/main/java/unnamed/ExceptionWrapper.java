/*
 * Wraps any throwable in an IOException whose message adds the cause's message in brackets, and
 * reuses its stack trace and cause.
 */
package unnamed;

import java.io.IOException;

public class 

ExceptionWrapper {
    public static IOException wrap(String message, Throwable e) {

        IOException wrapped = new IOException(message + " [" + e.getMessage() + "]");
        wrapped.setStackTrace(e.getStackTrace());
        wrapped.initCause(e);
        return wrapped;
    }
}
