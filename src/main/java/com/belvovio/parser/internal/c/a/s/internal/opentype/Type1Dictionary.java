/*
 * Collects the results of a single Type1Interpreter child into an AfmWriter: accept appends each
 * interpreter's linkChildren value to the writer's segments. The node starts out matched. It uses
 * "dict begin" or "dict dup begin" as endBytes and "end" as startBytes, and each reset gives it a
 * new writer.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;

public class Type1Dictionary extends ParserBase
{
	private AfmWriter dictionary;
	
	public final AfmWriter linkChildren()
	{
		return dictionary;
	}
		
	public Type1Dictionary(StreamState firstBuffer, ParserBase parent, boolean descriptorMode)
	{
		super (firstBuffer, parent);
			
		setMatched(true);
			
		this.endBytes = new byte[][] {AsciiEncoding.getInstance().getBytes("dict begin"), AsciiEncoding.getInstance().getBytes("dict dup begin")};
		this.startBytes = new byte[][] {AsciiEncoding.getInstance().getBytes("end")};
		
		super.setChildren(new MatchNode[] {new Type1Interpreter(firstBuffer, this, descriptorMode, false)});
	}

	@Override
	public void reset()
	{
		// linkChildren returns null until reset has run, because the writer is only created here.
		dictionary = new AfmWriter();
		super.reset();
	}

	@Override
	protected void onStep(int byteValue)
	{
		super.onStep(byteValue);
	}
		
	@Override
	public void accept(Object value)
	{
		Type1Interpreter result;
		if ((result = ObjectCasts.as(value, Type1Interpreter.class)) != null)
		{
			// Unlike in the kern pair section, the child's result is added as it is, not wrapped
			// in a new segment.
			dictionary.getSegments().add(result.linkChildren());
		}
		super.accept(value);
	}
}
