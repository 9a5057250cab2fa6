/*
 * Reads and writes the caption settings of a CodetextParameters object: alignment, colour, font,
 * font mode, location, spacing, display text and wrapping. readXml walks the current element's
 * children, lower-cases each name and looks it up in tagNames. Enum values go through valueOf, the
 * colour through parseFontInfo and toAwtColor, and the flag through parseBoolean. The font and
 * spacing are handed to FontUnitSerializer and UnitSerializer along with the objects their getters
 * return. writeXml emits all eight children in the same order as tagNames.
 */
package com.belvovio.parser.internal.barcode.internal.xml;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.CodeLocation;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.CodetextParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.FontMode;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.TextAlignment;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.XmlException2;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.xml.validation.XmlReader2;
import com.belvovio.parser.internal.xml.validation.XmlWriter;
import com.belvovio.parser.internal.c.a.b.internal.util.StringIndexMap;
import com.belvovio.parser.internal.text.sst.DrawingColor;

class CodetextSerializer extends BaseSerializer {

    /**
     * The object read into and written from. Its font and space sub-objects are reached through
     * its getters on each call.
     */
    private final CodetextParameters codetext;
    /**
     * List order fixes the indexes 0 to 7 used by the TAG_ constants.
     */
    private static final StringIndexMap tagNames = new StringIndexMap(
        "alignment",
        "color",
        "font",
        "fontmode",
        "location",
        "space",
        "twoddisplaytext",
        "nowrap"
    );

    public CodetextSerializer(CodetextParameters codetext) {
        this.codetext = codetext;
    }

    @Override
    public void readXml(XmlReader2 reader) {
        CodetextParameters codetextLocal = this.codetext;
        // Stored before attributes are visited, so the closing tag can be matched later.
        String endName = reader.getName();

        readAttributes(reader, codetextLocal);
        // A self-closing element has no children and no end tag, so there is nothing more to read.
        if (reader.isEmptyElement()) {
            return;
        }
        while (reader.read()) {
            if (reader.isEof()) {
                break;
            }
            if (reader.getNodeType() == XmlNodeType_EndElement) {
                String name = reader.getName();
                if (StringUtils.equals(name, endName)) {
                    break;
                }
            }
            if (reader.getNodeType() == XmlNodeType_Element) {
                try {
                    // Example: <NoWrap>true</NoWrap> lower-cases to "nowrap", which gives index 7,
                    // and setNoWrap(parseBoolean("true")) runs.
                    switch (tagNames.indexOf(StringUtils.toLower(reader.getName()))) {
                        case TAG_ALIGNMENT:
                            // valueOf requires the exact constant name. writeXml writes name(),
                            // which is exactly that text.
                            codetextLocal.setAlignment(
                                TextAlignment.valueOf(reader.readElementString()));
                            break;

                        case TAG_COLOR:
                            // The colour text is parsed by parseFontInfo and converted with
                            // toAwtColor before it is stored.
                            codetextLocal.setColor(
                                parseFontInfo(reader.readElementString()).toAwtColor());
                            break;

                        case TAG_FONT:
                            // The font is read into the object getFont returns, and no setter is
                            // called.
                            new FontUnitSerializer(codetextLocal.getFont())
                                .readXml(reader);
                            break;

                        case TAG_FONTMODE:
                            codetextLocal.setFontMode(
                                FontMode.valueOf(reader.readElementString()));
                            break;

                        case TAG_LOCATION:
                            codetextLocal.setLocation(
                                CodeLocation.valueOf(reader.readElementString()));
                            break;

                        case TAG_SPACE:
                            new UnitSerializer(codetextLocal.getSpace())
                                .readXml(reader);
                            break;

                        case TAG_TWODDISPLAYTEXT:
                            // The display text is stored as read, with no parsing.
                            codetextLocal.setTwoDDisplayText(
                                reader.readElementString());
                            break;

                        case TAG_NOWRAP:
                            codetextLocal.setNoWrap(
                                parseBoolean(reader.readElementString()));
                            break;

                        default:
                            reader.skip();
                            break;
                    }
                } catch (XmlException2 ex) {
                    // A child that raises XmlException2 is skipped, and the loop continues with
                    // the next one.
                    reader.skip();
                }
            }
        }
    }

    @Override
    public void writeXml(XmlWriter writer) {
        // Fixed default tag name, used when the caller supplies none.
        writeXml(writer, "Element");
    }

    @Override
    public void writeXml(XmlWriter writer, String tag) {
        CodetextParameters codetextLocal = this.codetext;

        writer.writeStartElement(tag);
        writer.writeElementString("Alignment", codetextLocal.getAlignment().name());
        // The colour goes out as the packed ARGB int from getRGB, through DrawingColor.fromArgb
        // and then fontInfoToString.
        writer.writeElementString("Color", fontInfoToString(DrawingColor.fromArgb(codetextLocal.getColor().getRGB())));
        // The font and the space below are written as complete nested elements by their own
        // serializers.
        new FontUnitSerializer(codetextLocal.getFont()).writeXml(writer, "Font");
        writer.writeElementString("FontMode", codetextLocal.getFontMode().name());
        writer.writeElementString("Location", codetextLocal.getLocation().name());
        new UnitSerializer(codetextLocal.getSpace()).writeXml(writer, "Space");
        // Written as is, matching the plain readElementString on the read side.
        writer.writeElementString("TwoDDisplayText", codetextLocal.getTwoDDisplayText());
        writer.writeElementString("NoWrap", booleanToString(codetextLocal.getNoWrap()));
        writer.writeEndElement();
    }

    // Attributes carry no data here; they are walked past and the reader returns to the element.
    private void readAttributes(final XmlReader2 reader, final CodetextParameters codetext) {
        while (reader.moveToNextAttribute()) {
            if ("xmlns".equals(reader.getPrefix())) {
                continue;
            }
            switch (tagNames.indexOf(StringUtils.toLower(reader.getLocalName()))) {
                default:
                    continue;
            }
        }
        reader.moveToElement();
    }

    private static final int XmlNodeType_Element = 1;
    private static final int XmlNodeType_EndElement = 15;

    private static final int TAG_ALIGNMENT = 0;
    private static final int TAG_COLOR = 1;
    private static final int TAG_FONT = 2;
    private static final int TAG_FONTMODE = 3;
    private static final int TAG_LOCATION = 4;
    private static final int TAG_SPACE = 5;
    private static final int TAG_TWODDISPLAYTEXT = 6;
    private static final int TAG_NOWRAP = 7;
}
