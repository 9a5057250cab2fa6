/*
 * Loads an optional boolean setting from an extension part. The constructor looks up the part for
 * a fixed extension key and walks the child nodes of that part's root element. Each node named
 * dataDisplayOptions16 is re-parsed from its outer XML into a BooleanValue. A null extension or a
 * missing part leaves options null, and any runtime failure during the walk is swallowed.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlNode;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlStreamReader;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.imaging.io.StringSource;

public class DataDisplayOptionsPart extends RelationshipHelper
{
	private BooleanValue options;
	private PackagePart dataDisplayPart;
	private static final NameTable ATTRIBUTES = new NameTable("dataDisplayOptions16");
	
	public DataDisplayOptionsPart(ExtensionBase extension)
	{
		if (extension == null)
		{
			return;
		}
		
		dataDisplayPart = findPart(extension, "{56B9EC1D-385E-4148-901F-78D8002777C0}");
		if (dataDisplayPart == null)
		{
			return;
		}
		
		try
		{
			for (XmlNode node : (Iterable<XmlNode>) dataDisplayPart.getDocument().getDocumentElement())
			{
				// Nodes are matched by local name; when several match, the last one parsed wins.
				switch (ATTRIBUTES.indexOf(node.getLocalName()))
				{
					case 0:
					{
						final StringSource source = new StringSource(node.getOuterXml());
						try
						{
							final XmlStreamReader reader = new XmlStreamReader(source);
							try
							{
								reader.setIgnoreWhitespace(true);
								// Skips leading non-element nodes (node type 1 is element) so that
								// BooleanValue starts on the element itself.
								while (!reader.isEof() && reader.getNodeType() != 1)
								{
									reader.read();
								}
								
								// If the fragment holds no element, options keeps its earlier
								// value.
								if (!reader.isEof())
								{
									setOptions(new BooleanValue(reader));
								}
							}
							finally
							{
								if (reader != null)
								{
									reader.dispose();
								}
							}
							
						}
						finally
						{
							if (source != null)
							{
								source.dispose();
							}
						}
						
					}
				}
			}
		}
		catch (RuntimeException exception)
		{
			// A failure part-way leaves whatever options had already been set.
			MiscUtils.ignoreException(exception);
		}
	}
	
	public final BooleanValue getOptions()
	{
		return options;
	}
	
	public final void setOptions(BooleanValue value)
	{
		options = value;
	}
}
