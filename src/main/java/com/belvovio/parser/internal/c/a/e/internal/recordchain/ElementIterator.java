/*
 * Flattens a ChainedRecords list into one stream, returning each comment's sub-records in place of
 * the comment itself. itemIndex marks the current main item and subIndex the next sub-record;
 * subItems is null outside a comment. Errors reported through onError drop the rest of the current
 * comment instead of stopping the walk.
 */
package com.belvovio.parser.internal.c.a.e.internal.recordchain;

import com.belvovio.parser.internal.lib.port.imaging.internal.comment.GdiCommentRecord;
import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.metafile.MetafileRecord;
import com.belvovio.parser.internal.vendor.dotnet.imaging.internal.model.Record;
import com.belvovio.parser.internal.c.a.e.internal.model.ShortElement;
import com.belvovio.parser.internal.c.a.e.internal.model.ZeroRecord;
import com.belvovio.parser.internal.vendor.dotnet.imaging.system.exceptions.NotSupportedException;

import java.util.List;
import java.util.NoSuchElementException;

public class ElementIterator implements ErrorAwareIterator {

	private int itemIndex;
	private int subIndex;
	private List<MetafileRecord> items;
	private List<Record> subItems;

	public ElementIterator(ChainedRecords source) {
		itemIndex = 0;
		subIndex = 0;
		items = source.items;
	}

	/**
	 * Checks only the main list; while inside a comment itemIndex still points at it, so this
	 * stays true.
	 */
	@Override
	public boolean hasNext() {
		return hasMainItems();
	}
	
	private boolean hasMainItems() {
		return itemIndex < items.size();
	}
	
	private boolean hasSubItems() {
		return subIndex < subItems.size();
	}

	@Override
	public void onError(Exception ex) throws GraphicsException {
		if (subItems != null)
			skipChild();
	}
	
	public MetafileRecord nextItem() {
		if (!hasNext())
			throw new NoSuchElementException();
		
		if (subItems == null)
		    return nextMain();
		else
			return nextSub();
	}
	
	private MetafileRecord nextMain() {
		MetafileRecord result = items.get(itemIndex);

		if (result instanceof GdiCommentRecord) {
			GdiCommentRecord container = (GdiCommentRecord) result; 
			if (container.getSubRecords() != null) {
				enterChildren(container);
				return nextSub();
			}
		} 
		
		itemIndex++;
		return result;
	}
	
	/**
	 * Each call first judges the sub-record returned last time: a trailing ZeroRecord leaves the
	 * comment, a ShortElement jumps to the final main item, and an exhausted list moves to the
	 * next comment with sub-records, passing over plain items between, or to the final main item
	 * if none is left. Example: sub-records [A, B] give A, then B, then the next container's first
	 * sub-record.
	 */
	private MetafileRecord nextSub() {
		if (subIndex > 0) {
			MetafileRecord result = subItems.get(subIndex - 1);
			if (result instanceof ZeroRecord && !hasSubItems()) {
				skipChild();
				return nextItem();
			}
			if (result instanceof ShortElement) {
				finish();
				return nextItem();
			}
			if (!hasSubItems()) {
				if (advanceToNested() == null)
					return items.get(itemIndex++);
				return nextMain();
			}
		}
		
		MetafileRecord result = subItems.get(subIndex);
		subIndex++;
		return result;
	}
	
	private void enterChildren(GdiCommentRecord value) {
		subIndex = 0;
		subItems = value.getSubRecords();
	}
	
	private void resetSub() {
		subIndex = 0;
		subItems = null;
	}
	
	private void skipChild() {
		resetSub();
		itemIndex++;
	}
	
	private GdiCommentRecord advanceToNested() {
		resetSub();
		itemIndex++;
		while (itemIndex < items.size()) {
			MetafileRecord item = items.get(itemIndex);
			if (item instanceof GdiCommentRecord) {
				GdiCommentRecord result = (GdiCommentRecord) item;
				if (result.getSubRecords() != null)
					return result;
			}
			itemIndex++;
		}
		finish();
		return null;		
	}
	
	/**
	 * Points at the last main item, so the next call returns it and the walk then ends.
	 */
	private void finish() {
		resetSub();
		itemIndex = items.size() - 1;
	}

	@Override
	public void remove() {
		throw new NotSupportedException("'remove' is not supported");
	}
	
	@Override
	public MetafileRecord next() {
		return nextItem();
	}
}
