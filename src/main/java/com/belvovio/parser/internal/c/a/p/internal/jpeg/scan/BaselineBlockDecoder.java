/*
 * Decodes the entropy-coded blocks of one JPEG scan for four successive-approximation scan kinds:
 * a first pass and a refinement pass over the DC coefficient, and the same two passes over a band
 * of AC coefficients. resetState must run before a scan's blocks. It picks the mode, zeroes the DC
 * predictors in valueBuffer, loads the Huffman tables and clears the run and bit state;
 * decodeBlock then sends each call to one decoder. All four decoders share readerState, the
 * pending end-of-band count eobRun and the restart countdown. Each reads a restart marker first
 * when the countdown reaches zero, and returns false as soon as decodeSymbol or ensureBits reports
 * failure.
 */
package com.belvovio.parser.internal.c.a.p.internal.jpeg.scan;

import com.belvovio.parser.internal.jpeg.core.BlockGroup;
import com.belvovio.parser.internal.jpeg.core.Component;
import com.belvovio.parser.internal.jpeg.core.DecoderContext;
import com.belvovio.parser.internal.jpeg.core.HuffmanTable;
import com.belvovio.parser.internal.c.a.p.internal.jpegconstants.JpegConstants2;
import com.belvovio.parser.internal.c.a.p.internal.jpegconstants.ZigZag;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException4;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.PdfEncryptionException;

public class BaselineBlockDecoder extends BlockDecoder {
    /**
     * Mode codes chosen by resetState and switched on in decodeBlock; the static block registers
     * each code under a name with EnumBase.
     */
    private static final class DecodeMode extends EnumBase {
        public static final int DC_FIRST = 0;
        public static final int AC_FIRST = 1;
        public static final int DC_REFINE = 2;
        public static final int AC_REFINE = 3;

        static {
            register(new EnumRegistration(DecodeMode.class, Integer.class) {
                {
                    addConstant("DCFirstDecoder", (long) DC_FIRST);
                    addConstant("ACFirstDecoder", (long) AC_FIRST);
                    addConstant("DCRefineDecoder", (long) DC_REFINE);
                    addConstant("ACRefineDecoder", (long) AC_REFINE);
                }
            });
        }
    }

    /**
     * DC Huffman tables indexed by table id, filled only for first-pass DC scans; refinement DC
     * scans read raw bits and need none.
     */
    private final HuffmanTable[] dcTables = new HuffmanTable[JpegConstants2.HUFFMAN_TABLE_COUNT];
    /**
     * Number of further blocks covered by the last end-of-band symbol, counted down per block and
     * cleared by resetState and by each restart marker.
     */
    private int eobRun;
    /**
     * The single AC table used by both AC decoders.
     */
    private HuffmanTable table;
    private int mode;
    /**
     * Blocks left before the next restart marker; decremented after every block and reloaded from
     * the restart interval.
     */
    private int blocksUntilRestart;

    /**
     * Bit position shared by every read in the current scan; helpers receive it in a one-element
     * array and the result is copied back.
     */
    private DecoderState readerState = new DecoderState();

    public BaselineBlockDecoder(DecoderContext context) {
        super(context);

        // One state array per component, each entry starting at -1; resetState overwrites the
        // entries of the scan's band with the current successive-low value.
        context.setCoefficientStates(new int[JpegConstants2.COMPONENT_COUNT][]);
        for (int i = 0; i < JpegConstants2.COMPONENT_COUNT; i++) {
            context.getCoefficientStates()[i] = new int[JpegConstants2.BLOCK_SIZE];
            for (int j = 0; j < JpegConstants2.BLOCK_SIZE; j++) {
                context.getCoefficientStates()[i][j] = -1;
            }
        }
    }

    /**
     * Decodes the first pass of one block's AC band into the group's first block. Each Huffman
     * symbol packs a zero run r in its high nibble and a bit size s in its low nibble. A non-zero
     * s places a coefficient after r zeros, r=15 with s=0 skips sixteen zeros, and any other r
     * with s=0 ends the band for this block and possibly following ones.
     */
    public boolean decodeACFirst(BlockGroup group) {
        if (context.getRestartInterval() != 0 && blocksUntilRestart == 0) {
            readRestartMarker();
        }

        if (eobRun > 0) {
            eobRun--;
        } else {
            for (int k = context.options().spectralStart & 0xff; k <= (context.options().spectralEnd & 0xff); k++) {
                boolean failure = false;

                int label = 0;
                int r;
                int s;
                // decodeSymbol hands back the symbol and may update or replace the array's state;
                // copying element 0 back keeps readerState current either way.
                int[] rs_s = {0};
                DecoderState[] rs_state = {readerState};
                failure = !decodeSymbol(table, rs_s, rs_state);
                r = rs_s[0];
                rs_state[0].copyTo(readerState);
                if (failure) {
                    return false;
                }
                s = r & 15;
                r = r >> 4;
                if (s != 0) {
                    // Skips r zero positions so k lands on the coefficient written below; the
                    // loop's increment then moves past it.
                    k += r;

                    DecoderState[] s_state = {readerState};
                    failure = !ensureBits(s, s_state);
                    s_state[0].copyTo(readerState);
                    if (failure) {
                        return false;
                    }

                    DecoderState[] bit_state = {readerState};
                    int bit = readBits(s, bit_state);
                    bit_state[0].copyTo(readerState);

                    int value = extendValue(bit, s);
                    // The raw s bits become a signed value scaled by the successive-low shift; for
                    // example a value of -3 with shift 1 stores -6.
                    group.getBlocks()[0].getCoefficients()[ZigZag.order[k]] = (short) (value << context.options().getSuccessiveLow());
                } else {
                    if (r == 15) {
                        // Together with the loop increment this skips sixteen zero positions.
                        k += 15;
                    } else {
                        // The end-of-band run is 2^r plus r extra bits: r=2 with extra bits 3
                        // gives 7 blocks including this one, so 6 remain after the decrement
                        // below.
                        eobRun = 1 << r;

                        if (r != 0) {
                            DecoderState[] r_state = {readerState};
                            failure = !ensureBits(r, r_state);
                            r_state[0].copyTo(readerState);
                            if (failure) {
                                return false;
                            }

                            DecoderState[] bits_state = {readerState};
                            int bits = readBits(r, bits_state);
                            bits_state[0].copyTo(readerState);

                            eobRun += bits;
                        }
                        eobRun--;
                        break;
                    }
                }
            }
        }

        // Counts the block even when a pending run skipped its decoding, so the restart countdown
        // stays in step with the blocks.
        blocksUntilRestart--;
        return true;
    }

    @Override
    public boolean decodeBlock(BlockGroup group) {
        // mode is only set by resetState; before the first reset it holds 0, the first-pass DC
        // code.
        switch (mode) {
            case DecodeMode.DC_FIRST:
                return decodeDCFirst(group);
            case DecodeMode.DC_REFINE:
                return decodeDCRefine(group);
            case DecodeMode.AC_FIRST:
                return decodeACFirst(group);
            case DecodeMode.AC_REFINE:
                return decodeACRefine(group);
            default: {
                throw new ArgumentException4();
            }
        }
    }

    @Override
    public void resetState() {
        // With no restart interval the countdown is left as is; the decoders never consult it
        // then, because they test the interval first.
        if (context.getRestartInterval() > 0) {
            blocksUntilRestart = context.getRestartInterval();
        }

        // A band starting at position 0 is a DC scan; any other start means an AC scan.
        boolean isDC = (context.options().spectralStart & 0xff) == 0;

        int i, j, k, c;
        // For each listed component, the band's coefficient states are set to the successive-low
        // value and its DC predictor is zeroed, so the first DC difference in the scan starts from
        // 0.
        for (j = 0; j < context.options().components.length; j++) {
            i = context.options().components[j];
            for (k = context.options().spectralStart & 0xff; k <= (context.options().spectralEnd & 0xff); k++) {
                context.getCoefficientStates()[i][k] = context.options().getSuccessiveLow();
            }
            valueBuffer[i] = 0;
        }

        // Determine the decoder mode
        if (context.options().getSuccessiveHigh() == 0) {
            mode = isDC ? DecodeMode.DC_FIRST : DecodeMode.AC_FIRST;
        } else {
            mode = isDC ? DecodeMode.DC_REFINE : DecodeMode.AC_REFINE;
        }

        // Fill the respective huffman tables
        for (j = 0; j < (context.options().getComponentCount()); j++) {
            c = context.options().getComponentIndices()[j];
            Component comp = context.getFrame().getComponents()[c];
            if (isDC) {
                // Only first-pass DC scans need a DC table; refinement bits are read raw.
                if (context.options().getSuccessiveHigh() == 0) {
                    dcTables[comp.getDcTableId() & 0xff] = context.getHuffmanTables().get_Item(comp.getDcTableId() & 0xff);
                }
            } else {
                // AC tables are looked up with 0x10 ORed into the id, keeping them apart from the
                // DC ids; with several components, the last one's table is the one kept in table.
                table = context.getHuffmanTables().get_Item(0x10 | (comp.getAcTableId() & 0xff));
            }
        }
        eobRun = 0;

        // A new reader state starts the scan's bits from its default position.
        readerState = new DecoderState();
    }


    /**
     * Refines one block's AC band by one bit of precision. A new coefficient gets magnitude p1
     * with the sign given by its bit, and every already non-zero coefficient passed over,
     * including those inside a zero run, receives one correction bit. With successive low 1, for
     * example, p1=2 and m1=-2.
     */
    public boolean decodeACRefine(BlockGroup group) {
        int p1 = 1 << context.options().getSuccessiveLow();
        int m1 = -1 << context.options().getSuccessiveLow();

        if (context.getRestartInterval() != 0 && blocksUntilRestart == 0) {
            readRestartMarker();
        }

        int k = context.options().spectralStart & 0xff;
        int r = 0, s = 0;
        // With an end-of-band run pending, the symbol loop is skipped and only the correction pass
        // below runs.
        if (eobRun == 0) {
            for (; k <= (context.options().spectralEnd & 0xff); k++) {
                boolean failure = false;

                int rs_result = 0;
                int[] rs_s = {0};
                DecoderState[] rs_state = {readerState};

                failure = !decodeSymbol(table, rs_s, rs_state);
                rs_result = rs_s[0];
                rs_state[0].copyTo(readerState);
                if (failure) {
                    return false;
                }

                r = rs_result >> 4;
                s = rs_result & 15;
                if (s != 0) {
                    DecoderState[] s_state = {readerState};
                    failure = !ensureBits(1, s_state);
                    s_state[0].copyTo(readerState);
                    if (failure) {
                        return false;
                    }

                    DecoderState[] bit_state = {readerState};
                    int bit = readBits(1, bit_state);
                    bit_state[0].copyTo(readerState);

                    // From here s holds the new coefficient's value rather than its size.
                    s = bit != 0 ? p1 : m1;
                } else {
                    if (r != 15) {
                        // Unlike the first pass, the run is not decremented here; the correction
                        // pass below reads the rest of this block's band and then decrements it.
                        eobRun = 1 << r;

                        if (r != 0) {
                            DecoderState[] r_state = {readerState};
                            failure = !ensureBits(r, r_state);
                            r_state[0].copyTo(readerState);
                            if (failure) {
                                return false;
                            }

                            DecoderState[] bits_state = {readerState};
                            int bits = readBits(r, bits_state);
                            bits_state[0].copyTo(readerState);

                            eobRun += bits;
                        }
                        // k still points at the position where the end-of-band symbol was met,
                        // which is where the correction pass begins.
                        break;
                    }
                }

                // Refine already non-zero coefficients and skip r zero ones
                do {
                    int zz = ZigZag.order[k];
                    short coef = group.getBlocks()[0].getCoefficients()[zz];
                    if (coef != 0) {

                        DecoderState[] coef2_state = {readerState};
                        failure = !ensureBits(1, coef2_state);
                        coef2_state[0].copyTo(readerState);
                        if (failure) {
                            return false;
                        }

                        DecoderState[] bit_state = {readerState};
                        int bit = readBits(1, bit_state);
                        bit_state[0].copyTo(readerState);
                        if (bit != 0) {
                            // A correction bit only adds precision while the p1 bit is still
                            // clear, and it grows the magnitude away from zero: with p1=2, 4
                            // becomes 6 and -4 becomes -6.
                            if ((coef & p1) == 0) {
                                if (coef >= 0) {
                                    group.getBlocks()[0].getCoefficients()[zz] += (short) p1;
                                } else {
                                    group.getBlocks()[0].getCoefficients()[zz] += (short) m1;
                                }
                            }
                        }
                    } else {
                        // r counts the zero positions to skip; once it drops below zero, k sits on
                        // the zero position that receives the new coefficient. With r=15 and s=0,
                        // sixteen zeros are skipped and nothing is stored.
                        r--;
                        if (r < 0) {
                            break;
                        }
                    }
                    k++;
                } while (k <= (context.options().spectralEnd & 0xff));

                if (s != 0) {
                    int zz = ZigZag.order[k];
                    group.getBlocks()[0].setCoefficient(zz, (short) s);
                }
            }
        }

        if (eobRun > 0) {
            // The remaining positions of a block inside an end-of-band run get no new
            // coefficients, but each non-zero one still takes a correction bit.
            for (; k <= (context.options().spectralEnd & 0xff); k++) {
                int zz = ZigZag.order[k];
                short coef = group.getBlocks()[0].getCoefficients()[zz];
                if (coef != 0) {
                    DecoderState[] coef_state = {readerState};
                    boolean failure = !ensureBits(1, coef_state);
                    coef_state[0].copyTo(readerState);
                    if (failure) {
                        return false;
                    }

                    DecoderState[] bit_state = {readerState};
                    int bit = readBits(1, bit_state);
                    bit_state[0].copyTo(readerState);
                    if (bit != 0) {
                        if ((coef & p1) == 0) {
                            if (coef >= 0) {
                                group.getBlocks()[0].getCoefficients()[zz] += (short) p1;
                            } else {
                                group.getBlocks()[0].getCoefficients()[zz] += (short) m1;
                            }
                        }
                    }
                }
            }

            // This block is consumed from the run.
            eobRun--;
        }
        blocksUntilRestart--;
        return true;
    }

    /**
     * Adds one refinement bit to the DC coefficient of each component's block, in component order;
     * with successive low 2, a set bit ORs in 4.
     */
    public boolean decodeDCRefine(BlockGroup group) {
        if (context.getRestartInterval() != 0 && blocksUntilRestart == 0) {
            readRestartMarker();
        }

        for (int j = 0; j < context.options().getComponentCount(); j++) {
            int bitState;
            DecoderState[] bit_state = {readerState};
            boolean failure = !ensureBits(1, bit_state);
            bit_state[0].copyTo(readerState);
            if (failure) {
                return false;
            }

            bit_state[0] = readerState;
            bitState = readBits(1, bit_state);
            bit_state[0].copyTo(readerState);
            if (bitState != 0) {
                group.getBlocks()[j].getCoefficients()[0] |= (short) (1 << context.options().getSuccessiveLow());
            }
        }

        blocksUntilRestart--;
        return true;
    }

    /**
     * Decodes each component's DC coefficient as a difference from that component's previous DC
     * value. The symbol from the component's DC table is a bit size s; s bits then give the signed
     * difference, or the difference is 0 when s is 0. Example: a predictor of 10, a difference of
     * -3 and successive low 1 leave a predictor of 7 and a stored coefficient of 14.
     */
    private boolean decodeDCFirst(BlockGroup group) {
        if (context.getRestartInterval() != 0 && blocksUntilRestart == 0) {
            readRestartMarker();
        }

        for (int j = 0; j < context.options().getComponentCount(); j++) {
            int c = context.options().getComponentIndices()[j];
            int r = 0;
            int s;
            boolean failure = false;

            int[] result_r = {r};
            DecoderState[] result_state = {readerState};
            Component comp = context.getFrame().getComponents()[c];

            failure = !decodeSymbol(dcTables[comp.getDcTableId() & 0xff], result_r, result_state);
            s = result_r[0];
            result_state[0].copyTo(readerState);
            if (failure) {
                return false;
            }

            // Get difference value
            if (s != 0) {
                DecoderState[] s_bit_state = {readerState};
                failure = !ensureBits(s, s_bit_state);
                s_bit_state[0].copyTo(readerState);
                if (failure) {
                    return false;
                }

                s_bit_state[0] = readerState;
                r = readBits(s, s_bit_state);
                s_bit_state[0].copyTo(readerState);
                r = extendValue(r, s);
            }

            // Turn the difference into an actual value
            s = valueBuffer[c] + r;
            valueBuffer[c] = s;

            group.getBlocks()[j].getCoefficients()[0] = (short) (s << context.options().getSuccessiveLow());
        }

        blocksUntilRestart--;
        return true;
    }

    /**
     * Runs when the countdown reaches zero. It reloads the countdown, consumes the marker byte and
     * throws unless that byte is one of the eight restart markers. It then clears every DC
     * predictor and any end-of-band run, because coded data after a restart starts afresh.
     */
    private void readRestartMarker() {
        blocksUntilRestart = context.getRestartInterval();

        // Expect one of the RST0..RST7 markers
        byte marker = byteReader.readByte();
        if ((marker & 0xFF) < 208 || (marker & 0xFF) > 215) {
            throw new PdfEncryptionException("Invalid jpeg marker");
        }

        for (int i = 0; i < valueBuffer.length; i++) {
            valueBuffer[i] = 0;
        }

        eobRun = 0;

        // Data after a restart marker starts from a fresh bit position.
        readerState.bitCount = 0;
    }
}
