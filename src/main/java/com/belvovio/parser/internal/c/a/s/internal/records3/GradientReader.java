/*
 * Reads an image layout record field by field in fixed stream order, ending with two points and a
 * frame.
 */
package com.belvovio.parser.internal.c.a.s.internal.records3;

import com.belvovio.parser.internal.imaging.io.IGenericReader;
import com.belvovio.parser.internal.layout2.ImageLayout;

class GradientReader {
    public static ImageLayout readGradient(IGenericReader reader) {
        ImageLayout result = new ImageLayout();

        result.setIndex(reader.readInt32());
        result.setType(reader.readInt32());
        result.setScale(reader.readSingle());
        result.setRowCount(reader.readInt32());
        result.setColumnCount(reader.readInt32());
        result.setSpanCount(reader.readInt32());
        result.setOffsetX(reader.readSingle());
        result.setOffsetY(reader.readSingle());
        // Each point consumes two floats, top border first and bottom border second.
        result.setTopBorder(PointReader.readPoint(reader).copy());
        result.setBottomBorder(PointReader.readPoint(reader).copy());
        // The frame reader takes the index read first, so the index must already be set when this
        // runs.
        result.setFrame(new FrameReader(result.getIndex()).read(reader));

        return result;
    }
}
