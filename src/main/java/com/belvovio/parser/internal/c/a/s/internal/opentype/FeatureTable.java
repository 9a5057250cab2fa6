/*
 * Parses a feature table by delegating to a single Type1Interpreter child and collecting what that
 * child produces into a SubtableCollection. reset replaces that collection with a fresh one before
 * the base reset runs, so each parse starts empty.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

/**
 * Represents a OpenTypeFont FeatureTable
 * 
 */
public class FeatureTable extends ParserBase
{
	private SubtableCollection wrapper;
	
	public final SubtableCollection linkChildren()
	{
		return wrapper;
	}
	
	public final void setWrapper(SubtableCollection value)
	{
		wrapper = value;
	}
	
	/**
	 * Initializes a new instance of the {@link FeatureTable} class.
	 * 
	 * @param parent
	 *            The parent.
	 */
	public FeatureTable(StreamState parent)
	{
		super(parent, null);
		this.setChildren(new ParserBase[] { new Type1Interpreter(parent, this, true, true) });
		this.endBytes = new byte[0][];
		this.startBytes = new byte[0][];
	}
	
	@Override
	public void reset()
	{
		this.setWrapper(new SubtableCollection());
		super.reset();
	}
	
	@Override
	public void accept(Object value)
	{
		// Only Type1Interpreter values add to the wrapper, but every value, matching or not, is
		// still passed on to the base accept.
		Type1Interpreter interpreter = ObjectCasts.castTo(value, Type1Interpreter.class);
		if (interpreter != null)
		{
			this.linkChildren().addItem5(interpreter.linkChildren());
		}
		super.accept(value);
	}
	
	@Override
	protected void onStep(int currentChar)
	{
		super.onStep(currentChar);
	}
}
