/*
 * Reads a hue/saturation effect's hue and amt attributes into floats held in degrees and percent,
 * and writes them back in the file's units, leaving out any attribute that is zero.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
  Hue / Saturation Effect
 
 This element specifies a hue modulation and saturation modulation effect. This allows for
  a picture's overall colors to be shifted by a given hue or saturation modulation.
*/
public class HueSaturation extends OoxmlHelper {
	
	
	/*
	0° < 360°	0 < 21600000
	*/
	private float hue;
	/*
	0%	0
	*/
	private float amount;
	
	
	/* Attribute constants */
	private static final NameTable ATTRIBUTE_NAMES = new NameTable("hue", "amt");
	
	/*
	*
	*         <xsd:attribute name="hue" type="ST_PositiveFixedAngle" use="optional" default="0" />
	*         <xsd:attribute name="amt" type="ST_FixedPercentage" use="optional" default="0%" />
	*/
	public HueSaturation(XmlReader2 reader) {
		initDefaults();
	
		readAttributes(reader, new AttributeHandler() {
			public boolean handle(String name, String value) {
				switch (ATTRIBUTE_NAMES.indexOf(name)) {
					case 0:
						// hue arrives as an integer in 60000ths of a degree; for example 5400000 /
						// 60000 gives 90.0.
						hue = (float)XmlConvert.parseInt(value) / 60000;
						return true;
					case 1:
						// amt accepts two forms: text ending in % is parsed as a percent, so 25%
						// gives 25.0; otherwise it is in 1000ths of a percent, so 25000 / 1000
						// also gives 25.0.
						amount = value.charAt(value.length() - 1) == '%' ? (float)XmlConvert.parseDouble(StringHelper.substring(value, 0, value.length() - 1)) : (XmlConvert.parseFloat(value) / (float)1000);
						return true;
					default:
						return false;
				}
			}
		});
		
		// No children are read; after the attributes the reader is passed to skipElement.
		skipElement(reader);
	}
	
	public HueSaturation() {
		initDefaults();
	}
	
	private void initDefaults() {
		hue = 0.0f;
		amount = 0.0f;
	}
	
	public void writeElement(String namespaceURI, TransitionalUriWriter writer, String localName) {
		writer.writeStartElement(namespaceURI, localName, null);
		// Zero values are omitted because both attributes default to zero, so reading the element
		// back gives the same values.
		if (hue != 0.0f) {
			// Converts degrees back to 60000ths, so 90.0 is written from round(90.0 * 60000) =
			// 5400000.
			writer.writeMappedAttribute("hue", XmlConvert.toString(ObjectCasts.convert(Double.valueOf(MathHelper.round(hue * 60000.0F)), 14)));
		}
		if (amount != 0.0f) {
			// Transitional output keeps the percent form, writing 25.0 as 25%; otherwise 25.0 is
			// written as round(25 * 1000) = 25000.
			if (writer.useTransitional) {
				writer.writeMappedAttribute("amt", StringHelper.concat(new String[]{XmlConvert.toString(amount), "%"}));
			}
			else {
				writer.writeMappedAttribute("amt", XmlConvert.toString(ObjectCasts.convert(Double.valueOf(MathHelper.round(amount * 1000.0F)), 14)));
			}
		}
		writer.writeEndElement();
	}
	
	public final float getHue() {
		return hue;
	}
	public final void setHue(float value) {
		hue = value;
	}
	
	public final float getAmount() {
		return amount;
	}
	public final void setAmount(float value) {
		amount = value;
	}

}
