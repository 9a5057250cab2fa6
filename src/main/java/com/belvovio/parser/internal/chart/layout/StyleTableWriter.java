/*
 * Holds lookup tables used while converting style data: string replacement maps, named border
 * definitions turned lazily into Border objects, and named style entries whose workbook style
 * indexes are registered on first request. Borders are built once per name and cached, and each
 * style entry keeps separate indexes for the default, "du" and "d" data types.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.runtime.lang.StringHelper;
import com.belvovio.parser.internal.chart.layout.runtime.text.lookup.AttributeNameSet;

import java.util.HashMap;

class StyleTableWriter
{
	HashMap fontMap = new HashMap();
	HashMap colorMap = new HashMap();
	HashMap numberFormatMap = new HashMap();
	HashMap fillMap = new HashMap();
	Workbook workbook;
	HashMap cellStyleMap;
	HashMap namedRangeMap;
	HashMap prefixReplacements;
	HashMap suffixReplacements;
	CopyOptions copyOptions;

	private HashMap<String, Border> borderCache;

	private HashMap<String, BorderDefinition> borderDefinitions;

	private static final AttributeNameSet formats = new AttributeNameSet("pattern", "du", "d");

	StyleTableWriter(Workbook workbook)
	{
		this.namedRangeMap = new HashMap();
		this.borderDefinitions = new HashMap();

		this.prefixReplacements = new HashMap();
		this.suffixReplacements = new HashMap();
		this.cellStyleMap = new HashMap();

		this.borderCache = new HashMap();
		this.workbook = workbook;
		this.copyOptions = new CopyOptions(0, workbook, workbook);
	}


	/**
	 * Replaces every occurrence of each key with its value in HashMap iteration order, so
	 * overlapping keys may apply in any order; the suffix method below works the same way.
	 */
	String applyPrefixReplacements(String s)
	{
		for (Object prefix : prefixReplacements.keySet())
		{
			String replacement = (String)prefixReplacements.get(prefix);
			s = StringHelper.replace(s, (String)prefix, replacement);
		}
		return s;
	}

	String applySuffixReplacements(String s)
	{
		for (Object suffix : suffixReplacements.keySet())
		{
			String replacement = (String)suffixReplacements.get(suffix);
			s = StringHelper.replace(s, (String)suffix, replacement);
		}
		return s;
	}

	void putBorderDefinition(String name, BorderDefinition borderDef)
	{
		borderDefinitions.put(name, borderDef);
	}

	/**
	 * Returns null when the name has no definition or the definition has no spec. The Border is
	 * cached before it is configured, so later calls return the same object.
	 */
	Border getBorder(String s)
	{
		Border b;
		if ((b = (Border)borderCache.get(s)) != null)
			return b;
		BorderDefinition bd;
		if ((bd = (BorderDefinition)borderDefinitions.get(s)) != null && bd.spec != null)
		{
			BorderSpec borderSpec = bd.spec;
			b = new Border(null);
			borderCache.put(s, b);
			if (borderSpec.lineStyle != null && borderSpec.lineStyle.name != null && !"none".equals(borderSpec.lineStyle.name))
			{
				int style = 0;
				double weight = borderSpec.weight;
				// Map the line pattern and weight to a border style code
				switch (formats.indexOf(borderSpec.lineStyle.name))
				{
					// "pattern" with dashes gives 3, or 4 with a round join, and 3 becomes 8 when
					// the weight exceeds 1; without dashes the style stays 0. Other names go by
					// weight, so 1.5 gives 2.
					case 0:
						if (borderSpec.lineStyle.dashes != null && borderSpec.lineStyle.dashes.size() > 0)
						{
							style = "round".equals(borderSpec.joinType) ? 4 : 3;
							if (weight > 1.0 && style == 3)
								style = 8;
						}
						break;

					default:
						if (weight <= 1.0)
							style = 1;
						else if (weight <= 2.0)
							style = 2;
						else
							style = 5;
						break;
				}
				b.setLineStyleValue(style);
			}
			if (borderSpec.hasColor)
				b.colorInfo.set(2, borderSpec.getColor().toArgb());
			return b;
		}
		return null;
	}

	private HashMap styleEntries = new HashMap();

	void putStyleEntry(String name, StyleEntry styleEntry)
	{
		styleEntries.put(name, styleEntry);
	}

	Style getStyle(String name, String dataPointType)
	{
		// The result depends on the name alone.
		StyleEntry entry = (StyleEntry)styleEntries.get(name);
		if (entry == null)
			return null;
		return entry.style;
	}

	/**
	 * Indexes are added to the workbook on first use and cached in the entry, -1 meaning not yet
	 * added. "du" uses elapsedFormat or a default hours-minutes-seconds format, "d" uses
	 * secondFormat, and other or null types use defaultFormat; each sets the entry's shared
	 * style's custom format just before adding it.
	 */
	int getStyleIndex(String name, String dataType)
	{
		StyleEntry entry = (StyleEntry)styleEntries.get(name);
		if (entry == null)
			return -1;
		if (dataType != null)
		{
			switch (formats.indexOf(dataType))
			{
				case 1:
					if (entry.elapsedIndex != -1)
						return entry.elapsedIndex;
					entry.style.setCustom(entry.elapsedFormat == null ? "[h]\"h\" m\"m\" s\"s\"" : entry.elapsedFormat);
					entry.elapsedIndex = workbook.getWorksheets().addStyle(entry.style);
					return entry.elapsedIndex;

				case 2:
					if (entry.secondIndex != -1)
						return entry.secondIndex;
					entry.style.setCustom(entry.secondFormat);
					entry.secondIndex = workbook.getWorksheets().addStyle(entry.style);
					return entry.secondIndex;
			}
		}
		if (entry.defaultIndex != -1)
			return entry.defaultIndex;
		entry.style.setCustom(entry.defaultFormat);
		entry.defaultIndex = workbook.getWorksheets().addStyle(entry.style);

		return entry.defaultIndex;
	}

}
