/*
 * Holds the sequences of one animation timeline in insertion order. add creates each new Sequence
 * bound to that timeline, while remove, removeAt and clear only drop list entries and leave each
 * sequence's own effects untouched.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;

public class SequenceCollection implements ISequenceCollection
{
	AnimationTimeLine timeLine;
	private final List<ISequence> sequences = new List<ISequence>();
	
	
	@Override
	public final int getCount()
	{
		return this.sequences.size();
	}

	SequenceCollection(AnimationTimeLine timeLine)
	{
		this.timeLine = timeLine;
	}

	@Override
	public final ISequence add(IShape shapeTrigger)
	{
		// The new sequence gets the given trigger shape and settings mode 4 before it is appended
		// to the end of the list.
		Sequence sequence = new Sequence(this.timeLine);
		sequence.setTriggerShape(shapeTrigger);
		sequence.getSettings().setMode((byte)4);
		this.sequences.addItem(sequence);
		return sequence;
	}

	@Override
	public final void remove(ISequence item)
	{
		this.sequences.removeItem(item);
	}

	@Override
	public final void removeAt(int index)
	{
		this.sequences.removeAt(index);
	}

	@Override
	public final void clear()
	{
		this.sequences.clear();
	}

	@Override
	public final ISequence get_Item(int index)
	{
		return this.sequences.get_Item(index);
	}

	@Override
	public final IGenericEnumerator<ISequence> iterator()
	{
		return this.sequences.iterator();
	}

	public final IGenericEnumerator<ISequence> iteratorJava()
	{
		return this.sequences.iteratorJava();
	}
}
