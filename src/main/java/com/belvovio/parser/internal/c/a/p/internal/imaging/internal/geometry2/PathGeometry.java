/*
 * Converts a point path into a sequence of CAD records: a header, one vertex record per point, and
 * a closing SeqEnd, numbered consecutively from baseIndex. The color comes from the paint if its
 * alpha is non-zero, otherwise from the fill; if neither applies, no records are produced. Whether
 * the header and vertices use the curved or the straight record kind depends on whether any
 * point's bulge exceeds 1e-4. ensureRegistered sets pathName to the by-layer name, a matching
 * linetype's name or a newly added linetype's name, and getEntities then applies pathName as the
 * layer of every record it returns.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geometry2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dimstyle.LinetypeTableRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.NamedObjectDictionary;
import com.belvovio.parser.internal.shaded.vendor.core.internal.imaging.internal.dwgobjects.Rgb;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.CadElement;
import com.belvovio.parser.internal.shaded.vendor.core.internal.imaging.internal.entities.SeqEnd;
import com.belvovio.parser.internal.shaded.vendor.core.internal.imaging.internal.styles.Fill2;
import com.belvovio.parser.internal.shaded.vendor.core.internal.imaging.internal.styles.Paint2;
import com.belvovio.parser.internal.shaded.vendor.core.internal.imaging.internal.records.CodeRecord;
import com.belvovio.parser.internal.shaded.vendor.core.internal.imaging.internal.records.EntityRecord;
import com.belvovio.parser.internal.shaded.vendor.core.internal.imaging.internal.records.NamedRecord;
import com.belvovio.parser.internal.shaded.vendor.core.internal.imaging.internal.vertices.GeometryBase;
import com.belvovio.parser.internal.shaded.vendor.core.internal.imaging.internal.vertices.GeometryEntity;
import com.belvovio.parser.internal.shaded.vendor.core.internal.imaging.internal.vertices.PolylineEntity;
import com.belvovio.parser.internal.shaded.vendor.core.internal.imaging.internal.tags.DoubleValue;
import com.belvovio.parser.internal.shaded.vendor.core.internal.imaging.internal.tags.TagFactory;
import com.belvovio.parser.internal.shaded.vendor.core.internal.imaging.internal.points.AnglePoint;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Color2;
import com.belvovio.parser.internal.shaded.vendor.core.internal.imaging.internal.utils.GroupCodeFactory;
import com.belvovio.parser.internal.shaded.vendor.core.internal.imaging.internal.utils.MathUtils;
import com.belvovio.parser.internal.shaded.vendor.core.internal.imaging.internal.utils.StringUtils;
import com.belvovio.parser.internal.shaded.vendor.core.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.imaging.internal.cad.constants.DxfSectionTags;
import com.belvovio.parser.internal.shaded.vendor.core.internal.lang.Disposable;
import com.belvovio.parser.internal.shaded.vendor.core.internal.collections.CollectionEntry;
import com.belvovio.parser.internal.shaded.vendor.core.internal.collections.ObjectList;

import java.util.Iterator;

public class PathGeometry extends PathBase {
    private AnglePoint[] points;

    public final AnglePoint[] getPoints() {
        return points;
    }

    public final void setPoints(AnglePoint[] value) {
        points = value;
    }

    private String pathName;

    public final String getPathName() {
        return pathName;
    }

    public final void setPathName(String value) {
        pathName = value;
    }

    @Override
    public ObjectList<CadElement> getEntities() {
        ObjectList<CadElement> results = new ObjectList<CadElement>();
        Color2 color = null;

        Paint2 paint = getGeometry().getPaint();

        // Paint takes priority over fill, and a color with alpha 0 counts as absent, so a
        // transparent paint falls through to the fill.
        if (paint != null && paint.getColor().getAlpha() != 0) {
            color = paint.getColor();
        } else {
            Fill2 fill = getGeometry().getFill();
            if (fill != null && fill.getColor().getAlpha() != 0) {
                color = fill.getColor();
            }
        }

        if (color != null) {
            // The header record takes offset 0, ahead of the vertices.
            EntityRecord record = createRecordTemplate();
            results.addItem(record);
            writeIndexedValue(record, 0);
            applyDefaultLabel(record, getGeometry());

            record.getFlagsItem().setValue((short) 1);

            Rgb rgb = convertBounds(color);
            record.setColorIndex((int) rgb.getColorIndex());

            // Both offsets take the paint's value and are set only when a paint exists, so a path
            // colored by its fill alone leaves them untouched.
            if (paint != null) {
                record.offsetX.setValue((double) paint.getValue());
                record.offsetY.setValue((double) paint.getValue());
            }

            // Vertex i gets offset i + 1, so the vertices occupy offsets 1 through n.
            for (int i = 0; i < getPoints().length; i++) {
                results.addItem(createPointRecord(getPoints()[i], rgb, i));
            }

            SeqEnd endRecord = new SeqEnd();
            // The end record sits at n + 1; with 3 points, the header is 0, the vertices are 1–3
            // and the end is 4, which makes five records and matches getRecordCount.
            writeIndexedValue(endRecord, getPoints().length + 1);
            applyDefaultLabel(endRecord, getGeometry());
            results.addItem(endRecord);
        }

        // The layer is set on every emitted record; when no color was found the list is empty and
        // this loop does nothing.
        Iterator iterator = results.iterator();
        try {
            while (iterator.hasNext()) {
                ((CadElement) iterator.next()).setLayer(pathName);
            }
        } finally {
            if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return results;
    }

    private EntityRecord createRecordTemplate() {
        EntityRecord record;
        // Curved paths get a CodeRecord with code 8. Straight paths get a NamedRecord, which
        // carries pathName as its layer only when pathName is non-empty.
        if (hasCurvedPoints()) {
            record = new CodeRecord();
            record.setCode((short) 8);
        } else {
            record = new NamedRecord();
            if (!StringUtils.isNullOrEmpty(pathName)) {
                record.setLayer(pathName);
            }
        }

        return record;
    }

    private GeometryBase createPointRecord(AnglePoint point, Rgb rgb, int index) {
        GeometryBase record;
        // The whole point array is rescanned on each call, so the header and every vertex reach
        // the same curved or straight choice.
        boolean curved = hasCurvedPoints();
        if (curved) {
            record = new PolylineEntity();
        } else {
            record = new GeometryEntity();
        }

        writeIndexedValue(record, index + 1);
        applyDefaultLabel(record, getGeometry());
        record.setColorIndex((int) rgb.getColorIndex());
        record.getStart().setX(point.getX());
        record.getStart().setY(point.getY());

        // The bulge is copied only into curved records; straight vertices keep just X and Y.
        if (curved) {
            record.offset.setBulge(point.getBulge());
        }

        return record;
    }

    private boolean hasCurvedPoints() {
        for (AnglePoint point : getPoints()) {
            // A bulge of 0.00005 counts as straight and -0.5 as curved; an empty array returns
            // false.
            if (MathUtils.abs(point.getBulge()) > 1.0E-4) {
                return true;
            }
        }

        return false;
    }

    @Override
    public int getRecordCount() {
        // Counts the header, n vertices and the end record even when getEntities would emit
        // nothing because the path has no visible color.
        return getPoints().length + 2;
    }

    @Override
    public void ensureRegistered(NamedObjectDictionary dictionary) {
        // This method requires a paint, since the dash pattern is read from it directly.
        float[] dashes = getGeometry().getPaint().getDashPattern();
        // A missing or empty pattern, or one whose first dash is 0, means a plain line, which uses
        // the by-layer name.
        if (dashes == null || dashes.length == 0 || dashes[0] == 0) {
            pathName = DxfSectionTags.getByLayerName();
        } else {
            boolean found = false;

            Iterator iterator = dictionary.iterator();
            while (iterator.hasNext()) {
                LinetypeTableRecord linetype = (LinetypeTableRecord) ((CollectionEntry) iterator.next()).getValue();
                // Only linetypes with the same number of dashes can match.
                if (linetype.getDashLengths().size() != dashes.length) {
                    continue;
                }

                found = true;
                for (int i = 0; i < dashes.length; i++) {
                    // Stored dashes alternate in sign, positive at even positions and negative at
                    // odd ones; the pattern {5, 2} therefore matches the stored values {5, -2}.
                    // The comparison is exact.
                    if (dashes[i] != ((DoubleValue) linetype.getDashLengths().get_Item(i)).getValue() * (i % 2 == 0 ? 1 : -1)) {
                        found = false;
                        break;
                    }
                }

                if (found) {
                    pathName = linetype.getName();
                    break;
                }
            }

            if (!found) {
                // The name is generated from the dictionary's current size, before the new entry
                // is added.
                String name = GroupCodeFactory.generateName(dictionary.size());
                LinetypeTableRecord linetype = new LinetypeTableRecord();
                linetype.setName(name);
                linetype.setDashCount((short) dashes.length);
                linetype.setAlignment((short) 65);
                double patternLength = 0;

                for (int i = 0; i < dashes.length; i++) {
                    DoubleValue dash = (DoubleValue) TagFactory.create(49);
                    dash.setValue((double) (dashes[i] * (i % 2 == 0 ? 1 : -1)));
                    // The pattern length sums the signed values, so {5, 2} gives 5 + (-2) = 3.
                    patternLength += dash.getValue();
                    linetype.getDashLengths().addItem(dash);
                }

                linetype.setPatternLength(patternLength);

                // Adding the new linetype to the dictionary lets later paths with the same dashes
                // find it and reuse its name.
                dictionary.addEntry(name, linetype);
                pathName = name;
            }
        }
    }
}
