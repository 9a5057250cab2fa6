/*
 * Moves name/value tags between an ITagCollection and XML. readTags scans the whole document and
 * adds the pairs from every tagLst element it finds, so several lists merge into one collection.
 * writeTags builds one TagList from all tag names and writes it as a single tagLst element. Each
 * method brackets its work with the base class's begin and end calls, and those calls must be
 * paired.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.markup.NameValueElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.TagList;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart;

class TagListSerializer extends StyleReaderBase
{
	final void readTags(ITagCollection tags)
	{
		beginRead();
		while (getReader().read())
		{
			if (getReader().getNodeType() == 1 && "tagLst".equals(getReader().getLocalName()))
			{
				for (NameValueElement laxtId : new TagList(getReader()).getTags())
				{
					// Tags are added in document order. What happens to a name that repeats is
					// decided by the collection's add.
					tags.add(laxtId.getName(), laxtId.getValue());
				}
			}
		}
		endRead();
	}

	final void writeTags(ITagCollection tags)
	{
		beginWrite();
		TagList tagList = new TagList();
		for (String name : tags.getNamesOfTags())
		{
			NameValueElement laxtId = tagList.addTag();
			laxtId.setName(name);
			laxtId.setValue(tags.get_Item(name));
		}
		tagList.writeTo(null, getWriter(), "tagLst");
		endWrite();
	}

	public TagListSerializer(RelatedPart part, XmlWriterOptions options)
	{
		super(part, options);
	}

	public TagListSerializer(RelatedPart part, WriterContext context)
	{
		super(part, context);
	}
}
