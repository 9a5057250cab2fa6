package com.belvovio.parser.internal.c.a.n.internal.records;

import com.belvovio.parser.internal.export.html.internal.context.RecordContext;
import com.belvovio.parser.internal.c.a.n.internal.format.DataStoreRecord;

/**
 * Represents a record type that carries a {@link DataStoreRecord}.
 */
public abstract class RecordBase2<T> extends RecordBase<T> implements Visitable {

	/**
	 * The meta record is held alongside the header and can be replaced through setMeta after
	 * construction.
	 */
	private DataStoreRecord meta;

	/**
	 * Initializes a new instance of the {@link RecordBase2} class.
	 */
	protected RecordBase2(RecordHeader header, DataStoreRecord meta) {
		super(header);
		this.setMeta(meta);
	}

	/**
	 * Gets the meta record.
	 *
	 * @return the meta
	 */
	public DataStoreRecord getMeta() {
		return meta;
	}

	/**
	 * Sets the meta record.
	 *
	 * @param meta the meta to set
	 */
	public void setMeta(DataStoreRecord meta) {
		this.meta = meta;
	}

	/**
	 * Subclasses must define how the record acts on the context.
	 */
	@Override
	public abstract void apply(RecordContext context);
}
