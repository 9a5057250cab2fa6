/*
 * Builds lookup objects on demand from a TrueType font's layout tables, chosen by a feature type
 * of 0 or 1 and a lookup index. Any other type throws ArgumentOutOfRangeException. getFeature
 * creates one FeatureApplier per type the first time it is asked, keeps it, and passes this
 * factory so the applier can call createLookup back for single lookups. Each private create method
 * casts the fetched lookup to a concrete list type and picks the lookup class from its lookup type
 * number.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * Creates a lookup
 * 
 */
public class LookupFactory implements CoverageTable2
{
	private TrueTypeFont tables;
	/**
	 * Filled lazily by getFeature and reused after that. It stays null until the first request for
	 * its type.
	 */
	private FeatureApplier gsubLookups = null;
	private FeatureApplier gposLookups = null;
	
	/**
	 * Initializes a new instance of the class.
	 * 
	 * @param tables
	 *            The tables to use.
	 */
	public LookupFactory(TrueTypeFont tables)
	{
		this.tables = tables;
	}
	
	/**
	 * Creates the lookup with the specified table.
	 * 
	 * @param featType
	 *            Type of the feat.
	 * @param lookupIndex
	 *            Index of the lookup.
	 * @return The lookup
	 */
	@Override
	public final Lookup createLookup(int featType, int lookupIndex)
	{
		switch (featType)
		{
			case 0:
				return createGsubLookup(lookupIndex, featType);
			case 1:
				return createGposLookup(lookupIndex, featType);
			default:
				ArgumentOutOfRangeException ex = new ArgumentOutOfRangeException("FeatType",
						Integer.valueOf(featType), null);
				throw ex;
		}
	}
	
	/**
	 * Gets the feature with the specified feature type.
	 * 
	 * @param featType
	 *            Type of the feat.
	 * @return The feature applier.
	 */
	public final Feature getFeature(int featType)
	{
		switch (featType)
		{
			case 0:
				{
					FeatureApplier k = this.gsubLookups;
					if (k == null)
					{
						k = this.gsubLookups = new FeatureApplier(this.tables.getFont().getGpos().getFeatureList(),
								featType, this);
					}
					return k;
				}
			case 1:
				{
					FeatureApplier k = this.gposLookups;
					if (k == null)
					{
						k = this.gposLookups = new FeatureApplier(this.tables.getFont().getGsub().getFeatureList(),
								featType, this);
					}
					return k;
				}
			default:
				ArgumentOutOfRangeException ex = new ArgumentOutOfRangeException("featType",
						Integer.valueOf(featType), null);
				throw ex;
		}
	}
	
	private Lookup createGsubLookup(int lookupIndex, int featType)
	{
		// Type 0 lookups are read from the lookup list returned by getGpos(). Only types 1, 2, 4
		// and 8 are handled, so a type such as 3 ends in UnsupportedFormatException.
		LookupSubtableList table = (LookupSubtableList) tables.getFont().getGpos().getLookupList().getLookup(lookupIndex);
		switch (table.getLookupType())
		{
			case 1:
				return new SingleSubstitutionLookup(table, featType);
			case 2:
				return new SubtableInitializer(table, featType);
			case 4:
				return new ChainedLookupTable(table, featType);
			case 8:
				return new ContextSubtableFormat2(table, featType, this);
			default:
				throw new UnsupportedFormatException(
						StringHelper.format("Unsupported lookup type: {0}",
								new Object[] { Integer.valueOf(table.getLookupType()) }));
		}
	}
	
	private Lookup createGposLookup(int lookupIndex, int featType)
	{
		// Type 1 lookups come from the lookup list returned by getGsub(). Types 1, 3, 4, 5 and 6
		// are handled, so type 2 or 7 throws UnsupportedFormatException.
		LookupListReader table = (LookupListReader) tables.getFont().getGsub().getLookupList().getLookup(lookupIndex);
		switch (table.getLookupType())
		{
			case 1:
			{
				return new MultipleSubstitutionLookup(table, featType);
			}
			case 3:
			{
				return new ContextLookupTable(table, featType);
			}
			case 4:
			{
				return new MarkToBaseLookup(table, featType);
			}
			case 5:
			{
				return new LookupSubtable(table, featType, this);
			}
			case 6:
			{
				return new ContextSubtableFormats23(table, featType, this);
			}
			default:
			{
				throw new UnsupportedFormatException(
						StringHelper.format("Unsupported lookup type: {0}",
								new Object[] { Integer.valueOf(table.getLookupType()) }));
			}
		}
	}
}
