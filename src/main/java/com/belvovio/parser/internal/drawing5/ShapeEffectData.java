/*
 * Holds a shape's preset type, a table of adjust values and a string-to-integer map, with a preset
 * type of -1 meaning unset. copyFrom takes another instance's type and table, and applyLocal then
 * overrides them from a TextParagraphFormat whose preset type is set. isEffectiveEqual compares
 * all three fields, the map in both directions, and treats any runtime failure as unequal.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;

import java.util.Iterator;

final class ShapeEffectData extends FormatDataBase<TextParagraphFormat, ShapeEffectData> {
    byte presetType;
    AdjustValue[] presetTable = null;
    Dictionary<String, Integer> keyValues;

    ShapeEffectData() {
        // -1 means no preset; applyLocal also reads -1 in the source as "leave unchanged".
        this.presetType = -1;
    }

    public final byte getPresetType() {
        return this.presetType;
    }

    public final boolean isStandardPreset() {
        // Only types 9, 10, 11 and 12 count as non-standard; any other value, including the unset
        // -1, returns true.
        return this.presetType != 9 && this.presetType != 10 && this.presetType != 11 && this.presetType != 12;
    }

    final void copyFrom(Copyable data) {
        ShapeEffectData that = (ShapeEffectData)data;
        // The table array is shared, not copied, and keyValues is left as it was.
        this.presetType = that.presetType;
        this.presetTable = that.presetTable;
    }

    @Override
    void applyLocalData(Copyable data, TextParagraphFormat targetData) {
        // Base data first, then local overrides, so the source's values win.
        this.copyFrom(data);
        this.applyLocal(targetData);
    }

    final void applyLocal(TextParagraphFormat source) {
        // With a source type of -1, neither the type nor the table changes.
        if (source.getPresetType() != -1) {
            this.presetType = source.getPresetType();
        }

        if (source.getPresetType() != -1) {
            if (source.presetValues != null) {
                // The table is rebuilt with one new AdjustValue per source entry; a source with no
                // values clears it to null.
                this.presetTable = new AdjustValue[source.presetValues.length];

                for(int i = 0; i < this.presetTable.length; ++i) {
                    this.presetTable[i] = new AdjustValue(source.presetValues[i]);
                }
            } else {
                this.presetTable = null;
            }
        }

    }

    @Override
    boolean isEffectiveEqual(ShapeEffectData that) {
        try {
            // Null is unequal; the same reference is equal before any field is checked.
            if (that == null) {
                return false;
            }

            if (ObjectUtils.isSameReference(this, that)) {
                return true;
            }

            if (!MiscUtils.sameArray(this.presetTable, that.presetTable)) {
                return false;
            }

            if (this.presetType != that.presetType) {
                return false;
            }

            // Both maps null counts as equal; only one null counts as unequal.
            if (this.keyValues == null && that.keyValues != null) {
                return false;
            }

            if (this.keyValues != null) {
                if (that.keyValues == null) {
                    return false;
                }

                if (this.keyValues.size() != that.keyValues.size()) {
                    return false;
                }

                // Every key of this map must exist in the other with an equal value, and the
                // iterator is disposed in finally if it is disposable.
                Iterator tempVar = this.keyValues.getKeys().iterator();

                try {
                    while (tempVar.hasNext()) {
                        String key = (String) tempVar.next();
                        if (!that.keyValues.containsKey(key) || !this.keyValues.get_Item(key).equals(that.keyValues.get_Item(key))) {
                            return false;
                        }
                    }
                } finally {
                    if (ObjectCasts.isDisposable(tempVar, IDisposable.class)) {
                        ((IDisposable)tempVar).dispose();
                    }

                }

                // The same check runs from the other map's side.
                Iterator tempVar2 = that.keyValues.getKeys().iterator();

                try {
                    while (tempVar2.hasNext()) {
                        String key = (String) tempVar2.next();
                        if (!this.keyValues.containsKey(key) || !that.keyValues.get_Item(key).equals(this.keyValues.get_Item(key))) {
                            return false;
                        }
                    }
                } finally {
                    if (ObjectCasts.isDisposable(tempVar2, IDisposable.class)) {
                        ((IDisposable)tempVar2).dispose();
                    }

                }
            }

            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
