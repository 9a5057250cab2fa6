/*
 * Registers the EMF record type codes as named Long constants with the EnumBase registry, so a
 * record's numeric type can be paired with a name. All the work happens in a static initializer
 * that builds an anonymous PlainEnumInfo, fills it in its instance initializer and hands it to
 * EnumBase.register. The class holds no state and cannot be instantiated. Codes run from 1
 * (EmfHeader) to 122 (EmfCreateColorSpaceW), and a few values in that range have no name.
 */
package com.belvovio.parser.internal.c.a.s.internal.gdi;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumBase;

/**
 * EMF record type constants.
 */
public final class EmfRecordTypes extends EnumBase
{
	/**
	 * Java runs this block once, when EmfRecordTypes is initialized, so the names are in the
	 * registry only after something triggers that initialization. Using the class literal
	 * EmfRecordTypes.class alone does not trigger it. Registration uses PlainEnumInfo, whereas
	 * ExtTextOutFlags uses FlagsEnumInfo.
	 */
	static
	{
		/**
		 * EMF record type constants.
		 */
		EnumBase.register(new PlainEnumInfo(EmfRecordTypes.class, Long.class)
		{
			{
				// These calls run in the anonymous subclass's instance initializer, after the
				// PlainEnumInfo constructor has finished, so every constant is added before
				// register receives the object. Each name is paired with one Long code, for
				// example EmfExtTextOutW with 84.
				addConstant("EmfHeader", 1L);
				addConstant("EmfPolyBezier", 2L);
				addConstant("EmfPolygon", 3L);
				addConstant("EmfPolyLine", 4L);
				addConstant("EmfPolyBezierTo", 5L);
				addConstant("EmfPolyLineTo", 6L);
				addConstant("EmfPolyPolyLine", 7L);
				addConstant("EmfPolyPolygon", 8L);
				addConstant("EmfSetWindowExtEx", 9L);
				addConstant("EmfSetWindowOrgEx", 10L);
				addConstant("EmfSetViewportExtEx", 11L);
				addConstant("EmfSetViewportOrgEx", 12L);
				addConstant("EmfSetBrushOrgEx", 13L);
				addConstant("EmfEof", 14L);
				addConstant("EmfSetPixelV", 15L);
				addConstant("EmfSetMapperFlags", 16L);
				addConstant("EmfMapMode", 17L);
				addConstant("EmfSetBkMode", 18L);
				addConstant("EmfSetPolyFillMode", 19L);
				addConstant("EmfSetRop2", 20L);
				addConstant("EmfSetStrechBltMode", 21L);
				addConstant("EmfSetTextAlign", 22L);
				addConstant("EmfSetColorAdjustment", 23L);
				addConstant("EmfSetTextColor", 24L);
				addConstant("EmfSetBkColor", 25L);
				addConstant("EmfOffsetClipRgn", 26L);
				addConstant("EmfMoveToEx", 27L);
				addConstant("EmfSetMetaRgn", 28L);
				addConstant("EmfExcludeClipRect", 29L);
				addConstant("EmfIntersectClipRect", 30L);
				addConstant("EmfScaleViewportExtEx", 31L);
				addConstant("EmfScaleWindowExtEx", 32L);
				addConstant("EmfSaveDc", 33L);
				addConstant("EmfRestoreDc", 34L);
				addConstant("EmfSetWorldTransform", 35L);
				addConstant("EmfModifyWorldTransform", 36L);
				addConstant("EmfSelectObject", 37L);
				addConstant("EmfCreatePen", 38L);
				addConstant("EmfCreateBrushInDirect", 39L);
				addConstant("EmfDeleteObject", 40L);
				addConstant("EmfAngleArc", 41L);
				addConstant("EmfEllipse", 42L);
				addConstant("EmfRectangle", 43L);
				addConstant("EmfRoundRect", 44L);
				addConstant("EmfArc", 45L);
				addConstant("EmfChord", 46L);
				addConstant("EmfPie", 47L);
				addConstant("EmfSelectPalette", 48L);
				addConstant("EmfCreatePalette", 49L);
				addConstant("EmfSetPaletteEntries", 50L);
				addConstant("EmfResizePalette", 51L);
				addConstant("EmfRealizePalette", 52L);
				addConstant("EmfExtFloodFill", 53L);
				addConstant("EmfLineTo", 54L);
				addConstant("EmfArcTo", 55L);
				addConstant("EmfPolyDraw", 56L);
				addConstant("EmfSetArcDirection", 57L);
				addConstant("EmfSetMiterLimit", 58L);
				addConstant("EmfBeginPath", 59L);
				addConstant("EmfEndPath", 60L);
				addConstant("EmfCloseFigure", 61L);
				addConstant("EmfFillPath", 62L);
				addConstant("EmfStrokeAndFillPath", 63L);
				addConstant("EmfStrokePath", 64L);
				addConstant("EmfFlattenPath", 65L);
				addConstant("EmfWidenPath", 66L);
				addConstant("EmfSelectClipPath", 67L);
				// The sequence skips 69 here: EmfAbortPath is 68 and EmfComment is 70, so code 69
				// has no name in this table.
				addConstant("EmfAbortPath", 68L);
				addConstant("EmfComment", 70L);
				addConstant("EmfFillRgn", 71L);
				addConstant("EmfFrameRgn", 72L);
				addConstant("EmfInvertRgn", 73L);
				addConstant("EmfPaintRgn", 74L);
				addConstant("EmfExtSelectClipRgn", 75L);
				addConstant("EmfBitBlt", 76L);
				addConstant("EmfStretchBlt", 77L);
				addConstant("EmfMaskBlt", 78L);
				addConstant("EmfPlgBlt", 79L);
				addConstant("EmfSetDiBitsToDevice", 80L);
				addConstant("EmfStretchDiBits", 81L);
				addConstant("EmfExtCreateFontInDirectW", 82L); 
				addConstant("EmfExtTextOutA", 83L);
				addConstant("EmfExtTextOutW", 84L);
				addConstant("EmfPolyBezier16", 85L);
				addConstant("EmfPolygon16", 86L);
				addConstant("EmfPolyLine16", 87L);
				addConstant("EmfPolyBezierTo16", 88L);
				addConstant("EmfPolyLineTo16", 89L);
				addConstant("EmfPolyPolyLine16", 90L);
				addConstant("EmfPolyPolygon16", 91L);
				addConstant("EmfPolyDraw16", 92L);
				addConstant("EmfCreateMonoBrush", 93L);
				addConstant("EmfCreateDibPatternBrushPt", 94L);
				addConstant("EmfExtCreatePen", 95L);
				addConstant("EmfPolyTextOutA", 96L);
				addConstant("EmfPolyTextOutW", 97L);
				addConstant("EmfSetIcmMode", 98L);
				addConstant("EmfCreateColorSpace", 99L);
				addConstant("EmfSetColorSpace", 100L);
				addConstant("EmfDeleteColorSpace", 101L);
				addConstant("EmfGlsRecord", 102L);
				addConstant("EmfGlsBoundedRecord", 103L);
				addConstant("EmfPixelFormat", 104L);
				addConstant("EmfDrawEscape", 105L);
				addConstant("EmfExtEscape", 106L);
				// Code 107 is skipped between EmfExtEscape (106) and EmfSmallTextOut (108).
				addConstant("EmfSmallTextOut", 108L);
				addConstant("EmfForceUfiMapping", 109L);
				addConstant("EmfNamedEscape", 110L);
				addConstant("EmfColorCorrectPalette", 111L);
				addConstant("EmfSetIcmProfileA", 112L);
				addConstant("EmfSetIcmProfileW", 113L);
				addConstant("EmfAlphaBlend", 114L);
				addConstant("EmfSetLayout", 115L);
				addConstant("EmfTransparentBlt", 116L);
				// Code 117 is skipped between EmfTransparentBlt (116) and EmfGradientFill (118).
				addConstant("EmfGradientFill", 118L);
				addConstant("EmfSetLinkedUfis", 119L);
				addConstant("EmfSetTextJustification", 120L);
				addConstant("EmfColorMatchToTargetW", 121L);
				addConstant("EmfCreateColorSpaceW", 122L);
			}
		});
	}
	
	/**
	 * The private constructor keeps the class from being instantiated; its only role is the
	 * registration done by the static block.
	 */
	private EmfRecordTypes()
	{
		
	}
}
