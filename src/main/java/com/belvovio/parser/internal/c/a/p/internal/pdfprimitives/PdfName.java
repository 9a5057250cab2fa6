/*
 * Represents a PDF name object, keeping the name decoded and without its leading slash, and
 * converts it to and from the escaped "/Name" form. The nested serializer's writeCore calls
 * encodeName, which prefixes '/' and turns every character that is a delimiter, whitespace, above
 * 127 or '#' into a "#xx" hex escape. deserialize requires a '/' and passes the following token to
 * decodeName, which reverses those escapes. toPdfName exposes the same encoding, while getName6,
 * getText and toString return the decoded text.
 */
package com.belvovio.parser.internal.c.a.p.internal.pdfprimitives;

import com.belvovio.parser.internal.c.a.p.internal.streams.PdfStreamReader;
import com.belvovio.parser.internal.c.a.p.internal.streams.PdfStreamWriter;
import com.belvovio.parser.internal.c.a.p.internal.serialization.PdfSerializationException;
import com.belvovio.parser.internal.c.a.p.internal.serialization.PdfSerializer;
import com.belvovio.parser.internal.c.a.p.internal.serialization.PdfTypeChecker;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.pdfdocument.GeometryHelper;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class PdfName extends PdfPrimitive implements PdfTypeChecker, IPdfName {
    private static class NameSerializer implements PdfSerializer {
        @Override
        public void serialize(PdfStreamWriter streamWriter, PdfObject2 pdfPrimitive) {
            long position = 0;
            // A throwaway slot: writeCore leaves it untouched when calculatePosition is false.
            long[] offset = { position };
            writeCore(streamWriter, pdfPrimitive, false, offset);
            position = offset[0];
        }

        @Override
        public void serialize(PdfStreamWriter streamWriter, PdfObject2 pdfPrimitive, long[] offset) {
            offset[0] = 0;
            // The slot receives the writer position just before the encoded name, which is where
            // its '/' is written.
            writeCore(streamWriter, pdfPrimitive, true, offset);
        }

        public void writeCore(PdfStreamWriter writer, PdfObject2 primitive, boolean calculatePosition, long[] offset) {
            try {
                PdfName n = (PdfName) primitive;
                if (calculatePosition == true) {
                    offset[0] = writer.getPosition();
                }
                // The stored name has no slash and encodeName adds one, so "A B" is written as
                // "/A#20B".
                writer.write(encodeName(n.name));
            } catch (ClassCastException e) {
                LOG.log(Level.INFO, "Exception occur", e);
                throw new PdfSerializationException(e.getMessage());
            }
        }

        @Override
        public void deserialize(PdfStreamReader streamReader, PdfObject2[] pdfPrimitive) {
            try {
                // The first character must be the slash. Anything else fails with "Wrong format",
                // after that character has already been read.
                if (streamReader.readChar() != '/') // it is not a name
                {
                    throw new PdfSerializationException("Wrong format");
                }
                // The token after the slash goes to decodeName, which also drops any further
                // leading slashes and turns "#xx" escapes back into characters.
                String tmpString = streamReader.readToken();
                ((PdfName) pdfPrimitive[0]).name = decodeName(tmpString);
            } catch (ClassCastException e) {
                LOG.log(Level.INFO, "Exception occur", e);
                throw new PdfSerializationException(e.getMessage());
            }
        }

        /// <summary> Whether the specified character is regular or delimiter / whitespace
        /// </summary>
        private static boolean isRegularChar(char c) {
            // Delimiters are never regular, so encodeName escapes them even when they fall in the
            // printable range tested next.
            if (GeometryHelper.isDelimiter(c)) {
                return false;
            }

            if (c >= '!' && c <= '~') // non-control characters
            {
                return true;
            }

            // Characters outside '!'..'~' count as regular unless they are whitespace. encodeName
            // still escapes those above 127 through its own check.
            return CharHelper.isWhitespace(c) == false;
        }

        public static String encodeName(String nameWithoutSlash) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append('/');
            for (int i = 0; i < nameWithoutSlash.length(); i++) {
                char c = nameWithoutSlash.charAt(i);
                // A character is kept as is only when it is regular, within 7-bit ASCII and not
                // '#'. A literal '#' would read back as the start of an escape.
                if (isRegularChar(c) == true && c <= 127 && c != '#') {
                    stringBuilder.append(c);
                } else {
                    // Otherwise the char code is written as '#' and two hex digits; for example a
                    // space (32) becomes "#20".
                    stringBuilder.append(StringHelper.concat(new String[] { "#", GeometryHelper.toHex((int) c, 2) }));
                }
            }
            return stringBuilder.toString();
        }

        private static boolean isHexPairAt(String value, int index) {
            // The bound check runs first, so the two charAt calls only happen when index and
            // index+1 both exist.
            return (index + 1) < value.length() && GeometryHelper.isHexDigit(value.charAt(index)) && GeometryHelper.isHexDigit(value.charAt(index + 1));
        }

        /// <summary>
        /// Function that decodes the receiver as a PDF name.
        /// This function can be used to decode a name that is read from a PDF file.
        /// PDF names use #xx escape sequences to allow arbitrary characters to be part of a name.
        /// Leading forward slashes ("/") are not part of the name and are skipped by this function.
        /// </summary>
        /// <param name="pdfName">Encoded PDF name.</param>
        /// <returns>Returns a normal string.</returns>
        private static String decodeName(String pdfName) {
            TextBuilder2 stringBuilder = new TextBuilder2();
            int i = 0;
            int upperBound = pdfName.length();
            // Leading slashes are skipped, so "/Type" and "Type" decode to the same text.
            while (i < upperBound && pdfName.charAt(i) == '/') {
                i++;
            }
            while (i < upperBound) {
                char c = pdfName.charAt(i);
                // Only a '#' followed by two hex digits is an escape. A lone '#', or one followed
                // by non-hex text as in "A#G1", is copied literally.
                if (c == '#' && isHexPairAt(pdfName, i + 1)) {
                    int value = 0;
                    int j = 0;
                    for (i++; j < 2 && i < upperBound; j++, i++) {
                        c = pdfName.charAt(i);
                        if (GeometryHelper.isHexDigit(c) == false) {
                            break;
                        }
                        // Each hex digit shifts the value left four bits and adds the digit's
                        // weight, with A-F and a-f both worth 10-15. So "4a" gives 4*16+10 = 74,
                        // the char 'J'.
                        value = (c >= 'A' && c <= 'F') ? (value << 4) + ((c - 'A') + 10) : ((c >= 'a' && c <= 'f') ? (value << 4) + ((c - 'a') + 10) : (value << 4) + (c - '0'));
                    }
                    stringBuilder.append((char) (value));
                } else {
                    stringBuilder.append(c);
                    i++;
                }
            }
            return stringBuilder.toString();
        }
    }

    private static final Logger LOG = LoggerFactory.getLogger(PdfName.class.getName());
    private String name;

    /**
     * The default name "noname" keeps the field non-null before deserialize overwrites it.
     */
    public PdfName() {
        this("noname");
    }

    public PdfName(String name) {
        // Null is rejected here; setName performs no such check.
        if (name == null) {
            throw new ArgumentNullException2("name");
        }
        this.name = name;
    }

    @Override
    public String getName6() {
        return name;
    }

    @Override
    public void setName(String value) {
        name = value;
        markModified(true);
    }

    @Override
    public int getType() {
        return 3;
    }

    @Override
    public boolean isString() {
        return true;
    }

    @Override
    public IPdfName getKey() {
        return this;
    }

    @Override
    protected PdfObject2 createDeepCopy() {
        // The copy is built by the factory from the same decoded name.
        return PdfObjectFactory.createNameObject(name);
    }

    public static String toPdfName(PdfName o) {
        // Returns the escaped form with its leading slash, unlike toString and getText, which
        // return the decoded name.
        return NameSerializer.encodeName(o.name);
    }

    public static PdfName create(String value) {
        return new PdfName(value);
    }

    @Override
    public boolean matchesReader(PdfStreamReader reader) {
        // Only the next byte is peeked; a name token starts with '/'.
        return (reader.peekByte() & 255) == '/';
    }

    @Override
    public boolean matchesBytes(byte[] bytes) {
        // Expects at least one byte; only the first byte is tested.
        return (bytes[0] & 255) == '/';
    }

    @Override
    public boolean canWrite(PdfStreamWriter writer) {
        return true;
    }

    @Override
    public int getPdfTypeCode() {
        return 3;
    }

    @Override
    public String getText() {
        return getName6();
    }

    @Override
    public PdfSerializer getSerializer() {
        return new NameSerializer();
    }

    @Override
    public String toString() {
        return name;
    }
}
