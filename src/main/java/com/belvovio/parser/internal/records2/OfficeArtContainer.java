package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.shaded.office.presentation.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.shaded.office.presentation.Collections.Generic.List;
import com.belvovio.parser.internal.shaded.office.presentation.exceptions.NotImplementedException;
import com.belvovio.parser.internal.shaded.office.presentation.ms.System.IDisposable;
import com.belvovio.parser.internal.shaded.office.presentation.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.shaded.office.presentation.internal.text.TextBuilder;
import com.belvovio.parser.internal.shaded.office.presentation.internal.streams.StreamReader2;
import com.belvovio.parser.internal.shaded.office.presentation.internal.streams.StreamWriter2;

import java.util.Iterator;

public abstract class OfficeArtContainer extends AtomRecord {
	private List<AtomRecord> children = new List<AtomRecord>(10);
	private boolean layoutDeferred = false;

	public final boolean isLayoutDeferred() {
		return layoutDeferred;
	}

	public final void setLayoutDeferred(boolean value) {
		layoutDeferred = value;
		// Turning deferral off triggers onLayoutReset; turning it on does nothing else.
		if (value == false) {
			onLayoutReset();
		}
	}

	public void onLayoutReset() {

	}

	/**
	 * Gets a list of children records.
	 */
	public final List<AtomRecord> getChildren() {
		return children;
	}

	/**
	 * Gets the child record at the given index.
	 *
	 * @param index
	 *            The index of the child item.
	 * @return The record at <paramref name="index"/>.
	 */
	public final AtomRecord getChild(int index) {
		return children.get_Item(index);
	}

	/**
	 * Returns a text dump of this container and its children.
	 *
	 * @return The type name, the base description and every child, one per line.
	 */
	@Override
	public String toString() {
		TextBuilder builder = new TextBuilder();
		builder.appendFormat("{0} Start\n", new Object[]{ObjectUtils.getType(this).getName()});
		builder.appendFormat("Self: {0}\n", new Object[]{super.toString()});
		for (int i = 0; i < getChildren().size(); i++) {
			builder.appendFormat("{0}\n", new Object[]{getChildren().get_Item(i)});
		}

		builder.appendFormat("{0} End\n", new Object[]{ObjectUtils.getType(this).getName()});
		return builder.toString();
	}

	/**
	 * Read record structure from data stream.
	 *
	 * @param dataStream
	 *            Data stream that contains the record body.
	 */
	@Override
	protected void readContent(StreamReader2 dataStream) {
		// The end is taken from the header length, so children are read until the body is used up;
		// a wrong length reads into the next record or stops early.
		long end = dataStream.getStream().getPosition() + getHeader().getLength();
		while (dataStream.getStream().getPosition() < end) {
			AtomRecord child = PptRecordFactory.readRecord(dataStream, this);
			this.getChildren().addItem(child);
		}
	}

	/**
	 * Writes the record contents to the data stream.
	 *
	 * @param writer
	 *            Stream writer.
	 */
	@Override
	public void writeContent(StreamWriter2 writer) {
		for (int i = 0; i < children.size(); i++) {
			// if this is list container, check if it is empty
			AtomRecord ar = children.get_Item(i);
			if (ObjectCasts.isInstanceOf(ar, ListContainerRecord.class)) {
				ListContainerRecord lcr = (ListContainerRecord) ar;
				if (lcr.getChildren().size() == 0) {
					// skip writing empty list container
					continue;
				}
			}

			// Writing and getContentSize skip the same empty list containers, so the size in the
			// header matches the bytes written.
			children.get_Item(i).write(writer);
		}
	}

	/**
	 * Returns the size of the PPT record content.
	 *
	 * @return The size of the PPT record content.
	 */
	@Override
	public int getContentSize() {
		int size = 0;

		for (int i = 0; i < children.size(); i++) {
			// list containers with no children are not written, so they are not counted
			AtomRecord ar = children.get_Item(i);
			if (ObjectCasts.isInstanceOf(ar, ListContainerRecord.class)) {
				ListContainerRecord lcr = (ListContainerRecord) ar;
				if (lcr.getChildren().size() == 0) {
					continue;
				}
			}

			// Each child adds 8 bytes for its record header on top of its content, e.g. a 4-byte
			// atom counts as 12.
			size += ((AtomRecord) ar).getContentSize() + 8;
		}

		return size;
	}

	/**
	 * Returns child item of specified type.
	 *
	 * @param recordType
	 *            Type of the record to look for.
	 * @return The first child record of the given type, or null.
	 */
	public final AtomRecord getChildByType(int recordType) {
		AtomRecord childRec;
		for (int i = 0; i < children.size(); i++) {
			childRec = ObjectCasts.castTo(children.get_Item(i), AtomRecord.class);
			if (childRec.getRecordType() == recordType) {
				// Returns getRecord() of the match, which may differ from the child object itself.
				return childRec.getRecord();
			}
		}

		return null;
	}

	/**
	 * Recursively looks for children records having specified type.
	 *
	 * @param container
	 *            The container to look in.
	 * @param recordType
	 *            Type of the record to look for.
	 * @return All children of the given type.
	 */
	public static List<AtomRecord> findChildrenByType(OfficeArtContainer container, int recordType) {
		List<AtomRecord> list = new List<AtomRecord>();
		collectChildren(container.getChildren(), recordType, list);
		return list;
	}

	/**
	 * Adds a child record, keeping the order given by
	 * {@link #getAllowedChildTypes()}.
	 *
	 * @param child
	 *            The child.
	 */
	public final void addChild(AtomRecord child) {
		int[] types = this.getAllowedChildTypes();
		int i = 0;
		// The parent is set before placement, even when the child ends up appended at the end.
		child.setParent(this);
		// searching child type
		while ((i + 1) < types.length) {
			// matching type, and matching instance unless any instance is allowed
			if (types[i] == (child.getRecordType() & 0xFFFF) && ((types[i + 1] == Integer.MAX_VALUE)
					|| (types[i + 1] == child.getHeader().getInstance()))) {
				break;
			}

			i += 2;
		}

		// this is unknown child, just add it
		if ((i + 1) >= types.length) {
			children.addItem(child);
			return;
		}

		// j tracks the pair index of the last existing child walked past, so children are assumed
		// to already follow the allowed order.
		int j = 0;
		for (int i1 = 0; i1 < children.size(); i1++) {
			AtomRecord rec = children.get_Item(i1);
			// so now we have to check if we have to insert this record, or
			// rather search for next item
			if ((types[j] == (rec.getRecordType() & 0xFFFF))
					&& ((types[j + 1] == Integer.MAX_VALUE) || (types[j + 1] == rec.getHeader().getInstance()))) {
				continue;
			} else {
				int k = j + 2;
				// this will keep index for type found
				int x = 0;
				while ((k + 1) < types.length) {
					if ((types[k] == (rec.getRecordType() & 0xFFFF))
							&& ((types[k + 1] == Integer.MAX_VALUE)
									|| (types[k + 1] == rec.getHeader().getInstance()))) {
						// found second type
						x = k;
						break;
					}

					k += 2;
				}

				// the existing record is of an unknown type or comes after the new one
				if (((k + 1) >= types.length) || (x > i)) {
					// insert the child here
					children.insertItem(i1, child);
					return;
				} else {
					j = x;
				}
			}
		}

		// Reached when every existing child ranks at or before the new one.
		children.addItem(child);
	}

	protected int[] getAllowedChildTypes() {
		// Subclasses that call addChild must override this; the base throws.
		throw new NotImplementedException();
	}

	/**
	 * Recursively collects specified type children records.
	 *
	 * @param enumerable
	 *            The enumerable.
	 * @param type
	 *            Type of the record to look for.
	 * @param destinationCollection
	 *            The collected children.
	 */
	private static void collectChildren(IGenericEnumerable<AtomRecord> enumerable, int type,
			List<AtomRecord> destinationCollection) {
		Iterator<AtomRecord> enumerator = enumerable.iterator();
		try {
			while (enumerator.hasNext()) {
				AtomRecord child = enumerator.next();
				// ok something found
				OfficeArtContainer container;
				// A matching container is collected but not searched further, so matches nested
				// inside a match are skipped.
				if (child.getRecordType() == type) {
					destinationCollection.addItem(child);
				} else if ((container = ObjectCasts.castTo(child, OfficeArtContainer.class)) != null) {
					collectChildren(((OfficeArtContainer) container).getChildren(), type, destinationCollection);
				}
			}
		} finally {
			// Dispose enumerator.
			if (ObjectCasts.isDisposable(enumerator, IDisposable.class)) {
				((IDisposable) enumerator).dispose();
			}
		}
	}

	// All containers use record version 0x0F.
	OfficeArtContainer() {
		this.getHeader().setVersion((byte) 0x0f);
		getHeader().setType(0);
	}

	// All containers use record version 0x0F.
	OfficeArtContainer(int recordType) {
		this.getHeader().setVersion((byte) 0x0f);
		getHeader().setType(recordType);
	}

	/**
	 * Find child record matching specified record type and record instance.
	 *
	 * @param recordType
	 *            Type of the record.
	 * @param nestedMode
	 *            Instance of the record.
	 * @return Record matching the type and instance.
	 */
	public final AtomRecord findChild(int recordType, short nestedMode) {
		AtomRecord childRec;
		for (int i = 0; i < children.size(); i++) {
			childRec = ObjectCasts.castTo(children.get_Item(i), AtomRecord.class);
			// Matches on both type and instance, unlike getChildByType, which takes the first of
			// the type.
			if (childRec.getRecordType() == recordType && childRec.getHeader().getInstance() == nestedMode) {
				return childRec.getRecord();
			}
		}

		return null;
	}

	/**
	 * Get property record (property can have any record type, so it should be
	 * specified manually).
	 *
	 * @param nestedMode
	 *            The instance of properties.
	 * @return The property if found.
	 */
	protected final StringRecord2 findPropertyRecord(short nestedMode) {
		for (int i = 0; i < children.size(); i++) {
			if (ObjectCasts.isInstanceOf(children.get_Item(i), StringRecord2.class)
					&& children.get_Item(i).getHeader().getInstance() == nestedMode) {
				return (StringRecord2) children.get_Item(i);
			}
		}

		return null;
	}
}
