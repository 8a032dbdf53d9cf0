package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.junit.Test;

/** The password protection the sign-in, register and upgrade requests rest on. */
public class StringUtilTest {
  @Test
  public void encryptAesDecryptsWithTheSignatureAsKeyAndItsMiddleAsIv() throws Exception {
    String signature = "00112233445566778899aabbccddeeff0123456789abcdef0123456789abcdef";
    String sent = StringUtil.encryptAes("correct horse", signature);

    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    cipher.init(Cipher.DECRYPT_MODE,
        new SecretKeySpec(StringUtil.hexToBytes(signature), "AES"),
        new IvParameterSpec(StringUtil.hexToBytes(signature.substring(16, 48))));
    byte[] plain = cipher.doFinal(Base64.getMimeDecoder().decode(sent));
    assertEquals("correct horse", new String(plain, "UTF-8"));
  }
}
