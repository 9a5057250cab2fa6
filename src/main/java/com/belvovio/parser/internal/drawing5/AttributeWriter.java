/*
 * Copies font, color, bold, italic and extension settings in both directions between a
 * RunProperties2 markup object and a Behavior. The behavior stores the font choice as a small type
 * code: 0 for no font, 1 for a "font" element whose TextFontScheme goes to FontApplier, and 2 for
 * a "fontRef" element whose color goes through ColorWriter along with its index. Reading rebuilds
 * the markup side by adding child elements through factories, and the type code decides which font
 * element is added.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.ColorChoice6;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.RunProperties2;
import com.belvovio.parser.internal.c.a.s.internal.markup.TextFontScheme;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

class AttributeWriter {
	/**
	 * Fills the behavior from the properties, and null properties leave it unchanged. Any font
	 * element name other than the two in FONT_NAMES throws, with that name in the message.
	 */
	public static void write(Behavior behavior, RunProperties2 properties) {
		if (properties == null) {
			return;
		}

		NamedObject font = properties.getFont();
		if (font == null) {
			behavior.setFontType((byte)0);
		} else {
			// indexOf returns the position in FONT_NAMES, so "font" selects case 0, "fontRef"
			// selects case 1, and any other name gives -1 and reaches default.
			switch (FONT_NAMES.indexOf(font.getName())) {
				case 0:
					TextFontScheme fontScheme = (TextFontScheme)font.getElement();
					behavior.setFontType((byte)1);
					FontApplier.applyFonts(behavior.getFonts(), fontScheme);
					break;

				case 1:
					ColorChoice6 color = (ColorChoice6)font.getElement();
					behavior.setFontType((byte)2);
					ColorWriter.writeColor(behavior.getFontRefTarget(), color.getColor());
					behavior.setFontIndex(color.getIndex());
					break;

				default:
					throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(StringHelper.concat(new String[]{"Unknown element \"", font.getName(), "\""}));
			}
		}

		ColorWriter.writeColor(behavior.getColorTarget(), properties.getColor());

		behavior.setBold((byte)properties.getBold());
		behavior.setItalic((byte)properties.getItalic());
		behavior.getExtensions().setExtensionList(properties.getExtensionList());
	}

	/**
	 * Does nothing unless the behavior reports a font set. Otherwise it invokes the factory once
	 * and fills the new properties. A font type other than 1 or 2 adds no font element, but color,
	 * bold, italic and extensions are still written.
	 */
	public static void read(Behavior behavior, DelegateCallback<RunProperties2> extensionFactory) {
		if (!behavior.isFontSet()) {
			return;
		}

		RunProperties2 properties = extensionFactory.invoke();

		switch (behavior.getFontType()) {
			case 1:
				TextFontScheme fontScheme = (TextFontScheme)properties.addFont("font").getElement();
				FontApplier.extractFonts(behavior.getFonts(), fontScheme);
				break;

			case 2:
				ColorChoice6 color1 = (ColorChoice6)properties.addFont("fontRef").getElement();
				// The color child is created on demand through this factory, which is keyed by the
				// identity of this particular font reference element.
				ColorWriter.writeColor(behavior.getFontRefTarget(), new NamedObject.NodeFactory() {
					@Override
					public String getDelegateId() {
						return System.identityHashCode(color1) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_FontReferenceElementData.AddColor(System.String)";
					}

					@Override
					public NamedObject create(String name) {
						return color1.addColor(name);
					}
				});
				color1.setIndex(behavior.getFontIndex());
				break;

			default:
				break;
		}

		ColorWriter.writeColor(behavior.getColorTarget(), new NamedObject.NodeFactory() {
			@Override
			public String getDelegateId() {
				return System.identityHashCode(properties) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TableStyleTextStyleElementData.AddColor(System.String)";
			}

			@Override
			public NamedObject create(String name) {
				return properties.addColor(name);
			}
		});

		properties.setBold(behavior.getBold());
		properties.setItalic(behavior.getItalic());
		properties.setExtensionList(behavior.getExtensions().getExtensionList());
	}

	/**
	 * The position of each name is the case label that write switches on, so the order of the
	 * names matters.
	 */
	private static final NameTable FONT_NAMES = new NameTable("font", "fontRef");
}
