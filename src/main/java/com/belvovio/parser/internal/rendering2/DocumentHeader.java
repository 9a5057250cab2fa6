/*
 * Reads a header record from a seek position in a stream and writes the same layout back: fixed
 * short fields, then four strings, then a counted list of entries. The constructor leaves the
 * stream where it found it. write appends at the writer's current position and reports how many
 * bytes it produced.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.DataWriter;
import com.belvovio.parser.internal.chart.render.internal.InputReader;

final class DocumentHeader
{
	DocumentHeader(RtfDocumentProperties defaults, DataWriter reader, int language) throws Exception
	{
		this.entries = new EntryList();
		// An empty header leaves the flags false, the numbers zero, the strings null and the entry
		// list empty.
		if (defaults.document.header.length == 0)
			return;
		// Remember the position so the stream can be restored after reading the header
		long savedPosition = reader.getStream().getPosition();
		reader.getStream().seek(defaults.document.header.start);
		this.enabled = reader.readShort() != 0;
		this.readOnly = reader.readShort() != 0;
		this.hidden = reader.readShort() != 0;
		// This short is skipped on read and write emits 0 in its place, so its value is not kept.
		reader.readShort();
		this.weight = reader.readShort();
		this.style = reader.readShort();
		this.alignment = reader.readShort();
		// A zero or negative count reads no entries.
		short entryCount = reader.readShort();
		this.label = NumberListParser.readString(reader, language);
		this.caption = NumberListParser.readString(reader, language);
		this.note = NumberListParser.readString(reader, language);
		this.tag = NumberListParser.readString(reader, language);
		for (int i = 0; i < entryCount; i++)
		{
			this.entries.add(new StreamEntryReader(reader, language));
		}
		reader.getStream().seek(savedPosition);
	}

	final int write(InputReader writer, int language) throws Exception
	{
		long startPos = writer.getStream().getPosition();
		writer.writeShort((short)(this.enabled ? 1 : 0));
		writer.writeShort((short)(this.readOnly ? 1 : 0));
		writer.writeShort((short)(this.hidden ? 1 : 0));
		writer.writeShort((short)0);
		writer.writeShort((short)this.weight);
		writer.writeShort((short)this.style);
		writer.writeShort((short)this.alignment);
		writer.writeShort((short)this.entries.getCount());
		NumberListParser.writeString(writer, this.label, language, true);
		NumberListParser.writeString(writer, this.caption, language, true);
		NumberListParser.writeString(writer, this.note, language, true);
		NumberListParser.writeString(writer, this.tag, language, true);
		for (int i = 0; i < this.entries.getCount(); i++)
		{
			this.entries.get(i).write(writer, language);
		}
		long endPos = writer.getStream().getPosition();
		// The byte count is the difference between stream positions, so start 100 and end 164 give
		// 64.
		return (int)(endPos - startPos);
	}

	private boolean enabled;
	private boolean readOnly;
	private boolean hidden;
	private int weight;
	private int style;
	private int alignment;
	private EntryList entries;
	private String label;
	private String caption;
	private String note;
	private String tag;
}
