/*
 * Keeps an ordered list of slide master references read from sldMasterId children and written back
 * under the p prefix. The list is created in resetDefaults, which both constructors call before
 * anything is added; the reader constructor appends one RelationshipReference4 per matching child.
 * addSlideMaster appends a new empty reference for the caller to fill in, and getSlideMasters
 * returns the current contents as an array.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

/**
Slide master information
*/
public class SlideMasterList extends ElementBase
{
	/**
	List of slide masters
	*/
	private List<RelationshipReference4> slideMasters;
	
	/**
	 * Only child elements are matched against this table; no attributes are read for this element.
	 */
	private static final NameTable attributeNames = new NameTable(
		"sldMasterId"
		);

	public SlideMasterList(XmlReader2 reader)
	{
		resetDefaults();
		readChildren(reader,
			new ElementHandler()
				{
					@Override
					public boolean handle(XmlReader2 childReader)
					{
						// Any child other than sldMasterId returns false to readChildren.
						switch (attributeNames.indexOf(reader.getLocalName()))
						{
							case 0:
							{
								RelationshipReference4 slideMaster = new RelationshipReference4(reader);
								slideMasters.addItem(slideMaster);
								return true;
							}
							
							default:
								return false;
						}
					}
				}
			);
	}

	/**
	Initializes a new instance of the <see cref="SlideMasterList"/> class.
	*/
	public SlideMasterList()
	{
		resetDefaults();
	}

	private void resetDefaults()
	{
		slideMasters = new List();
	}
	
	@Override
	public void writeElement(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		
		Iterator iterator = slideMasters.iterator();
		try
		{
			// Entries are written in list order, the same order in which they were read or added.
			while (iterator.hasNext())
				((RelationshipReference4) iterator.next()).writeElement("p", writer, "sldMasterId");
		}
		finally
		{
			// release the iterator if it holds resources
			if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
				((IDisposable) iterator).dispose();
		}
		
		writer.writeEndElement();
	}
	/**
	Adds the slide master.
	
	@return the added slide master
	*/
	public final RelationshipReference4 addSlideMaster()
	{
		// The returned object is the one stored in the list, so the caller's later changes to it
		// show up on write.
		RelationshipReference4 slideMaster = new RelationshipReference4();
		slideMasters.addItem(slideMaster);
		
		return slideMaster;
	}
	
	/**
	Gets the slide masters.
	
	@return the slide masters as an array
	*/
	public final RelationshipReference4[] getSlideMasters()
	{
		// A zero-length RelationshipReference4 array is passed so the result has that element
		// type.
		return slideMasters.toArray(new RelationshipReference4[0]);
	}
}
