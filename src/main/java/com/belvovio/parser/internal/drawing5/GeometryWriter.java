/*
 * Fills an OpenDocument enhanced-geometry property set from a shape's geometry, and loads preset
 * geometry definitions from a bundled XML resource. applyGeometry writes the modifiers, the
 * enhanced path, the view box and the type, then passes the adjust-value names it collected to
 * applyGuides, which appends equations. applyGuides must run after the path is set because it
 * reads the path back. loadPresetGeometry stands apart: it maps a shape type to a path string
 * through parallel arrays and returns the matching element parsed into DrawProperties, or null.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.DOMResourcesUtils;
import com.belvovio.parser.internal.drawing5.internal.casting.ObjectExtensions;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.markup.DrawFormulaEntry;
import com.belvovio.parser.internal.c.a.s.internal.markup.DrawProperties;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.StringExtensions;
import com.belvovio.parser.internal.drawing5.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.drawing5.ms.System.Xml.XmlDocument;
import com.belvovio.parser.internal.drawing5.ms.System.Xml.XmlElement;
import com.belvovio.parser.internal.drawing5.ms.System.Xml.XmlNodeReader;

import java.util.Iterator;

class GeometryWriter {
    /**
     * Returns early, leaving the element untouched, when the geometry has no curves. Otherwise
     * each call sets modifiers, path, view box and type and then adds equations. formulaNames is
     * filled here and passed both to each curve's toEnhancedPath and to applyGuides, so path and
     * equations refer to adjust values by the same names.
     */
    public static void applyGeometry(GeometryShape shape, DrawProperties enhancedGeometryElement, OdfWriter context) {
        if (shape == null) {
            throw new ArgumentNullException("shape");
        }
        if (enhancedGeometryElement == null) {
            throw new ArgumentNullException("enhancedGeometryElement");
        }
        ShapeGeometry2 geometry = shape.getGeometry();
        if (geometry.getCurves() == null || geometry.getCurves().length == 0) {
            return;
        }
        String[] formulaNames = new String[0];
        String odfTextPath = "non-primitive";
        {
            String modifsBuilder = StringExtensions.Empty;
            if (geometry.getPaths() != null) {
                // The array is sized to all adjust values but filled only for non-fixed ones,
                // packed from index 0. For example, values [fixed, A, B] give [name of A, name of
                // B, null]. With no adjust values it stays an empty array.
                formulaNames = new String[geometry.getPaths().length];
                int index = 0;
                for (AdjustValue adjValue : geometry.getPaths()) {
                    if (adjValue != null && !adjValue.isFixed()) {
                        // Each value is prefixed with a space, which the trim below removes, so
                        // 25000 and 50000 become "25000 50000".
                        modifsBuilder = StringExtensions.concat(modifsBuilder,
                                StringExtensions.concat(new String[]{" ", XmlConvert.toString(adjValue.getValue())}));
                        formulaNames[index++] = adjValue.getName();
                    }
                }
            }
            modifsBuilder = StringExtensions.trim(modifsBuilder);
            // When no value is non-fixed the modifiers are set to null rather than to an empty
            // string.
            String modifs = StringExtensions.isNullOrEmpty(modifsBuilder)
                    ? null : modifsBuilder;
            enhancedGeometryElement.setModifiers(modifs);
        }
        {
            TextBuilder2 textPathBuilder = new TextBuilder2();
            for (SvgPathData path : geometry.getCurves()) {
                // Every curve is followed by " N ", including the last one, so two curves give "p1
                // N p2 N ".
                textPathBuilder.append(StringExtensions.concat(new String[]{path.toEnhancedPath(geometry.getFormulas(), geometry.getPaths(), formulaNames), " N "}));
            }

            enhancedGeometryElement.setEnhancedPath(textPathBuilder.toString());
        }
        // The view box is taken from the first curve only.
        long viewBoxWidth = geometry.getCurves()[0].getWidth();
        long viewBoxHeight = geometry.getCurves()[0].getHeight();
        // Bounds are measured only when a side is zero and there are no formulas; when formulas
        // exist, a zero side falls through to the 21600 default below.
        if ((viewBoxWidth == 0 || viewBoxHeight == 0) && (geometry.getFormulas() == null || geometry.getFormulas().length == 0)) {
            // The rectangle starts at the origin with the frame size, so the union covers at least
            // the frame even when every path is smaller.
            RectangleF2 boundsRect = new RectangleF2(PointF2.EMPTY.copy(),
                    ((ShapeFrame) shape.getFrame()).getRectangle().getSize().copy());
            // Grow the bounds so that they cover every geometry path.
            for (IGeometryPath path : shape.getGeometryPaths()) {
                RectangleF2.union(boundsRect.copy(),
                        ShapeUtil.buildGraphicsPath(path).getBounds().copy()).copyTo(boundsRect);
            }
            // Both sides are scaled by 12700 before conversion, so bounds of 10 by 4 give 127000
            // by 50800.
            viewBoxWidth = ObjectExtensions.toInt64(boundsRect.getWidth() * 12700.0f, 13);
            viewBoxHeight = ObjectExtensions.toInt64(boundsRect.getHeight() * 12700.0f, 13);
        }
        // A side that is still zero becomes 21600; a 0 by 500 curve with formulas present gives "0
        // 0 21600 500".
        String viewBox = StringExtensions.format("0 0 {0} {1}",
                new Object[]{Long.valueOf(viewBoxWidth == 0 ? 21600L : viewBoxWidth),
                        Long.valueOf(viewBoxHeight == 0 ? 21600L : viewBoxHeight)});

        enhancedGeometryElement.setViewBox(viewBox);
        enhancedGeometryElement.setType(odfTextPath);
        // This step runs last because applyGuides tests the enhanced path that was set above.
        applyGuides(geometry, formulaNames, enhancedGeometryElement);
    }

    /**
     * SHAPE_TYPES and ENHANCED_PATHS are parallel arrays: the index of a matching type selects the
     * path string that identifies the XML element. Returns null when the type is absent or when no
     * element's enhanced-path attribute equals that string.
     */
    public static DrawProperties loadPresetGeometry(int type) {
        String drawingNamespace = "urn:oasis:names:tc:opendocument:xmlns:drawing:1.0";
        for (int j = 0; j < CustomShapePaths.SHAPE_TYPES.length; ++j) {
            if (CustomShapePaths.SHAPE_TYPES[j] == type) {
                // The resource is loaded again for each matching index, so nothing is cached
                // between calls.
                XmlDocument document = new XmlDocument();
                // With a null resolver the document resolves no external references while loading.
                document.setXmlResolver(null);
                document.load(DOMResourcesUtils.getResourceStream("OdpCustomShapes.xml"));
                Iterator iterator = document.getElementsByTagName("enhanced-geometry", drawingNamespace).iterator();
                try {
                    while (iterator.hasNext()) {
                        XmlElement element = (XmlElement) iterator.next();
                        if (StringExtensions.equals(element.getAttribute("enhanced-path", drawingNamespace),
                                CustomShapePaths.ENHANCED_PATHS[j])) {
                            XmlNodeReader reader = new XmlNodeReader(element);
                            try {
                                // read moves the reader onto the element itself, so DrawProperties
                                // parses it from its start.
                                reader.read();
                                return new DrawProperties(reader);
                            } finally {
                                if (reader != null) {
                                    reader.dispose();
                                }
                            }
                        }
                    }
                } finally {
                    // The iterator is disposed only if it implements IDisposable, and this happens
                    // whether the loop returns or throws.
                    if (ObjectExtensions.isInstanceOf(iterator, IDisposable.class)) {
                        ((IDisposable) iterator).dispose();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Adds equations in two groups: first the geometry's own non-constant formulas in array order,
     * then a fixed set of named formulas from ShapeGeometry.
     */
    private static void applyGuides(ShapeGeometry2 shapeGeometry, String[] formulaNames, DrawProperties enhancedGeometryElement) {
        if (shapeGeometry.getFormulas() != null) {
            for (int i = 0; i < shapeGeometry.getFormulas().length; ++i) {
                FormulaNode ruleValue = shapeGeometry.getFormulas()[i];
                if (!ruleValue.isConstant()) {
                    DrawFormulaEntry equationEntry = enhancedGeometryElement.addEquation();
                    equationEntry.setName(ruleValue.getName());
                    equationEntry.setFormula(ruleValue.toFormula(shapeGeometry.getFormulas(), shapeGeometry.getPaths(), formulaNames));
                }
            }
        }

        // The fixed set is added only when an equation or a non-empty path already exists. When
        // called from applyGeometry the path is never empty, because each curve appends " N ".
        if (enhancedGeometryElement.getEquations().length > 0 ||
                !StringExtensions.isNullOrEmpty(enhancedGeometryElement.getEnhancedPath())) {
            int j = 0;
            for (String formula : ShapeGeometry.FORMULA_NAMES) {
                // Entries equal to "0" are skipped, but j still advances so that FORMULA_NAMES
                // stays aligned with FORMULA_VARIABLES. With names ["0", f], only f is added,
                // under FORMULA_VARIABLES[1].
                if (!StringExtensions.equals(formula, "0")) {
                    DrawFormulaEntry equationEntry = enhancedGeometryElement.addEquation();
                    equationEntry.setName(ShapeGeometry.FORMULA_VARIABLES[j]);
                    equationEntry.setFormula(formula);
                }
                ++j;
            }
        }
    }
}
