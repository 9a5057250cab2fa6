/*
 * Converts a record's bounds to a rectangle and gives it, with a byte-masked cap value, to
 * setRectIndexed on the recorder's graphics context.
 */
package com.belvovio.parser.internal.c.a.s.internal.operators3;

import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.geometry7.PathConverter;
import com.belvovio.parser.internal.c.a.s.internal.recordfactory.OperatorHandler;
import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.render5.MetafileRecorder;
import com.belvovio.parser.internal.c.a.s.internal.records4.RecordReader;
import com.belvovio.parser.internal.c.a.s.internal.records4.SetLineCapRecord;

public class SetLineCapHandler implements OperatorHandler {
    @Override
    public void apply(RecordReader reader, MetafileRecorder recorder, Metafile2 metafile) throws ParseException2 {
        SetLineCapRecord spec = (SetLineCapRecord) reader;
        RectangleF2 bounds = PathConverter.convertRectangle(spec.getBounds());
        // The mask keeps the value within 0 to 255, so a stored -1 becomes 255 rather than a
        // negative argument.
        int capValue = spec.getCapValue() & 0xFF;
        recorder.getGraphicsContext().setRectIndexed(bounds, capValue);
    }
}
