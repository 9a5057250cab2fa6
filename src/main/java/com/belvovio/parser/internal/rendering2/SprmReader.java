/*
 * Decodes a byte array of sprms, each an id followed by an operand, and hands each one to a
 * SprmHandler that reads the operand from a shared DataWriter. The input is copied into a reusable
 * in-memory buffer, so the handler and the size logic both move the same stream position. In the
 * Word 6 format an id is one byte mapped through SprmInfo; otherwise it is two bytes with spra in
 * the top three bits. Some sprms point at an embedded object in the table stream, whose own sprm
 * bytes are decoded by a second reader created on first use that shares the same handler.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.ByteArrayStream;
import com.belvovio.parser.internal.chart.render.internal.DataWriter;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.ResourceStream;

final class SprmReader
{
    /**
     * Operand sizes indexed by spra. A zero entry means the size is stored in the data.
     */
    private static byte[] sprmSizeTable;
    private static boolean initialized;
    private DataWriter stream;
    private DataWriter tableStream;
    private int wordVersion;
    private SprmHandler sprmHandler;
    /**
     * Widens the embedded-object check: while true, id 25707 counts at any index, alongside id
     * 26182 at index zero.
     */
    private boolean nested;
    /**
     * Created on first use and kept, so later embedded objects reuse its buffer.
     */
    private SprmReader nestedReader;
    
    SprmReader(final SprmHandler sprmHandler, final DataWriter tableStream, final int wordVersion) throws Exception {
        this.nested = true;
        final ByteArrayStream byteArrayStream = new ByteArrayStream();
        // Starting capacity of the buffer that every readSprms call overwrites from position zero.
        byteArrayStream.setCapacity(1024L);
        this.stream = new DataWriter(byteArrayStream);
        this.sprmHandler = sprmHandler;
        this.tableStream = tableStream;
        this.wordVersion = wordVersion;
    }
    
    private boolean isNestedDocumentSprm(final int sprmId, final int sprmIndex) {
        return (sprmId == 26182 && sprmIndex == 0) || (sprmId == 25707 && this.nested);
    }
    
    /**
     * Returns true for null or empty input. Returns false if an id cannot be read or if the
     * handler rejects any sprm. Throws if a handler consumes a byte count other than the operand
     * size, except for four exempt ids.
     */
    final boolean readSprms(final byte[] array) throws Exception {
        if (array == null || array.length == 0) {
            return true;
        }
        final ResourceStream baseStream = this.stream.getBaseStream();
        baseStream.setPosition(0L);
        baseStream.write(array, 0, array.length);
        baseStream.setPosition(0L);
        boolean result = true;
        int sprmIndex = 0;
        while (baseStream.getPosition() < array.length) {
            // The id width is 1 byte in Word 6 and 2 bytes otherwise. Trailing bytes too short for
            // an id end the call with false.
            if (!NodeUtils.canRead(this.stream, RtfDocumentProperties.isWord6Format(this.wordVersion) ? 1 : 2)) {
                return false;
            }
            baseStream.getPosition();
            int sprmId;
            int spra;
            if (RtfDocumentProperties.isWord6Format(this.wordVersion)) {
                final int code = this.stream.readByte() & 0xFF;
                spra = SprmInfo.getSpra(code);
                sprmId = SprmInfo.getSprmId(code);
            }
            else {
                sprmId = (this.stream.readInt16() & 0xFFFF);
                // spra is bits 13 to 15. For example, 0x6646 has spra 3.
                spra = ((sprmId & 0xE000) >> 13);
            }
            // Runs before the embedded check and may consume a length prefix from the stream.
            final int operandSize = this.operandSize(this.stream, sprmId);
            if (this.isNestedDocumentSprm(sprmId, sprmIndex)) {
                final int offset;
                // A negative offset skips loading. The four offset bytes have been consumed either
                // way.
                if ((offset = this.stream.readInt32()) >= 0) {
                    final EmbeddedObject embedded = EmbeddedObjectLoader.load(this.tableStream, offset);
                    if (this.nestedReader == null) {
                        this.nestedReader = new SprmReader(this.sprmHandler, this.tableStream, this.wordVersion);
                    }
                    // The nested reader takes on this reader's nested flag on each use.
                    this.nestedReader.nested = this.nested;
                    // When the embedded data decodes successfully, this array's remaining bytes
                    // are skipped by jumping to its end, which ends the loop.
                    if (embedded.getData().length != 0 && this.nestedReader.readSprms(embedded.getData())) {
                        baseStream.setPosition(array.length);
                    }
                }
            }
            else {
                final int start = (int)baseStream.getPosition();
                if (!this.sprmHandler.handle(sprmId, spra, operandSize, this.stream)) {
                    result = false;
                }
                // Example: start 10 with operand size 4 expects position 14. A handler that read
                // nothing is moved forward to 14; one that stopped elsewhere throws unless its id
                // is exempt.
                if (baseStream.getPosition() != start + operandSize) {
                    if (baseStream.getPosition() == start) {
                        baseStream.setPosition(start + operandSize);
                    }
                    else if (sprmId != 54802 && sprmId != 54896 && sprmId != 50701 && sprmId != 51825) {
                        throw new IllegalStateException(MessageFormatter.format("Incorrectly read SPRM:{0:X}. Expected {1}, but read {2} bytes.", sprmId, operandSize, baseStream.getPosition() - start));
                    }
                }
            }
            ++sprmIndex;
        }
        return result;
    }
    
    /**
     * Example: an id whose top three bits are 110 has spra 6, which maps to 0, so the size comes
     * from the data.
     */
    private static int sprmOperandSize(final int sprmId) {
        return SprmReader.sprmSizeTable[(sprmId & 0xE000) >> 13] & 0xFF;
    }
    
    /**
     * Sizes for Word 6 ids outside the Word 97 set. Zero marks a size stored in the data, and any
     * id not listed throws.
     */
    private static int word60OperandSize(final int sprmId) {
        switch (sprmId) {
            default: {
                throw new IllegalStateException(MessageFormatter.format("Unexpected Word60 sprm {0}.", sprmId));
            }
            case 110:
            case 93:
            case 43:
            case 42:
            case 41:
            case 40:
            case 39:
            case 38: {
                return 2;
            }
            case 197: {
                return 12;
            }
            case 193: {
                return 5;
            }
            case 191:
            case 179:
            case 133:
            case 116:
            case 113:
            case 79:
            case 74:
            case 68:
            case 64: {
                return 0;
            }
            case 73: {
                return 3;
            }
            case 111: {
                return 1;
            }
        }
    }
    
    private int operandSize(final DataWriter dataWriter, final int sprmId) throws Exception {
        if (sprmId == 0) {
            // Id zero takes 0 bytes in Word 6 and 1 byte otherwise.
            return RtfDocumentProperties.isWord6Format(this.wordVersion) ? 0 : 1;
        }
        int operandSize = RtfDocumentProperties.isWord6Format(this.wordVersion) && !SprmInfo.isWord97Sprm(sprmId) ? word60OperandSize(sprmId) : sprmOperandSize(sprmId);
        // A size of zero means the operand length is stored in the data itself
        if (operandSize == 0) {
            switch (sprmId) {
                default: {
                    // One-byte length prefix.
                    operandSize = (dataWriter.readByte() & 0xFF);
                    break;
                }
                case 54792:
                case 54790: {
                    // Two-byte length that counts itself partly. Example: a stored 5 gives 4
                    // operand bytes.
                    operandSize = ((dataWriter.readInt16() & 0xFFFF) - 1);
                    break;
                }
                case 50709: {
                    operandSize = (dataWriter.readByte() & 0xFF);
                    // A length byte of 255 is rejected with an exception.
                    if (operandSize == 255) {
                        throw new IllegalStateException("Complex custom tab stops with tolerance encountered.");
                    }
                    break;
                }
            }
        }
        return operandSize;
    }
    
    final void setNested(final boolean nested) {
        this.nested = nested;
    }
    
    static {
        SprmReader.sprmSizeTable = new byte[] { 1, 1, 2, 4, 2, 2, 0, 3 };
        SprmReader.initialized = false;
    }
}
