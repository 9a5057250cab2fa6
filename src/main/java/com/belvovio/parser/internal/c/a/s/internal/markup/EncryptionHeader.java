/*
 * Reads and writes an encryption header made only of attributes: provider and algorithm codes, a
 * SID, a spin count, salt and hash strings, and optional extension values. The reader constructor
 * sets defaults, maps each known attribute to its field, then skips the rest of the element. Three
 * codes pass through map classes that turn text into an int on reading and back into text on
 * writing. Writing always emits the seven core attributes. The optional ones appear only when a
 * string is non-null or a number differs from the 0xFFFFFFFF sentinel.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/// Specifies the header for document encryption information.
/// 
public class EncryptionHeader extends OoxmlHelper {
    /**
     * These three codes are stored as ints from the type, class and algorithm map classes, and
     * default to 0.
     */
    private int providerType;
    private int algorithmClass;
    private int algorithmType;

    /**
     * Kept as long so unsigned 32-bit values fit. With no attribute or setter call they stay 0 and
     * are written as "0".
     */
    private long algorithmSid;
    private long spinCount;

    private String saltData;
    private String hashData;
    private String cryptProvider;

    // 0xFFFFFFFF marks an unset value
    private long algIdExt;
    private String algIdExtSource;

    private long cryptProviderTypeExt;
    private String cryptProviderTypeExtSource;

    /**
     * Each name's position is its case number in the attribute switch.
     */
    private static final NameTable keyNames = new NameTable("cryptProviderType", "cryptAlgorithmClass",
            "cryptAlgorithmType", "cryptAlgorithmSid", "spinCount", "saltData", "hashData", "cryptProvider",
            "algIdExt", "algIdExtSource", "cryptProviderTypeExt", "cryptProviderTypeExtSource");

    public EncryptionHeader(XmlReader2 reader) {
        setDefaults();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (keyNames.indexOf(name)) {
                    case 0:
                        // The map converts attribute text to an int code, and writeElement turns
                        // it back into text with the matching format method.
                        providerType = CryptProviderTypeMap.parse(value);
                        return true;
                    case 1:
                        algorithmClass = CryptAlgorithmClassMap.parse(value);
                        return true;
                    case 2:
                        algorithmType = CryptAlgorithmTypeMap.parse(value);
                        return true;
                    case 3:
                        // Parsed as unsigned 32-bit, as are spinCount and both extension values.
                        algorithmSid = parseUnsignedInt(value);
                        return true;
                    case 4:
                        spinCount = parseUnsignedInt(value);
                        return true;
                    case 5:
                        saltData = value;
                        return true;
                    case 6:
                        hashData = value;
                        return true;
                    case 7:
                        cryptProvider = value;
                        return true;
                    case 8:
                        algIdExt = parseUnsignedInt(value);
                        return true;
                    case 9:
                        algIdExtSource = value;
                        return true;
                    case 10:
                        cryptProviderTypeExt = parseUnsignedInt(value);
                        return true;
                    case 11:
                        cryptProviderTypeExtSource = value;
                        return true;
                    default:
                        return false;
                }
            }
        });

        // Skips the rest of the element so the reader ends past it; no child content is kept.
        skipElement(reader);
    }

    public EncryptionHeader() {
        setDefaults();
    }

    /**
     * Runs before attributes are read, so absent extension attributes keep the sentinel and are
     * omitted on write.
     */
    private void setDefaults() {
        providerType = 0;
        algorithmClass = 0;
        algorithmType = 0;
        algIdExt = 0xFFFFFFFFL;
        cryptProviderTypeExt = 0xFFFFFFFFL;
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);
        // Written unconditionally, together with the next six attributes, whether or not a value
        // was read or set.
        writer.writeMappedAttribute("cryptProviderType", CryptProviderTypeMap.format(providerType));
        writer.writeMappedAttribute("cryptAlgorithmClass", CryptAlgorithmClassMap.format(algorithmClass));
        writer.writeMappedAttribute("cryptAlgorithmType", CryptAlgorithmTypeMap.format(algorithmType));
        writer.writeMappedAttribute("cryptAlgorithmSid", XmlConvert.toString(algorithmSid));
        writer.writeMappedAttribute("spinCount", XmlConvert.toString(spinCount));
        writer.writeMappedAttribute("saltData", saltData);
        writer.writeMappedAttribute("hashData", hashData);
        // Omitted when null, like algIdExtSource and cryptProviderTypeExtSource.
        if (cryptProvider != null)
            writer.writeMappedAttribute("cryptProvider", cryptProvider);

        // Compares only the low 32 bits against the sentinel, so 4294967295 counts as unset.
        if ((algIdExt & 0xFFFFFFFFL) != 0xFFFFFFFFL)
            writer.writeMappedAttribute("algIdExt", XmlConvert.toString(algIdExt));

        if (algIdExtSource != null)
            writer.writeMappedAttribute("algIdExtSource", algIdExtSource);

        if ((cryptProviderTypeExt & 0xFFFFFFFFL) != 0xFFFFFFFFL)
            writer.writeMappedAttribute("cryptProviderTypeExt", XmlConvert.toString(cryptProviderTypeExt));

        if (cryptProviderTypeExtSource != null)
            writer.writeMappedAttribute("cryptProviderTypeExtSource", cryptProviderTypeExtSource);

        writer.writeEndElement();
    }

    /// Sets type of the cryptographic provider.
    ///
    /// @param value
    /// Type of the cryptographic provider.
    public final void setProviderType(int value) {
        // The code is written through CryptProviderTypeMap.format, so it should be a value that
        // map knows.
        providerType = value;
    }

    /// Gets class of the cryptographic algorithm used.
    public final int getAlgorithmClass() {
        return algorithmClass;
    }

    /// Sets class of the cryptographic algorithm used.
    public final void setAlgorithmClass(int value) {
        this.algorithmClass = value;
    }

    /// Gets Type of cryptographic algorithm used.
    public final int getAlgorithmType() {
        return algorithmType;
    }

    /// Sets Type of cryptographic algorithm used.
    public final void setAlgorithmType(int value) {
        this.algorithmType = value;
    }

    public final long getAlgorithmSid() {
        return algorithmSid;
    }

    /**
     * No range check is made; the full long is written by XmlConvert.toString.
     */
    public final void setAlgorithmSid(long value) {
        this.algorithmSid = value;
    }

    public final long getSpinCount() {
        return spinCount;
    }

    /**
     * Written unconditionally by writeElement, so 0 appears as "0" when never set.
     */
    public final void setSpinCount(long value) {
        this.spinCount = value;
    }


    /// Gets salt data.
    public final String getSaltData() {
        return saltData;
    }

    /// Sets salt data.
    public final void setSaltData(String value) {
        saltData = value;
    }

    /// Gets hash data.
    public final String getHashData() {
        return hashData;
    }

    /// Sets hash data.
    public final void setHashData(String value) {
        this.hashData = value;
    }
}
