/*
 * Handles a record only by asking the recorder to resolve its font name.
 */
package com.belvovio.parser.internal.c.a.s.internal.operators3;

import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.recordfactory.OperatorHandler;
import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.render5.MetafileRecorder;
import com.belvovio.parser.internal.c.a.s.internal.records4.RecordReader;

public class FlushHandler implements OperatorHandler {
    @Override
    public void apply(RecordReader reader, MetafileRecorder recorder, Metafile2 metafile) throws ParseException2 {
        // Neither the record nor the metafile is read, so every record routed here has the same
        // effect on the recorder.
        recorder.resolveFontName();
    }
}
