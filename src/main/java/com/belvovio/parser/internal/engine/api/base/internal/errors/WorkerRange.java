/*
 * Codec exception that can carry a line and a column. The two constructors without them leave both
 * at 0, and because the setters are private the values are fixed once construction ends.
 */
package com.belvovio.parser.internal.engine.api.base.internal.errors;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.SystemException3;

/**
 * Exception that carries the line and column where it occurred.
 */
public class WorkerRange extends CodecException {
	private int column;

	private int line;

	public WorkerRange(String s) {
		super(s);
	}

	public WorkerRange(String s, SystemException3 t) {
		super(s, t);
	}

	public WorkerRange(String s, SystemException3 t, int line, int column) {
		super(s, t);
		this.setLine(line);
		this.setColumn(column);
	}

	public WorkerRange(String s, int line, int column) {
		super(s);
		this.setLine(line);
		this.setColumn(column);
	}

	public int getLine() {
		return line;
	}

	private void setLine(int line) {
		this.line = line;
	}

	public int getColumn() {
		return column;
	}

	private void setColumn(int column) {
		this.column = column;
	}
}
