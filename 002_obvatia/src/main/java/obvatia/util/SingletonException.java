package obvatia.util;

/**
 * Checked exception for registering an agent type a second time.
 */
public class SingletonException extends Exception {
}
