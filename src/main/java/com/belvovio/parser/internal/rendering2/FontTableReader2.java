/*
 * Reads the children of a "fonts" XML element into the document. "defaultFonts" attributes become
 * string attributes on the default run attributes, each "font" element becomes a FontInfo added to
 * the document's font list, and other children are skipped. When the settings ask to skip the font
 * table, the element is closed without being read. The case numbers in each switch follow the
 * order of names given to the NameIndex in the static block.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.NameIndex;

final class FontTableReader2 {
    private static final NameIndex fontAttributes;

    static void readFonts(WrapContext wrapContext) {
        final XmlAttributeReader reader = wrapContext.getReader();
        if (wrapContext.getSettings().skipFontTable()) {
            // The element is closed here so that the reader moves past the whole font table
            // unread.
            reader.closeElement();
            return;
        }
        DocumentBase document = wrapContext.getDocument();
        while (reader.moveToNextChild("fonts")) {
            switch (FontTableReader2.fontAttributes.getIndex(reader.getLocalName())) {
                case 0: {
                    readFontList(reader, wrapContext.getDocument());
                    break;
                }
                case 1: {
                    document.getFontInfos().addFont(readFont(reader));
                    break;
                }
                default: {
                    reader.skipElement();
                    continue;
                }
            }
        }
    }

    static void readFontList(final XmlAttributeReader reader, final DocumentBase documentBase) {
        // Every attribute is visited. Names other than ascii, fareast, h-ansi and cs fall through
        // the switch and are ignored.
        while (reader.moveToNextAttribute()) {
            readDefaultFont(reader, documentBase);
        }
    }

    private static void readDefaultFont(final XmlAttributeReader reader, final DocumentBase documentBase) {
        final RunAttributes runAttributes = documentBase.getStyles().getDefaultRunAttributes();
        switch (FontTableReader2.fontAttributes.getIndex(reader.getLocalName())) {
            case 2: {
                // The four attribute names map to the keys 230, 235, 240 and 270, in that order.
                NumberHelper.setStringAttribute(runAttributes, 230, reader.getValue(), false);
                break;
            }
            case 3: {
                NumberHelper.setStringAttribute(runAttributes, 235, reader.getValue(), false);
                break;
            }
            case 4: {
                NumberHelper.setStringAttribute(runAttributes, 240, reader.getValue(), false);
                break;
            }
            case 5: {
                NumberHelper.setStringAttribute(runAttributes, 270, reader.getValue(), false);
                break;
            }
        }
    }

    private static FontInfo readFont(final XmlAttributeReader reader) {
        // A missing name attribute gives an empty font name.
        final FontInfo fontInfo = new FontInfo(reader.getAttribute("name", ""));
        while (reader.moveToNextChild("font")) {
            switch (FontTableReader2.fontAttributes.getIndex(reader.getLocalName())) {
                case 6: {
                    fontInfo.setAltName(reader.getAttribute("val", null));
                    break;
                }
                case 7: {
                    // The panose value is parsed as 10 hex bytes.
                    fontInfo.setPanose(NumberHelper.parseHexBytes(reader.getAttribute("val", null), 10));
                    break;
                }
                case 8: {
                    fontInfo.setCharset(NumberHelper.parseHexInt(reader.getAttribute("val", null)));
                    break;
                }
                case 9: {
                    fontInfo.setFamily(LineStyleConverter.parseFontFamily(reader.getAttribute("val", null)));
                    break;
                }
                case 10: {
                    // The element is named notTrueType, so its boolean is inverted before being
                    // stored.
                    fontInfo.isTrueType(!reader.readBooleanValue());
                    break;
                }
                case 11: {
                    fontInfo.setPitch(PitchParser.parse(reader.getAttribute("val", null)));
                    break;
                }
                case 12: {
                    // 24-byte signature filled from the usb-* and csb-* attributes
                    fontInfo.setSignature(new byte[24]);
                    while (reader.moveToNextAttribute()) {
                        readSignature(reader, fontInfo);
                    }
                    break;
                }
                default: {
                    reader.skipElement();
                    continue;
                }
            }
        }
        return fontInfo;
    }

    private static void readSignature(final XmlAttributeReader reader, final FontInfo fontInfo) {
        final String value = reader.getValue();
        final byte[] signature = fontInfo.getSignature();
        int n = 0;
        // usb-0 to usb-3 go to offsets 0, 4, 8 and 12, and csb-0 and csb-1 go to 16 and 20, giving
        // six 4-byte slots in the 24-byte signature. Any other attribute on the element throws.
        switch (FontTableReader2.fontAttributes.getIndex(reader.getLocalName())) {
            case 13: {
                n = 0;
                break;
            }
            case 14: {
                n = 4;
                break;
            }
            case 15: {
                n = 8;
                break;
            }
            case 16: {
                n = 12;
                break;
            }
            case 17: {
                n = 16;
                break;
            }
            case 18: {
                n = 20;
                break;
            }
            default: {
                throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: " + reader.getLocalName());
            }
        }
        // The hex value is written into the signature starting at offset n.
        NumberHelper.writeHexInt(value, signature, n);
    }

    static {
        // Names keep their list position as their index, so reordering them would change every
        // case label above.
        fontAttributes = new NameIndex("defaultFonts", "font", "ascii", "fareast", "h-ansi", "cs", "altName", "panose-1", "charset", "family", "notTrueType", "pitch", "sig", "usb-0", "usb-1", "usb-2", "usb-3", "csb-0", "csb-1");
    }
}
