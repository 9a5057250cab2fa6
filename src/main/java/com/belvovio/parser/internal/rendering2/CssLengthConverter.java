/*
 * Static helpers that turn CSS property values into numbers and codes for layout, and turn those
 * codes back into CSS names or properties. Numeric reads share one sentinel, -Double.MAX_VALUE,
 * meaning no usable value; callers test it with FloatUtil.isMinValue and then fall back, for
 * example to a 12-point font size. The blockKeywords index serves three lookups by position:
 * writing modes, vertical alignments and block tag names. The writer methods append properties to
 * a CssStyle, and the keyword table maps style keyword names to numeric ids.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.KeywordTable;
import com.belvovio.parser.internal.chart.render.internal.MatchCollection;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NameIndex;
import com.belvovio.parser.internal.chart.render.internal.PatternWrapper;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;

final class CssLengthConverter
{

	/**
	 * Matches runs of characters other than space, tab, CR, LF and form feed, so splitTokens
	 * yields whitespace-separated tokens.
	 */
	private static PatternWrapper tokenPattern = new PatternWrapper ( "[^ \\t\\r\\n\\f]+", 0 );
	/**
	 * Built once when the class loads; readLanguageId looks up by name and getKeywordName by id.
	 */
	private static KeywordTable keywordValues = createKeywordMap ();
	/**
	 * Lookups rely on position: entries 0–2 are writing modes for parseWritingMode, 3–5 alignments
	 * for parseAlignment, and 6–8 tag names for isBlockElement.
	 */
	private static final NameIndex blockKeywords = new NameIndex (
		"horizontal-tb",
		"vertical-rl",
		"vertical-lr",
		"middle",
		"top",
		"bottom",
		"body",
		"blockquote",
		"div" );

	/**
	 * Returns 1 for direction ltr, 2 for rtl, and 0 when the style is null, the property is absent
	 * or it has another value.
	 */
	final static int readDirection ( ShapeStyles style )
	{
		int value = 0;

		if ( style != null )
		{
			StyleProperty direction;

			if ( ( direction = style.getProperty ( "direction" ) ) != null )
			{
				if ( direction.getValues ().isEqualTo ( CssKeyword.ltr ) )
				{
					value = 1;
				}
				else if ( direction.getValues ().isEqualTo ( CssKeyword.rtl ) )
				{
					value = 2;
				}
			}
		}

		return value;
	}

	final static PageSetupBase createDirectionValue ( int direction )
	{
		// Only code 2 (rtl, as readDirection codes it) gives right; every other code, including 0,
		// gives left, wrapped as a one-keyword list.
		PaperNameValue base = ( direction == 2 ? CssKeyword.right : CssKeyword.left );

		return new PageSetupBase ( new PaperArgs ( new CssKeyword[]
		{
			base
		} ) );
	}

	final static int readUnicodeBidi ( ShapeStyles style, final boolean useDirection )
	{
		int value = 0;

		// When useDirection is true the property is ignored; otherwise only unicode-bidi embed
		// gives 1.
		if ( useDirection || style == null )
		{
			return value;
		}

		StyleProperty unicodeBidi;

		if ( ( unicodeBidi = style.getProperty ( "unicode-bidi" ) ) == null )
		{
			return value;
		}

		if ( unicodeBidi.getValues ().isEqualTo ( CssKeyword.embed ) )
		{
			value = 1;
		}

		return value;
	}

	/**
	 * Codes outside 0–2 collapse to 0.
	 */
	final static int normalizeMode ( final int mode )
	{
		switch ( mode )
		{
			case 0:
				return 0;
			case 1:
				return 1;
			case 2:
				return 2;
			default:
				return 0;
		}
	}

	final static double getFontSizeValue ( final CssKeyword cssKeyword )
	{
		double value;

		// Absolute numbers and lengths come straight from readNumericValue; relative units are
		// scaled against a 12-point parent, so 2 in unit 7 gives 24 and 2 in unit 8 gives 12.
		if ( FloatUtil.isMinValue ( value = readNumericValue ( cssKeyword ) ) == false )
		{
			return value;
		}

		return scaleLength ( cssKeyword, null, 12 );
	}

	final static double getFontSizeOfList ( final PageSetupBase cssValueList )
	{
		// Only a single-value list is accepted; an empty or multi-value list returns the sentinel
		// so the caller can fall back.
		if ( cssValueList.getCount () != 1 )
		{
			return -Double.MAX_VALUE;
		}

		return getFontSizeValue ( cssValueList.getFirst () );
	}

	// Relative lengths (unit 7, 8, 9) scaled by the given or the style's font size.
	static double scaleLength ( final CssKeyword cssKeyword, final ShapeStyles styles, final double parentFontSize )
	{
		// The sentinel is kept for non-length values and for units other than 7, 8 and 9.
		double value = -Double.MAX_VALUE;

		switch ( cssKeyword.getValueType () )
		{
			case 4:
			{
				PageDimension length = (PageDimension) cssKeyword;

				switch ( length.getUnit () )
				{
					case 7:
					{
						value = parentFontSize * length.getDoubleValue ();
						break;
					}
					case 8:
					{
						// Unit 8 takes half the parent size: a parent of 10 and a value of 1.5
						// give 10 × 1.5 × 0.5 = 7.5.
						value = parentFontSize * length.getDoubleValue () * 0.5;
						break;
					}
					case 9:
					{
						// Unit 9 ignores parentFontSize and uses the style's own font-size, or 12
						// when styles is null or has none.
						value = getFontSize ( styles ) * length.getDoubleValue ();
						break;
					}
					default:
					{
						break;
					}
				}

				break;
			}
		}

		return value;
	}

	final static double getBorderWidth ( final PageSetupBase borderWidth )
	{
		double value;

		// Keywords thin, medium and thick map to 1.5, 3.0 and 4.5; otherwise a single numeric
		// value is used, and any value that still gives the sentinel yields 0.
		if ( borderWidth.isEqualTo ( CssKeyword.thin ) )
		{
			value = 1.5;
		}
		else if ( borderWidth.isEqualTo ( CssKeyword.medium ) )
		{
			value = 3.0;
		}
		else if ( borderWidth.isEqualTo ( CssKeyword.thick ) )
		{
			value = 4.5;
		}
		else if ( FloatUtil.isMinValue ( value = getFontSizeOfList ( borderWidth ) ) == false )
		{
			return value;
		}
		else
		{
			value = 0;
		}

		return value;
	}

	// Returns -Double.MAX_VALUE when the value is not an absolute number or length.
	private static double readNumericValue ( final CssKeyword cssKeyword )
	{
		double value = -Double.MAX_VALUE;
		PageDimension length;

		switch ( cssKeyword.getValueType () )
		{
			case 3:
			{
				// Plain numbers pass through with no unit conversion.
				value = ( (NumberValue) cssKeyword ).getNumber ();
				break;
			}
			case 4:
			{
				switch ( ( length = (PageDimension) cssKeyword ).getUnit () )
				{
					case 0:
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
					case 6:
					{
						// Units 0–6 count as absolute and are converted to unit 4, the same unit
						// writePageSetup passes to setSize.
						value = length.getValueInUnit ( 4 );
						break;
					}
					default:
					{
						break;
					}
				}

				break;
			}
			default:
			{
				break;
			}
		}

		return value;
	}

	final static double getFontSize ( final ShapeStyles styles )
	{
		double value = -Double.MAX_VALUE;
		StyleProperty fontSize;

		// Only a single-valued absolute font-size is read; a missing, multi-valued or relative
		// size (units 7–9) falls back to 12.
		if ( styles != null )
		{
			if ( ( fontSize = styles.getProperty ( "font-size" ) ) == null )
			{
			}
			else if ( fontSize.getValues ().getCount () != 1 )
			{
			}
			else
			{
				value = readNumericValue ( fontSize.getValues ().getFirst () );
			}
		}

		if ( FloatUtil.isMinValue ( value ) )
		{
			value = 12;
		}

		return value;
	}

	final static String[] splitTokens ( String text )
	{
		MatchCollection matches;
		// Example: "a  b\tc" gives the tokens "a", "b" and "c".
		String[] tokens = new String[ ( matches = tokenPattern.getMatches ( text ) ).getCount () ];
		int i;

		for ( i = 0; i < matches.getCount (); i++ )
		{
			tokens[i] = matches.getMatch ( i ).getValue ();
		}

		return tokens;
	}

	final static int getParagraphDirection ( final Paragraph paragraph )
	{
		int value = 0;

		// A paragraph with no parent section reports 0; otherwise the section's text orientation
		// is mapped.
		if ( paragraph.getParentSection () == null )
		{
		}
		else
		{
			value = mapPageSetupDirection ( paragraph.getParentSection ().getPageSetup ().getTextOrientation () );
		}

		return value;
	}

	static int mapPageSetupDirection ( final int pageSetupDirection )
	{
		int value = 0;

		// Orientations 1 and 5 give 1; 0, 2, 3, 4 and any other value give 0.
		switch ( pageSetupDirection )
		{
			case 0:
			case 2:
			case 3:
			case 4:
				value = 0;
				break;

			case 5:
				value = 1;

			case 1:
				value = 1;
				break;
		}

		return value;
	}

	static int mapLayoutMode ( final int direction )
	{
		// Codes 1 and 2 both become 1, so the rl/lr distinction is dropped; anything else becomes
		// 0.
		switch ( direction )
		{

			case 0:
				return 0;

			case 1:
			case 2:
				return 1;
		}

		return 0;
	}

	final static String toWritingModeName ( final int layoutMode )
	{
		// Inverse of parseWritingMode for codes 0–2; unknown codes fall back to horizontal-tb.
		switch ( layoutMode )
		{
			case 1:
				return "vertical-rl";

			case 2:
				return "vertical-lr";

			case 0:
				return "horizontal-tb";
		}

		return "horizontal-tb";
	}

	final static int parseWritingMode ( final String layoutName )
	{
		// A name other than the three writing modes, including the alignment and tag names in the
		// same index, gives 0.
		switch ( blockKeywords.indexOf ( layoutName ) )
		{
			case 0:
				return 0;
			case 1:
				return 1;
			case 2:
				return 2;
		}

		return 0;
	}

	final static String toTextDirectionName ( final int textLayoutMode )
	{
		switch ( textLayoutMode )
		{
			case 0:
				return "lr-tb";

			case 1:
				return "tb-rl";

			case 2:
				return "tb-lr";
		}

		return "lr-tb";
	}

	// Falls back to 12287 when the keyword is not in the table.
	final static int readLanguageId ( final PageSetupBase propValue )
	{
		// Only a single value of type 0 is looked up; multi-value lists, other types and unknown
		// names all fall through.
		if ( propValue.getCount () == 1 && propValue.getFirst ().getValueType () == 0 )
		{
			String lang = ( (PaperNameValue) propValue.getFirst () ).getValue ();
			int languageId;

			if ( KeywordTable.isMissing ( languageId = keywordValues.getKey ( lang ) ) == false )
			{
				return languageId;
			}
		}

		return 12287;
	}

	final static String getKeywordName ( final int keywordValue )
	{
		return keywordValues.getName ( keywordValue );
	}

	final static String toTextDirectionCss ( int direction )
	{
		// Codes 1, 3 and 5 write tb-rl, all others lr-tb; parseTextDirection reads tb-rl back as
		// 5, so only 5 and 0 round-trip exactly.
		switch ( direction )
		{
			case 1:
			case 3:
			case 5:
				return "tb-rl";
		}

		return "lr-tb";
	}

	final static int parseTextDirection ( String directionName )
	{
		if ( StringHelper.areEqual ( directionName, "tb-rl" ) )
		{
			return 5;
		}

		return 0;
	}

	final static void writePageBreak ( final int breakType, final CssStyle section )
	{
		// Type 1 writes a column break and no page-break-before; type 2 and any unlisted type take
		// the default of always.
		switch ( breakType )
		{
			case 0:
			{
				section.addStringProperty ( "page-break-before", "auto" );
				break;
			}
			case 1:
			{
				section.addStringProperty ( "mso-column-break-before", "always" );
				break;
			}
			case 3:
			{
				section.addStringProperty ( "page-break-before", "left" );
				break;
			}
			case 4:
			{
				section.addStringProperty ( "page-break-before", "right" );
				break;
			}
			default:
			{
				section.addStringProperty ( "page-break-before", "always" );
				break;
			}
		}

		// Written for every break type, after the type-specific property.
		section.addStringProperty ( "mso-break-type", "section-break" );
		section.addStringProperty ( "clear", "both" );
	}

	final static void writePageSetup ( final PageSetup pageSetup, final CssStyle section )
	{
		section.setSize ( pageSetup.getPageWidth (), pageSetup.getPageHeight (), 4 );
		// Margins follow CSS shorthand order: top, right, bottom, left.
		section.setMarginPoints ( pageSetup.getTopMargin (), pageSetup.getRightMargin (), pageSetup.getBottomMargin (),
								  pageSetup.getLeftMargin () );
	}

	final static int parseAlignment ( final String value )
	{
		// The value is normalized before lookup; middle gives 1, top 0, bottom 3, and anything
		// else, baseline included, gives 2.
		switch ( blockKeywords.indexOf ( MessageFormatter.normalize ( value ) ) )
		{
			case 3:
				return 1;
			case 4:
				return 0;
			case 5:
				return 3;
		}

		return 2;
	}

	final static CssKeyword toFormatOption ( final int valNum )
	{
		// Inverse of parseAlignment: 0 top, 1 middle, 3 bottom, and 2 or any other code baseline,
		// so all four codes round-trip.
		switch ( valNum )
		{

			case 0:
				return CssKeyword.top;
			case 1:
				return CssKeyword.middle;
			case 3:
				return CssKeyword.bottom;
		}

		return CssKeyword.baseline;
	}

	final static boolean isBlockElement ( final String tagName, final ShapeStyles style, final boolean isStandalone )
	{
		boolean value = false;

		// div and blockquote are always block; body only when standalone or framed by a border or
		// margin; every other name is not.
		switch ( blockKeywords.indexOf ( tagName ) )
		{
			case 6:
			{
				if ( isStandalone || hasBorderOrMargin ( style ) )
				{
					value = true;
				}

				break;
			}
			case 7:
			case 8:
			{
				value = true;
				break;
			}
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			default:
			{
				break;
			}
		}

		return value;
	}

	private static KeywordTable createKeywordMap ()
	{
		KeywordTable table = new KeywordTable ( false );

		// Ids 0–9 cover normal and headings 1–9, then 85, 87 and 88 hyperlink, strong and
		// emphasis.
		table.add ( 0, CssKeyword.normal.getValue () );
		table.add ( 1, CssKeyword.heading1.getValue () );
		table.add ( 2, CssKeyword.heading2.getValue () );
		table.add ( 3, CssKeyword.heading3.getValue () );
		table.add ( 4, CssKeyword.heading4.getValue () );
		table.add ( 5, CssKeyword.heading5.getValue () );
		table.add ( 6, CssKeyword.heading6.getValue () );
		table.add ( 7, CssKeyword.heading7.getValue () );
		table.add ( 8, CssKeyword.heading8.getValue () );
		table.add ( 9, CssKeyword.heading9.getValue () );
		table.add ( 88, CssKeyword.emphasis.getValue () );
		table.add ( 85, CssKeyword.hyperlink.getValue () );
		table.add ( 87, CssKeyword.strong.getValue () );
		return table;
	}

	private static boolean hasBorderOrMargin ( final ShapeStyles style )
	{
		InlineState border;
		// Returns true at the first sign of framing, checking a visible border on any edge, then
		// margins, then any border colour property.
		int[] edges = new int[]
		{
			3,
			2,
			0,
			1
		};
		int i;

		for ( i = 0; i < 4; i++ )
		{
			if ( ( border = InlineState.fromStyle ( style, edges[i], false ) ) != null )
			{
				// A border counts only with a non-zero line style and a positive width.
				if ( border.getLineStyle () != 0 )
				{
					if ( border.getLineWidth () > 0 )
					{
						return true;
					}
				}
			}
		}

		String[] propertyNames = new String[]
		{
			"margin-left",
			"margin-right",
			"margin-top",
			"margin-bottom"
		};

		for ( i = 0; i < 4; i++ )
		{
			String name = propertyNames[i];
			String auto;

			// style is dereferenced directly here, so it must not be null. A margin of auto counts
			// at once; a null or other string falls through to the numeric checks.
			if ( ( auto = style.getStringValue ( name ) ) == null )
			{
			}
			else if ( "auto".equals ( auto ) )
			{
				return true;
			}

			// isSetValue checks presence, not size, so a zero margin still counts.
			boolean left = isSetValue ( style.getPointValue ( name ) );
			boolean right = isSetValue ( style.getRelativeValue ( name ) );

			if ( left || right )
			{
				return true;
			}
		}

		propertyNames = new String[]
		{
			"border-left-color",
			"border-right-color",
			"border-top-color",
			"border-bottom-color"
		};

		for ( i = 0; i < 4; i++ )
		{
			// A border colour alone counts, even without a border style or width.
			if ( style.getProperty ( propertyNames[i] ) != null )
			{
				return true;
			}
		}

		return false;
	}

	private static boolean isSetValue ( double value )
	{
		// True unless the value is the minimum-value sentinel or NaN.
		if ( FloatUtil.isMinValue ( value ) == false )
		{
			if ( FloatUtil.isNaN ( value ) == false )
			{
				return true;
			}
		}

		return false;
	}
}
