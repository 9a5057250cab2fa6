package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.ge;
import com.belvovio.parser.internal.c.a.s.ms.System.sz;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.wo;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * Holds an HSL colour. Hue is kept in degrees, and saturation and luminance are kept as
 * percentages.
 */
public class HslColor extends OoxmlHelper
{
	private float hue;
	private float saturation;
	private float luminance;
	private final static NameTable ATTRIBUTE_NAMES = new NameTable("hue", "sat", "lum");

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
						// The file stores hue in 60000ths of a degree, for example 5400000 becomes
						// 90 degrees.
						hue = XmlConvert.ix(value) / 60000.0f;
						return true;
					case 1:
						// A value ending in % is read directly as a percentage, for example "50%"
						// becomes 50. Otherwise it is read in thousandths, so 50000 becomes 50. An
						// empty string would throw on charAt.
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

	public HslColor()
	{
		initFields();
	}

	private void initFields()
	{
		hue = 0f;
		saturation = 0f;
		luminance = 0f;
	}

	@Override
	public void writeTo(String name, TransitionalUriWriter writer, String namespace)
	{
		writer.writeStartElement(name, namespace, null);
		// Zero values count as unset and are left out.
		if (hue != 0f)
		{
			// This converts the degrees back to file units, so 90 becomes 5400000 after rounding.
			writer.writeMappedAttribute("hue", XmlConvert.w9(ObjectCasts.toInt32(Double.valueOf(ge.dz(hue * 60000f)), 14)));
		}
		if (saturation != 0f)
		{
			// Transitional output writes a percent string such as "50%", and strict output writes
			// thousandths such as 50000.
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
		writer.writeEndElement();
	}

/**
 Specifies the hue of the color in the HSL color space.
 
*/
	public final float getHue()
	{
		return hue;
	}

	public final void setHue(float value)
	{
		hue = value;
	}

/**
 Specifies where the color shall lie between the pure version of this
 hue (zero percent saturation) and a fully saturated hue (one hundred
 percent saturation).
 
*/
	public final float getSaturation()
	{
		return saturation;
	}

	public final void setSaturation(float value)
	{
		saturation = value;
	}

/**
 Specifies how bright the result color will be.
 
*/
	public final float getLuminance()
	{
		return luminance;
	}

	public final void setLuminance(float value)
	{
		luminance = value;
	}

}
