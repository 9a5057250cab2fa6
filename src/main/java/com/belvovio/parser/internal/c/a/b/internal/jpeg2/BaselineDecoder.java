/*
 * Decodes the Huffman-coded blocks of a sequential scan, one MCU per decodeBlock call, into
 * per-component coefficient arrays. loadTables must run first: it gives each scan component its DC
 * and AC table and resets the restart countdown and the bit buffer. decodeBlock works on a copy of
 * the committed bit state, passes it to the inherited decodeSymbol, ensureBits and readBits
 * helpers in a one-element array, and copies it back on every exit. DC values are rebuilt from
 * differences using the per-component predictors held by EntropyDecoder, which handleRestart
 * clears at each restart marker.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg2;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.SystemException3;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.FrameInfo;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.FrameSession;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.HuffmanTable;
import com.belvovio.parser.internal.bundled.imaging.core.internal.jpeg8.Segment;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.bundled.imaging.core.internal.util.TypeUtils;

import java.util.Iterator;

public class BaselineDecoder extends EntropyDecoder {

    /**
     * Indexed by a component's position in the scan, not by its frame component index; loadTables
     * fills both arrays.
     */
    private final HuffmanTable[] dcTables;
    private final HuffmanTable[] acTables;
    /**
     * MCUs left before the next restart marker; it drops by one per fully decoded MCU and is
     * reloaded from the scan's restart interval.
     */
    private int restartCounter;
    private EntropyDecoder.BitState state = new EntropyDecoder.BitState();

    public BaselineDecoder(FrameSession scan) {
        super(scan);
        this.scan = scan;
        this.dcTables = new HuffmanTable[10];
        this.acTables = new HuffmanTable[10];
        this.restartCounter = this.scan.getRestartInterval();
        this.state = new EntropyDecoder.BitState();
    }

    @Override
    public int decodeBlock(short[][] mcu) {
        // An interval of 0 disables restarts; otherwise a counter of 0 means a whole interval is
        // done and a restart marker must come next.
        if (this.scan.getRestartInterval() != 0) {
            if (this.restartCounter == 0) {
                this.handleRestart();
            }
        }

        int[] order = Segment.zigzag();

        int cIndex = 0;
        // Decoding advances this copy, and every return path copies it back into this.state,
        // failures included, so bits consumed before a failure stay consumed.
        EntropyDecoder.BitState bitPosition = this.state.copy();

        int[] value = new int[]{0};
        EntropyDecoder.BitState[] state = new EntropyDecoder.BitState[]{bitPosition};

        boolean result;
        int dc;
        int acNumCodeLength;
        int bits;

        int[] cIndices = this.scan.getScanComponents().getComponentIndices();
        int cCnt = this.scan.getScanComponents().getComponentCount();

        for (int totalC = 0; totalC < cCnt; ++totalC) {
            short[] block = mcu[totalC];

            value[0] = 0;

            state[0] = bitPosition;
            result = !this.decodeSymbol(this.dcTables[totalC], value, state);
            acNumCodeLength = value[0];
            state[0].copyTo(bitPosition);

            if (result) {
                bitPosition.copyTo(this.state);
                return -1;
            }

            // Size 0 means a difference of 0 with no extra bits. Otherwise the extra bits are read
            // and extended to a signed value: size 3 with bits 010 gives 2, which is below 4, so 2
            // - 7 = -5, while 110 stays 6.
            if (acNumCodeLength != 0) {
                state[0] = bitPosition;
                result = !this.ensureBits(acNumCodeLength, state);
                state[0].copyTo(bitPosition);
                if (result) {
                    bitPosition.copyTo(this.state);
                    return -1;
                }

                state[0] = bitPosition;
                bits = this.readBits(acNumCodeLength, state);
                state[0].copyTo(bitPosition);

                acNumCodeLength = this.extend(bits, acNumCodeLength);
            }

            int currentComponent = cIndices[totalC];
            // The predictor is keyed by frame component index, so it carries across MCUs until a
            // restart clears it.
            dc = this.dcPredictors[currentComponent] + acNumCodeLength;
            this.dcPredictors[currentComponent] = dc;
            block[0] = (short) dc;

            for (cIndex = 1; cIndex < 64; ++cIndex) {
                value[0] = (int) block[0];

                state[0] = bitPosition;
                result = !this.decodeSymbol(this.acTables[totalC], value, state);
                acNumCodeLength = value[0];
                state[0].copyTo(bitPosition);

                if (result) {
                    bitPosition.copyTo(this.state);
                    return -1;
                }

                // The high nibble is the number of zero coefficients to skip and the low nibble
                // the bit size of the next value; 0x23 skips two zeros and reads three bits.
                int acRunLength = acNumCodeLength >> 4;
                acNumCodeLength &= 15;

                if (acNumCodeLength != 0) {
                    // Skipped positions are not written here, and clamping to 63 keeps a long run
                    // inside the block.
                    cIndex += acRunLength;
                    if (cIndex > 63) {
                        cIndex = 63;
                    }

                    state[0] = bitPosition;
                    result = !this.ensureBits(acNumCodeLength, state);
                    state[0].copyTo(bitPosition);

                    if (result) {
                        bitPosition.copyTo(this.state);
                        return -1;
                    }

                    state[0] = bitPosition;
                    bits = this.readBits(acNumCodeLength, state);
                    state[0].copyTo(bitPosition);

                    acNumCodeLength = this.extend(bits, acNumCodeLength);
                    block[order[cIndex]] = (short) acNumCodeLength;
                } else {
                    // Size 0 with run 15 stands for sixteen zeros (15 here plus the loop's
                    // increment); any other run with size 0 ends the block.
                    if (acRunLength != 15) {
                        break;
                    }

                    cIndex += 15;
                }
            }
        }

        bitPosition.copyTo(this.state);

        this.restartCounter--;
        return cCnt;
    }

    @Override
    public void loadTables() {
        HuffmanTable table = null;

        for (int i = 0; i < this.scan.getScanComponents().getComponentCount(); ++i) {
            int index = this.getScan().getScanComponents().getComponentIndices()[i];
            FrameInfo component = this.scan.getFrame().getComponents()[index];

            Iterator iterator = this.scan.getDecoderTables().getAll().getEnumerator();
            try {
                while (iterator.hasNext()) {
                    table = (HuffmanTable) iterator.next();

                    // A table whose id low byte is not 1 is taken as DC and matched on the
                    // component's vertical sampling value; id 1 is taken as AC and matched on the
                    // horizontal value. A later match overwrites an earlier one.
                    if ((table.getTableId() & 0xFF) != 1) {
                        if (table.getTableClass() == component.getVerticalSampling()) {
                            dcTables[i] = table;
                        }
                    } else {
                        if (table.getTableClass() == component.getHorizontalSampling()) {
                            acTables[i] = table;
                        }
                    }
                }
            } finally {
                if (TypeUtils.isOfType(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        // A fresh bit buffer drops any bits left over from an earlier scan.
        this.restartCounter = this.scan.getRestartInterval();
        this.state = new BitState();
    }

    private void handleRestart() {
        // Bits buffered before the marker are dropped, because entropy data starts again on a byte
        // boundary after it.
        this.state.bitCount = 0;
        this.restartCounter = this.scan.getRestartInterval();

        byte marker = input.readMarker();

        // Only the restart markers RST0..RST7 may appear here
        if ((marker & 0xFF) < (0xD0 & 0xFF) || (marker & 0xFF) > (0xD7 & 0xFF)) {
            throw new SystemException3("Invalid jpeg marker");
        }

        // DC differences start over after a restart, so every predictor returns to 0.
        for (int i = 0; i < this.dcPredictors.length; ++i) {
            this.dcPredictors[i] = 0;
        }
    }
}
