/*
 * Plays back a SetFlagRecord by converting the record's getBrush value with
 * TextConverter.convertEnum. It then calls the renderer's setFlag with that result and an int
 * on/off state.
 */
package com.belvovio.parser.internal.c.a.e.internal.command.handlers;

import com.belvovio.parser.internal.imaging.metafile.playback.internal.context.PlaybackContext;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.converters.TextConverter;
import com.belvovio.parser.internal.c.a.e.internal.handlers2.RecordHandler;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.exceptions.PlaybackException;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.options.PlaybackOptions;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.records.PlaybackRecord;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.records.SetFlagRecord;

public class SetFlagHandler2 implements RecordHandler {
    @Override
    public void handle(PlaybackRecord record, PlaybackContext context, PlaybackOptions options) throws PlaybackException {
        SetFlagRecord flagRecord = (SetFlagRecord) record;
        // isEnabled becomes 1 when true and 0 when false, the integer form setFlag takes.
        context.getRenderer().setFlag(TextConverter.convertEnum(flagRecord.getBrush()), flagRecord.isEnabled() ? 1 : 0);
    }
}
