/*
 * Widens the rectangle stored in an object-table entry by two record values and returns it as the
 * bounds. The record index is read as an unsigned 16-bit value and checked against the table
 * length. Only an OutlineSegments entry is used.
 */
package com.belvovio.parser.internal.c.a.s.internal.drawops;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.OutlineSegments;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.core.engine.shared.internal.handlers6.RecordHandler;
import com.belvovio.parser.internal.c.a.s.internal.metafile.RectangleHolder;
import com.belvovio.parser.internal.c.a.s.internal.metafile.WmfRenderState;
import com.belvovio.parser.internal.c.a.s.internal.records5.IntIntShortRecord;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.ShortRectangle;

public class AnnotationBoundsOperator extends RecordHandler {
    @Override
    public RectangleHolder execute(StructureBase record, GraphicsContext context,
            WmfRenderState state) {
        IntIntShortRecord typedRecord = (IntIntShortRecord) record;
        // Masking with 65535 turns a stored index of -1 into 65535. Any index at or past the table
        // length returns empty before the array is read.
        if ((typedRecord.getIndex() & 65535) >= state.getObjectTable().length) {
            return RectangleHolder.empty();
        }
        OutlineSegments editor = ObjectCasts.castTo(
                state.getObjectTable()[typedRecord.getIndex() & 65535], OutlineSegments.class);
        // When the cast gives null, the method falls through to the empty result.
        if (editor != null) {
            ShortRectangle rect = editor.getEncoding();
            // getKind pads left and right, and getDepth pads top and bottom. For example, corners
            // 10,20 and 50,60 with kind 2 and depth 3 give 8,17 and 52,63.
            return RectangleHolder.fromCorners(
                    rect.getLeft() - typedRecord.getKind(),
                    rect.getTop() - typedRecord.getDepth(),
                    rect.getRight() + typedRecord.getKind(),
                    rect.getBottom() + typedRecord.getDepth());
        }
        return RectangleHolder.empty();
    }
}
