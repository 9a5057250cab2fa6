/*
 * Splits the child records of a container into ObjectContainer groups while reading, then writes
 * and measures them group by group. The parent's type picks the mode: for 4080 a new group starts
 * whenever another is requested and the current one is non-empty, otherwise a single group holds
 * everything. readChildren creates each record with PptRecordFactory and passes it through
 * appendRecord for the type check, grouping and ordinal numbering, and only then reads the
 * record's body.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectExt;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumBase;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class RecordTree
{
	private int depth;

	private boolean isContainer;

	private OfficeArtContainer parentRecord;

	private void setParentRecord(OfficeArtContainer object_value)
	{
		this.parentRecord = object_value;
		// parentRecord must be non-null; depth selects the rule used in validateChildType.
		switch (this.parentRecord.getHeader().getType())
		{
			case 4080: // SlideListWithText
				depth = 0;
				isContainer = true;
				break;
			default:
				depth = 1;
				isContainer = false;
				break;
		}
	}

	private List<ObjectContainer> children;

	private ObjectContainer currentChild = null;
	public final ObjectContainer getCurrentChild()
	{
		return currentChild;
	}

	private ShapeRecord2 currentSlideAtom;

	private short nextOrdinal = 0;

	/**
	 * readChildren at depth 1 clears the container returned by addChild, which creates it on first
	 * use.
	 */
	RecordTree(OfficeArtContainer parentRecord)
	{
		this.setParentRecord(parentRecord);
		this.children = new List<ObjectContainer>();
	}

	RecordTree(OfficeArtContainer parentRecord, List<ObjectContainer> children)
	{
		this.setParentRecord(parentRecord);
		if (children == null)
		{
			children = new List<ObjectContainer>();
		}
		this.children = children;
	}

	final OfficeArtContainer getParentRecord()
	{
		return parentRecord;
	}

	public final ObjectContainer addChild()
	{
		if (isContainer)
		{
			// An empty current group is reused, so repeated calls with no records in between do
			// not stack up empty groups.
			if (currentChild == null || currentChild.isEmpty() == false)
			{
				currentChild = new ObjectContainer(this);
				children.addItem(currentChild);
			}
		}
		else
		{
			if (children.size() == 0)
			{
				currentChild = new ObjectContainer(this);
				children.addItem(currentChild);
			}
		}
		return currentChild;
	}

	public final void appendRecord(AtomRecord record)
	{
		validateChildType(record.getHeader().getType());

		if (ObjectExt.isInstanceOf(record, TrackedRecord.class))
		{
			// A new group starts when there is none yet or the current one refuses the type;
			// records that are not TrackedRecord are checked but not stored.
			if (currentChild == null || currentChild.canAdd(record.getHeader().getType()) == false)
			{
				addChild();
			}
			currentChild.addRecord((TrackedRecord) record);
			trackSpecialRecord(record);
		}
	}

	private void trackSpecialRecord(AtomRecord record)
	{
		if (record instanceof ShapeRecord2)
		{
			// nextOrdinal must be reset for each slide atom
			nextOrdinal = 0;
			currentSlideAtom = (ShapeRecord2) record;
		}

		if (record instanceof OrdinalRecord)
		{
			// Example: a slide atom followed by three ordinal records numbers them 0, 1 and 2; the
			// next slide atom restarts the count at 0.
			record.getHeader().setInstance(nextOrdinal++);
		}
	}

	public final ShapeRecord2 getCurrentSlideAtom()
	{
		return currentSlideAtom;
	}

	private void validateChildType(int type)
	{
		switch (depth)
		{
			// A disallowed type throws before anything is grouped: 3998 at depth 0 and 1011 at
			// depth 1.
			case 0:
				switch (type)
				{
					case 3998:
						throw new Exception(StringHelper.format("SlideListWithText can't contain {0} ({1})", new Object[] { EnumBase.getName(ObjectExt.typeOf(PowerPointRecordType.class), type), type }));
				}
				break;
			case 1:
				switch (type)
				{
					case 1011:
						throw new Exception(StringHelper.format("ClientTextBox can't contain {0} ({1})", new Object[] { EnumBase.getName(ObjectExt.typeOf(PowerPointRecordType.class), type), type }));
				}
				break;
		}
	}

	final void readChildren(StreamReader2 reader, int totalSize)
	{
		int position = 0;
		if (isContainer)
		{
			children.clear();
			currentChild = null;
		}
		else
		{
			addChild().clear(true);
		}

		// Each record takes its 8-byte header plus its length. With totalSize 30, a 10-byte record
		// moves position to 18, a 4-byte one moves it to 30, and the loop stops; a tail of 4 bytes
		// or fewer is never read.
		while (position + 4 < totalSize)
		{
			RecordHeader header = new RecordHeader(reader);
			AtomRecord record = PptRecordFactory.createRecord(header, null, parentRecord, reader);
			appendRecord(record);
			record.readRecord(reader, header);
			position += 8 + record.getHeader().getLength();
		}
	}

	final void writeChildren(StreamWriter2 writer)
	{
		for (int i = 0; i < children.size(); i++)
		{
			children.get_Item(i).writeTo(writer);
		}
	}

	public final int getChildrenSize()
	{
		int result = 0;
		for (int i = 0; i < children.size(); i++)
		{
			result += children.get_Item(i).getChildrenSize();
		}
		return result;
	}

	public final List<ShapeRecord2> getSlideRecords()
	{
		List<ShapeRecord2> records = new List<ShapeRecord2>();

		for (int i = 0; i < children.size(); i++)
		{
			ObjectContainer container = (ObjectContainer) children.get_Item(i);
			if (container.hasFrame())
			{
				records.addItem(container.getFrame());
			}
		}

		if (records.size() > 0)
		{
			return records;
		}

		// Callers get null, not an empty list, when no group has a frame.
		return null;
	}

	public final List<ObjectContainer> findSlideRecords(long id)
	{
		for (int i = 0; i < children.size(); i++)
		{
			ObjectContainer container = (ObjectContainer) children.get_Item(i);
			if (container.hasFrame())
			{
				ShapeRecord2 frame = container.getFrame();
				if (frame.getId() == id)
				{
					List<ObjectContainer> containers = new List<ObjectContainer>();
					containers.addItem(container);
					// The matched group and the count - 1 groups after it form the result, clipped
					// at the list end: with the match at index 3, a count of 3 and five groups,
					// indices 3 and 4 are returned.
					int count = frame.getCount();
					if (count > 1)
					{
						for (int shiftIndex = 1; shiftIndex < count; shiftIndex++)
						{
							if ((i + shiftIndex) < children.size())
							{
								containers.addItem(children.get_Item(i + shiftIndex));
							}
						}

					}
					return containers;
				}

			}

		}

		return null;
	}
}
