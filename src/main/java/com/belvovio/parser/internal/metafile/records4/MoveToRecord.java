package com.belvovio.parser.internal.metafile.records4;

import java.awt.Point;

import com.belvovio.parser.internal.c.a.b.internal.structs.PointRecord;
import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.imaging.formats.metafile.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.emf.Metafile2;

/**
 * Type 10 record that moves the renderer's current position to the stored point. The two-int
 * constructor creates its own Point.
 */
public final class MoveToRecord extends PointRecord {
    public MoveToRecord() {
    }

    public MoveToRecord(int x, int y) {
        this.location = new Point(x, y);
    }

    @Override
    public int getType() {
        return 10;
    }

    @Override
    protected void execute(MetafileRenderer renderer, Metafile2 metafile, int index)
            throws DataFormatException2 {

        renderer.moveTo(this.location);
    }
}
