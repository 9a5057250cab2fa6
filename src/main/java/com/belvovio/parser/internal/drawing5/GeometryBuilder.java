/*
 * Turns a shape's enhanced-geometry properties into the parts of a ShapeGeometry2: formula rules,
 * one handle and one guide, adjust-value entries and path segments. applyGeometry first builds a
 * ShapeFormulas from the properties and the rectangle size. It then passes the guide indices,
 * guide values and a single formulas list into each rule, handle and segment it creates, so all of
 * them share that state. hasCoordinateKeyword decides whether the path counts as a preset one,
 * which changes how ShapeFormulas is built.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.markup.DrawProperties;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

/**
 * Builds shape geometry from enhanced geometry data, resolves guide formulas,
 * and generates paths for rendering.
 */
class GeometryBuilder {

    /**
     * Applies shape geometry. Builds formula list, handles/guides,
     * and resolves path segments from enhanced geometry data.
     */
    public static void applyGeometry(ShapeGeometry2 geometry, RectangleF2 rect, DrawProperties drawProperties) {
        if (geometry == null) throw new ArgumentNullException("geometry");
        if (drawProperties == null) throw new ArgumentNullException("enhancedGeometryElementData");

        // isPreset needs a non-empty path, both stretch points above zero and no integer token in
        // the path; e.g. path "M 0 0 L 10 10" contains "0", so isPreset is false whatever the
        // stretch points are.
        boolean hasPath = CssValueHelper.hasValue(drawProperties.getEnhancedPath());
        boolean isPreset = hasPath
                && drawProperties.getStretchPointX() > 0 && drawProperties.getStretchPointY() > 0
                && !hasCoordinateKeyword(drawProperties.getEnhancedPath());
        ShapeFormulas shapeFormulas = new ShapeFormulas(drawProperties, rect.getSize(), isPreset);
        shapeFormulas.buildGuides(drawProperties);

        // Build formula rules
        List formulas = new List(shapeFormulas.getResolvedFormulas().size());
        for (int i = 0; i < shapeFormulas.getGuideOrder().size(); i++) {
            // A null slot is appended first so that set_Item(i) is in range; the list still being
            // filled is handed to every FormatRule, so after the loop each rule refers to the
            // complete list.
            formulas.addItem(null);
            formulas.set_Item(i, new FormatRule(
                    (String) shapeFormulas.getGuideOrder().get_Item(i),
                    (String) shapeFormulas.getResolvedFormulas().get_Item(shapeFormulas.getGuideOrder().get_Item(i)),
                    shapeFormulas.getGuideIndices(), formulas));
        }
        geometry.setFormulas((FormatRule[]) formulas.toArray(new FormatRule[0]));

        // Setup handles
        geometry.setHandles(new PresetHandle[1]);
        geometry.setGuides(new PresetHandle[1]);
        // Exactly one handle and one guide are created, from rect strings 0 and 1 and from 2 and
        // 3, so getRectStrings must hold at least four entries.
        geometry.getHandles()[0] = new PresetHandle(
                shapeFormulas.getRectStrings()[0], shapeFormulas.getRectStrings()[1],
                shapeFormulas.getGuideIndices(), formulas);
        geometry.getGuides()[0] = new PresetHandle(
                shapeFormulas.getRectStrings()[2], shapeFormulas.getRectStrings()[3],
                shapeFormulas.getGuideIndices(), formulas);

        // Placeholder values
        if (shapeFormulas.getPlaceholderValues() != null && shapeFormulas.getPlaceholderValues().size() > 0) {
            // Entries follow the iteration order of the placeholder values, with i as the next
            // free slot; with no placeholders the paths array is left as it was.
            geometry.setPaths(new AdjustValueEntry[shapeFormulas.getPlaceholderValues().size()]);
            int i = 0;
            Iterator iterator = shapeFormulas.getPlaceholderValues().iterator();
            try {
                while (iterator.hasNext()) {
                    KeyValuePair entry = (KeyValuePair) iterator.next();
                    geometry.getPaths()[i] = new AdjustValueEntry((String) entry.getKey(), (String) entry.getValue());
                    i++;
                }
            } finally {
                if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }

        // Parse path data into geometry curves
        if (hasPath) {
            List curves = new List();
            int width = MathHelper.round(shapeFormulas.getBounds().getRight() - shapeFormulas.getBounds().getLeft());
            int height = MathHelper.round(shapeFormulas.getBounds().getBottom() - shapeFormulas.getBounds().getTop());

            String pathData = StringHelper.trim(drawProperties.getEnhancedPath());
            int nIndex = StringHelper.indexOf(pathData, 'N');

            // Without an 'N', or with an 'N' only as the last character, the whole trimmed path
            // becomes one segment.
            if (nIndex == -1 || nIndex == pathData.length() - 1) {
                // Single path segment
                curves.addItem(new GeometryPathSegments(pathData, width, height,
                        geometry, shapeFormulas.getGuideIndices(), formulas, shapeFormulas.getGuideValues()));
            } else {
                // Multiple path segments split by 'N'
                String[] segments = StringHelper.split(StringHelper.trim(drawProperties.getEnhancedPath(),
                        new char[0]), 'N');
                for (String segment : segments) {
                    // Splitting on 'N' gives empty pieces, e.g. after a final 'N', and these are
                    // skipped; each kept piece gets " N" appended back. For "M 0 0 N M 5 5 N" the
                    // segments are "M 0 0  N" and " M 5 5  N".
                    if (StringHelper.isNullOrEmpty(segment)) continue;
                    String segData = StringHelper.concat(new String[]{segment, " N"});
                    curves.addItem(new GeometryPathSegments(segData, width, height,
                            geometry, shapeFormulas.getGuideIndices(), formulas, shapeFormulas.getGuideValues()));
                }
            }
            // Curves are set only when a path exists; otherwise the geometry keeps the curves it
            // had.
            geometry.setCurves((GeometryPathSegments[]) curves.toArray(new GeometryPathSegments[0]));
        }
    }

    /**
     * Checks whether any space-separated token of the path parses as an integer.
     */
    private static boolean hasCoordinateKeyword(String pathData) {
        // Returns true at the first space-separated token that parses as an int after trimming: "M
        // 10 20" is true at "10", while "M L Z" is false. Empty tokens from repeated spaces fail
        // to parse.
        String pathForSplit = pathData;
        for (String token : StringHelper.split(pathForSplit, ' ')) {
            if (Int32.tryParse(StringHelper.trim(token), new int[]{0})) {
                return true;
            }
        }
        return false;
    }
}
