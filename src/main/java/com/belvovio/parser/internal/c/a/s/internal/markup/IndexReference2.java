/*
 * Represents an element with an unsigned idx attribute and a text body. The reading constructor
 * parses idx, then reads the element's text unless the element is empty. writeTo writes idx and
 * the text back.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.engine.office.core.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.engine.office.core.ms.System.Xml.XmlReader2;

public class IndexReference2 extends OoxmlHelper
{
	private long idx;

	/**
	* @return the idx
	*/
	public final long getIdx()
	{
		return this.idx;
	}

	/**
	* @param value the idx to set.
	*/
	public final void setIdx(long value)
	{
		this.idx = value;
	}
	private String content;

	/**
	* @return the content
	*/
	public final String getContent()
	{
		return this.content;
	}

	/**
	* @param value the content to set.
	*/
	public final void setContent(String value)
	{
		this.content = value;
	}
	
	private final static NameTable ATTRIBUTE_NAMES;
	
	static
	{
		ATTRIBUTE_NAMES = new NameTable(new String[] { "idx" });
	}
	
	public IndexReference2(final XmlReader2 reader)
	{
	    readAttributes(reader, new OoxmlHelper.AttributeHandler()
	    {
	        @Override
	        public boolean handle(String name, String value)
	        {
	            switch (ATTRIBUTE_NAMES.indexOf(name))
	            {
	                
	                case 0:
	                    // The parsed unsigned value is stored in a long field. An idx attribute
	                    // that is absent leaves the field at 0.
	                    idx = OoxmlHelper.parseUnsignedInt(value);
	                    return true;
	            }
	            return false;
	        }
	    });
	    // For an empty element, content stays null and the reader is not moved past the start tag.
	    if (reader.isEmpty())
	        return ;
	    // Steps from the start tag onto its content before the text is read.
	    reader.read();
	    content = reader.readText();
	}

	public IndexReference2()
	{
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String tag)
	{
	    writer.writeStart(prefix, tag, null);
	    // idx is always written, as 0 if it was never set. content is passed to writeText even
	    // when null.
	    writer.writeMappedAttribute("idx", XmlConvert.toString(idx));
	    writer.writeText(content);
	    writer.writeEnd();
	}
}
