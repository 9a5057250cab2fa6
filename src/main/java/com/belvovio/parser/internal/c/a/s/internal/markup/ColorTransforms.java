/*
 * Holds an ordered list of colour transform child elements. Each one is stored as a NamedObject
 * that pairs the element's local name with the parsed object. The reader constructor picks the
 * parser class from the child's position in transformNames. writeTo looks each stored name up in
 * the same table to pick the cast, then writes the child back under prefix a. The list keeps input
 * order and duplicates, and a stored name must match its value's class or the cast in writeTo
 * fails.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class ColorTransforms extends ElementBase
{
	/**
	 * Live list returned by getTransforms. writeTo writes any entry added there, provided its name
	 * is in transformNames.
	 */
	private List<NamedObject> transforms;

	/**
	 * Each recognised child is parsed from the reader and appended. Repeats, such as two lumMod
	 * elements, are all kept in input order.
	 */
	public ColorTransforms(XmlReader2 reader)
	{
		initTransforms();

		readChildren(reader, new ElementBase.ElementHandler()
		{
			@Override
			public boolean handle(XmlReader2 child)
			{
				// The case number is the child's index in transformNames, and many names share a
				// class. For example, alpha (index 5) and lumOff (index 15) both become
				// PercentTransform, while hue and hueOff use AngleValue.
				switch (transformNames.indexOf(reader.getLocalName()))
				{
					// tint
					case 0:
					{
						PercentTransform transform = new PercentTransform(reader);
						// The stored name must be spelled exactly as in transformNames, because
						// writeTo looks it up again to choose the cast.
						transforms.addItem(new NamedObject("tint", transform));
						break;
					}

					// shade
					case 1:
					{
						PercentTransform transform = new PercentTransform(reader);
						transforms.addItem(new NamedObject("shade", transform));
						break;
					}

					// comp
					case 2:
					{
						ComplementTransform complement = new ComplementTransform(reader);
						transforms.addItem(new NamedObject("comp", complement));
						break;
					}

					// inv
					case 3:
					{
						InverseTransform inverse = new InverseTransform(reader);
						transforms.addItem(new NamedObject("inv", inverse));
						break;
					}

					// gray
					case 4:
					{
						GrayTransform gray = new GrayTransform(reader);
						transforms.addItem(new NamedObject("gray", gray));
						break;
					}

					// alpha
					case 5:
					{
						PercentTransform transform = new PercentTransform(reader);
						transforms.addItem(new NamedObject("alpha", transform));
						break;
					}

					// alphaOff
					case 6:
					{
						PercentTransform transform = new PercentTransform(reader);
						transforms.addItem(new NamedObject("alphaOff", transform));
						break;
					}

					// alphaMod
					case 7:
					{
						PercentTransform transform = new PercentTransform(reader);
						transforms.addItem(new NamedObject("alphaMod", transform));
						break;
					}

					// hue
					case 8:
					{
						// hue and hueOff hold an angle rather than a percentage, so they are
						// stored as AngleValue and cast back to AngleValue when written.
						AngleValue angle = new AngleValue(reader);
						transforms.addItem(new NamedObject("hue", angle));
						break;
					}

					// hueOff
					case 9:
					{
						AngleValue angle = new AngleValue(reader);
						transforms.addItem(new NamedObject("hueOff", angle));
						break;
					}

					// hueMod
					case 10:
					{
						PercentTransform transform = new PercentTransform(reader);
						transforms.addItem(new NamedObject("hueMod", transform));
						break;
					}

					// sat
					case 11:
					{
						PercentTransform transform = new PercentTransform(reader);
						transforms.addItem(new NamedObject("sat", transform));
						break;
					}

					// satOff
					case 12:
					{
						PercentTransform transform = new PercentTransform(reader);
						transforms.addItem(new NamedObject("satOff", transform));
						break;
					}

					// satMod
					case 13:
					{
						PercentTransform transform = new PercentTransform(reader);
						transforms.addItem(new NamedObject("satMod", transform));
						break;
					}

					// lum
					case 14:
					{
						PercentTransform transform = new PercentTransform(reader);
						transforms.addItem(new NamedObject("lum", transform));
						break;
					}

					// lumOff
					case 15:
					{
						PercentTransform transform = new PercentTransform(reader);
						transforms.addItem(new NamedObject("lumOff", transform));
						break;
					}

					// lumMod
					case 16:
					{
						PercentTransform transform = new PercentTransform(reader);
						transforms.addItem(new NamedObject("lumMod", transform));
						break;
					}

					// red
					case 17:
					{
						PercentTransform transform = new PercentTransform(reader);
						transforms.addItem(new NamedObject("red", transform));
						break;
					}

					// redOff
					case 18:
					{
						PercentTransform transform = new PercentTransform(reader);
						transforms.addItem(new NamedObject("redOff", transform));
						break;
					}

					// redMod
					case 19:
					{
						PercentTransform transform = new PercentTransform(reader);
						transforms.addItem(new NamedObject("redMod", transform));
						break;
					}

					// green
					case 20:
					{
						PercentTransform transform = new PercentTransform(reader);
						transforms.addItem(new NamedObject("green", transform));
						break;
					}

					// greenOff
					case 21:
					{
						PercentTransform transform = new PercentTransform(reader);
						transforms.addItem(new NamedObject("greenOff", transform));
						break;
					}

					// greenMod
					case 22:
					{
						PercentTransform transform = new PercentTransform(reader);
						transforms.addItem(new NamedObject("greenMod", transform));
						break;
					}

					// blue
					case 23:
					{
						PercentTransform transform = new PercentTransform(reader);
						transforms.addItem(new NamedObject("blue", transform));
						break;
					}

					// blueOff
					case 24:
					{
						PercentTransform transform = new PercentTransform(reader);
						transforms.addItem(new NamedObject("blueOff", transform));
						break;
					}

					// blueMod
					case 25:
					{
						PercentTransform transform = new PercentTransform(reader);
						transforms.addItem(new NamedObject("blueMod", transform));
						break;
					}

					// gamma
					case 26:
					{
						GammaTransform gamma = new GammaTransform(reader);
						transforms.addItem(new NamedObject("gamma", gamma));
						break;
					}

					// invGamma
					case 27:
					{
						InverseGammaTransform inverseGamma = new InverseGammaTransform(reader);
						transforms.addItem(new NamedObject("invGamma", inverseGamma));
						break;
					}

					// An unrecognised child name returns false and adds nothing to the list.
					default:
					{
						return false;
					}
				}

				// Reached after any recognised case, reporting that the child was handled.
				return true;
			}
		});
	}

	/**
	 * Starts with an empty list, so writeTo writes only the start and end tags until entries are
	 * added through getTransforms.
	 */
	public ColorTransforms()
	{
		initTransforms();
	}

	/**
	 * Both constructors call this first, so transforms is set before any child is added.
	 */
	private void initTransforms()
	{
		transforms = new List<NamedObject>();
	}

	/**
	 * Writes each entry in list order under prefix a, using the entry's own name as the local
	 * name; a tint entry becomes a:tint inside the given element.
	 */
	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		// The finally block disposes the iterator if it implements IDisposable, even if a cast or
		// write throws part way through.
		Iterator<NamedObject> iterator = transforms.iterator();
		try
		{
			while (iterator.hasNext())
			{
				NamedObject item = iterator.next();
				// Worked case: an entry named hue gives index 8, so its value is cast to
				// AngleValue. A name missing from the table matches no case, and that entry is not
				// written.
				switch (transformNames.indexOf(item.getName()))
				{
					case 0:
					{
						((PercentTransform)item.getValue()).writeTo("a", writer, item.getName());
						break;
					}

					case 1:
					{
						((PercentTransform)item.getValue()).writeTo("a", writer, item.getName());
						break;
					}

					case 2:
					{
						((ComplementTransform)item.getValue()).writeTo("a", writer, item.getName());
						break;
					}

					case 3:
					{
						((InverseTransform)item.getValue()).writeTo("a", writer, item.getName());
						break;
					}

					case 4:
					{
						((GrayTransform)item.getValue()).writeTo("a", writer, item.getName());
						break;
					}

					case 5:
					{
						((PercentTransform)item.getValue()).writeTo("a", writer, item.getName());
						break;
					}

					case 6:
					{
						((PercentTransform)item.getValue()).writeTo("a", writer, item.getName());
						break;
					}

					case 7:
					{
						((PercentTransform)item.getValue()).writeTo("a", writer, item.getName());
						break;
					}

					case 8:
					{
						((AngleValue)item.getValue()).writeTo("a", writer, item.getName());
						break;
					}

					case 9:
					{
						((AngleValue)item.getValue()).writeTo("a", writer, item.getName());
						break;
					}

					case 10:
					{
						((PercentTransform)item.getValue()).writeTo("a", writer, item.getName());
						break;
					}

					case 11:
					{
						((PercentTransform)item.getValue()).writeTo("a", writer, item.getName());
						break;
					}

					case 12:
					{
						((PercentTransform)item.getValue()).writeTo("a", writer, item.getName());
						break;
					}

					case 13:
					{
						((PercentTransform)item.getValue()).writeTo("a", writer, item.getName());
						break;
					}

					case 14:
					{
						((PercentTransform)item.getValue()).writeTo("a", writer, item.getName());
						break;
					}

					case 15:
					{
						((PercentTransform)item.getValue()).writeTo("a", writer, item.getName());
						break;
					}

					case 16:
					{
						((PercentTransform)item.getValue()).writeTo("a", writer, item.getName());
						break;
					}

					case 17:
					{
						((PercentTransform)item.getValue()).writeTo("a", writer, item.getName());
						break;
					}

					case 18:
					{
						((PercentTransform)item.getValue()).writeTo("a", writer, item.getName());
						break;
					}

					case 19:
					{
						((PercentTransform)item.getValue()).writeTo("a", writer, item.getName());
						break;
					}

					case 20:
					{
						((PercentTransform)item.getValue()).writeTo("a", writer, item.getName());
						break;
					}

					case 21:
					{
						((PercentTransform)item.getValue()).writeTo("a", writer, item.getName());
						break;
					}

					case 22:
					{
						((PercentTransform)item.getValue()).writeTo("a", writer, item.getName());
						break;
					}

					case 23:
					{
						((PercentTransform)item.getValue()).writeTo("a", writer, item.getName());
						break;
					}

					case 24:
					{
						((PercentTransform)item.getValue()).writeTo("a", writer, item.getName());
						break;
					}

					case 25:
					{
						((PercentTransform)item.getValue()).writeTo("a", writer, item.getName());
						break;
					}

					// gamma and invGamma use their own classes rather than PercentTransform,
					// matching the classes chosen when reading.
					case 26:
					{
						((GammaTransform)item.getValue()).writeTo("a", writer, item.getName());
						break;
					}

					case 27:
					{
						((InverseGammaTransform)item.getValue()).writeTo("a", writer, item.getName());
						break;
					}

				}
			}
		}
		finally
		{
			if (ObjectCasts.isDisposable(iterator, IDisposable.class))
			{
				((IDisposable)iterator).dispose();
			}
		}
		writer.writeEndElement();
	}

	/**
	 * Returns the field itself, so changes made through it are seen by writeTo.
	 */
	public final List<NamedObject> getTransforms()
	{
		return transforms;
	}

	/**
	 * A name's position here is its case number in both switch statements. Reordering the names
	 * without renumbering both switches pairs names with the wrong classes.
	 */
	private static final NameTable transformNames = new NameTable("tint", "shade", "comp", "inv", "gray", "alpha", "alphaOff", "alphaMod", "hue", "hueOff", "hueMod", "sat", "satOff", "satMod", "lum", "lumOff", "lumMod", "red", "redOff", "redMod", "green", "greenOff", "greenMod", "blue", "blueOff", "blueMod", "gamma", "invGamma");
}
