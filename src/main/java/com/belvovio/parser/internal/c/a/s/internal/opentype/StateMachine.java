package com.belvovio.parser.internal.c.a.s.internal.opentype;

class StateMachine
{
	public StateMachine(BitReader reader, int stateCount)
	{
		this.states = new HuffmanTree(stateCount);
		this.reader = reader;
	}
		
	private HuffmanTree states;
	private BitReader reader;
		
	public final short nextValue()
	{
		// The walk starts at node 1, which is the root.
		short nodeId = 1;
		short symbol;
			
		// walk down from the root one bit at a time until a leaf with a symbol is reached
		do
		{
			nodeId = reader.readBit() ? states.nodes[nodeId].right : states.nodes[nodeId].left;
			symbol = states.nodes[nodeId].symbol;
		}
		while (symbol < 0);
			
		// The weight of the decoded leaf is raised after each symbol, so later codes adapt to how
		// often symbols occur.
		states.incrementWeight(nodeId);
		return symbol;
	}
}
