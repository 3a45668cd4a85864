package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Makes a short-lived signed token from a user id: "uid.expiry.signature", the expiry in epoch
 * seconds and the signature an HMAC-SHA256 of "uid.expiry" under the secret, in hex.
 */
public class TokenEncryptor {

    private final String secret;
    private final int validMinutes;

    public TokenEncryptor(String secret, int validMinutes) {
        this.secret = secret;
        this.validMinutes = validMinutes;
    }

    public String encrypt(int uid) {
        long expiry = System.currentTimeMillis() / 1000 + validMinutes * 60L;
        String payload = uid + "." + expiry;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder signature = new StringBuilder();
            for (byte b : mac.doFinal(payload.getBytes(StandardCharsets.UTF_8))) {
                signature.append(String.format("%02x", b));
            }
            return payload + "." + signature;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
