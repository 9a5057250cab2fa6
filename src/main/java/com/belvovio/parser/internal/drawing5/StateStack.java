/*
 * Holds a boolean stack alongside a separate level counter and flag. Nothing here ties level or
 * flag to the stack contents, so any link between them is kept by the code that uses this class.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.Stack;

class StateStack
{
	private boolean flag;
	private Stack<Boolean> stack;
	private int level;
	
	public StateStack()
	{
		stack = new Stack<Boolean>();
	}
	
	public final int getLevel()
	{
		return level;
	}
	
	public final void setLevel(int value)
	{
		level = value;
	}
	
	public final void pushValue(boolean value)
	{
		stack.push(value);
	}
	
	public final boolean peekValue()
	{
		return stack.peek();
	}
	
	public final boolean popValue()
	{
		return stack.pop();
	}
	
	public final boolean isFlag()
	{
		return flag;
	}
	
	public final void setFlag(boolean value)
	{
		flag = value;
	}
	
}
