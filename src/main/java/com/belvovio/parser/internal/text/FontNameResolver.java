/*
 * Maps a raw font name to a font family. resolveFont first strips any subset prefix ending in '+'.
 * It then walks the keys of the static fontMap and returns the mapped family for the first key
 * that the name starts or ends with; when nothing matches it returns defaultFont. The table is
 * filled once in the static initializer, and because it is public and mutable, entries added later
 * also take part in lookups.
 */
package com.belvovio.parser.internal.text;

import com.belvovio.parser.internal.c.a.p.internal.iterators.MapKeyIterator;
import com.belvovio.parser.internal.c.a.p.internal.lang.Context;
import com.belvovio.parser.internal.c.a.p.internal.lang.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.lang.ObjectBase;
import com.belvovio.parser.internal.c.a.p.internal.lang.StringExtensions;
import com.belvovio.parser.internal.c.a.p.internal.maps.StringKeyMap;

public class FontNameResolver extends ObjectBase {
	/**
	 * Fallback returned by resolveFont when no key matches or fontMap is empty.
	 */
	public static String defaultFont = "Times New Roman";

	public FontNameResolver(Context context) {
	}

	public FontNameResolver() {
		construct(this);
	}

	protected static void construct(FontNameResolver fontNameResolver) {
	}

	public static String resolveFont(String fontName) {
		String withoutSubsetPrefix = FontNameResolver.stripSubsetPrefix(fontName);

		// Matching is case-sensitive and the first key in iteration order wins, so the order in
		// which MapKeyIterator yields keys matters when keys overlap. For example, SegoeUISymbol
		// starts with SegoeUI but ends with Symbol.
		MapKeyIterator keys = new MapKeyIterator<>(FontNameResolver.fontMap);
		while (Convert2.toBool((Boolean) Convert2.callMethod(keys, "hasNext", null))) {
			String key = Convert2.asString(Convert2.callMethod(keys, "next", null));
			// Any name containing Narrow resolves to Arial Narrow before a key is compared. This
			// check sits inside the loop, so it is reached only when fontMap has at least one key.
			if (StringExtensions.indexOf(withoutSubsetPrefix, "Narrow", null) != -1) {
				return "Arial Narrow";
			} else if ((withoutSubsetPrefix.startsWith(Convert2.asString(key))) || (withoutSubsetPrefix.endsWith(key))) {
				return Convert2.asString(FontNameResolver.fontMap.get_Item(key));
			}

		}

		return FontNameResolver.defaultFont;
	}

	/**
	 * Keys are compared against stripped font names, and values are the family names returned.
	 * Several keys share one value, such as Helvetica and Arial, or Times, TimesNewRoman and
	 * Roman.
	 */
	public static StringKeyMap<String> fontMap = new StringKeyMap<String>();

	static {
		FontNameResolver.fontMap.set_Item("Arial", "Arial");
		FontNameResolver.fontMap.set_Item("Helvetica", "Arial");
		FontNameResolver.fontMap.set_Item("TimesNewRoman", "Times New Roman");
		FontNameResolver.fontMap.set_Item("Times", "Times New Roman");
		FontNameResolver.fontMap.set_Item("Tahoma", "Tahoma");
		FontNameResolver.fontMap.set_Item("CourierNew", "Courier New");
		FontNameResolver.fontMap.set_Item("Courier", "Courier");
		FontNameResolver.fontMap.set_Item("Calibri", "Calibri");
		FontNameResolver.fontMap.set_Item("SansSerif", "MS Sans Serif");
		FontNameResolver.fontMap.set_Item("Georgia", "Georgia");
		FontNameResolver.fontMap.set_Item("Consolas", "Consolas");
		FontNameResolver.fontMap.set_Item("LucidaConsole", "Lucida Console");
		FontNameResolver.fontMap.set_Item("SymbolFonts", "Symbol Fonts");
		FontNameResolver.fontMap.set_Item("CambriaMath", "Cambria Math");
		FontNameResolver.fontMap.set_Item("Marlett", "Marlett");
		FontNameResolver.fontMap.set_Item("SegoeUISymbol", "Segoe UI Symbol");
		FontNameResolver.fontMap.set_Item("SegoeUI", "Segoe UI");
		FontNameResolver.fontMap.set_Item("Symbol", "Symbol");
		FontNameResolver.fontMap.set_Item("Cambria", "Cambria");
		FontNameResolver.fontMap.set_Item("Candara", "Candara");
		FontNameResolver.fontMap.set_Item("ComicSansMS", "Comic Sans MS");
		FontNameResolver.fontMap.set_Item("Constantia", "Constantia");
		FontNameResolver.fontMap.set_Item("Corbel", "Corbel");
		FontNameResolver.fontMap.set_Item("EstrangeloEdessa", "Estrangelo Edessa");
		FontNameResolver.fontMap.set_Item("FranklinGothicMedium", "Franklin Gothic Medium");
		FontNameResolver.fontMap.set_Item("Gautami", "Gautami");
		FontNameResolver.fontMap.set_Item("Gabriola", "Gabriola");
		FontNameResolver.fontMap.set_Item("Impact", "Impact");
		FontNameResolver.fontMap.set_Item("Latha", "Latha");
		FontNameResolver.fontMap.set_Item("LucidaSansUnicode", "Lucida Sans Unicode");
		FontNameResolver.fontMap.set_Item("Modern", "Modern");
		FontNameResolver.fontMap.set_Item("MSSerif", "MS Serif");
		FontNameResolver.fontMap.set_Item("MVBoli", "MV Boli");
		FontNameResolver.fontMap.set_Item("PalatinoLinotype", "Palatino Linotype");
		FontNameResolver.fontMap.set_Item("Roman", "Times New Roman");
		FontNameResolver.fontMap.set_Item("Script", "Script");
		FontNameResolver.fontMap.set_Item("SmallFonts", "Small Fonts");
		FontNameResolver.fontMap.set_Item("Sylfaen", "Sylfaen");
		FontNameResolver.fontMap.set_Item("TrebuchetMS", "Trebuchet MS");
		FontNameResolver.fontMap.set_Item("Tunga", "Tunga");
		FontNameResolver.fontMap.set_Item("Verdana", "Verdana");
		FontNameResolver.fontMap.set_Item("Webdings", "Webdings");
		FontNameResolver.fontMap.set_Item("MyanmarText", "Myanmar Text");
		FontNameResolver.fontMap.set_Item("Wingdings", "Wingdings");
		FontNameResolver.fontMap.set_Item("Meiryo", "Meiryo");
		FontNameResolver.fontMap.set_Item("Gothic", "MS Gothic");
	}

	/**
	 * The count passed, length minus one, is never smaller than the number of characters left
	 * after the '+', so the whole tail is requested. A name with no '+' is returned as given.
	 */
	public static String stripSubsetPrefix(String fontName) {
		// Strip subset prefix (separated by +) if exists
		if (StringExtensions.indexOf(fontName, "+", null) > -1)
			fontName = StringExtensions.substring(fontName,
					StringExtensions.indexOf(fontName, "+", null) + 1, fontName.length() - 1);
		return fontName;
	}

}
