package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.Collections.Generic.Stack;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;

public class Type1Interpreter2 extends ParserBase implements StackProvider
{
	/**
	 * 
	 * Initiates a new instance of {@link Type1Interpreter2} class with the specified information.
	 * 
	 * @param stream
	 * Parent stream.
	 * 
	 * @param parent
	 * Parent match node.
	 */
	public Type1Interpreter2(StreamState stream, ParserBase parent)
	{
		super(stream, parent);
		endBytes = new byte[0][];
		// Line break sequences CRLF, CR and LF.
		startBytes = new byte [][] { AsciiEncoding.getInstance().getBytes("\r\n"), AsciiEncoding.getInstance().getBytes("\r"), AsciiEncoding.getInstance().getBytes("\n") };
		List<MatchNode> children = new List<MatchNode>();
		// reset casts child 0 to PostScriptTokenizer, so the tokenizer must stay first.
		children.addItem(new PostScriptTokenizer(this, stream.getBuffer()));
		children.addItem(new LineParser(stream, this));
        children.addItem(new LineParser(stream, this));
        super.setChildren(children.toArray(new MatchNode[0]));
	}


	/**
	 * 
	 * Collected output.
	 *
	 */
	public final StackEntry linkChildren()
	{
		return this.output;
	}
	private StackEntry output;

	/**
	 * 
	 * Current stack.
	 *
	 */
	@Override
	public final Stack<Double> getStack()
	{
		return this.stack;
	}
	private Stack<Double> stack;
	
	@Override
	public void reset()
	{
		// Fresh objects each time; output or stacks obtained earlier keep their old contents.
		this.output = new StackEntry();
		this.stack = new Stack<Double>();
		((PostScriptTokenizer)super.getChildren()[0]).setActive(true);
		super.reset();
	}

	/**
	 * 
	 * Actions to take at every step of the parsing.
	 * 
	 * @param offset
	 * Current offset in the octet stream.
	 */
	@Override
	protected boolean matchAt(int offset, byte [][] match, int [] reset)
	{
		// Matches at every offset with an empty match and no advance.
		reset[0] = offset;
		match[0] = new byte[0];
		return true;
	}

	/**
	 * 
	 * Callback to notify that a step is made.
	 * 
	 * @param offset
	 * Offset of the parser.
	 *
	 */
	@Override
	protected void onStep(int offset)
	{
		super.onStep(offset);
	}

	/**
	 * 
	 * Write a new value to the output.
	 * 
	 * @param value
	 * The value to write.
	 *
	 */
	@Override
	public void accept(Object value)
	{
		PostScriptTokenizer tokenizer;
		LineParser line;
		if ((tokenizer = ObjectCasts.castTo(value, PostScriptTokenizer.class)) != null)
		{
			this.output.add(tokenizer.linkChildren());
		}
		else if ((line = ObjectCasts.castTo(value, LineParser.class)) != null)
		{
			// Line output is followed by a 0 entry; tokenizer output is not.
			this.output.add((Object)line.linkChildren());
			this.output.add(0);
		}
		// The base class sees every value, whatever its type.
		super.accept(value);
	}
}
