/*
 * Collects the structured names found among the children of one sequence element read from an XML
 * reader. parse walks the reader forward node by node and appends a parsed StructuredName for each
 * matching item, so the reader ends positioned on the sequence's closing node.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.collections.generic.List;

final class ItemSequence {
    private final List<StructuredName> items = new List<StructuredName>();

    final List<StructuredName> getItems() {
        return items;
    }

    // Reads item elements until the end of the enclosing element is reached.
    static ItemSequence parse(XmlNodeReader reader) {
        Guard.notNull(reader, StringDecoder.decode(new byte[]{}));
        ItemSequence result = new ItemSequence();

        // A do-while is used so the reader is advanced at least once before the end test runs.
        // StructuredName.parse consumes nodes from the same reader, so each item's content is
        // skipped past before the next check.
        do {
            reader.readNext();
            if (reader.getNodeType() == 1 && XmlNames.itemElement.equals(reader.getLocalName())) {
                result.getItems().addItem(StructuredName.parse(reader));
            }
        } while (!reader.isEndElementOf(10, XmlNames.itemSequenceElement));

        return result;
    }
}
