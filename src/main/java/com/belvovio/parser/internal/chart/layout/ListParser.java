/*
 * Reads a nested token list from a BiffReader: parseList adds one entry per type-1 token until a
 * type-0 token, and parseEntry fills tag from type 1 and payload from type 2; other tokens are
 * skipped by their length.
 */
package com.belvovio.parser.internal.chart.layout;

import java.util.ArrayList;

class ListParser
{
	int tag;
	SheetSection payload;

	static ArrayList parseList(BiffReader r)
	{
		ArrayList list = new ArrayList();
		r.beginList();
		while (true)
		{
			BiffToken token = r.nextToken();
			switch (token.type)
			{
				case 0: // end of list
					return list;
				case 1:
					list.add(parseEntry(r));
					break;
				default:
					r.skip(token.length);
					break;
			}
		}
	}

	static ListParser parseEntry(BiffReader r)
	{
		ListParser entry = new ListParser();
		r.beginList();
		while (true)
		{
			BiffToken token = r.nextToken();
			switch (token.type)
			{
				case 0: // end of entry
					return entry;
				case 1:
					entry.tag = r.readInt();
					break;
				case 2:
					entry.payload = SheetSection.read(r);
					break;
				default:
					r.skip(token.length);
					break;
			}
		}
	}
}
