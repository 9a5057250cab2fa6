/*
 * Holds records in insertion order in a list that subclasses and this package's iterators read and
 * change directly; getItems returns that live list.
 */
package com.belvovio.parser.internal.c.a.e.internal.recordchain;

import com.belvovio.parser.internal.c.a.e.internal.metafile.MetafileRecord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Base class for containers.
 */
public abstract class ContainerBase {
    protected List<MetafileRecord> items = new ArrayList<MetafileRecord>();

	public void add(MetafileRecord item) {
		items.add(item);
	}
	
	public Collection<MetafileRecord> getItems() {
		return items;
	}
}
