/*
 * Decodes baseline JPEG entropy-coded data one MCU at a time, writing DC and AC coefficients into
 * the caller's per-component 64-entry blocks. loadTables must run before decodeBlock for each
 * scan: it picks a DC and an AC Huffman table for each scan position, resets the restart countdown
 * and starts a fresh bit state. decodeBlock works on a copy of the shared bit state and writes it
 * back on every exit, including the error paths. It also carries the running DC predictors from
 * block to block until a restart clears them.
 */
package com.belvovio.parser.internal.vendor.imaging.core.internal.decoders;

import com.belvovio.parser.internal.c.a.b.internal.jpeg.FrameInfo;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.FrameSession;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.HuffmanTable;
import com.belvovio.parser.internal.c.a.b.internal.jpeg2.EntropyDecoder;
import com.belvovio.parser.internal.vendor.imaging.core.internal.jpeg8.Segment;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

import java.util.Iterator;

/**
 * Represents baseline entropy decoder.
 */
public class BaselineDecoder extends EntropyDecoder {
    /**
     * Represents initial state.
     */
    private BitState bitReader;
    /**
     * Indexed by the component's position within the scan, not by component id. loadTables fills
     * them.
     */
    private final HuffmanTable[] dcTables;
    private final HuffmanTable[] acTables;
    /**
     * Number of blocks left before the next restart marker is expected. decodeBlock decrements it
     * on every call. When it reaches zero and the restart interval is non-zero, resetState runs
     * before the next block is decoded.
     */
    private int restartCountdown;
    /**
     * Set by resetState when the byte it reads is not one of 0xD0..0xD7. While it is set,
     * decodeBlock skips all entropy decoding but still returns the component count and decrements
     * the countdown.
     */
    private boolean inRestart = false;

    public BaselineDecoder(FrameSession session) {
        super(session);
        this.scan = session;
        dcTables = new HuffmanTable[10];
        acTables = new HuffmanTable[10];
        // A zero interval leaves this at zero, but decodeBlock checks the interval first, so
        // restart handling then never triggers.
        restartCountdown = this.scan.getRestartInterval();
        bitReader = new BitState();
    }

    //#region EntropyDecoder

    /**
     * Performs the actual data processing.
     *
     * @return The count of processed data elements.
     */
    @Override
    public int decodeBlock(short[][] data) {
        // The restart check comes before any decoding, so the marker byte is consumed at the start
        // of the block that follows the expired countdown.
        if (scan.getRestartInterval() != 0){
            if (restartCountdown == 0) {
                resetState();
            }
        }

        int[] componentIds = scan.getScanInfo().getComponentIndexes(); //Components in current scan.
        int componentsInScan = scan.getScanInfo().getComponentCount();
        int[] zagOrder = Segment.getNaturalOrder();
        // Decoding advances this copy. Writing it back to bitReader on error paths keeps whatever
        // bits were consumed up to the failure.
        BitState reader = bitReader.copy();

        if (!inRestart) {
            for (int i = 0; i < componentsInScan; ++i) {
                short[] component = data[i];
                // The decoding helpers hand back the value and the bit state through these arrays
                int[] symbol = {0};
                BitState[] state = {reader};
                boolean error;
                // The decoded DC symbol is the size category, meaning the number of extra bits
                // that follow. Category zero means a zero difference with no extra bits.
                error = !decodeSymbol(dcTables[i], symbol, state);
                int dc = symbol[0];
                state[0].copyTo(reader);

                if (error) {
                    reader.copyTo(bitReader);
                    return -1;
                }

                if (dc != 0) {
                    //Extended part
                    state[0] = reader;
                    error = !ensureBits(dc, state);
                    state[0].copyTo(reader);
                    if (error) {
                        reader.copyTo(bitReader);
                        return -1;
                    }

                    state[0] = reader;
                    int bits = readBits(dc, state);
                    state[0].copyTo(reader);

                    dc = extend(bits, dc);
                }

                int componentId = componentIds[i];
                // The predictor is keyed by component id, so interleaved components each keep
                // their own running DC. For example, predictor 100 plus difference 5 stores 105
                // and becomes the new predictor.
                dc += dcPredictors[componentId];
                dcPredictors[componentId] = dc;
                component[0] = (short) dc;

                int ac = dc;
                // Each AC symbol packs a zero run in the high nibble and a bit size in the low
                // nibble. For example, 0x32 skips three zeros, reads 2 bits and stores the result
                // three positions further along.
                for (int j = 1; j < 64; ++j) {
                    symbol[0] = ac;
                    state[0] = reader;
                    error = !decodeSymbol(acTables[i], symbol, state);
                    int rs = symbol[0];
                    state[0].copyTo(reader);

                    if (error) {
                        reader.copyTo(bitReader);
                        return -1;
                    }

                    int zeroCount = rs >> 4;
                    ac = rs & 0xf;
                    if (ac != 0) {
                        j += zeroCount;
                        // A run that carries past the last coefficient ends this component without
                        // storing anything.
                        if (j > 63) {
                            break;
                        }
                        //Extended part
                        state[0] = reader;
                        error = !ensureBits(ac, state);
                        state[0].copyTo(reader);
                        if (error) {
                            reader.copyTo(bitReader);
                            return -1;
                        }

                        state[0] = reader;
                        int bits = readBits(ac, state);
                        state[0].copyTo(reader);

                        ac = extend(bits, ac);
                        // zagOrder maps the zigzag index to the natural block position. Positions
                        // never written keep whatever the block held on entry.
                        component[zagOrder[j]] = (short) ac;
                    } else {
                        // Size 0 with run 15 means sixteen zeros: 15 are added here and 1 more by
                        // the loop increment. Any other zero-size symbol ends the block.
                        if (zeroCount != 0xf) {
                            break;
                        }

                        j += 15;
                    }
                }
            }
        }

        reader.copyTo(bitReader);
        --restartCountdown;
        return componentsInScan;
    }

    /**
     * Loads structures related to entropy decoding.
     */
    @Override
    public void loadTables() {
        // Runs once per scan position. Every table in the collection is checked, so a later match
        // overwrites an earlier one.
        for (int i = 0; i < scan.getScanInfo().getComponentCount(); ++i) {
            int componentId = getScan().getScanInfo().getComponentIndexes()[i];
            FrameInfo frame = scan.getFrameHeader().getComponents()[componentId];
            Iterator iterator = scan.getHuffmanTables().getValues().getIterator();
            try {
                while (iterator.hasNext()) {
                  HuffmanTable table = (HuffmanTable) iterator.next();
                  // A table id whose low byte is 1 counts as AC. Every other id counts as DC, and
                  // each is matched against the component's horizontal or vertical sampling value
                  // respectively.
                  if ((table.getTableId() & 0xff) == 1) {
                      //Get AC table
                      if (table.getTableClass() == frame.getHorizontalSampling()) {
                          acTables[i] = table;
                      }
                  } else {
                      //Get DC table
                      if (table.getTableClass() == frame.getVerticalSampling()) {
                          dcTables[i] = table;
                      }
                  }
                }
            } finally {
                // The iterator is disposed in finally, so it is released even when a cast or
                // lookup throws.
                if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable)iterator).dispose();
                }
            }
        }

        restartCountdown = scan.getRestartInterval();
        // A fresh bit state makes each scan start with no buffered bits.
        this.bitReader = new BitState();
    }

    /**
     * Do actions for a restart interval. Reset decoder and DC values.
     */
    private void resetState() {
        // Dropping the buffered bits aligns reading to a byte boundary so that the marker byte can
        // be read directly.
        bitReader.bitCount = 0;
        restartCountdown = scan.getRestartInterval();
        // Only one byte is read. The JPEG restart markers RST0 through RST7 have the low byte
        // 0xD0..0xD7.
        byte marker = input.readByte();
        if ((marker & 0xff) >= 0xD0 && (marker & 0xff) <= 0xD7) {
            inRestart = false;
        } else
            inRestart = true;
        // Clear DC values
        for (int i = 0; i < dcPredictors.length; ++i)
            dcPredictors[i] = 0;
    }

    //#endregion
}
