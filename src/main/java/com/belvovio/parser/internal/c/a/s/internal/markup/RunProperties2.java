/*
 * Holds a run's character formatting: integer bold and italic settings, at most one font choice,
 * at most one color choice and an optional extension list. The reading constructor takes b and i
 * from attributes, then sends each child element to a branch by its local name. writeTo reproduces
 * these as attributes, followed by the font, color and extension-list children in that order. Font
 * and color are stored as NamedObject entries whose name records which variant was read, and
 * writeTo switches on that name to cast the value back. addFont and addColor create an empty
 * variant for code that builds properties from scratch.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class RunProperties2 extends OoxmlHelper {
    private int bold;
    private int italic;
    private NamedObject fontStyle;
    private NamedObject colorStyle;
    private ExtensionList2 extensionList;
    /**
     * Both defaults parse the same token, and both constructors start from them. An attribute is
     * written only when its value differs from this default.
     */
    public static final int defaultBold = SegmentType.parseLong("def");
    public static final int defaultItalic = SegmentType.parseLong("def");
    /**
     * One table serves attributes and children. Indices 0 and 1 are the b and i attributes, 2 and
     * 3 the font variants, 4 to 9 the color variants and 10 the extension list. The child handler
     * has no case for 0 or 1, so elements named b or i return false.
     */
    private static final NameTable childNames = new NameTable("b", "i", "font", "fontRef", "scrgbClr", "srgbClr", "hslClr", "sysClr", "schemeClr", "prstClr", "extLst");

    public RunProperties2(XmlReader2 reader) {
        initialize();
        // Attributes are read before children. A name not handled here returns false and is left
        // to readAttributes.
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String currentAttributeName, String currentAttributeValue) {
                switch (childNames.indexOf(currentAttributeName)) {
                    case 0:
                        bold = SegmentType.parseLong(currentAttributeValue);
                        return true;
                    case 1:
                        italic = SegmentType.parseLong(currentAttributeValue);
                        return true;
                    default:
                        return false;
                }
            }
        });

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 element) {
                // All font variants share one field and all color variants share another, so only
                // the last one read is kept. For example, srgbClr followed by schemeClr leaves a
                // schemeClr color.
                switch (childNames.indexOf(reader.getLocalName())) {
                    case 2:
                        fontStyle = new NamedObject("font", new TextFontScheme(reader));
                        break;
                    case 3:
                        fontStyle = new NamedObject("fontRef", new ColorChoice6(reader));
                        break;
                    case 4:
                        colorStyle = new NamedObject("scrgbClr", new ColorTransform3(reader));
                        break;
                    case 5:
                        colorStyle = new NamedObject("srgbClr", new ColorModifiers(reader));
                        break;
                    case 6:
                        colorStyle = new NamedObject("hslClr", new HslColor(reader));
                        break;
                    case 7:
                        colorStyle = new NamedObject("sysClr", new SystemColor(reader));
                        break;
                    case 8:
                        colorStyle = new NamedObject("schemeClr", new ColorTransforms2(reader));
                        break;
                    case 9:
                        colorStyle = new NamedObject("prstClr", new ColorTransformList(reader));
                        break;
                    case 10:
                        extensionList = new ExtensionList2(reader);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public RunProperties2() {
        initialize();
    }

    private void initialize() {
        bold = defaultBold;
        italic = defaultItalic;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        // The null namespace relies on a prefix mapping already present on the writer.
        writer.writeStartElement(prefix, localName, (String) null);
        // Presence is not tracked, so a value explicitly set to the default is dropped on output.
        if (bold != defaultBold) {
            writer.writeMappedAttribute("b", SegmentType.formatValue(bold));
        }

        if (italic != defaultItalic) {
            writer.writeMappedAttribute("i", SegmentType.formatValue(italic));
        }

        if (fontStyle != null) {
            // A name outside the expected indices falls through the switch and writes nothing; the
            // color switch below behaves the same way.
            switch (childNames.indexOf(fontStyle.getName())) {
                case 2:
                    ((TextFontScheme) fontStyle.getValue()).writeTo("a", writer, fontStyle.getName());
                    break;
                case 3:
                    ((ColorChoice6) fontStyle.getValue()).writeTo("a", writer, fontStyle.getName());
            }
        }

        if (colorStyle != null) {
            switch (childNames.indexOf(colorStyle.getName())) {
                case 4:
                    ((ColorTransform3) colorStyle.getValue()).writeTo("a", writer, colorStyle.getName());
                    break;
                case 5:
                    ((ColorModifiers) colorStyle.getValue()).writeTo("a", writer, colorStyle.getName());
                    break;
                case 6:
                    ((HslColor) colorStyle.getValue()).writeTo("a", writer, colorStyle.getName());
                    break;
                case 7:
                    ((SystemColor) colorStyle.getValue()).writeTo("a", writer, colorStyle.getName());
                    break;
                case 8:
                    ((ColorTransforms2) colorStyle.getValue()).writeTo("a", writer, colorStyle.getName());
                    break;
                case 9:
                    ((ColorTransformList) colorStyle.getValue()).writeTo("a", writer, colorStyle.getName());
            }
        }

        if (extensionList != null) {
            extensionList.writeTo("a", writer, "extLst");
        }

        writer.writeEndElement();
    }

    /**
     * The value must be an ExtensionList2 or null; any other ExtensionBase makes the cast throw
     * ClassCastException.
     */
    public final void setExtensionList(ExtensionBase value) {
        extensionList = (ExtensionList2) value;
    }

    /**
     * Only names at indices 4 to 9 are accepted. A second call throws, and so does an unknown
     * name. The returned entry holds the empty color object for the caller to fill.
     */
    public final NamedObject addColor(String elementName) {
        if (colorStyle != null) {
            throw new Exception("Color already is initialized.");
        } else {
            switch (childNames.indexOf(elementName)) {
                case 4:
                    colorStyle = new NamedObject("scrgbClr", new ColorTransform3());
                    break;
                case 5:
                    colorStyle = new NamedObject("srgbClr", new ColorModifiers());
                    break;
                case 6:
                    colorStyle = new NamedObject("hslClr", new HslColor());
                    break;
                case 7:
                    colorStyle = new NamedObject("sysClr", new SystemColor());
                    break;
                case 8:
                    colorStyle = new NamedObject("schemeClr", new ColorTransforms2());
                    break;
                case 9:
                    colorStyle = new NamedObject("prstClr", new ColorTransformList());
                    break;
                default:
                    throw new Exception(StringHelper.concat(new String[]{"Wrong element: ", elementName}));
            }

            return colorStyle;
        }
    }

    /**
     * The existing-font check runs before the name is validated. So a bad name passed when a font
     * is already set reports the already-initialized error, not "Wrong element".
     */
    public final NamedObject addFont(String elementName) {
        if (fontStyle != null) {
            throw new Exception("ThemeableFontStyles already is initialized.");
        } else {
            switch (childNames.indexOf(elementName)) {
                case 2:
                    fontStyle = new NamedObject("font", new TextFontScheme());
                    break;
                case 3:
                    fontStyle = new NamedObject("fontRef", new ColorChoice6());
                    break;
                default:
                    throw new Exception(StringHelper.concat(new String[]{"Wrong element: ", elementName}));
            }

            return fontStyle;
        }
    }

    public final int getBold() {
        return bold;
    }

    public final void setBold(int value) {
        bold = value;
    }

    public final int getItalic() {
        return italic;
    }

    public final void setItalic(int value) {
        italic = value;
    }

    public final NamedObject getFont() {
        return fontStyle;
    }

    public final NamedObject getColor() {
        return colorStyle;
    }

    public final ExtensionBase getExtensionList() {
        return extensionList;
    }
}
