/*
 * Plays back a SetLineWidthRecord by handing its getSize value to context.restoreState. Nothing is
 * drawn and the renderer is not called, so the whole effect lies in the context's state.
 */
package com.belvovio.parser.internal.c.a.e.internal.command.handlers;

import com.belvovio.parser.internal.imaging.metafile.playback.internal.context.PlaybackContext;
import com.belvovio.parser.internal.c.a.e.internal.handlers2.RecordHandler;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.exceptions.PlaybackException;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.options.PlaybackOptions;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.records.PlaybackRecord;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.records.SetLineWidthRecord;

public class SetLineWidthHandler implements RecordHandler {
    @Override
    public void handle(PlaybackRecord record, PlaybackContext context, PlaybackOptions options) throws PlaybackException {
        // The cast requires a SetLineWidthRecord, and any other record type throws
        // ClassCastException before restoreState runs.
        context.restoreState(((SetLineWidthRecord) record).getSize());
    }
}
