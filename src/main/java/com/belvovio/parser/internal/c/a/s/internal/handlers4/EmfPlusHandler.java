package com.belvovio.parser.internal.c.a.s.internal.handlers4;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.c.a.s.internal.emfplus2.EmfPlusRecordType;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.handlers.CommentRecordHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.internal.playback.GraphicsRecord;
import com.belvovio.parser.internal.metafile.records3.CommentRecord;
import com.belvovio.parser.internal.metafile.records3.CommentRecord3;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * This class is for an EmfPlus comment record handler.
 */
public abstract class EmfPlusHandler extends CommentRecordHandler {
    /**
     * Initializes a new instance of the {@link EmfPlusHandler} class.
     *
     * @param handler The handler.
     */
    protected EmfPlusHandler(RecordHandler handler) {
        // The handler given here is what getHandler returns, and its context creates the operation
        // for each EMF+ record.
        super(handler);
    }


    /**
     * Processes the specified record.
     *
     * @param record The record.
     * @param state  The state.
     */
    @Override
    public void process(CommentRecord3 record, GraphicsState2 state) {

        // streams in mode 3 are not processed
        if (record.getStream().getMode() == 3) {
            return;
        }

        // A record that is not a CommentRecord, or that holds no records, does nothing.
        CommentRecord header = ObjectCasts.as(record, CommentRecord.class);
        if ((header == null || header.getRecords() == null) || header.getRecords().length <= 0) {
            return;
        }

        // tracking stays disabled while the EMF+ records are played
        state.trackingEnabled = false;
        // The renderer is marked active before each record, so every record is played against an
        // active renderer.
        for (RecordBase plusRecord : header.getRecords()) {
            state.getRenderer().active = true;
            GraphicsRecord operation = getHandler().getContext().createOperation(plusRecord.getRecordType());
            try {
                operation.play(plusRecord, state.getRenderer());
            } catch (RuntimeException exc) {
                // in mode 5 a failing record stops the EMF+ processing
                if (record.getStream().getMode() == 5) {
                    // In any other mode the failure is ignored and the next record still runs.
                    Debug.writeRaw(StringHelper.concat(new String[]{"EmfPlusException (", EnumHelper.format(EmfPlusRecordType.class, plusRecord.getRecordType()), "): ", exc.getMessage()}));
                    // enable tracking again
                    state.trackingEnabled = true;
                    break;
                }
            }

            // This record type ends the loop with tracking turned back on.
            if (plusRecord.getRecordType() == 16388) {
                // enable tracking again
                state.trackingEnabled = true;
                break;
            }

            // This record type returns at once, so processNext is not called and tracking stays
            // off.
            if (plusRecord.getRecordType() == 16386) {
                return;
            }

            // Called once after each record that neither stops the loop nor returns.
            this.processNext(record, state);
        }
    }
}
