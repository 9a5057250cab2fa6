/*
 * Saves font search metadata to an XML cache and rebuilds it against the fonts that are available
 * now. write emits one SearchInfo element per entry: scalar properties become attributes, the
 * Unicode and codepage bit masks become concatenated hex, and the localized name lists become
 * nested Name elements. read walks the same structure back, using a default for each absent
 * attribute. It relinks each entry to a live font by comparing the stored FontSourceKey with each
 * font source's cache key, so an entry can be restored only while a font with that key is present.
 */
package com.belvovio.parser.internal.chart.render.internal;

import java.util.ArrayList;
import java.util.Collection;

final class FontSearchInfoXml
{
    /**
     * Names recognised directly under the root element; read switches on the index this returns.
     */
    private static final NameIndex SearchInfoNames;
    
    // Entries whose font source has no cache key are skipped.
    public static void write(ResourceStream stream, Iterable<FontSearchInfo> infos) throws Exception
    {
        XmlWriter2 writer = new XmlWriter2(stream, true);
        writer.writeStartDocument("FontSearchInfoCache");
        writer.writeAttribute("xmlns", "Aspose.Words");
        writer.writeStartElement("SearchInfos");
        for (FontSearchInfo info : infos)
        {
            // The cache key is the only link back to a font source, so an entry written without
            // one could never be matched to a font again on read.
            if (info.getSource().getCacheKeyInternal() != null)
            {
                writer.writeStartElement("SearchInfo");
                writer.writeAttribute("FamilyName", info.getFontFamilyName());
                // Style is stored as a decimal integer and read back with readInt, which defaults
                // to 0.
                writer.writeAttribute("Style", NumberFormatter.formatInt(info.getStyle()));
                writer.writeAttribute("FullName", info.getFullName());
                // The Panose bytes become a hex string, which read turns back into bytes with
                // hexToBytes.
                writer.writeAttribute("Panose", StringHelper.bytesToHex(info.getPanose().getValues()));
                writer.writeAttribute("UnicodeRanges", formatUnicodeRanges(info.getUnicodeRanges()));
                writer.writeAttribute("CodepageRanges", formatCodepageRanges(info.getCodepageRanges()));
                writer.writeAttribute("IsCff", NumberFormatter.formatBoolean(info.isCff()));
                writer.writeAttribute("IsTtc", NumberFormatter.formatBoolean(info.isTtc()));
                writer.writeAttribute("Version", info.getVersion());
                writer.writeAttribute("FontSourceKey", info.getSource().getCacheKeyInternal());
                // The name lists come after every attribute because attributes must be written
                // before any child element is opened.
                writeStrings(writer, "FamilyNamesAllLanguages", info.getFamilyNamesAllLanguages());
                writeStrings(writer, "FullNamesAllLanguages", info.getFullNamesAllLanguages());
                writer.writeEndElement();
            }
        }
        writer.writeEndElement();
        writer.writeEndDocument();
    }
    
    /**
     * Each string becomes a Name element holding it in a Value attribute; readStrings drops values
     * without text, so empty strings do not survive a round trip.
     */
    private static void writeStrings(XmlWriter2 writer, String elementName, Collection<String> collection)
    {
        writer.writeStartElement(elementName);
        for (String string : collection)
        {
            writer.writeStartElement("Name");
            writer.writeAttribute("Value", string);
            writer.writeEndElement();
        }
        writer.writeEndElement();
    }
    
    // Four 8-digit hex fields, read back by parseUnicodeRanges.
    private static String formatUnicodeRanges(UnicodeRanges ranges)
    {
        // The (int) cast keeps the low 32 bits of each range, and the fixed width lets the parser
        // split the result at offsets 0, 8, 16 and 24.
        return MessageFormatter.format("{0}{1}{2}{3}", NumberFormatter.formatHex((int)(long)ranges.getRange1()), NumberFormatter.formatHex((int)(long)ranges.getRange2()), NumberFormatter.formatHex((int)(long)ranges.getRange3()), NumberFormatter.formatHex((int)(long)ranges.getRange4()));
    }
    
    private static UnicodeRanges parseUnicodeRanges(String string)
    {
        // Any other length, including the empty default used when the attribute is missing, gives
        // EMPTY rather than a partial parse.
        if (string.length() != 32)
        {
            return UnicodeRanges.EMPTY;
        }
        int flags1 = NumberFormatter.parseHex(string.substring(0, 8));
        int flags2 = NumberFormatter.parseHex(string.substring(8, 16));
        int flags3 = NumberFormatter.parseHex(string.substring(16, 24));
        int flags4 = NumberFormatter.parseHex(string.substring(24, 32));
        return new UnicodeRanges(flags1, flags2, flags3, flags4);
    }
    
    // Two 8-digit hex fields, read back by parseCodepageRanges.
    private static String formatCodepageRanges(CodepageRanges ranges)
    {
        return MessageFormatter.format("{0}{1}", NumberFormatter.formatHex((int)(long)ranges.getRange1()), NumberFormatter.formatHex((int)(long)ranges.getRange2()));
    }
    
    private static CodepageRanges parseCodepageRanges(String string)
    {
        // As with the Unicode masks, a value of the wrong length, such as 15 characters, falls
        // back to EMPTY.
        if (string.length() != 16)
        {
            return CodepageRanges.EMPTY;
        }
        int flags1 = NumberFormatter.parseHex(string.substring(0, 8));
        int flags2 = NumberFormatter.parseHex(string.substring(8, 16));
        return new CodepageRanges(flags1, flags2);
    }
    
    public static Collection<FontSearchInfo> read(ResourceStream stream, Iterable<FontEntry> fonts) throws Exception
    {
        XmlReader2 reader = new XmlReader2(stream);
        while (reader.readNextChild("FontSearchInfoCache"))
        {
            // The method returns on the first child that maps to index 0, so later siblings are
            // never read; with no such child the result is an empty list.
            switch (SearchInfoNames.indexOf(reader.getLocalName()))
            {
                case 0:
                    return readSearchInfos(reader, fonts);
            }
        }
        return new ArrayList<FontSearchInfo>();
    }
    
    // Entries without a family name or without a matching font source are dropped.
    private static Collection<FontSearchInfo> readSearchInfos(XmlReader2 reader, Iterable<FontEntry> fonts)
    {
        ArrayList<FontSearchInfo> list = new ArrayList<FontSearchInfo>();
        while (reader.readNextChild("SearchInfos"))
        {
            if ("SearchInfo".equals(reader.getLocalName()))
            {
                // Attributes are read first, each with a default for when it is absent, and the
                // two name lists follow in the same order that write produced them.
                String familyName = reader.readString("FamilyName", "");
                int style = reader.readInt("Style", 0);
                String fullName = reader.readString("FullName", "");
                PanoseInfo panose = new PanoseInfo(StringHelper.hexToBytes(reader.readString("Panose", "")));
                UnicodeRanges unicodeRanges = parseUnicodeRanges(reader.readString("UnicodeRanges", ""));
                CodepageRanges codepageRanges = parseCodepageRanges(reader.readString("CodepageRanges", ""));
                boolean isCff = reader.readBoolean("IsCff", false);
                boolean isTtc = reader.readBoolean("IsTtc", false);
                String version = reader.readString("Version", "");
                String fontSourceKey = reader.readString("FontSourceKey", "");
                Collection<String> familyNames = readStrings(reader, "FamilyNamesAllLanguages");
                Collection<String> fullNames = readStrings(reader, "FullNamesAllLanguages");
                // Every field is read before this lookup, so an entry that is dropped has still
                // had its contents read.
                FontEntry font = findFontByKey(fontSourceKey, fonts);
                if (font != null && StringHelper.hasText(familyName))
                {
                    // The source and face index come from the matched font, not from the XML; the
                    // constructor takes fullName before familyName, and fullNames before
                    // familyNames, which differs from the attribute order.
                    ListHelper.add(list, new FontSearchInfo(font.getSource(), fullName, familyName, fullNames, familyNames, style, isTtc, isCff, font.getFaceIndex(), version, panose, unicodeRanges, codepageRanges));
                }
            }
        }
        return list;
    }
    
    /**
     * A linear scan in which the first font whose source cache key equals the stored key wins, so
     * duplicate keys resolve to the earliest font in iteration order.
     */
    private static FontEntry findFontByKey(String string, Iterable<FontEntry> fonts)
    {
        for (FontEntry font : fonts)
        {
            if (MessageFormatter.areEqual(font.getSource().getCacheKeyInternal(), string))
            {
                return font;
            }
        }
        return null;
    }
    
    private static Collection<String> readStrings(XmlReader2 reader, String nodeName)
    {
        ArrayList<String> list = new ArrayList<String>();
        while (reader.readNextChild(nodeName))
        {
            if ("Name".equals(reader.getLocalName()))
            {
                String text = reader.readString("Value", "");
                if (StringHelper.hasText(text))
                {
                    ListHelper.add(list, text);
                }
            }
        }
        return list;
    }
    
    static {
        // Index 0 of this table is the name that read treats as the SearchInfos element.
        SearchInfoNames = new NameIndex("SearchInfos");
    }
}
