package com.belvovio.parser.internal.c.a.s.internal.font;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.KeyNotFoundException;
import com.belvovio.parser.internal.c.a.s.internal.conversion.CaseInsensitiveComparer;
import com.belvovio.parser.internal.c.a.s.internal.conversion.DictionaryFactory;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.comparison.ListHelper;
import com.belvovio.parser.internal.c.a.s.internal.comparison.NameDictionary;
import com.belvovio.parser.internal.c.a.s.internal.comparison.NameIndex;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Font2;
import com.belvovio.parser.internal.c.a.s.internal.globalization.HashProvider;
import com.belvovio.parser.internal.c.a.s.internal.globalization.InvariantCulture;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.ms.System.EqualityComparerBase;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

/// <summary>
/// The font substitutor.
/// </summary>

public class FontSubstitutor
{
	/// <summary>
	/// The lock.
	/// </summary>
	private final Object lock = new Object();

	/// <summary>
	/// The font entries by family name and by path.
	/// </summary>
	private final NameDictionary<List<FontEntry2>> fontEntriesByName;

	/// <summary>
	/// The substitution cache.
	/// </summary>
	private final Dictionary<String, FontIndex> substitutionCache = DictionaryFactory.createDictionary();

	/// <summary>
	/// The weight keywords.
	/// </summary>
	private static final List<String> weightKeywords = new List<String>();

	/// <summary>
	/// The known families.
	/// </summary>
	private final static NameTable knownFamilies = new NameTable(
			"Helvetica Neue",
			"Helvetica",
			"Khmer",
			"Lao",
			"Meiryo",
			"Segoe",
			"Humnst777CnBT,Bold");

	// Static constructor
	static
	{
		// Weight words are stored in lower case because the stripper lowercases each word with the
		// invariant culture before looking it up.
		weightKeywords.addItem("light");
		weightKeywords.addItem("extralight");
		weightKeywords.addItem("bold");
	}

	/// <summary>
	/// Initializes a new instance of the <see cref="T:FontSubstitutor" /> class.
	/// </summary>
	/// <param name="fontOwners">The font owners.</param>
	public FontSubstitutor(FontOwner[] fontOwners)
	{
		// One dictionary holds both family names and file paths as keys, compared
		// case-insensitively, so a lookup by either finds the same entries.
		this.fontEntriesByName = new NameDictionary<List<FontEntry2>>(new NameComparer(InvariantCulture.getInstance(), true));

		Iterator iterator = buildFamilyIndex(fontOwners).iterator();
		try
		{
			while (iterator.hasNext())
			{
				FontEntry2 fontEntry = (FontEntry2) iterator.next();
				// Register the entry under its name
				try
				{
					boolean missing;
					Object[] holder = {null};
					// When the key is missing the holder stays null, so exactly one of the two
					// branches below runs and an entry is never added twice.
					missing = !fontEntriesByName.tryGetValue(fontEntry.getName(), holder);
					List<FontEntry2> existing = (List<FontEntry2>) holder[0];
					if (missing)
					{
						List<FontEntry2> created = new List<FontEntry2>();
						created.addItem(fontEntry);
						fontEntriesByName.addItem(fontEntry.getName(), created);
					}
					if (existing != null)
					{
						existing.addItem(fontEntry);
					}
				}
				catch (KeyNotFoundException ex)
				{
				}
				// Register the entry under its path
				try
				{
					boolean missing;
					Object[] holder = {null};
					// Registering under the path as well lets a caller pass a file path as the
					// family name; createFamilyCache relies on this to tell path hits from name
					// hits.
					missing = !fontEntriesByName.tryGetValue(fontEntry.getPath(), holder);
					List<FontEntry2> existing = (List<FontEntry2>) holder[0];
					if (missing)
					{
						List<FontEntry2> created = new List<FontEntry2>();
						created.addItem(fontEntry);
						fontEntriesByName.addItem(fontEntry.getPath(), created);
					}
					if (existing != null)
					{
						existing.addItem(fontEntry);
					}
				}
				catch (KeyNotFoundException ex)
				{
				}
			}
		}
		finally
		{
			if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
			((IDisposable) iterator).dispose();
		}
	}

	/// <summary>
	/// Builds the family index.
	/// </summary>
	/// <param name="fontOwners">The font owners.</param>
	/// <returns>The index of the loaded font entries.</returns>
	private static NameIndex buildFamilyIndex(FontOwner[] fontOwners)
	{
		NameIndex fontLoaders = new NameIndex(EqualityComparerBase.getDefault());
		DocumentLoader loader = new DocumentLoader();

		for (FontOwner source : fontOwners)
		{
			try
			{
				// A source that returns null or throws is skipped, so one unreadable font owner
				// never stops the others from loading.
				FontEntry2[] descriptors = loader.load(source);
				if (descriptors == null)
				{
					continue;
				}

				for (FontEntry2 descriptor : descriptors)
				{
					fontLoaders.add(descriptor);
				}
			}
			catch (RuntimeException ex)
			{
			}
		}

		return fontLoaders;
	}

	/// <summary>
	/// Finds the font.
	/// </summary>
	/// <param name="name">The name.</param>
	/// <param name="style">The style.</param>
	/// <param name="default">passed on to the first lookup as the strict flag.</param>
	/// <returns>The font.</returns>
	public final OpenTypeFont findFont(String name, int style, boolean _default)
	{
		OpenTypeFont font = getFont(name, style, _default);
		if (font == null)
		{
			String substitute = null;
			// Names in the known-families table map to fixed substitutes by position; order here
			// must match the table, e.g. index 0 and 1 both become Arial.
			switch (knownFamilies.indexOf(name))
			{
			case 0:
			case 1:
				substitute = "Arial";
				break;

			case 2:
				substitute = "Khmer UI";
				break;

			case 3:
				substitute = "Lao UI";
				break;

			case 4:
				substitute = "Meiryo UI";
				break;

			case 5:
				substitute = "Segoe UI";
				break;

			case 6:
				substitute = "Calibri";
				break;

			// Normal
			default:
				// Only names outside the table go through family resolution; a failed resolve
				// leaves the substitute null and no second lookup happens.
				String[] substituteWrap = new String[] { substitute };
				tryResolveFamily(name, substituteWrap);
				substitute = substituteWrap[0];
				break;
			}

			if (ListHelper.isNotEmpty(substitute))
			{
				// The substitute lookup is always strict, so a style 3 request never falls back to
				// weak matches on the second try.
				font = getFont(substitute, style, true);
			}
		}

		return font;
	}

	/// <summary>
	/// Tries to get the font family name. May return a different family than the passed.
	/// </summary>
	/// <param name="name">The font name.</param>
	/// <param name="family">The resulting family.</param>
	/// <returns>‘true’ if successfull;‘false’ otherwise.</returns>
	private static boolean tryResolveFamily(String name, String[] family)
	{
		try
		{
			Font2 font;
			try
			{
				font = new Font2(name);
			}
			catch (ArgumentException ex)
			{
				// try removing weights
				String[] tempVar = new String[1];
				// Stripping is only attempted after the first name fails to parse; for example
				// "Arial Bold" becomes "Arial" and is retried once.
				boolean success = stripWeightKeywords(name, tempVar);
				name = tempVar[0];
				if (success)
				{
					font = new Font2(name);
				}
				// Others: rethrow exception
				else
				{
					// Rethrowing here lands in the outer catch, which clears the family and
					// reports failure instead of propagating.
					throw ex;
				}
			}

			family[0] = font.getFamilyName();
			return true;
		}
		catch (RuntimeException ex)
		{
			family[0] = null;
			return false;
		}
	}

	/// <summary>
	/// Gets the font optionally.
	/// </summary>
	/// <param name="style">The _style.</param>
	/// <returns>The font or a default one defined by the driver.</returns>
	public final OpenTypeFont findDefaultFont(int style)
	{
		// Find a default Times New Roman
		OpenTypeFont font = getFont("Times New Roman", style, false);
		if (font == null)
		{
			// Falls back to the platform default family only when Times New Roman is not available
			// for the style.
			font = getFont(getDefaultFamily(), style, false);
		}
		return font;
	}

	/// <summary>
	/// Gets any available font.
	/// </summary>
	/// <returns>The font or <c>null</c> if no fonts found.</returns>
	public final OpenTypeFont findAnyFont()
	{
		Iterator valuesIterator = fontEntriesByName.getValues().iterator();
		try
		{
			while (valuesIterator.hasNext())
			{
				Iterator entriesIterator = ((List) valuesIterator.next()).iterator();
				try
				{
					while (entriesIterator.hasNext())
					{
						FontEntry2 fontEntry = (FontEntry2) entriesIterator.next();
						// Returns the first entry that yields a font for style 0; the order
						// follows dictionary iteration, so which font wins is not fixed.
						OpenTypeFont font = getFont(fontEntry.getName(), 0, false);
						if (font != null)
						{
							return font;
						}
					}
				}
				finally
				{
					if (ObjectCasts.isInstanceOf(entriesIterator, IDisposable.class))
					((IDisposable) entriesIterator).dispose();
				}
			}
		}
		finally
		{
			if (ObjectCasts.isInstanceOf(valuesIterator, IDisposable.class))
			((IDisposable) valuesIterator).dispose();
		}

		return null;
	}

	/// <summary>
	/// Gets the font specified by the family name.
	/// </summary>
	/// <param name="familyName">Name of the family.</param>
	/// <param name="style">The _style.</param>
	/// <param name="strict">if set to <c>true</c> weak matches are not included for style 3.</param>
	/// <returns>
	/// The font, or <c>null</c> if the family cache could not be built.
	/// </returns>
	public final OpenTypeFont getFont(String familyName, int style, boolean strict)
	{
		FontIndex familyCache = null;
		boolean includeWeak;

		synchronized (lock)
		{
			FontIndex[] cacheHolder = { familyCache };
			// A cache miss builds the family index under the lock, so concurrent callers never
			// build the same family twice.
			boolean getFamilyCache = !substitutionCache.tryGetValue(familyName, cacheHolder);
			familyCache = cacheHolder[0];
			if (getFamilyCache)
			{
				try
				{
					familyCache = createFamilyCache(familyName);

					substitutionCache.set_Item(familyName, familyCache);
				}
				catch (RuntimeException ex)
				{
					// A failure is not cached, so the next call for the same name retries the
					// build.
					return null;
				}
			}

			// Weak matches are only allowed for style 3 and only when the caller is not strict.
			includeWeak = (style == 3 && !strict);
		}

		// The search runs outside the lock, on an index that is not modified after being cached.
		return familyCache.find(style, includeWeak);
	}

	/// <summary>
	/// Gets the font file names.
	/// </summary>
	/// <returns>The font file names.</returns>
	public final FontEntry[] getFontDescriptors()
	{
		List<FontEntry> fontFiles = new List<FontEntry>(fontEntriesByName.size());
		java.util.Set<FontEntry2> seenEntries = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<FontEntry2, Boolean>());
		Iterator valuesIterator = fontEntriesByName.getValues().iterator();
		try
		{
			while (valuesIterator.hasNext())
			{
				Iterator entriesIterator = ((List) valuesIterator.next()).iterator();
				try
				{
					while (entriesIterator.hasNext())
					{
						FontEntry2 entry = (FontEntry2) entriesIterator.next();
						if (seenEntries.add(entry))
						{
							fontFiles.addItem(new FontEntry(entry.getName(), ((entry.getSource() != null) ? entry.getSource().path : null)));
						}
					}
				}
				finally
				{
					if (ObjectCasts.isInstanceOf(entriesIterator, IDisposable.class))
					((IDisposable) entriesIterator).dispose();
				}
			}
		}
		finally
		{
			if (ObjectCasts.isInstanceOf(valuesIterator, IDisposable.class))
			((IDisposable) valuesIterator).dispose();
		}

		return (FontEntry[])fontFiles.toArray(new FontEntry[0]);
	}

	/// <summary>
	/// Clears the cache.
	/// </summary>
	public final void clearCache()
	{
		synchronized (lock)
		{
			substitutionCache.clear();
		}
	}

	/// <summary>
	/// Creates the family cache.
	/// </summary>
	/// <param name="familyName">Name of the family.</param>
	/// <returns>The font cache.</returns>
	private FontIndex createFamilyCache(String familyName)
	{
		FontIndex strongMatches = new FontIndex(familyName);
		FontIndex weakMatches = new FontIndex(familyName);

		List[] familiesHolder = { null };
		boolean tryGetValue = fontEntriesByName.tryGetValue(familyName, familiesHolder);
		List<FontEntry2> families = (List<FontEntry2>)familiesHolder[0];
		if (tryGetValue)
		{
			Dictionary<FontOwner, Integer> loadedSources = new Dictionary<FontOwner, Integer>();
			List<FontEntry2> nonSourceFiles = new List<FontEntry2>();
			List<FontEntry2> sourceFiles = new List<FontEntry2>();

			Iterator familiesIterator = families.iterator();
			try
			{
				while (familiesIterator.hasNext())
				{
					FontEntry2 entry = (FontEntry2) familiesIterator.next();
					// An entry whose path equals the requested name was reached by path, and is
					// treated as a source file rather than a family-name match.
					if (CaseInsensitiveComparer.equalsIgnoreCase(familyName, entry.getPath()))
					{
						sourceFiles.addItem(entry);
					}
					else
					{
						nonSourceFiles.addItem(entry);
					}
				}
			}
			finally
			{
				if (ObjectCasts.isInstanceOf(familiesIterator, IDisposable.class))
				((IDisposable) familiesIterator).dispose();
			}

			// First check non-source files
			List<FontEntry2> traversalOrder = new List<FontEntry2>(nonSourceFiles);
			// Name matches come before path matches, so a file already loaded by name is not
			// loaded again for its path.
			traversalOrder.addRange(sourceFiles);

			// Build the index
			Iterator orderIterator = traversalOrder.iterator();
			try
			{
				while (orderIterator.hasNext())
				{
					FontEntry2 entry = (FontEntry2) orderIterator.next();
					boolean sourceLoaded = loadedSources.containsKey(entry.getOwner());
					// Once an owner has been loaded, its further entries are skipped unless they
					// carry the flag.
					if (sourceLoaded && !entry.isFlag())
					{
						continue;
					}

					DocumentLoader docloader = new DocumentLoader();
					OpenTypeFont font = docloader.loadFont(entry.getOwner(), entry.getPath());
					if (font.matchesFamilyName(familyName, false))
					{
						strongMatches.add(font);
					}
					if (font.matchesFamilyName(familyName, true))
					{
						weakMatches.add(font);
					}

					if (!sourceLoaded)
					{
						loadedSources.addItem(entry.getOwner(), 0);
					}
				}
			}
			finally
			{
				if (ObjectCasts.isInstanceOf(orderIterator, IDisposable.class))
				((IDisposable) orderIterator).dispose();
			}
		}

		// Weak matches are returned only when no strong match was found, so an exact family always
		// wins.
		return strongMatches.getCount() != 0 ? strongMatches : weakMatches;
	}

	/// <summary>
	/// Removes weight keywords from a family name.
	/// </summary>
	/// <param name="name">The name.</param>
	/// <param name="newName">The new name.</param>
	/// <returns><c>true</c> if removed any keywords;<c>false</c> otherwise.</returns>
	private static boolean stripWeightKeywords(String name, String[] newName)
	{
		boolean isStripped = false;
		newName[0] = null;

		// Remove all weight keywords
		int length = name.length();
		TextBuilder2 newFaceNameBuilder = new TextBuilder2(length);
		String[] splittedName = StringHelper.split(name, ' ');
		for (int i = 0; i < splittedName.length; i++)
		{
			String word = splittedName[i];
			String lowerWord = StringHelper.toLowerInvariant(word);
			if (weightKeywords.containsItem(lowerWord))
			{
				isStripped = true;
			}
			else
			{
				// Each kept word is followed by a space, and the trailing one is trimmed below;
				// "Foo Light Italic" gives "Foo Italic".
				newFaceNameBuilder.append(word).append(' ');
			}
		}

		newName[0] = newFaceNameBuilder.toString();
		newName[0] = StringHelper.trim(newName[0], new char[0]);

		return isStripped;
	}

	/// <summary>
	/// Gets the default family.
	/// </summary>
	/// <returns>The default family.</returns>
	public static String getDefaultFamily()
	{
		return Font2.getDefault().getFamilyName();
	}

	/// <summary>
	/// The font name comparer.
	/// </summary>
	final class NameComparer extends EqualityComparerBase
	{
		/// <summary>
		/// The hash provider.
		/// </summary>
		private HashProvider hashProvider;

		/// <summary>
		/// The case sensitivity.
		/// </summary>
		private boolean caseInsensitive;

		/**
		 Initializes a new instance of the <see cref="T:NameComparer" /> class.

		 @param culture         The culture.
		 @param caseInsensitive The case insensitivity.
		*/
		public NameComparer(InvariantCulture culture, boolean caseInsensitive)
		{
			this.hashProvider = culture.getHashProvider();
			this.caseInsensitive = caseInsensitive;
		}

		/**
		 Compares the specified x.

		 @param x The x.
		 @param y The y.

		 @return a positive value if x > y, a negative value if x &lt; y, 0 if x == y.
		*/
		@Override
		public int compare(String x, String y)
		{
			// A new collator is created on every call; secondary strength ignores case, tertiary
			// strength does not.
			java.text.Collator compare = java.text.Collator.getInstance();
			compare.setDecomposition(java.text.Collator.CANONICAL_DECOMPOSITION);
			if (caseInsensitive)
				compare.setStrength(java.text.Collator.SECONDARY);
			else
				compare.setStrength(java.text.Collator.TERTIARY);
			return compare.compare(x, y);
		}

		/**
		 Equalses the specified obj.

		 @param obj     The obj.
		 @param obj2 The object2.

		 @return <c>true</c> if the objects are equal.
		*/
		@Override
		public boolean equals(String obj, String obj2)
		{
			// Equality follows the collator, so it has to agree with the hash below for dictionary
			// lookups to work.
			return compare(obj, obj2) == 0;
		}

		/**
		 Gets the hash code for the font name.

		 @param name The font name.

		 @return The hash code.
		*/
		@Override
		public int hashCode(String name)
		{
			if (name == null)
			{
				throw new ArgumentNullException("s");
			}

			return hashProvider.hash(name, 0L).hashCode();
		}

		@Override
		public int hashCodeT(Object obj)
		{
			return hashCode((String)obj);
		}

		@Override
		public boolean equalsT(Object x, Object y)
		{
			return equals((String)x, (String)y);
		}

		@Override
		public int compare(Object x, Object y)
		{
			return compare((String)x, (String)y);
		}
	}
}
