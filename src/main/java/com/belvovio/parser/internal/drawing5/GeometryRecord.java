/*
 * Holds one geometry record made of a closed flag, two corner points, a width, a height and an
 * offset handle. One constructor takes the numbers directly. The other resolves each string
 * through ShapeGeometry.parseFormulaReference, using a name-to-index map and a formula list, and
 * builds the offset PresetHandle from the same map and list.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;

/**
 * Every field is package-private and set only by the constructors, so other classes in the package
 * read the values directly.
 */
class GeometryRecord {

    boolean closed;

    long x1;

    long y1;

    long x2;

    long y2;

    long width;

    long height;

    PresetHandle offset;

    public GeometryRecord(boolean closed, long x1, long y1, long x2, long y2, long width, long height, long positionX, long positionY) {
        this.closed = closed;
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        this.width = width;
        this.height = height;
        this.offset = new PresetHandle(positionX, positionY);
    }

    /**
     * All seven values, including the positionX and positionY pair handed to PresetHandle, are
     * resolved against the same formulaIndices and frs. Both arguments must therefore describe one
     * formula set.
     */
    public GeometryRecord(boolean closed, String x1, String y1, String x2, String y2, String width, String height, String positionX,
            String positionY, Dictionary<String, Integer> formulaIndices, List<FormulaNode> frs) {
        this.closed = closed;
        this.x1 = ShapeGeometry.parseFormulaReference(x1, formulaIndices, frs);
        this.y1 = ShapeGeometry.parseFormulaReference(y1, formulaIndices, frs);
        this.x2 = ShapeGeometry.parseFormulaReference(x2, formulaIndices, frs);
        this.y2 = ShapeGeometry.parseFormulaReference(y2, formulaIndices, frs);
        this.width = ShapeGeometry.parseFormulaReference(width, formulaIndices, frs);
        this.height = ShapeGeometry.parseFormulaReference(height, formulaIndices, frs);
        this.offset = new PresetHandle(positionX, positionY, formulaIndices, frs);
    }
    
}
