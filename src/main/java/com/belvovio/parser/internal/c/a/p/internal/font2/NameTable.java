/*
 * Collects font name strings per name id and language id. Ids 1, 2, 4 and 6 each get their own
 * insertion-ordered map, and any other id is ignored. Lookups prefer language 1033 and fall back
 * to the first value stored, so the order of putName calls decides the fallbacks. getName can
 * derive a family name when none was stored, and getLocalizedNames pairs each full name with a
 * family name of the same language.
 */
package com.belvovio.parser.internal.c.a.p.internal.font2;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.support.EmptyArrays;

import java.util.LinkedHashMap;
import java.util.Map;

public class NameTable
{
	private static final int EnglishLCID = 1033;

	/**
	 * LinkedHashMap keeps first-insertion order; putting an existing language again replaces the
	 * value but keeps its position.
	 */
	private final Map<Integer, String> familyNames;
	private final Map<Integer, String> subfamilyNames;
	private final Map<Integer, String> fullNames;
	private final Map<Integer, String> postScriptNames;

	public NameTable()
	{
		familyNames = new LinkedHashMap<Integer, String>();
		subfamilyNames = new LinkedHashMap<Integer, String>();
		fullNames = new LinkedHashMap<Integer, String>();
		postScriptNames = new LinkedHashMap<Integer, String>();
	}

	public void putName(int id, int languageId, String value)
	{
		// Returns early for null or empty values, so only non-empty strings reach the tables;
		// other ids are dropped silently.
		if (EmptyArrays.isNullOrEmpty(value))
		{
			return;
		}

		Map<Integer, String> nameTable = getNameTable(id);
		if (nameTable != null)
		{
			nameTable.put(languageId, value);
		}
	}

	public String getName(int id)
	{
		String result = getEnglishName(id);
		// Only id 1 gets the derivation; for any other id a missing name becomes an empty string.
		if (result == null && id == 1)
		{
			// derive the family name from the full name without the subfamily part
			String fullName = getEnglishName(4);
			if (!StringHelper.isNullOrEmpty(fullName))
			{
				String subfamilyName = getEnglishName(2);
				if (!StringHelper.isNullOrEmpty(subfamilyName))
				{
					// Every occurrence of the subfamily text is removed: full name "Sans Bold"
					// with subfamily "Bold" gives "Sans". If removal leaves nothing, as when both
					// are "Bold", the full name is kept. A missing full name leaves the result
					// empty.
					subfamilyName = fullName.replace(subfamilyName, "");
					subfamilyName = subfamilyName.trim();

					if (!StringHelper.isNullOrEmpty(subfamilyName))
					{
						fullName = subfamilyName;
					}
				}
			}
			result = fullName;
		}
		return result == null ? "" : result;
	}

	public String getEnglishName(int id)
	{
		Map<Integer, String> nameTable = getNameTable(id);
		if (nameTable == null)
		{
			return null;
		}

		// An empty map and an unsupported id both give null.
		if (nameTable.size() > 0)
		{
			String result = nameTable.get(EnglishLCID);
			if (result == null)
			{
				result = getFirstValue(nameTable);
			}
			return result;
		}
		else
		{
			return null;
		}
	}

	public String getLocalizedName(int id, int languageId)
	{
		Map<Integer, String> nameTable = getNameTable(id);
		if (nameTable == null)
		{
			return null;
		}

		if (nameTable.size() > 0)
		{
			// No fallback here: a language without an entry yields null.
			return nameTable.get(languageId);
		}
		else
		{
			return null;
		}
	}

	/**
	 * Values come in insertion order; the result is null for unsupported ids and an empty array
	 * for supported ids with no names.
	 */
	public String[] getNameValues(int id)
	{
		Map<Integer, String> nameTable = getNameTable(id);
		if (nameTable == null)
		{
			return null;
		}

		String[] result = new String[nameTable.size()];
		int i = 0;
		for (String value : nameTable.values())
		{
			result[i] = value;
			i++;
		}
		return result;
	}

	public LocalizedName[] getLocalizedNames()
	{
		Map<Integer, String> fullNames = getNameTable(4);
		Map<Integer, String> familyNames = getNameTable(1);

		// Returns null unless both full and family names exist; otherwise there is one entry per
		// full name, in insertion order.
		if (fullNames.size() == 0 || familyNames.size() == 0)
		{
			return null;
		}

		LocalizedName[] result = new LocalizedName[fullNames.size()];
		int i = 0;
		for (Map.Entry<Integer, String> entry : fullNames.entrySet())
		{
			// The family name is chosen by the full name's language, then 1033, then the first
			// stored family name. For example, full names for 1033 and 1031 with only a 1033
			// family name both pair with that family name.
			String familyName = familyNames.get(entry.getKey());
			if (familyName == null)
			{
				familyName = familyNames.get(EnglishLCID);
			}
			if (familyName == null)
			{
				familyName = getFirstValue(familyNames);
			}
			result[i++] = new LocalizedName(familyName, entry.getValue());
		}
		return result;
	}

	private Map<Integer, String> getNameTable(int id)
	{
		switch (id)
		{
			case 1:
				return familyNames;
			case 2:
				return subfamilyNames;
			case 4:
				return fullNames;
			case 6:
				return postScriptNames;
		}
		return null;
	}

	private static String getFirstValue(Map<Integer, String> nameTable)
	{
		// Returns the first value in insertion order, or null for an empty map.
		for (String value : nameTable.values())
		{
			return value;
		}
		return null;
	}
}
