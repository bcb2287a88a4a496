package com.renrilin.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecurityUtils {

    public static class MD5 {
        private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

        /**
         * The MD5 digest of the UTF-8 bytes of text, as 32 lower-case hex characters. A null text
         * hashes as the empty string.
         */
        public static String get32MD5String(String text) {
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                byte[] bytes = digest.digest((text == null ? "" : text).getBytes(Charset.forName("UTF-8")));
                char[] out = new char[bytes.length * 2];
                for (int i = 0; i < bytes.length; i++) {
                    out[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0f];
                    out[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0f];
                }
                return new String(out);
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
