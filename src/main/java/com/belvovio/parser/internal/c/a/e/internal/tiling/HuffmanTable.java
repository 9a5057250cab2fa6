/*
 * Holds one JPEG Huffman table as 16 per-length code counts plus its symbols, and derives decoding
 * and encoding lookups from them. readTables parses a DHT segment into tables and writeTables
 * emits tables as one segment. build must run after bitCounts and symbols are filled, and its
 * steps go in a fixed order: code length per symbol, canonical codes, per-length limits,
 * per-symbol code and length, then an 8-bit fast table. Each step reads arrays that the earlier
 * ones produce.
 */
package com.belvovio.parser.internal.c.a.e.internal.tiling;

import com.belvovio.parser.internal.c.a.e.internal.deflateerrors.CompressionException;
import com.belvovio.parser.internal.c.a.e.internal.deflateerrors.CompressionStateException;
import com.belvovio.parser.internal.pixel.ArrayUtils;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;
import com.belvovio.parser.internal.mapi.system.io.MemoryStream;

public class HuffmanTable {
    public byte tableInfo;
    private byte[] bitCounts;
    private int[] lookupCodes = new int[256];
    private int[] lookupSizes = new int[256];
    private int[] huffCodes;
    private byte[] codeSizes;
    private byte[] symbols = new byte[256];
    private byte lastIndex;
    private int[] lookupLengths = new int[256];
    private int[] lookupValues = new int[256];
    private int[] maxCodes;
    private short[] lookupShorts;
    private boolean built;
    private int[] valPtrs;

    public HuffmanTable(byte tableClass, byte tableID, byte[] bCounts, byte[] symbs) {
        setTableId(tableID);
        setTableClass(tableClass);

        bitCounts = bCounts;
        symbols = symbs;
        build();
    }

    public HuffmanTable() {
        // Seventeen slots let lengths 1-16 index the array directly, and slot 0 is not used.
        bitCounts = new byte[17];
    }

    public byte[] getBitCounts() { return bitCounts; }
    public byte getTableId() { return (byte)(tableInfo & 0xFF & 0x0F); }
    public void setTableId(byte value) { tableInfo = (byte)((tableInfo & 0xFF & 0xF0) | (value & 0xFF)); }
    public int[] getLookupCodes() { return lookupCodes; }
    public int[] getLookupSizes() { return lookupSizes; }
    public byte[] getSymbols() { return symbols; }
    public int[] getLookupLengths() { return lookupLengths; }
    public int[] getLookupValues() { return lookupValues; }
    public int[] getMaxCodes() { return maxCodes; }
    public boolean isBuilt() { return built; }
    public byte getTableClass() { return (byte)((tableInfo & 0xFF) >> 4); }
    public void setTableClass(byte value) { tableInfo = (byte)((tableInfo & 0xFF) | ((value & 0xFF) << 4)); }
    public int[] getValPtrs() { return valPtrs; }

    public void build() {
        computeCodeSizes();
        computeLookupCodes();
        computeMaxCodes();
        computeLookupValues();
        buildLookupTables();
    }

    /**
     * Reads Huffman tables from a DHT marker segment.
     * <p>
     * After the FF C4 marker the segment holds a 2-byte length, then for each table one byte
     * with class and id, 16 bytes with the number of codes of each length, and as many symbol
     * bytes as those counts add up to.
     *
     * @param scanner marker reader to read bytes from
     * @return read huffman tables collection
     */
    public static HuffmanTable[] readTables(JpegMarkerReader scanner) {
        List<HuffmanTable> tables = new List<HuffmanTable>();
        // Starts at 2 because the segment length counts its own two bytes. Each table then adds 1
        // + 16 + its symbol count, so one table with 12 symbols brings it to 31.
        int actualLen = 2;

        int[] word = {0};
        scanner.readWord(word);
        int headLen = word[0];
        while (actualLen < headLen) {
            HuffmanTable table = new HuffmanTable();

            int[] b = {0};
            scanner.readByte(b);
            table.tableInfo = (byte)b[0];
            actualLen++;
            int count = 0;

            for (int i = 1; i <= 16; i++) {
                int[] codeCount = {0};
                scanner.readByte(codeCount);
                table.bitCounts[i] = (byte)codeCount[0];
                count += (table.bitCounts[i] & 0xff);
            }
            actualLen += 16;

            // symbols holds 256 entries, so a table that claims more codes is rejected before any
            // symbol is read.
            if (count > table.symbols.length)
                throw new CompressionException("Cannot parse file.", new CompressionStateException("Invalid Huffman table."));

            for (int i = 0; i < count; i++) {
                int[] sym = {0};
                scanner.readByte(sym);
                table.symbols[i] = (byte)sym[0];
            }
            actualLen += count;
            table.build();
            tables.addItem(table);
        }
        return (HuffmanTable[]) tables.toArray(new HuffmanTable[0]);
    }

    public static void writeTables(BigEndianWriter writer, HuffmanTable[] tables) {
        MemoryStream contentStream = new MemoryStream();
        writer.writeByte((byte)(0xFF & 0xFF));
        writer.writeByte((byte)(0xC4 & 0xFF));
        for (HuffmanTable table : tables) {
            int tableType = 0;
            contentStream.writeByte(table.tableInfo);
            for (int i = 1; i <= 16; i++) {
                contentStream.writeByte((byte)(table.bitCounts[i]));
                tableType += (table.bitCounts[i] & 0xff);
            }
            for (int i = 0; i < tableType; i++) {
                contentStream.writeByte((byte)(table.symbols[i]));
            }
            table.built = true;
        }

        // The content is buffered first so that its length plus the 2 length bytes can be written
        // ahead of it, and the 0xFFFF mask keeps the value to 16 bits.
        writer.writeShort((int)((0xFFFF) & (contentStream.getLength() + 2)));
        writer.write(contentStream.toArray());
    }

    /**
     * Assigns canonical codes: codes of one length are consecutive, and moving to the next length
     * doubles the next code. With one 2-bit and two 3-bit codes, codeSizes is 2,3,3,0 and the
     * codes are 00, 010 and 011. The loop stops at the 0 that computeCodeSizes writes after the
     * last symbol.
     */
    private void computeLookupCodes() {
        huffCodes = new int[257];
        int code = 0;
        int size = codeSizes[0] & 0xff;
        int k = 0;

        while ((codeSizes[k] & 0xff) != 0) {
            while ((codeSizes[k] & 0xff) == size) {
                huffCodes[k++] = code;
                code++;
            }

            code = code << 1;
            size++;
        }
    }

    private void buildLookupTables() {
        ArrayUtils.clear((getLookupLengths()), 0, getLookupLengths().length);
        int size;
        int k = 0;

        // Each code of up to 8 bits is left-aligned in a byte and fills every entry that shares
        // its prefix, so 3-bit code 010 gives j = 64 and fills entries 64-95 with length 3 and its
        // symbol. An entry still at length 0 after the clear needs a longer code.
        for (size = 1; size <= 8; size++) {
            for (int i = 1; i <= (bitCounts[size] & 0xff); i++, k++) {
                int j = huffCodes[k] << (8 - size);
                int repeatCount = 1 << (8 - size);
                for (; repeatCount > 0; repeatCount--, j++) {
                    lookupLengths[j] = (short)size;
                    lookupValues[j] = symbols[k] & 0xff;
                }
            }
        }
    }

    /**
     * Lists each code's length in symbol order, then writes a 0 terminator and stores the count in
     * lastIndex. k and i are bytes, read through 0xff as unsigned indices.
     */
    private void computeCodeSizes() {
        // Lookup for code value->size
        codeSizes = new byte[257];

        byte k;
        byte i;

        k = 0;
        i = 1;
        while ((i & 0xff) <= 16) {
            int j = 1;
            while (j <= (bitCounts[i & 0xff] & 0xff)) {
                codeSizes[k++ & 0xff] = i;
                j++;
            }
            i++;
        }

        codeSizes[k & 0xff] = 0;
        lastIndex = k;
    }

    /**
     * For each length j, a code's symbol index is code + valPtrs[j], and maxCodes[j] is the
     * largest code of that length, or -1 when there is none. With codes 00, 010 and 011, length 3
     * gets valPtrs -1 and maxCodes 3, so code 3 is symbol index 2. Slot 17 holds Integer.MAX_VALUE
     * as a bound above every code.
     */
    private void computeMaxCodes() {
        lookupShorts = new short[18];
        maxCodes = new int[18];
        valPtrs = new int[18];

        for (int i = 0, j = 1; j <= 16; j++) {
            if ((bitCounts[j] & 0xff) != 0) {
                valPtrs[j] = i - huffCodes[i];
                i += (bitCounts[j] & 0xff);
                maxCodes[j] = huffCodes[i - 1];
            } else
                maxCodes[j] = -1;
        }
        maxCodes[17] = Integer.MAX_VALUE;
    }

    /**
     * Indexed by symbol value rather than by position, giving the code and length to emit for each
     * symbol; symbols absent from the table keep 0 in both arrays.
     */
    private void computeLookupValues() {
        lookupCodes = new int[257];
        lookupSizes = new int[257];
        int i = 0;

        for (; (i & 0xff) < (lastIndex & 0xff); i++) {
            int val = (int)(symbols[i] & 0xff);
            lookupCodes[val] = huffCodes[i];
            lookupSizes[val] = codeSizes[i] & 0xff;
        }
    }
}
