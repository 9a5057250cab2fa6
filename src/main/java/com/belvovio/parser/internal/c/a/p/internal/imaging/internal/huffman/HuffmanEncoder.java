/*
 * Huffman-encodes blocks of DCT coefficients for one scan in two stages. In the counting stage,
 * resetTables allocates a 257-entry frequency array per table id used by the scan, countSymbols or
 * gatherFrequencies tally DC size categories and AC run/size symbols, and buildTables turns the
 * counts into HuffmanTables. In the encoding stage, initTables looks up the scan's tables by class
 * and id, then encodeBlocks writes each block's DC difference and AC symbols to the output,
 * inserting restart markers every restartInterval block groups. Both stages track the previous DC
 * per frame component in lastDc.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.huffman;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster2.Block;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster2.ComponentInfo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster2.EncodeContext;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster2.HuffmanTable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster2.ScanHeader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.constants.Constants;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.constants.ZigZag;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.arrays.ArrayFill;
import com.belvovio.parser.internal.c.a.p.internal.collections.DictionaryMap;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

import java.util.Iterator;

public class HuffmanEncoder extends HuffmanCoderBase {
    /**
     * DC is coded as a difference from this value. resetTables zeroes the entries for the scan's
     * components, while initTables and each restart marker zero every entry.
     */
    private final int[] lastDc = new int[Constants.MAX_COMPONENTS];
    /**
     * Frequency arrays and tables are indexed by table id masked to 0..255, so ids must be below
     * MAX_TABLES.
     */
    private final long[][] acFreq = new long[Constants.MAX_TABLES][];
    private final HuffmanTable[] acTable = new HuffmanTable[Constants.MAX_TABLES];
    private final long[][] dcFreq = new long[Constants.MAX_TABLES][];
    private final HuffmanTable[] dcTable = new HuffmanTable[Constants.MAX_TABLES];
    /**
     * restartIndex cycles through 0 to 7 to pick marker bytes 0xD0 to 0xD7; restartRemaining
     * counts block groups left before the next marker.
     */
    private int restartIndex;
    private int restartRemaining;

    public HuffmanEncoder(EncodeContext context) {
        super(context);
    }

    /**
     * Each DC and AC table is built once even when several scan components share its id, DC with
     * class 0 and AC with class 1. The frequency arrays must already be allocated by resetTables,
     * and since building consumes them, counts must be gathered again before any second build.
     */
    @Override
    public HuffmanTable[] buildTables() {
        ObjectList ret = new ObjectList();
        boolean[] dc_added = new boolean[Constants.MAX_TABLES];
        boolean[] ac_added = new boolean[Constants.MAX_TABLES];
        ScanHeader header = getScan().scanHeader();
        for (int i = 0; i < header.indices.length; i++) {
            byte dcId = getScan().frame().components()[header.indices[i]].dcTableId();
            byte acId = getScan().frame().components()[header.indices[i]].acTableId();
            if (!dc_added[((int) dcId & 0xFF)]) {
                HuffmanTable huffmanTable = buildHuffmanTable(dcFreq[(int) dcId & 0xFF]);
                huffmanTable.setTableClass((byte) 0);
                huffmanTable.setId(dcId);
                ret.addItem(huffmanTable);
                dc_added[(int) dcId & 0xFF] = true;
            }
            if (!ac_added[((int) acId & 0xFF)]) {
                HuffmanTable huffmanTable = buildHuffmanTable(acFreq[(int) acId & 0xFF]);
                huffmanTable.setId(acId);
                huffmanTable.setTableClass((byte) 1);
                ret.addItem(huffmanTable);
                ac_added[(int) acId & 0xFF] = true;
            }
        }
        return (HuffmanTable[]) ret.toArray(new HuffmanTable[0]);
    }

    @Override
    public void encodeBlocks(Block[] state) {
        // A marker is due when the previous call left the countdown at 0; initTables preloads it,
        // so the first group gets none. Example with interval 2: groups 1 and 2 are written plain,
        // group 3 is preceded by 0xD0, and group 5 by 0xD1.
        if (getScan().restartInterval() != 0) {
            if (restartRemaining == 0) {
                writeRestartMarker(restartIndex);
            }
        }

        for (int i = 0; i < getScan().scanComponentCount(); i++) {
            int component_index = getScan().scanHeader().componentIndices()[i];
            ComponentInfo componentInfo = getScan().frame().components()[component_index];
            // Each component uses the tables selected by its own frame component ids and its own
            // previous DC.
            writeBlock(state[i].coefficients(), lastDc[component_index], this.dcTable[componentInfo.dcTableId() & 0xFF], this.acTable[componentInfo.acTableId() & 0xFF]);
            lastDc[component_index] = state[i].coefficients()[0];
        }

        // After a marker the countdown is reloaded, and then this group is counted as the first of
        // the new interval.
        if (getScan().restartInterval() != 0) {
            if (restartRemaining == 0) {
                restartRemaining = getScan().restartInterval();
                restartIndex++;
                restartIndex &= 0x07;
            }
            restartRemaining--;
        }
    }

    @Override
    public void flush() {
        getScan().output().flush();
    }

    /**
     * Walks every entry of state, unlike gatherFrequencies, which stops at scanComponentCount;
     * otherwise the two tally the same way.
     */
    @Override
    public void countSymbols(Block[] state) {
        for (int i = 0; i < state.length; i++) {
            int component_index = getScan().scanHeader().componentIndices()[i];
            countCoefficients(state[i].coefficients(), lastDc[component_index], dcFreq[getScan().frame().components()[component_index].dcTableId() & 0xFF], acFreq[getScan().frame().components()[component_index].acTableId() & 0xFF]);
            lastDc[component_index] = state[i].coefficients()[0];
        }
    }

    public void gatherFrequencies(Block[] block) {
        for (int i = 0; i < getScan().scanComponentCount(); i++) {
            int component_index = getScan().scanHeader().componentIndices()[i];
            ComponentInfo componentInfo = getScan().frame().components()[component_index];
            countCoefficients(block[i].coefficients(), lastDc[component_index], dcFreq[(int) componentInfo.dcTableId() & 0xFF], acFreq[(int) componentInfo.acTableId() & 0xFF]);
            lastDc[component_index] = block[i].coefficients()[0];
        }
    }

    /**
     * Tables are chosen only from those already registered in the scan's huffmanTables: class 1
     * goes to AC and the others to DC, keyed by id, and the last match wins. Slots for ids not
     * matched in this scan keep their earlier tables.
     */
    @Override
    public void initTables() {
        int scanComponents = getScan().scanComponentCount();
        int[] componentIndices = getScan().scanHeader().componentIndices();
        ComponentInfo[] frameComponents = getScan().frame().components();
        DictionaryMap.ValueList huffmanTables = getScan().huffmanTables().getValues();

        for (int i = 0; i < scanComponents; i++) {
            ComponentInfo component = frameComponents[componentIndices[i]];
            Iterator iterator = huffmanTables.iterator();
            while (iterator.hasNext()) {
                HuffmanTable table = (HuffmanTable) iterator.next();
                if ((table.tableClass() & 0xFF) == 1) {
                    if ((table.id() & 0xFF) == (component.acTableId() & 0xFF)) {
                        acTable[component.acTableId() & 0xFF] = table;
                    }
                } else if ((table.id() & 0xFF) == (component.dcTableId() & 0xFF)) {
                    dcTable[component.dcTableId() & 0xFF] = table;
                }
            }
        }
        // Сбрасываем предыдущие значения DC конпонент
        ArrayFill.fill(lastDc, 0, lastDc.length);

        // Иннициализируем значение интервала перезагрузки
        if (getScan().restartInterval() > 0) {
            restartRemaining = getScan().restartInterval();
        }
    }

    @Override
    public void resetTables() {
        ScanHeader scanHeader = getScan().scanHeader();
        ComponentInfo[] comps = getScan().frame().components();
        for (int i = 0; i < scanHeader.indices.length; i++) {
            ComponentInfo componentInfo = comps[scanHeader.indices[i]];
            if (dcFreq[componentInfo.dcTableId() & 0xFF] == null) {
                dcFreq[componentInfo.dcTableId() & 0xFF] = new long[257];
            }
            if (acFreq[componentInfo.acTableId() & 0xFF] == null) {
                acFreq[componentInfo.acTableId() & 0xFF] = new long[257];
            }
            lastDc[(int) scanHeader.indices[i]] = 0;
        }
    }

    /**
     * The DC category is the bit length of |state[0] - lastDc|, so a difference of -5 (binary 101)
     * counts under category 3 and a difference of 0 under category 0. AC symbols pair the
     * preceding zero run (high nibble) with the value's bit length (low nibble) in zigzag order:
     * two zeros followed by 3 count as symbol 0x22.
     */
    public void countCoefficients(short[] state, int lastDc, long[] dc, long[] ac) {
        int run = 0;

        int diff = state[0] - lastDc;
        if (diff < 0) {
            diff = -diff;
        }

        int associatedCategory = 0;
        while (diff != 0) {
            associatedCategory++;
            diff >>= 1;
        }
        dc[(int) associatedCategory]++;

        // Подсчёт серий нулей в AC составляющих
        for (int i = 1; i < Constants.BLOCK_SIZE; i++) {
            int k = state[ZigZag.ORDER[i]];
            int nbits = 1;
            if (k == 0) {
                run++;
            } else {
                // Runs longer than 15 are split off as 0xF0 symbols, each standing for 16 zeros.
                while (run > 15) {
                    ac[0xF0]++;
                    run -= 16;
                }
                if (k < 0)
                    k = -k;
                while ((k >>= 1) != 0)
                    ++nbits;
                ac[(run << 4) + nbits]++;
                run = 0;
            }
        }
        // Trailing zeros are covered by a single symbol 0 however many there are; a block ending
        // in a nonzero value gets none.
        if (run > 0) {
            ac[0]++;
        }
    }

    /**
     * Pending output is flushed before the two marker bytes. DC prediction then restarts from 0,
     * matching resetDecoder on the decoding side.
     */
    private void writeRestartMarker(int index) {
        getScan().output().flush();
        getScan().output().writeByte((byte) 0xFF);
        getScan().output().writeByte((byte) (0xD0 + (index)));
        // Установка значений DC компоненты
        ArrayFill.fill(lastDc, 0, lastDc.length);
    }

    private void writeBlock(short[] state, int lastDc, HuffmanTable dc, HuffmanTable ac) {
        int max_category = MAX_CATEGORY;
        int run = 0;

        int diff = state[0] - lastDc;
        // For a negative difference the value written is diff - 1: -5 becomes -6, whose low 3 bits
        // 010 decode through extend back to -5.
        int temp = diff;
        if (diff < 0) {
            diff = -diff;
            temp--;
        }
        int associatedCategory = 0;
        while (diff != 0) {
            associatedCategory++;
            diff >>= 1;
        }

        // The DC check allows one category more than the AC check below.
        if (associatedCategory > max_category + 1) {
            throw new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.Exception("Bad DCT coef");
        }

        // The category's code is written first, then, unless the category is 0, exactly that many
        // bits of the value.
        getScan().output().writeBits(dc.codes()[associatedCategory], dc.codeLengths()[associatedCategory]);

        if (associatedCategory != 0) {
            getScan().output().writeBits(temp, associatedCategory);
        }

        for (int i = 1; i < Constants.BLOCK_SIZE; i++) {
            int k = state[ZigZag.ORDER[i]];
            int nbits = 1;
            if (k == 0) {
                run++;
            } else {
                while (run > 15) {
                    getScan().output().writeBits(ac.codes()[0xF0], ac.codeLengths()[0xF0]);
                    run -= 16;
                }

                int tempk = k;
                if (k < 0) {
                    k = -k;
                    tempk--;
                }

                while ((k >>= 1) != 0) {
                    ++nbits;
                }
                if (nbits > max_category) {
                    throw new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.Exception("Bad dct coef");
                }
                // With runs capped at 15 and sizes at 10, symbols range from 0x01 to 0xFA, and
                // each code is followed by nbits value bits.
                int index = (run << 4) + nbits;
                getScan().output().writeBits(ac.codes()[index], ac.codeLengths()[index]);
                getScan().output().writeBits(tempk, nbits);
                run = 0;
            }
        }
        // Symbol 0 marks the end of the block when trailing zeros remain.
        if (run > 0) {
            getScan().output().writeBits(ac.codes()[0], ac.codeLengths()[0]);
        }
    }
}
