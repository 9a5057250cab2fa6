/*
 * Walks a tree of OutputNode values depth first from a start node and calls overridable hooks
 * along the way. Its position is kept in topEntry, with the parent entries saved on a growable
 * stack. A subclass calls start to bind a context and root node, then calls process. When a node
 * is first reached, the checkEventN for its type decides whether its children are visited; for
 * types 10, 20, 22, 23 and 25, a handleEventN runs instead and the node is skipped. After a node's
 * children are done, the end hook for its type runs. All progress lives in the entries, so process
 * can stop when canRun returns false and resume on a later call.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ae.l;
import com.belvovio.parser.internal.c.a.e.i.ht.g;
import com.belvovio.parser.internal.c.a.e.s.exceptions.F;
import com.belvovio.parser.internal.c.a.e.s.j;
import com.belvovio.parser.internal.c.a.e.s.w;

abstract class FormatOutput
{
	/**
	 * Start node recorded by reset, so resetToBuffer can restart the walk from the same place.
	 */
	private OutputNode buffer = new OutputNode();
	/**
	 * Entry for the node currently being walked, with its parents held in entryStack. Its buffer,
	 * state, depth and count are overwritten in place when entries are pushed or popped; the
	 * object itself is never reassigned.
	 */
	private OutputStackEntry topEntry = new OutputStackEntry();

	/**
	 * Level passed to start and returned unchanged by getLevel; the walk itself never reads it.
	 */
	private int startLevel;

	private String label;

	/**
	 * Supplies the nodes array whose flag bit 2 pushEntry sets and popEntry clears, so start must
	 * run before process.
	 */
	private OutputContext context;

	/**
	 * Saved parent entries, created on the first push with room for 32; only slots below
	 * stackDepth are live. A stackDepth of 0 means there is no parent, and popEntry then does
	 * nothing.
	 */
	private OutputStackEntry[] entryStack;
	private int stackDepth;

	static
	{
		// Registers a factory for OutputStackEntry instances.
		com.belvovio.parser.internal.c.a.e.i.ht.b.a(OutputStackEntry.class, new g()
		{
			public OutputStackEntry create()
			{
				return new OutputStackEntry();
			}

			@Override
			public Object b()
			{
				return create();
			}
		});
	}

	/**
	 * Checked before each pass of process; returning false pauses the walk with all entry state
	 * kept, and process then returns false.
	 */
	boolean canRun()
	{
		return true;
	}

	boolean isSuspended()
	{
		return false;
	}

	/**
	 * Throws F whatever encoding is passed.
	 */
	void failUnsupported(l encoding) 
	{
		throw new F();
	}

	protected final String getLabel()
	{
		return label;
	}

	protected final OutputContext getContext()
	{
		return context;
	}

	protected final int getLevel()
	{
		return startLevel;
	}

	protected final OutputStackEntry getTopEntry()
	{
		return topEntry;
	}

	/**
	 * Asked by process for an entry in the Started state. Until it returns true, the entry stays
	 * Started and is asked again on each later pass.
	 */
	protected boolean canEnter(OutputNode buffer, int level)
	{
		return true;
	}

	/**
	 * End-of-node hooks: dispatchEvent calls the one matching the node's type once the node's
	 * children are done. The defaults do nothing.
	 */
	protected void handleEvent6(OutputNode buffer , int level)
	{
	}

	protected void handleEvent3(OutputNode buffer , int level)
	{
	}

	protected void handleEvent4(OutputNode buffer , int level)
	{
	}

	protected void handleEvent26(OutputNode buffer , int level)
	{
	}

	protected void handleEvent2(OutputNode buffer , int level)
	{
	}

	protected void handleEvent19(OutputNode buffer , int level)
	{
	}

	protected void handleEvent18(OutputNode buffer , int level)
	{
	}

	protected void handleEvent15(OutputNode buffer , int level)
	{
	}

	protected void handleEvent16(OutputNode buffer , int level)
	{
	}

	protected void handleEvent24(OutputNode buffer , int level)
	{
	}

	protected void handleEvent28(OutputNode buffer , int level)
	{
	}

	protected void handleEvent1(OutputNode buffer , int level)
	{
	}

	protected void handleEvent27(OutputNode buffer , int level)
	{
	}

	protected void handleEvent7(OutputNode buffer, int level)
	{
	}

	protected void handleEvent8(OutputNode buffer, int level)
	{
	}

	protected void handleEvent14(OutputNode buffer, int level)
	{
	}

	protected void handleEvent9(OutputNode buffer, int level)
	{
	}

	protected void handleEvent13(OutputNode buffer, int level)
	{
	}

	protected void handleEvent30(OutputNode buffer, int level)
	{
	}

	protected void handleEvent32(OutputNode buffer, int level)
	{
	}

	/**
	 * Restarts the walk from the node saved by the last reset, with an empty stack.
	 */
	protected void resetToBuffer()
	{
		reset(buffer.copy());
	}

	/**
	 * Entry hooks that shouldEnter calls when a node of the matching type is first reached. True
	 * descends into the node; false moves on to the next sibling without running the node's end
	 * hook. Every default returns true except checkEvent4, so type 4 nodes are skipped unless a
	 * subclass overrides it.
	 */
	protected boolean checkEvent6(OutputNode buffer, int level)
	{
		return true;
	}

	protected boolean checkEvent3(OutputNode buffer, int level)
	{
		return true;
	}

	protected boolean checkEvent4(OutputNode buffer, int level)
	{
		return false;
	}

	/**
	 * Hooks for types 10, 20, 22, 23 and 25, run from shouldEnter in place of a check. After the
	 * hook these nodes are always skipped, so their children are not visited.
	 */
	protected void handleEvent23(OutputNode buffer, int level)
	{
	}

	protected void handleEvent25(OutputNode buffer, int level)
	{
	}

	protected void handleEvent22(OutputNode buffer, int level)
	{
	}

	protected void handleEvent20(OutputNode buffer, int level)
	{
	}

	protected void handleEvent10(OutputNode buffer, int level)
	{
	}

	protected boolean checkEvent26(OutputNode buffer, int level)
	{
		return true;
	}

	protected boolean checkEvent2(OutputNode buffer, int level)
	{
		return true;
	}

	protected boolean checkEvent19(OutputNode buffer, int level)
	{
		return true;
	}

	protected boolean checkEvent18(OutputNode buffer, int level)
	{
		return true;
	}

	protected boolean checkEvent15(OutputNode buffer, int level)
	{
		return true;
	}

	protected boolean checkEvent16(OutputNode buffer, int level)
	{
		return true;
	}

	protected boolean checkEvent24(OutputNode buffer, int level)
	{
		return true;
	}

	protected boolean checkEvent28(OutputNode buffer, int level)
	{
		return true;
	}

	protected boolean checkEvent1(OutputNode buffer, int level)
	{
		return true;
	}

	protected boolean checkEvent27(OutputNode buffer, int level)
	{
		return true;
	}

	protected boolean checkEvent7(OutputNode buffer, int level)
	{
		return true;
	}

	protected boolean checkEvent8(OutputNode buffer, int level)
	{
		return true;
	}

	protected boolean checkEvent14(OutputNode buffer, int level)
	{
		return true;
	}

	protected boolean checkEvent9(OutputNode buffer, int level)
	{
		return true;
	}

	protected boolean checkEvent13(OutputNode buffer, int level)
	{
		return true;
	}

	protected boolean checkEvent30(OutputNode buffer, int level)
	{
		return true;
	}

	protected boolean checkEvent32(OutputNode buffer, int level)
	{
		return true;
	}

	/**
	 * Loops until the current entry is Ended with no parent left on the stack, or until canRun
	 * says stop. Returns true only in the first case.
	 */
	public boolean process()
	{
		while (canRun() && getTopEntry().state != OutputState.Ended)
		{
			switch (getTopEntry().state)
			{
				// the entry hasn't started yet: either enter its children or move on
				case OutputState.NotStarted:
					if (shouldEnter())
						beginSiblings();
					else
						enterNested();
					break;
				// Reached when beginSiblings found no first child on a container node; canEnter
				// decides when it may end.
				case OutputState.Started:
					if (applyEntry())
					{
						topEntry.state = OutputState.EndPending;
					}
					break;
				// EndPending: run the node's end hook and mark it Ended, then return to the parent
				// and move on to the next sibling. With no parent, the entry stays Ended and the
				// loop stops.
				default:
					dispatchEvent();

					topEntry.state = OutputState.Ended;
					if (stackDepth != 0)
						enterNested();
					break;
			}
		}
		return getTopEntry().state == OutputState.Ended;
	}
	
	private boolean applyEntry()
	{
		return canEnter(
			getTopEntry().buffer.copy(),
			getTopEntry().depth);
	}
	
	/**
	 * Runs the end hook for the node's type; types without a case get no call.
	 */
	private void dispatchEvent()
	{
		switch (getTopEntry().buffer.getType())
		{
			case 1:
				handleEvent1(
					getTopEntry().buffer.copy(), 
					getTopEntry().depth);
				break;
			case 2:
				handleEvent2(
					getTopEntry().buffer.copy(), 
					getTopEntry().depth);
				break;
			case 3:
				handleEvent3(
					getTopEntry().buffer.copy(), 
					getTopEntry().depth);
				break;
			case 4:
				handleEvent4(
					getTopEntry().buffer.copy(), 
					getTopEntry().depth);
				break;
			case 6:
				handleEvent6(
					getTopEntry().buffer.copy(), 
					getTopEntry().depth);
				break;
			case 7:
				handleEvent7(
					getTopEntry().buffer.copy(), 
					getTopEntry().depth);
				break;
			case 8:
				handleEvent8(getTopEntry().buffer.copy(), getTopEntry().depth);
				break;
			case 9:
				handleEvent9(getTopEntry().buffer.copy(), getTopEntry().depth);
				break;
			case 13:
				handleEvent13(getTopEntry().buffer.copy(), getTopEntry().depth);
				break;
			case 14:
				handleEvent14(getTopEntry().buffer.copy(), getTopEntry().depth);
				break;
			case 15:
				handleEvent15(getTopEntry().buffer.copy(), getTopEntry().depth);
				break;
			case 16:
				handleEvent16(getTopEntry().buffer.copy(), getTopEntry().depth);
				break;
			case 18:
				handleEvent18(getTopEntry().buffer.copy(), getTopEntry().depth);
				break;
			case 19:
				handleEvent19(getTopEntry().buffer.copy(), getTopEntry().depth);
				break;
			case 24:
				handleEvent24(getTopEntry().buffer.copy(), getTopEntry().depth);
				break;
			case 26:
				handleEvent26(getTopEntry().buffer.copy(), getTopEntry().depth);
				break;
			case 27:
				handleEvent27(getTopEntry().buffer.copy(), getTopEntry().depth);
				break;
			case 28:
				handleEvent28(getTopEntry().buffer.copy(), getTopEntry().depth);
				break;
			case 30:
				handleEvent30(getTopEntry().buffer.copy(), getTopEntry().depth);
				break;
			case 32:
				handleEvent32(getTopEntry().buffer.copy(), getTopEntry().depth);
				break;
		}
	}
	
	/**
	 * Returns true to descend into the node and false to skip it. Types without a case fall to the
	 * default and are always descended into.
	 */
	private boolean shouldEnter()
	{
		switch (
			getTopEntry().buffer.getType())
		{
			case 1:
				return checkEvent1(getTopEntry().buffer.copy(), getTopEntry().depth);
			case 2:
				return checkEvent2(getTopEntry().buffer.copy(), getTopEntry().depth);
			case 3:
				return checkEvent3(getTopEntry().buffer.copy(), getTopEntry().depth);
			case 4:
				return checkEvent4(getTopEntry().buffer.copy(), getTopEntry().depth);
			case 6:
				return checkEvent6(getTopEntry().buffer.copy(), getTopEntry().depth);
			case 7:
				return checkEvent7(getTopEntry().buffer.copy(), getTopEntry().depth);
			case 8:
				return checkEvent8(getTopEntry().buffer.copy(), getTopEntry().depth);
			case 9:
				return checkEvent9(getTopEntry().buffer.copy(), getTopEntry().depth);
			case 13:
				return checkEvent13(getTopEntry().buffer.copy(), getTopEntry().depth);
			case 14:
				return checkEvent14(getTopEntry().buffer.copy(), getTopEntry().depth);
			case 15:
				return checkEvent15(getTopEntry().buffer.copy(), getTopEntry().depth);
			case 16:
				return checkEvent16(getTopEntry().buffer.copy(), getTopEntry().depth);
			case 18:
				return checkEvent18(getTopEntry().buffer.copy(), getTopEntry().depth);
			case 19:
				return checkEvent19(getTopEntry().buffer.copy(), getTopEntry().depth);
			case 24:
				return checkEvent24(getTopEntry().buffer.copy(), getTopEntry().depth);
			case 26:
				return checkEvent26(getTopEntry().buffer.copy(), getTopEntry().depth);
			case 27:
				return checkEvent27(getTopEntry().buffer.copy(), getTopEntry().depth);
			case 28:
				return checkEvent28(getTopEntry().buffer.copy(), getTopEntry().depth);
			case 30:
				return checkEvent30(getTopEntry().buffer.copy(), getTopEntry().depth);
			case 32:
				return checkEvent32(getTopEntry().buffer.copy(), getTopEntry().depth);
			case 10:
				handleEvent10(getTopEntry().buffer.copy(), getTopEntry().depth);
				return false;
			case 20:
				handleEvent20(getTopEntry().buffer.copy(), getTopEntry().depth);
				return false;
			case 22:
				handleEvent22(getTopEntry().buffer.copy(), getTopEntry().depth);
				return false;
			case 23:
				handleEvent23(getTopEntry().buffer.copy(), getTopEntry().depth);
				return false;
			case 25:
				handleEvent25(getTopEntry().buffer.copy(), getTopEntry().depth);
				return false;
			default:
				return true;
		}
	}
	
	/**
	 * Leaves the current entry by clearing flag bit 2 on its node and restoring the parent saved
	 * on the stack into topEntry. With an empty stack, neither happens.
	 */
	private void popEntry()
	{
		if (stackDepth == 0)
			return;
		
		context.nodes[getTopEntry().buffer.getIndex()].flags &= ~2;
		entryStack[--stackDepth].CloneTo(topEntry);
	}
	
	/**
	 * Moves from the current node to its next sibling. The sibling is read before popping, because
	 * popEntry overwrites topEntry's buffer with the parent's. The parent's count is then bumped;
	 * if no sibling is left the parent becomes EndPending, otherwise the sibling is pushed.
	 * Example: with children A and B, leaving A sets the parent's count to 1 and pushes B with
	 * depth 1.
	 */
	private void enterNested()
	{
		OutputNode filter = getTopEntry().buffer.getNextSibling().copy();
		popEntry();

		++topEntry.count;
		if (filter.isEmpty())
			topEntry.state = OutputState.EndPending;
		else
			pushEntry(filter.copy());
	}
	
	/**
	 * Saves the current entry on the stack and makes filter the new NotStarted entry. Its depth is
	 * the number of siblings already passed and its own count starts at zero. Bit 2 of the node's
	 * flags is set here and cleared again by popEntry.
	 */
	private void pushEntry(OutputNode filter)
	{
		if (entryStack == null)
			entryStack = (OutputStackEntry[]) com.belvovio.parser.internal.c.a.e.s.b.d(com.belvovio.parser.internal.c.a.e.s.b.a(com.belvovio.parser.internal.c.a.e.i.ht.b.p(OutputStackEntry.class), 32));
		else if (stackDepth == entryStack.length)
		{
			// grow the stack by doubling its capacity
			OutputStackEntry[] newEntries = (OutputStackEntry[]) com.belvovio.parser.internal.c.a.e.s.b.d(com.belvovio.parser.internal.c.a.e.s.b.a(com.belvovio.parser.internal.c.a.e.i.ht.b.p(OutputStackEntry.class), entryStack.length * 2));
			com.belvovio.parser.internal.c.a.e.s.b.b(com.belvovio.parser.internal.c.a.e.s.b.bG(entryStack), 0, com.belvovio.parser.internal.c.a.e.s.b.bG(newEntries), 0, stackDepth);
			entryStack = newEntries;
		}
			
		getTopEntry().CloneTo(entryStack[stackDepth++]);
		filter.copyTo(topEntry.buffer);
		topEntry.state = OutputState.NotStarted;
		// topEntry still holds the parent's count at this point, because only buffer and state
		// have been replaced so far; moving this line below the count reset would make every depth
		// 0.
		topEntry.depth = getTopEntry().count;
		topEntry.count = 0;
		context.nodes[filter.getIndex()].flags |= 2;
	}
	
	/**
	 * Starts a node the check accepted. With a first child, the node becomes Started and the child
	 * is pushed. A childless container also becomes Started so that canEnter is asked; any other
	 * childless node goes straight to EndPending.
	 */
	private void beginSiblings()
	{
		OutputNode current = getTopEntry().buffer.getFirstChild().copy();
		if (!current.isEmpty())
		{
			topEntry.state = OutputState.Started;
			pushEntry(current.copy());
		}
		else if (getTopEntry().buffer.isContainer())
			topEntry.state = OutputState.Started;
		else
			topEntry.state = OutputState.EndPending;
	}
	
	/**
	 * Stores context, level and label, then resets the walk to the context's root node.
	 */
	void start(OutputContext context, int level, String label)
	{
		startLevel = level;
		this.label = label;
		this.context = context;
		reset(this.context.getRoot().copy());
	}
	
	/**
	 * Makes node a fresh NotStarted entry at stack level zero and remembers it for resetToBuffer.
	 * Old slots in entryStack are left in place but ignored, since stackDepth is zero; topEntry's
	 * depth and count are not reset here.
	 */
	final void reset(OutputNode buffer)
	{
		stackDepth = 0;
		buffer.copyTo(topEntry.buffer);
		topEntry.state = OutputState.NotStarted;
		buffer.copyTo(this.buffer);
	}

	/**
	 * One level of the walk: the node, its OutputState byte, its position among its siblings
	 * (depth) and how many of its own children have been passed (count).
	 */
	protected static class OutputStackEntry extends w<OutputStackEntry>
	{
		byte state;
		OutputNode buffer = new OutputNode();
		int depth;
		int count;

		public OutputStackEntry()
		{
		}

		/**
		 * Copies the values into an existing entry; the node goes through copyTo into that entry's
		 * own buffer rather than sharing this entry's buffer reference.
		 */
		@Override
		public void CloneTo(OutputStackEntry that)
		{
			that.state = this.state;
			this.buffer.copyTo(that.buffer);
			that.depth = this.depth;
			that.count = this.count;
		}

		@Override
		public OutputStackEntry Clone()
		{
			OutputStackEntry clone = new OutputStackEntry();
			CloneTo(clone);
			return clone;
		}

		@Override
		public Object clone()
		{
			return Clone();
		}

		/**
		 * Field-by-field comparison used by equals, with the nodes compared through g.a.
		 */
		private boolean matches(OutputStackEntry other)
		{
			return other.state == state
				&& com.belvovio.parser.internal.c.a.e.i.b.g.a(other.buffer, buffer)
				&& other.depth == depth
				&& other.count == count;
		}

		/**
		 * Mixes the same four fields that matches compares. Example: count 1, depth 2, node hash h
		 * and state 3 give ((31+1)*31+2)*31+h, times 31 plus 3, which is 955237 + 31h.
		 */
		@Override
		public int hashCode()
		{
			final int prime = 31;
			int result = 1;

			result = prime * result + count;
			result = prime * result + depth;
			result = prime * result + ((buffer == null) ? 0 : buffer.hashCode());
			result = prime * result + state;

			return result;
		}

		/**
		 * A non-null obj is asserted, and the two g.b checks run before the type test. Only
		 * another OutputStackEntry can compare equal, through matches.
		 */
		@Override
		public boolean equals(Object obj)
		{
			assert obj != null;
			if (com.belvovio.parser.internal.c.a.e.i.b.g.b(null, obj))
				return false;

			if (com.belvovio.parser.internal.c.a.e.i.b.g.b(this, obj))
				return true;

			if (!(obj instanceof OutputStackEntry))
				return false;

			return matches(((OutputStackEntry) obj));
		}

		/**
		 * Calls obj1.equals, so obj1 must not be null.
		 */
		public static boolean equals(OutputStackEntry obj1, OutputStackEntry obj2)
		{
			return obj1.equals(obj2);
		}
	}

	/**
	 * Byte states of a walk entry in the order NotStarted, Started, EndPending, Ended. Started is
	 * skipped for a node that has no children and is not a container.
	 */
	protected static final class OutputState extends j
	{
		public static final byte NotStarted = 0;
		public static final byte Started = 1;
		public static final byte EndPending = 2;
		public static final byte Ended = 3;

		static
		{
			// Registers each of the four constant names with its value.
			j.register(new j.e(OutputState.class, Byte.class)
			{
				{
					addConstant("Ended", 3L);
					addConstant("EndPending", 2L);
					addConstant("NotStarted", 0L);
					addConstant("Started", 1L);
				}
			});
		}

		private OutputState() { }
	}
}
