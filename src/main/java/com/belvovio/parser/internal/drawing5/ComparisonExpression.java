/*
 * Evaluates a binary comparison between two sub-expressions to a boolean CalcValue, and renders it
 * back as text. evaluate runs the left operand, then the right, against the same context and
 * passes both results to a CellComparer. It then maps the comparer's numeric result through the
 * operator code to true or false. The operator codes 0 to 5 drive both the switch in evaluate and
 * the static operatorSymbols table that format and toString use, so the two must stay in step.
 */
package com.belvovio.parser.internal.drawing5;

class ComparisonExpression implements com.belvovio.parser.internal.drawing5.Expression
{
	/**
	 * Operator code, fixed at construction; evaluate accepts only 0 to 5, and the same code is the
	 * key into operatorSymbols.
	 */
	private final int op;
	/**
	 Gets operator.
	 
	 @return The operator.
	*/
	public final int getOperator()
	{
		return op;
	}

	/**
	 * Left operand; the constructor does not check it, so a null operand fails only when evaluate
	 * or format calls into it.
	 */
	private final com.belvovio.parser.internal.drawing5.Expression ex;
	/**
	 Gets left.
	 
	 @return The left operand.
	*/
	public final com.belvovio.parser.internal.drawing5.Expression getLeft()
	{
		return ex;
	}

	private final com.belvovio.parser.internal.drawing5.Expression ex2;
	/**
	 Gets right.
	 
	 @return The right operand.
	*/
	public final com.belvovio.parser.internal.drawing5.Expression getRight()
	{
		return ex2;
	}

	/**
	 Initializes a new instance of this class.
	 
	 @param operator Operator.
	 @param left Left.
	 @param right Right.
	*/
	public ComparisonExpression(int operator, com.belvovio.parser.internal.drawing5.Expression left, com.belvovio.parser.internal.drawing5.Expression right)
	{
		this.op = operator;
		this.ex = left;
		this.ex2 = right;
	}

	/**
	 Evaluates the expression.
	 
	 @param context The context.
	 @return A value.
	*/
	@Override
	public final com.belvovio.parser.internal.drawing5.CalcValue evaluate(com.belvovio.parser.internal.drawing5.EvalContext context)
	{
		// The left operand is evaluated before the right one, both with the same context, so any
		// effects on the context happen in that order.
		com.belvovio.parser.internal.drawing5.CalcValue value1 = getLeft().evaluate(context).duplicate();
		com.belvovio.parser.internal.drawing5.CalcValue value2 = getRight().evaluate(context).duplicate();

		// A new comparer is built for each evaluation from the current context.
		CellComparer diff = new CellComparer(context);
		com.belvovio.parser.internal.drawing5.CalcValue result = diff.evaluate(value1.duplicate(), value2.duplicate()).duplicate();
		// Only a result of type 1 is read as a double; any other type skips the switch and ends in
		// the InvalidOperationException below, which quotes both operands' values.
		if (result.getType() == 1)
		{
			// The comparer yields -1, 0 or 1.
			double cmp_val = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.requireNonNull(result.getValue(), double.class).doubleValue();
			boolean cmp_res;
			// With the comparer results -1, 0 and 1, a result of -1 is true for codes 1, 2 and 3
			// and false for 0, 4 and 5.
			switch (getOperator())
			{
				case 0:
					cmp_res = cmp_val == 0.0;
					break;
				case 1:
					cmp_res = cmp_val != 0.0;
					break;
				case 2:
					cmp_res = cmp_val < 0.0;
					break;
				// Testing against 1.0 rather than 0.0 makes this true for both -1 and 0, which
				// gives less-or-equal; case 5 uses -1.0 the same way to get greater-or-equal.
				case 3:
					cmp_res = cmp_val < 1.0;
					break;
				case 4:
					cmp_res = cmp_val > 0.0;
					break;
				case 5:
					cmp_res = cmp_val > -1.0;
					break;
				default:
					// Any code outside 0 to 5 is rejected, and the message names it through
					// ComparisonOperator.
					throw new com.belvovio.parser.internal.drawing5.CellUnsupportedDataException(com.belvovio.parser.internal.drawing5.ms.System.StringHelper.format("Unknown comparison operator '{0}' is encountered.",
							com.belvovio.parser.internal.drawing5.ms.System.EnumHelper.format(com.belvovio.parser.internal.drawing5.ComparisonOperator.class, getOperator())));
			}
			return new com.belvovio.parser.internal.drawing5.CalcValue(cmp_res);
		}

		throw new com.belvovio.parser.internal.drawing5.exceptions.InvalidOperationException(com.belvovio.parser.internal.drawing5.ms.System.StringHelper.format("A comparison operation is failed for operands: '{0}', '{1}'.",
				value1.getValue().toString(),
				value2.getValue().toString()));
	}

	/**
	 * Maps each operator code to its symbol; it is filled once in the static block and read by
	 * format and toString.
	 */
	private static final com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericDictionary<Integer, String> operatorSymbols = new com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary<Integer, String>();

	static
	{
		operatorSymbols.addItem(0, "=");
		operatorSymbols.addItem(1, "<>");
		operatorSymbols.addItem(2, "<");
		operatorSymbols.addItem(3, "<=");
		operatorSymbols.addItem(4, ">");
		operatorSymbols.addItem(5, ">=");
	}

	/**
	 Formats the node.
	 
	 @param context The format context.
	 @return A string.
	*/
	@Override
	public final String format(com.belvovio.parser.internal.drawing5.FormatContext context)
	{
		// Joins the operands with single spaces, so code 3 with operands formatting as a and b
		// gives "a <= b".
		return com.belvovio.parser.internal.drawing5.ms.System.StringHelper.format("{0} {1} {2}",
				getLeft().format(context),
				operatorSymbols.get_Item(getOperator()),
				getRight().format(context));
	}

	/**
	 Returns a String that represents the current Object.
	 
	 @return A String that represents the current Object.
	*/
	@Override
	public String toString()
	{
		// Uses the operands' own toString instead of format, so no FormatContext is needed.
		return com.belvovio.parser.internal.drawing5.ms.System.StringHelper.format("{0} {1} {2}",
				getLeft(),
				operatorSymbols.get_Item(getOperator()),
				getRight());
	}
}
