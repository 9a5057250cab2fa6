/*
 * Gathers the current field into a list each time the base class calls collectFields. Fields the
 * base reports as skipped are left out unless includeAll is set.
 */
package com.belvovio.parser.internal.rendering2;

import java.util.ArrayList;

final class FieldCollector2 extends DateTimeValue
{

	private ArrayList<Field> fields = new ArrayList<Field>();
	private boolean includeAll;

	FieldCollector2()
	{
		// Chains to the varargs constructor with includeAll false and a null skip-type array.
		this(false);
	}

	private FieldCollector2(boolean includeAll)
	{
		this(false, (int[])null);
	}

	FieldCollector2(boolean includeAll, int... skipTypes)
	{
		super(skipTypes);
		this.includeAll = includeAll;
	}

	final ArrayList<Field> getFields()
	{
		// Returns the live list, so callers also see fields added afterwards.
		return this.fields;
	}

	@Override
	protected final void collectFields()
	{
		if (this.includeAll || !this.isSkipped())
		{
			com.belvovio.parser.internal.chart.render.internal.ListHelper.add(fields, this.getCurrentField());
		}
	}
}
