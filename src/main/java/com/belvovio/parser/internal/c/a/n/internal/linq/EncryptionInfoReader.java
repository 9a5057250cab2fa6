/*
 * Parses encryption-info attributes into two holders. The cipher settings take the cipher
 * algorithm, block size, key bits, chaining mode, hash algorithm, hash size and salt size, and the
 * key-derivation object takes the salt bytes. readAttribute looks each attribute name up in
 * ATTRIBUTE_NAMES and stores the parsed value for a known name; any other name returns false and
 * is left to the caller. validate then checks that the declared salt size matches the decoded salt
 * length.
 */
package com.belvovio.parser.internal.c.a.n.internal.linq;

import com.belvovio.parser.internal.c.a.n.internal.io.TextReader2;
import com.belvovio.parser.internal.c.a.n.internal.lookup.NameIndex;
import com.belvovio.parser.internal.c.a.n.internal.reflection.BindingFlags;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.IntFormatter;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.ObjectConverter;

/**
 * Reads encryption information attributes.
 */
class EncryptionInfoReader extends EncryptionInfoBase
{
    private StringUtils cipherSettings;
    private EncryptionInfoWriter keyDerivation;
    private static final NameIndex ATTRIBUTE_NAMES;
    
    public EncryptionInfoReader(final TextReader2 textReader) {
        // The cipher and hash setting objects are created before any attribute is read, so
        // readAttribute can set fields on them directly.
        super(textReader);
        this.setCipherSettings(new StringUtils());
        this.getCipherSettings().setCipher(new ByteOrderBits());
        this.getCipherSettings().setHash(new CipherFactory());
        this.setKeyDerivation(new EncryptionInfoWriter());
    }
    
    /**
     * Gets encryption/decryption settings
     */
    public StringUtils getCipherSettings() {
        return this.cipherSettings;
    }
    
    private void setCipherSettings(final StringUtils cipherSettings) {
        this.cipherSettings = cipherSettings;
    }
    
    /**
     * Gets password key setting
     */
    public EncryptionInfoWriter getKeyDerivation() {
        return this.keyDerivation;
    }
    
    private void setKeyDerivation(final EncryptionInfoWriter keyDerivation) {
        this.keyDerivation = keyDerivation;
    }
    
    @Override
    protected int getFormatVersion() {
        return 8;
    }
    
    @Override
    public void validate() {
        // Base checks run first. A salt whose decoded length differs from saltSize is then
        // rejected as a corrupted file; for example, saltSize 16 with a 12-byte saltValue fails.
        super.validate();
        if (this.getCipherSettings().getSaltSize() != this.getKeyDerivation().getSalt().length) {
            throw ExceptionFactory.createFileCorruptedExceptionWithMessage("Invalid salt size/data found");
        }
    }
    
    @Override
    protected boolean readAttribute(final String name, final String value) {
        // Case numbers are positions in ATTRIBUTE_NAMES, so reordering that list changes which
        // setter each name reaches. Any index other than 0 to 7 falls to default.
        switch (EncryptionInfoReader.ATTRIBUTE_NAMES.indexOf(name)) {
            default: {
                return false;
            }
            case 3: {
                this.getCipherSettings().getCipher().setAlgorithm(value);
                return true;
            }
            case 0: {
                // blockSize is given in bytes and stored multiplied by 8, so a value of 16 becomes
                // 128. EncryptionContext later divides by 8 to size its key.
                this.getCipherSettings().getCipher().setBlockSize(IntFormatter.parse(value, BindingFlags.getInvariant()) * 8);
                return true;
            }
            case 1: {
                // keyBits is stored exactly as parsed, with no scaling.
                this.getCipherSettings().getCipher().setKeyBits(IntFormatter.parse(value, BindingFlags.getInvariant()));
                return true;
            }
            case 4: {
                this.getCipherSettings().getCipher().setChainingMode(value);
                return true;
            }
            case 2: {
                // hashSize is scaled by 8 like blockSize, so 64 is stored as 512.
                this.getCipherSettings().getHash().setHashSize(IntFormatter.parse(value, BindingFlags.getInvariant()) * 8);
                return true;
            }
            case 5: {
                this.getCipherSettings().getHash().setAlgorithm(value);
                return true;
            }
            case 6: {
                // saltSize is kept as a plain count, which validate compares with the decoded salt
                // length.
                this.getCipherSettings().setSaltSize(IntFormatter.parse(value, BindingFlags.getInvariant()));
                return true;
            }
            case 7: {
                // saltValue is Base64 text decoded to raw bytes.
                this.getKeyDerivation().setSalt(ObjectConverter.fromBase64(value));
                return true;
            }
        }
    }
    
    static {
        ATTRIBUTE_NAMES = new NameIndex("blockSize", "keyBits", "hashSize", "cipherAlgorithm", "cipherChaining", "hashAlgorithm", "saltSize", "saltValue");
    }
}
