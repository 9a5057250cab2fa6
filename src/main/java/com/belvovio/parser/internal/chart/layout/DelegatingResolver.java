/*
 * Wraps another IPathProvider, passing getRoot and matches straight through while letting find
 * accept unresolved expressions. find passes a resolved expression on directly; otherwise it
 * evaluates the expression against the context and passes the result on if that is resolved.
 * Failing both, it builds an iterator over the evaluated result, hands it to ResolverUtils.resolve
 * and disposes the iterator before returning.
 */
package com.belvovio.parser.internal.chart.layout;

class DelegatingResolver implements IPathProvider
{
	private IPathProvider innerResolver;

	public DelegatingResolver(IPathProvider innerResolver)
	{
		this.innerResolver = innerResolver;
	}

	@Override
	public FormulaToken getRoot()
	{
		return innerResolver.getRoot();
	}

	@Override
	public boolean matches(FormulaToken expr, boolean isStrict)
	{
		return innerResolver.matches(expr, isStrict);
	}

	@Override
	public FormulaToken find(FormulaToken expr, EvalContext ctx, boolean isStrict)
	{
		FormulaToken resolved;
		if (expr.isResolved())
			return innerResolver.find(expr, ctx, isStrict);

		if ((resolved = expr.evaluate(ctx)).isResolved())
			return innerResolver.find(resolved, ctx, isStrict);

		var segment = resolved.createIterator(ctx, 64);
		var temp = ResolverUtils.resolve(segment, innerResolver, ctx, isStrict, true);
		segment.dispose(true);
		return temp;
	}

	/**
	 * Retries reuse the same iterator. With tries 3 there is one first attempt and the loop body
	 * runs twice (3 to 2, then 2 to 1), three attempts in all; tries of 1 or less give a single
	 * attempt. Only a non-null, valid result is accepted, and failure returns NullNode.INSTANCE
	 * rather than null.
	 */
	@Override
	public FormulaToken find(FormulaToken expr, EvalContext ctx, boolean isStrict, int tries)
	{
		FormulaToken resolved;
		if (expr.isResolved())
			return innerResolver.find(expr, ctx, isStrict, tries);

		if ((resolved = expr.evaluate(ctx)).isResolved())
			return innerResolver.find(resolved, ctx, isStrict, tries);

		var segment = resolved.createIterator(ctx, 64);
		var temp = ResolverUtils.resolve(segment, innerResolver, ctx, isStrict, true);
		if (temp != null && temp.isValid())
		{
			segment.dispose(true);
			return temp;
		}

		if (tries > 1)
		{
			do
			{
				temp = ResolverUtils.resolve(segment, innerResolver, ctx, isStrict, true);
				if (temp != null && temp.isValid())
				{
					segment.dispose(true);
					return temp;
				}
			} while (--tries != 1);
		}

		segment.dispose(true);
		return NullNode.INSTANCE;
	}
}
