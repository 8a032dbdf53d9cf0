/*
 * Turns hex strings into bytes and AES-CBC encrypts text with a hex key, returning Base64. Every
 * crypto failure is printed and turned into a null result, so callers receive null instead of an
 * exception.
 */
package unnamed;

import android.util.Base64;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class StringUtil {

	public static byte[] hexToBytes(String str) {
		// Expects an even-length hex string; each pair becomes one byte, so "1F" gives (1<<4)+15 =
		// 31; with odd length the last pair reads past the end and throws
		// StringIndexOutOfBoundsException.
		byte[] hexBytes = new byte[str.length() / 2];
		for (int i=0;i<str.length();i+=2) {
			hexBytes[i/2] = (byte)((Character.digit(str.charAt(i), 16) << 4)
					+ Character.digit(str.charAt(i+1), 16));
		}
		return hexBytes;
	}
	
	public static String encryptAes(String val, String key) {
		Cipher cipher = null;
		try {
			cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
			
			// the IV is taken from a slice of the same hex key string
			byte[] keyBytes = hexToBytes(key);
			// The key needs at least 48 hex characters for this slice; characters 16 to 47 give a
			// 16-byte IV, while the whole key decodes to the AES key, which must be 16, 24 or 32
			// bytes.
			byte[] ivBytes = hexToBytes(key.substring(16, 48));
			
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(ivBytes));
			
			// getBytes uses the platform default charset.
			byte[] encrypted = cipher.doFinal(val.getBytes());
			
			// Base64.DEFAULT inserts line breaks into longer output.
			return Base64.encodeToString(encrypted, Base64.DEFAULT);
		} catch (IllegalBlockSizeException e) {
			System.out.println("Illegal block size " + e.getLocalizedMessage());
		} catch (BadPaddingException e) {
			System.out.println("Bad padding " + e.getLocalizedMessage());
		} catch (NoSuchAlgorithmException e) {
			System.out.println("No Such Algorithm " + e.getLocalizedMessage());
		} catch (NoSuchPaddingException e) {
			System.out.println("No Such padding " + e.getLocalizedMessage());
		} catch (InvalidAlgorithmParameterException e) {
			System.out.println("Invalid algorithm parameter " + e.getLocalizedMessage());
		} catch (InvalidKeyException e) {
			System.out.println("Invalid key " + e.getLocalizedMessage());
		} 
		return null;
	}
}
