/*
 * Applies a clip on the renderer using the level stored in a LevelRecord.
 */
package com.belvovio.parser.internal.c.a.e.internal.command.handlers;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.handlers2.RecordHandler;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.c.a.e.internal.graphics.EmfRecorder;
import com.belvovio.parser.internal.c.a.e.internal.model.LevelRecord;
import com.belvovio.parser.internal.c.a.e.internal.model.Record;

public class PushByteHandler implements RecordHandler {
    @Override
    public void handle(Record record, EmfRecorder recorder, Metafile2 metafile) throws GraphicsException {
        LevelRecord levelRecord = (LevelRecord)record;
        // The level is masked with 0xFF, so it is read as unsigned: -128 becomes 128 and -1
        // becomes 255.
        recorder.getRenderer().applyClip(levelRecord.getLevel() & 0xFF);
    }
}
