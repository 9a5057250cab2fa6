/*
 * Models a change record with three attributes and five child elements, read in two passes over
 * the same reader: readAttributes first, then readChildren. One NameTable serves both passes,
 * holding attributes at indices 0 to 2 and child local names at 3 to 7, so inserting a name shifts
 * the child cases. writeTo emits the attributes, then the three children it always writes, then
 * the two optional ones.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class TrackedChange
	extends ElementBase
{
	private String id;
	/**
	 * Set to STATE_PENDING by initState in both constructors, so a missing attribute reads as
	 * pending.
	 */
	private int acceptanceState;
	private String rejectingChangeId;
	private TableRangeBoundsElement sourceRange;
	private TableRange targetRange;
	private CoreProperties changeInfo;
	private DependencyListElement dependencies;
	private DeletionList deletions;

	/**
	 * Computed once at class load by parsing "pending", so the default follows whatever code
	 * AcceptanceStateMapper assigns.
	 */
	public static final int STATE_PENDING = AcceptanceStateMapper.parse("pending");
	private static final NameTable attributeNames = new NameTable("table:id", "table:acceptance-state",
		"table:rejecting-change-id", "source-range-address", "target-range-address", "change-info",
		"dependencies", "deletions");

	public TrackedChange(final XmlReader2 reader)
	{
		initState();
		this.readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(String name, String value)
			{
				switch (attributeNames.indexOf(name))
				{
					case 0:
					{
						id = value;
						return true;
					}
					case 1:
					{
						acceptanceState = AcceptanceStateMapper.parse(value);
						return true;
					}
					case 2:
					{
						rejectingChangeId = value;
						return true;
					}
					default:
						break;
				}
				return false;
			}
		});
		this.readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(XmlReader2 current)
			{
				// Cases start at 3 because the first three table entries are attribute names; a
				// match on indices 0 to 2 falls to default and returns false.
				switch (attributeNames.indexOf(reader.getLocalName()))
				{
					case 3:
					{
						sourceRange = new TableRangeBoundsElement(reader);
						break;
					}
					case 4:
					{
						targetRange = new TableRange(reader);
						break;
					}
					case 5:
					{
						changeInfo = new CoreProperties(reader);
						break;
					}
					case 6:
					{
						dependencies = new DependencyListElement(reader);
						break;
					}
					case 7:
					{
						deletions = new DeletionList(reader);
						break;
					}
					default:
						return false;
				}
				return true;
			}
		});
	}

	/**
	 * Creates the source range, target range and change info up front because writeTo writes these
	 * three without null checks. Dependencies and deletions stay null and are skipped.
	 */
	public TrackedChange()
	{
		initState();
		sourceRange = new TableRangeBoundsElement();
		targetRange = new TableRange();
		changeInfo = new CoreProperties();
	}

	private void initState()
	{
		acceptanceState = STATE_PENDING;
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter wr, String name)
	{
		wr.writeStartElement(prefix, name, null);
		wr.writeMappedAttribute("table:id", id);
		// Pending is the default and is omitted, so an explicit "pending" read from input is
		// dropped when written back.
		if (acceptanceState != STATE_PENDING)
		{
			wr.writeMappedAttribute("table:acceptance-state", AcceptanceStateMapper.format(acceptanceState));
		}
		if (rejectingChangeId != null)
		{
			wr.writeMappedAttribute("table:rejecting-change-id", rejectingChangeId);
		}
		sourceRange.writeTo("table", wr, "source-range-address");
		targetRange.writeTo("table", wr, "target-range-address");
		changeInfo.writeTo("office", wr, "change-info");
		if (dependencies != null)
		{
			dependencies.writeTo("table", wr, "dependencies");
		}
		if (deletions != null)
		{
			deletions.writeTo("table", wr, "deletions");
		}
		wr.writeEndElement();
	}
}
