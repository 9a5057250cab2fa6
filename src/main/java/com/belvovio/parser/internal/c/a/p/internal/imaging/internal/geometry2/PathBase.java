/*
 * Shared base for geometry objects that emit CAD records. It holds the FillRule that subclasses
 * read their paint and fill from, plus the baseIndex from which each subclass numbers its records.
 * It provides empty registration hooks for subclasses to override, and helpers for color
 * conversion, the default layer name and writing indexed group codes. In both subclasses the
 * offsets passed to writeIndexedValue run from 0 to getRecordCount() minus 1.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geometry2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.NamedObjectDictionary;
import com.belvovio.parser.internal.shaded.vendor.core.internal.imaging.internal.dwgobjects.Rgb;
import com.belvovio.parser.internal.shaded.vendor.core.internal.imaging.internal.dwgobjects.TextStyle;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.TextStyleTable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.CadElement;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.DxfStreamWriter;
import com.belvovio.parser.internal.shaded.vendor.core.internal.imaging.internal.styles.FillRule;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Color2;
import com.belvovio.parser.internal.shaded.vendor.core.internal.imaging.internal.utils.GroupCodeFactory;

public abstract class PathBase implements TextStyle {
    private FillRule geometry;

    public final FillRule getGeometry() {
        return geometry;
    }

    public final void setGeometry(FillRule value) {
        geometry = value;
    }

    /**
     * First index of this object's record numbering; each subclass adds a per-record offset to it.
     */
    private int baseIndex;

    @Override
    public final int getBaseIndex() {
        return baseIndex;
    }

    @Override
    public final void setBaseIndex(int value) {
        baseIndex = value;
    }

    /**
     * Both registration hooks do nothing by default, so a subclass overrides only the table it
     * needs.
     */
    @Override
    public void ensureRegistered(NamedObjectDictionary dictionary) {
    }

    @Override
    public void ensureRegistered(TextStyleTable styleTable) {
    }

    protected final Rgb convertBounds(Color2 bounds) {
        // the two reserved colors fall back to the default entry
        Rgb rgb;
        // For any other color the alpha channel is dropped and only red, green and blue reach the
        // Rgb.
        if (Color2.isEqual(bounds, Color2.defaultForeground) || Color2.isEqual(bounds, Color2.defaultBackground)) {
            rgb = Rgb.defaultValue();
        } else {
            rgb = new Rgb(bounds.getRed(), bounds.getGreen(), bounds.getBlue());
        }

        return rgb;
    }

    protected final void applyDefaultLabel(CadElement entity, FillRule geometry) {
        entity.setLayerName("0");
    }

    protected final void writeIndexedValue(DxfStreamWriter streamWriter, int index) {
        // The group code number is baseIndex plus the offset with format "X2"; for example, a
        // baseIndex of 10 and an index of 3 give 13.
        streamWriter.write(GroupCodeFactory.create(baseIndex + index, "X2"));
    }
}
