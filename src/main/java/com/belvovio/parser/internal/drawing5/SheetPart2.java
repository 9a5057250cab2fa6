/*
 * Parses a spreadsheet worksheet part with a namespace resolver shared by all instances. It maps
 * worksheet, row, cell and column elements to their node types.
 */
package com.belvovio.parser.internal.drawing5;

class SheetPart2 extends NamespaceAwareXmlDocument {
    static final NamespaceResolver spreadsheetNamespace = new NamespaceResolver("http://schemas.openxmlformats.org/spreadsheetml/2006/main", XmlElement.createFactory());

    @Override
    protected NamespaceResolver createNodeFactory() {
        return spreadsheetNamespace;
    }

    /**
     * Returns the first worksheet element in the main spreadsheet namespace, cast to
     * XmlDocumentNode.
     */
    final XmlDocumentNode getWorksheet() {
        return (XmlDocumentNode)this.findFirstElement("worksheet", "http://schemas.openxmlformats.org/spreadsheetml/2006/main");
    }

    static {
        // Only worksheet is registered without a namespace; row, c and col are registered under
        // the spreadsheet namespace.
        spreadsheetNamespace.addHandler("worksheet", XmlDocumentNode.createFactory());
        spreadsheetNamespace.addPrefixedHandler("http://schemas.openxmlformats.org/spreadsheetml/2006/main", "row", XmlNodeImpl.createFactory());
        spreadsheetNamespace.addPrefixedHandler("http://schemas.openxmlformats.org/spreadsheetml/2006/main", "c", XmlShapeElement.getFactory());
        spreadsheetNamespace.addPrefixedHandler("http://schemas.openxmlformats.org/spreadsheetml/2006/main", "col", ColumnInfo2.createFactory3());
    }
}
