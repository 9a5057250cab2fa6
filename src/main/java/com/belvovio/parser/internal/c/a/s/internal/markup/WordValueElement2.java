/*
 * Holds the single w:val attribute of a word-processing element. The reading constructor captures
 * that attribute and skips the element's content, and writeTo writes it back.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.engine.office.core.ms.System.Xml.XmlReader2;

public class WordValueElement2 extends OoxmlHelper
{
	private String value;
	
	private final static NameTable ATTRIBUTE_NAMES;
	
	static
	{
		// The lookup key is "w:val", the same name the writer emits.
		ATTRIBUTE_NAMES = new NameTable(new String[] { "w:val" });
	}
	
	public WordValueElement2(final XmlReader2 reader)
	{
	    readAttributes(reader, new OoxmlHelper.AttributeHandler()
	    {
	        @Override
	        public boolean handle(String name, String value)
	        {
	            switch (ATTRIBUTE_NAMES.indexOf(name))
	            {
	                
	                case 0:
	                    // The qualified access is needed because the handler's parameter value
	                    // shadows the field.
	                    WordValueElement2.this.value = value;
	                    return true;
	            }
	            return false;
	        }
	    });
	    // Discards any content after the attribute, so only w:val survives a round trip.
	    skipElement(reader);
	}

	public WordValueElement2()
	{
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String tag)
	{
	    writer.writeStart(prefix, tag, null);
	    // Written unconditionally, even when value is null because the attribute was absent or the
	    // no-argument constructor was used.
	    writer.writeMappedAttribute("w:val", value);
	    writer.writeEnd();
	}
}
