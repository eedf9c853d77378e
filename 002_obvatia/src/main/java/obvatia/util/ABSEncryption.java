package obvatia.util;

/**
 * Encrypts a password for a numeric id and checks a plain password against that result.
 */
public interface ABSEncryption {

	String encrypt(String plainPassword, long uniqueID);

	boolean verify(String plainPassword, String encryptedPassword, long uniqueID);

	String getPasswordEncryption();
}
