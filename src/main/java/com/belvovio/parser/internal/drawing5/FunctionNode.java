/*
 * Represents a named function call in an expression tree whose children are its arguments in
 * order. Evaluation first evaluates every child with the same context and collects duplicated
 * results. It then passes them, with the name, to FormulaFunctions. Formatting and toString both
 * build "NAME(arg, arg)" text, differing only in how each child is rendered.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.internal.runtime.Operators;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;

import java.util.Iterator;

class FunctionNode implements Expression
{

    /*
     Represent function name.
    
     @return Function name.
    */
	private final String name;
	public final String getName()
	{
		return name;
	}

	/**
	 * Children stay in the order addChild appended them, and that order is the argument order used
	 * by evaluate and by both text forms.
	 */
	private final List<Expression> children;
	public final IGenericEnumerable<Expression> getChildren()
	{
		return children;
	}

	public FunctionNode(String name)
	{
		this.name = name;
		this.children = new List<Expression>();
	}

	/**
	 * Children are evaluated left to right, and each result is duplicated before it goes into the
	 * argument list handed to FormulaFunctions.
	 */
	@Override
	public final EvaluationResult evaluate(EvaluationContext context)
	{
		
        // The list is sized to the child count up front, since exactly one result is added per
        // child.
        IGenericList<EvaluationResult> list = new List<EvaluationResult>(this.children.size());
		Iterator iterator = getChildren().iterator();
		try
		{
			while (iterator.hasNext())
			{
				list.addItem(((Expression) iterator.next()).evaluate(context).duplicate());
			}
		}
		finally
		{
			// The iterator is disposed in finally when it is disposable, so this also happens when
			// a child's evaluation throws.
			if (Operators.is(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}
		return FormulaFunctions.evaluate(getName(), list, context);
	}

    /*
     Adds a child expression. Used for building syntax tree.
    
     @param expression Child expression.
    */
	public final void addChild(Expression expression)
    {
        this.children.addItem(expression);
    }

    /*
     Returns formula-like representation of this syntax tree.
    
     @param context Formatting context.
     @return A string that represents current function node.
    */
	@Override
	public final String format(FormatContext context)
	{
		TextBuilder2 builder = new TextBuilder2(getName());
		builder.append('(');
		Iterator iterator = getChildren().iterator();
		try
		{
			while (iterator.hasNext())
			{
				Expression expression = (Expression) iterator.next();
				// Every argument is written with a trailing ", ", and the surplus separator is cut
				// after the loop.
				builder.appendFormat("{0}, ", new Object[]{expression.format(context)});
			}
		}
		finally
		{
			if (Operators.is(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}
		// With children A1 and 2 the text is "SUM(A1, 2, ", and removing the last two characters
		// gives "SUM(A1, 2)"; with no children nothing is removed and the result is "SUM()".
		if (this.children.size() > 0)
		{
			builder.remove(builder.length() - 2, 2);
		}
		builder.append(')');
		return builder.toString();
	}

	
    /*
     Returns a string that represents current function node.
    */
	@Override
	public String toString()
	{
		TextBuilder2 builder = new TextBuilder2(getName());
		builder.append('(');
		Iterator iterator = getChildren().iterator();
		try
		{
			while (iterator.hasNext())
			{
				Expression expression = (Expression) iterator.next();
				// Unlike format, each child is inserted through its own string form, so no format
				// context is needed.
				builder.appendFormat("{0}, ", new Object[]{expression});
			}
		}
		finally
		{
			if (Operators.is(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}
		if (this.children.size() > 0)
		{
			builder.remove(builder.length() - 2, 2);
		}
		builder.append(')');
		return builder.toString();
	}
}
