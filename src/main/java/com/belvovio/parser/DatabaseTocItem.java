/*
 * Table-of-contents entry for one table that reads just that table on demand. extractText builds a
 * DatabaseLineReader over a one-name list with the parser's connection and wraps it in a
 * TextReaderAdapter. An entry without a page index throws UnsupportedOperationException instead.
 */
package com.belvovio.parser;

import com.belvovio.parser.data.TextReader;
import com.belvovio.parser.data.TocItem;
import com.belvovio.parser.internal.c.a.ms.System.Array;

final class DatabaseTocItem extends TocItem
{
	private final DatabaseParser databaseParser;

	public DatabaseTocItem(DatabaseParser databaseParser, int level, String text, Integer pageIndex)
	{
		super(level, text, pageIndex);

		if (databaseParser == null)
		{
			throw new IllegalArgumentException("databaseParser");
		}
		this.databaseParser = databaseParser;
	}

	@Override
	public TextReader extractText()
	{
		if (this.getPageIndex() == null)
		{
			throw new UnsupportedOperationException();
		}
		else
		{
			DatabaseLineReader textEnumeratorBase = new DatabaseLineReader(this.databaseParser.openConnection(), Array.toGenericList(new String[] { this.getText() }), !this.databaseParser.usesConnectionString());
			return new TextReaderAdapter(textEnumeratorBase);
		}
	}
}
