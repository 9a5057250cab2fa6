package com.belvovio.parser.internal.rendering2;

abstract class PositionedToken implements Comparable
{

	private LineBuffer buffer;
	private int state;
	protected boolean lastResult;
	boolean pending;

	private int line = -1;
	private int column;

	protected PositionedToken(LineBuffer bufferedSource)
	{
		this.buffer = bufferedSource;
	}



	public final int compareToPosition(PositionedToken other)
	{
		if (!com.belvovio.parser.internal.chart.render.internal.NodeUtils.referenceEquals(this, other))
		{
			if (this.line < other.line)
			{
				return -1;
			}
			if (this.line > other.line)
			{
				return 1;
			}
			if (this.column < other.column)
			{
				return -1;
			}
			if (this.column > other.column)
			{
				return 1;
			}
		}
		return 0;
	}

	final void quote()
	{
		if (this.buffer.getCurrentLine().length() > 0 && com.belvovio.parser.internal.chart.render.internal.StringHelper.needsQuotes(this.buffer.getCurrentLine()))
		{
			this.buffer.getCurrentLine().insert(0, '`');
			this.buffer.getCurrentLine().append('`');
		}
		updatePosition();
	}


	final void close()
	{
		int currentLine = this.buffer.getLineIndex();
		StringBuilder currentLineBuilder = buffer.getCurrentLine();
		int codeMarkIndex = com.belvovio.parser.internal.chart.render.internal.StringHelper.indexOfCodeMark(currentLineBuilder);
		while (codeMarkIndex == -1 && currentLine > 0)
		{
			currentLineBuilder = buffer.getLine(--currentLine);
			codeMarkIndex = com.belvovio.parser.internal.chart.render.internal.StringHelper.indexOfCodeMark(currentLineBuilder);
		}
		codeMarkIndex++;
		currentLineBuilder.insert(codeMarkIndex, this.getDelimiter());
		this.line = -1;
		this.state = 0;
	}


	final void updateState(AttrResettable state)
	{
		boolean result = matches(state);
		int newState = (result == lastResult && !isUnplaced()) ? 0 : (result ? 1 : 2);
		this.state = newState;
		lastResult = result;
	}

	final boolean swapWith(PositionedToken other)
	{
		if (other == null)
		{
			return false;
		}
		if (!isPlaced() || !other.isPlaced())
		{
			return false;
		}
		if (!isAdjacentTo(other))
		{
			return false;
		}
		PositionedToken first = this.compareToPosition(other) < 0 ? this : other;
		PositionedToken second = (first == this) ? other : this;

		StringBuilder sb = buffer.getLine(second.line);
		sb.delete(second.column, second.column + second.getText().length());
		sb.insert(second.column, first.getText());
		sb.delete(first.column, first.column + first.getText().length());
		sb.insert(first.column, second.getText());
		
		int firstColumn = first.column;
		first.column = firstColumn + second.getText().length();
		second.column = firstColumn;
		return true;
	}


	boolean isSpacing()
	{
		return false;
	}

	final boolean sameFirstChar(PositionedToken other)
	{
		return this.getText().charAt(0) == other.getText().charAt(0);
	}

	final String getString()
	{
		return com.belvovio.parser.internal.chart.render.internal.MessageFormatter.format("{0}, {1}:{2}", new Object[]{getText(), buffer.getLineIndex(), buffer.getCurrentLine().length()});
	}

	protected final void replaceText(String newText)
	{
		if (this.isPlaced())
		{
			StringBuilder sb = buffer.getLine(line);
			sb.delete(column, column + newText.length());
			sb.insert(column, newText);
		}
	}

	protected abstract boolean matches(AttrResettable state);
	protected abstract String getText();
	protected abstract String getDelimiter();

	private void updatePosition()
	{
		this.line = buffer.getLineIndex();
		this.column = buffer.getCurrentLine().length();
		com.belvovio.parser.internal.chart.render.internal.NodeUtils.append(buffer.getCurrentLine(), this.getText());
	}

	private boolean isAdjacentTo(PositionedToken other)
	{
		if (this.line != other.line)
		{
			return false;
		}
		else if (this.column < other.column)
		{
			return this.column + this.getText().length() == other.column;
		}
		else
		{
			return other.column + other.getText().length() == this.column;
		}
	}

	final boolean isPlaced()
	{
		return this.line != -1;
	}

	final boolean isUnplaced()
	{
		return this.state == 1 && !isPlaced();
	}

	final void resetTo(boolean pending)
	{
		this.line = -1;
		this.state = (pending ? 1 : 0);
	}

	final int getState()
	{
		return state;
	}

	protected final int getBoundaryType()
	{
		this.isPlaced();
		int indexOfLeft = column - 1;
		int indexOfRight = column + getText().length();
		StringBuilder sb = buffer.getLine(line);
		return IndexScanner.classifyBoundary(indexOfLeft < 0 ? '\u000b' : sb.charAt(indexOfLeft), indexOfRight < sb.length() ? sb.charAt(indexOfRight) : '\u000b');
	}

	@Override
	public int compareTo(Object obj)
	{
		return this.compareToPosition((PositionedToken) obj);
	}
}
