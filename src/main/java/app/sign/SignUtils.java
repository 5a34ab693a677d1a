/*
 * Builds a request signature. Parameters are joined in key order as key-then-value text, the
 * upper-cased key is added at both ends, and the result is hashed with MD5 over UTF-8. The hash is
 * returned as upper-case hex. With params {b=2, a=1} and key "k", the hashed text is "Ka1b2K".
 */
package app.sign;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class SignUtils {
    /**
     * Emits two lowercase hex digits per byte. Byte 10 gives "0a", byte -1 gives "ff", and an
     * empty array gives "".
     */
    public static String toHex(byte[] data) {
        StringBuffer hex = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            // Masking with 0xFF turns the signed byte into 0 to 255. Without it, negative bytes
            // would print as eight digits.
            if (Integer.toHexString(0xFF & data[i]).length() == 1) {
                hex.append("0").append(Integer.toHexString(0xFF & data[i]));
            } else {
                hex.append(Integer.toHexString(0xFF & data[i]));
            }
        }
        return hex.toString();
    }

    public static String md5(String value) {
        try {
            // A null value leaves this empty array, so md5(null) returns "" instead of throwing.
            byte[] data = new byte[0];
            if (value != null) {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                digest.update(value.getBytes("UTF-8"));
                data = digest.digest();
            }

            // Upper-casing turns, for example, "0a" into "0A".
            return toHex(data).toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must provide MD5 and UTF-8, so these checked exceptions are wrapped,
            // not declared.
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    // MD5 of the upper-cased key, the key-sorted parameters and the upper-cased key again
    public static String sign(TreeMap params, String key) {
        if (key == null) {
            // With no key there is no signature, and nothing is hashed.
            return null;
        } else {
            // A null excludeKey keeps every parameter.
            String paramString = buildParamString(params, null);
            return md5(key.toUpperCase() + paramString + key.toUpperCase());
        }
    }

    /**
     * TreeMap iterates in ascending key order, so the output does not depend on insertion order.
     * Pairs are joined with no separators. Null params give "". A null value throws
     * NullPointerException, and an empty array value throws ArrayIndexOutOfBoundsException.
     */
    public static String buildParamString(TreeMap params, String excludeKey) {
        StringBuilder stringBuilder = new StringBuilder();
        if (params != null) {
            Iterator iterator = params.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                String k = entry.getKey().toString();
                if (excludeKey == null || !excludeKey.equals(k)) {
                    Object obj = entry.getValue();
                    // For array values only the first element counts, so {"x","y"} adds "x".
                    String value = obj instanceof Object[] ? ((Object[]) obj)[0].toString() : obj.toString();
                    stringBuilder.append(k + value);
                }
            }
        }

        return stringBuilder.toString();
    }
}
