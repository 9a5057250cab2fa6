/*
 * Collects the ACIS keywords as string constants: header and field markers, topology entities from
 * body down to vertex, surface and curve geometry names, and transform and attribute names. All of
 * them are plain literals with no logic attached, and the private constructor keeps the class from
 * being instantiated.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.acis;

/**
 * The ACIS keywords class
 */
public final class AcisKeywords {
    public static final String eyeRefinement = "eye_refinement";
    public static final String endFields = "end_fields";
    
    public static final String asmHeader = "asmheader";
    public static final String body = "body";
    public static final String lump = "lump";
    public static final String shell = "shell";

    public static final String face = "face";
    public static final String surface = "surface";
    public static final String loop = "loop";
    public static final String planeSurface = "plane-surface";
    public static final String coneSurface = "cone-surface";
    public static final String torusSurface = "torus-surface";

    public static final String coedge = "coedge";
    public static final String edge = "edge";
    public static final String vertex = "vertex";
    public static final String point = "point";

    public static final String sphereSurface = "sphere-surface";

    public static final String straightCurve = "straight-curve";
    public static final String ellipseCurve = "ellipse-curve";

    public static final String transform = "transform";

    public static final String pcurve = "pcurve";
    public static final String intcurveCurve = "intcurve-curve";

    public static final String splineSurface = "spline-surface";

    /**
     * Unlike the other constants this is a suffix, not a whole keyword, so comparing it for
     * equality against a full entity name will not match.
     */
    public static final String attribSuffix = "-attrib";
    public static final String vertexTemplate = "vertex_template";
    /**
     * These three names pair a t-prefixed entity with its base entity name, in the same hyphenated
     * form as the surface and curve names above.
     */
    public static final String tcoedgeCoedge = "tcoedge-coedge";
    public static final String tedgeEdge = "tedge-edge";
    public static final String tvertexVertex = "tvertex-vertex";
    private AcisKeywords()
    {
    }
}
