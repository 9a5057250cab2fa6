/*
 * Passes a record's value and a 0-or-1 form of its flag to setFloatInt on the recorder's graphics
 * context.
 */
package com.belvovio.parser.internal.c.a.s.internal.operators3;

import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.recordfactory.OperatorHandler;
import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.render5.MetafileRecorder;
import com.belvovio.parser.internal.c.a.s.internal.records4.ErrorLogger;
import com.belvovio.parser.internal.c.a.s.internal.records4.RecordReader;

public class SetFlagHandler implements OperatorHandler {
    @Override
    public void apply(RecordReader reader, MetafileRecorder recorder, Metafile2 metafile) throws ParseException2 {
        ErrorLogger spec = (ErrorLogger) reader;
        // setFloatInt takes the flag as an int: a set flag gives 1, a clear flag gives 0.
        int stateLevel = spec.isFlagSet() ? 1 : 0;
        GraphicsContext graphics = recorder.getGraphicsContext();
        graphics.setFloatInt(spec.getValue(), stateLevel);
    }
}
