/*
 * Point record with type code 12 that hands its stored Point, as one object, to the renderer's
 * setWindowExt when executed.
 */
package com.belvovio.parser.internal.metafile.records4;

import java.awt.Point;

import com.belvovio.parser.internal.c.a.b.internal.structs.PointRecord;
import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.imaging.formats.metafile.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.emf.Metafile2;

public final class WindowExtRecord extends PointRecord {

    public WindowExtRecord() {
    }

    /**
     * Wraps the pair in a new Point, e.g. (100, 50) gives x=100, y=50.
     */
    public WindowExtRecord(int x, int y) {
        this.location = new Point(x, y);
    }

    @Override
    public int getType() {
        return 12;
    }

    @Override
    protected void execute(MetafileRenderer renderer, Metafile2 metafile, int index)
            throws DataFormatException2 {

        renderer.setWindowExt(this.location);
    }
}
