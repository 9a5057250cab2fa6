/*
 * Decodes Huffman-coded values, one per scan component, using the bit reading in
 * HuffmanDecoderBase. resetState must run first. It picks each component's HuffmanTable from the
 * frame's segments and starts an empty bit buffer. decodeDc and decodeComponents both go through
 * decodeValue, which reads a symbol giving a bit length, then reads that many raw bits and
 * sign-extends them.
 */
package com.belvovio.parser.internal.imaging.jpeg2;

import com.belvovio.parser.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.jpeg4.DecodeParams;
import com.belvovio.parser.internal.jpeg4.HuffmanTable;
import com.belvovio.parser.internal.jpeg4.JpegScanHeader;
import com.belvovio.parser.internal.jpeg4.RenderState;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

public class HuffmanDecoder2 extends HuffmanDecoderBase {

    /**
     * Indexed by table id and filled by resetState. There are ten slots, so a matched id of 10 or
     * more throws ArrayIndexOutOfBoundsException.
     */
    private final HuffmanTable[] huffmanTables;
    private BitBuffer bitBuffer = new BitBuffer();

    public HuffmanDecoder2(RenderState renderState) {
        super(renderState);
        this.huffmanTables = new HuffmanTable[10];
        this.bitBuffer = new BitBuffer();
    }

    @Override
    public int decodeBlocks(short[][] outBlocks) {
        // Block decoding is not offered by this decoder and always throws.
        throw new NotSupportedException();
    }

    @Override
    public void resetState() {
        // For each scan entry, searches the segment values for the first table whose id equals
        // that component's AC table id. Entries that share an id resolve to the same table.
        for (int i = 0; i < frameInfo.getRenderer().getRowCount(); i++) {
            int compId = getFrameInfo().getRenderer().getPredictors()[i];

            DecodeParams dcParams = frameInfo.getFilter().getParams()[compId];

            Iterator iterator = frameInfo.getSegments().getValues().iterator();
            try {
                while (iterator.hasNext()) {
                    HuffmanTable t = (HuffmanTable) iterator.next();
                    if (t.getTableId() == dcParams.getAcTableId()) {
                        huffmanTables[dcParams.getAcTableId() & 0xff] = t;
                        break;
                    }
                }
            } finally {
                // Runs in finally so the iterator is disposed even when a cast or lookup throws.
                if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
        // Any bits left from earlier decoding are dropped, so the next fill starts from the next
        // byte read.
        bitBuffer = new BitBuffer();
    }

    public final boolean decodeDc(short[] outValue) {
        // Only the first component's parameters are used, whatever the scan holds.
        DecodeParams dcParams = frameInfo.getFilter().getParams()[0];
        return decodeValue(outValue, huffmanTables[dcParams.getAcTableId() & 0xFF]);
    }

    /**
     * Writes one decoded value per scan entry into outBlocks[i]. On the first failure it returns
     * false and leaves the values already written in place.
     */
    public final boolean decodeComponents(short[] outBlocks) {
        JpegScanHeader scan = frameInfo.getRenderer();
        for (int i = 0; i < scan.getRowCount(); i++) {
            int tableIdx = scan.getPredictors()[i];
            DecodeParams compParams = frameInfo.getFilter().getParams()[tableIdx];
            short[] outValue = { 0 };
            boolean res = !decodeValue(outValue, huffmanTables[compParams.getAcTableId() & 0xFF]);
            short v = outValue[0];

            if (res) {
                return false;
            }

            outBlocks[i] = v;
        }

        return true;
    }

    /**
     * The helpers take the buffer in a one-element array so they can update it, and its state is
     * copied back into the field after each step.
     */
    private boolean decodeValue(short[] outValue, HuffmanTable table) {
        BitBuffer state = bitBuffer;
        int[] outVal = { 0 };
        BitBuffer[] bitBuff = { state };
        boolean failed = !decodeSymbol(table, outVal, bitBuff);
        int len = outVal[0];
        bitBuff[0].copyTo(bitBuffer);

        if (failed) {
            return false;
        }

        // A length of 0 yields 0 and reads no extra bits. Otherwise len raw bits are read and
        // extended: len 3 with bits 010 gives 2 - 7 = -5, and with bits 101 gives 5.
        if (len != 0) {
            BitBuffer refreshed = this.bitBuffer;
            bitBuff[0] = refreshed;
            failed = !this.ensureBits(len, bitBuff);
            BitBuffer updated = bitBuff[0];
            updated.copyTo(bitBuffer);
            if (failed) {
                return false;
            }
            refreshed = this.bitBuffer;
            bitBuff[0] = refreshed;
            int bits = readBits(len, bitBuff);
            bitBuff[0].copyTo(bitBuffer);
            len = extend(bits, len);
        }

        outValue[0] = (short)len;
        return true;
    }

}
