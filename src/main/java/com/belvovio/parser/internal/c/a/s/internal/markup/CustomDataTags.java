/*
 * Models an element that holds any number of custData child entries plus at most one tags entry,
 * built either from an XML reader or through the add and create methods. writeXml emits the
 * custData entries in list order and then the optional tags entry, all under the "p" prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class CustomDataTags extends ElementBase 
{ 
	/**
	 * Never null after construction, because both constructors call setDefaults.
	 */
	private List<RelationshipReference3> items;
	private RelationshipReference2 tags; 
	
	private static final NameTable attributeNames=new NameTable(
		"custData", 
		"tags"); 
	
	public CustomDataTags(final XmlReader2 reader) 
	{ 
		setDefaults();

		readChildren(reader, new ElementHandler()
		{
			public boolean handle(XmlReader2 childReader)
			{
				// Index 0 appends, so repeated custData children all accumulate; index 1 replaces
				// tags, so the last tags child read is kept; false hands unknown children back to
				// readChildren.
				switch (attributeNames.indexOf(reader.getName()))
				{
					case 0: 
						RelationshipReference3 item = new RelationshipReference3(reader);
						items.addItem(item);
						break;
					case 1: 
						tags = new RelationshipReference2(reader); break;
					default: 
						return false;
				}

				return true;
			}
		});
	}
	
	public CustomDataTags()
	{
		setDefaults();
	}
	
	private void setDefaults()
	{
		items = new List<RelationshipReference3>();
	}
	
	@Override
	public void writeXml(String prefix, TransitionalUriWriter writer, String localName) { 
		writer.writeStartElement(prefix, localName, null);
		
		Iterator<RelationshipReference3> iterator = items.iterator();
		try
		{
			while (iterator.hasNext())
				iterator.next().writeXml("p", writer, "custData");
		}
		finally
		{
			// release the iterator if it holds resources
			if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) { ((IDisposable) iterator).dispose(); }
		}
		
		// Tags is always written after every custData entry, whatever order they were read in.
		if (tags!=null) { tags.writeXml("p", writer, "tags"); }
		writer.writeEndElement();
	}
	
	public final RelationshipReference3 addCustomData()
	{
		RelationshipReference3 item = new RelationshipReference3();
		items.addItem(item);
		return item;
	}

	public final RelationshipReference2 createTags() 
	{ 
		// Enforces the single-tags rule only when building in code; parsing assigns tags directly.
		if (tags!=null) { throw new Exception("Only one <tags> element can be added."); } 
		tags=new RelationshipReference2(); 
		return tags; 
	}

	public final RelationshipReference3[] getCustomData() { return items.toArray(new RelationshipReference3[0]); }
	public final RelationshipReference2 getTags() { return tags; }
}
