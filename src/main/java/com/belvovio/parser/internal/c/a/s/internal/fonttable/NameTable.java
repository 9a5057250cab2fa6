/*
 * Stores font name strings by name type and language id, with one Hashtable for each of types 1,
 * 2, 4 and 6. Other types are ignored on write and give null on read. Lookups prefer language
 * 0x409 and fall back to the first stored value. getNameRecords joins the Windows and Mac tables
 * into FontFileInfo entries.
 */
package com.belvovio.parser.internal.c.a.s.internal.fonttable;

import com.belvovio.parser.internal.drawing5.Collections.DictionaryEntry;
import com.belvovio.parser.internal.drawing5.Collections.Hashtable;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.text.util.TextUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

/**
 * Holds the name strings of a font by name type and language id.
 */
public class NameTable
{
	private final Hashtable macNames = new Hashtable();
	private final Hashtable isoNames = new Hashtable();
	private final Hashtable windowsNames = new Hashtable();
	private final Hashtable customNames = new Hashtable();

	public final void setName(int nameType, int languageId, String junk)
	{
		// Strings rejected by isNotEmpty are not stored, and a later string for the same type and
		// language replaces the earlier one.
		if (!TextUtils.isNotEmpty(junk))
		{
			return;
		}

		Hashtable table = getNameTable(nameType);
		if (table != null)
		{
			table.set_Item(languageId, junk);
		}
	}

	public final String getName(int nameType)
	{
		String result = getEnglishName(nameType);
		if (result == null)
		{
			// Thrown whenever getEnglishName finds nothing, whether the type is unsupported or
			// simply has no strings.
			throw new InvalidOperationException("Requested a name string that is not present in the font.");
		}
		return result;
	}

	public final String getEnglishName(int nameType)
	{
		Hashtable table = getNameTable(nameType);
		if (table == null)
		{
			return null;
		}
		if (table.size() <= 0)
		{
			return null; 
		}

		// 0x409 is tried first; otherwise the first value in the table's iteration order is used.
		String result = (String)table.get_Item(0x409);
		if (result == null)
		{
			result = (String)getFirstValue(table);
		}
		return result;
	}

	public final String getLocalizedName(int nameType, int lcid)
	{
		Hashtable table = getNameTable(nameType);
		if (table == null)
		{
			return null;
		}

		if (table.size() <= 0)
		{
			return null; 
		}

		// Only the exact language id is returned, with no fallback.
		return ObjectCasts.castTo(table.get_Item(lcid), String.class);
	}

	public final String[] getAllNames(int nameType)
	{
		Hashtable table = getNameTable(nameType);
		if (table == null)
		{
			return null;
		}

		// A supported type with no strings gives an empty array, while an unsupported type gives
		// null.
		String[] result = new String[table.size()];
		int idx = 0;
    Iterator tempEnum = table.getValues().iterator();
    try
    {
      while (tempEnum.hasNext())
      {
      String s = (String)tempEnum.next();
        result[idx++] = s;
      }
    }
    finally
    {
      if (ObjectCasts.isDisposable(tempEnum, IDisposable.class))
      {
        ((IDisposable)tempEnum).dispose();
      }
    }
		return result;
	}

	public final FontFileInfo[] getNameRecords()
	{
		Hashtable windowsDict = getNameTable(4);
		Hashtable macDict = getNameTable(1);
		// Both tables always exist, but if either one is empty no records are built and null is
		// returned.
		if (windowsDict.size() == 0 || macDict.size() == 0)
		{
			return null;
		}
		FontFileInfo[] result = new FontFileInfo[windowsDict.size()];
		int index = 0;
    Iterator tempEnum = windowsDict.iterator();
    try
    {
    while (tempEnum.hasNext())
    {
    DictionaryEntry kvp = (DictionaryEntry)tempEnum.next();
			// For each Windows entry, the Mac name is taken for the same language id, else for
			// 0x409, else the first Mac value, and it is paired with the Windows string.
			String familyName = (String)macDict.get_Item(kvp.getKey());
			if (familyName == null)
			{
				familyName = (String)macDict.get_Item(0x409);
			}
			if (familyName == null)
			{
				familyName = (String)getFirstValue(macDict);
			}
			result[index++] = new FontFileInfo(familyName, (String)kvp.getValue());
    }
    }
    finally
    {
    if (ObjectCasts.isDisposable(tempEnum, IDisposable.class))
    {
      ((IDisposable)tempEnum).dispose();
    }
    }
		return result;
	}

	private Hashtable getNameTable(int nameType)
	{
		switch (nameType)
		{
			case 1:
				return macNames;
			case 2:
				return isoNames;
			case 4:
				return windowsNames;
			case 6:
				return customNames;
			default:
				return null;
		}
	}

	/**
	 * Returns null for an empty table, and the iterator is disposed in every case.
	 */
	private static Object getFirstValue(Hashtable h)
	{
    Iterator tempEnum = h.getValues().iterator();
    try
    {
    if (tempEnum.hasNext())
    {
      return tempEnum.next();
    }
    }
    finally
    {
    if (ObjectCasts.isDisposable(tempEnum, IDisposable.class))
    {
      ((IDisposable)tempEnum).dispose();
    }
    }
		return null;
	}
}
