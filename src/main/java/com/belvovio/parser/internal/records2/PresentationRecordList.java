/*
 * Top-level list of atom records that finds byte offsets of the user-edit (4085) and
 * persist-directory (6002) records, sums persist values and hands out persist ids. Each add method
 * stamps a fresh id from nextPersistId and appends the record. Slide, notes and document additions
 * also register the record with the document container, which is created on demand. The offset and
 * lookup loops cast every child to AtomRecord, so the list must hold only atom records.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.PptException;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public final class PresentationRecordList extends OfficeArtContainer
{
	// Returns -1 when the first child already is the searched record or there are no children.
	public final int getUserEditOffset()
	{
		// Each preceding child adds 8 header bytes plus its body size. Children of sizes 4 and 16
		// before the user-edit record give 12 + 24 = 36. When no child matches, the combined
		// length of all children is returned.
		int offset = -1;
		for (int i = 0; i < this.getChildren().size(); i++)
		{
			// Only the low 16 bits of the record type are compared.
			if ((((AtomRecord)this.getChildren().get_Item(i)).getRecordType() & 65535) == 4085)
			{
				break;
			}
			if (i == 0)
			{
				offset = 0;
			}
			offset += 8 + ((AtomRecord)this.getChildren().get_Item(i)).getSize();
		}
		return offset;
	}

	public final int getPersistDirectoryOffset()
	{
		// The same walk as getUserEditOffset but stopping at the first 6002 record; it yields -1
		// when that record is the first child or the list is empty.
		int offset = -1;
		for (int i = 0; i < this.getChildren().size(); i++)
		{
			if ((((AtomRecord)this.getChildren().get_Item(i)).getRecordType() & 65535) == 6002)
			{
				break;
			}
			if (i == 0)
			{
				offset = 0;
			}
			offset += 8 + ((AtomRecord)this.getChildren().get_Item(i)).getSize();
		}
		return offset;
	}

	public final long getTotalSize()
	{
		// Throws PptException, through getPersistDirectory, when no 6002 child exists.
		return this.getPersistDirectory().calculateSize(this.getChildren());
	}

	public final long getPersistOffsetSum()
	{
		long persistSum = 0;
		for (int i = 0; i < this.getChildren().size(); i++)
		{
			if (ObjectCasts.isInstanceOf(this.getChildren().get_Item(i), LongAccessor.class))
			{
				// Only LongAccessor children contribute, added through MathHelper.add; an empty
				// list gives 0.
				persistSum = MathHelper.add(persistSum, ((LongAccessor)this.getChildren().get_Item(i)).getValue());
			}
		}
		return persistSum;
	}

	public final AtomRecord findByPersistId(long id)
	{
		// Returns the first LongAccessor child whose value equals id, or null when none does.
		for (int i = 0; i < this.getChildren().size(); i++)
		{
			if (ObjectCasts.isInstanceOf(this.getChildren().get_Item(i), LongAccessor.class))
			{
				if (((LongAccessor)this.getChildren().get_Item(i)).getValue() == id)
				{
					return (AtomRecord)this.getChildren().get_Item(i);
				}
			}
		}
		return null;
	}

	/**
	 * Ids start at 2 and only ever grow, so each add method consumes one distinct id.
	 */
	private long nextPersistId = 2;

	private long allocatePersistId()
	{
		return this.nextPersistId++;
	}

	private PresentationDocument documentContainer = null;

	public final PresentationDocument getOrCreateDocumentContainer()
	{
		if (this.documentContainer != null)
		{
			return this.documentContainer;
		}
		// The result is cached only when it is found or created; a null result is looked up again
		// on the next call.
		this.documentContainer = (PresentationDocument)this.getChildByType(1000);
		// A container is created only when none exists and layout is deferred. It is inserted at
		// index 0 ahead of every other child, given value 1 and filled with default slides.
		if (this.documentContainer == null && this.isLayoutDeferred())
		{
			this.documentContainer = new PresentationDocument();
			this.documentContainer.setNewDocument(true);
			this.getChildren().insertItem(0, this.documentContainer);
			this.documentContainer.setValue(1);
			this.documentContainer.addDefaultSlides();
		}
		return this.documentContainer;
	}

	public final List<ItemTable> getSlideEntries()
	{
		List<ItemTable> slideEntries = new List<ItemTable>();
		for (int i = 0; i < this.getChildren().size(); i++)
		{
			ItemTable itemTable = ObjectCasts.castTo(this.getChildren().get_Item(i), ItemTable.class);
			if (itemTable != null)
			{
				slideEntries.addItem(itemTable);
			}
		}
		return slideEntries;
	}

	public final List<LayoutRecordList> getNotesEntries()
	{
		List<LayoutRecordList> notesEntries = new List<LayoutRecordList>();
		for (int i = 0; i < this.getChildren().size(); i++)
		{
			LayoutRecordList layoutList = ObjectCasts.castTo(this.getChildren().get_Item(i), LayoutRecordList.class);
			if (layoutList != null)
			{
				notesEntries.addItem(layoutList);
			}
		}
		return notesEntries;
	}

	public final List<ExternalStorageAtom> getHeaderEntries()
	{
		List<ExternalStorageAtom> headerEntries = new List<ExternalStorageAtom>();
		for (int i = 0; i < this.getChildren().size(); i++)
		{
			ExternalStorageAtom external = ObjectCasts.castTo(this.getChildren().get_Item(i), ExternalStorageAtom.class);
			if (external != null)
			{
				headerEntries.addItem(external);
			}
		}
		return headerEntries;
	}

	public final PersistDirectory getPersistDirectory()
	{
		PersistDirectory persistDirectory = null;
		int count = 0;
		// When several 6002 children exist the last one is returned; count only records whether
		// any was found.
		for (int i = 0; i < this.getChildren().size(); i++)
		{
			if ((((AtomRecord)this.getChildren().get_Item(i)).getRecordType() & 65535) == 6002)
			{
				persistDirectory = (PersistDirectory)this.getChildren().get_Item(i);
				count++;
			}
		}
		if (count == 0)
		{
			throw new PptException("Can't open presentation. PersistDirectoryAtom record not found.");
		}
		return persistDirectory;
	}

	public final UserEditAtom getUserEditAtom()
	{
		// Scans backwards so the last 4085 record wins, unlike the offset walk, which stops at the
		// first.
		for (int i = this.getChildren().size() - 1; i >= 0; i--)
		{
			if ((((AtomRecord)this.getChildren().get_Item(i)).getRecordType() & 65535) == 4085)
			{
				return (UserEditAtom)this.getChildren().get_Item(i);
			}
		}
		return null;
	}

	public final long addRecord(DocumentSettingsContainer record)
	{
		record.setValue(allocatePersistId());
		this.getChildren().addItem(record);
		return record.getValue();
	}

	public final long addDocumentContext(DocumentContext record)
	{
		record.setValue(allocatePersistId());
		this.getChildren().addItem(record);
		return record.getValue();
	}

	public final ShapeRecord2 addSlideAtom(ItemTable slideEntry, long layoutSlideId)
	{
		slideEntry.setValue(allocatePersistId());
		this.getChildren().addItem(slideEntry);
		// The entry is appended to this list before the document container records it under
		// layoutSlideId.
		return this.getOrCreateDocumentContainer().addSlideAtom(slideEntry, layoutSlideId);
	}

	public final ShapeRecord2 addSlideContainer(LayoutRecordList slide, long slideId)
	{
		slide.setValue(allocatePersistId());
		this.getChildren().addItem(slide);
		return this.getOrCreateDocumentContainer().addSlideContainer(slide, slideId);
	}

	public final ShapeRecord2 addNotesContainer(LayoutRecordList notes, long notesId)
	{
		notes.setValue(allocatePersistId());
		this.getChildren().addItem(notes);
		return this.getOrCreateDocumentContainer().addNotesContainer(notes, notesId);
	}

	public final ShapeRecord2 addDocumentRecord(DocumentSettingsContainer record)
	{
		record.setValue(allocatePersistId());
		this.getChildren().addItem(record);
		return this.getOrCreateDocumentContainer().addDocumentRecord(record);
	}

	public final long addHeaderRecord(ExternalStorageAtom record)
	{
		record.setValue(allocatePersistId());
		// Goes through addChild instead of appending to getChildren directly as the other add
		// methods do.
		addChild(record);
		return record.getValue();
	}

	/**
	 * Type and instance pairs; 4113, 6002 and 4085 carry instance values 0, 1 and 2 instead of
	 * Integer.MAX_VALUE.
	 */
	private static final int[] childTypes = new int[] { 1000, Integer.MAX_VALUE, 1016, Integer.MAX_VALUE, 1006, Integer.MAX_VALUE, 1008, Integer.MAX_VALUE, 4113, 0, 6002, 1, 4085, 2 };

	@Override
	protected int[] getAllowedChildTypes()
	{
		return childTypes;
	}
}
