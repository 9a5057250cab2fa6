/*
 * Holds one named entry's type id, flags, size, offset and version. It serializes them as a
 * type-name block followed by five encoded integers. Names and XPath strings are turned into bytes
 * and indexes through the ResourceHelper store.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.core.office.words.internal.ByteSink;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NumberFormatter;
import com.belvovio.parser.internal.chart.render.internal.ResourceHelper;

import java.util.ArrayList;

final class StreamEntry extends PageSurface
{
	StreamEntry(String name, ResourceHelper store, String documentId, String applicationId, int flags, int typeId)
	{
		this.name = name;
		this.store = store;
		this.documentId = documentId;
		this.applicationId = applicationId;
		this.flags = flags;
		this.typeId = typeId;
		this.childKeys = new ArrayList<>();
		this.keys = new ArrayList<>();
	}

	@Override
	final void write(ByteSink output) throws Exception
	{
		// The type id is written as its formatted text, prefixed by its byte length. The length is
		// cast to a single byte, so only its low 8 bits are kept.
		byte[] bytes = this.store.getBytes(NumberFormatter.format(this.typeId));
		output.writeByte((byte)bytes.length);
		output.writeBytes(bytes);
		// After the 15 byte come five encoded integers in this fixed order: version, flags, size,
		// offset, name index.
		output.writeByte((byte)15);
		output.writeBytes(NumberListParser.encodeInt(this.version));
		output.writeBytes(NumberListParser.encodeInt(this.flags));
		output.writeBytes(NumberListParser.encodeInt(this.size));
		output.writeBytes(NumberListParser.encodeInt(this.offset));
		output.writeBytes(NumberListParser.encodeInt(this.getNameIndex()));
	}

	@Override
	final String getTypeName()
	{
		return NumberFormatter.format(this.typeId);
	}

	@Override
	final int getNameIndex()
	{
		// The index is looked up on each call, so it follows the current name after setName or
		// merge.
		return this.store.lookupIndex(this.name);
	}

	final void merge(StreamEntry other)
	{
		// The names are joined in order, this one first. The other entry's key list object is
		// adopted as it is, so later changes made through either entry show in both.
		this.name = this.name + other.name;
		this.keys = other.keys;
	}

	final ArrayList<String> getChildKeys()
	{
		return this.childKeys;
	}

	final ArrayList<String> getKeys()
	{
		return this.keys;
	}

	private String buildXPath()
	{
		// The pattern puts documentId before the dash and applicationId inside the aid predicate.
		return MessageFormatter.format("{0}-//*[@aid='{1}']", this.documentId, this.applicationId);
	}

	final byte[] getXPathBytes()
	{
		String xPath = this.buildXPath();
		return this.store.getBytes(xPath);
	}

	final String getName()
	{
		return this.name;
	}

	final void setName(String value)
	{
		this.name = value;
	}

	final int getSize()
	{
		return this.size;
	}

	final void setSize(int value)
	{
		this.size = value;
	}

	final void setOffset(int value)
	{
		this.offset = value;
	}

	final int getTypeId()
	{
		return this.typeId;
	}

	final void setTypeId(int value)
	{
		this.typeId = value;
	}

	final void setVersion(int value)
	{
		this.version = value;
	}

	private String name;
	private String documentId;
	private String applicationId;
	private int flags;
	private int size;
	private int offset;
	private int typeId;
	private int version;
	private ResourceHelper store;
	private ArrayList<String> childKeys;
	private ArrayList<String> keys;
}
