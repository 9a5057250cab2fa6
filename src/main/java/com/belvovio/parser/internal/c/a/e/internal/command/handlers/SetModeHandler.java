/*
 * Chooses a mode for the device's restore from a FlagsRecord.
 */
package com.belvovio.parser.internal.c.a.e.internal.command.handlers;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.EmfRecorder;
import com.belvovio.parser.internal.c.a.e.internal.handlers2.RecordHandler;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.c.a.e.internal.model.FlagsRecord;
import com.belvovio.parser.internal.c.a.e.internal.model.Record;

public class SetModeHandler implements RecordHandler {
    @Override
    public void handle(final Record record, final EmfRecorder emfRecorder, final Metafile2 metafile) throws GraphicsException {
        final FlagsRecord flagsRecord = (FlagsRecord) record;
        // An enabled record always restores mode 4, whatever its type, so type 2 with the flag set
        // still gives 4.
        if (flagsRecord.isEnabled()) {
            emfRecorder.getDevice().restore(4);
            return;
        }
        // Type 5 is also mapped to 4; any other type is passed through as is, so type 2 without
        // the flag gives 2.
        if (flagsRecord.getType2() == 5) {
            emfRecorder.getDevice().restore(4);
            return;
        }
        emfRecorder.getDevice().restore(flagsRecord.getType2());
    }
}
