package com.belvovio.parser.internal.c.a.ms.System.Security.Cryptography;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * System.Security.Cryptography.Rfc2898DeriveBytes: PBKDF2 with HMAC-SHA1 and 1000 iterations, the
 * password taken as UTF-8, on javax.crypto.Mac. Each getBytes call continues the same derived
 * sequence.
 */
public class Rfc2898DeriveBytes {
    private static final int ITERATIONS = 1000;
    private final Mac mac;
    private final byte[] salt;
    private int block;
    private byte[] buffer = new byte[0];
    private int bufferStart;

    public Rfc2898DeriveBytes(String password, byte[] salt) {
        // Copied, so that the caller changing the array later does not alter the derived bytes.
        this.salt = salt.clone();
        try {
            mac = Mac.getInstance("HmacSHA1");
            // The password's UTF-8 bytes are the HMAC key.
            mac.init(new SecretKeySpec(password.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public byte[] getBytes(int cb) {
        byte[] result = new byte[cb];
        int offset = 0;
        // Leftover bytes carry over between calls, so getBytes(16) twice yields the same 32 bytes
        // as getBytes(32). A cb of 0 returns an empty array.
        while (offset < cb) {
            if (bufferStart == buffer.length) {
                buffer = nextBlock();
                bufferStart = 0;
            }
            int count = Math.min(cb - offset, buffer.length - bufferStart);
            System.arraycopy(buffer, bufferStart, result, offset, count);
            bufferStart += count;
            offset += count;
        }
        return result;
    }

    // T_i = U_1 ^ U_2 ^ ... ^ U_c, U_1 = HMAC(salt || INT(i)), U_j = HMAC(U_{j-1})
    private byte[] nextBlock() {
        // Block indexes start at 1 and are written as four big-endian bytes after the salt.
        block++;
        mac.update(salt);
        mac.update(new byte[] { (byte) (block >>> 24), (byte) (block >>> 16), (byte) (block >>> 8), (byte) block });
        // doFinal resets the Mac, so each following update starts a fresh HMAC under the same key.
        byte[] u = mac.doFinal();
        byte[] t = u.clone();
        // Starts at 1 because U_1 already counts, so 1000 HMACs are computed in all.
        for (int i = 1; i < ITERATIONS; i++) {
            u = mac.doFinal(u);
            for (int j = 0; j < t.length; j++) {
                t[j] ^= u[j];
            }
        }
        return t;
    }
}
