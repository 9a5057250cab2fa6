/*
 * Reads and writes an outer-shadow element. Attributes become numeric fields after scaling, and at
 * most one color child is kept as an Rgba that pairs the element name with its parsed value. Both
 * constructors start from initDefaults, so attributes missing from the XML keep those defaults,
 * and writeTo writes an attribute only when its field differs from its default. One NameTable
 * serves attribute names at positions 0 to 8 and color element names at positions 9 to 14. The
 * read handlers, writeTo and addColor all switch on those same positions.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;

@SuppressWarnings("unused")
public class OuterShadow2 extends OoxmlHelper
{
	private double blurRadius;
	private double distance;
	private float direction;
	private float scaleX;
	private float scaleY;
	private float skewX;
	private float skewY;
	private byte alignment;
	private boolean rotateWithShape;
	private Rgba color;

	/**
	 * This alignment is both the starting value and the value that writeTo omits, so a shadow with
	 * this alignment writes no algn attribute.
	 */
	public static final byte DEFAULT_ALIGN = CellAlignment2.parse("b");

	public OuterShadow2(final com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2 reader)
	{
		// Defaults must be set before reading, because the handler sets only the fields whose
		// attributes it is given.
		initDefaults();
		readAttributes(reader, new OoxmlHelper.AttributeHandler()
		{
			@Override
			public boolean handle(String name, String text)
			{
				switch (ATTRIBUTES.get(name))
				{
					case 0:
						// The stored value is the attribute divided by 12700; for example,
						// blurRad="25400" gives 2.0. writeTo multiplies by 12700 again and rounds.
						setBlurRadius(XmlConvert.parseDouble(text) / 12700);
						return true;
					case 1:
						setDistance(XmlConvert.parseDouble(text) / 12700);
						return true;
					case 2:
						// Angles are divided by 60000; for example, dir="5400000" gives 90.
						setDirection(XmlConvert.parseAngle(text) / 60000f);
						return true;
					case 3:
						// Two forms are accepted. A trailing percent sign is stripped and the
						// number kept, so "50%" gives 50. A plain number is divided by 1000, so
						// "50000" also gives 50. An empty string throws at charAt.
						setScaleX(text.charAt(text.length() - 1) == '%'
								  ? (float) XmlConvert.parseDouble(StringHelper.substring(text, 0, text.length() - 1))
								  : XmlConvert.parseFloat(text) / 1000f);
						return true;
					case 4:
						setScaleY(text.charAt(text.length() - 1) == '%'
								  ? (float) XmlConvert.parseDouble(StringHelper.substring(text, 0, text.length() - 1))
								  : XmlConvert.parseFloat(text) / 1000f);
						return true;
					case 5:
						setSkewX(XmlConvert.parseAngle(text) / 60000f);
						return true;
					case 6:
						setSkewY(XmlConvert.parseAngle(text) / 60000f);
						return true;
					case 7:
						setAlignment(CellAlignment2.parse(text));
						return true;
					case 8:
						setRotateWithShape(XmlConvert.parseBoolean(text));
						return true;
					default:
						return false;
				}
			}
		});

		readChildren(reader, new OoxmlHelper.ElementHandler()
		{
			@Override
			public boolean handle(com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2 element)
			{
				// Children are matched against the same table as attributes, where only positions
				// 9 to 14 are color elements. Each color read replaces any color stored before it,
				// so the last color child wins.
				switch (ATTRIBUTES.get(reader.getName()))
				{
					case 9:
						OuterShadow2.this.color = new Rgba("scrgbClr", new ColorTransform3(reader));
						break;
					case 10:
						OuterShadow2.this.color = new Rgba("srgbClr", new ColorModifiers(reader));
						break;
					case 11:
						OuterShadow2.this.color = new Rgba("hslClr", new HslColor(reader));
						break;
					case 12:
						OuterShadow2.this.color = new Rgba("sysClr", new SystemColor(reader));
						break;
					case 13:
						OuterShadow2.this.color = new Rgba("schemeClr", new ColorTransforms2(reader));
						break;
					case 14:
						OuterShadow2.this.color = new Rgba("prstClr", new ColorTransformList(reader));
						break;
					default:
						return false;
				}

				return true;
			}
		});
	}

	public OuterShadow2()
	{
		initDefaults();
	}

	private void initDefaults()
	{
		blurRadius = 0;
		distance = 0;
		direction = 0;
		// Scale defaults to 100, which matches the percent form the constructor reads, and
		// rotateWithShape defaults to true. writeTo compares against these exact values to decide
		// what to omit.
		scaleX = 100;
		scaleY = 100;
		skewX = 0;
		skewY = 0;
		alignment = DEFAULT_ALIGN;
		rotateWithShape = true;
	}

	@Override
	public void writeTo(String ns, TransitionalUriWriter writer, String localName)
	{
		writer.writeStart(ns, localName, null);

		if (getBlurRadius() != 0)
		{
			writer.writeMappedAttribute("blurRad", XmlConvert.toString(
				ObjectCasts.toInt64(MathHelper.round(getBlurRadius() * 12700), 14)
			));
		}

		if (getDistance() != 0)
		{
			writer.writeMappedAttribute("dist", XmlConvert.toString(
				ObjectCasts.toInt64(MathHelper.round(getDistance() * 12700), 14)
			));
		}

		if (getDirection() != 0)
		{
			writer.writeMappedAttribute("dir", XmlConvert.toString(
				ObjectCasts.toInt32(MathHelper.round(getDirection() * 60000f), 14)
			));
		}

		if (getScaleX() != 100)
		{
			// Transitional output writes the percent form. Otherwise the value is multiplied by
			// 1000 and rounded, so 50 becomes "50000", which reverses the reading handler.
			if (writer.useTransitional)
				writer.writeMappedAttribute("sx", StringHelper.concat(XmlConvert.toString(getScaleX()), "%"));
			else
				writer.writeMappedAttribute("sx", XmlConvert.toString(
					ObjectCasts.toInt32(MathHelper.round(getScaleX() * 1000f), 14)
				));
		}

		if (getScaleY() != 100)
		{
			if (writer.useTransitional)
				writer.writeMappedAttribute("sy", StringHelper.concat(XmlConvert.toString(getScaleY()), "%"));
			else
				writer.writeMappedAttribute("sy", XmlConvert.toString(
					ObjectCasts.toInt32(MathHelper.round(getScaleY() * 1000f), 14)
				));
		}

		if (getSkewX() != 0)
		{
			writer.writeMappedAttribute("kx", XmlConvert.toString(
				ObjectCasts.toInt32(MathHelper.round(getSkewX() * 60000f), 14)
			));
		}

		if (getSkewY() != 0)
		{
			writer.writeMappedAttribute("ky", XmlConvert.toString(
				ObjectCasts.toInt32(MathHelper.round(getSkewY() * 60000f), 14)
			));
		}

		if (getAlignment() != DEFAULT_ALIGN)
		{
			writer.writeMappedAttribute("algn", CellAlignment2.format(getAlignment()));
		}

		// rotWithShape is written only when it is false.
		if (isRotateWithShape() != true)
		{
			writer.writeMappedAttribute("rotWithShape", isRotateWithShape() ? "1" : "0");
		}

		if (getColor() != null)
		{
			// The stored element name selects the cast, so the name and value type paired by the
			// reader or by addColor must agree. A name outside positions 9 to 14 writes no color
			// element.
			switch (ATTRIBUTES.get(getColor().getName()))
			{
				case 9:
					((ColorTransform3) getColor().getValue()).writeTo("a", writer, getColor().getName());
					break;
				case 10:
					((ColorModifiers) getColor().getValue()).writeTo("a", writer, getColor().getName());
					break;
				case 11:
					((HslColor) getColor().getValue()).writeTo("a", writer, getColor().getName());
					break;
				case 12:
					((SystemColor) getColor().getValue()).writeTo("a", writer, getColor().getName());
					break;
				case 13:
					((ColorTransforms2) getColor().getValue()).writeTo("a", writer, getColor().getName());
					break;
				case 14:
					((ColorTransformList) getColor().getValue()).writeTo("a", writer, getColor().getName());
					break;
			}
		}

		writer.writeEnd();
	}

	private static final NameTable ATTRIBUTES = new NameTable(
		"blurRad", "dist", "dir", "sx", "sy",
		"kx", "ky", "algn", "rotWithShape",
		"scrgbClr", "srgbClr", "hslClr", "sysClr",
		"schemeClr", "prstClr"
	);

	/**
	 * Creates an empty color of the named kind and returns it to be filled in. It throws if a
	 * color already exists, or if the name is not one of the six color element names; for example,
	 * "dist" is at position 1 and throws.
	 */
	public final Rgba addColor(String name)
	{
		if (getColor() != null)
			throw new Exception("Color already is initialized.");

		switch (ATTRIBUTES.get(name))
		{
			case 9:
				color = new Rgba("scrgbClr", new ColorTransform3());
				break;
			case 10:
				color = new Rgba("srgbClr", new ColorModifiers());
				break;
			case 11:
				color = new Rgba("hslClr", new HslColor());
				break;
			case 12:
				color = new Rgba("sysClr", new SystemColor());
				break;
			case 13:
				color = new Rgba("schemeClr", new ColorTransforms2());
				break;
			case 14:
				color = new Rgba("prstClr", new ColorTransformList());
				break;
			default:
				throw new Exception(StringHelper.concat("Wrong element: ", name));
		}

		return getColor();
	}

	public final double getBlurRadius() {
		return blurRadius;
	}

	public final void setBlurRadius(double value) {
		blurRadius = value;
	}

	public final double getDistance() {
		return distance;
	}

	public final void setDistance(double value) {
		distance = value;
	}

	public final float getDirection() {
		return direction;
	}

	public final void setDirection(float value) {
		direction = value;
	}

	public final float getScaleX() {
		return scaleX;
	}

	public final void setScaleX(float value) {
		scaleX = value;
	}

	public final float getScaleY() {
		return scaleY;
	}

	public final void setScaleY(float value) {
		scaleY = value;
	}

	public final float getSkewX() {
		return skewX;
	}

	public final void setSkewX(float value) {
		skewX = value;
	}

	public final float getSkewY() {
		return skewY;
	}

	public final void setSkewY(float value) {
		skewY = value;
	}

	public final byte getAlignment() {
		return alignment;
	}

	public final void setAlignment(byte value) {
		alignment = value;
	}

	public final boolean isRotateWithShape() {
		return rotateWithShape;
	}

	public final void setRotateWithShape(boolean value) {
		rotateWithShape = value;
	}

	public final Rgba getColor() {
		return color;
	}
}
