/*
 * Encrypts and decrypts password strings with a password-based cipher and stores the ciphertext as
 * Base64 text. A lazily created shared instance holds one encrypting and one decrypting Cipher,
 * both set up from the same derived key and parameter spec. The static entry points and the
 * interface methods reach it through getInstance. resetCipher replaces the shared instance, and
 * decryptPasswordReInitCipher uses a separate instance with caller-given parameters.
 */
package obvatia.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

@Deprecated(since = "9.04.00", forRemoval = false)
public class ABSCripto implements ABSEncryption {
	/**
	 * Both ciphers are set by initCipherForPWDInternal and then used only inside the synchronized
	 * encrypt and decrypt methods, because doFinal changes a Cipher's state.
	 */
	private Cipher pwdEncoderCipher = null;
	private Cipher pwdDecoderCipher = null;

	/**
	 * Stays null until the first getInstance or resetCipher call.
	 */
	private static ABSCripto absCripto = null;

	/**
	 * Builds and initializes the instance only on the first call; later calls return that same
	 * object.
	 */
	public static synchronized ABSCripto getInstance() throws Exception {
		if (absCripto == null) {
			absCripto = new ABSCripto();
			absCripto.initCipherForPWDInternal();
		}
		return absCripto;
	}

	public static void initCipherForPWD() throws Exception {
		getInstance();
	}
	
	/**
	 * Callers already holding the old instance keep using its ciphers.
	 */
	public static void resetCipher() throws Exception {
		absCripto = new ABSCripto();
		absCripto.initCipherForPWDInternal();
	}
	

	private void initCipherForPWDInternal() throws Exception {
		String encryptionAlgorithm = "PBEWithMD5AndDES";
		byte[] salt = { 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08 };
		int count = 542;
		initCipherForPWDInternal(encryptionAlgorithm, salt, count);
	}
	
	private void initCipherForPWDInternal(String encryptionAlgorithm, byte[] salt, int count) throws NoSuchAlgorithmException, InvalidKeySpecException,
			NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException {

		char[] password = "PASSWORD".toCharArray();

		PBEKeySpec keySpec = new PBEKeySpec(password);
		// The key factory always uses this algorithm, so encryptionAlgorithm only selects the
		// Cipher.
		SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
		Key secretKey = secretKeyFactory.generateSecret(keySpec);

		// Both ciphers get the same salt and count, so decryption must use the values that
		// encryption used.
		PBEParameterSpec params = new PBEParameterSpec(salt, count);

		pwdEncoderCipher = Cipher.getInstance(encryptionAlgorithm);
		pwdEncoderCipher.init(Cipher.ENCRYPT_MODE, secretKey, params);

		pwdDecoderCipher = Cipher.getInstance(encryptionAlgorithm);
		pwdDecoderCipher.init(Cipher.DECRYPT_MODE, secretKey, params);
	}

	private synchronized String encryptPasswordInternal(String plainPassword)
			throws IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
		if (plainPassword == null) {
			return null;
		}
		// Null and empty input are returned as they are, without touching the cipher.
		if ("".equals(plainPassword)) {
			return "";
		}
		
		byte[] plain = plainPassword.getBytes("UTF8");
		byte[] encoded = pwdEncoderCipher.doFinal(plain);
		// For example, an 8-byte password is padded to 16 bytes by the cipher, and Base64 turns
		// those into 24 characters.
		return Base64.getEncoder().encodeToString(encoded);
	}
	
	public static String encryptPassword(String plainPassword) throws Exception {
		return getInstance().encryptPasswordInternal(plainPassword);
	}

	public static String decryptPassword(String encryptedPassword) throws Exception {
		return getInstance().decryptPasswordInternal(encryptedPassword);
	}
	
	// Decrypts with ciphers of its own, made with the given parameters
	public static String decryptPasswordReInitCipher(String encryptedPassword,String encryptionAlgorithm, byte[] salt, int count) throws Exception {
		// The shared instance is left untouched.
		ABSCripto cripto = new ABSCripto();
		cripto.initCipherForPWDInternal(encryptionAlgorithm, salt, count);
		return cripto.decryptPasswordInternal(encryptedPassword);
	}

	private synchronized String decryptPasswordInternal(String encryptedPassword) throws Exception {
		if (encryptedPassword == null) {
			return null;
		}
		if ("".equals(encryptedPassword)) {
			return "";
		}
		// Malformed Base64 throws IllegalArgumentException, and wrong parameters can make doFinal
		// throw BadPaddingException.
		byte[] encoded = Base64.getDecoder().decode(encryptedPassword);
		byte[] decoded = pwdDecoderCipher.doFinal(encoded);
		return new String(decoded, "UTF8");
	}

	@Override
	public String encrypt(String plainPassword, long uniqueID) {
		try {
			return getInstance().encryptPasswordInternal(plainPassword);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public boolean verify(String plainPassword, String encryptedPassword, long uniqueID) {
		String encryptedPasswordAux = encrypt(plainPassword, uniqueID);
		// With a null plain password, encrypt returns null, so the result is false even when the
		// stored value is null. With an empty plain password, the result is true only if the
		// stored value is empty.
		return encryptedPasswordAux != null && encryptedPasswordAux.equals(encryptedPassword);
	}

	@Override
	public String getPasswordEncryption() {
		return "PBEMD5DES";

	}
}
