/*
 * Holds a set of presentation export options read from an element's attributes and from its one
 * optional extension-list child, and writes them back. Both constructors first load the defaults,
 * so the reading constructor only overwrites what the element actually supplies. attributeKeys
 * serves both passes: the attribute handler matches indices 0 to 8, and the child handler matches
 * only index 9. writeTo emits each attribute only when it differs from its default, so a value
 * equal to the default is dropped on output.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

// <summary>
// Defines a container for basic presentation settings.
// </summary>
public class PresentationSettings extends OoxmlHelper {
	// <summary>
	// Show animation.
	// </summary>
	private boolean showAnimation;

	// <summary>
	// Resize graphics.
	// </summary>
	private boolean resizeGraphics;

	// <summary>
	// Allow PNG images.
	// </summary>
	private boolean allowPng;

	// <summary>
	// Use VML.
	// </summary>
	private boolean relyOnVml;

	// <summary>
	// Organize the files into folders.
	// </summary>
	private boolean organizeInFolders;

	// <summary>
	// Use long file names.
	// </summary>
	private boolean useLongFilenames;

	// <summary>
	// Image size
	// </summary>
	private int imageSize;

	// <summary>
	// The target encoding
	// </summary>
	private String encoding;

	// <summary>
	// ColorMode
	// </summary>
	private int colorMode;

	/**
	 * Optional extension list; it stays null unless the element has an extLst child, and it is
	 * written under prefix "p" only when present.
	 */
	private ExtensionList3 extLst;

	// <summary>
	// defaultImageSize
	// </summary>
	public static final int defaultImageSize = ScreenSizes.parseSize("800x600");

	// <summary>
	// defaultColorMode
	// </summary>
	public static final int defaultColorMode = ColorMode.parse("whiteTextOnBlack");

	/**
	 * One table serves both passes; an attribute named extLst would hit index 9, which the
	 * attribute handler has no case for, so it falls to default and returns false.
	 */
	private static final NameTable attributeKeys = new NameTable("showAnimation", "resizeGraphics", "allowPng", "relyOnVml", "organizeInFolders", "useLongFilenames", "imgSz", "encoding", "clr", "extLst");

	// <summary>
	// Initializes a new instance of the PresentationSettings class.
	// </summary>
	public PresentationSettings(XmlReader2 reader) {
        initDefaults();
        readAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handle(String name, String value) {
				switch (attributeKeys.indexOf(name)) {
					case 0:
						showAnimation = XmlConvert.toBoolean(value);
						break;
					case 1:
						resizeGraphics = XmlConvert.toBoolean(value);
						break;
					case 2:
						allowPng = XmlConvert.toBoolean(value);
						break;
					case 3:
						relyOnVml = XmlConvert.toBoolean(value);
						break;
					case 4:
						organizeInFolders = XmlConvert.toBoolean(value);
						break;
					case 5:
						useLongFilenames = XmlConvert.toBoolean(value);
						break;
					case 6:
						imageSize = ScreenSizes.parseSize(value);
						break;
					case 7:
						encoding = value;
						break;
					case 8:
						colorMode = ColorMode.parse(value);
						break;
					default:
						return false;
				}
				return true;
			}
		});
        readChildren(reader, new ElementHandler() {
			@Override
			public boolean handle(XmlReader2 current) {
				switch (attributeKeys.indexOf(reader.getLocalName())) {
					case 9:
						extLst = new ExtensionList3(reader);
						break;
					default:
						return false;
				}
				return true;
			}
		});
	}

	// <summary>
	// Initializes a new instance of the PresentationSettings class.
	// </summary>
	public PresentationSettings() {
		initDefaults();
	}

	/**
	 * These defaults are exactly the values writeTo skips; for example, resizeGraphics starts
	 * true, so writeTo writes it only when it is false.
	 */
	private void initDefaults() {
        showAnimation = false;
        resizeGraphics = true;
        allowPng = false;
        relyOnVml = false;
        organizeInFolders = true;
        useLongFilenames = true;

        imageSize = defaultImageSize;
        encoding = "";
        colorMode = defaultColorMode;
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

		// Each flag is tested against its default, so each "? 1 : 0" branch only ever yields the
		// non-default value: showAnimation is only written as "1", and resizeGraphics only as "0".
		if (showAnimation) {
			writer.writeMappedAttribute("showAnimation", showAnimation ? "1" : "0");
		}

		if (!resizeGraphics) {
			writer.writeMappedAttribute("resizeGraphics", resizeGraphics ? "1" : "0");
		}

		if (allowPng) {
			writer.writeMappedAttribute("allowPng", allowPng ? "1" : "0");
		}

		if (relyOnVml) {
			writer.writeMappedAttribute("relyOnVml", relyOnVml ? "1" : "0");
		}

		if (!organizeInFolders) {
			writer.writeMappedAttribute("organizeInFolders", organizeInFolders ? "1" : "0");
		}

		if (!useLongFilenames) {
			writer.writeMappedAttribute("useLongFilenames", useLongFilenames ? "1" : "0");
		}

		// The sizes are compared as parsed ints, so any imgSz that parses to the same id as
		// "800x600" is omitted on output.
		if (imageSize != defaultImageSize) {
			writer.writeMappedAttribute("imgSz", ScreenSizes.formatSize(imageSize));
		}

		// An empty encoding stands for unset; reading encoding="" leaves it empty, so the
		// attribute is not written back.
		if (!"".equals(encoding)) {
			writer.writeMappedAttribute("encoding", encoding);
		}

		if (colorMode != defaultColorMode) {
			writer.writeMappedAttribute("clr", ColorMode.format(colorMode));
		}

		if (extLst != null) {
            extLst.writeTo("p", writer, "extLst");
		}

        writer.writeEndElement();
	}
}
