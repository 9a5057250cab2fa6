/*
 * Serializes message properties into 16-byte entries. Each entry holds a 4-byte tag and 4 flag
 * bytes, then either a fixed-width value or the byte size of a value, padded with zeros.
 * writeHeader and writeMultiValue share writeValue for scalars. writeMultiValue also stores the
 * list elements as a separate stream in the stream map under a name derived from the tag.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.c.a.e.internal.util.Guid;
import com.belvovio.parser.internal.c.a.e.internal.util.ValueConverter;
import com.belvovio.parser.internal.libs.email.mapi.system.BitConverter;
import com.belvovio.parser.internal.libs.email.mapi.system.DateTime;
import com.belvovio.parser.internal.libs.email.mapi.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.libs.email.mapi.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.libs.email.mapi.system.io.MemoryStream;
import com.belvovio.parser.internal.libs.email.mapi.system.io.Stream;

abstract class PropertyWriter {
    public abstract void writeProperties(MapiPropertyContainer container, PropertyStream stream, PropertyStreamMap streamMap);

    public abstract long getLength();

    /**
     * Rejects a null map, property or context with ArgumentNullException before writing the entry.
     */
    public void write(PropertyStreamMap streamMap, Stream stream, MessageObjectProperty property, ReadContext context) {
        if (streamMap == null) {
            throw new ArgumentNullException(EncodedStrings.decode(new byte[]{}));
        }
        if (property == null) {
            throw new ArgumentNullException(EncodedStrings.decode(new byte[]{}));
        }
        if (context == null) {
            throw new ArgumentNullException(EncodedStrings.decode(new byte[]{}));
        }

        this.writeHeader(stream, property, context);
    }

    protected static void writeHeader(Stream stream, MessageObjectProperty property, ReadContext context) {
        long currentPosition = stream.getPosition();

        // tag
        stream.write(BitConverter.getBytesUInt32(property.getPropertyTag()), 0, 4);

        // flags
        stream.write(new byte[]{(byte) property.getFlags(), 0, 0, 0}, 0, 4);

        // The first group carries fixed-width values inline. The other cases write only a 4-byte
        // size, and an unlisted type throws ArgumentOutOfRangeException.
        switch (property.getPropertyType()) {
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
                writeValue(stream, property.getValue(), property.getPropertyType());
                break;

            case 30:
                TextEncoding encoding = context.getContext();
                if (encoding == null) {
                    encoding = CodePageHelper2.getDefaultEncodingInfo();
                }
                // The size is the byte count in the context encoding, or in CodePageHelper2's
                // default when the context has none, plus one.
                int valueLength = encoding.getByteCount(property.toStringRepresentation()) + 1;
                byte[] bytes = BitConverter.getBytesInt32(valueLength);
                stream.write(bytes, 0, bytes.length);
                break;
            case 31:
                // The size is the byte count from TextEncoding.getUnicode() plus 2.
                int length = TextEncoding.getUnicode().getByteCount(property.toStringRepresentation());
                stream.write(BitConverter.getBytesInt32(length + 2), 0, 4);
                break;

            case 72:
                stream.write(BitConverter.getBytesInt32(16), 0, 4);
                break;

            case 258:
                stream.write(BitConverter.getBytesInt32(property.getDataBytes().length), 0, 4);
                break;

            case 4098:
            case 4099:
            case 4100:
            case 4101:
            case 4102:
            case 4103:
            case 4116:
            case 4126:
            case 4127:
            case 4160:
            case 4168:
            case 4354:
                // Each code here is 0x1000 plus a single type above, for example 4099 = 0x1003.
                // The size is the element count times the fixed element size, so three 4-byte
                // elements record 12.
                stream.write(
                        BitConverter.getBytesInt32((property.toList().size()) * PropertyTagHelper.getFixedSize(property.getPropertyType())),
                        0, 4);
                break;

            default:
                throw new ArgumentOutOfRangeException(EncodedStrings.decode(new byte[]{}),
                        EncodedStrings.decode(new byte[]{}));
        }

        // pad the entry to 16 bytes
        int padding = (int) (currentPosition + 16 - stream.getLength());
        // Padding is measured from the start position against the stream length, so the entry must
        // be written at the stream's end. Type 3 writes 4 + 4 + 4 = 12 bytes and gets 4 zeros,
        // type 5 fills 16 exactly, and type 11 gets 7.
        for (int j = 0; j < padding; j++) {
            stream.writeByte((byte) 0x00);
        }
    }

    /**
     * The value must be the boxed type its case casts to, or a ClassCastException is thrown.
     */
    protected static void writeValue(Stream stream, Object value, int propertyType) {
        switch (propertyType) {
            case 2:
                stream.write(BitConverter.getBytesInt16((java.lang.Short) value), 0, 2);
                break;
            case 3:
            case 10:
                stream.write(BitConverter.getBytesInt32((java.lang.Integer) value), 0, 4);
                break;
            case 4:
                stream.write(BitConverter.getBytesSingle(((java.lang.Float) value)), 0, 4);
                break;
            case 5:
                stream.write(BitConverter.getBytesDouble((java.lang.Double) value), 0, 8);
                break;
            case 6:
                stream.write(BitConverter.getBytesInt64((java.lang.Long) value), 0, 8);
                break;
            case 7:
                // Stored as an OLE Automation date double.
                stream.write(BitConverter.getBytesDouble(((DateTime) value).Clone().toOADate()), 0, 8);
                break;
            case 11:
                stream.writeByte(ValueConverter.toByte(value));
                break;
            case 13:
                stream.write(BitConverter.getBytesInt64((java.lang.Long) value), 0, 8);
                break;
            case 20:
                stream.write(BitConverter.getBytesInt64((java.lang.Long) value), 0, 8);
                break;
            case 64:
                // Stored as a 64-bit UTC file time.
                stream.write(BitConverter.getBytesInt64(((DateTime) value).Clone().toFileTimeUtc()), 0, 8);
                break;
            case 72:
                // writeHeader never sends type 72 here; for that type it records a size of 16
                // instead.
                stream.write((((Guid) value).toByteArray()), 0, 16);
                break;
            default:
                throw new ArgumentOutOfRangeException(EncodedStrings.decode(new byte[]{}),
                        EncodedStrings.decode(new byte[]{}));
        }
    }

    /**
     * Writes the entry, then serializes every list element into a new MemoryStream and registers
     * it under the stream name FileStructureHelper builds from the tag. Unlike write, it does not
     * null-check its arguments.
     */
    public final <T> void writeMultiValue(PropertyStreamMap streamMap, Stream stream, MessageObjectProperty property, ReadContext context) {
        this.writeHeader(stream, property, context);

        MemoryStream s = new MemoryStream();

        // The element code from PropertyTagHelper.getPropertyId must match one of writeValue's
        // cases.
        int valueType = PropertyTagHelper.getPropertyId(property.getPropertyType());
        for (Object anObject : property.toList()) {
            PropertyWriter.writeValue(s, anObject, valueType);
        }
        streamMap.addStream(FileStructureHelper.streamName(property.getPropertyTag()), s);
    }
}
