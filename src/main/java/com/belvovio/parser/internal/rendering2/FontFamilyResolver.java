/*
 * Turns a font request into the list of font-family names written for HTML output. A request comes
 * in either as a Font with a name selector or as a name with bold and italic switches. Both forms
 * are reduced to a style bitmask and passed through resolveNames. Depending on options read in the
 * constructor, the requested name may be replaced by the name of the font the font manager
 * actually finds. A generic family (serif, sans-serif, monospace, cursive or fantasy) may also be
 * appended, taken first from the document's font info, then from a static table of lowercase
 * names, then from a substring pattern, with serif as the last resort.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.FallbackFont;
import com.belvovio.parser.internal.chart.render.internal.FontManager;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NodeTextIndex;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.PatternWrapper;

import java.util.HashMap;

/**
 * Holds only what the constructor reads from the document and the save options, so one instance
 * gives the same answer for the same request for its whole life.
 */
final class FontFamilyResolver
{
	/**
	 * Source of FallbackFont entries; every lookup in this class goes through findFontEntry to
	 * this manager.
	 */
	private FontManager fontCache;
	/**
	 * When true, the name written out is the found font's name, not the one the document asked
	 * for.
	 */
	private boolean resolveFontNames;
	/**
	 * Stays null unless generic family export is on; resolveNames uses that null as its only test
	 * for whether to append a family.
	 */
	private FontInfoCollection fontInfos;

	FontFamilyResolver( Document document, HtmlSaveOptions saveOptions )
	{
		// Options are read once here, so changing the save options after construction has no
		// effect on this resolver.
		if ( saveOptions.getExportGenericFontFamily() )
			this.fontInfos = document.getFontInfos();

		this.fontCache = document.getFontManager();
		this.resolveFontNames = saveOptions.getResolveFontNames();
	}

	final String[] getFontNames( Font font, int fontNames ) throws Exception
	{
		// The int is passed unchanged to Font.getFontName to pick which of the font's names to
		// use; the style comes from the Font's own bold and italic settings.
		return resolveNames( font.getFontName( fontNames ), getFontStyleFlags( font ) );
	}

	final String[] getFontNames( String fontName, boolean isBold, boolean isItalic ) throws Exception
	{
		// Lets callers without a Font object get the same result; for example, bold without italic
		// gives style 0x1 before resolution.
		return resolveNames( fontName, buildStyleFlags( isBold, isItalic ) );
	}

	/**
	 * Returns one element when generic family export is off and two when it is on: the font name
	 * first, then its generic family.
	 */
	private String[] resolveNames( String fontName, int fontStyle ) throws Exception
	{
		String resolvedFontName = fontName;

		// The lookup is skipped entirely when the option is off, so in that case the returned name
		// is exactly what the caller passed in.
		if ( this.resolveFontNames )
		{
			// Replace the requested name with the name of the font actually found
			FallbackFont fontEntry = findFontEntry( resolvedFontName, fontStyle );
			resolvedFontName = fontEntry.getFontName();
		}

		if ( this.fontInfos != null )
		{
			// Append the generic font family as a fallback
			String fontFamily = resolveGenericFamily( resolvedFontName );
			return new String[] { resolvedFontName, fontFamily };
		}
		else
		{
			return new String[] { resolvedFontName };
		}
	}

	final FallbackFont getFontEntry( Font font, int fontNames ) throws Exception
	{
		// Runs the same lookup as resolveNames but returns the entry itself, and applies neither
		// the name replacement option nor the family option.
		return findFontEntry( font.getFontName( fontNames ), getFontStyleFlags( font ) );
	}

	private FallbackFont findFontEntry( String fontName, int fontStyle ) throws Exception
	{
		// The single call into the font manager, so the name-list path and the entry path always
		// compute the style flags the same way.
		return this.fontCache.findFont( fontName, fontStyle );
	}

	private static int getFontStyleFlags( Font font )
	{
		// Runs marked as bidi or complex script take their style from the Bi properties instead of
		// the plain ones.
		boolean isComplexOrBidi = font.getBidi() || font.getComplexScript();
		boolean isBold = isComplexOrBidi ? font.getBoldBi() : font.getBold();
		boolean isItalic = isComplexOrBidi ? font.getItalicBi() : font.getItalic();
		// For example, a complex-script run with getBoldBi and getItalicBi true gives 0x3, even if
		// getBold and getItalic are false.
		return buildStyleFlags( isBold, isItalic );
	}

	// Bit 0x1 marks bold, bit 0x2 marks italic
	private static int buildStyleFlags( boolean isBold, boolean isItalic )
	{
		// The result is always in the range 0 to 3; the first branch can assign directly because
		// nothing has been set yet.
		int fontStyle = 0;
		if ( isBold )
			fontStyle = 0x1;
		if ( isItalic )
			fontStyle |= 0x2;
		return fontStyle;
	}

	/**
	 * Never returns null: family codes 1 to 5 win, then the alias table, and serif is the
	 * fallback.
	 */
	private String resolveGenericFamily( String fontName )
	{
		String fontFamily = null;

		// The document's own font info takes precedence over the built-in map
		FontInfo fontInfo = this.fontInfos.get( fontName );
		if ( fontInfo != null )
		{
			// Codes outside 1 to 5 leave fontFamily null, so the name-based lookup below is tried
			// instead.
			switch ( fontInfo.getFamily() )
			{
				case 1:
					fontFamily = "serif";
					break;
				case 2:
					fontFamily = "sans-serif";
					break;
				case 3:
					fontFamily = "monospace";
					break;
				case 4:
					fontFamily = "cursive";
					break;
				case 5:
					fontFamily = "fantasy";
					break;
			}
		}

		// For example, a font info entry with family 2 yields sans-serif and the table is never
		// consulted; a code of 0 falls through to the table lookup.
		if ( fontFamily == null )
			fontFamily = lookupFamilyAlias( fontName );

		if ( fontFamily != null )
			return fontFamily;
		// Reached when neither the font info nor the table nor the pattern knows the name.
		return "serif";
	}

	/**
	 * Two-stage lookup: an exact key match first, then a pattern search for a known name embedded
	 * in a longer one.
	 */
	private static String lookupFamilyAlias( String fontSource )
	{
		// Every ASCII key in the table is lowercase, so the input is lowercased first; without
		// this, a capitalised name would miss its exact key.
		fontSource = MessageFormatter.toLowerCase( fontSource );
		String fontFamily = NodeUtils.get( fontFamilyMap, fontSource );
		if ( fontFamily == null )
		{
			// Each alternative in the pattern is itself a table key, so a successful match
			// normally leads to a hit in the second lookup.
			NodeTextIndex match = aliasPattern.match( fontSource );
			if ( match.isSuccess() )
				fontFamily = NodeUtils.get( fontFamilyMap, match.getValue() );
		}

		// Returns null when both stages fail; the caller then falls back to serif.
		return fontFamily;
	}

	// Map: font name to family name (serif, etc.)
	private static HashMap<String, String> fontFamilyMap;
	/**
	 * Runs once when the class loads, before any lookup can run; keys must be lowercase to match
	 * the lowercased input.
	 */
	static
	{
		fontFamilyMap = new HashMap<String, String>();
		// Each entry maps one exact font name to one of the five generic family names that
		// resolveGenericFamily can return.
		NodeUtils.put( fontFamilyMap, "adobe caslon pro", "serif" );
		NodeUtils.put( fontFamilyMap, "adobe minion cyrillic", "serif" );
		NodeUtils.put( fontFamilyMap, "adobe poetica", "cursive" );
		NodeUtils.put( fontFamilyMap, "adobecorpid minionpkg", "monospace" );
		NodeUtils.put( fontFamilyMap, "akzidenz grotesk", "sans-serif" );
		NodeUtils.put( fontFamilyMap, "akzidenzgroteskbq-ligcnd", "monospace" );
		NodeUtils.put( fontFamilyMap, "akzidenzgroteskbq-reg", "monospace" );
		NodeUtils.put( fontFamilyMap, "albany", "sans-serif" );
		NodeUtils.put( fontFamilyMap, "albany amt", "sans-serif" );
		NodeUtils.put( fontFamilyMap, "albertus", "sans-serif" );
		NodeUtils.put( fontFamilyMap, "albertus medium", "sans-serif" );
		NodeUtils.put( fontFamilyMap, "algerian", "fantasy" );
		NodeUtils.put( fontFamilyMap, "alpha geometrique", "fantasy" );
		NodeUtils.put( fontFamilyMap, "arial", "sans-serif" );
		NodeUtils.put( fontFamilyMap, "attika", "sans-serif" );
		NodeUtils.put( fontFamilyMap, "avantgarde", "sans-serif" );
		NodeUtils.put( fontFamilyMap, "avenir 45", "sans-serif" );
		NodeUtils.put( fontFamilyMap, "avenir 55", "sans-serif" );
		NodeUtils.put( fontFamilyMap, "bastion", "sans-serif" );
		NodeUtils.put( fontFamilyMap, "batang", "serif" );
		NodeUtils.put( fontFamilyMap, "batangche", "monospace" );
		NodeUtils.put( fontFamilyMap, "bauhaus 93", "fantasy" );
		NodeUtils.put( fontFamilyMap, "bauhaus light", "sans-serif" );
		NodeUtils.put( fontFamilyMap, "berlin sans fb", "sans-serif" );
		NodeUtils.put( fontFamilyMap, "bernhardmod bt", "serif" );
		NodeUtils.put( fontFamilyMap, "bitstream charter", "serif" );
		NodeUtils.put( fontFamilyMap, "bitstream cyberbit", "serif" );
		NodeUtils.put( fontFamilyMap, "bitstream vera sans", "sans-serif" );
		NodeUtils.put( fontFamilyMap, "bitstream vera sans mono", "monospace" );
		NodeUtils.put( fontFamilyMap, "bitstream vera sans oblique", "sans-serif" );
		NodeUtils.put( fontFamilyMap, "bitstream vera serif", "serif" );
		NodeUtils.put( fontFamilyMap, "blackadder itc", "fantasy" );
		NodeUtils.put( fontFamilyMap, "blackoak std", "monospace" );
		NodeUtils.put( fontFamilyMap, "bmo nesbitt burns pi", "sans-serif" );
		NodeUtils.put( fontFamilyMap, "bodoni", "serif" );
		NodeUtils.put( fontFamilyMap, "book", "serif" );
		NodeUtils.put( fontFamilyMap, "broadway", "fantasy" );
		NodeUtils.put( fontFamilyMap, "calibri", "sans-serif" );
		NodeUtils.put( fontFamilyMap, "calisto mt", "serif" );
		NodeUtils.put( fontFamilyMap, "cambria", "serif" );
		NodeUtils.put( fontFamilyMap, "castellar", "serif" );
		NodeUtils.put( fontFamilyMap, "century", "serif" );
		NodeUtils.put( fontFamilyMap, "century gothic", "sans-serif" );
		NodeUtils.put( fontFamilyMap, "cg omega", "sans-serif" );
		NodeUtils.put( fontFamilyMap, "charlesworth", "fantasy" );
		NodeUtils.put( fontFamilyMap, "charter bt", "serif" );
		NodeUtils.put( fontFamilyMap, "chicago", "serif" );
		NodeUtils.put( fontFamilyMap, "comic sans ms", "cursive" );
		NodeUtils.put( fontFamilyMap, "consolas", "monospace" );
		NodeUtils.put( fontFamilyMap, "cooper black", "serif" );
		NodeUtils.put( fontFamilyMap, "copperplate gothic", "sans-serif" );
		NodeUtils.put( fontFamilyMap, "corsiva", "cursive" );
		NodeUtils.put( fontFamilyMap, "cottonwood", "fantasy" );
		NodeUtils.put( fontFamilyMap, "courier", "monospace" );
		NodeUtils.put( fontFamilyMap, "courier new", "monospace" );
		NodeUtils.put( fontFamilyMap, "critter", "fantasy" );
		NodeUtils.put( fontFamilyMap, "cumberland", "monospace" );
		NodeUtils.put( fontFamilyMap, "cumberland amt", "monospace" );
		NodeUtils.put( fontFamilyMap, "dauphin", "serif" );
		NodeUtils.put( fontFamilyMap, "dejavu sans mono", "sans-serif" );
		NodeUtils.put( fontFamilyMap, "din-light", "sans-serif" );
		NodeUtils.put( fontFamilyMap, "din-medium", "sans-serif" );
		NodeUtils.put( fontFamilyMap, "dinmittelschrift", "sans-serif" );
		NodeUtils.put( fontFamilyMap, "din-regular", "sans-serif" );
		NodeUtils.put( fontFamilyMap, "dotumche", "monospace" );
		NodeUtils.put( fontFamilyMap, "er bukinst", "serif" );
		NodeUtils.put( fontFamilyMap, "er kurier", "monospace" );
		NodeUtils.put( fontFamilyMap, "er univers", "sans-serif" );
		NodeUtils.put( fontFamilyMap, "eras demi itc", "sans-serif" );
		NodeUtils.put( fontFamilyMap, "estrangelo edessa", "cursive" );
		NodeUtils.put( fontFamilyMap, "everson mono", "monospace" );
		NodeUtils.put( fontFamilyMap, "ex ponto", "cursive" );
		NodeUtils.put( fontFamilyMap, "excelcior cyrillic upright", "serif" );
		NodeUtils.put( fontFamilyMap, "fb reactor", "fantasy" );
		NodeUtils.put( fontFamilyMap, "felix titling", "fantasy" );
		NodeUtils.put( fontFamilyMap, "footlight mt light", "serif" );
		NodeUtils.put( fontFamilyMap, "franklin gothic", "sans-serif" );
		NodeUtils.put( fontFamilyMap, "freesans", "sans-serif" );
		NodeUtils.put( fontFamilyMap, "friz quadrata", "serif" );
		NodeUtils.put( fontFamilyMap, "frutiger 55 roman", "sans-serif" );
		NodeUtils.put( fontFamilyMap, "futura", "serif" );
		NodeUtils.put( fontFamilyMap, "galliard", "serif" );
		NodeUtils.put( fontFamilyMap, "garamond", "serif" );
		NodeUtils.put( fontFamilyMap, "ge inspira", "sans-serif" );
		NodeUtils.put( fontFamilyMap, "geneva", "sans-serif" );
		NodeUtils.put( fontFamilyMap, "georgia", "serif" );
		NodeUtils.put( fontFamilyMap, "gill sans", "sans-serif" );
		NodeUtils.put( fontFamilyMap, "goudy old style", "serif" );
		NodeUtils.put( fontFamilyMap, "gulim", "sans-serif" );
		NodeUtils.put( fontFamilyMap, "gulimche", "monospace" );
		NodeUtils.put( fontFamilyMap, "haettenschweiler", "sans-serif" );
		NodeUtils.put( fontFamilyMap, "helv", "sans-serif" );
		NodeUtils.put( fontFamilyMap, "helvetica", "sans-serif" );
		NodeUtils.put( fontFamilyMap, "impact", "sans-serif" );
		NodeUtils.put( fontFamilyMap, "imprint mt shadow", "fantasy" );
		NodeUtils.put( fontFamilyMap, "ipa p\u30b4\u30b7\u30c3\u30af1", "monospace" );
		NodeUtils.put( fontFamilyMap, "iso-font", "serif" );
		NodeUtils.put( fontFamilyMap, "itc avant garde gothic", "sans-serif" );
		NodeUtils.put( fontFamilyMap, "itc stone sans", "sans-serif" );
		NodeUtils.put( fontFamilyMap, "itc stone serif", "serif" );
		NodeUtils.put( fontFamilyMap, "kix barcode", "sans-serif" );
		NodeUtils.put( fontFamilyMap, "letter gothic", "monospace" );
		NodeUtils.put( fontFamilyMap, "letter gothic mt", "monospace" );
		NodeUtils.put( fontFamilyMap, "lucida bright", "serif" );
		NodeUtils.put( fontFamilyMap, "lucida calligraphy", "cursive" );
		NodeUtils.put( fontFamilyMap, "lucida console", "monospace" );
		NodeUtils.put( fontFamilyMap, "lucida sans typewriter", "monospace" );
		NodeUtils.put( fontFamilyMap, "lucida sans unicode", "sans-serif" );
		NodeUtils.put( fontFamilyMap, "maiola-bolditalic", "monospace" );
		NodeUtils.put( fontFamilyMap, "map symbols", "serif" );
		NodeUtils.put( fontFamilyMap, "microsoft sans serif", "sans-serif" );
		NodeUtils.put( fontFamilyMap, "microsoftlogo95", "serif" );
		NodeUtils.put( fontFamilyMap, "minion web", "serif" );
		NodeUtils.put( fontFamilyMap, "modern no. 20", "serif" );
		NodeUtils.put( fontFamilyMap, "monaco", "monospace" );
		NodeUtils.put( fontFamilyMap, "monotype albion 70", "serif" );
		NodeUtils.put( fontFamilyMap, "monotype corsiva", "cursive" );
		NodeUtils.put( fontFamilyMap, "ms georgia", "serif" );
		NodeUtils.put( fontFamilyMap, "ms gothic", "monospace" );
		NodeUtils.put( fontFamilyMap, "ms mincho", "serif" );
		NodeUtils.put( fontFamilyMap, "ms pgothic", "sans-serif" );
		NodeUtils.put( fontFamilyMap, "ms shell dlg", "sans-serif" );
		NodeUtils.put( fontFamilyMap, "myriad", "sans-serif" );
		NodeUtils.put( fontFamilyMap, "new york", "serif" );
		NodeUtils.put( fontFamilyMap, "nimbus mono l", "monospace" );
		NodeUtils.put( fontFamilyMap, "nimbus sans", "sans-serif" );
		NodeUtils.put( fontFamilyMap, "old english text mt", "cursive" );
		NodeUtils.put( fontFamilyMap, "optima", "sans-serif" );
		NodeUtils.put( fontFamilyMap, "palatino", "serif" );
		NodeUtils.put( fontFamilyMap, "playbill", "fantasy" );
		NodeUtils.put( fontFamilyMap, "pmingliu", "serif" );
		NodeUtils.put( fontFamilyMap, "prestige", "monospace" );
		NodeUtils.put( fontFamilyMap, "rockwell", "serif" );
		NodeUtils.put( fontFamilyMap, "roman", "serif" );
		NodeUtils.put( fontFamilyMap, "sabon mt", "serif" );
		NodeUtils.put( fontFamilyMap, "sanvito", "cursive" );
		NodeUtils.put( fontFamilyMap, "sapdings", "monospace" );
		NodeUtils.put( fontFamilyMap, "scalasans-regular", "sans-serif" );
		NodeUtils.put( fontFamilyMap, "script", "cursive" );
		NodeUtils.put( fontFamilyMap, "signet roundhand", "cursive" );
		NodeUtils.put( fontFamilyMap, "signs", "sans-serif" );
		NodeUtils.put( fontFamilyMap, "simsun", "serif" );
		NodeUtils.put( fontFamilyMap, "snell roundhand", "cursive" );
		NodeUtils.put( fontFamilyMap, "studz", "fantasy" );
		NodeUtils.put( fontFamilyMap, "swis721 lt bt", "sans-serif" );
		NodeUtils.put( fontFamilyMap, "swiss", "sans-serif" );
		NodeUtils.put( fontFamilyMap, "sylfaen", "serif" );
		NodeUtils.put( fontFamilyMap, "symbol", "serif" );
		NodeUtils.put( fontFamilyMap, "tahoma", "sans-serif" );
		NodeUtils.put( fontFamilyMap, "thorndale", "serif" );
		NodeUtils.put( fontFamilyMap, "thorndale amt", "serif" );
		NodeUtils.put( fontFamilyMap, "times", "serif" );
		NodeUtils.put( fontFamilyMap, "times new roman", "serif" );
		NodeUtils.put( fontFamilyMap, "tktypebold", "sans-serif" );
		NodeUtils.put( fontFamilyMap, "tms rmn", "serif" );
		NodeUtils.put( fontFamilyMap, "tpg kpn pensioen", "sans-serif" );
		NodeUtils.put( fontFamilyMap, "tradegothic", "sans-serif" );
		NodeUtils.put( fontFamilyMap, "trebuchet", "sans-serif" );
		NodeUtils.put( fontFamilyMap, "tw cen mt", "sans-serif" );
		NodeUtils.put( fontFamilyMap, "tw cen mt condensed", "sans-serif" );
		NodeUtils.put( fontFamilyMap, "typiko new era", "sans-serif" );
		NodeUtils.put( fontFamilyMap, "univers", "sans-serif" );
		// Keys may contain spaces, digits and punctuation; the exact lookup compares the whole
		// lowercased name, so these characters must match too.
		NodeUtils.put( fontFamilyMap, "univers (w1)", "sans-serif" );
		NodeUtils.put( fontFamilyMap, "univers ce", "sans-serif" );
		NodeUtils.put( fontFamilyMap, "universalmath1 bt", "serif" );
		NodeUtils.put( fontFamilyMap, "utopia", "serif" );
		NodeUtils.put( fontFamilyMap, "verdana", "sans-serif" );
		NodeUtils.put( fontFamilyMap, "wachovia celeste", "serif" );
		NodeUtils.put( fontFamilyMap, "water on the oil", "sans-serif" );
		NodeUtils.put( fontFamilyMap, "webdings", "serif" );
		NodeUtils.put( fontFamilyMap, "wingdings", "serif" );
		NodeUtils.put( fontFamilyMap, "zapf-chancery", "cursive" );
		NodeUtils.put( fontFamilyMap, "zapfdingbats", "fantasy" );
		NodeUtils.put( fontFamilyMap, "zapfhumnst bt", "sans-serif" );
		NodeUtils.put( fontFamilyMap, "\u30d2\u30e9\u30ae\u30ce\u89d2\u30b4 pro w3", "serif" );
		NodeUtils.put( fontFamilyMap, "\u30d2\u30e9\u30ae\u30ce\u89d2\u30b4 pro w6", "serif" );
		NodeUtils.put( fontFamilyMap, "\u65b0\u7d30\u660e\u9ad4", "serif" );
	}

	// Matches a known font name contained in a longer font name
	private static PatternWrapper aliasPattern = new PatternWrapper(
		"arial|book|cambria|century gothic|copperplate gothic|courier|franklin gothic|" +
		"garamond|gill sans|helv" +
		"|microsoft sans serif|myriad|nimbus sans|palatino|" +
		"script|tahoma|times|trebuchet|verdana|wingdings", 0 );
}
