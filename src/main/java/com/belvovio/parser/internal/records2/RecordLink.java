package com.belvovio.parser.internal.records2;

/**
 * Holds two offsets and a referenced record that can be assigned only once.
 */
public final class RecordLink {
	private long firstOffset;
	private long secondOffset;
	private LongAccessor referencedRecord;

	/**
	 * Initializes a new instance of the RecordLink class.
	 * 
	 * @param first
	 *            First offset.
	 * @param second
	 *            Second offset.
	 */
	public RecordLink(long first, long second) {
		this.firstOffset = first;
		this.secondOffset = second;
	}

	/**
	 * Gets the first offset.
	 * 
	 */
	public long getFirstOffset() {
		return this.firstOffset;
	}

	/**
	 * Gets the second offset.
	 * 
	 */
	public long getSecondOffset() {
		return this.secondOffset;
	}

	/**
	 * A second assignment throws, even when the same value is passed; assigning null leaves it
	 * open to assign again.
	 */
	public void setReferencedRecord(LongAccessor value) {
		if (this.referencedRecord != null)
			throw new com.belvovio.parser.internal.c.a.ms.System.Exception("m_referencedRecord is assigned already.");
		this.referencedRecord = value;
	}
}
