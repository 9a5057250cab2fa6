/*
 * Interns CSS element names so that each distinct trimmed, lower-cased name maps to a single
 * CssName instance, which lets reference comparison stand in for string comparison. A static block
 * fills the predefined table from the known element names. parse checks the predefined table and
 * then the custom table, first with the string as given and then with its normalized form. Only
 * when neither table holds the name does parse create and register a new custom instance. matches,
 * isSameAs and equals all compare references, which works because the private constructor is
 * called only by the static block and parse.
 */
package com.belvovio.parser.internal.c.a.s.internal.dom;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.s.internal.foundation.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Equatable;

public class CssName implements Equatable<CssName>
{
	/**
	 * Names from the known element list, keyed by the trimmed, lower-cased name; the static block
	 * fills this once and afterwards it is only read.
	 */
	private static final Dictionary<String, CssName> predefinedNames = new Dictionary<String, CssName>();
	/**
	 * Names first seen through parse; additions happen only inside the synchronized block on this
	 * map, while the earlier lookups in parse read it without the lock.
	 */
	private static final Dictionary<String, CssName> customNames = new Dictionary<String, CssName>();

	private final boolean isPredefined;
	private final boolean isStandard;
	private final String name;
	/**
	 * Upper-cased copy of name, computed once in the constructor; e.g. "div" gives "DIV".
	 */
	private final String normalizedName;

	static
	{
		for (String n : com.belvovio.parser.internal.c.a.s.internal.parsing.KnownNames.Elements.names)
		{
			// Keys are stored trimmed and lower-cased so that the normalized lookups in parse can
			// find them; e.g. " Div " is stored as "div".
			String normalizedName = StringHelper.toLowerInvariant(StringHelper.trim(n));
			CssName name = new CssName(normalizedName, true, true);
			predefinedNames.addItem(name.getName(), name);
		}
	}
	private CssName(String name, boolean isPredefined, boolean isStandard)
	{
		this.name = name;
		this.normalizedName = StringHelper.toUpperInvariant(name);
		this.isPredefined = isPredefined;
		this.isStandard = isStandard;
	}

	public final boolean isPredefined()
	{
		return this.isPredefined;
	}

	public final String getName()
	{
		return this.name;
	}

	public final String getNormalizedName()
	{
		return this.normalizedName;
	}

	public static CssName parse(String name)
	{
		ArgumentNullException.throwIfNull(name, "name");

		CssName mappedName;
		CssName[] tempVar = new CssName[1];
		// tryGetValue reports a hit through the one-element array. The first two lookups use the
		// string as given, so an already-normalized name returns without being trimmed or
		// lower-cased.
		if (predefinedNames.tryGetValue(name, tempVar))
		{
		mappedName = tempVar[0];
			return mappedName;
		}
		
		mappedName = tempVar[0];

		CssName[] tempVar2 = new CssName[1];
		tempVar2[0] = mappedName;
		if (customNames.tryGetValue(name, tempVar2))
		{
		mappedName = tempVar2[0];
			return mappedName;
		}
		
		mappedName = tempVar2[0];

		// Second pass: normalize, e.g. "  DIV " becomes "div", then retry both tables with the
		// normalized key.
		name = StringHelper.toLowerInvariant(StringHelper.trim(name));
		ArgumentNullException.throwIfNullOrEmpty(name, "name"); // Normalization could give empty name

		CssName[] tempVar3 = new CssName[1];
		tempVar3[0] = mappedName;
		if (predefinedNames.tryGetValue(name, tempVar3))
		{
		mappedName = tempVar3[0];
			return mappedName;
		}
		
		mappedName = tempVar3[0];

		CssName[] tempVar4 = new CssName[1];
		tempVar4[0] = mappedName;
		if (customNames.tryGetValue(name, tempVar4))
		{
		mappedName = tempVar4[0];
			return mappedName;
		}
		
		mappedName = tempVar4[0];

		// Check again under the lock so that two threads parsing the same new name cannot register
		// two instances, which would make isSameAs treat them as different names.
		synchronized (customNames)
		{
			CssName[] tempVar5 = new CssName[1];
			tempVar5[0] = mappedName;
			if (customNames.tryGetValue(name, tempVar5))
			{
			mappedName = tempVar5[0];
				return mappedName;
			}
			
			mappedName = tempVar5[0];
			// New names are neither predefined nor standard, and both the instance and its key
			// hold the normalized name.
			mappedName = new CssName(name, false, false);
			customNames.addItem(name, mappedName);
			return mappedName;
		}
	}

	public final boolean matches(XmlElement element)
	{
		return isSameAs(element.getNameInfo());
	}
	/**
	 * Reference comparison; it is correct only because parse hands out one shared instance per
	 * normalized name.
	 */
	public final boolean isSameAs(CssName other)
	{
		return ObjectUtils.isSameReference(this, other);
	}

	@Override
	public boolean equals(Object obj)
	{
		return isSameAs(ObjectCasts.castTo(obj, CssName.class));
	}
	@Override
	public int hashCode()
	{
		// Combines the name hash with both flags; e.g. for a name hash h, a predefined and
		// standard name gives (31*h + 1)*31 + 1.
		return (((31 * name.hashCode()) + (isPredefined ? 1 : 0)) * 31) + (isStandard ? 1 : 0);
	}

	@Override
	public String toString()
	{
		return name;
	}
}
