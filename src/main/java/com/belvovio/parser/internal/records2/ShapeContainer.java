/*
 * Writes and sizes a container whose property getters mostly delegate to its first child, which
 * must be a ShapeContainer3. writeChildren and computeChildrenSize walk the children with
 * identical skip rules, and empty DocumentContainer children are dropped. When the table props are
 * enabled, type-20 ShapeContainer3 children are kept only if entry 511 of their property table is
 * a ValueRecord with bit 8 set. The two methods must stay in step so that the content size matches
 * the bytes written.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.ported.office.slides.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.ported.office.slides.internal.streams.StreamWriter2;

import java.util.Iterator;

public class ShapeContainer extends PropertySetBase {
    public ShapeContainer() {
        super(61443);
    }

    /**
     * Needs at least one child, and a first child that is a ShapeContainer3, or the cast fails.
     * The other delegating getters share this precondition.
     */
    @Override
    public RectRecord getTextProps() {
        return ((ShapeContainer3) this.getChildren().get_Item(0)).getTextProps();
    }

    @Override
    public FlipFlags getParaProps() {
        return ((ShapeContainer3) this.getChildren().get_Item(0)).getParaProps();
    }

    @Override
    public RecordTable getCharProps() {
        return ((ShapeContainer3) this.getChildren().get_Item(0)).getCharProps();
    }

    @Override
    public SectionProps getSectionProps() {
        // Section props are not taken from the first child; this override always returns null.
        return null;
    }

    @Override
    public IntArrayRecord getTableProps() {
        return ((ShapeContainer3) this.getChildren().get_Item(0)).getTableProps();
    }

    @Override
    public GlyphInfo getListProps() {
        return ((ShapeContainer3) this.getChildren().get_Item(0)).getListProps();
    }

    @Override
    public ChildAnchor getStyleProps() {
        return ((ShapeContainer3) this.getChildren().get_Item(0)).getStyleProps();
    }

    @Override
    public DocumentContainer getFrameProps() {
        return ((ShapeContainer3) this.getChildren().get_Item(0)).getFrameProps();
    }
    
	@Override
	public void writeContent(StreamWriter2 writer) {
		// An enabled table turns on the type-20 filter, and a disabled one still writes through
		// writeChildren without it. With no table, the base class writes the content.
		IntArrayRecord table = this.getTableProps();
		if (table != null) {
			this.writeChildren(writer, table.isEnabled());
		} else {
			super.writeContent(writer);
		}
	}
    
	@Override
	public int getContentSize() {
		IntArrayRecord table = this.getTableProps();
		// A null table and a disabled one both size without the type-20 filter.
		boolean reorderChildren = (table != null && table.isEnabled());
		return this.computeChildrenSize(reorderChildren);
	}
	
	/**
	 * Returns the bytes written, taken from the stream position before and after the loop, so each
	 * child's header is included.
	 */
	final int writeChildren(StreamWriter2 writer, boolean readPartOfTable) {
		long start = writer.getStream().getPosition();
		Iterator<AtomRecord> iterator$ = this.getChildren().iterator();
		try {
			while (iterator$.hasNext()) {
				AtomRecord atom = iterator$.next();
				DocumentContainer storage;
				boolean isEmptyStorage = false;
				storage = ObjectCasts.castTo(atom, DocumentContainer.class);
				if (storage != null) {
					// Empty means no children, or exactly one child that is a ListContainerRecord
					// with no children. One child of any other type keeps the storage.
					isEmptyStorage = (storage.getChildren().size() == 0);
					if (!isEmptyStorage && storage.getChildren().size() == 1) {
						ListContainerRecord c;
						c = ObjectCasts.castTo(storage.getChildren().get_Item(0), ListContainerRecord.class);
						if (c != null) {
							isEmptyStorage = (c.getChildren().size() == 0);
						}
					}
				}
				
				if (isEmptyStorage) {
					// ignore this;
					continue;
				}
				// type 20 children are written only when flag 8 of property 511 is set
				ShapeContainer3 sp3 = ObjectCasts.castTo(atom, ShapeContainer3.class);
				if (readPartOfTable && (sp3 != null)
						&& (sp3.getParaProps().getType() == 20)) {
					// The child is also dropped when its char props or their table is missing, or
					// when entry 511 is absent or not a ValueRecord.
					if ((sp3.getCharProps() == null)
							|| (sp3.getCharProps().getTable() == null)) {
						// ignore this;
						continue;
					}
					ValueRecord c;
					long flag;
					c = ObjectCasts
							.castTo(sp3.getCharProps().getTable().getEntry(511), ValueRecord.class);
					if (c == null) {
						// ignore this;
						continue;
					}
					// Only bit 8 matters: a value of 0x0C is written and 0x04 is skipped.
					flag = ((long) c.getValue()) & 0xffffffffL;
					if ((flag & 8L & 0xffffffffL) == 0L) {
						// ignore this;
						continue;
					}
				}

				atom.write(writer);
			}
		} finally {
			if (ObjectCasts.isDisposable(iterator$, IDisposable.class))
				((IDisposable) iterator$).dispose();
		}

		long end = writer.getStream().getPosition();
		return (((int) (end - start)));
	}
	
	/**
	 * Sums the content size plus 8 for each kept child, using the same tests as writeChildren. Any
	 * difference would make the announced length disagree with the written bytes.
	 */
	private int computeChildrenSize(boolean readPartOfTable) {
		int sz = 0;
		Iterator<AtomRecord> iterator$ = this.getChildren().iterator();
		try {
			while (iterator$.hasNext()) {
				AtomRecord atom = iterator$.next();
				boolean isEmptyStorage = false;
				if (ObjectCasts.isInstanceOf(atom, DocumentContainer.class)) {
					DocumentContainer storage = (DocumentContainer) atom;
					isEmptyStorage = (storage.getChildren().size() == 0);
					if (!isEmptyStorage && storage.getChildren().size() == 1) {
						ListContainerRecord c;
						c = ObjectCasts.castTo(storage.getChildren().get_Item(0), ListContainerRecord.class);
						if (c != null) {
							isEmptyStorage = (c.getChildren().size() == 0);
						}
					}
				}
				
				
				if (isEmptyStorage) {
					// ignore this;
					continue;
				}
				
				if ((readPartOfTable) && (ObjectCasts.isInstanceOf(atom, ShapeContainer3.class))) {
					ShapeContainer3 sp3 = (ShapeContainer3) atom;
					if (sp3.getParaProps().getType() == 20) {
						if ((sp3.getCharProps() == null)
								|| (sp3.getCharProps().getTable() == null)) {
							// ignore this;
							continue;
						}
						ValueRecord c;
						long flag;
						c = ObjectCasts
								.castTo(sp3.getCharProps().getTable().getEntry(511), ValueRecord.class);
						if (c == null) {
							// ignore this;
							continue;
						}
						flag = ((long) c.getValue()) & 0xffffffffL;
						if ((flag & 8L & 0xffffffffL) == 0L) {
							// ignore this;
							continue;
						}
					}
				}
				
				// 8 bytes for the record header
				sz += atom.getContentSize() + 8;
			}
		} finally {
			if (ObjectCasts.isDisposable(iterator$, IDisposable.class))
				((IDisposable) iterator$).dispose();
		}
		return sz;
	}
}
