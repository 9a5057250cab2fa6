/*
 * Node list filled on demand from an XPath iterator. Items are pulled and cached in order only as
 * far as a requested index, while getCount drains the whole source. Once the source reports no
 * more items, exhausted stays set and the cache is final.
 */
package com.belvovio.parser.internal.c.a.s.ms.System.Xml;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.Collections.IEnumerator;

/// <summary>
/// Node list that is filled lazily from a node iterator.
/// </summary>
public class XmlChildNodeList extends XmlNodeList2
{
	private List<FontParseException> nodes;
	private com.belvovio.parser.internal.c.a.s.internal.xpath.XPathIterator source;
	private boolean exhausted;

	static private final Object[] EMPTY = new Object[0];

	public XmlChildNodeList(com.belvovio.parser.internal.c.a.s.internal.xpath.XPathIterator source)
	{
		this.source = source;
		nodes = new List<FontParseException>();
		exhausted = false;
	}

	@Override
	public int getCount()
	{
		if (!exhausted)
			loadUpTo(Integer.MAX_VALUE);
		return nodes.size();
	}

	private FontParseException toNode(com.belvovio.parser.internal.c.a.s.internal.xpath.XPathItem item)
	{
		return ((XmlNodeAdapter)item).getNode();
	}

	public final int loadUpTo(int index)
	{
		int max = nodes.size();

		// Pulls until index plus one nodes are cached, e.g. index 2 with one cached node pulls
		// until three are held. Items whose node is null are skipped and not counted.
		while (!exhausted && max <= index)
		{

			if (!source.moveNext())
			{
				exhausted = true;
				break;
			}

			FontParseException item = toNode(source.getCurrent());
			if (item != null)
			{
				nodes.addItem(item);
				max++;
			}
		}

		return max;
	}

	@Override
	public FontParseException item(int i)
	{
		// A negative i loads nothing and falls through to return null.
		if (nodes.size() <= i)
			loadUpTo(i);

		if (i >= 0 && nodes.size() > i)
			return nodes.get_Item(i);
		else
			return null;
	}

	@Override
	public IEnumerator iterator()
	{
		return new XmlNodeListIterator(this);
	}
}
