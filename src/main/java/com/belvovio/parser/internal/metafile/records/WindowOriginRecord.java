/*
 * Point record of type 0x1A. When rendered, it passes the x and y of the point read by the
 * PointRecord base straight to the recorder's offset method, without conversion.
 */
package com.belvovio.parser.internal.metafile.records;

import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.recordbase.PointRecord;
import com.belvovio.parser.internal.c.a.s.internal.render5.MetafileRecorder;

public  final class WindowOriginRecord extends PointRecord {
    @Override
    public int getType() {
        return 0x1A;
    }

    /**
     * Passes the record's point to the recorder.
     *
     * @param metafileRecorder Destination renderer
     */
    @Override
    protected void render(MetafileRecorder metafileRecorder, Metafile2 metafile, int state)
            throws ParseException2 {
        metafileRecorder.offset(point.x, point.y);
    }
}
