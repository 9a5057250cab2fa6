/*
 * Record handler that ignores every record and leaves the recorder and metafile untouched.
 */
package com.belvovio.parser.internal.c.a.e.internal.handlers2;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.EmfRecorder;
import com.belvovio.parser.internal.bundled.imaging.core.internal.metafile.Metafile2;
import com.belvovio.parser.internal.bundled.imaging.core.internal.model.Record;

public class NoOpRecordHandler implements RecordHandler {
    
    /**
     * The empty body means no state changes and no exception.
     */
    @Override
    public void handle(Record record, EmfRecorder recorder, Metafile2 metafile) throws GraphicsException { }
}
