/*
 * Holds a color given as hue, saturation and luminance, plus an ordered list of named color
 * transforms, and reads and writes it as XML. The XmlReader2 constructor fills the three
 * components from attributes. It then appends one NamedObject per recognised child element, in
 * document order, and addTransform appends the same kinds in code. writeXml emits the three
 * components and then each transform, using the stored name and the shared attributeNames table to
 * cast each value back to the type it was built with. A second constructor and writeTo form a
 * separate pair that starts from zero and leaves out zero components.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;

import java.util.Iterator;
import com.belvovio.parser.internal.c.a.s.ms.System.ge;
import com.belvovio.parser.internal.c.a.s.ms.System.sz;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.wo;

/// <summary>
/// Represents a color in the hue, saturation, luminance color model.
/// </summary>
public class HslColor extends ElementBase
{
	/// <summary>
	/// Hue directly specifies the color location on the color wheel.
	/// </summary>
	private float hue;

	/// <summary>
	/// Color saturation.
	/// </summary>
	private float saturation;

	/// <summary>
	/// Luminance defines the brightness of the color independent of the saturation or hue of the color.
	/// </summary>
	private float luminance;

	/// <summary>
	/// Transform to apply to color.
	/// </summary>
	private List<NamedObject> transforms;

	/// <summary>
	/// Initializes a new instance of the HslColor class.
	/// </summary>
	/// <param name="reader">The reader to read the XML serialization.</param>
	public HslColor(XmlReader2 reader)
	{
		// Defaults must be in place before the handlers run, because the child handler appends to
		// transforms and needs the list to exist.
		initialize();
		readAttributes(reader, new AttributeHandler() {

			@Override
			public boolean handle(String localName, String value) {
				// Attributes and child elements share attributeNames, but this handler accepts
				// only indices 0 to 2 (hue, sat, lum) and returns false for every other attribute.
				switch (attributeNames.indexOf(localName))
				{
					case 0:
						// The attribute is an integer scaled by 60000, so "5400000" gives 5400000
						// / 60000f = 90.0.
						hue = XmlConvert.toInt32(value) / 60000f;
						return true;
					case 1:
						// A trailing '%' selects the percentage form, which parses the rest as a
						// decimal ("50%" gives 50.0). Otherwise the integer is divided by 1000
						// ("50000" gives 50.0), so both forms land on the same scale. An empty
						// value makes charAt throw.
						saturation = value.charAt(value.length() - 1) == '%' ? (float)XmlConvert.toDouble(StringHelper.substring(value, 0, value.length() - 1)) : XmlConvert.toInt64(value) / 1000.0f;
						return true;
					case 2:
						// Uses the same two-form parsing as saturation, so "25%" and "25000" both
						// give 25.0.
						luminance = value.charAt(value.length() - 1) == '%' ? (float)XmlConvert.toDouble(StringHelper.substring(value, 0, value.length() - 1)) : XmlConvert.toInt64(value) / 1000.0f;
						return true;
					default:
						return false;
				}
			}
		});

		// Each recognised child becomes one entry in transforms, kept in document order. Repeated
		// children of the same kind are all kept and written back in the same sequence.
		readChildren(reader, new ElementHandler() {

			@Override
			public boolean handle(XmlReader2 element) {
				// Child names are looked up in the same table as attributes, so indices 0 to 2
				// here mean hue, sat and lum transform elements rather than attributes.
				switch (attributeNames.indexOf(reader.getLocalName()))
				{
					case 0:
						// hue and hueOff carry an AngleValue, while comp, inv, gray, gamma and
						// invGamma get their own transform types. Every other name carries a
						// PercentTransform.
						AngleValue angle = new AngleValue(reader);
						// The stored name is the key writeXml later uses to choose its cast, so it
						// must match the type built here.
						transforms.addItem(new NamedObject("hue", angle));
						break;
					case 1:
						PercentTransform percent = new PercentTransform(reader);
						transforms.addItem(new NamedObject("sat", percent));
						break;
					case 2:
						percent = new PercentTransform(reader);
						transforms.addItem(new NamedObject("lum", percent));
						break;
					case 3:
						percent = new PercentTransform(reader);
						transforms.addItem(new NamedObject("tint", percent));
						break;
					case 4:
						percent = new PercentTransform(reader);
						transforms.addItem(new NamedObject("shade", percent));
						break;
					case 5:
						ComplementTransform complement = new ComplementTransform(reader);
						transforms.addItem(new NamedObject("comp", complement));
						break;
					case 6:
						InverseTransform inverse = new InverseTransform(reader);
						transforms.addItem(new NamedObject("inv", inverse));
						break;
					case 7:
						GrayTransform grayscale = new GrayTransform(reader);
						transforms.addItem(new NamedObject("gray", grayscale));
						break;
					case 8:
						percent = new PercentTransform(reader);
						transforms.addItem(new NamedObject("alpha", percent));
						break;
					case 9:
						percent = new PercentTransform(reader);
						transforms.addItem(new NamedObject("alphaOff", percent));
						break;
					case 10:
						percent = new PercentTransform(reader);
						transforms.addItem(new NamedObject("alphaMod", percent));
						break;
					case 11:
						angle = new AngleValue(reader);
						transforms.addItem(new NamedObject("hueOff", angle));
						break;
					case 12:
						percent = new PercentTransform(reader);
						transforms.addItem(new NamedObject("hueMod", percent));
						break;
					case 13:
						percent = new PercentTransform(reader);
						transforms.addItem(new NamedObject("satOff", percent));
						break;
					case 14:
						percent = new PercentTransform(reader);
						transforms.addItem(new NamedObject("satMod", percent));
						break;
					case 15:
						percent = new PercentTransform(reader);
						transforms.addItem(new NamedObject("lumOff", percent));
						break;
					case 16:
						percent = new PercentTransform(reader);
						transforms.addItem(new NamedObject("lumMod", percent));
						break;
					case 17:
						percent = new PercentTransform(reader);
						transforms.addItem(new NamedObject("red", percent));
						break;
					case 18:
						percent = new PercentTransform(reader);
						transforms.addItem(new NamedObject("redOff", percent));
						break;
					case 19:
						percent = new PercentTransform(reader);
						transforms.addItem(new NamedObject("redMod", percent));
						break;
					case 20:
						percent = new PercentTransform(reader);
						transforms.addItem(new NamedObject("green", percent));
						break;
					case 21:
						percent = new PercentTransform(reader);
						transforms.addItem(new NamedObject("greenOff", percent));
						break;
					case 22:
						percent = new PercentTransform(reader);
						transforms.addItem(new NamedObject("greenMod", percent));
						break;
					case 23:
						percent = new PercentTransform(reader);
						transforms.addItem(new NamedObject("blue", percent));
						break;
					case 24:
						percent = new PercentTransform(reader);
						transforms.addItem(new NamedObject("blueOff", percent));
						break;
					case 25:
						percent = new PercentTransform(reader);
						transforms.addItem(new NamedObject("blueMod", percent));
						break;
					case 26:
						GammaTransform gamma = new GammaTransform(reader);
						transforms.addItem(new NamedObject("gamma", gamma));
						break;
					case 27:
						InverseGammaTransform inverseGamma = new InverseGammaTransform(reader);
						transforms.addItem(new NamedObject("invGamma", inverseGamma));
						break;
					// An unrecognised child returns false and adds nothing to transforms.
					default:
						return false;
				}
				return true;
			}
		});
	}

	/// <summary>
	/// Initializes a new instance of the HslColor class.
	/// </summary>
	public HslColor()
	{
		initialize();
	}

	private void initialize()
	{
		// NaN marks a component that has not been read or set. The XmlReader2 constructor
		// overwrites only the attributes that are present.
		hue = Float.NaN;
		saturation = Float.NaN;
		luminance = Float.NaN;
		// Each of the three constructors creates a fresh list, so getTransforms does not return
		// null after construction.
		transforms = new List<NamedObject>();
	}

	/// <summary>
	/// Writes the element content to an XML writer.
	/// </summary>
	/// <param name="prefix">A prefix for the current element.</param>
	/// <param name="writer">A writer to serialize the element.</param>
	/// <param name="localName">The name of the current element.</param>
	@Override
	public void writeXml(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		// Hue is scaled back by 60000 and rounded, the inverse of reading, so 90.0 is written as
		// 5400000.
		writer.writeMappedAttribute("hue", XmlConvert.toString(ObjectCasts.convertToType(Double.valueOf(MathHelper.round(hue * 60000f)), 14)));
		// Transitional output writes saturation as the float followed by '%'. Otherwise it writes
		// the rounded thousandths integer, so 50.0 becomes 50000.
		if (writer.useTransitional)
		{
			writer.writeMappedAttribute("sat", StringHelper.concat(new String[]{XmlConvert.toString(saturation), "%"}));
		}
		else
		{
			writer.writeMappedAttribute("sat", XmlConvert.toString(ObjectCasts.convertToType(Double.valueOf(MathHelper.round(saturation * 1000f)), 14)));
		}
		// Luminance uses the same two output formats as saturation, chosen by the same writer
		// flag.
		if (writer.useTransitional)
		{
			writer.writeMappedAttribute("lum", StringHelper.concat(new String[]{XmlConvert.toString(this.luminance), "%"}));
		}
		else
		{
			writer.writeMappedAttribute("lum", XmlConvert.toString(ObjectCasts.convertToType(Double.valueOf(MathHelper.round(this.luminance * 1000f)), 14)));
		}
		// Transforms follow the three attributes as child elements with prefix "a". Each is named
		// by its stored name and written in list order.
		Iterator<NamedObject> iterator = transforms.iterator();
		try
		{
			while (iterator.hasNext())
			{
				NamedObject namedObject = iterator.next();
				// The name recorded at read or add time picks the case, and the cast must match
				// the type created for that name. A name outside the table matches no case and is
				// skipped.
				switch (attributeNames.indexOf(namedObject.getName()))
				{
					case 0:
						((AngleValue) namedObject.getValue()).writeXml("a", writer, namedObject.getName());
						break;
					case 1:
						((PercentTransform) namedObject.getValue())
								.writeXml("a", writer, namedObject.getName());
						break;
					case 2:
						((PercentTransform) namedObject.getValue())
								.writeXml("a", writer, namedObject.getName());
						break;
					case 3:
						((PercentTransform) namedObject.getValue())
								.writeXml("a", writer, namedObject.getName());
						break;
					case 4:
						((PercentTransform) namedObject.getValue())
								.writeXml("a", writer, namedObject.getName());
						break;
					case 5:
						((ComplementTransform) namedObject.getValue())
								.writeXml("a", writer, namedObject.getName());
						break;
					case 6:
						((InverseTransform) namedObject.getValue()).writeXml("a", writer, namedObject.getName());
						break;
					case 7:
						((GrayTransform) namedObject.getValue()).writeXml("a", writer, namedObject.getName());
						break;
					case 8:
						((PercentTransform) namedObject.getValue())
								.writeXml("a", writer, namedObject.getName());
						break;
					case 9:
						((PercentTransform) namedObject.getValue())
								.writeXml("a", writer, namedObject.getName());
						break;
					case 10:
						((PercentTransform) namedObject.getValue())
								.writeXml("a", writer, namedObject.getName());
						break;
					case 11:
						((AngleValue) namedObject.getValue()).writeXml("a", writer, namedObject.getName());
						break;
					case 12:
						((PercentTransform) namedObject.getValue())
								.writeXml("a", writer, namedObject.getName());
						break;
					case 13:
						((PercentTransform) namedObject.getValue())
								.writeXml("a", writer, namedObject.getName());
						break;
					case 14:
						((PercentTransform) namedObject.getValue())
								.writeXml("a", writer, namedObject.getName());
						break;
					case 15:
						((PercentTransform) namedObject.getValue())
								.writeXml("a", writer, namedObject.getName());
						break;
					case 16:
						((PercentTransform) namedObject.getValue())
								.writeXml("a", writer, namedObject.getName());
						break;
					case 17:
						((PercentTransform) namedObject.getValue())
								.writeXml("a", writer, namedObject.getName());
						break;
					case 18:
						((PercentTransform) namedObject.getValue())
								.writeXml("a", writer, namedObject.getName());
						break;
					case 19:
						((PercentTransform) namedObject.getValue())
								.writeXml("a", writer, namedObject.getName());
						break;
					case 20:
						((PercentTransform) namedObject.getValue())
								.writeXml("a", writer, namedObject.getName());
						break;
					case 21:
						((PercentTransform) namedObject.getValue())
								.writeXml("a", writer, namedObject.getName());
						break;
					case 22:
						((PercentTransform) namedObject.getValue())
								.writeXml("a", writer, namedObject.getName());
						break;
					case 23:
						((PercentTransform) namedObject.getValue())
								.writeXml("a", writer, namedObject.getName());
						break;
					case 24:
						((PercentTransform) namedObject.getValue())
								.writeXml("a", writer, namedObject.getName());
						break;
					case 25:
						((PercentTransform) namedObject.getValue())
								.writeXml("a", writer, namedObject.getName());
						break;
					case 26:
						((GammaTransform) namedObject.getValue()).writeXml("a", writer, namedObject.getName());
						break;
					case 27:
						((InverseGammaTransform) namedObject.getValue())
								.writeXml("a", writer, namedObject.getName());
						break;
				}
			}
		}
		finally
		{
			// The iterator is disposed only when it implements IDisposable, and this finally block
			// also runs if a transform's writeXml throws.
			if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}
		// The end tag comes after all transforms, so they are written nested inside this element.
		writer.writeEndElement();
	}

	/// <summary>
	/// Names of the attributes and child elements.
	/// </summary>
	private static final NameTable attributeNames = new NameTable(
			"hue",
			"sat",
			"lum", "tint", "shade", "comp", "inv", "gray", "alpha",
			"alphaOff", "alphaMod", "hueOff", "hueMod", "satOff", "satMod", "lumOff",
			"lumMod", "red", "redOff", "redMod", "green", "greenOff", "greenMod", "blue",
			"blueOff", "blueMod", "gamma", "invGamma");

	/// <summary>
	/// Creates a new element in the transform collection.
	/// </summary>
	/// <param name="name">Name of element.</param>
	/// <returns>Created element.</returns>
	public final NamedObject addTransform(String name)
	{
		NamedObject namedObject;
		// Builds an empty transform of the type tied to name, appends it and returns it so the
		// caller can fill it in. Its place in the list is its write order.
		switch (attributeNames.indexOf(name))
		{
			case 0:
				namedObject = new NamedObject("hue", new AngleValue());
				break;
			case 1:
				namedObject = new NamedObject("sat", new PercentTransform());
				break;
			case 2:
				namedObject = new NamedObject("lum", new PercentTransform());
				break;
			case 3:
				namedObject = new NamedObject("tint", new PercentTransform());
				break;
			case 4:
				namedObject = new NamedObject("shade", new PercentTransform());
				break;
			case 5:
				namedObject = new NamedObject("comp", new ComplementTransform());
				break;
			case 6:
				namedObject = new NamedObject("inv", new InverseTransform());
				break;
			case 7:
				namedObject = new NamedObject("gray", new GrayTransform());
				break;
			case 8:
				namedObject = new NamedObject("alpha", new PercentTransform());
				break;
			case 9:
				namedObject = new NamedObject("alphaOff", new PercentTransform());
				break;
			case 10:
				namedObject = new NamedObject("alphaMod", new PercentTransform());
				break;
			case 11:
				namedObject = new NamedObject("hueOff", new AngleValue());
				break;
			case 12:
				namedObject = new NamedObject("hueMod", new PercentTransform());
				break;
			case 13:
				namedObject = new NamedObject("satOff", new PercentTransform());
				break;
			case 14:
				namedObject = new NamedObject("satMod", new PercentTransform());
				break;
			case 15:
				namedObject = new NamedObject("lumOff", new PercentTransform());
				break;
			case 16:
				namedObject = new NamedObject("lumMod", new PercentTransform());
				break;
			case 17:
				namedObject = new NamedObject("red", new PercentTransform());
				break;
			case 18:
				namedObject = new NamedObject("redOff", new PercentTransform());
				break;
			case 19:
				namedObject = new NamedObject("redMod", new PercentTransform());
				break;
			case 20:
				namedObject = new NamedObject("green", new PercentTransform());
				break;
			case 21:
				namedObject = new NamedObject("greenOff", new PercentTransform());
				break;
			case 22:
				namedObject = new NamedObject("greenMod", new PercentTransform());
				break;
			case 23:
				namedObject = new NamedObject("blue", new PercentTransform());
				break;
			case 24:
				namedObject = new NamedObject("blueOff", new PercentTransform());
				break;
			case 25:
				namedObject = new NamedObject("blueMod", new PercentTransform());
				break;
			case 26:
				namedObject = new NamedObject("gamma", new GammaTransform());
				break;
			case 27:
				namedObject = new NamedObject("invGamma", new InverseGammaTransform());
				break;
			default:
				// A name outside the 28-entry table throws before anything is appended, so the
				// list is left unchanged.
				throw new Exception(StringHelper.concat(new String[]{"Wrong element: ", name}));
		}
		transforms.addItem(namedObject);
		return namedObject;
	}

	/**
	 * Hue in the unscaled units the readers produce, for example 90.0 for a markup value of
	 * 5400000. It is NaN or 0 if never set, depending on the constructor used.
	 */
	public final float getHue()
	{
		return this.hue;
	}

	public final void setHue(float value)
	{
		this.hue = value;
	}

	/**
	 * Saturation on the scale where 50.0 corresponds to "50%" or 50000 in markup.
	 */
	public final float getSaturation()
	{
		return this.saturation;
	}

	public final void setSaturation(float value)
	{
		this.saturation = value;
	}

	public final float getLuminance()
	{
		return this.luminance;
	}

	public final void setLuminance(float value)
	{
		this.luminance = value;
	}

	/**
	 * Returns the field itself rather than a copy, so a caller's changes alter what writeXml
	 * emits.
	 */
	public final List<NamedObject> getTransforms()
	{
		return this.transforms;
	}

	/**
	 * Used only by the wo constructor and holds just the three attribute names, so no
	 * child-element indices apply there.
	 */
	private final static NameTable ATTRIBUTE_NAMES = new NameTable("hue", "sat", "lum");

	/**
	 * Reads only the hue, sat and lum attributes and calls skipElement instead of reading
	 * children, so transforms stays empty on this path.
	 */
	public HslColor(wo reader)
	{
		initFields();
		readAttributes(reader, new OoxmlHelper.AttributeHandler()
		{
			@Override
			public boolean handle(String name, String value)
			{
				switch (ATTRIBUTE_NAMES.indexOf(name))
				{
					case 0:
						// Uses the same 60000 scaling as the XmlReader2 constructor.
						hue = XmlConvert.ix(value) / 60000.0f;
						return true;
					case 1:
						// Uses the same '%' check as the other constructor. With the sign the rest
						// is parsed as a decimal, and without it the value is divided by 1000.
						saturation = value.charAt(value.length() - 1) == '%' ? (float)XmlConvert.n9(sz.ky(value, 0, value.length() - 1)) :
						XmlConvert.kq(value) / 1000.0f;
						return true;
					case 2:
						luminance = value.charAt(value.length() - 1) == '%' ? (float)XmlConvert.n9(sz.ky(value, 0, value.length() - 1))
						: XmlConvert.kq(value) / 1000.0f;
						return true;
					default:
						return false;
				}
			}

		});
		skipElement(reader);
	}

	private void initFields()
	{
		// Zero rather than NaN is the unset value on this path, which matches writeTo skipping
		// zero components.
		hue = 0f;
		saturation = 0f;
		luminance = 0f;
		transforms = new List<NamedObject>();
	}

	@Override
	public void writeTo(String name, TransitionalUriWriter writer, String namespace)
	{
		writer.writeStartElement(name, namespace, null);
		// A zero component is left out entirely, so a component whose value is exactly 0 is not
		// written. A hue of 90.0 writes 5400000.
		if (hue != 0f)
		{
			writer.writeMappedAttribute("hue", XmlConvert.w9(ObjectCasts.toInt32(Double.valueOf(ge.dz(hue * 60000f)), 14)));
		}
		if (saturation != 0f)
		{
			// Transitional output appends '%' to the float. Otherwise saturation is scaled by 1000
			// and rounded, so 50.0 writes 50000.
			if (writer.useTransitional)
			{
				writer.writeMappedAttribute("sat", sz.w9(new String[]{XmlConvert.w9(saturation), "%"}));
			}
			else
			{
				writer.writeMappedAttribute("sat", XmlConvert.w9(ObjectCasts.toInt32(Double.valueOf(ge.dz(saturation * 1000f)), 14)));
			}
		}
		if (luminance != 0f)
		{
			if (writer.useTransitional)
			{
				writer.writeMappedAttribute("lum", sz.w9(new String[]{XmlConvert.w9(luminance), "%"}));
			}
			else
			{
				writer.writeMappedAttribute("lum", XmlConvert.w9(ObjectCasts.toInt32(Double.valueOf(ge.dz(luminance * 1000f)), 14)));
			}
		}
		// This method writes only the three attributes and never the contents of transforms.
		writer.writeEndElement();
	}
}
