/*
 * Stores a 16-byte header of four unsigned values followed by a list of id-cluster entries, with
 * record type 61446. The header's second value on the stream is the entry count plus one, so read
 * derives from it how many entries follow, and write rewrites it from the list size.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2;

public class DocumentInfoContainer2 extends AtomRecord {
	private ValueQuad docInfo = new ValueQuad();

	/**
	 * getFidclEntries returns this list itself, so callers edit it directly, and write and getSize
	 * reflect those edits.
	 */
	private final List<IdClusterData> fidclList = new List<IdClusterData>();

	public DocumentInfoContainer2() {
		super(61446, (byte) (0));
	}

	@Override
	protected void read(StreamReader2 reader) {
		this.docInfo.read(reader);
		// The loop starts at 1, so it reads secondValue minus one entries: a stored 3 gives 2
		// entries, and 0 or 1 gives none.
		for (int i = 1; i < (this.docInfo.getSecondValue() & 0xffffffffL); i++) {
			fidclList.addItem(new IdClusterData(reader));
		}
	}

	@Override
	public void write(StreamWriter2 writer) {
		// The value is recomputed here so the stored count always matches the list; with two
		// entries it becomes 3.
		this.docInfo.setSecondValue((fidclList.size() & 0xffffffffL) + 1 & 0xffffffffL);
		this.docInfo.write(writer);
		for (int i = 0; i < fidclList.size(); i++) {
			fidclList.get_Item(i).writeTo(writer);
		}
	}

	@Override
	public int getSize() {
		int sz = this.docInfo.getSize();
		for (int i = 0; i < fidclList.size(); i++) {
			sz += fidclList.get_Item(i).getSize();
		}
		return sz;
	}

	public final void setSpidMax(long value) {
		this.docInfo.setFirstValue(value);
	}

	public final long getCspSaved() {
		return this.docInfo.getThirdValue();
	}

	public final void setCspSaved(long value) {
		this.docInfo.setThirdValue(value);
	}

	public final long getCdgSaved() {
		return this.docInfo.getFourthValue();
	}

	public final void setCdgSaved(long value) {
		this.docInfo.setFourthValue(value);
	}

	public final List<IdClusterData> getFidclEntries() {
		return this.fidclList;
	}

	public String toString() {
		TextBuilder2 sb = new TextBuilder2();

		sb.appendFormat("{0}\n", super.toString());
		sb.appendFormat("SpidMax:{0}, FidclCount:{1}, CspSaved:{2}, CdgSaved:{3}\n", this.docInfo.getFirstValue(), fidclList.size(), this.docInfo.getThirdValue(), this.docInfo.getFourthValue());

		for (int i = 0; i < fidclList.size(); i++) {
			sb.appendFormat("{0}\n", fidclList.get_Item(i));
		}

		return sb.toString();
	}

}
