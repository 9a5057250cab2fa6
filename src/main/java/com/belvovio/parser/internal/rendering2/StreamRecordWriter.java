/*
 * Writes a fixed-layout binary header and later fills in per-entry lengths. writeHeader reserves
 * two zero ints per stub and records each stub's stream position in entryOffsets, so writeEntry
 * must run after it, with an index below stubCount.
 */
package com.belvovio.parser.internal.rendering2;

final class StreamRecordWriter
{
	private com.belvovio.parser.internal.core.office.document.internal.RecordOutput outputStream;
	private com.belvovio.parser.internal.chart.render.internal.IntList entryOffsets = new com.belvovio.parser.internal.chart.render.internal.IntList();

	StreamRecordWriter(com.belvovio.parser.internal.core.office.document.internal.RecordOutput outputStream)
	{
		this.outputStream = outputStream;
	}

	final void writeHeader(String name, com.belvovio.parser.internal.chart.render.internal.BorderStyles creationDate, int stubCount) throws Exception
	{
		com.belvovio.parser.internal.chart.render.internal.BorderStyles.ensureCompatible(
			creationDate,
			com.belvovio.parser.internal.chart.render.internal.BorderStyles.DEFAULT_STYLE);
		this.writeName(name);
		this.outputStream.writeShort(0);
		this.outputStream.writeShort(0);
		this.writeDate(creationDate);
		this.writeDate(creationDate);
		this.writeDate(creationDate);
		this.outputStream.writeInt(0);
		this.outputStream.writeInt(0);
		this.outputStream.writeInt(0);
		this.outputStream.writeLong(4778124914501567049L);
		this.outputStream.writeInt(0);
		this.outputStream.writeInt(0);
		this.outputStream.writeShort(stubCount);

		for (int i = 0; i < stubCount; i++)
		{
			this.entryOffsets.add((int)this.outputStream.getStream().getPosition());
			this.outputStream.writeInt(0);
			this.outputStream.writeInt(0);
		}

		this.outputStream.writeShort(0);
	}

	/**
	 * Saves the current position, calls writeOffset with the stub's recorded position, writes the
	 * length, then calls writeOffset with the saved position.
	 */
	final void writeEntry(int index, int length) throws Exception
	{
		this.entryOffsets.getCount();

		long dataOffset = this.outputStream.getStream().getPosition();

		this.outputStream.getStream().writeOffset(this.entryOffsets.get(index));
		this.outputStream.writeInt(length);
		this.outputStream.getStream().writeOffset(dataOffset);
	}

	/**
	 * Always 32 bytes: up to 31 chars, each outside 32..126 replaced by '?', so byte 31 stays
	 * zero; a null name gives 32 zero bytes.
	 */
	private void writeName(String name) throws Exception
	{
		byte[] data = new byte[32];
		if (name != null)
		{
			int maxCount = Math.min(name.length(), 31);
			for (int i = 0; i < maxCount; i++)
			{
				char c = name.charAt(i);
				if (c < 32 || c > 126)
				{
					c = '?';
				}

				data[i] = (byte)c;
			}
		}

		this.outputStream.writeBytes(data);
	}

	/**
	 * Day count between the date and 1970-01-01, cast to int.
	 */
	private void writeDate(com.belvovio.parser.internal.chart.render.internal.BorderStyles dateTime) throws Exception
	{
		int days = (int)com.belvovio.parser.internal.chart.render.internal.BorderStyles.daysBetween(dateTime, new com.belvovio.parser.internal.chart.render.internal.BorderStyles(1970, 1, 1)).getDays();
		this.outputStream.writeDays(days);
	}
}
