/*
 * Reads one hyperlink element into a HyperlinkInfo: three known attributes set the id, target
 * frame and tooltip, an extension-list child is parsed, and everything else is skipped. The static
 * read call creates a reader bound to the part and consumes the current element's attributes and
 * children.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.NameIndex;

final class HyperlinkReader extends ElementReader {
    /**
     * Positions matter: the switches below test indexOf results 0, 1, 2 and 8, so reordering this
     * list changes which names are handled.
     */
    private static final NameIndex attributeNames = new NameIndex("id", "tgtFrame", "tooltip", "action", "endSnd", "highlightClick", "history",
            "invalidUrl", "extLst", "snd");

    private PartReader source;
    private XmlAttributeReader reader;

    private HyperlinkReader(PartReader reader) {
        this.source = reader;
        this.reader = source.getReader();
    }

    static HyperlinkInfo read(PartReader source) throws Exception {
        HyperlinkReader I = new HyperlinkReader(source);
        return I.readHyperlink();
    }

    private HyperlinkInfo readHyperlink() throws Exception {
        // The element name is captured before the attribute loop moves the reader, and then bounds
        // the child loop.
        String connName = reader.getLocalName();
        HyperlinkInfo res = new HyperlinkInfo();

        while (reader.moveToNextAttribute()) {
            switch (attributeNames.indexOf(reader.getLocalName())) {
                case 0:
                    // The id is resolved through the part's relationships before being stored, not
                    // kept as the raw attribute value.
                    res.setId(source.resolveRelationshipId(reader.getValue()));
                    break;

                case 1:
                    res.setTargetFrame(reader.getValue());
                    break;

                case 2:
                    res.setTooltip(reader.getValue());
                    break;

                default:
                    skipAttribute(reader);
                    break;
            }
        }

        while (reader.moveToNextChild(connName)) {
            // Child names are looked up in the same name index; only extLst at index 8 is read,
            // all other children are skipped.
            switch (attributeNames.indexOf(reader.getLocalName())) {
                case 8: // extLst
                    res.setExtensions(ExtensionReader.readExtensions(source));
                    break;

                default:
                    skipElement(reader);
                    break;
            }
        }

        return res;
    }
}
