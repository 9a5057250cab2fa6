/*
 * Holds a list of named adjust values and a kind code for a text frame format, which also serves
 * as its parent container. setKind and copyFrom both bump a version counter. Both also ask the
 * frame format to initialise itself when it is a PVIObject, so readers can detect changes by
 * comparing getVersion.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;

class TextParagraphFormat implements ParentContainer {
    /**
     * May be null; equals and copyFrom treat null and a non-null array as different states.
     */
    AdjustValue items[];

    private ITextFrameFormat frameFormat;
    private byte kind;
    private long version;
    Dictionary<String, Integer> indexByName;

    TextParagraphFormat(ITextFrameFormat frameFormat) {
        this.frameFormat = frameFormat;
        // Kind starts at -1 until a kind is set or copied in.
        this.kind = -1;
    }

    public final byte getKind() {
        return this.kind;
    }

    public final void setKind(byte value) {
        this.kind = value;
        notifyChanged();
    }

    public final boolean isSupported() {
        // Kinds 9 through 12 are reported as unsupported; every other value, including -1, counts
        // as supported.
        return kind != 9 && kind != 10 && kind != 11 && kind != 12;
    }

    /**
     * Each adjust value is copied into a new object, so later edits to the source do not reach
     * this instance. indexByName and version are not copied from the source.
     */
    final void copyFrom(TextParagraphFormat source) {
        if (source.items != null) {
            items = new AdjustValue[source.items.length];
            for (int i = 0; i < items.length; i++) {
                items[i] = new AdjustValue(source.items[i]);
            }
        } else {
            items = null;
        }
        kind = source.kind;
        notifyChanged();
    }

    @Override
    public boolean equals(Object o) {
        // When the cast yields null, the result is false. Version, frame format and indexByName
        // are ignored; only items by value and name, plus kind, are compared.
        TextParagraphFormat that = ObjectCasts.castTo(o, TextParagraphFormat.class);
        if (that == null) {
            return false;
        }
        if (this.items == null && that.items != null || this.items != null && that.items == null) {
            return false;
        }
        if (this.items != null && that.items != null) {
            if (this.items.length != that.items.length) {
                return false;
            }
            for (int i = 0; i < this.items.length; i++) {
                if (this.items[i].getValue() != that.items[i].getValue() || !StringExtensions.equals((this.items[i].getName()), (that.items[i].getName()))) {
                    return false;
                }
            }
        }
        if (this.kind != that.kind) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Every instance returns the same fixed value, which stays consistent with equals whatever
        // the items and kind hold.
        return 23454;
    }

    @Override
    public final ParentContainer getParent_Immediate() {
        return (ParentContainer) frameFormat;
    }

    private void notifyChanged() {
        this.version += 1;
        if (ObjectCasts.isInstanceOf(frameFormat, PVIObject.class)) {
            ((PVIObject) frameFormat).ensureInitialized();
        }
    }

    final long getVersion() {
        return this.version;
    }
}
