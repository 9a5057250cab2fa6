/*
 * Supplies font caches: getFontCache returns the factory's shared default, while createFontCache
 * builds a separate key map that uses the default comparer.
 */
package com.belvovio.parser.internal.fonts;

import com.belvovio.parser.internal.common.app.base.internal.cache.FontCache;
import com.belvovio.parser.internal.collections.KeyMap;
import com.belvovio.parser.internal.common.app.base.internal.core.Comparers;
import com.belvovio.parser.internal.common.app.base.internal.factories.FontCacheFactory;

public class FontSubsystems
{
	public static FontCache getFontCache()
	{
		return FontCacheFactory.getDefault();
	}

	public static FontCache createFontCache()
	{
		return new KeyMap(Comparers.getDefault());
	}
}
