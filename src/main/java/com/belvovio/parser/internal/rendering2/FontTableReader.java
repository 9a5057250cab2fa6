/*
 * Loads the package's font table part into the document's font info collection, unless the
 * settings ignore it or openPart returns no reader. read walks the children of the fonts element
 * and hands each font element to readFontInfo. readFontInfo fills one FontInfo from child elements
 * keyed through the shared NAME_INDEX, and readEmbeddedFont fetches embedded variants as related
 * parts. Both helpers use the reader the part currently holds open, so they only work between
 * openPart and closePart.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.NameIndex;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;

final class FontTableReader {
	/**
	 * Maps local names to the case labels used below; element and attribute names share this one
	 * table, so each string's position must match its label.
	 */
	private static final NameIndex NAME_INDEX = new NameIndex("font" //00
			, "altName"         //01
			, "panose1"         //02
			, "charset"         //03
			, "family"          //04
			, "notTrueType"     //05
			, "pitch"           //06

			, "sig"             //07
			, "embedRegular"    //08
			, "embedBold"       //09
			, "embedItalic"     //10
			, "embedBoldItalic" //11
			, "usb0"            //12
			, "usb1"            //13
			, "usb2"            //14
			, "usb3"            //15
			, "csb0"            //16
			, "csb1"            //17
	);

	static void read(PartReader part) throws Exception {
		if (part.getSettings().ignoreFontTable()) {
			return;
		}

		XmlAttributeReader xmlAttributeReader;
		// With no reader nothing is read and closePart is not called.
		if ((xmlAttributeReader = part.openPart(part.getPackage().getFontTablePart())) == null) {
			return;
		}

		FontInfoCollection fontInfos = part.getDocument().getFontInfos();

		while (xmlAttributeReader.readChild("fonts")) {
			switch (NAME_INDEX.indexOf(xmlAttributeReader.getLocalName())) {
				case 0:  fontInfos.add(readFontInfo(part)); break;
				// Children other than font are skipped whole so the loop continues at the next
				// sibling.
				default: xmlAttributeReader.skip();
			}
		}

		part.closePart();
	}

	private static FontInfo readFontInfo(PartReader part) {
		XmlAttributeReader xmlAttributeReader = part.getReader();
		// A missing name attribute gives an empty-string font name rather than null.
		FontInfo fontInfo = new FontInfo(xmlAttributeReader.getAttribute("name", ""));

		while (xmlAttributeReader.readChild("font")) {
			String value;

			switch (NAME_INDEX.indexOf(xmlAttributeReader.getLocalName())) {
				case 1:  fontInfo.setAltName(xmlAttributeReader.getAttribute("val", null)); break;
				case 2:
					if (StringHelper.hasText(value = xmlAttributeReader.getAttribute("val", null))) {
						// The panose value is parsed from hex into 10 bytes; an empty or missing
						// value leaves the panose unset.
						fontInfo.setPanose(NumberHelper.parseHexBytes(value, 10));
					}

					break;

				case 3:
					if (StringHelper.hasText(value = xmlAttributeReader.getAttribute("val", null))) {
						// Every x is removed before hex parsing, so "0x80" becomes "080" and
						// parses to 128, the same as "80"; when val has no text the characterSet
						// attribute is stored instead and the context is notified.
						fontInfo.setCharset(NumberHelper.parseHex(value.replace("x", "")));
					} else if (StringHelper.hasText(value = xmlAttributeReader.getAttribute("characterSet", ""))) {
						fontInfo.setCharacterSet(value);
						part.getContext().onCharacterSetFound();
					}

					break;

				case 4: fontInfo.setFamily(FontFamilyParser.parse(xmlAttributeReader.getAttribute("val", null))); break;
				// The element states that the font is not TrueType, so its boolean is inverted
				// before being stored.
				case 5: fontInfo.isTrueType(!xmlAttributeReader.getBooleanValue()); break;
				case 6: fontInfo.setPitch(PitchParser.parse(xmlAttributeReader.getAttribute("val", null))); break;
				case 7:
					// The 24-byte signature holds six 4-byte values, usb0 to usb3 then csb0 and
					// csb1, at offsets 0, 4, 8, 12, 16 and 20; an attribute that is absent leaves
					// its four bytes zero.
					fontInfo.setSignature(new byte[24]);

					while (xmlAttributeReader.moveToNextAttribute()) {
						switch (NAME_INDEX.indexOf(xmlAttributeReader.getLocalName())) {
							case 12: NumberHelper.writeHexInt(xmlAttributeReader.getValue(), fontInfo.getSignature(),  0); break;
							case 13: NumberHelper.writeHexInt(xmlAttributeReader.getValue(), fontInfo.getSignature(),  4); break;
							case 14: NumberHelper.writeHexInt(xmlAttributeReader.getValue(), fontInfo.getSignature(),  8); break;
							case 15: NumberHelper.writeHexInt(xmlAttributeReader.getValue(), fontInfo.getSignature(), 12); break;
							case 16: NumberHelper.writeHexInt(xmlAttributeReader.getValue(), fontInfo.getSignature(), 16); break;
							case 17: NumberHelper.writeHexInt(xmlAttributeReader.getValue(), fontInfo.getSignature(), 20); break;
							default: xmlAttributeReader.getLocalName();
						}
					}

					break;

				// Variants 0 to 3 follow the order regular, bold, italic, bold italic.
				case 8:  readEmbeddedFont(part, xmlAttributeReader, fontInfo, 0); break;
				case 9:  readEmbeddedFont(part, xmlAttributeReader, fontInfo, 1); break;
				case 10: readEmbeddedFont(part, xmlAttributeReader, fontInfo, 2); break;
				case 11: readEmbeddedFont(part, xmlAttributeReader, fontInfo, 3); break;
				default: xmlAttributeReader.skip();
			}
		}

		return fontInfo;
	}

	private static void readEmbeddedFont(PartReader part, XmlAttributeReader xmlAttributeReader, FontInfo fontInfo, int variant) {
		String relationKey = xmlAttributeReader.getAttribute("id", null);
		String fontKey     = xmlAttributeReader.getAttribute("fontKey", null);
		boolean subsetted  = xmlAttributeReader.getBooleanAttribute("subsetted", false);

		// The relationship id selects the related part whose bytes hold the font; when a fontKey
		// is present those bytes go through applyFontKey before loading.
		byte[] data = part.readRelatedPart(relationKey);
		if (fontKey != null) {
			GeometryUtils.applyFontKey(data, fontKey);
		}

		fontInfo.addEmbeddedFont(part.loadFontData(data), 1, variant, subsetted);
	}
}
