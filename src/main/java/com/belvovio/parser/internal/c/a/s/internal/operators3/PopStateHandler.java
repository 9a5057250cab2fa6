/*
 * Reads a byte-sized level from a record and sets the graphics context's height to one less than
 * that level.
 */
package com.belvovio.parser.internal.c.a.s.internal.operators3;

import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.recordfactory.OperatorHandler;
import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.render5.MetafileRecorder;
import com.belvovio.parser.internal.c.a.s.internal.records4.RecordReader;
import com.belvovio.parser.internal.c.a.s.internal.records4.TypeWrapperBuffer;

public class PopStateHandler implements OperatorHandler {
    @Override
    public void apply(RecordReader reader, MetafileRecorder recorder, Metafile2 metafile) throws ParseException2 {
        TypeWrapperBuffer spec = (TypeWrapperBuffer) reader;
        // Masking gives 0 to 255, so the value passed below runs from -1 to 254. For example, a
        // stored 3 becomes 2 and a stored 0 becomes -1.
        int level = spec.getStateLevel() & 0xFF;
        GraphicsContext graphics = recorder.getGraphicsContext();
        graphics.setHeight(level - 1);
    }
}
