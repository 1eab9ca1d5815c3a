/*
 * Checked exception that carries only a message; it is thrown when a badge count update fails.
 */
package unnamed;

@Deprecated
public class BadgeException extends Exception {
    public BadgeException(String message){
        super(message);
    }
}
