/*
 * Decodes one MCU at a time into coefficient blocks, one block for each component of the current
 * scan. reset must run first: it picks each scan position's DC and AC tables and clears the bit
 * buffer and restart countdown. decodeMcu then handles a due restart and reads each block's DC
 * difference and AC run/size symbols through the base helpers. The bit buffer and the
 * per-component DC predictors carry over from one MCU to the next.
 */
package com.belvovio.parser.internal.c.a.e.internal.huffman;

import com.belvovio.parser.internal.c.a.e.internal.jpeg.JpegConstants;
import com.belvovio.parser.internal.c.a.e.internal.jpeg.ZigZag;
import com.belvovio.parser.internal.c.a.e.internal.tiling.AreaPath;
import com.belvovio.parser.internal.c.a.e.internal.tiling.Canvas;
import com.belvovio.parser.internal.c.a.e.internal.tiling.CoefficientBlock;
import com.belvovio.parser.internal.c.a.e.internal.tiling.HuffmanTable;
import com.belvovio.parser.internal.c.a.e.internal.tiling.JpegSegmentArray;

public class HuffmanDecoder2 extends HuffmanDecoderBase
{
    /**
     * Both arrays are indexed by a block's position in the scan, not by table id.
     */
    private final HuffmanTable[] acTables;
    private final HuffmanTable[] dcTables;

    public HuffmanDecoder2(Canvas canvas)
    {
        super(canvas);
        scan = canvas;
        dcTables = new HuffmanTable[10];
        acTables = new HuffmanTable[10];
        // A length of 0 means no restart interval; otherwise this many MCUs are decoded before a
        // restart is expected.
        restartCounter = scan.getLength();
        bitBuffer = new BitBuffer();
    }

    @Override
    public boolean decodeMcu(JpegSegmentArray segments)
    {
        CoefficientBlock[] block = segments.getItems();
        if (scan.getLength() != 0 && restartCounter == 0)
            handleRestart();
        // Once the input is exhausted no blocks are decoded, yet the items are still written back
        // and the countdown still moves.
        if (!exhausted)
        {
            for (int i = 0; i < scan.getScan().getPixelLength(); ++i)
            {
                block[i] = new CoefficientBlock();
                // The one-element array is the out-parameter the base helpers update; it holds the
                // bitBuffer object itself.
                BitBuffer[] bb = new BitBuffer[] { bitBuffer };
                int nbits = 0;
                int[] s = new int[] { 0 };
                boolean eofCondition = !decodeSymbol(dcTables[i], s, bb);
                boolean eofCondition2 = false;
                nbits = s[0];
                bb[0].copyTo(bitBuffer);
                if (eofCondition)
                    return false;
                if (nbits != 0)
                {
                    int a = nbits;
                    bb[0] = bitBuffer;
                    eofCondition2 = !ensureBits(nbits, bb);
                    bb[0].copyTo(bitBuffer);
                    if (eofCondition2)
                        return false;
                    bb[0] = bitBuffer;
                    int temp = takeBits(nbits, bb);
                    bb[0].copyTo(bitBuffer);
                    // Sign-extends the raw bits: size 3 with bits 2 gives 2 - 7 = -5, while bits 5
                    // stay 5.
                    nbits = HuffmanDecoderBase.extend(temp, a);
                }
                // Predictors are kept per component id, so each DC is that component's previous DC
                // plus the decoded difference.
                int coef = nbits + dcPredictions[scan.getScan().getBuffer()[i]];
                dcPredictions[scan.getScan().getBuffer()[i]] = coef;
                block[i].getCoefficients()[0] = (short)coef;

                int k = 1;
                while (k < JpegConstants.BLOCK_SIZE)
                {
                    s[0] = coef;
                    bb[0] = bitBuffer;
                    eofCondition = !decodeSymbol(acTables[i], s, bb);
                    int rs = s[0];
                    bb[0].copyTo(bitBuffer);
                    if (eofCondition)
                        return false;
                    // Each AC symbol packs a zero-run in the high four bits and the coefficient
                    // size in the low four.
                    int ssss = rs & 15;
                    int rrrr = rs >> 4;
                    if (ssss == 0)
                    {
                        // Size 0 with run 15 skips sixteen zeros (k += 15 plus the ++k below); any
                        // other size-0 symbol ends the block, leaving the rest zero.
                        if (rrrr != 15)
                            break;
                        k += 15;
                    }
                    else
                    {
                        k += rrrr;
                        int a = ssss;
                        bb[0] = bitBuffer;
                        eofCondition2 = !ensureBits(ssss, bb);
                        bb[0].copyTo(bitBuffer);
                        if (eofCondition2)
                            return false;
                        bb[0] = bitBuffer;
                        ssss = takeBits(ssss, bb);
                        bb[0].copyTo(bitBuffer);
                        coef = HuffmanDecoderBase.extend(ssss, a);
                        // A run that carries k past the last coefficient drops the value instead
                        // of indexing out of range.
                        if (k < JpegConstants.BLOCK_SIZE)
                            block[i].getCoefficients()[ZigZag.ORDER[k]] = (short)coef;
                    }
                    ++k;
                }
            }
        }
        segments.setItems(block);
        --restartCounter;
        return true;
    }

    @Override
    public void reset()
    {
        for (int i = 0; i < scan.getScan().getPixelLength(); ++i)
        {
            int componentId = getScan().getScan().getBuffer()[i];
            AreaPath c = scan.getFrame().getComponents()[componentId];
            for (HuffmanTable ht : scan.getTables().getValues())
            {
                // Class 1 marks an AC table and is matched against the component's horizontal
                // factor; any other class is DC and is matched against the vertical factor. A
                // later match replaces an earlier one.
                if ((ht.getTableClass() & 255) == 1)
                {
                    if ((ht.getTableId() & 255) == (c.getHorizontalFactor() & 255))
                        acTables[i] = ht;
                }
                else
                {
                    if ((ht.getTableId() & 255) == (c.getVerticalFactor() & 255))
                        dcTables[i] = ht;
                }
            }
        }
        // Buffered bits are dropped and both restart counts start over, so the scan begins clean.
        bitBuffer = new BitBuffer();
        restartCounter = scan.getLength();
        stream.resetRestartIndex();
    }
}
