/*
 * Models a duotone effect as an ordered list of colors, each kept as a NamedObject that pairs the
 * element name with its parsed color object. The reading constructor appends one entry per
 * recognised color child, in document order. writeTo replays the list in that same order and picks
 * the cast from the stored name through the shared ELEMENT_NAMES table. addElement lets callers
 * build the list by name with default-constructed colors. Both constructors call initDefaults
 * first, so the list exists before anything is added.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

// duotone (Duotone)
public class DuotoneEffect extends OoxmlHelper {
	/**
	 * Order matters: entries are written back in list order, and the stored name decides both the
	 * element name written and the type the value is cast to.
	 */
	private List<NamedObject> colors;

	public DuotoneEffect(XmlReader2 reader) {
		initDefaults();
		
		readChildren(reader, new ElementHandler() {
			@Override
			public boolean run(XmlReader2 child) {
				// Each case index matches the position of its name in ELEMENT_NAMES; an
				// unrecognised child returns false and is not added to the list.
				switch (ELEMENT_NAMES.indexOf(reader.getLocalName())) {
					case 0: // scrgbClr
					{
						ColorTransform3 scrgbClr = new ColorTransform3(reader);
						colors.addItem(new NamedObject("scrgbClr", scrgbClr));
					}
					return true;
					case 1: // srgbClr
					{
						ColorModifiers srgbClr = new ColorModifiers(reader);
						colors.addItem(new NamedObject("srgbClr", srgbClr));
					}
					return true;
					case 2: // hslClr
					{
						HslColor hslClr = new HslColor(reader);
						colors.addItem(new NamedObject("hslClr", hslClr));
					}
					return true;
					case 3: // sysClr
					{
						SystemColor sysClr = new SystemColor(reader);
						colors.addItem(new NamedObject("sysClr", sysClr));
					}
					return true;
					case 4: // schemeClr
					{
						ColorTransforms2 schemeClr = new ColorTransforms2(reader);
						colors.addItem(new NamedObject("schemeClr", schemeClr));
					}
					return true;
					case 5: // prstClr
					{
						ColorTransformList prstClr = new ColorTransformList(reader);
						colors.addItem(new NamedObject("prstClr", prstClr));
					}
					return true;
					default:
						return false;
				}
			}
		});
	}
	
	public DuotoneEffect() {
		initDefaults();
	}

	private void initDefaults() {
		colors = new List<NamedObject>();
	}
	
	@Override
	public void writeTo(String prefix, final TransitionalUriWriter writer, String localName) {
		writer.writeStartElement(prefix, localName, null);
		
		Iterator<NamedObject> colorIterator = colors.iterator();
		try {
			while (colorIterator.hasNext()) {
				NamedObject color = colorIterator.next();
				// Name and value were paired when the entry was added, so each case casts to the
				// same type that the matching reading case created; an entry whose name is not in
				// the table is skipped without output.
				switch (ELEMENT_NAMES.indexOf(color.getName())) {
					case 0: // scrgbClr
						((ColorTransform3)color.getValue()).writeTo("a", writer, color.getName());
						break;
					case 1: // srgbClr
						((ColorModifiers)color.getValue()).writeTo("a", writer, color.getName());
						break;
					case 2: // hslClr
						((HslColor)color.getValue()).writeTo("a", writer, color.getName());
						break;
					case 3: // sysClr
						((SystemColor)color.getValue()).writeTo("a", writer, color.getName());
						break;
					case 4: // schemeClr
						((ColorTransforms2)color.getValue()).writeTo("a", writer, color.getName());
						break;
					case 5: // prstClr
						((ColorTransformList)color.getValue()).writeTo("a", writer, color.getName());
						break;
					default:
						break;
				}
			}
		} finally {
			// The iterator is disposed in finally, so it is released even if a color's writeTo
			// throws.
			if (TypeHelper.isOfType(colorIterator, IDisposable.class)) {
				((IDisposable) colorIterator).dispose();
			}
		}

		writer.writeEndElement();
	}
	
	/**
	 * Creates an empty color of the type tied to name, appends it and returns it so the caller can
	 * fill it in. For example, addElement("hslClr") appends a new HslColor under "hslClr". Any
	 * other name throws before the list is changed.
	 */
	public final NamedObject addElement(String name) {
		NamedObject element;

		switch (ELEMENT_NAMES.indexOf(name)) {
			case 0: // scrgbClr
				element = new NamedObject("scrgbClr", new ColorTransform3());
				break;
			case 1: // srgbClr
				element = new NamedObject("srgbClr", new ColorModifiers());
				break;
			case 2: // hslClr
				element = new NamedObject("hslClr", new HslColor());
				break;
			case 3: // sysClr
				element = new NamedObject("sysClr", new SystemColor());
				break;
			case 4: // schemeClr
				element = new NamedObject("schemeClr", new ColorTransforms2());
				break;
			case 5: // prstClr
				element = new NamedObject("prstClr", new ColorTransformList());
				break;
			default:
				throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(StringHelper.concatAll(new String[]{"Wrong element: ", name}));
		}

		colors.addItem(element);
		return element;
	}
	
	public final List<NamedObject> getColors() {
		return colors;
	}
	
	/// <summary>
	/// Element names
	/// </summary>
	private static final NameTable ELEMENT_NAMES = new NameTable(
			// scrgbClr (RGB Color Model - Percentage Variant)
			"scrgbClr",
			// srgbClr (RGB Color Model - Hex Variant)
			"srgbClr",
			// hslClr (Hue, Saturation, Luminance Color Model)
			"hslClr",
			// sysClr (System Color)
			"sysClr",
			// schemeClr (Scheme Color)
			"schemeClr",
			// prstClr (Preset Color)
			"prstClr");

}
