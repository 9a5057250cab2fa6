/*
 * Reads a record that outlines a region with a rectangular pen of a given width and height and
 * fills that outline with a given mix mode. read stores bounds, the mix mode, the pen size and a
 * RegionShape. render turns the region into an Area, stretches it so that a single square stroke
 * can stand for an unequal pen, strokes it, shrinks the result back and fills it. The mix mode is
 * set inside a saved state so it applies only to this fill.
 */
package com.belvovio.parser.internal.c.a.s.internal.records7;

import com.belvovio.parser.internal.c.a.s.internal.geometry.ByteReader;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.records.TableRecord;
import com.belvovio.parser.internal.c.a.s.internal.metagraphics.RegionShape;
import com.belvovio.parser.internal.c.a.s.internal.render5.MetafileRecorder;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.io.IOException;

public final class RegionStrokeRecord extends TableRecord {
    Rectangle bounds;
    int mixMode;
    Dimension size;
    RegionShape region;

    @Override
    public void read(byte[] data, int index, int size) throws ParseException2, IOException {
        bounds = ByteReader.readRectangle(data, index);
        index += 16;
        // Four bytes between bounds and the mix mode are skipped.
        ++index;
        index += 3;
        mixMode = ByteReader.readInt(data, index);
        index += 4;
        this.size = ByteReader.readDimension(data, index);
        index += 8;

        region = new RegionShape();
        // readEmfRegion returns the bytes it consumed; the region is the last field read.
        index += region.readEmfRegion(data, index);
    }

    @Override
    public int getSize() {
        return 72;
    }

    @Override
    protected void render(MetafileRecorder recorder, Metafile2 metafile, int flags) throws ParseException2 {
        double scaleX;
        double scaleY;
        float width;

        // scale the region so that a square stroke of the larger side yields the requested stroke size
        if (this.size.width > this.size.height) {
            // For example, a 6x2 size gives scaleX 1, scaleY 3 and a stroke width of 6.
            scaleX = 1;
            scaleY = (float)this.size.width / this.size.height;
            width = this.size.width;
        } else {
            scaleX = (float)this.size.height / this.size.width;
            scaleY = 1;
            width = this.size.height;
        }

        PathIterator iterator = new Area(this.region)
                .getPathIterator(AffineTransform.getScaleInstance(scaleX, scaleY));
        Stroke stroke = new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
        GeneralPath gpath = new GeneralPath(iterator.getWindingRule());
        // Keeping the winding rule from the Area means holes in the region stay holes in the
        // stretched path.
        gpath.append(iterator, false);
        // createStrokedShape returns the outline of the stroke as an area, which is why the result
        // is filled rather than drawn.
        iterator = stroke.createStrokedShape(gpath).getPathIterator(AffineTransform.getScaleInstance(1 / scaleX, 1 / scaleY));
        gpath = new GeneralPath(iterator.getWindingRule());
        gpath.append(iterator, false);

        // The mix mode is set only after saving state, and restoring right after the fill keeps it
        // from reaching later records.
        recorder.saveState();
        recorder.setMixMode(this.mixMode);
        recorder.fillShape(gpath);
        recorder.restoreState(-1);
    }
}
