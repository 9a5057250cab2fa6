/*
 * Holds the attributes of a text index entry: a string value, two keys, a phonetic form of each,
 * and a main-entry flag. The reading constructor takes these attributes from the element and skips
 * its content. writeTo emits text:string-value unconditionally, and every other attribute only
 * when it is set.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.engine.office.core.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.engine.office.core.ms.System.Xml.XmlReader2;

public class TextIndexEntry extends OoxmlHelper
{
	private String stringValue;
	private String key1;
	private String key2;
	private String stringValuePhonetic;
	private String key1Phonetic;
	private String key2Phonetic;
	private boolean mainEntry;

	/**
	 * Keys include the "text:" prefix, and their order gives the switch indexes 0 to 6. The last
	 * one is the boolean flag.
	 */
	private final static NameTable ATTRIBUTE_NAMES;
	
	static
	{
		ATTRIBUTE_NAMES = new NameTable(new String[] {
	        "text:string-value",
	        "text:key1",
	        "text:key2",
	        "text:string-value-phonetic",
	        "text:key1-phonetic",
	        "text:key2-phonetic",
	        "text:main-entry" });
	}
	
	/**
	 * Initializes a new instance of the {@link TextIndexEntry} class.
	 * @param reader 
	*/
	public TextIndexEntry(final XmlReader2 reader)
	{
	    // mainEntry is reset before reading, so an element without text:main-entry reads as false.
	    resetDefaults();
	    readAttributes(reader, new OoxmlHelper.AttributeHandler()
	    {
	        @Override
	        public boolean handle(String name, String value)
	        {
	            switch (ATTRIBUTE_NAMES.indexOf(name))
	            {
	                
	                case 0:
	                    stringValue = value;
	                    return true;
	                case 1:
	                    key1 = value;
	                    return true;
	                case 2:
	                    key2 = value;
	                    return true;
	                case 3:
	                    stringValuePhonetic = value;
	                    return true;
	                case 4:
	                    key1Phonetic = value;
	                    return true;
	                case 5:
	                    key2Phonetic = value;
	                    return true;
	                case 6:
	                    // Converted with the XML boolean rules of XmlConvert rather than compared
	                    // as a string.
	                    mainEntry = XmlConvert.toBoolean(value);
	                    return true;
	            }
	            return false;
	        }
	    });
	    skipElement(reader);
	}

	/**
	 * Initializes a new instance of the {@link TextIndexEntry} class.
	*/
	public TextIndexEntry()
	{
	    resetDefaults();
	}

	/**
	 * Resets the default.
	*/
	private void resetDefaults()
	{
	    mainEntry = false;
	}

	/**
	 * Writes to.
	 * @param prefix - The prefix.
	 * @param writer - The writer.
	 * @param tag - The tag.
	*/
	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String tag)
	{
	    writer.writeStart(prefix, tag, null);
	    // Written even when null, since it has no null check unlike the attributes that follow.
	    writer.writeMappedAttribute("text:string-value", stringValue);
	    if (key1 != null)
	        writer.writeMappedAttribute("text:key1", key1);
	    if (key2 != null)
	        writer.writeMappedAttribute("text:key2", key2);
	    if (stringValuePhonetic != null)
	        writer.writeMappedAttribute("text:string-value-phonetic", stringValuePhonetic);
	    if (key1Phonetic != null)
	        writer.writeMappedAttribute("text:key1-phonetic", key1Phonetic);
	    if (key2Phonetic != null)
	        writer.writeMappedAttribute("text:key2-phonetic", key2Phonetic);
	    // The attribute is written only when the flag is true, so the value written is always
	    // "true". A false flag produces the same output as an absent attribute.
	    if (mainEntry)
	        writer.writeMappedAttribute("text:main-entry", (mainEntry != false ? "true" : "false"));
	    writer.writeEnd();
	}
}
