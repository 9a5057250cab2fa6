/*
 * Reads into a Cell2 an optional six-float matrix when flag bit 2 is set, then image data from
 * whatever is left of a record of length bytes.
 */
package com.belvovio.parser.internal.c.a.e.internal.emfplus;

import com.belvovio.parser.internal.vendor.ported.imaging.internal.binary.StreamReader2;
import com.belvovio.parser.internal.document.model.Cell2;

class BrushDataReader {
    private final int flags;
    private final int length;

    public BrushDataReader(int flags, int length) {
        this.flags = flags;
        this.length = length;
    }

    public final Cell2 read(StreamReader2 reader) {
        long position = reader.getStream().getPosition();
        Cell2 cell = new Cell2();
        if ((this.flags & 2) > 0) {
            cell.setText(ColorMatrixReader.read(reader));
        }
        // bytes of the record left after the optional matrix
        int remaining = this.length - ((int) (reader.getStream().getPosition() - position));
        // Example: length 40 with the matrix leaves 16, so no image is read; without the matrix,
        // 40 remains and is read.
        if (remaining > 24) {
            cell.setFormat(new ImageDataReader(null, remaining, remaining).read(reader));
        }
        return cell;
    }

}
