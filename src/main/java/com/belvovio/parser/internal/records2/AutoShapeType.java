/*
 * Declares the AutoShape type codes as a table of names and numbers for the shaded Enum support,
 * not as a Java enum. The class cannot be instantiated, and all of its work happens in the static
 * initializer. That initializer builds a PlainEnumInfo for this class with Integer as the
 * underlying type, fills it with 203 named constants and passes it to Enum.register. As a static
 * initializer, it runs once, when the JVM initializes this class, so the constants are registered
 * only from that point on.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.shaded.office.presentation.ms.System.Enum;

/**
 * Specifies the type of AutoShape.
 */

public final class AutoShapeType extends Enum {
	/**
	 * Private and empty, so no instances are created outside this class; only the class object
	 * itself is used, as the key handed to PlainEnumInfo below.
	 */
	private AutoShapeType() {
	}

	static {
		// The anonymous subclass's instance initializer runs during this constructor call, so
		// every addConstant below completes before register receives the object. Unlike
		// FontStyleFlags, which uses FlagsEnumInfo with power-of-two values, this table uses
		// PlainEnumInfo and consecutive codes.
		Enum.register(new Enum.PlainEnumInfo(AutoShapeType.class, Integer.class) {
			{
				// Values run without gaps from 0 here to 202 at the end, one name per value; for
				// example, 1 maps to Rectangle and 20 to Line. The literals are long, but every
				// one fits the declared Integer type.
				addConstant("NotPrimitive", 0L);
				addConstant("Rectangle", 1L);
				addConstant("RoundRectangle", 2L);
				addConstant("Ellipse", 3L);
				addConstant("Diamond", 4L);
				addConstant("IsocelesTriangle", 5L);
				addConstant("RightTriangle", 6L);
				addConstant("Parallelogram", 7L);
				addConstant("Trapezoid", 8L);
				addConstant("Hexagon", 9L);
				addConstant("Octagon", 10L);
				addConstant("Plus", 11L);
				addConstant("Star", 12L);
				addConstant("Arrow", 13L);
				addConstant("ThickArrow", 14L);
				addConstant("HomePlate", 15L);
				addConstant("Cube", 16L);
				addConstant("Balloon", 17L);
				addConstant("Seal", 18L);
				addConstant("Arc", 19L);
				addConstant("Line", 20L);
				addConstant("Plaque", 21L);
				addConstant("Can", 22L);
				addConstant("Donut", 23L);
				addConstant("TextSimple", 24L);
				addConstant("TextOctagon", 25L);
				addConstant("TextHexagon", 26L);
				addConstant("TextCurve", 27L);
				addConstant("TextWave", 28L);
				addConstant("TextRing", 29L);
				addConstant("TextOnCurve", 30L);
				addConstant("TextOnRing", 31L);
				// Connectors occupy 32 to 40, and a name's numeric suffix is not its code:
				// BentConnector2 is 33 and CurvedConnector2 is 37.
				addConstant("StraightConnector1", 32L);
				addConstant("BentConnector2", 33L);
				addConstant("BentConnector3", 34L);
				addConstant("BentConnector4", 35L);
				addConstant("BentConnector5", 36L);
				addConstant("CurvedConnector2", 37L);
				addConstant("CurvedConnector3", 38L);
				addConstant("CurvedConnector4", 39L);
				addConstant("CurvedConnector5", 40L);
				addConstant("Callout1", 41L);
				addConstant("Callout2", 42L);
				addConstant("Callout3", 43L);
				addConstant("AccentCallout1", 44L);
				addConstant("AccentCallout2", 45L);
				addConstant("AccentCallout3", 46L);
				addConstant("BorderCallout1", 47L);
				addConstant("BorderCallout2", 48L);
				addConstant("BorderCallout3", 49L);
				addConstant("AccentBorderCallout1", 50L);
				addConstant("AccentBorderCallout2", 51L);
				addConstant("AccentBorderCallout3", 52L);
				addConstant("Ribbon", 53L);
				addConstant("Ribbon2", 54L);
				addConstant("Chevron", 55L);
				addConstant("Pentagon", 56L);
				addConstant("NoSmoking", 57L);
				addConstant("Seal8", 58L);
				addConstant("Seal16", 59L);
				addConstant("Seal32", 60L);
				addConstant("WedgeRectCallout", 61L);
				addConstant("WedgeRRectCallout", 62L);
				addConstant("WedgeEllipseCallout", 63L);
				addConstant("Wave", 64L);
				addConstant("FoldedCorner", 65L);
				addConstant("LeftArrow", 66L);
				addConstant("DownArrow", 67L);
				addConstant("UpArrow", 68L);
				addConstant("LeftRightArrow", 69L);
				addConstant("UpDownArrow", 70L);
				addConstant("IrregularSeal1", 71L);
				addConstant("IrregularSeal2", 72L);
				addConstant("LightningBolt", 73L);
				addConstant("Heart", 74L);
				addConstant("PictureFrame", 75L);
				addConstant("QuadArrow", 76L);
				addConstant("LeftArrowCallout", 77L);
				addConstant("RightArrowCallout", 78L);
				addConstant("UpArrowCallout", 79L);
				addConstant("DownArrowCallout", 80L);
				addConstant("LeftRightArrowCallout", 81L);
				addConstant("UpDownArrowCallout", 82L);
				addConstant("QuadArrowCallout", 83L);
				addConstant("Bevel", 84L);
				addConstant("LeftBracket", 85L);
				addConstant("RightBracket", 86L);
				addConstant("LeftBrace", 87L);
				addConstant("RightBrace", 88L);
				addConstant("LeftUpArrow", 89L);
				addConstant("BentUpArrow", 90L);
				addConstant("BentArrow", 91L);
				addConstant("Seal24", 92L);
				addConstant("StripedRightArrow", 93L);
				addConstant("NotchedRightArrow", 94L);
				addConstant("BlockArc", 95L);
				addConstant("SmileyFace", 96L);
				addConstant("VerticalScroll", 97L);
				addConstant("HorizontalScroll", 98L);
				addConstant("CircularArrow", 99L);
				addConstant("NotchedCircularArrow", 100L);
				addConstant("UturnArrow", 101L);
				addConstant("CurvedRightArrow", 102L);
				addConstant("CurvedLeftArrow", 103L);
				addConstant("CurvedUpArrow", 104L);
				addConstant("CurvedDownArrow", 105L);
				addConstant("CloudCallout", 106L);
				addConstant("EllipseRibbon", 107L);
				addConstant("EllipseRibbon2", 108L);
				// Names that share a prefix are not always contiguous: FlowChart names fill 109 to
				// 135, but two more follow at 176 and 177, after the Text block, so a range check
				// on codes cannot stand in for a prefix check.
				addConstant("FlowChartProcess", 109L);
				addConstant("FlowChartDecision", 110L);
				addConstant("FlowChartInputOutput", 111L);
				addConstant("FlowChartPredefinedProcess", 112L);
				addConstant("FlowChartInternalStorage", 113L);
				addConstant("FlowChartDocument", 114L);
				addConstant("FlowChartMultidocument", 115L);
				addConstant("FlowChartTerminator", 116L);
				addConstant("FlowChartPreparation", 117L);
				addConstant("FlowChartManualInput", 118L);
				addConstant("FlowChartManualOperation", 119L);
				addConstant("FlowChartConnector", 120L);
				addConstant("FlowChartPunchedCard", 121L);
				addConstant("FlowChartPunchedTape", 122L);
				addConstant("FlowChartSummingJunction", 123L);
				addConstant("FlowChartOr", 124L);
				addConstant("FlowChartCollate", 125L);
				addConstant("FlowChartSort", 126L);
				addConstant("FlowChartExtract", 127L);
				addConstant("FlowChartMerge", 128L);
				addConstant("FlowChartOfflineStorage", 129L);
				addConstant("FlowChartOnlineStorage", 130L);
				addConstant("FlowChartMagneticTape", 131L);
				addConstant("FlowChartMagneticDisk", 132L);
				addConstant("FlowChartMagneticDrum", 133L);
				addConstant("FlowChartDisplay", 134L);
				addConstant("FlowChartDelay", 135L);
				// Text names are split the same way: 24 to 31 earlier, 136 to 175 here, and
				// TextBox alone at 202.
				addConstant("TextPlainText", 136L);
				addConstant("TextStop", 137L);
				addConstant("TextTriangle", 138L);
				addConstant("TextTriangleInverted", 139L);
				addConstant("TextChevron", 140L);
				addConstant("TextChevronInverted", 141L);
				addConstant("TextRingInside", 142L);
				addConstant("TextRingOutside", 143L);
				addConstant("TextArchUpCurve", 144L);
				addConstant("TextArchDownCurve", 145L);
				addConstant("TextCircleCurve", 146L);
				addConstant("TextButtonCurve", 147L);
				addConstant("TextArchUpPour", 148L);
				addConstant("TextArchDownPour", 149L);
				addConstant("TextCirclePour", 150L);
				addConstant("TextButtonPour", 151L);
				addConstant("TextCurveUp", 152L);
				addConstant("TextCurveDown", 153L);
				addConstant("TextCascadeUp", 154L);
				addConstant("TextCascadeDown", 155L);
				addConstant("TextWave1", 156L);
				addConstant("TextWave2", 157L);
				addConstant("TextWave3", 158L);
				addConstant("TextWave4", 159L);
				addConstant("TextInflate", 160L);
				addConstant("TextDeflate", 161L);
				addConstant("TextInflateBottom", 162L);
				addConstant("TextDeflateBottom", 163L);
				addConstant("TextInflateTop", 164L);
				addConstant("TextDeflateTop", 165L);
				addConstant("TextDeflateInflate", 166L);
				addConstant("TextDeflateInflateDeflate", 167L);
				addConstant("TextFadeRight", 168L);
				addConstant("TextFadeLeft", 169L);
				addConstant("TextFadeUp", 170L);
				addConstant("TextFadeDown", 171L);
				addConstant("TextSlantUp", 172L);
				addConstant("TextSlantDown", 173L);
				addConstant("TextCanUp", 174L);
				addConstant("TextCanDown", 175L);
				addConstant("FlowChartAlternateProcess", 176L);
				addConstant("FlowChartOffpageConnector", 177L);
				// The four names from 178 to 181 sit apart from the numbered callouts, which
				// occupy 41 to 52.
				addConstant("Callout90", 178L);
				addConstant("AccentCallout90", 179L);
				addConstant("BorderCallout90", 180L);
				addConstant("AccentBorderCallout90", 181L);
				addConstant("LeftRightUpArrow", 182L);
				addConstant("Sun", 183L);
				addConstant("Moon", 184L);
				addConstant("BracketPair", 185L);
				addConstant("BracePair", 186L);
				addConstant("Seal4", 187L);
				addConstant("DoubleWave", 188L);
				// ActionButton names take the twelve codes from 189 to 200.
				addConstant("ActionButtonBlank", 189L);
				addConstant("ActionButtonHome", 190L);
				addConstant("ActionButtonHelp", 191L);
				addConstant("ActionButtonInformation", 192L);
				addConstant("ActionButtonForwardNext", 193L);
				addConstant("ActionButtonBackPrevious", 194L);
				addConstant("ActionButtonEnd", 195L);
				addConstant("ActionButtonBeginning", 196L);
				addConstant("ActionButtonReturn", 197L);
				addConstant("ActionButtonDocument", 198L);
				addConstant("ActionButtonSound", 199L);
				addConstant("ActionButtonMovie", 200L);
				addConstant("HostControl", 201L);
				// 202 is the highest registered code, so any integer above it, or below 0, has no
				// name in this table.
				addConstant("TextBox", 202L);
			}
		});
	}
}
