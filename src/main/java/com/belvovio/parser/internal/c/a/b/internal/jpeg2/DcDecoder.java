/*
 * Decodes Huffman-coded DC values from a scan's bit stream. loadTables must run first. It fills
 * dcTables, indexed by each scan component's getVerticalSampling value, and resets the bit reader
 * state. decodeDc and decodeComponents then look tables up by that same index. Both share
 * decodeValue, which advances the single BitState kept in state across calls.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg2;

import com.belvovio.parser.internal.c.a.b.internal.jpeg.FrameInfo;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.FrameSession;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.HuffmanTable;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.ScanHeader;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

import java.util.Iterator;

public class DcDecoder extends EntropyDecoder {
    /**
     * Indexed by getVerticalSampling() & 0xFF; a slot stays null until loadTables matches a table
     * to it.
     */
    private final HuffmanTable[] dcTables = new HuffmanTable[10];
    private BitState state = new BitState();

    public DcDecoder(FrameSession scan) {
        super(scan);

        state = new BitState();
    }

    @Override
    public int decodeBlock(short[][] block) {
        // Whole blocks are not decoded by this class; values come through decodeDc and
        // decodeComponents instead.
        throw new NotSupportedException2();
    }


    @Override
    public void loadTables() {

        // The loop count comes from getDcTable(), and getCoefficients() maps each scan position to
        // a frame component index.
        for (int i = 0; i < scan.getScanHeader().getDcTable(); i++) {
            int componentIndex = getScan().getScanHeader().getCoefficients()[i];
            FrameInfo component = scan.getFrame().getComponents()[componentIndex];

            Iterator iterator = scan.getTables().getEntries().iterator();
            try {
                while (iterator.hasNext()) {
                    HuffmanTable table = (HuffmanTable) iterator.next();
                    // The first table whose getTableClass equals the component's
                    // getVerticalSampling wins; if none matches, the slot keeps its earlier table
                    // or null.
                    if (table.getTableClass() == component.getVerticalSampling()) {
                        dcTables[component.getVerticalSampling() & 0xFF] = table;
                        break;
                    }
                }
            } finally {
                // Runs even when the loop breaks early, so an iterator that implements Disposable
                // is always released.
                if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        // A fresh bit state makes decoding start at the scan's first bit.
        state = new BitState();
    }

    public final boolean decodeDc(short[] dc) {
        // Always uses the frame's first component, whatever the scan order.
        FrameInfo component = scan.getFrame().getComponents()[0];

        return decodeValue(dc, dcTables[component.getVerticalSampling() & 0xFF]);
    }

    /**
     * Writes one decoded value per scan component into block[n]; on a failure it returns false,
     * with earlier entries already written and the bit state advanced.
     */
    public final boolean decodeComponents(short[] block) {
        ScanHeader header = scan.getScanHeader();

        int n;
        int componentIndex;
        for (n = 0; n < header.getDcTable(); n++) {
            componentIndex = header.getCoefficients()[n];
            FrameInfo component = scan.getFrame().getComponents()[componentIndex];

            short[] value = {0};
            if (!decodeValue(value, dcTables[component.getVerticalSampling() & 0xFF])) return false;

            block[n] = value[0];

        }
        return true;
    }

    private boolean decodeValue(short[] value, HuffmanTable dcTable) {
        int[] sym = {0};
        // The bit state is passed in a one-element array; copyTo writes the advanced state back
        // into the shared field after every call.
        BitState[] tmp = {state};
        boolean decoded = decodeSymbol(dcTable, sym, tmp);
        int symbol = sym[0];
        tmp[0].copyTo(state);
        if (!decoded) return false;

        int n = 0;

        // The symbol is the number of extra bits to read; zero gives a value of 0 and reads
        // nothing more.
        if (symbol != 0) {
            tmp[0] = state;
            boolean ready = ensureBits(symbol, tmp);
            tmp[0].copyTo(state);
            if (!ready) return false;
            tmp[0] = state;
            n = readBits(symbol, tmp);
            tmp[0].copyTo(state);
            n = extend(n, symbol);
        }

        value[0] = (short) n;
        return true;
    }
}
