/*
 * Base of the property readers. Each call takes a 16-byte patch whose first four bytes form a
 * header value, with the property id in its upper 16 bits and the type code in the lower 16, plus
 * a flags byte at offset 4. read runs the subclass's readProperty to build the property from the
 * patch and from streams in the map, then resolveNames fills in the property set and name for
 * named ids. readValue turns raw bytes into a Java value by type code, and streams that are read
 * are rewound to position 0 afterwards.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.c.a.e.internal.util.Guid;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.ValueConverter;
import com.belvovio.parser.internal.mapi.system.Array;
import com.belvovio.parser.internal.mapi.system.BitConverter;
import com.belvovio.parser.internal.mapi.system.DateTime;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.mapi.system.exceptions.InvalidDataException;
import com.belvovio.parser.internal.mapi.system.io.MemoryStream;

abstract class PropertyReader {
    public final MessageObjectProperty read(PropertyStreamMap streams, PropertyStreamMap names, ReadContext context,
                                            byte[] patch) {
        return resolveNames(readProperty(streams, context, patch), names);
    }

    /**
     * Overrides call this only for the argument checks and ignore the null it returns.
     */
    protected MessageObjectProperty readProperty(PropertyStreamMap streams, ReadContext context, byte[] patch) {
        checkArguments(streams, context, patch);
        return null;
    }

    // Validates the arguments without dispatching to an overriding readProperty.
    private static void checkArguments(PropertyStreamMap streams, ReadContext context, byte[] patch) {
        if (streams == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        // The patch must be exactly 16 bytes: getHeaderValue reads bytes 0 to 3, getFlags reads
        // byte 4 and FixedPropertyReader decodes from byte 8.
        if ((patch == null) || (patch.length != 16)) {
            throw new ArgumentException(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        }

        if (context == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }
    }

    private static MessageObjectProperty resolveNames(MessageObjectProperty property, PropertyStreamMap streams) {
        // Only named properties are resolved; all others pass through unchanged.
        if (property.getNamed()) {
            PropertyStreamMap map = streams.getNested(ImapCommandStrings.getSelectCommand());
            if (null == map) {
                throw new InvalidDataException(StringDecoder.decode(new byte[]{}));
            }

            MemoryStream stream = map.getStream(ImapCommandStrings.getCapabilityCommand());
            if (null == stream) {
                throw new InvalidDataException(StringDecoder.decode(new byte[]{}));
            }

            // Named ids start at 32768, and each one has an 8-byte entry: a 32-bit name id, then a
            // 16-bit kind at offset 4. For example, id 32773 gives index 5, so bytes 40 to 47 are
            // read.
            int index = property.getId() - 32768;
            byte[] stepBuffer = new byte[8];
            stream.setPosition(8 * index);
            stream.read(stepBuffer, 0, stepBuffer.length);
            stream.setPosition(0);
            long nameId = BitConverter.toUInt32(stepBuffer, 0);
            int kind = BitConverter.toUInt16(stepBuffer, 4) & 0xFFFF;
            // The bits of kind above bit 0 select the property set. Values 1 and 2 are built-in
            // sets, and any other value n indexes a 16-byte GUID at offset 16*(n-3) in a further
            // stream. So kind 7 gives n = 3 and the GUID at offset 0.
            int guidId = kind >> 1;
            if (guidId == 1) {
                property.setPropertySet(MapiGuidConstants.PS_MAPI.copy());
            } else if (guidId == 2) {
                property.setPropertySet(MapiGuidConstants.PS_PUBLIC_STRINGS.copy());
            } else {
                stream = map.getStream(ImapCommandStrings.getLogoutCommand());
                if (null == stream) {
                    throw new InvalidDataException(StringDecoder.decode(new byte[]{}));
                }

                byte[] guidBuffer = new byte[16];
                stream.setPosition(16 * (guidId - 3));
                stream.read(guidBuffer, 0, guidBuffer.length);
                stream.setPosition(0);
                property.setPropertySet(new Guid(guidBuffer));
            }

            // Bit 0 of kind marks a string name. In that case nameId is a byte offset into the
            // name stream, where a 32-bit length comes before Unicode text; otherwise nameId is
            // stored as the numeric name.
            if ((kind & 1) > 0) {
                stream = map.getStream(ImapCommandStrings.getLoginCommand());
                if (null == stream) {
                    throw new InvalidDataException(StringDecoder.decode(new byte[]{}));
                }

                int length = StreamReader2.readInt32(stream, nameId & 0xFFFFFFFFL);
                // The length must fit after the 4-byte prefix. With a 100-byte stream and offset
                // 10, at most 86 bytes are accepted, and a negative length is rejected as well.
                if ((length < 0) || (length > stream.getLength() - (nameId & 0xFFFFFFFFL) - 4)) {
                    throw new InvalidDataException(StringDecoder.decode(new byte[]{}));
                }

                byte[] nameBuffer = new byte[length];
                stream.setPosition((nameId & 0xFFFFFFFFL) + 4);
                stream.read(nameBuffer, 0, nameBuffer.length);
                stream.setPosition(0);
                property.setName(TextEncoding.getUnicode().getString(nameBuffer));
                property.setPropertyKind(1);
            } else {
                property.setNameId(nameId);
            }

        }

        return property;
    }

    protected static int getFlags(byte[] patch) {
        return patch[4] & 0xFF;
    }

    protected static long getHeaderValue(byte[] patch) {
        // Masked to keep the 32-bit value unsigned, so the id taken by shifting right 16 is never
        // negative. For example, 0x0037001F gives id 0x37 and type 31.
        return BitConverter.toUInt32(patch, 0) & 0xFFFFFFFFL;
    }

    /**
     * Decodes the bytes of patch starting at index, according to the type code; an unknown code
     * throws ArgumentOutOfRangeException. The two string types read to the end of the array and
     * drop trailing NUL characters.
     */
    protected static Object readValue(byte[] patch, int index, int type, com.belvovio.parser.internal.mapi.ReadContext context) {
        Object result;
        switch (type) {
            case 2:
                result = BitConverter.toInt16(patch, index);
                break;
            case 10:
            case 3:
                result = BitConverter.toInt32(patch, index);
                break;
            case 4:
                result = BitConverter.toSingle(patch, index);
                break;
            case 5:
                result = BitConverter.toDouble(patch, index);
                break;
            case 6:
                result = BitConverter.toInt64(patch, index);
                break;
            case 7: {
                // Type 7 adds the double as a number of days, fraction included, to the base date
                // built here; 1.5 adds one day and twelve hours.
                double dateTime = BitConverter.toDouble(patch, index);
                DateTime minDate = new DateTime(1899, 12, 30);
                minDate.addDays(dateTime);
                result = minDate.Clone();
                break;
            }
            case 11:
                result = ValueConverter.byteToBoolean(Byte.valueOf(patch[index]));
                break;
            case 13:
                result = BitConverter.toInt64(patch, index);
                break;
            case 20:
                result = BitConverter.toInt64(patch, index);
                break;
            case 30: {
                TextEncoding encoding = context.getContext();
                if (null == encoding) {
                    encoding = CodePageHelper2.getDefaultEncodingInfo();
                }

                String stringBuffer = encoding.getString(patch, index, (Array.boxing(patch)).getLength() - index);
                result = StringHelper.trimEnd(stringBuffer, new char[]{'\0'});
                break;
            }
            case 31: {
                String stringBuffer = TextEncoding.getUnicode().getString(patch, index, (Array.boxing(patch)).getLength() - index);
                result = StringHelper.trimEnd(stringBuffer, new char[]{'\0'});
                break;
            }
            case 64: {
                // Type 64 is a Windows FILETIME count of 100-nanosecond intervals, read as 64 bits
                // and converted as UTC.
                long fileTime = BitConverter.toInt64(patch, index);
                result = DateTime.fromFileTimeUtc(fileTime).Clone();
                break;
            }
            case 72:
                result = new Guid(patch);
                break;
            case 258: {
                // Binary copies everything from index to the end, so with index 0 the result is
                // the whole patch.
                int length = patch.length - index;
                byte[] buffer = new byte[length];
                Array.copy(Array.boxing(patch), index, Array.boxing(buffer), 0, length);
                result = buffer;
                break;
            }
            default:
                throw new ArgumentOutOfRangeException(StringDecoder.decode(new byte[]{}),
                        StringDecoder.decode(new byte[]{}));
        }

        return result;
    }

    /**
     * Reads fixed-size elements back to back from one stream. The count is the length divided by
     * the element size, so a 20-byte stream of 8-byte elements yields 2 values and leaves the last
     * 4 bytes unread. Reading starts at the stream's current position, which the other readers
     * leave at 0.
     */
    protected final <T> MessageObjectProperty readValues(PropertyStreamMap streams, ReadContext context, byte[] patch) {
        checkArguments(streams, context, patch);
        long contentInfo = getHeaderValue(patch);
        int typeId = (int) (contentInfo & 0xFFFF);
        MemoryStream stream = streams.getStream(ImapCommandStrings.formatSize(contentInfo));
        List list = new List();
        if (null != stream) {
            int size = PropertyTagHelper.getFixedSize(typeId);
            byte[] stepBuffer = new byte[size];
            for (int index = 0; index < (stream.getLength() / size); index++) {
                stream.read(stepBuffer, 0, stepBuffer.length);
                // Each element is decoded with the code that PropertyTagHelper.getPropertyId
                // returns for the multi-value type.
                list.addItem(readValue(stepBuffer, 0, PropertyTagHelper.getPropertyId(typeId), context));
            }

            stream.setPosition(0);
        }

        return new MessageObjectProperty((int) (contentInfo >> 16), typeId, getFlags(patch), list);
    }
}
