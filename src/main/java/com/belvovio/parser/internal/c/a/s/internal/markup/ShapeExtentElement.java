/*
 * Models an extent with width, height and preset, taken from the w, h and prst attributes. The
 * sizes are stored after dividing by 12700 and are multiplied by 12700 again when written.
 * writeElement leaves out any attribute that equals its default: 6.0 for both sizes and
 * PRESET_CIRCLE for the preset. The element body is skipped after the attributes are read.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.ge;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader;

public class ShapeExtentElement extends OoxmlHelper {
	/**
	 * Computed once from the name circle; it serves both as the preset default and as the value
	 * writeElement compares against.
	 */
	public static final int PRESET_CIRCLE = BevelType.parseBevel("circle");

	private double width;
	private double height;
	private int preset;

	private static final NameTable attributeNames = new NameTable(new String[] { "w", "h", "prst" });

	public ShapeExtentElement(XmlReader reader) {
		this.resetDefaults();

		this.readAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handle(String name, String value) {
				switch (attributeNames.indexOf(name)) {
				case 0: // w, stored in points (12700 EMU per point)
					// Example: a value of 25400 from n9 gives a stored width of 2.0.
					setWidth(XmlConvert.n9(value) / 12700.0);
					return true;
				case 1: // h
					setHeight(XmlConvert.n9(value) / 12700.0);
					return true;
				case 2: // prst
					setPreset(BevelType.parseBevel(value));
					return true;
				default:
					return false;
				}
			}
		});

		this.skipElement(reader);
	}

	public ShapeExtentElement() {
		this.resetDefaults();
	}

	private void resetDefaults() {
		// A size of exactly 6.0 matches the default, so writeElement will not write it.
		this.width = 6.0f;
		this.height = 6.0f;
		this.preset = PRESET_CIRCLE;
	}

	@Override
	public void writeElement(String prefix, TransitionalUriWriter writer, String localName) {
		writer.writeStartElement(prefix, localName, null);

		if (width != 6.0f) {
			// The size is scaled back before ge.dz, ObjectCasts.toInt64 and XmlConvert.w9; a width
			// of 2.0 gives 25400.0 at this step.
			writer.writeMappedAttribute("w", XmlConvert.w9(ObjectCasts.toInt64((double) ge.dz(width * 12700.0), 14)));
		}
		if (height != 6.0f) {
			writer.writeMappedAttribute("h", XmlConvert.w9(ObjectCasts.toInt64((double) ge.dz(height * 12700.0), 14)));
		}
		if (preset != PRESET_CIRCLE) {
			// Converted back to a name only when it differs from the circle default.
			writer.writeMappedAttribute("prst", BevelType.formatBevel(preset));
		}

		writer.writeEndElement();
	}

	public final double getWidth() {
		return width;
	}

	public final void setWidth(double value) {
		width = value;
	}

	public final double getHeight() {
		return height;
	}

	public final void setHeight(double value) {
		height = value;
	}

	public final int getPreset() {
		return preset;
	}

	public final void setPreset(int value) {
		preset = value;
	}
}
