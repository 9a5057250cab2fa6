/*
 * Ties a font source, a table reader and a table location into one node of a singly linked chain.
 * setNext builds the chain and getNext walks it, while both stream getters return the source's
 * context.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

class ParseNode {

	private FontSource2 file;
	private FontStreamReader table;
	private ParseNode next = null;
	private FontTableLocation state;

	public ParseNode(FontSource2 file, FontTableLocation state, FontStreamReader table)
	{
		this.file = file;
		this.table = table;
		this.state = state;
	}

	public FormatContext getStream() {
		return file.getSource();
	}

	public FormatContext getStreamAt(int index) {
		return file.getSource();
	}

	public final FontStreamReader getTable()
	{
		return table;
	}

	public final FontTableLocation getState()
	{
		return state;
	}

	final ParseNode getNext()
	{
		return next;
	}

	final void setNext(ParseNode value)
	{
		next = value;
	}
}
