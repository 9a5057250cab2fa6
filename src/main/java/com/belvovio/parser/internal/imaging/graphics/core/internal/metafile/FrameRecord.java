/*
 * Reads and writes an 8-byte body of four shorts, height, width, brush index and object index, and
 * on playback paints a band along the edge of a region with a brush. The region comes from the
 * object index; its outline is scaled, stroked, scaled back, and the resulting outline is filled
 * with the selected brush between a brush save and restore.
 */
package com.belvovio.parser.internal.imaging.graphics.core.internal.metafile;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.io.IOException;

import com.belvovio.parser.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.c.a.b.internal.graphics.RectRegion;
import com.belvovio.parser.internal.imaging.formats.common.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.imaging.formats.common.internal.conversion.ByteConverter2;
import com.belvovio.parser.internal.imaging.formats.common.internal.records.MetafileRecord;

/**
 * Metafile Frame record
 */
public final class FrameRecord extends MetafileRecord {
    short objectIndex;
    short brushIndex;
    Dimension dimensions;

    /**
     * Initializes a new instance of the {@link FrameRecord} class.
     */
    public FrameRecord() {
    }

    /**
     * Updates object indexes.
     */
    @Override
    public void updateIndexes(int[] replacements) {
        // Both indexes are remapped through the same replacements table by mapIndex.
        this.objectIndex = this.mapIndex(replacements, this.objectIndex);
        this.brushIndex = this.mapIndex(replacements, this.brushIndex);
    }

    /**
     * Reads from data stream.
     */
    @Override
    public void read(byte[] dataBuffer, int startPos, int recordSize) throws DataFormatException2, IOException {

        int curPos = startPos + 2;
        short def16 = ByteConverter2.readShort(dataBuffer, startPos);
        startPos += 2;
        short val16 = ByteConverter2.readShort(dataBuffer, curPos);
        startPos += 2;
        // The first short is the height and the second the width, so bytes holding 2 then 4 give a
        // frame 4 wide and 2 high.
        this.dimensions = new Dimension(val16, def16);
        this.brushIndex = ByteConverter2.readShort(dataBuffer, startPos);
        startPos += 2;
        this.objectIndex = ByteConverter2.readShort(dataBuffer, startPos);
        startPos += 2;

    }

    /**
     * Size in datastream.
     */
    @Override
    public int getSize() {
        return 8;
    }

    /**
     * Writes to data stream.
     */
    @Override
    public int write(byte[] dataBuffer, int startPos) {
        // Fields go out in read's order, height before width, and the return is the offset 8 bytes
        // further on.
        ByteConverter2.writeShort(dataBuffer, startPos, (short) this.dimensions.height);
        startPos += 2;
        ByteConverter2.writeShort(dataBuffer, startPos, (short) this.dimensions.width);

        startPos += 2;
        ByteConverter2.writeShort(dataBuffer, startPos, this.brushIndex);
        startPos += 2;
        ByteConverter2.writeShort(dataBuffer, startPos, this.objectIndex);
        startPos += 2;
        return startPos;
    }

    @Override
    public int getType() {
        return 1065;
    }

    @Override
    public void play(GraphicsContext dc, Metafile2 parentMetafile, int recordSize) throws DataFormatException2 {
        // Frame dimensions unequal in x and y are handled by scaling the region so a square stroke
        // of the larger dimension can be used, then scaling back. Example: width 4, height 2
        // scales y by 2, strokes 4 wide, then divides y by 2, giving 4 across and 2 down.
        RectRegion rgn = dc.getRegion(this.objectIndex);

        float factor;
        double scaleX;
        double scaleY;
        // Equal dimensions take the else branch with a ratio of 1, so no scaling happens and the
        // stroke width is simply the height.
        if (this.dimensions.width > this.dimensions.height) {
            factor = (float) this.dimensions.width / this.dimensions.height;
            scaleX = 1;
            scaleY = factor;
            // factor first holds the ratio used for scaling, then is reused as the stroke width,
            // the larger dimension.
            factor = this.dimensions.width;
        } else {
            factor = (float) this.dimensions.height / this.dimensions.width;
            scaleY = 1;
            scaleX = factor;
            factor = this.dimensions.height;
        }

        Area most = new Area(rgn);
        PathIterator pathIterator = most.getPathIterator(AffineTransform.getScaleInstance(scaleX, scaleY));

        // BasicStroke centres its width on the path, so the band reaches half the stroke width to
        // each side of the scaled region edge; miter joins keep the corners sharp.
        Stroke stroke = new BasicStroke(factor, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
        GeneralPath shape = new GeneralPath(pathIterator.getWindingRule());
        shape.append(pathIterator, false);

        Shape frameOutline = stroke.createStrokedShape(shape);
        // The inverse scale undoes the earlier one, leaving a band whose thickness differs between
        // x and y.
        pathIterator = frameOutline.getPathIterator(AffineTransform.getScaleInstance(1 / scaleX, 1 / scaleY));
        shape = new GeneralPath(pathIterator.getWindingRule());
        shape.append(pathIterator, false);

        dc.saveBrush();
        dc.selectBrush(this.brushIndex);
        dc.fillShape(shape);
        dc.restoreBrush(0xFFFFFFFF);

        super.play(dc, parentMetafile, recordSize);
    }
}
