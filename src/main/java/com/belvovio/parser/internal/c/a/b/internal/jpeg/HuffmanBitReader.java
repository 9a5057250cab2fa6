/*
 * Reads a compressed scan bit by bit from a stream through a 40000-byte window. Up to 32 bits sit
 * left-aligned in bitBuffer, and validBits counts the real ones; readBits, readBit, readUnary,
 * readBits32 and peekByte take bits from the top, and skipBits shifts them out. fillBits refills
 * the buffer, four bytes at once through fastFill when they come before the next 0xFF, otherwise
 * byte by byte. Byte-by-byte filling stops at a 0xFF that is the last buffered byte or whose next
 * byte has its top bit set. flush checks that a scan ended cleanly, and writeRows forwards rows to
 * the handlers given to applyFilters.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg;

import com.belvovio.parser.internal.lib.imaging.barcode.internal.xmp.BaseXmpException;
import com.belvovio.parser.internal.imaging.BaseStream;
import com.belvovio.parser.internal.c.a.b.internal.logging.Debug;

public class HuffmanBitReader implements BlockCodec {
    private static final int MAX_BITS = 32;
    private static final int PREFETCH_BYTES = 4;

    private final BaseStream input;
    private BlockAccessor[] handlers;
    private byte[] window;
    private int windowPos;
    private int windowLimit;
    /**
     * The next bit is at bit 31. Bits below the top validBits may already hold the start of the
     * next byte; a refill ORs that same byte in at the same place, so they are unchanged.
     */
    private long bitBuffer;
    private int validBits;
    /**
     * Index of the next 0xFF at or after windowPos, set by the slow fill; it starts at 0, so the
     * first fill always takes the slow path.
     */
    private int markerPos;

    /**
     * Initializes a new instance of the {@link HuffmanBitReader} class.
     *
     * @param input The input.
     */
    public HuffmanBitReader(BaseStream input) {
        this.input = input;
        this.window = new byte[40000];
        this.windowPos = 0;
        this.windowLimit = 0;
    }

    @Override
    public final void applyFilters(BlockAccessor[] handlers) {
        this.handlers = handlers;
    }

    @Override
    public final void readRows(int i, byte[] buffer, int offset, int destinationOffset, int
            rowsToProcess) {
    }

    @Override
    public final void writeRows(int i, byte[] buffer, int offset, int destinationOffset, int
            rowsToProcess) {
        // destinationOffset is passed as the block size and rowsToProcess as the count; i selects
        // the handler.
        handlers[i].writeBlock(buffer, offset, destinationOffset,
                rowsToProcess);
    }

    /**
     * Flushes this instance.
     */
    @Override
    public final void flush() {
        // A clean end leaves windowPos on a 0xFF. If it does not, one more bit is read, which
        // refills when the buffer is empty and may move windowPos, and the check is repeated.
        if ((window[windowPos] & 0xff) != 0xFF) {
            readBit();
            if ((window[windowPos] & 0xff) != 0xFF) {
                throw new BaseXmpException("TooMuchCompressedData");
            }
        }

        // Every bit still in the buffer, counted or not, must be zero.
        if ((bitBuffer & 0xFFFFFFFFL) != 0) {
            throw new BaseXmpException("TooMuchCompressedData");
        }
    }

    /**
     * Returns the number of not yet consumed bytes.
     *
     * @return The number of not yet consumed bytes.
     */
    public final int availableBytes() {
        // Partly read bytes count as consumed: with windowPos 100, windowLimit 120, validBits 11
        // and byte 99 not 0xFF, findBytePosition gives 99 and the result is 21.
        int bytesToConsume = findBytePosition();
        return windowLimit - bytesToConsume;
    }

    /**
     * Reads the specified number of bits from the bitstream; filling the bit pool if necessary.
     *
     * @param numBits The number of bits to read.
     * @return The bits as an integer.
     */
    public final int readBits(int numBits) {
        if (validBits < numBits) {
            fillBits();
            if (validBits < numBits) {
                throw new BaseXmpException(
                        "InvalidCompressedData");
            }
        }

        Debug.assertTrueMessage(numBits != 0 && numBits <= validBits,
                "Invalid number of bits for reading.");
        Debug.assertTrueMessage((numBits < MAX_BITS),
                "Invalid number of bits for reading.");


        // Takes the top numBits bits: with numBits 3 and a buffer starting 101, the result is 5.
        int bits = (int) ((bitBuffer & 0xFFFFFFFFL) >> (MAX_BITS - numBits));
        skipBits(numBits);

        return bits;
    }

    /**
     * Reads a single bit from the bitstream.
     *
     * @return {@code true} if the bit is set.
     */
    public final boolean readBit() {
        if (validBits <= 0) {
            fillBits();
        }

        long bit = (bitBuffer & 0xFFFFFFFFL) & 0x80000000L;
        skipBits(1);
        return bit != 0;
    }

    public final int peekByte() {
        if (validBits < 8) {
            fillBits();
        }

        return (int) ((bitBuffer & 0xFFFFFFFFL) >> MAX_BITS - 8);
    }

    /**
     * Counts zeros up to the first 1 and consumes that 1 too, so bits 001 return 2 and use 3 bits.
     * If none of the first 16 bits is 1, 15 zeros are skipped and the rest are read singly; 17
     * zeros then a 1 returns 17.
     */
    public final int readUnary() {
        int numZeros = countLeadingZeros();
        if (numZeros >= 0) {
            skipBits(numZeros + 1);
            return numZeros;
        } else {
            skipBits(15);
            int total = 15;
            while (true) {
                boolean resetBit = readBit();
                if (resetBit) {
                    return total;
                }

                total++;
            }
        }
    }

    public final int readBits32(int numBits) {
        // Split at 24 because one fill only promises 24 valid bits; 30 bits are read as 6 high
        // bits, then 24 low ones.
        if (numBits <= 24) {
            return readBits(numBits);
        } else {
            int high = readBits(numBits - 24);
            int low = readBits(24);
            return (high << 24) + low;
        }
    }

    /**
     * Skips the specified number of bits in the bitstream.
     *
     * @param numBits The number bits to skip.
     */
    public final void skipBits(int numBits) {
        validBits -= numBits;
        bitBuffer = ((bitBuffer & 0xFFFFFFFFL) << (numBits & 0x1F)) & 0xFFFFFFFFL;
    }

    private void compactWindow() {
        int numUnreadBytes = windowLimit - windowPos;
        // Compacts only when 64 or fewer bytes are unread; otherwise nothing moves.
        if (numUnreadBytes > 64) {
            return;
        }

        for (int i = 0; i < numUnreadBytes; i++) {
            window[i] = window[windowPos + i];
        }

        windowLimit -= windowPos;
        markerPos -= windowPos;
        windowPos = 0;
        int read = this.input.read(window, windowLimit,
                window.length - numUnreadBytes);
        windowLimit += read;
    }

    private void fillBits() {
        Debug.assertTrueMessage(validBits <= 24,
                "The number of valid bits should be less than or equal to 24.");

        if (fastFill()) {
            return;
        }

        compactWindow();

        while (true) {
            if (windowPos < windowLimit) {
                long b = window[windowPos] & 0xff;
                // Filling stops before the marker is consumed, so windowPos stays on the 0xFF that
                // flush looks for.
                if ((b & 0xFFFFFFFFL) == 0xFF && (windowPos == windowLimit
                        - 1 || (window[windowPos + 1] & 0xff & 0x80) != 0)) {
                    break;
                }

                long mask = (long) b << (24 - validBits & 0x1F) & 0xFFFFFFFFL;
                bitBuffer = (bitBuffer | mask) & 0xFFFFFFFFL;

                windowPos++;
                validBits += 8;
                // A 0xFF counts only 7 bits. The next byte lands one bit earlier, so its top bit,
                // zero here, overlaps the 0xFF's last bit, giving 8 + 7 bits for the pair.
                if ((b & 0xFFFFFFFFL) == 0xFF) {
                    validBits--;
                }

                if (validBits >= 24) {
                    markerPos = findNextMarker();
                    return;
                }
            } else {
                if (validBits <= 0) {
                    throw new BaseXmpException(
                            "InvalidCompressedData");
                }
                return;
            }
        }

        if (validBits <= 0) {
            throw new BaseXmpException("InvalidCompressedData");
        }
    }

    private int findNextMarker() {
        int idx = windowPos;
        for (; idx < windowLimit; idx++) {
            if ((window[idx] & 0xff) == 0xFF) {
                break;
            }
        }
        return idx;
    }

    private int countLeadingZeros() {
        if (validBits < 16) {
            fillBits();
        }

        long bits = bitBuffer;
        for (int numZeros = 0; numZeros < 16; numZeros++) {
            if ((bits & 0xFFFFFFFFL & 0x80000000L) != 0) {
                return numZeros;
            }

            bits = (bits & 0xFFFFFFFFL) << 1 & 0xFFFFFFFFL;
        }

        return -1;
    }

    private int findBytePosition() {
        int pos = validBits;
        int idx;
        for (idx = windowPos; idx > 0; idx--) {
            int numBits = ((window[idx - 1] & 0xff) == 0xFF) ? 7 : 8;
            if (pos < numBits) {
                break;
            }

            pos -= numBits;
        }

        return idx;
    }

    private boolean fastFill() {
        // Four bytes before markerPos means there is no 0xFF among them. Only whole bytes are
        // counted: with validBits 5, three bytes are consumed and validBits becomes 29.
        if (windowPos < markerPos - 3) {
            // Refuel the bit buffer by taking one integer.
            bitBuffer |= ((readWord(windowPos)
                    & 0xFFFFFFFFL) >> validBits)
                    & 0xFFFFFFFFL;
            int nbytes = (MAX_BITS - validBits) >> 3;
            windowPos += nbytes;
            validBits += nbytes * 8;


            Debug.assertTrueMessage(validBits >= 24,
                    "Condition validBits >= 24 is violated.");
            return true;
        }

        return false;
    }

    private long readWord(int bitPosition) {
        return ((window[bitPosition + 0] & 0xff) << 24
                | (window[bitPosition + 1] & 0xff)
                << 16 | (window[bitPosition + 2] & 0xff) << 8 |
                window[bitPosition + 3] & 0xff) & 0xFFFFFFFFL;
    }
}
