/*
 * Holds a formula string from the f child, plus an optional multi-level string cache and an
 * extension list. writeTo writes them back under prefix c in the order f, multiLvlStrCache,
 * extLst. The default constructor leaves all three null, and addMultiLvlStrCache attaches a new
 * cache afterward.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class StringReference extends ElementBase
{

	public StringReference()
	{
	}

	public StringReference(XmlReader2 reader)
	{
		readChildren(reader, new ElementHandler()
			{
				@Override
				public boolean handle(XmlReader2 current)
				{
					switch (childNames.indexOf(reader.getLocalName()))
					{
						case 0: // case "f":
						{
							// The first text read becomes the formula, and for an empty element no
							// further text is gathered.
							formula = reader.readElementString();
							if (reader.isEmptyElement())
								break;

							// append the remaining text up to the end element
							while (reader.getNodeType() != 15)
							{
								reader.read();
								// StringHelper.concat joins each piece onto the formula, so every
								// piece read before the end element ends up in one string.
								formula = StringHelper.concat(formula, reader.readElementString());
							}
							break;
						}
						case 1: // case "multiLvlStrCache":
							multiLvlStrCache = new LevelCache(reader);
							break;

						case 2: // case "extLst":
							extensionList = new ExtensionList(reader);
							break;

						default:
							return false;
					}
					
					return true;
				}
			});
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);

		// The f element is written every time, while the cache and the extension list are written
		// only when set.
		this.writeTextValue("c", writer, "f", this.formula, false);

		if (this.multiLvlStrCache != null)
			this.multiLvlStrCache.writeTo("c", writer, "multiLvlStrCache");

		if (this.extensionList != null)
			this.extensionList.writeTo("c", writer, "extLst");

		writer.writeEndElement();
	}

	private String formula;

	public final String getFormula()
	{
		return this.formula;
	}

	public final void setFormula(String value)
	{
		this.formula = value;
	}
	
	private LevelCache multiLvlStrCache;

	public final LevelCache getMultiLvlStrCache()
	{
		return this.multiLvlStrCache;
	}
	
	/**
	 * Creates and returns a new empty cache; a second call throws, because only one cache is
	 * allowed.
	 */
	public final LevelCache addMultiLvlStrCache()
	{
		if (this.multiLvlStrCache != null)
			throw new Exception("Only one <multiLvlStrCache> element can be added.");

		this.multiLvlStrCache = new LevelCache();
		return this.multiLvlStrCache;
	}
	
	private ExtensionList extensionList;

	/**
	 * Returns the stored ExtensionList through its ExtensionHolder type.
	 */
	public final ExtensionHolder getExtLst()
	{
		return this.extensionList;
	}
	
	private static final NameTable childNames = new NameTable("f", "multiLvlStrCache", "extLst");
}
