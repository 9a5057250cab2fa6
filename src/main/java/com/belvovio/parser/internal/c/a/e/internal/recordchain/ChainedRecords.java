/*
 * Holds an EMF header followed by later records, and joins runs of adjacent comment records that
 * pass the magic check into one record by appending their data. finishAll then makes each such
 * comment load its sub-records, and ElementIterator descends into any comment whose sub-records
 * are set.
 */
package com.belvovio.parser.internal.c.a.e.internal.recordchain;

import com.belvovio.parser.internal.lib.port.imaging.internal.comment.GdiCommentRecord;
import com.belvovio.parser.internal.lib.port.imaging.internal.control.EmfHeaderRecord;
import com.belvovio.parser.internal.c.a.e.internal.metafile.MetafileRecord;
import com.belvovio.parser.internal.c.a.e.internal.model.ColorRecord;
import com.belvovio.parser.internal.vendor.dotnet.imaging.internal.model.Record;

import java.util.List;

public class ChainedRecords extends ContainerBase {

	private EmfHeaderRecord source;

	public ChainedRecords(EmfHeaderRecord record) {
		source = record;
		add(record);
	}

	public void finishAll() {
		for (MetafileRecord item : items)
			if (isPending(item))
				((GdiCommentRecord) item).loadSubRecords();
	}

	public EmfHeaderRecord getSource() {
		return source;
	}

	/**
	 * Looks only at the item right after the header; returns null unless it is a comment whose
	 * first sub-record is a ColorRecord.
	 */
	public ColorRecord getPayloadElement() {

		if (items.size() > 1 && items.get(1) instanceof GdiCommentRecord) {
			List<Record> sub = ((GdiCommentRecord) items.get(1)).getSubRecords();
			if (sub != null && sub.size() > 0 && sub.get(0) instanceof ColorRecord)
				return (ColorRecord) sub.get(0);
		}
		return null;

	}

	public ErrorAwareIterator createIterator() {
		return new ElementIterator(this);
	}

	/**
	 * A pending comment is merged only when the last item is also a pending comment; on an empty
	 * list lastEntry is null, so the first item, header included, is always appended.
	 */
	@Override
	public void add(MetafileRecord item) {
		GdiCommentRecord last = lastEntry();
		if (last != null && isPending(item))
			mergeData((GdiCommentRecord) item, last);
		else
			super.add(item);
	}

	private GdiCommentRecord lastEntry() {
		if (items.size() > 0) {
			MetafileRecord last = items.get(items.size() - 1);
			if (isPending(last))
				return (GdiCommentRecord) last;
		}
		return null;
	}

	private boolean isPending(MetafileRecord value) {
		return value instanceof GdiCommentRecord
				&& ((GdiCommentRecord) value).hasValidMagic();
	}

	private void mergeData(GdiCommentRecord newComment, GdiCommentRecord oldComment) {
		byte[] incomingData = newComment.getData();
		byte[] currentData = oldComment.getData();
		// Example: 20 stored bytes plus a 12-byte incoming comment give 28 bytes. Incoming data
		// shorter than 4 bytes makes the length negative and the allocation throws.
		byte[] mixedData = new byte[currentData.length + incomingData.length - 4];
		System.arraycopy(currentData, 0, mixedData, 0, currentData.length);
		// skip the 4-byte identifier already present in currentData
		System.arraycopy(incomingData, 4, mixedData, currentData.length, incomingData.length - 4);
		oldComment.setData(mixedData);
		oldComment.setSize(mixedData.length); // keep the size in step with the merged data
	}

}
