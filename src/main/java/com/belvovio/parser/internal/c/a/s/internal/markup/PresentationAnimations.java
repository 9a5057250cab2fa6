/*
 * Reads an ordered, mixed list of animation event children, each parsed by the class chosen for
 * its element name. Each parsed child is stored together with that name. writeTo walks the list in
 * order and uses the stored name both to cast each value back to its class and as the element name
 * it writes. As a result, the mix and order of events from the source are preserved.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class PresentationAnimations extends OoxmlHelper
{
	/**
	 * Holds every child in document order, each paired with its element name, so writeTo can
	 * recover the class chosen when reading.
	 */
	private List<NamedObject> entries;

	private static final NameTable eventNames = new NameTable("show-shape", "show-text", "hide-shape", "hide-text", "dim", "play", "animation-group");

	public PresentationAnimations(XmlReader2 reader)
	{
		initEntries();

		readChildren(reader, new OoxmlHelper.ElementHandler() {
			@Override
			public boolean handle(XmlReader2 current) {
				// The table index selects both the class to parse and the name to store. Each case
				// here must match the case with the same index in writeTo, or the cast there
				// fails.
				switch (eventNames.indexOf(reader.getLocalName()))
				{
					case 0:
					{
						Subtractor entry = new Subtractor(reader);
						entries.addItem(new NamedObject("show-shape", entry));
						return true;
					}
					case 1:
					{
						ShapeTransition2 entry = new ShapeTransition2(reader);
						entries.addItem(new NamedObject("show-text", entry));
						return true;
					}
					case 2:
					{
						SlideTransitionElement entry = new SlideTransitionElement(reader);
						entries.addItem(new NamedObject("hide-shape", entry));
						return true;
					}
					case 3:
					{
						PresentationAnimation entry = new PresentationAnimation(reader);
						entries.addItem(new NamedObject("hide-text", entry));
						return true;
					}
					case 4:
					{
						DrawShapeElement2 entry = new DrawShapeElement2(reader);
						entries.addItem(new NamedObject("dim", entry));
						return true;
					}
					case 5:
					{
						ShapeTransition entry = new ShapeTransition(reader);
						entries.addItem(new NamedObject("play", entry));
						return true;
					}
					case 6:
					{
						AnimationEffectList entry = new AnimationEffectList(reader);
						entries.addItem(new NamedObject("animation-group", entry));
						return true;
					}
					default:
						return false;
				}
			}
		});
	}

	public PresentationAnimations()
	{
		initEntries();
	}

	private void initEntries()
	{
		entries = new List<NamedObject>();
	}

	@Override
	public void writeTo(String namespace, TransitionalUriWriter writer, String elementName)
	{
		writer.writeStartElement(namespace, elementName, null);

		Iterator iterator = entries.iterator();
		try
		{
			while (iterator.hasNext())
			{
				NamedObject item = (NamedObject)iterator.next();
				// Names are stored only from eventNames, so each entry hits exactly one case. Each
				// entry is written with the presentation prefix and its stored name as the element
				// name.
				switch (eventNames.indexOf(item.getName()))
				{
					case 0:
						((Subtractor)item.getValue()).writeTo("presentation", writer, item.getName());
						break;
					case 1:
						((ShapeTransition2)item.getValue()).writeTo("presentation", writer, item.getName());
						break;
					case 2:
						((SlideTransitionElement)item.getValue()).writeTo("presentation", writer, item.getName());
						break;
					case 3:
						((PresentationAnimation)item.getValue()).writeTo("presentation", writer, item.getName());
						break;
					case 4:
						((DrawShapeElement2)item.getValue()).writeTo("presentation", writer, item.getName());
						break;
					case 5:
						((ShapeTransition)item.getValue()).writeTo("presentation", writer, item.getName());
						break;
					case 6:
						((AnimationEffectList)item.getValue()).writeTo("presentation", writer, item.getName());
						break;
				}
			}
		}
		finally
		{
			// the enumerator may hold resources that must be released
			if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
			{
				((IDisposable)iterator).dispose();
			}
		}

		writer.writeEndElement();
	}
}
