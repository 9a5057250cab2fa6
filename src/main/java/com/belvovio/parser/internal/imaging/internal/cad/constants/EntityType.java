/*
 * Numbers the entity kinds contiguously from None = 0 to GraphicsDataContainer = 59 and registers
 * each under a name, mostly the uppercase field name, through a registrar created once when the
 * class initializes.
 */
package com.belvovio.parser.internal.imaging.internal.cad.constants;

import com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase;

/**
 * The cad entity types
 */
public final class EntityType extends EnumBase
{
    /**
     * 0 marks no entity kind; every other value from 1 to 59 is used exactly once, with no gaps.
     */
    public static final int None = 0;
    /**
     * Registered as "FACE3D", not the "3DFACE" text held in DxfSectionTags.Face3dName.
     */
    public static final int Face3d = 1; //  Defines three- or four-sided polygon mesh
    /**
     * Registered as "SOLID3D", while DxfSectionTags.Solid3dName holds "3DSOLID".
     */
    public static final int Solid3d = 2;
    /**
     * The registered name keeps underscores, "ACAD_PROXY_ENTITY", as does "ACAD_TABLE" for 40.
     */
    public static final int AcadProxyEntity = 3;
    public static final int Arc = 4;
    public static final int AttDef = 5;
    public static final int Attrib = 6;
    public static final int Body = 7;
    /**
     * Registered as "COORDINATIONMODEL" in one word, while DxfSectionTags.CoordinationModelName
     * holds "Coordination Model" with a space and mixed case.
     */
    public static final int CoordinationModel = 8;
    public static final int Dimension = 9;
    public static final int Ellipse = 10;
    public static final int Hatch = 11;
    public static final int Helix = 12;
    /**
     * Header takes 13 among the entity values and registers as "HEADER", the same text as
     * DxfSectionTags.HeaderSectionName.
     */
    public static final int Header = 13;
    public static final int Image = 14;
    public static final int Insert = 15;
    /**
     * The two callout kinds, and CadCallOutStyle at 23, are registered in mixed case rather than
     * uppercase, e.g. "CadCalloutLine" for 16.
     */
    public static final int CadCalloutLine = 16;
    public static final int CadCalloutData = 17;
    public static final int Leader = 18;
    public static final int Light = 19;
    public static final int LwPolyline = 20;
    public static final int Mesh = 21;
    public static final int MLine = 22;
    public static final int CadCallOutStyle = 23;
    public static final int MLeaderStyle = 24;
    /**
     * Registered as "MULTILEADER"; DxfSectionTags.MLeaderName holds "MLEADER", which is not among
     * these registered names.
     */
    public static final int MultiLeader = 25;
    public static final int MText = 26;
    public static final int OleFrame = 27;
    public static final int Ole2Frame = 28;
    public static final int Point = 29;
    public static final int Polyline = 30;
    public static final int Ray = 31;
    public static final int Region = 32;
    public static final int Section = 33;
    public static final int SeqEnd = 34;
    public static final int Shape = 35;
    public static final int Solid = 36;
    public static final int Spline = 37;
    public static final int Sun = 38;
    public static final int Surface = 39;
    public static final int AcadTable = 40;
    public static final int Text = 41;
    public static final int Underlay = 42;
    public static final int PdfUnderlay = 43;
    public static final int DwfUnderlay = 44;
    public static final int DgnUnderlay = 45;
    public static final int Vertex = 46;
    public static final int Viewport = 47;
    public static final int Wipeout = 48;
    public static final int Line = 49; //  A line that starts and ends in a defined point
    public static final int XLine = 50;
    public static final int Circle = 51;
    public static final int Trace = 52;
    public static final int Tolerance = 53;
    /**
     * The surface variants take 54 to 58 at the end rather than sitting next to Surface at 39, so
     * the values are not grouped by family.
     */
    public static final int PlaneSurface = 54;
    public static final int RevolvedSurface = 55;
    public static final int ExtrudedSurface = 56;
    public static final int SweptSurface = 57;
    public static final int LoftedSurface = 58;
    /**
     * Highest value; a new kind appended after it would take 60 and needs a matching addConstant
     * call below to get a name.
     */
    public static final int GraphicsDataContainer = 59;

    static
    {
        register(new EntityTypeRegistrar());
    }

    private EntityType()
    {
    }

    private static final class EntityTypeRegistrar extends EnumRegistration
    {
        /**
         * The calls follow the field order one to one, so value n is registered on call n counting
         * None as call 0; a value left out here would have no registered name.
         */
        public EntityTypeRegistrar()
        {
            // Integer.class matches the int fields; each constant is passed as a long.
            super(EntityType.class, Integer.class);
            addConstant("NONE", 0L);
            addConstant("FACE3D", 1L);
            addConstant("SOLID3D", 2L);
            addConstant("ACAD_PROXY_ENTITY", 3L);
            addConstant("ARC", 4L);
            addConstant("ATTDEF", 5L);
            addConstant("ATTRIB", 6L);
            addConstant("BODY", 7L);
            addConstant("COORDINATIONMODEL", 8L);
            addConstant("DIMENSION", 9L);
            addConstant("ELLIPSE", 10L);
            addConstant("HATCH", 11L);
            addConstant("HELIX", 12L);
            addConstant("HEADER", 13L);
            addConstant("IMAGE", 14L);
            addConstant("INSERT", 15L);
            addConstant("CadCalloutLine", 16L);
            addConstant("CadCalloutData", 17L);
            addConstant("LEADER", 18L);
            addConstant("LIGHT", 19L);
            addConstant("LWPOLYLINE", 20L);
            addConstant("MESH", 21L);
            addConstant("MLINE", 22L);
            addConstant("CadCallOutStyle", 23L);
            addConstant("MLEADERSTYLE", 24L);
            addConstant("MULTILEADER", 25L);
            addConstant("MTEXT", 26L);
            addConstant("OLEFRAME", 27L);
            addConstant("OLE2FRAME", 28L);
            addConstant("POINT", 29L);
            addConstant("POLYLINE", 30L);
            addConstant("RAY", 31L);
            addConstant("REGION", 32L);
            addConstant("SECTION", 33L);
            addConstant("SEQEND", 34L);
            addConstant("SHAPE", 35L);
            addConstant("SOLID", 36L);
            addConstant("SPLINE", 37L);
            addConstant("SUN", 38L);
            addConstant("SURFACE", 39L);
            addConstant("ACAD_TABLE", 40L);
            addConstant("TEXT", 41L);
            addConstant("UNDERLAY", 42L);
            addConstant("PDFUNDERLAY", 43L);
            addConstant("DWFUNDERLAY", 44L);
            addConstant("DGNUNDERLAY", 45L);
            addConstant("VERTEX", 46L);
            addConstant("VIEWPORT", 47L);
            addConstant("WIPEOUT", 48L);
            addConstant("LINE", 49L);
            addConstant("XLINE", 50L);
            addConstant("CIRCLE", 51L);
            addConstant("TRACE", 52L);
            addConstant("TOLERANCE", 53L);
            addConstant("PLANESURFACE", 54L);
            addConstant("REVOLVEDSURFACE", 55L);
            addConstant("EXTRUDEDSURFACE", 56L);
            addConstant("SWEPTSURFACE", 57L);
            addConstant("LOFTEDSURFACE", 58L);
            addConstant("GRAPHICSDATACONTAINER", 59L);
        }
    }
}
