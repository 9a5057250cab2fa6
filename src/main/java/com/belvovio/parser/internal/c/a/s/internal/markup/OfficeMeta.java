/*
 * Reads an office document-meta root element: its office:version attribute and a single meta
 * child. writeXml writes it back under a fixed office prefix and namespace. It declares the helper
 * namespaces that the writer has not already bound, then writes the version and the meta child.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class OfficeMeta extends OoxmlHelper
{
	private String officeVersion;
	private MetaElement meta;
	/**
	 * One table serves both lookups. Index 0 is matched against attribute names and index 1
	 * against child local names, so each handler acts on its own index only.
	 */
	private static final NameTable CHILD_NAMES = new NameTable("office:version", "meta");

	public OfficeMeta(XmlReader2 reader)
	{
                // The child handler reads from this captured outer reader, not from its own
                // parameter.
                final XmlReader2 reader2 = reader;
                super.readAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handle(String name, String value)
            {
                switch (OfficeMeta.CHILD_NAMES.indexOf(name))
                {
                    case 0: 
                        officeVersion = value;
                        return true;
                }
                return false;
                  }
                });

                super.readChildren(reader, new ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 reader)
            {
                switch (OfficeMeta.CHILD_NAMES.indexOf(reader2.getLocalName()))
                {
                    case 1: 
                        meta = new MetaElement(reader2);
                        return true;
                }
                return false;
            }
        });
	}

	public OfficeMeta()
	{
	}

	@Override
	public void writeXml(String prefix, TransitionalUriWriter writer, String localName)
	{
		// The prefix argument is not used; the element always gets the office prefix and
		// namespace. The ooo and officeooo declarations are always written. The meta, dc, xlink
		// and text declarations are added only when findPrefix returns null for that namespace,
		// which avoids declaring it twice.
		writer.writeStartElement("office", localName, "urn:oasis:names:tc:opendocument:xmlns:office:1.0");
		writer.writeQualifiedAttribute("xmlns", "ooo", null, "http://openoffice.org/2004/office");
		writer.writeQualifiedAttribute("xmlns", "officeooo", null, "http://openoffice.org/2009/office");
		if (writer.findPrefix("urn:oasis:names:tc:opendocument:xmlns:meta:1.0") == null)
		{
			writer.writeQualifiedAttribute("xmlns", "meta", null, "urn:oasis:names:tc:opendocument:xmlns:meta:1.0");
		}
		if (writer.findPrefix("http://purl.org/dc/elements/1.1/") == null)
		{
			writer.writeQualifiedAttribute("xmlns", "dc", null, "http://purl.org/dc/elements/1.1/");
		}
		if (writer.findPrefix("http://www.w3.org/1999/xlink") == null)
		{
			writer.writeQualifiedAttribute("xmlns", "xlink", null, "http://www.w3.org/1999/xlink");
		}
		if (writer.findPrefix("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null)
		{
			writer.writeQualifiedAttribute("xmlns", "text", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
		}
		// Stays null unless the attribute was read, in which case it is left out.
		if (officeVersion != null)
		{
			writer.writeMappedAttribute("office:version", officeVersion);
		}
		if (meta != null)
		{
			meta.writeXml("office", writer, "meta");
		}
		writer.writeEndElement();
	}

	/**
	 * Only one meta child is allowed: a second call throws, and so does a call after a meta child
	 * was read.
	 */
	public final MetaElement createMeta()
	{
		if (meta != null)
		{
			throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <meta> element can be added.");
		}
		meta = new MetaElement();
		return meta;
	}

	public final MetaElement getMeta()
	{
		return meta;
	}
}
