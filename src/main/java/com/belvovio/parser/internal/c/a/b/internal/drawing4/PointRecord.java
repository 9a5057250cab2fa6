/*
 * Holds one location and, when played, extends the current line to it through the renderer's
 * lineTo, under type code 54.
 */
package com.belvovio.parser.internal.c.a.b.internal.drawing4;

import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.imaging.metafiles.core.internal.errors.DataFormatException2;
import com.belvovio.parser.internal.c.a.b.internal.structs.PointOnlyRecord;

import java.awt.Point;

public final class PointRecord extends PointOnlyRecord {

    public PointRecord() {
    }

    /**
     * play reads location.x and location.y directly, so location must be set, either here or
     * through the base class, before playback.
     */
    public PointRecord(int x, int y) {
        location = new Point(x, y);
    }

    @Override
    public int getType() {
        return 54;
    }

    @Override
    protected void play(MetafileRenderer renderer, Metafile2 metafile, int processedCommand) throws DataFormatException2 {
        renderer.lineTo(location.x, location.y);
    }
}
