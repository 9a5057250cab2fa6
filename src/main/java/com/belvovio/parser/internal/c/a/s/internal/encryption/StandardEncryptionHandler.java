/*
 * Builds the password-based encryption dictionary for a PDF document and the per-object keys used
 * to encrypt its content. The constructor reads the encryption settings from the context options
 * and derives three values in a fixed order. It first computes the owner value from the passwords,
 * then the file key from the user password, owner value, permissions and document id, and finally
 * the user value from the file key. createEncryptor later hashes the file key with an object and
 * generation number into an EncryptionResult, and write emits the owner and user values,
 * permissions and revision as a dictionary. One Rc4Cipher field is rekeyed and reused by the owner
 * and user steps.
 */
package com.belvovio.parser.internal.c.a.s.internal.encryption;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.comparison.ArrayUtil;
import com.belvovio.parser.internal.c.a.s.internal.comparison.ListHelper;
import com.belvovio.parser.internal.pdf.content.PdfContext;
import com.belvovio.parser.internal.pdf.content.PdfDictionaryWriter;
import com.belvovio.parser.internal.pdf.content.PdfObject;
import com.belvovio.parser.internal.c.a.s.internal.security.Md5Digest;
import com.belvovio.parser.internal.c.a.s.internal.security.Rc4Cipher;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class StandardEncryptionHandler extends PdfObject {
    /**
     * Scratch buffer for createEncryptor; it is overwritten on every call, so calls on one handler
     * share it.
     */
    private final byte[] objectKeySuffix = new byte[5];
    /**
     * Key size in bits, 40 or 128. The file key is keyLength / 8 bytes, so 5 or 16.
     */
    private int keyLength;
    private int revision;
    /**
     * Permission bits after the constructor has forced the fixed bits. They are written as /P and
     * hashed into the file key as four little-endian bytes.
     */
    private int permissions;
    private byte[] ownerKey;
    private byte[] encryptionKey;
    private byte[] userKey;
    private final Rc4Cipher cipher = new Rc4Cipher();
    /**
     * Fills out passwords shorter than 32 bytes and stands in for an empty password. It is also
     * the plaintext that the user value is computed from.
     */
    private static final byte[] PASSWORD_PADDING = {40, -65, 78, 94, 78, 117, -118, 65, 100, 0, 78, 86, -1, -6, 1, 8,
            46, 46, 0, -74, -48, 104, 62, -128, 47, 12, -87, -2, 100, 83, 105, 122};
    private static final byte[] SALT = {115, 65, 108, 84};

    /**
     * The mode comes from EncryptionParams.revision(): 0 selects 40-bit keys with revision 2, and
     * 1 selects 128-bit keys with revision 3. Any other value throws ArgumentException before any
     * key is computed.
     */
    private void setEncryptionMode(int mode) {
        switch (mode) {
            case 0:
                this.keyLength = 40;
                this.revision = 2;
                return;
            case 1:
                this.keyLength = 128;
                this.revision = 3;
                return;
            default:
                throw new ArgumentException("Invalid encryption mode.");
        }
    }

    // Computes the /O value from the padded owner password, or the user password if no owner password is given
    private void computeOwnerKey(byte[] userPassword, byte[] ownerPassword) {
        this.ownerKey = new byte[32];
        byte[] paddedOwner = padPassword(ownerPassword);
        // A null or empty owner password falls back to the user password, so the hash below is
        // then taken over the padded user password.
        if (ownerPassword == null || ownerPassword.length == 0) {
            paddedOwner = padPassword(userPassword);
        }
        Md5Digest digest = new Md5Digest();
        byte[] hash = digest.computeHash(paddedOwner);
        byte[] paddedUser = padPassword(userPassword);
        if (this.revision == 3 || this.revision == 4) {
            // Round keys are as long as the file key, which is 16 bytes for 128-bit keys.
            byte[] roundKey = new byte[this.keyLength / 8];
            Md5Digest rehash = new Md5Digest();
            try {
                for (int i = 0; i < 50; i++) {
                    // Each of the 50 passes hashes the first keyLength/8 bytes of hash and writes
                    // that many bytes of the new digest back over them, so each pass works on the
                    // previous result.
                    ArrayHelper2.copy(ArrayHelper2.wrap(rehash.computeRangeHash(hash, 0, roundKey.length)), 0, ArrayHelper2.wrap(hash), 0, roundKey.length);
                }
            } finally {
                if (rehash != null) {
                    rehash.dispose();
                }
            }
            // The padded user password is the starting plaintext, and ownerKey is then transformed
            // 20 times, once with each round key.
            ArrayHelper2.copy(ArrayHelper2.wrap(paddedUser), 0, ArrayHelper2.wrap(this.ownerKey), 0, 32);
            for (int round = 0; round < 20; round++) {
                for (int j = 0; j < roundKey.length; j++) {
                    // Round key byte j is the hash byte XOR the round number, so round 0 uses the
                    // hash bytes unchanged.
                    roundKey[j] = (byte) (hash[j] ^ round);
                }
                this.cipher.setKey(roundKey);
                this.cipher.transform(this.ownerKey);
            }
        } else {
            // Revision 2 uses only the first five hash bytes as the key and makes a single pass
            // over the padded user password.
            this.cipher.setKey(hash, 0, 5);
            this.cipher.transform(paddedUser, this.ownerKey);
        }
    }

    // Derives the file encryption key from the user password, /O, /P and the document id
    private void computeEncryptionKey(byte[] documentId, byte[] userPassword) {
        // Precondition: computeOwnerKey has already run, since ownerKey is hashed below.
        this.encryptionKey = new byte[this.keyLength / 8];
        Md5Digest digest = new Md5Digest();
        byte[] paddedUser = padPassword(userPassword);
        digest.update(paddedUser, paddedUser.length);
        digest.update(this.ownerKey, this.ownerKey.length);
        // Permissions as four little-endian bytes; for example -60 (0xFFFFFFC4) gives C4 FF FF FF.
        digest.update(new byte[]{(byte) this.permissions, (byte) (this.permissions >> 8), (byte) (this.permissions >> 16), (byte) (this.permissions >> 24)}, 4);
        // A null document id is skipped here, but computeUserKey reads its length for revisions 3
        // and 4.
        if (documentId != null) {
            digest.update(documentId, documentId.length);
        }
        digest.finish();
        byte[] hash = digest.getHash();
        byte[] key = new byte[this.encryptionKey.length];
        // Only the first keyLength/8 digest bytes are kept: 5 for 40-bit keys and 16 for 128-bit
        // keys.
        ArrayHelper2.copy(ArrayHelper2.wrap(hash), 0, ArrayHelper2.wrap(key), 0, this.encryptionKey.length);
        if (this.revision == 3 || this.revision == 4) {
            Md5Digest rehash = new Md5Digest();
            try {
                for (int i = 0; i < 50; i++) {
                    // The 50 passes rehash the truncated key itself, and each pass replaces it
                    // with the first keyLength/8 bytes of its own digest.
                    ArrayHelper2.copy(ArrayHelper2.wrap(rehash.computeHash(key)), 0, ArrayHelper2.wrap(key), 0, this.encryptionKey.length);
                }
            } finally {
                if (rehash != null) {
                    rehash.dispose();
                }
            }
        }
        ArrayHelper2.copy(ArrayHelper2.wrap(key), 0, ArrayHelper2.wrap(this.encryptionKey), 0, this.encryptionKey.length);
    }

    // Computes the /U value
    private void computeUserKey(byte[] documentId) {
        this.userKey = new byte[32];
        // For revisions 3 and 4 the user value is the hash of the padding and the document id,
        // transformed 20 times, followed by 16 zero bytes.
        if (this.revision == 3 || this.revision == 4) {
            Md5Digest digest = new Md5Digest();
            digest.update(PASSWORD_PADDING, PASSWORD_PADDING.length);
            digest.update(documentId, documentId.length);
            digest.finish();
            byte[] hash = digest.getHash();
            ArrayHelper2.copy(ArrayHelper2.wrap(hash), 0, ArrayHelper2.wrap(this.userKey), 0, 16);
            for (int i = 16; i < 32; i++) {
                this.userKey[i] = 0;
            }
            for (int round = 0; round < 20; round++) {
                for (int j = 0; j < this.encryptionKey.length; j++) {
                    // The digest buffer is reused to hold each round key, which is the file key
                    // XOR the round number; only the first encryptionKey.length bytes are used as
                    // the key.
                    hash[j] = (byte) (this.encryptionKey[j] ^ round);
                }
                this.cipher.setKey(hash, 0, this.encryptionKey.length);
                // Only the first 16 bytes are transformed, and the zero tail is left as it is.
                this.cipher.transform(this.userKey, 0, 16);
            }
        } else {
            // Revision 2 transforms the 32-byte padding with the file key in one pass.
            this.cipher.setKey(this.encryptionKey);
            this.cipher.transform(PASSWORD_PADDING, this.userKey);
        }
    }

    // Truncates or pads a password to 32 bytes with the standard padding
    private static byte[] padPassword(byte[] password) {
        byte[] padded = new byte[32];
        if (password == null || password.length == 0) {
            ArrayHelper2.copy(ArrayHelper2.wrap(PASSWORD_PADDING), 0, ArrayHelper2.wrap(padded), 0, 32);
        } else {
            // Example: a 3-byte password becomes those bytes followed by the first 29 padding
            // bytes, and a 40-byte password is cut to its first 32.
            ArrayHelper2.copy(ArrayHelper2.wrap(password), 0, ArrayHelper2.wrap(padded), 0, MathHelper.min(password.length, 32));
            if (password.length < 32) {
                ArrayHelper2.copy(ArrayHelper2.wrap(PASSWORD_PADDING), 0, ArrayHelper2.wrap(padded), password.length, 32 - password.length);
            }
        }
        return padded;
    }

    // Builds the per-object key from the file key, the object number and the generation number
    public final EncryptionResult createEncryptor(int objectNumber, int generation) {
        // Takes the low three bytes of the object number and the low two bytes of the generation,
        // little-endian; object 300, generation 0 gives 2C 01 00 00 00.
        this.objectKeySuffix[0] = (byte) objectNumber;
        this.objectKeySuffix[1] = (byte) (objectNumber >> 8);
        this.objectKeySuffix[2] = (byte) (objectNumber >> 16);
        this.objectKeySuffix[3] = (byte) generation;
        this.objectKeySuffix[4] = (byte) (generation >> 8);
        Md5Digest digest = new Md5Digest();
        digest.update(this.encryptionKey, this.encryptionKey.length);
        digest.update(this.objectKeySuffix, this.objectKeySuffix.length);
        if (this.revision == 4) {
            digest.update(SALT, this.objectKeySuffix.length);
        }
        digest.finish();
        // The per-object key length is the file key length plus 5, capped at 16. That gives 5+5=10
        // bytes for 40-bit keys, and 16+5=21 capped to 16 for 128-bit keys.
        return new EncryptionResult(digest.getHash(), MathHelper.min(this.encryptionKey.length + 5, 16));
    }

    public StandardEncryptionHandler(PdfContext context, byte[] documentId) {
        super(context);
        EncryptionParams encryptionParams = context.getOptions().getEncryptionParams();
        setEncryptionMode(encryptionParams.revision());
        this.permissions = encryptionParams.permissions();
        // Forces bits the caller cannot clear: revision 3 sets every bit except 0-5 and 8-11, and
        // revision 2 sets every bit above 5. Bits 0 and 1 are then cleared. Example: 4 with
        // revision 3 gives 4 | 0xFFFFF0C0 = -3900, and &-4 leaves it at -3900.
        this.permissions |= (this.revision == 3 || this.revision == 4) ? -3904 : -64;
        this.permissions &= -4;
        // Passwords that fail ListHelper.isNotEmpty become an empty array, which padPassword
        // replaces with the full padding.
        byte[] userPassword = ListHelper.isNotEmpty(encryptionParams.userPassword()) ? AsciiEncoding.getInstance().getBytes(encryptionParams.userPassword()) : ArrayUtil.EMPTY_BYTES;
        computeOwnerKey(userPassword, ListHelper.isNotEmpty(encryptionParams.ownerPassword()) ? AsciiEncoding.getInstance().getBytes(encryptionParams.ownerPassword()) : ArrayUtil.EMPTY_BYTES);
        // The order matters: the file key hashes ownerKey, and the user value is derived from the
        // file key.
        computeEncryptionKey(documentId, userPassword);
        computeUserKey(documentId);
    }

    @Override // com.belvovio.parser.internal.pdf.content.PdfObject
    public void write(PdfDictionaryWriter writer) {
        writer.beginObject(this);
        writer.beginDictionary();
        writer.writeRaw("/Filter /Standard");
        // /O and /U are written as hex strings inside angle brackets.
        writer.writeEntry("/O", StringHelper.format("<{0}>", new Object[]{ListHelper.toHexString(this.ownerKey)}));
        writer.writeEntry("/U", StringHelper.format("<{0}>", new Object[]{ListHelper.toHexString(this.userKey)}));
        writer.writeNumberEntry("/P", this.permissions);
        writer.writeNumberEntry("/R", this.revision);
        // Only revisions 2 and 3 have a /V mapping, and /Length 128 is added only for the 128-bit
        // case.
        switch (this.revision) {
            case 2:
                writer.writeNumberEntry("/V", 1);
                break;
            case 3:
                writer.writeNumberEntry("/V", 2);
                writer.writeNumberEntry("/Length", 128);
                break;
            default:
                throw new InvalidOperationException("Unexpected encryption method.");
        }
        writer.endDictionary();
        writer.endObject();
    }
}
