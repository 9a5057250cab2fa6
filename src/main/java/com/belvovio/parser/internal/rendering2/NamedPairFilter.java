/*
 * Filters on two named style properties. The constructor rejects null or empty names for both.
 * evaluate looks both names up in the given ShapeStyles and returns their texts as a
 * StringPairValue, with null for a property that is not found. getFilters reports the same two
 * names as property filters.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.StringHelper;

abstract class NamedPairFilter extends FilterBase
{
	private String firstName;
	
	private String secondName;

	/**
	 * Initializes a new instance of the NamedPairFilter class.
	 */
	protected NamedPairFilter(String name, String firstName, String secondName)
	{
		super(name, false);
		StringHelper.checkNotNull(firstName);
		StringHelper.checkNotNull(secondName);

		StringHelper.checkNotEmpty(firstName);
		StringHelper.checkNotEmpty(secondName);

		this.firstName = firstName;
		this.secondName = secondName;
	}

	@Override
	protected final PageSetupBase evaluate(ShapeStyles values)
	{
		StyleProperty first = values.getProperty(firstName);
		StyleProperty second = values.getProperty(secondName);

		return new StringPairValue(first != null ? first.getValue().getText() : null, second != null ? second.getValue().getText() : null);
	}

	private PropertyFilter[] cachedFilters;

	@Override
	protected final PropertyFilter[] getFilters()
	{
		// The array is built on the first call, and that same array instance is returned on every
		// later call.
		if (cachedFilters != null)
			return cachedFilters;
		cachedFilters = new PropertyFilter[] { new PropertyFilter(firstName, false),  new PropertyFilter(secondName, false) };
		return cachedFilters;
	}
}
