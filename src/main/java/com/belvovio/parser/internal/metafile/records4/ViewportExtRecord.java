/*
 * Point-based record with type code 27 that passes its location's x and y separately to the
 * renderer's setViewportExt when executed.
 */
package com.belvovio.parser.internal.metafile.records4;

import java.awt.Point;

import com.belvovio.parser.internal.c.a.b.internal.structs.PointOnlyRecord;
import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.imaging.formats.metafile.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.emf.Metafile2;

public final class ViewportExtRecord extends PointOnlyRecord {

    public ViewportExtRecord() {
    }

    /**
     * Wraps the pair in a new Point, e.g. (800, 600) gives x=800, y=600.
     */
    public ViewportExtRecord(int x, int y) {
        this.location = new Point(x, y);
    }

    @Override
    public int getType() {
        return 27;
    }

    @Override
    protected void execute(MetafileRenderer renderer, Metafile2 metafile, int index)
            throws DataFormatException2 {

        renderer.setViewportExt(this.location.x, this.location.y);
    }
}
