/*
 * Looks up an object-table entry by the record's unsigned 16-bit index. When the entry is an
 * OutlineSegments, its stored rectangle is the bounds. Unlike AnnotationBoundsOperator, it applies
 * no padding.
 */
package com.belvovio.parser.internal.c.a.s.internal.drawops;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.core.engine.shared.internal.handlers6.RecordHandler;
import com.belvovio.parser.internal.c.a.s.internal.metafile.RectangleHolder;
import com.belvovio.parser.internal.c.a.s.internal.metafile.WmfRenderState;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.OutlineSegments;
import com.belvovio.parser.internal.c.a.s.internal.records5.IndexRecord2;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;

public class FontLookupOperator extends RecordHandler {
    @Override
    public RectangleHolder execute(StructureBase record, GraphicsContext context,
            WmfRenderState state) {
        IndexRecord2 typedRecord = (IndexRecord2) record;
        // The mask makes a negative stored index large, so the range check rejects it before the
        // array is read.
        if ((typedRecord.getIndex() & 65535) >= state.getObjectTable().length) {
            return RectangleHolder.empty();
        }
        OutlineSegments editor = ObjectCasts.castTo(
                state.getObjectTable()[typedRecord.getIndex() & 65535], OutlineSegments.class);
        if (editor != null) {
            // The stored rectangle is converted and copied before it is wrapped in the holder.
            return new RectangleHolder(editor.getEncoding().toRectangle().copy());
        }
        return RectangleHolder.empty();
    }
}
