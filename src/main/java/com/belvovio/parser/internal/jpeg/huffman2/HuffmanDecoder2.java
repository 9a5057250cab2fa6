/*
 * Decodes one unit of Huffman-coded blocks per call. For each scan component it reads a DC
 * difference and adds it to that component's predictor, then fills AC coefficients in zigzag order
 * until an end-of-block symbol or the last position. reset must run first, because it binds each
 * component's two tables from the scan's table collection and starts a fresh bit buffer. Bit reads
 * go through HuffmanDecoderBase, with the buffer passed in one-element holders and copied back. A
 * countdown counts calls; when getLimit() is non-zero, a marker byte is read and the predictors
 * are cleared once it reaches zero.
 */
package com.belvovio.parser.internal.jpeg.huffman2;

import com.belvovio.parser.internal.decoding2.BlockCoefficients;
import com.belvovio.parser.internal.decoding2.BlockData;
import com.belvovio.parser.internal.decoding2.CodeEntry;
import com.belvovio.parser.internal.decoding2.DecoderState;
import com.belvovio.parser.internal.decoding2.HuffmanTable;
import com.belvovio.parser.internal.export.html.core.internal.tables.JpegConstants2;
import com.belvovio.parser.internal.export.html.core.internal.tables.ZigZag;
import com.belvovio.parser.internal.export.html.core.system.exceptions.Exception;

import java.util.Iterator;

public class HuffmanDecoder2 extends HuffmanDecoderBase {

    private final HuffmanTable[] dcTables;
    private final HuffmanTable[] acTables;
    private int restartCountdown;
    private BitBuffer bitBuffer = new BitBuffer();

    public HuffmanDecoder2(DecoderState scan) {
        super(scan);
        this.scan = scan;
        this.acTables = new HuffmanTable[10];
        this.dcTables = new HuffmanTable[10];
        // Counts the decodeBlock calls left before the next marker; starting at getLimit() means
        // the first marker is expected after exactly that many calls.
        this.restartCountdown = scan.getLimit();
        this.bitBuffer = new BitBuffer();
    }

    @Override
    public boolean decodeBlock(BlockData block) {
        BlockCoefficients[] blocks = block.getBlocks();
        // Trace with getLimit() 4: calls one to four see the countdown at 4 down to 1 and leave it
        // at 0, so the fifth call reads the marker first and restarts at 4. A zero limit never
        // triggers this.
        if (scan.getLimit() != 0 && this.restartCountdown == 0) {
            this.resetRestartState();
        }
        for (int i = 0; i < scan.getState().getTable(); i++) {
            blocks[i] = new BlockCoefficients();
            int coefCount = 0;

            // One-element arrays serve as out-parameters: the base methods report the decoded
            // value and update the buffer through them, and each copyTo writes the holder's buffer
            // back into the field before the next step.
            final boolean[] terminated = new boolean[1];
            final int[] value1 = new int[1];
            final int[] badHuffman = new int[1];
            final BitBuffer[] oldBuffer1 = new BitBuffer[1];
            final BitBuffer[] newBuffer1 = new BitBuffer[1];
            final BitBuffer[] newBuffer2 = new BitBuffer[1];
            final BitBuffer[] newBuffer3 = new BitBuffer[1];
            value1[0] = 0;
            oldBuffer1[0] = this.bitBuffer;
            // The first symbol uses acTables[i], which reset fills with a class-0 table; the
            // symbol is the bit length of the DC difference, and zero means no extra bits and a
            // difference of 0.
            terminated[0] = !decodeSymbol(this.acTables[i], value1, oldBuffer1);
            oldBuffer1[0].copyTo(this.bitBuffer);
            if (terminated[0]) {
                return false;
            }
            int symbol = value1[0];
            if (symbol != 0) {
                newBuffer1[0] = this.bitBuffer;
                badHuffman[0] = !hasBits(symbol, newBuffer1) ? 1 : 0;
                newBuffer1[0].copyTo(this.bitBuffer);
                if (badHuffman[0] != 0) {
                    return false;
                }
                newBuffer2[0] = this.bitBuffer;
                value1[0] = takeBits(symbol, newBuffer2);
                newBuffer2[0].copyTo(this.bitBuffer);
                int value2 = value1[0];
                coefCount = extend(value2, symbol);
            }
            // The predictor is indexed by component index, not by i, so each component keeps its
            // running DC sum across calls; e.g. predictor 100 plus a difference of -5 stores 95.
            coefCount += this.dcPredictors[scan.getState().getComponentIndices()[i]];
            this.dcPredictors[scan.getState().getComponentIndices()[i]] = coefCount;
            blocks[i].getCoefficients()[0] = (short) coefCount;
            // coefCount is reused below to hold each AC value before it is stored.
            for (int cj = 1; cj < JpegConstants2.BLOCK_SIZE; cj++) {
                value1[0] = coefCount;
                newBuffer3[0] = this.bitBuffer;
                terminated[0] = !decodeSymbol(this.dcTables[i], value1, newBuffer3);
                int rs = value1[0];
                newBuffer3[0].copyTo(this.bitBuffer);
                if (terminated[0]) {
                    return false;
                }
                // rs packs a zero run in the high nibble and a bit length in the low nibble; e.g.
                // 0x23 skips 2 positions and reads 3 bits, which extend turns into the value
                // stored at that zigzag position.
                int zeroCount = rs >> 4;
                symbol = rs & 15;
                if (symbol != 0) {
                    cj += zeroCount;
                    newBuffer3[0] = this.bitBuffer;
                    badHuffman[0] = !hasBits(symbol, newBuffer3) ? 1 : 0;
                    newBuffer3[0].copyTo(this.bitBuffer);
                    if (badHuffman[0] != 0) {
                        return false;
                    }
                    newBuffer3[0] = this.bitBuffer;
                    {
                        int value = takeBits(symbol, newBuffer3);
                        newBuffer3[0].copyTo(this.bitBuffer);
                        coefCount = extend(value, symbol);
                    }

                    blocks[i].getCoefficients()[ZigZag.ORDER[cj]] = (short) coefCount;
                } else if (zeroCount == 15) {
                    cj += 15;
                } else {
                    break;
                }
            }
        }

        block.setBlocks(blocks);
        // The countdown drops once per call, after every component of this call has been decoded.
        this.restartCountdown--;
        return true;
    }

    @Override
    public void reset() {
        // For each scan component every table from getSegments() is checked: a class-1 table whose
        // id equals the entry's low nibble goes to dcTables[i], and any other table whose id
        // equals the high nibble goes to acTables[i]. When several tables match, the last one
        // wins.
        for (int i = 0; i < scan.getState().getTable(); i++) {
            int componentIndex = getScan().getState().getComponentIndices()[i];
            CodeEntry codeEntry = scan.getTable().getEntries()[componentIndex];

            Iterator iterator = scan.getSegments().getValues().iterator();
            while (iterator.hasNext()) {
                HuffmanTable table = (HuffmanTable) iterator.next();
                if ((table.getTableClass() & 0xff) == 1) {
                    if ((table.getId() & 0xff) == (codeEntry.getLowNibble() & 0xff)) {
                        this.dcTables[i] = table;
                    }
                } else {
                    if ((table.getId() & 0xff) == (codeEntry.getHighNibble() & 0xff)) {
                        this.acTables[i] = table;
                    }
                }
            }
        }
        this.restartCountdown = scan.getLimit();
        this.bitBuffer = new BitBuffer();
    }

    private void resetRestartState() {
        // Only the count is cleared; stale bits left in value are ignored, because reads mask to
        // bitCount bits.
        this.bitBuffer.bitCount = 0;
        this.restartCountdown = this.scan.getLimit();
        byte marker = this.bitStream.readByte();
        // Only bytes 208 through 215 are accepted, and they clear every DC predictor so the next
        // differences start from zero; any other byte throws.
        if ((marker & 0xff) >= 208 && (marker & 0xff) <= 215) {
            for (int i = 0; i < this.dcPredictors.length; i++)
                this.dcPredictors[i] = 0;
            return;
        }
        throw new Exception("Invalid jpeg marker");
    }
}
