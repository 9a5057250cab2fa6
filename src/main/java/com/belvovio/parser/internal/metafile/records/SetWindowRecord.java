/*
 * Bounds record of type 0x1D. When rendered, it passes the rectangle read by BoundsRecord to
 * applyRectangle with 4. Unlike RectangleRecord, it forwards that rectangle exactly as read, with
 * no sign normalization.
 */
package com.belvovio.parser.internal.metafile.records;

import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.recordbase.BoundsRecord;
import com.belvovio.parser.internal.c.a.s.internal.render5.MetafileRecorder;

public  final class SetWindowRecord extends BoundsRecord {
    @Override
    public int getType() {
        return 0x1D;
    }

    /**
     * Passes the record's rectangle to the recorder.
     *
     * @param recorder Destination recorder
     */
    @Override
    protected void render(MetafileRecorder recorder,
                                        Metafile2 metafile,
                                        int state)
            throws ParseException2 {
        recorder.applyRectangle(rectangle, 4);
    }
}
