/*
 * Keeps an ordered list of sld child elements, each a RelationshipIdElement, filled either by
 * parsing an XmlReader2 or by addSlide. write puts them back as p:sld children of the given
 * element. Both constructors create the list first, which the reading handler and addSlide rely
 * on.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

/// <summary>
/// Slide list, written as p:sld child elements.
/// </summary>
public class SlideList extends ElementBase
{
	private List<RelationshipIdElement> slides;

	public SlideList(final XmlReader2 reader)
	{
		{
			final SlideList self = this;

			initialize();
			readChildren(reader, new ElementHandler()
			{
				@Override
				@SuppressWarnings("ControlFlowStatementWithoutBraces")
				public boolean handle(XmlReader2 current)
				{
					// Only the name sld, at index 0, is taken. Any other child name returns false
					// and is not stored.
					switch (SlideList.attributeNames.indexOf(reader.getLocalName()))
					{
						case 0:
						{
							RelationshipIdElement slide = new RelationshipIdElement(reader);
							self.slides.addItem(slide);
							return true;
						}

						default:
						{
							return false;
						}
					}
				}
			});
		}
	}

	private static final NameTable attributeNames = new NameTable("sld");

	/// <summary>
	/// Initializes a new instance of the SlideList class. 
	/// </summary>
	public SlideList()
	{
		initialize();
	}

	private void initialize()
	{
		this.slides = new List<RelationshipIdElement>();
	}

	@Override
	public void write(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		Iterator<RelationshipIdElement> iterator = this.slides.iterator();
		try
		{
			while (iterator.hasNext())
			{
				RelationshipIdElement slide = iterator.next();
				// The p prefix and sld name are fixed here, whatever prefix the slides had when
				// they were read.
				slide.write("p", writer, "sld");
			}
		}
		finally
		{
			if (ObjectCasts.isInstance(iterator, IDisposable.class))
			{
				((IDisposable) (iterator)).dispose();
			}
		}
		writer.endElement();
	}

	/**
	 * Appends an empty slide and returns it for the caller to fill in. It is written after every
	 * slide already in the list.
	 */
	public final RelationshipIdElement addSlide()
	{
		RelationshipIdElement slide = new RelationshipIdElement();
		this.slides.addItem(slide);
		return slide;
	}

	/// <summary>
	/// Gets the slides as an array.
	/// </summary>
	public final RelationshipIdElement[] getSlides()
	{
		return this.slides.toArray(new RelationshipIdElement[0]);
	}
}
