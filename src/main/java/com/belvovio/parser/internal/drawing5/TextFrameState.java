/*
 * Holds an items array and a nullable selected index for a text frame format, and after either
 * setter stores its value, asks that format to ensureInitialized when it is a PVIObject.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.Nullable2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.records.IntPairLongRecord;

class TextFrameState extends ParagraphFormatBase {
    private ITextFrameFormat textFrameFormat;
    private IntPairLongRecord[] items;
    private Nullable2<Integer> selectedIndexes = new Nullable2<>();

    TextFrameState(ITextFrameFormat textFrame) {
        textFrameFormat = textFrame;
    }

    public final IntPairLongRecord[] getItems() {
        return items;
    }

    public final void setItems(IntPairLongRecord[] value) {
        items = value;
        notifyChanged();
    }

    public final Nullable2<Integer> getSelectedIndexes() {
        return selectedIndexes;
    }

    /**
     * The value is copied into the existing holder rather than replacing it, so a holder
     * previously returned by the getter reflects the change; a null argument throws
     * NullPointerException.
     */
    public final void setSelectedIndexes(Nullable2<Integer> value) {
        value.copyTo(selectedIndexes);
        notifyChanged();
    }

    /**
     * Formats that are not PVIObject get no notification.
     */
    private void notifyChanged() {
        if (ObjectCasts.isInstanceOf(textFrameFormat, PVIObject.class)) {
            ((PVIObject) textFrameFormat).ensureInitialized();
        }
    }
}
