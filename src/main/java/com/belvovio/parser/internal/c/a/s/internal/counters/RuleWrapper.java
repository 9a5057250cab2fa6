/*
 * Pairs a Contour with a RuleOwner and takes its name from the owner.
 */
package com.belvovio.parser.internal.c.a.s.internal.counters;

import com.belvovio.parser.internal.bundled.documents.engine.internal.rendering.RuleOwner;
import com.belvovio.parser.internal.bundled.documents.engine.internal.stylemodel.Contour;

public class RuleWrapper implements NamedRule
{
	private Contour rule;
	private RuleOwner owner;

	public RuleWrapper(Contour rule
	   						 , RuleOwner override)
	{
		this(rule);

		owner = override;
	}

	public RuleWrapper(Contour rule)
	{
		this.rule = rule;
	}

	public final Contour getRule()
	{
		return rule;
	}

	@Override
	public final String getName()
	{
		// Only the two-argument constructor sets owner, so this call needs a wrapper built with
		// that constructor.
		return owner.getName();
	}

	public final RuleOwner getOwner()
	{
		return owner;
	}
}
