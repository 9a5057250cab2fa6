/*
 * Holds up to four optional children: a ShapeLocks4, two IdIndexElement children named stCxn and
 * endCxn, and an ExtensionList2. The reader constructor fills whichever children appear, and a
 * repeated child replaces the earlier one. The add methods create empty children for callers
 * building output and refuse to create a second one. writeTo emits only the children present, in a
 * fixed order.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ConnectorNonVisualProps
	extends ElementBase
{
	private ShapeLocks4 cxnSpLocks;
	private IdIndexElement stCxn;
	private IdIndexElement endCxn;
	private ExtensionList2 extLst;
	private static final NameTable childNames = new NameTable("cxnSpLocks", "stCxn", "endCxn",
		"extLst");

	public ConnectorNonVisualProps(final XmlReader2 reader)
	{
		this.readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(XmlReader2 current)
			{
				switch (childNames.indexOf(reader.getName()))
				{
					case 0:
					{
						cxnSpLocks = new ShapeLocks4(reader);
						break;
					}
					case 1:
					{
						stCxn = new IdIndexElement(reader);
						break;
					}
					case 2:
					{
						endCxn = new IdIndexElement(reader);
						break;
					}
					case 3:
					{
						extLst = new ExtensionList2(reader);
						break;
					}
					default:
						return false;
				}
				return true;
			}
		});
	}

	public ConnectorNonVisualProps()
	{
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter wr, String name)
	{
		wr.writeStartElement(prefix, name, null);
		// Output order is cxnSpLocks, stCxn, endCxn, extLst, regardless of the order they were
		// read. Each child is written with prefix "a"; only this element uses the caller's prefix.
		if (cxnSpLocks != null)
		{
			cxnSpLocks.writeTo("a", wr, "cxnSpLocks");
		}
		if (stCxn != null)
		{
			stCxn.writeTo("a", wr, "stCxn");
		}
		if (endCxn != null)
		{
			endCxn.writeTo("a", wr, "endCxn");
		}
		if (extLst != null)
		{
			extLst.writeTo("a", wr, "extLst");
		}
		wr.writeEndElement();
	}

	/**
	 * Throws rather than replacing, so a child already read or added is never silently discarded;
	 * addStCxn and addEndCxn keep the same rule.
	 */
	public final ShapeLocks4 addCxnSpLocks()
	{
		if (cxnSpLocks != null)
		{
			throw new Exception("Only one <cxnSpLocks> element can be added.");
		}
		cxnSpLocks = new ShapeLocks4();
		return cxnSpLocks;
	}

	public final IdIndexElement addStCxn()
	{
		if (stCxn != null)
		{
			throw new Exception("Only one <stCxn> element can be added.");
		}
		stCxn = new IdIndexElement();
		return stCxn;
	}

	public final IdIndexElement addEndCxn()
	{
		if (endCxn != null)
		{
			throw new Exception("Only one <endCxn> element can be added.");
		}
		endCxn = new IdIndexElement();
		return endCxn;
	}

	public final void setExtLst(ExtensionBase value)
	{
		// The cast throws ClassCastException for any ExtensionBase that is not an ExtensionList2.
		// Null is accepted and removes the list from output.
		extLst = (ExtensionList2)(value);
	}

	public final ShapeLocks4 getCxnSpLocks()
	{
		return cxnSpLocks;
	}

	public final IdIndexElement getStCxn()
	{
		return stCxn;
	}

	public final IdIndexElement getEndCxn()
	{
		return endCxn;
	}

	public final ExtensionBase getExtLst()
	{
		return extLst;
	}
}
