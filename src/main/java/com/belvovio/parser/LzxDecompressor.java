package com.belvovio.parser;

import com.belvovio.parser.exceptions.CorruptedDocumentException;
import com.belvovio.parser.internal.c.a.ms.System.BitConverter;
import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.ms.System.Nullable;
import com.belvovio.parser.internal.c.a.ms.System.ObjectExtensions;
import com.belvovio.parser.internal.c.a.ms.System.msMath;
import com.belvovio.parser.internal.c.a.ms.lang.Struct;

/**
 * Implements the LZX (Lempel-Ziv 77 with Huffman coding) decompression algorithm.
 * This implementation supports optional chained state for sequential streams,
 * E8 translation (x86 call relocation), and multiple LZX block types.
 */
final class LzxDecompressor
{
    // region Static tables

    // LZX Extra bits, used when decoding match offsets
    private static final short[] extraBitsTable;
    static
    {
        // Entry s is the number of extra bits read after positionBase[s] for offset slot s. For
        // example, slot 4 reads 1 bit, giving offsets 6 - 2 + {0, 1} = 4 or 5.
        extraBitsTable = new short[] { 0,  0,  0,  0,  1,  1,  2,  2,  3,  3,  4,  4,  5,  5,  6,  6,  7,  7,  8,  8,
                9,  9, 10, 10, 11, 11, 12, 12, 13, 13, 14, 14, 15, 15, 16, 16, 17, 17, 17, 17,
                17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17 };
    }

    // LZX Position Base, used when decoding match offsets
    private static final int[] positionBase;
    static
    {
        // Each base is the previous base plus 2 to the power of the previous slot's extra bits;
        // for example, slot 24 is 4096 with 11 bits, so slot 25 starts at 4096 + 2048 = 6144.
        positionBase = new int[] { 0,       1,       2,       3,       4,       6,       8,      12,
                    16,      24,      32,      48,      64,      96,     128,     192,
                    256,     384,     512,     768,    1024,    1536,    2048,    3072,
                    4096,    6144,    8192,   12288,   16384,   24576,   32768,   49152,
                    65536,   98304,  131072,  196608,  262144,  393216,  524288,  655360,
                    786432,  917504, 1048576, 1179648, 1310720, 1441792, 1572864, 1703936,
                    1835008, 1966080, 2097152 };
    }
    // endregion

    // region Instance fields

    private final LzxControl info; // the file info; its length bounds the decoded content
    private final LzxDecompressor parent; // the parent file, permits sequential decoding of many blocks in a stream
    private final DecoderState state; // decode state
    private final byte[] content; // this file's decompressed content
    private final BitReader bitReader; // bit-wise reader

    private int contentLength;

    /**
     * Initializes a new decompressor using the given stream and block information.
     */
    public LzxDecompressor(int chunkSize, Stream stream, LzxControl info, LzxDecompressor parent)
    {
        this.info = info;
        this.parent = parent;
        bitReader = new BitReader(stream);
        // Content is one byte array indexed by int, so a length outside 0..Integer.MAX_VALUE is
        // rejected before allocating.
        if (info.getLength() < 0 || info.getLength() > Integer.MAX_VALUE)
        {
            throw new CorruptedDocumentException("Invalid content length.");
        }
        content = new byte[(int) info.getLength()];
        // A child works on a copy of the parent's state; what it decodes never changes the
        // parent's trees or offsets.
        state = parent == null ? new DecoderState() : parent.state.copyState();
        state.setChunkSize(chunkSize);
        // All decoding happens here, so the content is complete (or as complete as the stream
        // allows) when the constructor returns.
        decodeLoop(); // block loop
    }

    /**
     * The length of this file's buffer to this point.
     */
    public final int getContentLength()
    {
        return contentLength;
    }

    public final void setContentLength(int value)
    {
        contentLength = value;
    }

    /**
     * Writes this file's content into the specified stream, from the beginning
     * to the end of the decoded content.
     */
    public final void writeTo(Stream stream)
    {
        writeRange(stream, new Nullable<Integer>(), new Nullable<Integer>());
    }

    /**
     * Writes this file's content into the specified stream, from a specified start
     * position to the end of the decoded content.
     */
    public final void writeFrom(Stream stream, int start)
    {
        writeRange(stream, new Nullable<Integer>(Integer.valueOf(start)), new Nullable<Integer>());
    }

    /**
     * Writes this file's content into the specified stream, from a specified start position
     * to a specified end position.
     */
    public final void writeRange(Stream stream, Nullable<Integer> start, Nullable<Integer> end)
    {
        // An absent start means 0 and an absent end means the decoded length; the end must not
        // exceed the content array's length.
        int from = !start.hasValue() ? 0 : start.getValue().intValue();
        int to = !end.hasValue() ? getContentLength() : end.getValue().intValue();
        for (int index = from; index < to; index++)
        {
            stream.writeByte(content[index]);
        }

        stream.flush();
    }

    /**
     * Builds and returns a Huffman decoding table from the given bit lengths.
     * @param tableSize The number of elements in the returned table.
     * @param tableBits The number of bits used for direct lookup.
     * @param symbolCount The number of possible code symbols.
     * @param lengths The length in bits of the code for each symbol.
     * @return The decoding table.
     */
    private static short[] buildTable(int tableSize, int tableBits, int symbolCount, short[] lengths)
    {
        // Codes of up to tableBits bits are looked up directly: a code of length n fills
        // 2^(tableBits - n) consecutive entries. With tableBits 6, a 2-bit code fills 16 entries.
        short[] table = new short[tableSize];
        // The mask keeps the shift count inside the 0..31 range an int shift uses.
        long codeSize = 1 << (tableBits & 0x1F);
        long bitMask = codeSize >> 1;
        long nextSymbol = 0;
        long bitNumber = 1;
        while (bitNumber <= tableBits)
        {
            for (short symbol = 0; symbol < symbolCount; symbol++)
            {
                // A lengths array shorter than symbolCount treats the missing symbols as length 0,
                // so they get no code.
                if (lengths.length > symbol && lengths[symbol] == bitNumber)
                {
                    int leaf = (int)nextSymbol;
                    nextSymbol += bitMask;
                    // Checked before filling, so an oversubscribed code set throws instead of
                    // writing past the direct region.
                    checkOverflow(codeSize, nextSymbol);
                    long fill = bitMask;
                    while (fill-- > 0)
                    {
                        table[leaf++] = symbol;
                    }
                }
            }

            bitMask >>= 1;
            bitNumber++;
        }

        // If the direct region is not fully covered, codes longer than tableBits remain; they
        // continue from the position and bit length reached here.
        if (nextSymbol != codeSize)
        {
            buildLongCodes(tableBits, symbolCount, lengths, table, new Span(nextSymbol, bitNumber));
        }

        return table;
    }

    /**
     * Fills the table entries for codes longer than the direct lookup bits,
     * continuing from the position and bit length reached by the direct pass.
     */
    private static void buildLongCodes(int tableBits, int symbolCount, short[] lengths, short[] table, Span span)
    {
        // Positions are scaled by 2^16 so that codes up to 16 bits can share one counter; tree
        // nodes are allocated after the direct region, with children at 2n and 2n + 1.
        long codeSize = 1 << (tableBits & 0x1F);
        long bitMask = 32768;
        long nextSymbol = codeSize >> 1;
        long position = span.getPos();
        long bitNumber = span.getLength();
        // Unused direct entries are zeroed because 0 marks "no subtree yet" in the walk below.
        clearRange(table, codeSize, position);
        position <<= 16;
        long size = codeSize << 16;
        for (; bitNumber <= 16; bitNumber++)
        {
            for (short symbol = 0; symbol < symbolCount; symbol++)
            {
                if (lengths.length > symbol && lengths[symbol] == bitNumber)
                {
                    long leaf = position >> 16;

                    for (int fill = 0; fill < bitNumber - tableBits; fill++)
                    {
                        // A node is only allocated if both of its child slots fit in the table.
                        if (table[(int) leaf] == 0 && (nextSymbol << 1) + 1 < table.length)
                        {
                            table[(int) (nextSymbol << 1)] = 0;
                            table[(int) (nextSymbol << 1) + 1] = 0;
                            table[(int) leaf] = (short)nextSymbol++;
                        }

                        // Steps one bit deeper: the child index is the node index times two, plus
                        // the next code bit.
                        leaf = (table[(int)leaf] << 1);
                        if (((position >> (15 - fill)) & 1) != 0)
                        {
                            leaf++;
                        }
                    }

                    table[(int) leaf] = symbol;
                    position += bitMask;
                    checkOverflow(size, position);
                }
            }

            bitMask >>= 1;
        }
    }

    /**
     * Throws if the given position exceeds the given maximum.
     */
    private static void checkOverflow(long maxBits, long bits)
    {
        if (bits > maxBits)
        {
            throw new CorruptedDocumentException("Table overflow");
        }
    }

    /**
     * Sets all elements in the given array from the start index to the end index to 0
     */
    private static void clearRange(short [] table, long end, long start)
    {
        for (long index = start; index < end; index++)
        {
            table[(int) index] = 0;
        }
    }

    /**
     * Fills a range of array elements with a given value, and returns the next array position to fill.
     * @return position.
     */
    private static int fillLengths(short [] table, int tablePosition, int count, short value)
    {
        // Stops at the end of the table, so an overlong run is cut short; the returned position
        // can be less than tablePosition + count.
        int position = tablePosition;
        int filled = 0;
        while (filled < count && position < table.length)
        {
            table[position++] = value;
            filled++;
        }

        return position;
    }

    // endregion

    // region Block Decoder Methods

    /**
     * Decodes blocks until the content is full or no more data is decoded.
     */
    private void decodeLoop()
    {
        int i = 0;

        do
        {
            // A new block header is read only once the previous block's bytes are used up; a block
            // can span several decompressors through the remaining count.
            if (state.getRemaining() == 0)
            {
                init();
            }

            int bytesDecoded = decodeBlock();
            // Stops when a block yields no bytes (for example an unknown block type), so the
            // content can end up shorter than info's length.
            if (bytesDecoded <= 0)
            {
                break;
            }

        } while (getContentLength() < info.getLength());
    }

    /**
     * Decodes up to one block from this file's stream.
     * @return The number of bytes decoded, or <= 0 if no data could be decoded
     */
    private int decodeBlock()
    {
        int end;
        // The block is clipped at the file length and the leftover stays in remaining for whoever
        // continues from this state. With 0 decoded, 40000 remaining and a length of 32768, end is
        // 32768 and 7232 stay remaining.
        if ((getContentLength() + state.getRemaining()) > info.getLength()) // if would exceed file size
        {
            end = (int) info.getLength();
            state.setRemaining(getContentLength() + state.getRemaining() - (int) info.getLength());
        }
        else
        {
            end = getContentLength() + state.getRemaining();
            state.setRemaining(0);
        }

        final int start = getContentLength();

        // decode, undo E8 translation, and return number of bytes decoded
        decodeBlockData(end);
        // Counts one frame per call; E8 translation is undone only for the first 32767 frames, and
        // only when the header gave a nonzero file size.
        state.setFrameCounter(state.getFrameCounter() + 1);
        if (state.getFrameCounter() <= 32767 && state.getFileSize() != 0)
        {
            fixE8Calls(start);
        }

        return getContentLength() - start;
    }

    /**
     * Decodes the data from within an LZX block, according to its block type.
     * @param end The position to decode from the stream until.
     */
    private void decodeBlockData(int end)
    {
        // Types 1, 2 and 3 are verbatim, aligned and uncompressed. Any other type decodes nothing,
        // which ends decodeLoop.
        switch (state.getBlockType())
        {
            case 1:
                decodeVerbatimBlock(end, getData());
                break;

            case 2:
                decodeAlignedBlock(end, getData());
                break;

            case 3:
                copyUncompressed(end);
                break;
        }
    }

    /**
     * Reads the block header and the trees it needs.
     */
    private void init()
    {
        int i = 4;

        // on the first block, read the E8 translation header
        readIntelFlag();

        // read block type (3 bits)
        state.setBlockType(bitReader.readBits(3));

        // read 24-bit block length
        state.setBlockLength((bitReader.readBits(16) << 8) + bitReader.readBits(8));
        // remaining counts the block's output bytes still to produce, not input bytes.
        state.setRemaining(state.getBlockLength());

        // on an invalid block type, take the parent's block type
        if (state.getBlockType() > 3 && parent != null)
        {
            state.setBlockType(parent.state.getBlockType());
        }

        // Read aligned tree
        if (state.getBlockType() == 2)
        {
            readAlignedTree();
        }
        
        // Read main and length trees
        if (state.getBlockType() == 2 || state.getBlockType() == 1)
        {
            readMainTree();
            readLengthTree();
            // E8 translation is switched on once main symbol 232 has a code; this class only ever
            // sets the flag to true.
            if (state.getMainLengths()[232] != 0)
            {
                state.setE8Enabled(true);
            }
        }

        // Is this uncompressed (but aligned)?
        if (state.getBlockType() == 3)
        {
            state.setE8Enabled(true);
            if (bitReader.getBitsAvailable() > 16)
                bitReader.seek(-1);
           
            // An uncompressed block header replaces all three repeat offsets with 32-bit values
            // read as whole bytes.
            state.setRepOffset0(BitConverter.toInt32(bitReader.readBytes(4, 4), 0));
            state.setRepOffset1(BitConverter.toInt32(bitReader.readBytes(4, 4), 0));
            state.setRepOffset2(BitConverter.toInt32(bitReader.readBytes(4, 4), 0));
        }
    }

    private void readIntelFlag()
    {
        // The E8 header is read once per state chain; a child copied from a started parent never
        // reads it again.
        if (!state.isStarted())
        {
            state.setStarted(true);
            boolean intelFlag = bitReader.readBits(1) == 1;
            if (intelFlag)
            {
                // The file size is built from two 16-bit reads; a negative result is clamped to 0,
                // which disables the E8 undo in decodeBlock.
                state.setFileSize(msMath.max(0, (bitReader.readBits(16) << 16) + bitReader.readBits(16)));
            }
        }
    }

    private byte [] getData()
    {
        // Matches that reach before this file's start are taken from the parent's decoded content,
        // or otherwise from the reader's data.
        return parent != null && parent.content != null ? parent.content : bitReader.getData();
    }

    /**
     * Reads lengths for and builds the length tree.
     */
    private void readLengthTree()
    {
        final int symbolCount = 20;
        final int tableBits = 6;
        final int maxSymbols = 249;
        // 64 direct entries plus 2 node slots per pre-tree symbol (40), giving 104.
        final int tableSize = (1 << tableBits) + (symbolCount << 1);

        short[] preLengths = readPreTreeLengths();
        short[] preTable = buildTable(tableSize, tableBits, symbolCount, preLengths);
        // The lengths are delta-coded against the values already in the array, so lengths from an
        // earlier block carry over.
        readCodeLengths(0, maxSymbols, state.getLengthLengths(), preTable, preLengths);


        state.setLengthTable(buildTable(4112, 12, 249, state.getLengthLengths()));
    }

    /**
     * Reads lengths for and builds the main tree.
     */
    private void readMainTree()
    {
        final int symbolCount = 20;
        final int tableBits = 6;
        final int tableSize = (1 << tableBits) + (symbolCount << 1);

        // Read the first 256 main tree elements
        short[] preLengths = readPreTreeLengths();
        short[] preTable = buildTable(tableSize, tableBits, symbolCount, preLengths);
        // Symbols 0..255 and 256..end each have their own pre-tree, read just before each pass.
        readCodeLengths(0, 256, state.getMainLengths(), preTable, preLengths);

        // Read the remaining main tree elements
        preLengths = readPreTreeLengths();
        preTable = buildTable(tableSize, tableBits, symbolCount, preLengths);
        readCodeLengths(256, state.getMainLengths().length, state.getMainLengths(), preTable, preLengths);

        // Build the main tree
        state.setMainTable(buildTable(4596, 12, 512, state.getMainLengths()));
    }

    /**
     * Reads lengths for and builds the aligned tree.
     */
    private void readAlignedTree()
    {
        // A fresh array of 8 lengths, 3 bits each. The table size 144 is 128 direct entries plus 2
        // per symbol.
        state.setAlignedLengths(new short[8]);

        for (int i = 0; i < state.getAlignedLengths().length; i++)
        {
            state.getAlignedLengths()[i] = (short)bitReader.readBits(3);
        }

        // Build the aligned tree
        state.setAlignedTable(buildTable(144, 7, 8, state.getAlignedLengths()));
    }

    /**
     * Reads the 20 four-bit code lengths of a pre-tree.
     */
    private short[] readPreTreeLengths()
    {
        short[] lengths = new short[20];
        for (int i = 0; i < lengths.length; i++)
        {
            lengths[i] = (short)bitReader.readBits(4);
        }

        return lengths;
    }

    /**
     * Reads delta-coded code lengths into the given range, using the pre-tree.
     */
    private void readCodeLengths(int start, int end, short[] lengths, short[] table, short[] preLengths)
    {
        final int symbolCount = 20;
        final int tableBits = 6;

        int lengthsPosition = start;

        while (lengthsPosition < end)
        {
            int treeCode = decodeSymbol(table, preLengths, tableBits, symbolCount);

            // Only 0..19 are valid pre-tree symbols.
            if (treeCode > 19)
            {
                throw new CorruptedDocumentException("Tree Code isn't correct.");
            }

            // Code 17 writes 4..19 zeros, code 18 writes 20..51, and code 19 writes 4 or 5 copies
            // of one delta-decoded length.
            if (treeCode == 17)
            {
                int zeroes = bitReader.readBits(4) + 4;
                lengthsPosition = fillLengths(lengths, lengthsPosition, zeroes, (short) 0);
                continue;
            }

            if (treeCode == 18)
            {
                int zeroes = bitReader.readBits(5) + 20;
                lengthsPosition = fillLengths(lengths, lengthsPosition, zeroes, (short) 0);
                continue;
            }

            if (treeCode == 19)
            {
                int same = bitReader.readBits(1) + 4;
                int preTreeCode = decodeSymbol(table, preLengths, tableBits, symbolCount);

                int diff = (lengths[lengthsPosition] - preTreeCode);
                if (diff < 0)
                {
                    diff += 17;
                }
                lengthsPosition = fillLengths(lengths, lengthsPosition, same, (short) diff);
                continue;
            }

            // value = first - second
            int diff = lengths[lengthsPosition] - treeCode;
            if (diff < 0)
            {
                diff += 17;
            }
            
            lengths[lengthsPosition++] = (short) diff;
        }
    }

    private int decodeSymbol(short[] table, short[] lengths, int tableBits, int bound)
    {
        return decodeSymbolBounded(table, lengths, tableBits, tableBits, bound);
    }

    private int decodeSymbolBounded(short[] table, short[] lengths, int avail, int initialAvail, int bound)
    {
        // Entries at or above bound are tree nodes, not symbols; the walk peeks one more bit per
        // level until it reaches a leaf. Only then are the symbol's length bits consumed.
        short symbol = table[bitReader.peekBits(avail)];
        if (symbol >= bound)
        {
            int depth = initialAvail;
            do
            {
                symbol = table[(symbol << 1) + bitReader.peekBit(++depth)];
            } while (symbol >= bound);
        }
        
        bitReader.readBits(lengths[symbol]);
        return symbol;
    }

    /**
     * Undoes the effects of Intel x86 CALL instruction translation in the block that starts at start.
     */
    private void fixE8Calls(int start)
    {
        if (state.getBlockLength() > 6 && state.isE8Enabled())
        {
            translateE8(start);
        }
    }

    private void translateE8(long position)
    {
        long length = position;
        int endIndex = (int) position;
        // Stops 10 bytes short of the decoded end, so the 4-byte read after an E8 byte stays
        // inside the content.
        int limit = getContentLength() - 10;
        while (endIndex < limit)
        {
            if ((content[endIndex] & 0xFF) != 0xE8)
            {
                endIndex++;
                continue;
            }

            long relativeOffset = BitConverter.toInt32(content, endIndex);
            // Only values in [-length, fileSize) are rewritten. A non-negative value becomes value
            // - length, and a negative one becomes value + fileSize; at length 100 with fileSize
            // 1000, 300 becomes 200 and -50 becomes 950.
            if (relativeOffset >= -length && relativeOffset < state.getFileSize())
            {
                long absoluteOffset = relativeOffset >= 0 ? relativeOffset - length : relativeOffset + state.getFileSize();
                content[endIndex + 0] = (byte)absoluteOffset;
                content[endIndex + 1] = (byte)(absoluteOffset >> 8);
                content[endIndex + 2] = (byte)(absoluteOffset >> 16);
                content[endIndex + 3] = (byte)(absoluteOffset >> 24);
            }

            endIndex += 4;
            length += 5;
        }
    }

    /**
     * Copies uncompressed data from this file's stream to its decoded buffer.
     * @param end The position up to which to copy.
     */
    private void copyUncompressed(int end)
    {
        // An uncompressed block that would overrun the content throws rather than being clipped.
        if (end > content.length)
        {
            throw new CorruptedDocumentException("Block length exceeds content length.");
        }

        for (int position = getContentLength(); position < end; position++)
        {
            content[position] = bitReader.readByte();
        }

        setContentLength(end);
    }

    /**
     * Decodes an aligned offset block.
     * @param end The position up to which to decode.
     * @param window The file data from which to read
     */
    private void decodeAlignedBlock(int end, byte[] window)
    {
        // Main decode loop
        for (int position = (getContentLength()); position < end; position++)
        {
            // The 12-bit peek must index inside the main table before it is used as a direct
            // lookup.
            if (bitReader.peekBits(12) >= state.getMainTable().length)
            {
                throw new CorruptedDocumentException("Error decompressing aligned block.");
            }

            // Read a main tree symbol
            int symbol = decodeSymbol(state.getMainTable(), state.getMainLengths(), 12, 512);

            if (symbol < 256)
            {
                // literal sym
                content[position] = (byte)symbol;
            }
            else
            {
                // position/length sym

                // Obtain the matchLength/slot
                symbol -= 256;

                // Get the length of the match
                int matchLength = decodeMatchLength(symbol);

                // Add the length tree’s minimum value
                matchLength += 2;

                // Check for repeat offsets
                int slot = symbol >> 3;
                // Slots 0..2 reuse a repeat offset. Any higher slot decodes a new offset and
                // pushes it to the front, shifting 1 to 2 before 0 to 1.
                int matchOffset;
                if (slot > 2)
                {
                    // not a repeat offset
                    matchOffset = decodeAlignedOffset(slot);
                    state.setRepOffset2(state.getRepOffset1());
                    state.setRepOffset1(state.getRepOffset0());
                    state.setRepOffset0(matchOffset);
                }
                else
                {
                    matchOffset = decodeRepeatOffset(slot);
                }

                // repeatEnd is the last index the match writes: position 10 with length 3 writes
                // 10..12, and the loop's increment resumes at 13.
                int repeatEnd = position + matchLength - 1;
                // A match that would cross end is not copied, and this block's decoding stops with
                // the length set to end.
                if (repeatEnd > end)
                {
                    // the match runs past the end; stop here
                    setContentLength(end);
                    return;
                }

                copyMatch(matchOffset, matchLength, window, position);
                position = repeatEnd;
            }
        }

        setContentLength(end);
    }

    /**
     * Decodes and returns a match length.
     * @param slot The slot from which to decode the match length
     * @return The match length.
     */
    private int decodeMatchLength(int slot)
    {
        int length;
        // The low 3 bits give the length header; 7 means more follows from the length tree. For
        // example, 7 plus length symbol 10 gives 17, which becomes 19 after the +2.
        if ((slot & 7) == 7)
        {
            // 7 is the max length for lzx so read more bits
            length = slot & 7;
            length += decodeSymbol(state.getLengthTable(), state.getLengthLengths(), 12, 249);
        }
        else
        {
            length = slot & 7;
        }

        return length;
    }

    /**
     * Decodes and returns an LZX aligned offset
     * @param slot The slot from which to decode the aligned offset
     * @return The aligned offset
     */
    private int decodeAlignedOffset(int slot)
    {
        int bits = extraBitsTable[slot];
        int offset = positionBase[slot] - 2;
        int result;

        // With more than 3 extra bits, the high bits are read verbatim and the low 3 come from the
        // aligned tree. Slot 10 (base 32, 4 bits) gives 30 + (1 bit << 3) + an aligned symbol.
        if (bits > 3)
        {
            // There are more bits to decode
            // than the 3 aligned bits
            bits -= 3;
            // read the verbatim bits
            result = offset + (bitReader.readBits(bits) << 3) + decodeSymbolBounded(state.getAlignedTable(), state.getAlignedLengths(), 7, 7, 512);
        }
        else if (bits == 3)
        {
            // Exactly 3 bits remain, so
            // don't read verbatim bits
            result = offset + decodeSymbolBounded(state.getAlignedTable(), state.getAlignedLengths(), 7, 7, 512);
        }
        else if (bits > 0)
        {
            // A number of verbatim bits greater
            // than 0, yet <= 2
            result = offset + bitReader.readBits(bits);
        }
        else
        {
            // allowed, in this special case
            result = 1;
        }

        return result;
    }

    /**
     * Decodes a verbatim block.
     * @param end The position up to which to decode.
     * @param window The window from which to decode the file.
     */
    private void decodeVerbatimBlock(int end, byte[] window)
    {
        // Main decode loop
        for (int position = getContentLength(); position < end; position++)
        {
            // Read a main tree symbol
            int symbol = decodeSymbol(state.getMainTable(), state.getMainLengths(), 12, 512);
            if (symbol < 256)
            {
                // literal sym
                content[position] = (byte) symbol;
            }
            else
            {
                // position/length sym

                // Obtain the matchLength/slot
                symbol -= 256;

                // Get the length of the match
                int matchLength = decodeMatchLength(symbol);

                // Add the length tree’s minimum value
                matchLength += 2;

                // Read an extra value (indicating an offset within the
                // window) the value read here determines the actual
                // match offset used
                int matchOffset = decodeVerbatimOffset(symbol);

                int repeatEnd = position + matchLength - 1;
                if (repeatEnd > end)
                {
                    // the match runs past the end; stop here
                    setContentLength(end);
                    return;
                }

                copyMatch(matchOffset, matchLength, window, position);
                position = repeatEnd;
            }
        }

        setContentLength(end);
    }

    /**
     * Decodes a verbatim offset
     */
    private int decodeVerbatimOffset(int slot)
    {
        int adjustedOffset;

        // Check for repeat offsets
        int offsetSlot = slot >> 3;
        // Slot 3 has base 3 and no extra bits, so its offset is 3 - 2 = 1.
        if (offsetSlot > 2)
        {
            // Normal position/length symbol
            if (offsetSlot != 3)
            {
                // read the extra bits for this slot
                short numBits = extraBitsTable[offsetSlot];
                long bits = bitReader.readBits(numBits);
                long baseOffset = positionBase[offsetSlot];
                long fullOffset = baseOffset - 2 + bits; // Actual match offset
                adjustedOffset = (int)fullOffset;
            }
            else
            {
                // slot 3 has no extra bits, its offset is 1
                adjustedOffset = 1;
            }

            // The shift must go 1 to 2 before 0 to 1, or the old offset 1 would be lost.
            state.setRepOffset2(state.getRepOffset1());
            state.setRepOffset1(state.getRepOffset0());
            state.setRepOffset0(adjustedOffset);
        }
        else
        {
            // Repeat offset
            adjustedOffset = decodeRepeatOffset(offsetSlot);
        }

        return adjustedOffset;
    }

    /**
     * Returns the repeat offset for the given slot and moves it to the front.
     */
    private int decodeRepeatOffset(int slot)
    {
        int adjustedOffset;
        // Slot 0 leaves the order as it is; slots 1 and 2 swap their offset with offset 0.
        if (slot == 0)
        {
            adjustedOffset = state.getRepOffset0();
        }
        else if (slot == 1)
        {
            adjustedOffset = state.getRepOffset1();
            state.setRepOffset1(state.getRepOffset0());
            state.setRepOffset0(adjustedOffset);
        }
        else
        {
            adjustedOffset = state.getRepOffset2();
            state.setRepOffset2(state.getRepOffset0());
            state.setRepOffset0(adjustedOffset);
        }

        return adjustedOffset;
    }

    /**
     * Copies a match from a window to a given destination
     */
    private void copyMatch(int offset, int length, byte[] window, int destination)
    {
        int bytes = length;
        int current = destination;
        // boundary is the match source relative to the start of this file's content; a negative
        // value points that many bytes before it, counted back from the window's end. With window
        // length 100, destination 5 and offset 10, the source starts at window[95].
        int boundary = destination - offset;

        if (boundary >= 0) // source lies within this file's content
        {
            // The copy goes byte by byte, so an offset shorter than the length repeats bytes just
            // written.
            copyBytes(content, bytes, current, boundary, content.length);
        }
        else if (((bytes + boundary) <= 0)) // source lies entirely within the window
        {
            int i = window.length + boundary;
            if (i >= 0)
            {
                copyBytes(window, bytes, current, i, msMath.min(window.length, content.length));
            }
        }
        else // source starts in the window and continues in this content
        {
            int i = window.length + boundary;
            if (i >= 0)
            {
                int iEnd = msMath.min(window.length, content.length);
                while (i < iEnd && current < content.length)
                {
                    content[current++] = window[i++];
                }
            }

            // The rest of the match continues from the start of this file's content.
            copyBytes(content, bytes + i - window.length, current, 0, content.length);
        }
    }

    private void copyBytes(byte [] source, int bytes, int current, int initial, int end)
    {
        int destinationIndex = current;
        int sourceIndex = initial;
        // Stops at the byte count, the source limit or the content end, whichever comes first;
        // overruns are cut short without an error.
        while (bytes > 0 && sourceIndex < end && destinationIndex < content.length)
        {
            content[destinationIndex++] = source[sourceIndex++];
            bytes--;
        }
    }

    // endregion

    /**
     * The position and bit length at which table building continues with the long codes.
     */
    private static class Span extends Struct
    {
        /**
         * Immutable pair passed from buildTable to buildLongCodes.
         */
        private final long pos;
        private final long length;

        public Span()
        {
            this.pos = 0;
            this.length = 0;
        }

        public Span(long pos, long length)
        {
            this.pos = pos;
            this.length = length;
        }

        public final long getPos()
        {
            return this.pos;
        }

        public final long getLength()
        {
            return length;
        }

        public void copyTo(Span target)
        {
        }

        /**
         * Creates and returns a new instance of Span.
         */
        public Span createCopy()
        {
            Span copy = new Span();
            copyTo(copy);
            return copy;
        }

        @Override
        public Object clone()
        {
            return createCopy();
        }

        private boolean sameAs(Span other)
        {
            return (other.pos == pos && other.length == length);
        }

        @Override
        public boolean equals(Object obj)
        {
            if (ObjectExtensions.referenceEquals(null, obj))
            {
                return false;
            }
            if (ObjectExtensions.referenceEquals(this, obj))
            {
                return true;
            }
            if (!(obj instanceof Span))
            {
                return false;
            }
            return sameAs((Span) obj);
        }

        @Override
        public Object Clone()
        {
            return createCopy();
        }

        @Override
        public void CloneTo(Object target)
        {
            copyTo((Span)target);
        }
    }

}
