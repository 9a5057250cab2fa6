/*
 * Reads a rounded rectangle record, a bounding rectangle plus the width and height of the corner
 * arcs, and renders it as a RoundRectangle2D that is filled and, when the recorder has outlines
 * enabled, also outlined.
 */
package com.belvovio.parser.internal.c.a.s.internal.records7;

import com.belvovio.parser.internal.c.a.s.internal.geometry.ByteReader;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.records.TableRecord;
import com.belvovio.parser.internal.c.a.s.internal.render5.MetafileRecorder;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.RoundRectangle2D;
import java.io.IOException;

public final class RoundRectRecord extends TableRecord {
    Rectangle bounds;
    Dimension cornerSize;

    @Override
    public void read(byte[] data, int index, int size) throws ParseException2, IOException {
        bounds = ByteReader.readRectangle(data, index);
        index += 16;
        cornerSize = ByteReader.readDimension(data, index);
        index += 8;
    }

    @Override
    public int getSize() {
        return 44;
    }

    @Override
    protected void render(MetafileRecorder recorder, Metafile2 data, int flags) throws ParseException2 {
        // The corner dimension becomes the arc width and height of RoundRectangle2D, which are
        // full diameters of the corner ellipse.
        RoundRectangle2D.Float shape = new RoundRectangle2D.Float(bounds.x, bounds.y, bounds.width, bounds.height,
                cornerSize.width, cornerSize.height);
        // Filling comes first so that the outline, when drawn, lies on top of the fill.
        recorder.fillShape(shape);
        if (recorder.isOutlineEnabled()) {
            recorder.drawShape(shape);
        }
    }
}
