/*
 * Parses a property stream in two phases: readHeader consumes a header, then readProperties walks
 * the rest in 16-byte records and stores each fixed-size record as a property. A one-element
 * position array carries the read offset through readHeader, the record loop and the advance
 * helpers. That lets a subclass replace only the header step. Records of variable-size types are
 * stepped over without being stored. A MapiMessageParseException ends loading and keeps the
 * properties already set.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.libs.email.mapi.system.Array;
import com.belvovio.parser.internal.libs.email.mapi.system.BitConverter;
import com.belvovio.parser.internal.libs.email.mapi.system.io.MemoryStream;

class HeaderPropertyLoader extends PropertyLoader {
    @Override
    public void load(MapiPropertyContainer mapiPropertyContainer, StreamEntry streamEntry, PropertyStreamMap propertyStreamMap) {
        StreamHelper.initialize(propertyStreamMap, EncodedStrings.decode(new byte[]{}));
        MemoryStream apropertyContainer = null;
        try {
            apropertyContainer = propertyStreamMap.getStream(streamEntry.getKey());
            this.readProperties(mapiPropertyContainer, apropertyContainer.getBuffer());
        } catch (MapiMessageParseException ex) {
        }
    }

    /**
     * Assembles four bytes little-endian, with the byte at startIndex+3 as the most significant.
     * For example, bytes 01 02 00 00 give 0x0201, which is 513.
     */
    public static long readUInt32At(byte[] bytes, int startIndex) {
        int index = startIndex + 3;
        int result = bytes[index] & 0xFF;

        for (int i = 1; i < 4; i++) {
            result = (result << 8) + (bytes[index - i] & 0xFF);
        }

        return result;
    }

    /**
     * Consumes the header as follows: skip 8 bytes, read at the new offset, skip 4, read again,
     * and skip 11. Finally it skips 8 more only if those next 8 bytes are all zero.
     */
    public void readHeader(MapiPropertyContainer mapiPropertyContainer, byte[] buffer, int[] position) {
        final int length = buffer.length;

        // Every step goes through advanceOrFail, so a header that would reach the buffer end
        // throws MapiMessageParseException.
        HeaderPropertyLoader.advanceOrFail(position, 8, length);

        // Only the low byte of the 32-bit value is kept, and it is stored as an 8-byte value. For
        // example, 0x00000107 becomes 7.
        long nmId = HeaderPropertyLoader.readUInt32At(buffer, position[0]) & 0xFFL;
        mapiPropertyContainer.setProperty(new MapiProperty(
                1717698563L,
                6L,
                BitConverter.getBytesInt64(nmId)
        ));

        HeaderPropertyLoader.advanceOrFail(position, 4, length);

        // value is read but not used
        HeaderPropertyLoader.readUInt32At(buffer, position[0]);
        HeaderPropertyLoader.advanceOrFail(position, 11, length);

        // optional block of eight zero bytes
        boolean areNext8Zeros = true;
        // All eight bytes are examined even after a non-zero one; the position moves only when
        // every byte is zero.
        for (int i = 0; i < 8; i++) {
            if (buffer[position[0] + i] != 0) {
                areNext8Zeros = false;
            }
        }
        if (areNext8Zeros) {
            HeaderPropertyLoader.advanceOrFail(position, 8, length);
        }
    }


    //Reads MapiProperty objects from buffer and sets it to mapiPropertyContainer
    public void readProperties(MapiPropertyContainer mapiPropertyContainer, byte[] buffer) {
        final int length = buffer.length;

        int[] position = {0}; // Using array instead of reference

        // readHeader advances position[0] in place, so the record loop starts where the header
        // ended.
        this.readHeader(mapiPropertyContainer, buffer, position);

        long propertyTag = 0;
        int dataSize = 0;
        int flags = 0;
        int index = position[0];

        // Each pass advances 16 and then backs up 15, so a record starts one byte past the
        // previous advance point. For example, a header ending at 32 gives a first record at 33,
        // with its tag in bytes 33 to 36, flags at 37 and data at 41 to 48. The loop ends once a
        // 16-byte step would reach the length.
        while (HeaderPropertyLoader.tryAdvance(position, 16, length)) {
            index = position[0];
            index -= 15;

            // The tag is the little-endian 32-bit value of the record's first four bytes.
            propertyTag = buffer[index + 3] & 0xFF;
            for (int i = 2; i >= 0; i--) {
                propertyTag = (propertyTag << 8) + (buffer[index + i] & 0xFF);
            }

            flags = buffer[index + 4] & 0xFF;

            // The low 16 bits of the tag are the type. Only fixed types are stored, each taking
            // the 8 bytes that start at record offset 8.
            if (!MapiProperty.isVariableType(propertyTag & 0xFFFFL)) {
                dataSize = 8;
                mapiPropertyContainer.setProperty(HeaderPropertyLoader.createProperty(buffer, index + 8, dataSize, flags, propertyTag));
            }
        }
    }

    //Creates MapiProperty object
    static MapiProperty createProperty(byte[] buffer, long bufferIndex, long dataSize, long flags, long propertyTag) {
        // The property is built from dataSize bytes taken at bufferIndex, with dataSize narrowed
        // to int for the array size.
        byte[] data = new byte[(int) dataSize];
        Array.copy(Array.boxing(buffer), bufferIndex, Array.boxing(data), 0, dataSize);
        return new MapiProperty(propertyTag, flags, data);
    }

    /**
     * Moves i[0] forward only when the result stays strictly below length; otherwise it throws and
     * leaves i[0] unchanged. For example, position 10 with size 8 and length 18 throws, because 18
     * is not below 18.
     */
    public static void advanceOrFail(int[] i, int size, int length) {
        if (i[0] + size < length) {
            i[0] += size;
        } else {
            throw new MapiMessageParseException();
        }
    }

    /**
     * Uses the same bound as advanceOrFail but returns false instead of throwing, which is what
     * ends the record loop.
     */
    public static boolean tryAdvance(int[] i, int size, int length) {
        if (i[0] + size < length) {
            i[0] += size;
        } else {
            return false;
        }
        return true;
    }

    @Override
    public long getSizeLimit() {
        return 9223372036854774807L;
    }
}
