/*
 * Point record with type code 13 that, when executed, passes its location's x and y to the
 * renderer's setWindowOrg as two ints.
 */
package com.belvovio.parser.internal.metafile.records4;

import java.awt.Point;

import com.belvovio.parser.internal.c.a.b.internal.structs.PointRecord;
import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.imaging.formats.metafile.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.emf.Metafile2;

public final class WindowOrgRecord extends PointRecord {

    public WindowOrgRecord() {
    }

    /**
     * Stores the given Point itself rather than a copy, so later changes to that Point show
     * through in execute.
     */
    public WindowOrgRecord(Point location) {
        this.location = location;
    }

    @Override
    public int getType() {
        return 13;
    }

    @Override
    protected void execute(MetafileRenderer renderer, Metafile2 metafile, int index)
            throws DataFormatException2 {

        renderer.setWindowOrg(this.location.x, this.location.y);
    }
}
