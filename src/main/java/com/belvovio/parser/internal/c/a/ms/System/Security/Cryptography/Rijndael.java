package com.belvovio.parser.internal.c.a.ms.System.Security.Cryptography;

import com.belvovio.parser.exceptions.System.Security.Cryptography.CryptographicException;

import java.security.GeneralSecurityException;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * System.Security.Cryptography.Rijndael with its defaults (128-bit blocks, CBC, PKCS7 padding),
 * on javax.crypto AES.
 */
public class Rijndael {
    private byte[] key;
    private byte[] iv;

    private Rijndael() {
    }

    public static Rijndael create() {
        return new Rijndael();
    }

    public void setKey(byte[] value) {
        // Copied, so that changes the caller makes to the array later do not reach the cipher.
        key = value.clone();
    }

    public void setIV(byte[] value) {
        iv = value.clone();
    }

    public ICryptoTransform createDecryptor() {
        try {
            // For 16-byte blocks, JCE PKCS5Padding is the PKCS7 padding that .NET uses by default.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Key and IV must both be set first. A 16-, 24- or 32-byte key selects AES-128, 192 or
            // 256, and the IV must be 16 bytes.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return new CipherTransform(cipher);
        } catch (GeneralSecurityException e) {
            throw new CryptographicException(e.getMessage());
        }
    }

    public void dispose() {
        // Clears only the references; decryptors already created keep their initialized Cipher.
        key = null;
        iv = null;
    }

    private static final class CipherTransform implements ICryptoTransform {
        private final Cipher cipher;

        CipherTransform(Cipher cipher) {
            this.cipher = cipher;
        }

        @Override
        public int transformBlock(byte[] inputBuffer, int inputOffset, int inputCount, byte[] outputBuffer, int outputOffset) {
            try {
                // May return fewer bytes than it was given, because in decrypt mode with padding
                // the last full block is held until doFinal.
                return cipher.update(inputBuffer, inputOffset, inputCount, outputBuffer, outputOffset);
            } catch (GeneralSecurityException e) {
                throw new CryptographicException(e.getMessage());
            }
        }

        @Override
        public byte[] transformFinalBlock(byte[] inputBuffer, int inputOffset, int inputCount) {
            try {
                return cipher.doFinal(inputBuffer, inputOffset, inputCount);
            } catch (javax.crypto.IllegalBlockSizeException e) {
                throw new CryptographicException("Length of the data to decrypt is invalid.");
            } catch (javax.crypto.BadPaddingException e) {
                throw new CryptographicException("Padding is invalid and cannot be removed.");
            } catch (GeneralSecurityException e) {
                throw new CryptographicException(e.getMessage());
            }
        }

        @Override
        public int getOutputBlockSize() {
            // 16 for AES.
            return cipher.getBlockSize();
        }
    }
}
