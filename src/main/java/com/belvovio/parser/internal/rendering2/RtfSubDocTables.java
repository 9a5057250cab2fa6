package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.InputReader;

///
/// Container for style, list and page tables map of which can be different for every RTF subdocument.
///
final class RtfSubDocTables {
    private int subDocType;
    private RtfStyleTable styleTable;
    private RtfListTable listTable;
    private RtfPageTable pageTable;

    ///
    /// Creates new empty tables object for an RTF subdocument.
    ///
    /// How the tables are to be identified (0 - main, 2 - other).
    RtfSubDocTables(int subDocType) {
        // Only 0 (main) and 2 (other) are accepted; any other value throws
        // IllegalArgumentException.
        if (subDocType != 0 && subDocType != 2) {
            throw new IllegalArgumentException("subDocType");
        }
        this.subDocType = subDocType;
        this.styleTable = new RtfStyleTable();
        this.listTable = new RtfListTable();
        this.pageTable = new RtfPageTable();
    }

    ///
    /// Loads the tables referenced by the document properties for this subdocument type.
    ///
    ///
    /// Where data blocks referenced by the field set are found.
    ///
    RtfSubDocTables(int subDocType, RtfDocumentProperties props, com.belvovio.parser.internal.chart.render.internal.DataWriter writer) throws Exception {
        // Tables start empty, then are filled from the main or the other entries according to the
        // type.
        this(subDocType);
        RtfTableEntry styles;
        RtfTableEntry lists;
        RtfTableEntry pages;
        boolean isMainDoc = this.subDocType == 0;
        styles = isMainDoc ? props.tables.mainStyles : props.tables.otherStyles;
        styleTable.load(writer, styles);
        lists = isMainDoc ? props.tables.mainLists : props.tables.otherLists;
        listTable.load(writer, lists);
        pages = isMainDoc ? props.tables.mainPages : props.tables.otherPages;
        pageTable.load(writer, pages);
    }

    final RtfStyleTable getStyleTable() {
        return styleTable;
    }

    final RtfListTable getListTable() {
        return listTable;
    }

    final RtfPageTable getPageTable() {
        return pageTable;
    }

    ///
    /// Writes this object's tables at the current stream position and records their locations.
    ///
    ///
    /// Document properties to update with the tables.
    ///
    /// Stream to write tables to.
    ///
    final void writeTables(RtfDocumentProperties props, InputReader reader) throws Exception {

        // Java evaluates arguments left to right, so each position is read before its table;
        // styles, lists and pages must stay in this order to match the stream. The cast to int
        // wraps positions above Integer.MAX_VALUE.
        RtfTableEntry styles = new RtfTableEntry((int) reader.getStream().readLong(), styleTable.readFrom(reader));
        RtfTableEntry lists = new RtfTableEntry((int) reader.getStream().readLong(), listTable.readFrom(reader));
        RtfTableEntry pages = new RtfTableEntry((int) reader.getStream().readLong(), pageTable.readFrom(reader));


        // Type 0 overwrites the main entries, and type 2 the other entries; the opposite set is
        // left untouched.
        if (this.subDocType == 0) {
            props.tables.mainStyles = styles;
            props.tables.mainLists = lists;
            props.tables.mainPages = pages;
        } else {
            props.tables.otherStyles = styles;
            props.tables.otherLists = lists;
            props.tables.otherPages = pages;
        }
    }

    ///
    /// Reads style with specified ID from the table.
    ///
    ///
    /// Identifier of one of the styles in the tables.
    ///
    ///
    /// StyleEntry with information about style, or null when not found.
    ///
    final RtfStyleEntry findStyle(int styleId) {
        int index;
        // A negative index means not found, giving null.
        if ((index = styleTable.indexOf(styleId)) >= 0) {
            return styleTable.get(index);
        }
        return null;
    }

    ///
    /// Reads a list entry with specified list ID from the table.
    ///
    ///
    /// Identifier of one of the lists in the tables.
    ///
    ///
    /// ListEntry with information about the list, or null when not found.
    ///
    final RtfListEntry findListEntry(int listId) {
        for (int i = 0; i < listTable.size(); i++) {
            RtfListLevel list;
            if ((list = listTable.get(i)).listId == listId) {
                // An entry spans from its own start index to the start index of the next list.
                // With duplicate ids, the first match wins.
                return new RtfListEntry(listTable.getStartIndex(i), listTable.getStartIndex(i + 1), list);
            }
        }
        return null;
    }
}
