/*
 * Reads and writes a comment element's author, date and id attributes and discards any content.
 * The date starts as DEFAULT_DATE, which writeXml treats as unset and leaves out.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.DateTime2;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.globalization.InvariantCulture;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class Comment2 extends OoxmlHelper
{
	private String author;
	private DateTime2 date;
	private int id;
	/**
	 * MIN_VALUE converted to universal time; a date equal to this is not written.
	 */
	public static final DateTime2 DEFAULT_DATE = DateTime2.MIN_VALUE.toUniversalTime();
	private static final NameTable ATTRIBUTE_NAMES = new NameTable("w_Author", "w_Date", "w_Id");

	public Comment2(XmlReader2 reader)
	{
                // date must exist before setDefaults runs, because copyTo writes into an existing
                // object instead of replacing it. A parsed date is later copied into this same
                // object.
                date = new DateTime2();
		setDefaults();
                super.readAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handle(String name, String value)
            {
                switch (Comment2.ATTRIBUTE_NAMES.indexOf(name))
                {
                    case 0: 
                        author = value;
                        return true;
                    case 1: 
                        DateTime2.parseExact(value, InvariantCulture.getFormatProvider(), 16).copyTo(date);
                        return true;
                    case 2: 
                        // id stays 0 when the attribute is absent and is always written.
                        id = XmlConvert.toInt(value);
                        return true;
                }
                return false;
                  }
                });

                // The element's content is not kept: once the attributes are read, the rest of the
                // element is skipped.
                super.skipElement(reader);
	}

	public Comment2()
	{
                date = new DateTime2();
		setDefaults();
	}

	private void setDefaults()
	{
		DEFAULT_DATE.copyTo(date);
	}

	@Override
	public void writeXml(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		writer.writeMappedAttribute("w:author", author);
		// The date is written in universal time with seven fractional-second digits and a zone
		// designator.
		if (DateTime2.notEquals(date, DEFAULT_DATE))
		{
			writer.writeMappedAttribute("w:date", XmlConvert.formatDateTime(date.toUniversalTime(), "yyyy-MM-ddTHH:mm:ss.fffffffK"));
		}
		writer.writeMappedAttribute("w:id", XmlConvert.toXmlString(id));
		writer.writeEndElement();
	}
}
