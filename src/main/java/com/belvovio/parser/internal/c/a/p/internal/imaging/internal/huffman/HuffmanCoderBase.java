/*
 * Base for Huffman encoders bound to one EncodeContext, declaring the table-building, counting and
 * encoding steps that subclasses supply. Its one concrete method turns a 257-entry frequency array
 * into a HuffmanTable whose code lengths are capped at 16 bits. It does this by repeatedly merging
 * the two least frequent live entries and adding one bit to every code in both merged groups.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.huffman;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster2.Block;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster2.EncodeContext;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster2.HuffmanTable;

public abstract class HuffmanCoderBase {
    private static final int MAX_CODE_LENGTH = 32;
    /**
     * Largest size category accepted for AC coefficients in HuffmanEncoder.writeBlock; DC
     * categories may be one larger.
     */
    protected static int MAX_CATEGORY = 10;

    private EncodeContext scan;

    protected HuffmanCoderBase(EncodeContext context) {
        setScan(context);
    }

    public EncodeContext getScan() {
        return scan;
    }

    public void setScan(EncodeContext value) {
        this.scan = value;
    }

    public abstract HuffmanTable[] buildTables();

    public abstract void encodeBlocks(Block[] block);

    public abstract void flush();

    public abstract void countSymbols(Block[] block);

    public abstract void initTables();

    public abstract void resetTables();

    /**
     * Mutates frequencies: entry 256 is set to 1 and merged entries are zeroed. Example with
     * frequencies 5, 2, 1 for symbols 0, 1, 2: ties go to the highest index, so 256 merges with 2,
     * then with 1, then with 0. That gives lengths 1, 2, 3 and 3 for symbols 0, 1, 2 and 256, and
     * dropping one 3-bit code leaves one code each of lengths 1, 2 and 3.
     */
    protected HuffmanTable buildHuffmanTable(long[] frequencies) {
        HuffmanTable result = new HuffmanTable();

        // Ограничение на длину кода
        byte[] bits = new byte[MAX_CODE_LENGTH + 1];
        int[] codesizes = new int[257];
        // others links each symbol to the next one in its merged group, so a whole group's
        // codesizes can be bumped by following the chain; -1 ends a chain.
        int[] others = new int[257];

        int p, i, j;
        for (i = 0; i < 257; i++) {
            others[i] = -1;
        }
        // Entry 256 is a reserved extra symbol: one code of the longest length is removed below,
        // and values are only emitted for symbols 0 to 255.
        frequencies[256] = 1;

        while (true) {
            long c1, c2;
            int i_c1, i_c2;
            c1 = Long.MAX_VALUE;

            i_c1 = -1;
            // Нахождение символа с наименьшей частотой
            for (i = 0; i <= 256; i++) {
                // Using <= makes ties pick the highest index, which decides which group grows.
                if (frequencies[i] != 0 && frequencies[i] <= c1) {
                    c1 = frequencies[i];
                    i_c1 = i;
                }
            }

            c2 = Long.MAX_VALUE;
            i_c2 = -1;
            // Нахождение символа со второй наименьшей частотой
            for (i = 0; i <= 256; i++) {
                if (frequencies[i] != 0 && frequencies[i] <= c2 && i != i_c1) {
                    i_c2 = i;
                    c2 = frequencies[i];
                }
            }

            // A single live entry left means every symbol has joined one tree.
            if (i_c2 < 0) {
                break;
            }

            // c1 absorbs c2's count, every member of both chains gains one bit, and c2's chain is
            // appended to the end of c1's.
            frequencies[i_c1] += frequencies[i_c2];
            frequencies[i_c2] = 0;

            codesizes[i_c1]++;
            while (others[i_c1] >= 0) {
                i_c1 = others[i_c1];
                codesizes[i_c1]++;
            }
            others[i_c1] = i_c2;
            codesizes[i_c2]++;

            while (others[i_c2] >= 0) {
                i_c2 = others[i_c2];
                codesizes[i_c2]++;
            }
        }

        // Определение количества кодов каждой длины
        for (i = 0; i <= 256; i++) {
            if (codesizes[i] != 0) {
                bits[codesizes[i]]++;
            }
        }

        // Ограничиваем длину кодов 16 битами и убираем код, состоящий из одних единиц
        for (i = MAX_CODE_LENGTH; i > 16; i--) {
            while ((bits[i] & 0xff) > 0) {
                j = i - 2;
                while ((bits[j] & 0xff) == 0) {
                    j--;
                }
                bits[i] -= 2;
                bits[i - 1]++;
                bits[j + 1] += 2;
                bits[j]--;
            }
        }
        // i is 16 here; this finds the longest length in use and removes one code there for the
        // reserved symbol.
        while ((bits[i] & 0xff) == 0) {
            i--;
        }
        bits[i]--;

        // Раскладываем все полученные данные в итоговое значение HuffmanTable
        System.arraycopy(bits, 0, result.counts(), 0, result.counts().length);

        p = 0;
        // Symbols are listed by increasing codesizes value and then by symbol number; the scan
        // runs to length 32, so symbols whose lengths were over 16 are still placed after all
        // shorter ones.
        for (i = 1; i <= MAX_CODE_LENGTH; i++) {
            for (j = 0; j <= 255; j++) {
                if (codesizes[j] == i) {
                    result.values()[p] = (byte) j;
                    p++;
                }
            }
        }

        result.build();
        return result;
    }
}
