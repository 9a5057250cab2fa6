/*
 * Turns one text label into a single text entity for output and makes sure a text style named
 * after the label exists. getEntities copies the name, scales, origin and label onto a new
 * TextEntity, maps the bounds color to a color index through convertBounds, and writes the group
 * code at baseIndex plus 0. getRecordCount reports the one record this produces. ensureRegistered
 * searches the style table by label and appends a new style record only when no existing record
 * has that name.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geometry2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dimstyle.TextStyleTableRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.TextStyleTable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.CadElement;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.Point3D;
import com.belvovio.parser.internal.shaded.vendor.core.internal.imaging.internal.entities.TextEntity;
import com.belvovio.parser.internal.shaded.vendor.core.internal.imaging.internal.points.AnglePoint;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Color2;
import com.belvovio.parser.internal.shaded.vendor.core.internal.imaging.internal.utils.StringUtils;
import com.belvovio.parser.internal.shaded.vendor.core.internal.collections.ObjectList;

import java.util.Iterator;

public class LabelGeometry extends PathBase {
    private String name;

    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        name = value;
    }

    private AnglePoint origin;

    public final AnglePoint getOrigin() {
        return origin;
    }

    public final void setOrigin(AnglePoint value) {
        origin = value;
    }

    private float scaleX;

    public final float getScaleX() {
        return scaleX;
    }

    public final void setScaleX(float value) {
        scaleX = value;
    }

    private float scaleY;

    public final float getScaleY() {
        return scaleY;
    }

    public final void setScaleY(float value) {
        scaleY = value;
    }

    private Color2 bounds;

    public final Color2 getBounds() {
        return bounds;
    }

    public final void setBounds(Color2 value) {
        bounds = value;
    }

    private String label;

    public final String getLabel() {
        return label;
    }

    public final void setLabel(String value) {
        label = value;
    }

    private String labelSuffix;

    public final String getLabelSuffix() {
        return labelSuffix;
    }

    public final void setLabelSuffix(String value) {
        labelSuffix = value;
    }

    @Override
    public ObjectList<CadElement> getEntities() {

       TextEntity labelEntity = new TextEntity();

       labelEntity.setScaleX(scaleX);
       labelEntity.setName(name);
       labelEntity.setScaleY(scaleY);
       // The origin's bulge value becomes the Z coordinate of the entity's 3D origin.
       labelEntity.setOrigin(new Point3D(origin.getX(), origin.getY(), origin.getBulge()));

       labelEntity.setLabel(label);
       // convertBounds sends the two reserved Color2 values to the default Rgb and keeps red,
       // green and blue for any other value; only the resulting color index is stored.
       labelEntity.setColorIndex((int) convertBounds(bounds).getColorIndex());
       // Offset 0 is used because the label is this object's only record, in line with
       // getRecordCount returning 1.
       writeIndexedValue(labelEntity, 0);

       ObjectList<CadElement> result = new ObjectList<CadElement>();
       result.addItem(labelEntity);

       return result;
    }

    @Override
    public int getRecordCount() {
        // Must equal the number of entities getEntities returns, which is always exactly one here.
        return 1;
    }

    @Override
    public void ensureRegistered(TextStyleTable styleTable) {
        boolean found = false;

        // Linear scan that stops at the first record whose name matches, so duplicates later in
        // the table are never visited.
        Iterator iterator = styleTable.iterator();
        while (iterator.hasNext()) {
            TextStyleTableRecord style = (TextStyleTableRecord) iterator.next();

            // The match is on the label text, not on the name field, because the label is what the
            // new style record below is named after.
            if (StringUtils.areEqual(style.getName(), this.label)) {
                found = true;
                break;
            }
        }

        if (!found) {
            // The new style is named after the label, uses labelSuffix as its font name, and
            // starts with a last text height of 1.
            TextStyleTableRecord style = new TextStyleTableRecord();
            style.setName(this.label);
            style.setLastTextHeight(1d);
            style.setFontName(this.labelSuffix);

            styleTable.addItem(style);
        }
    }
}
