/*
 * Defines the numeric record type codes of an Enhanced Metafile (EMF) stream as long constants.
 * When the class initializes, it registers a name table through DecodeStrategy.register that pairs
 * each code with an Emf-prefixed name. Every field is a compile-time constant, so code that only
 * reads a field gets the value inlined and does not initialize this class. The static registration
 * therefore runs only when something else initializes the class, such as loading it reflectively.
 * The class has no instances; the constants and that one registration are its whole content.
 */
package com.belvovio.parser.internal.c.a.b.internal.nne;

import com.belvovio.parser.internal.barcode.core.DecodeStrategy;

/**
 * EMF record type constants.
 */
public final class RowData extends DecodeStrategy {
    /**
     * Zero lies below every record code listed here, yet it is still registered as EmfNone, so a
     * zero type also has a name in the table.
     */
    public static final long NONE = 0;
    /**
     * In the EMF numbering a stream opens with the header record (1) and closes with the EOF
     * record (0x0E, 14); the codes in between and after it are the drawing and state records.
     */
    public static final long HEADER = 0x00000001;
    /**
     * Codes 0x02 to 0x08 are the point-array records with 32-bit coordinates; their 16-bit
     * counterparts sit at 0x55 to 0x5B further down, each exactly 0x53 higher, e.g. POLYGON 0x03
     * and POLYGON16 0x56.
     */
    public static final long POLY_BEZIER = 0x00000002;
    public static final long POLYGON = 0x00000003;
    public static final long POLY_LINE = 0x00000004;
    public static final long POLY_BEZIER_TO = 0x00000005;
    public static final long POLY_LINE_TO = 0x00000006;
    public static final long POLY_POLY_LINE = 0x00000007;
    public static final long POLY_POLYGON = 0x00000008;
    /**
     * Codes 0x09 to 0x0D set window and viewport extents and origins and the brush origin;
     * together with the scale records 0x1F and 0x20 and the map mode 0x11, they make up the
     * logical-to-device mapping of a metafile.
     */
    public static final long SET_WINDOW_EXT_EX = 0x00000009;
    public static final long SET_WINDOW_ORG_EX = 0x0000000A;
    public static final long SET_VIEWPORT_EXT_EX = 0x0000000B;
    public static final long SET_VIEWPORT_ORG_EX = 0x0000000C;
    public static final long SET_BRUSH_ORG_EX = 0x0000000D;
    public static final long EOF = 0x0000000E;
    /**
     * Codes 0x0F to 0x19 form an unbroken run of single-pixel and device-context setting records:
     * mapper flags, map mode, background mode, fill mode, raster operation, stretch mode, text
     * alignment, colour adjustment and the two colours.
     */
    public static final long SET_PIXEL_V = 0x0000000F;
    public static final long SET_MAPPER_FLAGS = 0x00000010;
    public static final long MAP_MODE = 0x00000011;
    public static final long SET_BK_MODE = 0x00000012;
    public static final long SET_POLY_FILL_MODE = 0x00000013;
    public static final long SET_ROP2 = 0x00000014;
    public static final long SET_STRETCH_BLT_MODE = 0x00000015;
    public static final long SET_TEXT_ALIGN = 0x00000016;
    public static final long SET_COLOR_ADJUSTMENT = 0x00000017;
    public static final long SET_TEXT_COLOR = 0x00000018;
    public static final long SET_BK_COLOR = 0x00000019;
    /**
     * Clip-region records are spread across the numbering: 0x1A, 0x1C to 0x1E here, then
     * SELECT_CLIP_PATH at 0x43 and EXT_SELECT_CLIP_RGN at 0x4B.
     */
    public static final long OFFSET_CLIP_RGN = 0x0000001A;
    public static final long MOVE_TO_EX = 0x0000001B;
    public static final long SET_META_RGN = 0x0000001C;
    public static final long EXCLUDE_CLIP_RECT = 0x0000001D;
    public static final long INTERSECT_CLIP_RECT = 0x0000001E;
    public static final long SCALE_VIEWPORT_EXT_EX = 0x0000001F;
    public static final long SCALE_WINDOW_EXT_EX = 0x00000020;
    /**
     * SAVE_DC (0x21) and RESTORE_DC (0x22) push and pop device-context state, so a consumer that
     * tracks state has to treat them as a stack.
     */
    public static final long SAVE_DC = 0x00000021;
    public static final long RESTORE_DC = 0x00000022;
    /**
     * Codes 0x23 and 0x24 replace or modify the world transform that is applied on top of the
     * window and viewport mapping.
     */
    public static final long SET_WORLD_TRANSFORM = 0x00000023;
    public static final long MODIFY_WORLD_TRANSFORM = 0x00000024;
    /**
     * Codes 0x25 to 0x28 select, create and delete graphics objects; other object-creating codes
     * sit at 0x31, 0x52, 0x5D to 0x5F and 0x63.
     */
    public static final long SELECT_OBJECT = 0x00000025;
    public static final long CREATE_PEN = 0x00000026;
    public static final long CREATE_BRUSH_IN_DIRECT = 0x00000027;
    public static final long DELETE_OBJECT = 0x00000028;
    /**
     * Codes 0x29 to 0x2F are single-shape records, each defined by a bounding box or centre rather
     * than by a point array.
     */
    public static final long ANGLE_ARC = 0x00000029;
    public static final long ELLIPSE = 0x0000002A;
    public static final long RECTANGLE = 0x0000002B;
    public static final long ROUND_RECT = 0x0000002C;
    public static final long ARC = 0x0000002D;
    public static final long CHORD = 0x0000002E;
    public static final long PIE = 0x0000002F;
    /**
     * Palette records take 0x30 to 0x34; COLOR_CORRECT_PALETTE at 0x6F belongs to the same group.
     */
    public static final long SELECT_PALETTE = 0x00000030;
    public static final long CREATE_PALETTE = 0x00000031;
    public static final long SET_PALETTE_ENTRIES = 0x00000032;
    public static final long RESIZE_PALETTE = 0x00000033;
    public static final long REALIZE_PALETTE = 0x00000034;
    public static final long EXT_FLOOD_FILL = 0x00000035;
    public static final long LINE_TO = 0x00000036;
    public static final long ARC_TO = 0x00000037;
    public static final long POLY_DRAW = 0x00000038;
    public static final long SET_ARC_DIRECTION = 0x00000039;
    public static final long SET_MITER_LIMIT = 0x0000003A;
    /**
     * Codes 0x3B to 0x44 bracket and use a path: BEGIN_PATH opens it, END_PATH closes it, the fill
     * and stroke codes consume it and ABORT_PATH discards it.
     */
    public static final long BEGIN_PATH = 0x0000003B;
    public static final long END_PATH = 0x0000003C;
    public static final long CLOSE_FIGURE = 0x0000003D;
    public static final long FILL_PATH = 0x0000003E;
    public static final long STROKE_AND_FILL_PATH = 0x0000003F;
    public static final long STROKE_PATH = 0x00000040;
    public static final long FLATTEN_PATH = 0x00000041;
    public static final long WIDEN_PATH = 0x00000042;
    public static final long SELECT_CLIP_PATH = 0x00000043;
    public static final long ABORT_PATH = 0x00000044;
    /**
     * No constant here has the value 0x45; COMMENT follows ABORT_PATH directly at 0x46.
     */
    public static final long COMMENT = 0x00000046;
    /**
     * Codes 0x47 to 0x4A paint, frame or invert a region.
     */
    public static final long FILL_RGN = 0x00000047;
    public static final long FRAME_RGN = 0x00000048;
    public static final long INVERT_RGN = 0x00000049;
    public static final long PAINT_RGN = 0x0000004A;
    public static final long EXT_SELECT_CLIP_RGN = 0x0000004B;
    /**
     * Codes 0x4C to 0x51 transfer bitmaps; ALPHA_BLEND (0x72) and TRANSPARENT_BLT (0x74) are later
     * additions to the same group.
     */
    public static final long BIT_BLT = 0x0000004C;
    public static final long STRETCH_BLT = 0x0000004D;
    public static final long MASK_BLT = 0x0000004E;
    public static final long PLG_BLT = 0x0000004F;
    public static final long SET_DI_BITS_TO_DEVICE = 0x00000050;
    public static final long STRETCH_DI_BITS = 0x00000051;
    /**
     * The A and W suffixes mark the 8-bit and UTF-16 string forms of the same record, as in
     * EXT_TEXT_OUT_A 0x53 and EXT_TEXT_OUT_W 0x54.
     */
    public static final long EXT_CREATE_FONT_IN_DIRECT_W = 0x00000052;
    public static final long EXT_TEXT_OUT_A = 0x00000053;
    public static final long EXT_TEXT_OUT_W = 0x00000054;
    /**
     * Counting from this line, 0x55 to 0x5B pair one to one with 0x02 to 0x08, while POLY_DRAW16
     * (0x5C) pairs with POLY_DRAW at 0x38.
     */
    public static final long POLY_BEZIER16 = 0x00000055;
    public static final long POLYGON16 = 0x00000056;
    public static final long POLY_LINE16 = 0x00000057;
    public static final long POLY_BEZIER_TO16 = 0x00000058;
    public static final long POLY_LINE_TO16 = 0x00000059;
    public static final long POLY_POLY_LINE16 = 0x0000005A;
    public static final long POLY_POLYGON16 = 0x0000005B;
    public static final long POLY_DRAW16 = 0x0000005C;
    public static final long CREATE_MONO_BRUSH = 0x0000005D;
    public static final long CREATE_DIB_PATTERN_BRUSH_PT = 0x0000005E;
    public static final long EXT_CREATE_PEN = 0x0000005F;
    public static final long POLY_TEXT_OUT_A = 0x00000060;
    public static final long POLY_TEXT_OUT_W = 0x00000061;
    /**
     * Colour-management codes are 0x62 to 0x65, plus 0x70, 0x71, 0x79 and 0x7A further down.
     */
    public static final long SET_ICM_MODE = 0x00000062;
    public static final long CREATE_COLOR_SPACE = 0x00000063;
    public static final long SET_COLOR_SPACE = 0x00000064;
    public static final long DELETE_COLOR_SPACE = 0x00000065;
    public static final long GLS_RECORD = 0x00000066;
    public static final long GLS_BOUNDED_RECORD = 0x00000067;
    public static final long PIXEL_FORMAT = 0x00000068;
    public static final long DRAW_ESCAPE = 0x00000069;
    public static final long EXT_ESCAPE = 0x0000006A;
    /**
     * No constant here has the value 0x6B; SMALL_TEXT_OUT follows EXT_ESCAPE directly at 0x6C.
     */
    public static final long SMALL_TEXT_OUT = 0x0000006C;
    public static final long FORCE_UFI_MAPPING = 0x0000006D;
    public static final long NAMED_ESCAPE = 0x0000006E;
    public static final long COLOR_CORRECT_PALETTE = 0x0000006F;
    public static final long SET_ICM_PROFILE_A = 0x00000070;
    public static final long SET_ICM_PROFILE_W = 0x00000071;
    public static final long ALPHA_BLEND = 0x00000072;
    public static final long SET_LAYOUT = 0x00000073;
    public static final long TRANSPARENT_BLT = 0x00000074;
    /**
     * No constant here has the value 0x75; GRADIENT_FILL follows TRANSPARENT_BLT directly at 0x76.
     */
    public static final long GRADIENT_FILL = 0x00000076;
    public static final long SET_LINKED_UFIS = 0x00000077;
    public static final long SET_TEXT_JUSTIFICATION = 0x00000078;
    public static final long COLOR_MATCH_TO_TARGET_W = 0x00000079;
    /**
     * 0x7A is the highest code defined here, so any record type above it has no constant in this
     * class.
     */
    public static final long CREATE_COLOR_SPACE_W = 0x0000007A;

    static {
        // The anonymous subclass fills its table in an instance initializer, so every addValue
        // call finishes inside its constructor before register receives the object.
        DecodeStrategy.register(new DecodeStrategy.EnumEntry(RowData.class, Long.class) {
            {
                // Each entry reads its number from the field above instead of repeating a literal,
                // so the registered values cannot drift from the constants; no two entries share a
                // value, and they follow the field order.
                addValue("EmfNone" , NONE);
                addValue("EmfHeader" , HEADER);
                addValue("EmfPolyBezier" , POLY_BEZIER);
                addValue("EmfPolygon" , POLYGON);
                addValue("EmfPolyLine" , POLY_LINE);
                addValue("EmfPolyBezierTo" , POLY_BEZIER_TO);
                addValue("EmfPolyLineTo" , POLY_LINE_TO);
                addValue("EmfPolyPolyLine" , POLY_POLY_LINE);
                addValue("EmfPolyPolygon" , POLY_POLYGON);
                addValue("EmfSetWindowExtEx" , SET_WINDOW_EXT_EX);
                addValue("EmfSetWindowOrgEx" , SET_WINDOW_ORG_EX);
                addValue("EmfSetViewportExtEx" , SET_VIEWPORT_EXT_EX);
                addValue("EmfSetViewportOrgEx" , SET_VIEWPORT_ORG_EX);
                addValue("EmfSetBrushOrgEx" , SET_BRUSH_ORG_EX);
                // The EOF code 0x0E sits among the low state-setting codes rather than at the end
                // of the numbering.
                addValue("EmfEof" , EOF);
                addValue("EmfSetPixelV" , SET_PIXEL_V);
                addValue("EmfSetMapperFlags" , SET_MAPPER_FLAGS);
                addValue("EmfMapMode" , MAP_MODE);
                addValue("EmfSetBkMode" , SET_BK_MODE);
                addValue("EmfSetPolyFillMode" , SET_POLY_FILL_MODE);
                addValue("EmfSetRop2" , SET_ROP2);
                addValue("EmfSetStrechBltMode" , SET_STRETCH_BLT_MODE);
                addValue("EmfSetTextAlign" , SET_TEXT_ALIGN);
                addValue("EmfSetColorAdjustment" , SET_COLOR_ADJUSTMENT);
                addValue("EmfSetTextColor" , SET_TEXT_COLOR);
                addValue("EmfSetBkColor" , SET_BK_COLOR);
                addValue("EmfOffsetClipRgn" , OFFSET_CLIP_RGN);
                addValue("EmfMoveToEx" , MOVE_TO_EX);
                addValue("EmfSetMetaRgn" , SET_META_RGN);
                addValue("EmfExcludeClipRect" , EXCLUDE_CLIP_RECT);
                addValue("EmfIntersectClipRect" , INTERSECT_CLIP_RECT);
                addValue("EmfScaleViewportExtEx" , SCALE_VIEWPORT_EXT_EX);
                addValue("EmfScaleWindowExtEx" , SCALE_WINDOW_EXT_EX);
                addValue("EmfSaveDc" , SAVE_DC);
                addValue("EmfRestoreDc" , RESTORE_DC);
                addValue("EmfSetWorldTransform" , SET_WORLD_TRANSFORM);
                addValue("EmfModifyWorldTransform" , MODIFY_WORLD_TRANSFORM);
                addValue("EmfSelectObject" , SELECT_OBJECT);
                addValue("EmfCreatePen" , CREATE_PEN);
                addValue("EmfCreateBrushInDirect" , CREATE_BRUSH_IN_DIRECT);
                addValue("EmfDeleteObject" , DELETE_OBJECT);
                addValue("EmfAngleArc" , ANGLE_ARC);
                addValue("EmfEllipse" , ELLIPSE);
                addValue("EmfRectangle" , RECTANGLE);
                addValue("EmfRoundRect" , ROUND_RECT);
                addValue("EmfArc" , ARC);
                addValue("EmfChord" , CHORD);
                addValue("EmfPie" , PIE);
                addValue("EmfSelectPalette" , SELECT_PALETTE);
                addValue("EmfCreatePalette" , CREATE_PALETTE);
                addValue("EmfSetPaletteEntries" , SET_PALETTE_ENTRIES);
                addValue("EmfResizePalette" , RESIZE_PALETTE);
                addValue("EmfRealizePalette" , REALIZE_PALETTE);
                addValue("EmfExtFloodFill" , EXT_FLOOD_FILL);
                addValue("EmfLineTo" , LINE_TO);
                addValue("EmfArcTo" , ARC_TO);
                addValue("EmfPolyDraw" , POLY_DRAW);
                addValue("EmfSetArcDirection" , SET_ARC_DIRECTION);
                addValue("EmfSetMiterLimit" , SET_MITER_LIMIT);
                addValue("EmfBeginPath" , BEGIN_PATH);
                addValue("EmfEndPath" , END_PATH);
                addValue("EmfCloseFigure" , CLOSE_FIGURE);
                addValue("EmfFillPath" , FILL_PATH);
                addValue("EmfStrokeAndFillPath" , STROKE_AND_FILL_PATH);
                addValue("EmfStrokePath" , STROKE_PATH);
                addValue("EmfFlattenPath" , FLATTEN_PATH);
                addValue("EmfWidenPath" , WIDEN_PATH);
                addValue("EmfSelectClipPath" , SELECT_CLIP_PATH);
                addValue("EmfAbortPath" , ABORT_PATH);
                // The code 0x46 for COMMENT is registered as usual; only 0x45 has neither a
                // constant nor an entry.
                addValue("EmfComment" , COMMENT);
                addValue("EmfFillRgn" , FILL_RGN);
                addValue("EmfFrameRgn" , FRAME_RGN);
                addValue("EmfInvertRgn" , INVERT_RGN);
                addValue("EmfPaintRgn" , PAINT_RGN);
                addValue("EmfExtSelectClipRgn" , EXT_SELECT_CLIP_RGN);
                addValue("EmfBitBlt" , BIT_BLT);
                addValue("EmfStretchBlt" , STRETCH_BLT);
                addValue("EmfMaskBlt" , MASK_BLT);
                addValue("EmfPlgBlt" , PLG_BLT);
                addValue("EmfSetDiBitsToDevice" , SET_DI_BITS_TO_DEVICE);
                addValue("EmfStretchDiBits" , STRETCH_DI_BITS);
                addValue("EmfExtCreateFontInDirectW" , EXT_CREATE_FONT_IN_DIRECT_W);
                addValue("EmfExtTextOutA" , EXT_TEXT_OUT_A);
                addValue("EmfExtTextOutW" , EXT_TEXT_OUT_W);
                addValue("EmfPolyBezier16" , POLY_BEZIER16);
                addValue("EmfPolygon16" , POLYGON16);
                addValue("EmfPolyLine16" , POLY_LINE16);
                addValue("EmfPolyBezierTo16" , POLY_BEZIER_TO16);
                addValue("EmfPolyLineTo16" , POLY_LINE_TO16);
                addValue("EmfPolyPolyLine16" , POLY_POLY_LINE16);
                addValue("EmfPolyPolygon16" , POLY_POLYGON16);
                addValue("EmfPolyDraw16" , POLY_DRAW16);
                addValue("EmfCreateMonoBrush" , CREATE_MONO_BRUSH);
                addValue("EmfCreateDibPatternBrushPt" , CREATE_DIB_PATTERN_BRUSH_PT);
                addValue("EmfExtCreatePen" , EXT_CREATE_PEN);
                addValue("EmfPolyTextOutA" , POLY_TEXT_OUT_A);
                addValue("EmfPolyTextOutW" , POLY_TEXT_OUT_W);
                addValue("EmfSetIcmMode" , SET_ICM_MODE);
                addValue("EmfCreateColorSpace" , CREATE_COLOR_SPACE);
                addValue("EmfSetColorSpace" , SET_COLOR_SPACE);
                addValue("EmfDeleteColorSpace" , DELETE_COLOR_SPACE);
                addValue("EmfGlsRecord" , GLS_RECORD);
                addValue("EmfGlsBoundedRecord" , GLS_BOUNDED_RECORD);
                addValue("EmfPixelFormat" , PIXEL_FORMAT);
                addValue("EmfDrawEscape" , DRAW_ESCAPE);
                addValue("EmfExtEscape" , EXT_ESCAPE);
                // The entry for 0x6C comes right after 0x6A, matching the gap at 0x6B in the
                // constants.
                addValue("EmfSmallTextOut" , SMALL_TEXT_OUT);
                addValue("EmfForceUfiMapping" , FORCE_UFI_MAPPING);
                addValue("EmfNamedEscape" , NAMED_ESCAPE);
                addValue("EmfColorCorrectPalette" , COLOR_CORRECT_PALETTE);
                addValue("EmfSetIcmProfileA" , SET_ICM_PROFILE_A);
                addValue("EmfSetIcmProfileW" , SET_ICM_PROFILE_W);
                addValue("EmfAlphaBlend" , ALPHA_BLEND);
                addValue("EmfSetLayout" , SET_LAYOUT);
                addValue("EmfTransparentBlt" , TRANSPARENT_BLT);
                // The entry for 0x76 comes right after 0x74, matching the gap at 0x75 in the
                // constants.
                addValue("EmfGradientFill" , GRADIENT_FILL);
                addValue("EmfSetLinkedUfis" , SET_LINKED_UFIS);
                addValue("EmfSetTextJustification" , SET_TEXT_JUSTIFICATION);
                addValue("EmfColorMatchToTargetW" , COLOR_MATCH_TO_TARGET_W);
                addValue("EmfCreateColorSpaceW" , CREATE_COLOR_SPACE_W);
            }
        });
    }

    /**
     * The constructor is private so the class has no instances; the static block runs once when
     * the class initializes.
     */
    private RowData() {
    }
}
