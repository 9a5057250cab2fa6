/*
 * Holds the byte values of a password key encryptor (salt, encrypted verifier input and hash,
 * encrypted key, extra data) and moves them to and from XML. read runs an EncryptionInfoParser
 * over the current element. It returns the info object and hands back the parsed header through a
 * one-element array. It then checks the salt length and advances the reader. write emits one
 * "encryptedKey" element whose attributes come from both the header and the info, and it writes
 * them in the same order the parser's name table uses.
 */
package com.belvovio.parser.internal.c.a.n.internal.linq;

import com.belvovio.parser.internal.c.a.n.internal.xml.TextReader2;
import com.belvovio.parser.internal.c.a.n.internal.xml.TextWriter2;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.IntFormatter;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.ObjectConverter;
import com.belvovio.parser.internal.c.a.n.internal.globalization.BindingFlags;

public class EncryptionInfo {
    public static final String PASSWORD_KEY_ENCRYPTOR_NAMESPACE = "http://schemas.microsoft.com/office/2006/keyEncryptor/password";
    /**
     * Every byte-array field is held by reference: getters return the stored array and setters
     * store the caller's array as given.
     */
    private byte[] encryptedVerifierHashInput;
    private byte[] encryptedVerifierHashValue;
    private byte[] encryptedKeyValue;
    private byte[] saltValue;
    private byte[] extraData;

    public byte[] getEncryptedVerifierHashInput() {
        return encryptedVerifierHashInput;
    }

    public void setEncryptedVerifierHashInput(byte[] pEncryptedVerifierHashInput) {
        encryptedVerifierHashInput = pEncryptedVerifierHashInput;
    }

    public byte[] getEncryptedVerifierHashValue() {
        return encryptedVerifierHashValue;
    }

    public void setEncryptedVerifierHashValue(byte[] pEncryptedVerifierHashValue) {
        encryptedVerifierHashValue = pEncryptedVerifierHashValue;
    }

    public byte[] getEncryptedKeyValue() {
        return encryptedKeyValue;
    }

    public void setEncryptedKeyValue(byte[] pEncryptedKeyValue) {
        encryptedKeyValue = pEncryptedKeyValue;
    }

    public byte[] getSaltValue() {
        return saltValue;
    }

    public void setSaltValue(byte[] pSaltValue) {
        saltValue = pSaltValue;
    }

    public byte[] getExtraData() {
        return extraData;
    }

    public void setExtraData(byte[] pExtraData) {
        extraData = pExtraData;
    }

    /**
     * The header argument is an out-parameter: the caller passes an array of at least one element,
     * and element 0 is overwritten with the parsed header.
     */
    public static EncryptionInfo read(TextReader2 reader, EncryptionHeader[] header) {
        EncryptionInfoParser parser = new EncryptionInfoParser(reader);
        parser.parse();
        EncryptionInfo info = parser.getInfo();
        header[0] = parser.getHeader();
        // Rejects a declared saltSize that differs from the decoded salt length, e.g. saltSize 16
        // with a 12-byte decoded salt throws a file-corrupted exception.
        if (header[0].getSaltSize() != info.getSaltValue().length) {
            throw ExceptionFactory.createFileCorruptedExceptionWithMessage("Invalid salt size/data found");
        }
        // One extra BinaryIo.readStartElement call runs when the reader is not at an end of
        // element, then one more runs in every case.
        if (!reader.isEndOfElement()) BinaryIo.readStartElement(reader);
        BinaryIo.readStartElement(reader);

        return info;
    }

    /**
     * Sizes are written in bytes although the header stores them in bits, which is the inverse of
     * what the parser does.
     */
    public static void write(TextWriter2 writer, EncryptionHeader header, EncryptionInfo info) {
        writer.writeStartElement("p",
                "encryptedKey", null);
        writer.writeAttribute("spinCount", IntFormatter.format(header.getSpinCount(), BindingFlags.getInvariant()));
        writer.writeAttribute("saltSize", IntFormatter.format(header.getSaltSize(), BindingFlags.getInvariant()));
        // Block size is converted from bits to bytes, e.g. 128 bits is written as 16, and the
        // parser multiplies by 8 on reading.
        writer.writeAttribute("blockSize", IntFormatter.format(header.getCipher().getBlockBits() / 8, BindingFlags.getInvariant()));
        writer.writeAttribute("keyBits", IntFormatter.format(header.getCipher().getKeyBits(), BindingFlags.getInvariant()));
        // Hash size is likewise bits divided by 8, e.g. 512 becomes 64.
        writer.writeAttribute("hashSize", IntFormatter.format(header.getHash().getHashBits() / 8, BindingFlags.getInvariant()));
        writer.writeAttribute("cipherAlgorithm", header.getCipher().getAlgorithm());
        writer.writeAttribute("cipherChaining", header.getCipher().getChaining());
        writer.writeAttribute("hashAlgorithm", header.getHash().getAlgorithm());
        // Each byte array is Base64-encoded starting at offset 0.
        writer.writeAttribute("saltValue", ObjectConverter.toBase64(info.getSaltValue(), 0));
        writer.writeAttribute("encryptedVerifierHashInput", ObjectConverter.toBase64(info.getEncryptedVerifierHashInput(), 0));
        writer.writeAttribute("encryptedVerifierHashValue", ObjectConverter.toBase64(info.getEncryptedVerifierHashValue(), 0));
        writer.writeAttribute("encryptedKeyValue", ObjectConverter.toBase64(info.getEncryptedKeyValue(), 0));
        // The element is closed with attributes only and no child content.
        writer.writeEndElement();
    }
}
