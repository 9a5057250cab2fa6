/*
 * Lists DXF object and entity kinds as named int constants and registers the same name and value
 * pairs with EnumBase. The public fields give callers compile-time values. The nested TypeRegistry
 * repeats every name and value as an addConstant call, and the static block passes it to
 * EnumBase.register when the class is initialized. Values are unique but not contiguous, and
 * declaration order does not follow value order: the last constant, 70, falls between 69 and 71.
 * Adding, renaming or changing a constant means editing both the field and its matching
 * addConstant line.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dxf2;

import com.belvovio.parser.internal.c.a.p.internal.core.EnumBase;

/**
 * Enumerates Dxf Types
 */
public final class DxfTypes extends EnumBase {
    /**
     * Values run upward from 0 but skip some numbers, so code that walks a numeric range must not
     * assume every int between 0 and the largest value has a name.
     */
    public static final int UNUSED = 0;
    public static final int TEXT = 1;
    public static final int ATTRIB = 2;
    public static final int ATTDEF = 3;
    public static final int BLOCK = 4;
    public static final int ENDBLK = 5;
    public static final int SEQEND = 6;
    public static final int INSERT = 7;
    public static final int MINSERT = 8;
    /**
     * 9 is not assigned; the vertex kinds resume at 10.
     */
    public static final int VERTEX_2D = 10;
    public static final int VERTEX_3D = 11;
    public static final int VERTEX_MESH = 12;
    public static final int VERTEX_PFACE = 13;
    public static final int VERTEX_PFACE_FACE = 14;
    public static final int POLYLINE_2D = 15;
    public static final int POLYLINE_3D = 16;
    public static final int ARC = 17;
    public static final int CIRCLE = 18;
    public static final int LINE = 19;
    public static final int DIMENSION_ORDINATE = 20;
    public static final int DIMENSION_LINEAR = 21;
    public static final int DIMENSION_ALIGNED = 22;
    public static final int DIMENSION_ANG_3Pt = 23;
    public static final int DIMENSION_ANG_2Ln = 24;
    public static final int DIMENSION_RADIUS = 25;
    public static final int DIMENSION_DIAMETER = 26;
    public static final int POINT = 27;
    public static final int FACE3D = 28;
    public static final int POLYLINE_PFACE = 29;
    public static final int POLYLINE_MESH = 30;
    public static final int SOLID = 31;
    public static final int TRACE = 32;
    public static final int SHAPE = 33;
    public static final int VIEWPORT = 34;
    public static final int ELLIPSE = 35;
    public static final int SPLINE = 36;
    public static final int REGION = 37;
    public static final int SOLID3D = 38;
    public static final int BODY = 39;
    public static final int RAY = 40;
    public static final int XLINE = 41;
    public static final int DICTIONARY = 42;
    public static final int OLEFRAME = 43;
    public static final int MTEXT = 44;
    public static final int LEADER = 45;
    public static final int TOLERANCE = 46;
    public static final int MLINE = 47;
    /**
     * From here to DIMSTYLE each control or block kind takes an even value and the kind it pairs
     * with takes the next odd value: 48 and 49, 50 and 51, and so on up to 68 and 69.
     */
    public static final int BLOCK_CONTROL = 48;
    public static final int BLOCK_HEADER = 49;
    public static final int LAYER_CONTROL = 50;
    public static final int LAYER = 51;
    public static final int STYLE_CONTROL = 52;
    public static final int STYLE = 53;
    /**
     * 54 and 55 are not assigned, so the even and odd pairing resumes at 56 and 57.
     */
    public static final int LTYPE_CONTROL = 56;
    public static final int LTYPE = 57;
    /**
     * 58 and 59 are not assigned either.
     */
    public static final int VIEW_CONTROL = 60;
    public static final int VIEW = 61;
    public static final int UCS_CONTROL = 62;
    public static final int UCS = 63;
    public static final int VPORT_CONTROL = 64;
    public static final int VPORT = 65;
    public static final int APPID_BLOCK = 66;
    public static final int APPID = 67;
    public static final int DIMSTYLE_BLOCK = 68;
    public static final int DIMSTYLE = 69;
    /**
     * 70 is skipped at this point in the list; it is held by DICTIONARYWDFLT, declared at the end.
     */
    public static final int VP_ENT_HDR = 71;
    public static final int GROUP = 72;
    public static final int MLINESTYLE = 73;
    public static final int OLE2FRAME = 74;
    public static final int DUMMY = 75;
    public static final int LONG_TRANSACTION = 76;
    public static final int LWPOLYLINE = 77;
    public static final int HATCH = 78;
    public static final int XRECORD = 79;
    public static final int ACDBPLACEHOLDER = 80;
    public static final int VBA_PROJECT = 81;
    public static final int LAYOUT = 82;
    public static final int ACAD_TABLE = 83;
    /**
     * 84 through 86 are consecutive, but 87 is skipped and FIELD takes 88.
     */
    public static final int CELLSTYLEMAP = 84;
    public static final int DBCOLOR = 85;
    public static final int DICTIONARYVAR = 86;
    public static final int FIELD = 88;
    /**
     * Names that differ only by the _500 suffix hold separate values: GROUP is 72 and GROUP_500 is
     * 89, and HATCH is 78 and HATCH_500 is 90. A value lookup therefore returns one name or the
     * other, never both.
     */
    public static final int GROUP_500 = 89;
    public static final int HATCH_500 = 90;
    public static final int IDBUFFER = 91;
    public static final int IMAGE = 92;
    public static final int IMAGEDEF = 93;
    public static final int IMAGEDEFREACTOR = 94;
    public static final int LAYER_INDEX = 95;
    /**
     * LWPLINE, 96, and LWPOLYLINE, 77, are distinct constants with different values.
     */
    public static final int LWPLINE = 96;
    public static final int MATERIAL = 97;
    public static final int MLEADER = 98;
    public static final int MLEADERSTYLE = 99;
    public static final int MESH = 100;
    public static final int OLE2FRAME_500 = 101;
    public static final int PLACEHOLDER = 102;
    public static final int PLOTSETTINGS = 103;
    public static final int RASTERVARIABLES = 104;
    public static final int SCALE = 105;
    public static final int SORTENTSTABLE = 106;
    public static final int SPATIAL_FILTER = 107;
    public static final int SPATIAL_INDEX = 108;
    public static final int TABLEGEOMETRY = 109;
    public static final int TABLESTYLES = 110;
    public static final int VBA_PROJECT_500 = 111;
    public static final int VISUALSTYLE = 112;
    public static final int WIPEOUTVARIABLE = 113;
    public static final int XRECORD_500 = 114;
    public static final int DGNUNDERLAY = 115;
    public static final int DGNDEFINITION = 116;
    public static final int DWFUNDERLAY = 117;
    public static final int DWFDEFINITION = 118;
    public static final int PDFUNDERLAY = 119;
    public static final int PDFDEFINITION = 120;
    /**
     * After 120 the values jump to sparse numbers in the 498 to 777 range, so a lookup table sized
     * to the densely packed low values would not cover these.
     */
    public static final int ACAD_PROXY_ENTITY = 498;
    public static final int WIPEOUT = 509;
    public static final int HISTORY = 518;
    public static final int PLANESURFACE = 522;
    public static final int EXTRUDEDSURFACE = 527;
    public static final int REVOLVEDSURFACE = 534;
    public static final int LOFTEDSURFACE = 536;
    public static final int SWEPTSURFACE = 538;
    public static final int GRAPHICSDATACONTAINER = 777;
    /**
     * These three sit far above the others, 4097 to 4099, yet each still fits in an int, which
     * matches the Integer value type given to the registry.
     */
    public static final int R11_COMMON_POLYLINE = 4097;
    public static final int R11_COMMON_VERTEX = 4098;
    public static final int R11_COMMON_DIMENSION = 4099;
    /**
     * Declared last although its value lies between DIMSTYLE and VP_ENT_HDR, so anything that
     * relies on declaration order gets 70 at the end.
     */
    public static final int DICTIONARYWDFLT = 70;

    static {
        // Runs once, when DxfTypes is initialized. Every public field is a compile-time constant,
        // so reading one from other code is inlined and does not by itself initialize this class
        // or run the registration.
        EnumBase.register(new TypeRegistry());
    }

    /**
     * Private and empty, so DxfTypes is never instantiated; it is used only through its static
     * constants and the registry.
     */
    private DxfTypes() {
    }

    /**
     * Built only by the static block above; it lists all the names and values for EnumBase.
     */
    private static final class TypeRegistry extends EnumBase.EnumRegistration {
        public TypeRegistry() {
            // Declares DxfTypes as the owning class and Integer as the value type, even though
            // each addConstant below passes a long literal.
            super(DxfTypes.class, Integer.class);
            // Each string must spell the matching field name exactly and each long must equal that
            // field's value, because the registry is filled from this list and not from the
            // fields.
            addConstant("UNUSED", 0L);
            addConstant("TEXT", 1L);
            addConstant("ATTRIB", 2L);
            addConstant("ATTDEF", 3L);
            addConstant("BLOCK", 4L);
            addConstant("ENDBLK", 5L);
            addConstant("SEQEND", 6L);
            addConstant("INSERT", 7L);
            addConstant("MINSERT", 8L);
            addConstant("VERTEX_2D", 10L);
            addConstant("VERTEX_3D", 11L);
            addConstant("VERTEX_MESH", 12L);
            addConstant("VERTEX_PFACE", 13L);
            addConstant("VERTEX_PFACE_FACE", 14L);
            addConstant("POLYLINE_2D", 15L);
            addConstant("POLYLINE_3D", 16L);
            addConstant("ARC", 17L);
            addConstant("CIRCLE", 18L);
            addConstant("LINE", 19L);
            addConstant("DIMENSION_ORDINATE", 20L);
            addConstant("DIMENSION_LINEAR", 21L);
            addConstant("DIMENSION_ALIGNED", 22L);
            addConstant("DIMENSION_ANG_3Pt", 23L);
            addConstant("DIMENSION_ANG_2Ln", 24L);
            addConstant("DIMENSION_RADIUS", 25L);
            addConstant("DIMENSION_DIAMETER", 26L);
            addConstant("POINT", 27L);
            addConstant("FACE3D", 28L);
            addConstant("POLYLINE_PFACE", 29L);
            addConstant("POLYLINE_MESH", 30L);
            addConstant("SOLID", 31L);
            addConstant("TRACE", 32L);
            addConstant("SHAPE", 33L);
            addConstant("VIEWPORT", 34L);
            addConstant("ELLIPSE", 35L);
            addConstant("SPLINE", 36L);
            addConstant("REGION", 37L);
            addConstant("SOLID3D", 38L);
            addConstant("BODY", 39L);
            addConstant("RAY", 40L);
            addConstant("XLINE", 41L);
            addConstant("DICTIONARY", 42L);
            addConstant("OLEFRAME", 43L);
            addConstant("MTEXT", 44L);
            addConstant("LEADER", 45L);
            addConstant("TOLERANCE", 46L);
            addConstant("MLINE", 47L);
            addConstant("BLOCK_CONTROL", 48L);
            addConstant("BLOCK_HEADER", 49L);
            addConstant("LAYER_CONTROL", 50L);
            addConstant("LAYER", 51L);
            addConstant("STYLE_CONTROL", 52L);
            addConstant("STYLE", 53L);
            addConstant("LTYPE_CONTROL", 56L);
            addConstant("LTYPE", 57L);
            addConstant("VIEW_CONTROL", 60L);
            addConstant("VIEW", 61L);
            addConstant("UCS_CONTROL", 62L);
            addConstant("UCS", 63L);
            addConstant("VPORT_CONTROL", 64L);
            addConstant("VPORT", 65L);
            addConstant("APPID_BLOCK", 66L);
            addConstant("APPID", 67L);
            addConstant("DIMSTYLE_BLOCK", 68L);
            addConstant("DIMSTYLE", 69L);
            addConstant("VP_ENT_HDR", 71L);
            addConstant("GROUP", 72L);
            addConstant("MLINESTYLE", 73L);
            addConstant("OLE2FRAME", 74L);
            addConstant("DUMMY", 75L);
            addConstant("LONG_TRANSACTION", 76L);
            addConstant("LWPOLYLINE", 77L);
            addConstant("HATCH", 78L);
            addConstant("XRECORD", 79L);
            addConstant("ACDBPLACEHOLDER", 80L);
            addConstant("VBA_PROJECT", 81L);
            addConstant("LAYOUT", 82L);
            addConstant("ACAD_TABLE", 83L);
            addConstant("CELLSTYLEMAP", 84L);
            addConstant("DBCOLOR", 85L);
            addConstant("DICTIONARYVAR", 86L);
            addConstant("FIELD", 88L);
            addConstant("GROUP_500", 89L);
            addConstant("HATCH_500", 90L);
            addConstant("IDBUFFER", 91L);
            addConstant("IMAGE", 92L);
            addConstant("IMAGEDEF", 93L);
            addConstant("IMAGEDEFREACTOR", 94L);
            addConstant("LAYER_INDEX", 95L);
            addConstant("LWPLINE", 96L);
            addConstant("MATERIAL", 97L);
            addConstant("MLEADER", 98L);
            addConstant("MLEADERSTYLE", 99L);
            addConstant("MESH", 100L);
            addConstant("OLE2FRAME_500", 101L);
            addConstant("PLACEHOLDER", 102L);
            addConstant("PLOTSETTINGS", 103L);
            addConstant("RASTERVARIABLES", 104L);
            addConstant("SCALE", 105L);
            addConstant("SORTENTSTABLE", 106L);
            addConstant("SPATIAL_FILTER", 107L);
            addConstant("SPATIAL_INDEX", 108L);
            addConstant("TABLEGEOMETRY", 109L);
            addConstant("TABLESTYLES", 110L);
            addConstant("VBA_PROJECT_500", 111L);
            addConstant("VISUALSTYLE", 112L);
            addConstant("WIPEOUTVARIABLE", 113L);
            addConstant("XRECORD_500", 114L);
            addConstant("DGNUNDERLAY", 115L);
            addConstant("DGNDEFINITION", 116L);
            addConstant("DWFUNDERLAY", 117L);
            addConstant("DWFDEFINITION", 118L);
            addConstant("PDFUNDERLAY", 119L);
            addConstant("PDFDEFINITION", 120L);
            addConstant("ACAD_PROXY_ENTITY", 498L);
            addConstant("WIPEOUT", 509L);
            addConstant("HISTORY", 518L);
            addConstant("PLANESURFACE", 522L);
            addConstant("EXTRUDEDSURFACE", 527L);
            addConstant("REVOLVEDSURFACE", 534L);
            addConstant("LOFTEDSURFACE", 536L);
            addConstant("SWEPTSURFACE", 538L);
            addConstant("GRAPHICSDATACONTAINER", 777L);
            addConstant("R11_COMMON_POLYLINE", 4097L);
            addConstant("R11_COMMON_VERTEX", 4098L);
            addConstant("R11_COMMON_DIMENSION", 4099L);
            // Added last, as in the field list, so entries are registered in declaration order,
            // not value order.
            addConstant("DICTIONARYWDFLT", 70L);
        }
    }
}
