/*
 * Holds one family's faces in a TreeMap keyed by style bits and keeps the OR of all added faces'
 * flags in styleFlags.
 */
package com.belvovio.parser.internal.c.a.s.internal.fonttable;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Represents a font family containing all available faces (style variants).
 */
public class FontFamily
{
	private final String familyName;
	private final Map<Integer, ParseSettings> faces;

	private int styleFlags;

	public FontFamily(String familyName)
	{
		this.familyName = familyName;
		// Keys sort by descending normalized value, where normalize swaps bits 0 and 1 when just
		// one of them is set, so the low bits order as 3, 1, 2, 0.
		faces = new TreeMap<Integer, ParseSettings>(new Comparator()
		{
			public int compareKeys(Integer o1, Integer o2)
			{
				return (normalize(o2)).compareTo(normalize(o1));
			}

			private Integer normalize(Integer key)
			{
				if (key == 0)
				{
					return 0;
				}

				if ((key & 3) == 3)
				{
					return key;
				}

				if ((key & 2) == 2)
				{
					return (key & ~2) | 1;
				}

				if ((key & 1) == 1)
				{
					return (key & ~1) | 2;
				}

				return key;
			}

			@Override
			public int compare(Object o1, Object o2)
			{
				return compareKeys((Integer)o1, (Integer)o2);
			}
		});
	}

	public final int getFaceCount()
	{
		return faces.size();
	}

	public final void addFace(ParseSettings face)
	{
		faces.put(face.getKey(), face);
		styleFlags |= face.getFlags();
	}

	public final ParseSettings getFace(int key, boolean exact)
	{
		ParseSettings result = faces.get(key);
		if (result != null)
		{
			return result;
		}

		// Otherwise the first face in that order whose key bits all lie within the request wins,
		// e.g. a request for 3 with faces 1 and 0 returns face 1.
		if (!exact)
		{
			for (Map.Entry<Integer, ParseSettings> kvp : faces.entrySet())
			{
				if ((key | kvp.getKey()) == key)
				{
					return kvp.getValue();
				}
			}
		}
		return null;
	}

	public int getStyleFlags()
	{
		return styleFlags;
	}
}
