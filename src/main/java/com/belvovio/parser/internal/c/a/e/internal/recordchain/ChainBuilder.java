/*
 * Keeps metafile records in its inherited list and, once selectCurrent has run, may hold the first
 * metafile the assembler builds from them. Its iterator reads either that list or the metafile's
 * records.
 */
package com.belvovio.parser.internal.c.a.e.internal.recordchain;

import com.belvovio.parser.internal.vendor.dotnet.imaging.internal.headers.ExtraHeader;
import com.belvovio.parser.internal.lib.mail.mapi.internal.wmfheaders.MetafileHeader;
import com.belvovio.parser.internal.lib.mail.mapi.internal.wmfheaders.PlaceableHeader;
import com.belvovio.parser.internal.emf2.EnhancedMetafileAssembler;
import com.belvovio.parser.internal.c.a.e.internal.metafile.EmfMetafile;
import com.belvovio.parser.internal.c.a.e.internal.metafile.MetafileRecord;

import java.util.List;

public class ChainBuilder extends ContainerBase {
	
    private MetafileHeader source;
    private PlaceableHeader target;
    private ExtraHeader extra;
	private EmfMetafile current;

	public ChainBuilder(MetafileHeader source, PlaceableHeader target) {
		this.source = null;
		this.target = null;
		this.extra = null;
		this.source = source;
		this.target = target;
	}

	/**
	 * Leaves current unchanged when the assembler returns no metafiles, so call it after adding
	 * records and before createIterator.
	 */
	public void selectCurrent() {
		List<EmfMetafile> result = EnhancedMetafileAssembler.assemble(getItems());
		if (!result.isEmpty())
			current = result.get(0);

	}

	public PlaceableHeader getTarget() {
		return target;
	}

	public ExtraHeader getExtra() {
		return extra;
	}

	public EmfMetafile getCurrent() {
		return current;
	}

	/**
	 * Needs at least one item; on an empty list the index is -1 and the list throws.
	 */
	public void insertBeforeLast(MetafileRecord record) {
		items.add(items.size() - 1, record);
	}

	public ErrorAwareIterator createIterator() {
		return new ChainIterator(this);
	}
}
