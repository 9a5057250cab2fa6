/*
 * Container record holding a list of PersistDirectoryEntry items, read in and written back as
 * consecutive 6-byte entries in list order.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.ported.office.slides.Collections.Generic.List;
import com.belvovio.parser.internal.ported.office.slides.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.ported.office.slides.internal.streams.StreamReader2;
import com.belvovio.parser.internal.ported.office.slides.internal.streams.StreamWriter2;

import java.util.Iterator;

public class PointListRecord extends ContainerBase {
	private List<PersistDirectoryEntry> points = new List<PersistDirectoryEntry>();

	public PointListRecord(ObjectContainer parent) {
		super(parent);
		this.getHeader().setType(0xfa2);
	}

	@Override
	protected void read(StreamReader2 reader) {
		// each entry takes 6 bytes
		int count = this.getHeader().getLength();
		// Reads while at least six bytes remain. A length of 20 yields three entries (20, 14, 8,
		// then 2) and leaves the last two bytes unread here.
		while (count > 5) {
			PersistDirectoryEntry e = new PersistDirectoryEntry(reader);
			points.addItem(e);
			count -= 6;
		}
	}

	@Override
	public void writeContent(StreamWriter2 writer) {
		Iterator<PersistDirectoryEntry> iterator$ = points.iterator();
		try {
			while (iterator$.hasNext()) {
				PersistDirectoryEntry point = iterator$.next();
				point.writeTo(writer);
			}
		} finally {
			if (ObjectCasts.isDisposable(iterator$, IDisposable.class))
				((IDisposable) iterator$).dispose();
		}
	}

	@Override
	public int getContentSize() {
		// Computed from the entry count, not the header length, so entries added or replaced
		// through the accessors are sized as they will be written.
		return 6 * points.size();
	}

	public final List<PersistDirectoryEntry> getPoints() {
		return points;
	}

	public final void setPoints(List<PersistDirectoryEntry> value) {
		points = value;
	}

	public final boolean isEmpty() {
		// A null list from setPoints and a zero-size list both count as empty.
		if (points == null) {
			return true;
		}
		if (points.size() < 1) {
			return true;
		}
		return false;
	}
}
