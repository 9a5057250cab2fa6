package com.belvovio.parser.internal.c.a.s.internal.markup;

/**
 * Table order fixes each marker shape's index, so entries must not be reordered.
 */
public class SymbolConverter {
    private static final com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable MARKER_SHAPE_NAMES = new com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable(1, new String[]{"circle", "dash", "diamond", "dot", "plus", "square", "star", "triangle", "x"});


    /**
     * Gets the index of the marker shape.
     *
     * @param markerShapeName The marker shape name.
     * @return Index of the marker shape.
     */
    public static int getMarkerShapeIndex(String markerShapeName)
    {
        // Names not in MARKER_SHAPE_NAMES map to 0 instead of reaching indexOf.
        return MARKER_SHAPE_NAMES.contains(markerShapeName) ? MARKER_SHAPE_NAMES.indexOf(markerShapeName) : 0;
    }


    public static String getMarkerShapeName(int markerShapeIndex)
    {
        return MARKER_SHAPE_NAMES.nameAt(markerShapeIndex);
    }
}
