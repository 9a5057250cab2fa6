/*
 * Evaluates three arguments as a conditional. When the first is a FillMarker, its truth value
 * picks the second or third argument; otherwise the second is returned.
 */
package com.belvovio.parser.internal.rendering2;

final class ChildSelector extends BinaryFunction
{
	@Override
	protected final EvalResult evaluate(EvalArgs args)
	{
		return (args.getArg(0) instanceof FillMarker)
		        ? (args.getArg(0).isTrue() ? args.getArg(1) : args.getArg(2))
		        : args.getArg(1);
	}

	@Override
	protected final int getArgCount()
	{
		return 3;
	}

	@Override
	protected final int getMaxArgCount()
	{
		return 3;
	}

	@Override
	protected final boolean acceptsArgument(int index)
	{
		return true;
	}
}
