/*
 * Chooses a writer for a property type code from a fixed set of shared instances. Scalar codes use
 * the base PropertyWriter, and strings, binary and GUID values get their own writers. Every code
 * with the 0x1000 bit set maps to a list writer. The instances are created once and reused for
 * every property, so a writer must not keep state between calls. Codes not listed throw
 * ArgumentOutOfRangeException.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.Guid;
import com.belvovio.parser.internal.libs.email.mapi.system.exceptions.ArgumentOutOfRangeException;

class PropertyWriterFactory {
    private static final PropertyWriter scalarWriter = new PropertyWriter();
    /**
     * The numeric list writers differ only in their type argument, so they all behave as the same
     * MultiValuePropertyWriter.
     */
    private static final PropertyWriter shortListWriter = new MultiValuePropertyWriter<java.lang.Short>();
    private static final PropertyWriter intListWriter = new MultiValuePropertyWriter<java.lang.Integer>();
    private static final PropertyWriter longListWriter = new MultiValuePropertyWriter<java.lang.Long>();
    private static final PropertyWriter floatListWriter = new MultiValuePropertyWriter<java.lang.Float>();
    private static final PropertyWriter doubleListWriter = new MultiValuePropertyWriter<java.lang.Double>();
    private static final PropertyWriter guidListWriter = new MultiValuePropertyWriter<Guid>();
    /**
     * This is a separate instance with the same type as guidListWriter.
     */
    private static final PropertyWriter uuidListWriter = new MultiValuePropertyWriter<Guid>();
    private static final PropertyWriter unicodeStringWriter = new UnicodeStringPropertyWriter();
    private static final PropertyWriter ansiStringWriter = new AnsiStringPropertyWriter();
    private static final PropertyWriter binaryWriter = new BinaryPropertyWriter();
    private static final PropertyWriter objectWriter = new GuidPropertyWriter();
    private static final PropertyWriter unicodeStringListWriter = new UnicodeStringListPropertyWriter();
    private static final PropertyWriter ansiStringListWriter = new AnsiStringListPropertyWriter();
    private static final PropertyWriter byteArrayListWriter = new ByteArrayListPropertyWriter();

    /**
     * The accepted codes are the same set that PropertyTagHelper.getFixedSize accepts, so every
     * code sized there has a writer here.
     */
    public static PropertyWriter forType(int type) {
        switch (type) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 10:
            case 11:
            case 13:
            case 20:
            case 64:
                return scalarWriter;

            case 30:
                return ansiStringWriter;
            case 31:
                return unicodeStringWriter;
            case 72:
                return objectWriter;
            case 258:
                return binaryWriter;

            case 4098:
                return shortListWriter;
            case 4099:
                return intListWriter;
            case 4100:
                return floatListWriter;
            case 4101:
                return doubleListWriter;
            // Codes 4102 and 4116 share longListWriter, and codes 4103 and 4160 share
            // guidListWriter, so each pair is written the same way.
            case 4102:
                return longListWriter;
            case 4103:
                return guidListWriter;
            case 4116:
                return longListWriter;
            case 4126:
                return ansiStringListWriter;
            case 4127:
                return unicodeStringListWriter;
            case 4160:
                return guidListWriter;
            case 4168:
                return uuidListWriter;
            case 4354:
                return byteArrayListWriter;

            default:
                throw new ArgumentOutOfRangeException(EncodedStrings.decode(new byte[]{}));
        }
    }
}
