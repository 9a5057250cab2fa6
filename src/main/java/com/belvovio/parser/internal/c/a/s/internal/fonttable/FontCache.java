/*
 * Indexes font files from CffDataValue sources by path and builds FontFamily objects on demand,
 * caching them in familyCache by requested name. indexFont adds another source and drops cached
 * families whose names match the new files. findFont resolves a face through getFamily and, when
 * nothing is found, retries under a substitute name. Loads into familyCache are serialized on
 * cacheLock.
 */
package com.belvovio.parser.internal.c.a.s.internal.fonttable;

import com.belvovio.parser.internal.drawing5.Collections.DictionaryEntry;
import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.IDictionary;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.casting.StringSwitch;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Font2;
import com.belvovio.parser.internal.text.util.CollectionFactory;
import com.belvovio.parser.internal.text.util.FontNameMatcher;
import com.belvovio.parser.internal.text.util.TextUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringComparers;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.HashSet;
import java.util.Iterator;

/**
 * Cache of font families indexed from font sources.
 * Provides lazy family loading and fallback font resolution by name.
 */
public class FontCache
{
	private final Object cacheLock = new Object();
	private final Dictionary<String, FontFileInfo> fontsByName;
	private final IDictionary familyCache = CollectionFactory.createDictionary();

	public FontCache(CffDataValue[] sources)
	{
		fontsByName = buildNameIndex(sources);
	}

	private static Dictionary<String, FontFileInfo> buildNameIndex(CffDataValue[] sources)
	{
		Dictionary<String, FontFileInfo> d;
		Dictionary<String, FontFileInfo> tempVar = new Dictionary<String, FontFileInfo>(StringComparers.ordinal());
		d = tempVar;
		NameRecordReader nameRecordReader = new NameRecordReader();
		for (CffDataValue source : sources)
		{
			// A RuntimeException skips only the current source, and the loop goes on with the next
			// one.
			try
			{
				FontFileInfo[] fontFiles = nameRecordReader.read(source);
				if (fontFiles != null)
				{
					for (FontFileInfo file : fontFiles)
					{
						FontFileInfo[] tempVar3 = new FontFileInfo[1];
						d.tryGetValue(file.getPath(), tempVar3);
						FontFileInfo oldFile = tempVar3[0];
						// The first file for a path is kept unless a later one reports isCached,
						// which then replaces it.
						if (oldFile == null || file.isCached())
						{
							d.set_Item(file.getPath(), file);
						}
					}
				}
			}
			catch (RuntimeException ignored)
			{
			}
		}
		return d;
	}

	void indexFont(CffDataValue source)
	{
		HashSet<String> names = new HashSet<String>();
		HashSet<String> keys = new HashSet<String>();
		NameRecordReader r = new NameRecordReader();
		try
		{
			FontFileInfo[] files = r.read(source);

			if (files != null)
			{
				for (FontFileInfo file : files)
				{
					FontFileInfo[] tempVar2 = new FontFileInfo[1];
					fontsByName.tryGetValue(file.getPath(), tempVar2);
					FontFileInfo oldFile = tempVar2[0];
					// Same path rule as buildNameIndex; only the names of files actually stored
					// are collected.
					if (oldFile == null || file.isCached())
					{
						fontsByName.set_Item(file.getPath(), file);
						names.add(file.getName());
					}
				}
			}
			// A cache key that matches a new name collects that name; otherwise each family name
			// of the cached family's first face that matches the key is collected. Collected
			// strings are then removed as cache keys.
			Iterator tempEnum1 = familyCache.iterator();
			while (tempEnum1.hasNext())
			{
				DictionaryEntry kvp = (DictionaryEntry)tempEnum1.next();
				for (String name : names)
				{
					String familyName = (String)kvp.getKey();
					if (StringHelper.matchesName(familyName, name))
					{
						keys.add(name);
						continue;
					}

					FontFamily family = (FontFamily)kvp.getValue();
					if (family.getFaceCount() == 0)
					{
						continue;
					}

					// getFace(0, false) only finds a face stored under key 0, since no other key
					// passes its subset test, so families without that face are skipped.
					ParseSettings font = family.getFace(0, false);
					if (font == null)
					{
						continue;
					}

					for (String face : font.getFamilyNames())
					{
						if (StringHelper.matchesName(familyName, face))
						{
							keys.add(face);
						}
					}
				}
			}

			// Removal waits until iteration ends, so the cache does not change while its iterator
			// is open. The next getFamily call reloads each removed key.
			for (String key : keys)
			{
				familyCache.removeItem(key);
			}
		}
		catch (RuntimeException innerException)
		{
		}
	}

	public final ParseSettings findFont(String requestedFamily, int requestedStyle)
	{
		ParseSettings p = findFace(requestedFamily, requestedStyle);
		if (p == null)
		{
			String fallbackName = null;
			// The case number is the position in FALLBACK_FAMILIES, e.g. a missing "Helvetica" is
			// retried as "Arial". Any other name is opened as a font file to read its family name.
			switch (FALLBACK_FAMILIES.indexOf(requestedFamily))
			{
				case 0:
					fallbackName = "Arial";
					break;
				case 1:
					fallbackName = "Khmer UI";
					break;
				case 2:
					fallbackName = "Lao UI";
					break;
				case 3:
					fallbackName = "Meiryo UI";
					break;
				case 4:
					fallbackName = "Segoe UI";
					break;

				default:
					String[] tempVar = new String[1];
					tryGetFamilyName(requestedFamily, tempVar);
					fallbackName = tempVar[0];
					break;
			}

			// tryGetFamilyName leaves null when the file cannot be read, so no retry happens in
			// that case.
			if (TextUtils.isNotEmpty(fallbackName))
			{
				p = findFace(fallbackName, requestedStyle);
			}
		}
		return p;
	}

	private static boolean tryGetFamilyName(String fileName, String[] familyName)
	{
		try
		{
			familyName[0] = new Font2(fileName).getFamilyName();
			return true;
		}
		catch (RuntimeException ignored)
		{
		}
		familyName[0] = null;
		return false;
	}

	private ParseSettings findFace(String family, int style)
	{
		FontFamily f = getFamily(family);
		return f == null ? null : f.getFace(style, false);
	}

	public FontFamily getFamily(String family)
	{
		// The unlocked read is checked again under cacheLock, so two threads do not load the same
		// family.
		FontFamily f = (FontFamily)familyCache.get_Item(family);
		if (f == null)
		{
			Object tempLock = cacheLock;
			synchronized (tempLock)
			{
				f = (FontFamily)familyCache.get_Item(family);
				if (f == null)
				{
					try
					{
						f = loadFamily(family);
						// Families with no faces are cached too. On a RuntimeException nothing is
						// cached and null is returned, so a later call tries again.
						familyCache.set_Item(family, f);
					}
					catch (RuntimeException ex)
					{
						return null;
					}
				}
			}
		}
		return f;
	}

	private FontFamily loadFamily(String family)
	{
		FontFamily v = new FontFamily(family);
		Iterator tempEnum = fontsByName.getValues().iterator();
		try
		{
			while (tempEnum.hasNext())
			{
				FontFileInfo file = (FontFileInfo)tempEnum.next();
				// A name match on the index entry filters files before parsing, and matchesFamily
				// confirms each parsed face. A later face with the same key replaces an earlier
				// one.
				if (!FontNameMatcher.matches(family, file.getName()))
				{
					continue;
				}

				ParseSettings p = new NameRecordReader().readFont(file.getFileInfo(), file.getPath());
				if (p.matchesFamily(family))
				{
					v.addFace(p);
				}
			}
		}
		finally
		{
			if (ObjectCasts.isDisposable(tempEnum, IDisposable.class))
			{
				((IDisposable)tempEnum).dispose();
			}
		}
		return v;
	}

	private static final StringSwitch FALLBACK_FAMILIES = new StringSwitch("Helvetica", "Khmer", "Lao", "Meiryo", "Segoe");

	/**
	 * Returns the live index, so changes made through it affect later lookups.
	 */
	public Dictionary<String, FontFileInfo> getFontsByName()
	{
		return fontsByName;
	}
}
