/*
 * Routes each comment record to a renderer chosen by its concrete type. process ignores records
 * that are not CommentRecordBase. It then tests PrivateDataRecord, CommentRecord, ClipRecord and
 * EmfCommentRecord in that order. For each record it builds a new renderer from the owner's render
 * context and hands it the record and the current graphics state.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfcomments;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.metafile.records3.ClipRecord;
import com.belvovio.parser.internal.metafile.records3.CommentRecord;
import com.belvovio.parser.internal.c.a.s.internal.emfrecords.CommentRecordBase;
import com.belvovio.parser.internal.metafile.records3.EmfCommentRecord;
import com.belvovio.parser.internal.c.a.s.internal.emfrecords.EmfRecord;
import com.belvovio.parser.internal.metafile.records3.PrivateDataRecord;
import com.belvovio.parser.internal.c.a.s.internal.handlers4.RecordHandler;
import com.belvovio.parser.internal.c.a.s.internal.renderstate.GraphicsState;

public class CommentRecordRenderer extends RecordHandler {
    public CommentRecordRenderer(RecordHandlerContext owner) {
        super(owner);
    }

    @Override
    public void process(EmfRecord record, GraphicsState state) {
        if (!ObjectCasts.isInstanceOf(record, CommentRecordBase.class)) {
            return;
        }

        // The first matching test wins, so if one of these record types extends another in the
        // chain, its position here decides which renderer it gets.
        if (ObjectCasts.isInstanceOf(record, PrivateDataRecord.class)) {
            new PrivateDataRenderer(this.owner.getRenderContext()).render((CommentRecordBase) record, state);
        } else
            if (ObjectCasts.isInstanceOf(record, CommentRecord.class)) {
                new CommentRenderer(this.owner.getRenderContext()).render((CommentRecordBase) record, state);
            } else
                if (ObjectCasts.isInstanceOf(record, ClipRecord.class)) {
                    new ClipRenderer(this.owner.getRenderContext()).render((CommentRecordBase) record, state);
                } else
                    if (ObjectCasts.isInstanceOf(record, EmfCommentRecord.class)) {
                        new EmfCommentRenderer(this.owner.getRenderContext()).render((CommentRecordBase) record, state);
                    } else {
                        // A comment subtype outside the four known ones produces no drawing and
                        // only writes a debug message.
                        Debug.writeLine("Unknown comment record type");
                    }
    }
}
