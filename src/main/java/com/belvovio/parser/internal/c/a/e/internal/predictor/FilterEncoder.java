/*
 * Splits a block of raw image rows into single filtered rows and passes each row on to another
 * ByteBlockDecoder. The incoming array holds the block's rows back to back, rowBytes bytes each.
 * Each outgoing row is a new array of rowBytes+1 bytes: the first byte is a filter code from 0 to
 * 4, and each later byte is the source byte minus a prediction. The prediction comes from the byte
 * bytesPerPixel to its left, the byte directly above, or both. Predictions look only inside the
 * same array, so the first row of each call is filtered as if the row above it were all zero.
 */
package com.belvovio.parser.internal.c.a.e.internal.predictor;

import com.belvovio.parser.internal.mapi.internal.drawing.DrawParams;
import com.belvovio.parser.internal.mapi.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.e.internal.render.ByteBlockDecoder;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentOutOfRangeException;

public class FilterEncoder implements ByteBlockDecoder {
    /**
     * Receives one decodeBlockBytes call per row, in row order.
     */
    private final ByteBlockDecoder sink;
    /**
     * Bytes per row, before the code byte is added; row r starts at offset r*rowBytes in the
     * incoming array.
     */
    private final int rowBytes;
    private final int blockHeight;
    /**
     * Distance back to the left neighbour; the first bytesPerPixel bytes of each row have no left
     * neighbour.
     */
    private final int bytesPerPixel;
    /**
     * Codes 0 to 4 apply that one filter to every row after the first, and 5 chooses a filter per
     * row. Any other value throws only when a row after the first is filtered.
     */
    private final int filterType;

    public FilterEncoder(ByteBlockDecoder sink, int rowBytes, int blockHeight, int bytesPerPixel, int filterType) {
        this.sink = sink;
        this.rowBytes = rowBytes;
        this.blockHeight = blockHeight;
        this.bytesPerPixel = bytesPerPixel;
        this.filterType = filterType;
    }

    /**
     * Sends the area's rows one by one. Each row goes with a rectangle at x 0, with y set to the
     * row's index inside this block, rowBytes wide and 1 high, plus copy() of both DrawParams. The
     * bytes array must hold at least area height times rowBytes bytes.
     */
    @Override
    public void decodeBlockBytes(RectangleF2 area, byte[] bytes, DrawParams startParams, DrawParams endParams) {
        // Both branches send row 0 with code 0 and every later row through applyFilter.
        if (this.blockHeight != area.getHeight()) {
            this.sink.decodeBlockBytes(new RectangleF2(0, 0, this.rowBytes, 1), noFilter(bytes, 0), startParams.copy(), endParams.copy());
            for (int row = 1; row < area.getHeight(); row++) {
                // The row's y is its index inside this block, not an offset added to the area's
                // own position.
                this.sink.decodeBlockBytes(new RectangleF2(0, row, this.rowBytes, 1), applyFilter(bytes, row), startParams.copy(), endParams.copy());
            }
            return;
        }
        // Full blocks send row 0 unfiltered, as its upper row lies in an earlier block, and filter
        // the other rows by filterType.
        for (int row2 = 0; row2 < area.getHeight(); row2++) {
            this.sink.decodeBlockBytes(new RectangleF2(0, row2, this.rowBytes, 1), row2 == 0 ? noFilter(bytes, 0) : applyFilter(bytes, row2), startParams.copy(), endParams.copy());
        }
    }

    // Picks the filtered row with the smallest byte sum
    private byte[] chooseFilter(byte[] bytes, int row) {
        // Each candidate is built from the same row, is rowBytes+1 bytes long and starts with its
        // code byte.
        byte[][] filters = new byte[5][];
        filters[0] = noFilter(bytes, row);
        filters[1] = subFilter(bytes, row);
        filters[2] = upFilter(bytes, row);
        filters[3] = avgFilter(bytes, row);
        filters[3] = paethFilter(bytes, row);
        // Sums start at index 1 so the code byte is not counted, and they read each byte as
        // unsigned; data bytes 0xFF and 0x01 sum to 256, not 0.
        int sum = 0;
        int vi = 0;
        for (int i = 1; i < filters[0].length; i++) {
            sum += filters[0][i] & 255;
        }
        // The unfiltered row is the baseline. A candidate replaces it only with a strictly smaller
        // sum, so ties keep the lower index.
        int min = sum;
        for (int j = 1; j < 4; j++) {
            int sum2 = 0;
            for (int i2 = 1; i2 < filters[j].length; i2++) {
                sum2 += filters[j][i2] & 255;
            }
            if (sum2 < min) {
                vi = j;
                min = sum2;
            }
        }
        return filters[vi];
    }

    private byte[] avgFilter(byte[] bytes, int row) {
        byte[] outBytes = new byte[(this.rowBytes + 1)];
        outBytes[0] = 3;
        // Row 0 has no row above it, so the prediction is half the left byte. Its first
        // bytesPerPixel bytes have no left byte either and are copied as they are.
        if (row == 0) {
            System.arraycopy(bytes, 0, outBytes, 1, this.bytesPerPixel);
            for (int i = this.bytesPerPixel; i < this.rowBytes; i++) {
                outBytes[(i + 1)] = (byte) ((bytes[i] & 255) - ((bytes[(i - this.bytesPerPixel)] & 255) / 2));
            }
        } else {
            // The first pixel of a later row has no left byte, so it is predicted from half the
            // byte above.
            for (int i2 = 0; i2 < this.bytesPerPixel; i2++) {
                outBytes[(i2 + 1)] = (byte) ((bytes[(this.rowBytes * row) + i2] & 255) - ((bytes[(((row - 1) * this.rowBytes) + i2)] & 255) / 2));
            }
            for (int i3 = this.bytesPerPixel; i3 < this.rowBytes; i3++) {
                // The prediction is the integer average of the upper and left bytes. Upper 200 and
                // left 101 give 150, so a current byte of 100 is stored as -50, which is 206
                // unsigned.
                int av = ((bytes[(((row - 1) * this.rowBytes) + i3)] & 255) + (bytes[((row * this.rowBytes) + i3) - this.bytesPerPixel] & 255)) / 2;
                outBytes[(i3 + 1)] = (byte) ((bytes[(this.rowBytes * row) + i3] & 255) - av);
            }
        }
        return outBytes;
    }

    private byte[] applyFilter(byte[] bytes, int row) {
        // Codes 0 to 4 map to one filter each; 5 compares several filters for each row.
        switch (this.filterType) {
            case 0:
                return noFilter(bytes, row);
            case 1:
                return subFilter(bytes, row);
            case 2:
                return upFilter(bytes, row);
            case 3:
                return avgFilter(bytes, row);
            case 4:
                return paethFilter(bytes, row);
            case 5:
                return chooseFilter(bytes, row);
            default:
                throw new ArgumentOutOfRangeException();
        }
    }

    private byte[] noFilter(byte[] bytes, int row) {
        byte[] outBytes = new byte[(this.rowBytes + 1)];
        // Copies row r from offset r*rowBytes to just after the code byte.
        System.arraycopy(bytes, this.rowBytes * row, outBytes, 1, this.rowBytes);
        outBytes[0] = 0;
        return outBytes;
    }

    private byte[] paethFilter(byte[] bytes, int row) {
        byte[] outBytes = new byte[(this.rowBytes + 1)];
        outBytes[0] = 4;
        // With no row above, predict(0,0,0) returns 0 and predict(left,0,0) returns left. Row 0
        // therefore comes out the same as the sub filter, but marked with code 4.
        if (row == 0) {
            for (int i = 0; i < this.bytesPerPixel; i++) {
                byte op = PaethPredictor.predict((byte) 0, (byte) 0, (byte) 0);
                outBytes[(i + 1)] = (byte) ((bytes[i] & 255) - (op & 255));
            }
            for (int i2 = this.bytesPerPixel; i2 < this.rowBytes; i2++) {
                byte c = bytes[((row * this.rowBytes) + i2) - this.bytesPerPixel];
                byte op2 = PaethPredictor.predict(c, (byte) 0, (byte) 0);
                outBytes[(i2 + 1)] = (byte) ((bytes[(this.rowBytes * row) + i2] & 255) - (op2 & 255));
            }
        } else {
            // predict(0, up, 0) returns up, so the first pixel of each later row is predicted from
            // the byte directly above it.
            for (int i3 = 0; i3 < this.bytesPerPixel; i3++) {
                byte b = bytes[(((row - 1) * this.rowBytes) + i3)];
                byte op3 = PaethPredictor.predict((byte) 0, b, (byte) 0);
                outBytes[(i3 + 1)] = (byte) ((bytes[(this.rowBytes * row) + i3] & 255) - (op3 & 255));
            }
            // The left, upper and upper-left bytes are taken bytesPerPixel back, one row back, or
            // both, inside the same array.
            for (int i4 = this.bytesPerPixel; i4 < this.rowBytes; i4++) {
                byte b2 = bytes[(((row * this.rowBytes) + i4) - this.bytesPerPixel)];
                byte b3 = bytes[(((row - 1) * this.rowBytes) + i4)];
                byte c2 = bytes[((((row - 1) * this.rowBytes) + i4) - this.bytesPerPixel)];
                byte op4 = PaethPredictor.predict(b2, b3, c2);
                outBytes[(i4 + 1)] = (byte) ((bytes[(this.rowBytes * row) + i4] & 255) - (op4 & 255));
            }
        }
        return outBytes;
    }

    private byte[] subFilter(byte[] bytes, int row) {
        byte[] outBytes = new byte[(this.rowBytes + 1)];
        // The first bytesPerPixel bytes have no left neighbour and are copied; code byte 1 is
        // written after both loops.
        for (int i = 0; i < this.bytesPerPixel; i++) {
            outBytes[(i + 1)] = bytes[(this.rowBytes * row) + i];
        }
        for (int i2 = this.bytesPerPixel; i2 < this.rowBytes; i2++) {
            byte op = bytes[((this.rowBytes * row) + i2) - this.bytesPerPixel];
            // Differences wrap modulo 256 through the byte cast: a current byte of 10 with a left
            // byte of 250 gives -240, which is stored as 16.
            outBytes[(i2 + 1)] = (byte) ((bytes[(row * this.rowBytes) + i2] & 255) - (op & 255));
        }
        outBytes[0] = 1;
        return outBytes;
    }

    private byte[] upFilter(byte[] bytes, int row) {
        byte[] outBytes = new byte[(this.rowBytes + 1)];
        outBytes[0] = 2;
        // Row 0 has nothing above it, so its bytes are copied unchanged but still marked with code
        // 2.
        if (row == 0) {
            System.arraycopy(bytes, this.rowBytes * row, outBytes, 1, this.rowBytes);
        } else {
            for (int i = 0; i < this.rowBytes; i++) {
                outBytes[(i + 1)] = (byte) ((bytes[(i + (this.rowBytes * row))] & 255) - (bytes[(i + (this.rowBytes * (row - 1)))] & 255));
            }
        }
        return outBytes;
    }
}
