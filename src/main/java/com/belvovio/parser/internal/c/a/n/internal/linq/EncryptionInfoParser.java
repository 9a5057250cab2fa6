/*
 * Parses the attributes of a password key encryptor element into a new EncryptionInfo and
 * EncryptionHeader. The constructor creates both objects and gives the header a ByteOrderBits and
 * a CipherFactory before any attribute arrives. setAttribute then receives name/value pairs, finds
 * each name's position in a fixed name table and stores the converted value. Integer sizes go to
 * the header or its cipher and hash, names of algorithms go there as strings, and Base64 values
 * are decoded into the info. Callers read the results through getInfo and getHeader after parsing.
 */
package com.belvovio.parser.internal.c.a.n.internal.linq;

import com.belvovio.parser.internal.c.a.n.internal.globalization.BindingFlags;
import com.belvovio.parser.internal.c.a.n.internal.helpers.NameIndex;
import com.belvovio.parser.internal.c.a.n.internal.xml.TextReader2;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.IntFormatter;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.ObjectConverter;

class EncryptionInfoParser extends ParserBase {
    private EncryptionInfo info;
    private EncryptionHeader header;
    /**
     * The position of each name in this table is the case number in setAttribute, so reordering or
     * inserting names changes which setter runs for an attribute.
     */
    private final static NameIndex KNOWN_ATTRIBUTES;

    static {
        KNOWN_ATTRIBUTES = new NameIndex(
                "spinCount",
                "saltSize",
                "blockSize",
                "keyBits",
                "hashSize",
                "cipherAlgorithm",
                "cipherChaining",
                "hashAlgorithm",
                "saltValue",
                "encryptedVerifierHashInput",
                "encryptedVerifierHashValue",
                "encryptedKeyValue");
    }

    /**
     * Both result objects exist from the start, so getInfo and getHeader return non-null objects
     * even if no attribute is ever set.
     */
    public EncryptionInfoParser(TextReader2 reader) {
        super(reader);
        setInfo(new EncryptionInfo());
        setHeader(new EncryptionHeader());
        getHeader().setByteOrder(new ByteOrderBits());
        getHeader().setCipherFactory(new CipherFactory());
    }

    public EncryptionInfo getInfo() {
        return info;
    }

    private void setInfo(EncryptionInfo value) {
        info = value;
    }

    public EncryptionHeader getHeader() {
        return header;
    }

    private void setHeader(EncryptionHeader value) {
        header = value;
    }

    /**
     * Must stay equal to the number of names in KNOWN_ATTRIBUTES, which is 12.
     */
    @Override
    protected int getKnownAttributeCount() {

        return 12;
    }

    @Override
    protected boolean setAttribute(String name, String value) {
        // Any name not in the table takes the default branch.
        switch (KNOWN_ATTRIBUTES.indexOf(name)) {
            case 0:
                getHeader().setSpinCount(IntFormatter.parse(value,
                        BindingFlags.getInvariant()));
                break;
            case 1:
                getHeader().setSaltSize(IntFormatter.parse(value,
                        BindingFlags.getInvariant()));
                break;
            case 2:
                // Block size arrives in bytes and is stored in bits, e.g. "16" becomes 128.
                getHeader().getCipher().setBlockBits(IntFormatter.parse(value,
                        BindingFlags.getInvariant()) * 8);
                break;
            case 3:
                getHeader().getCipher().setKeyBits(IntFormatter.parse(value,
                        BindingFlags.getInvariant()));
                break;
            case 4:
                // Hash size arrives in bytes and is stored in bits, e.g. "64" becomes 512.
                getHeader().getHash().setHashBits(IntFormatter.parse(value,
                        BindingFlags.getInvariant()) * 8);
                break;
            case 5:
                getHeader().getCipher().setAlgorithm(value);
                break;
            case 6:
                getHeader().getCipher().setChaining(value);
                break;
            case 7:
                getHeader().getHash().setAlgorithm(value);
                break;
            case 8:
                // The Base64 text is decoded into bytes.
                getInfo().setSaltValue(ObjectConverter.fromBase64(value));
                break;
            case 9:
                getInfo().setEncryptedVerifierHashInput(ObjectConverter.fromBase64(value));
                break;
            case 10:
                getInfo().setEncryptedVerifierHashValue(ObjectConverter.fromBase64(value));
                break;
            case 11:
                getInfo().setEncryptedKeyValue(ObjectConverter.fromBase64(value));
                break;
            default:
                // Unknown attributes change nothing and report false, while every known name
                // reports true.
                return false;
        }
        return true;
    }
}
