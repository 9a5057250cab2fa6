/*
 * Writes an encryption information stream: a fixed binary header followed by an XML descriptor.
 * The descriptor draws cipher, hash, salt-size and key-encryptor settings from a StringUtils
 * object. Salt and key data come from an instance of this class, which serves only as a holder for
 * them. Salt and key data must therefore be set before either write method runs.
 */
package com.belvovio.parser.internal.c.a.n.internal.linq;

import com.belvovio.parser.internal.encoding2.CodePages;
import com.belvovio.parser.internal.core.format.document.internal.globalization.CultureInfo;
import com.belvovio.parser.internal.core.format.document.internal.io.Stream2;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.IntFormatter;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.ObjectConverter;
import com.belvovio.parser.internal.core.format.document.internal.xml.TextWriter2;

public class EncryptionInfoWriter {
    public static final String ENCRYPTION_NAMESPACE = "http://schemas.microsoft.com/office/2006/encryption";

    private byte[] salt;
    private EncryptionInfo keyData;

    public byte[] getSalt() {
        return salt;
    }

    public void setSalt(byte[] value) {
        this.salt = value;
    }

    public EncryptionInfo getKeyData() {
        return keyData;
    }

    public void setKeyData(EncryptionInfo value) {
        this.keyData = value;
    }

    /**
     * Writes four 32-bit values, then two 16-bit values of 4, then a 32-bit 64, all through
     * BinaryIo in this exact order and width. The XML writer wraps the same stream with the
     * default code page, so the descriptor follows the header directly.
     */
    public static void writeEncryptionInfo(Stream2 stream, StringUtils settings, EncryptionInfoWriter writer) {
        BinaryIo.writeInt(stream,3);
        BinaryIo.writeInt(stream,927);
        BinaryIo.writeInt(stream,16);
        BinaryIo.writeInt(stream,911);

        BinaryIo.writeShort(stream, (short) 0x0004);
        BinaryIo.writeShort(stream, (short) 0x0004);
        BinaryIo.writeInt(stream, 64);
        writeEncryptionDescriptor(new TextWriter2(stream, CodePages.getDefaultEncoding()), settings, writer);
    }

    /**
     * Nesting is encryption, then keyData as an empty child, then keyEncryptors containing
     * keyEncryptor, whose contents EncryptionInfo.write supplies. The writeEndElement after the
     * keyData attributes closes keyData. The final three close keyEncryptor, keyEncryptors and
     * encryption in that order.
     */
    public static void writeEncryptionDescriptor(TextWriter2 writer, StringUtils settings, EncryptionInfoWriter manager) {
        writer.writeStartDocument(true);
        writer.writeStartElement("encryption", null);
        writer.writeAttributeString("xmlns", null, ENCRYPTION_NAMESPACE);
        writer.writeAttributeString("xmlns", "p", null, "http://schemas.microsoft.com/office/2006/keyEncryptor/password");
        writer.writeStartElement("keyData", ENCRYPTION_NAMESPACE);
        // Sizes are written in bytes: block and hash sizes are divided by 8 from bits, so a
        // 128-bit block gives 16. Numbers use the invariant culture so the text does not vary with
        // locale.
        writer.writeAttributeString("saltSize", IntFormatter.format(settings.getSaltSize(), CultureInfo.getInvariantCulture()));
        writer.writeAttributeString("blockSize", IntFormatter.format(settings.getCipher().getBlockSizeInBits() / 8, CultureInfo.getInvariantCulture()));
        writer.writeAttributeString("keyBits", IntFormatter.format(settings.getCipher().getKeyBits(), CultureInfo.getInvariantCulture()));
        writer.writeAttributeString("hashSize", IntFormatter.format(settings.getHash().getHashSizeInBits() / 8, CultureInfo.getInvariantCulture()));
        writer.writeAttributeString("cipherAlgorithm", settings.getCipher().getAlgorithmName());
        writer.writeAttributeString("cipherChaining", settings.getCipher().getChainingMode());
        writer.writeAttributeString("hashAlgorithm", settings.getHash().getAlgorithmName());
        // The salt from the holder is written as Base64 text through ObjectConverter.
        writer.writeAttributeString("saltValue", ObjectConverter.toBase64String(manager.getSalt(), 0));
        writer.writeEndElement();
        writer.writeStartElement("keyEncryptors", ENCRYPTION_NAMESPACE);
        writer.writeStartElement("keyEncryptor", ENCRYPTION_NAMESPACE);
        writer.writeAttributeString("uri", "http://schemas.microsoft.com/office/2006/keyEncryptor/password");
        EncryptionInfo.write(writer, settings.getKeyEncryptor(), manager.getKeyData());
        writer.writeEndElement();
        writer.writeEndElement();
        writer.writeEndElement();
        writer.writeEndDocument();
        // The writer is closed here, so callers must not write further through it.
        writer.close();
    }
}
