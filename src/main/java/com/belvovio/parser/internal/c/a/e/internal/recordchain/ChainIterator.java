/*
 * Walks one record source, chosen when built: the builder's list if a placeable header is set,
 * otherwise the current metafile's records, otherwise the list again.
 */
package com.belvovio.parser.internal.c.a.e.internal.recordchain;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.metafile.MetafileRecord;

import java.util.Iterator;

public class ChainIterator implements ErrorAwareIterator {
	private Iterator<MetafileRecord> delegate;

	public ChainIterator(ChainBuilder source) {
		if (source.getTarget() != null)
			delegate = source.items.iterator();
		else if (source.getCurrent() != null)
			delegate = source.getCurrent().getRecords();
		else
			delegate = source.items.iterator();
	}

	/**
	 * Rethrows every failure wrapped in a GraphicsException, so one bad record ends the walk.
	 */
	@Override
	public void onError(Exception ex) throws GraphicsException {
		throw new GraphicsException(ex);
	}

	@Override
	public boolean hasNext() {
		return delegate.hasNext();
	}

	public MetafileRecord nextItem() {
		return delegate.next();
	}

	@Override
	public void remove() {
		delegate.remove();
		
	}
	
	@Override
	public MetafileRecord next() {
		return nextItem();
	}
}
