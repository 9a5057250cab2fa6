/*
 * Parses and writes a text-document container whose children are declaration blocks, a mixed run
 * of headings, paragraphs, lists, tables, sections, index blocks and change markers, and three
 * header/footer regions. The reading constructor sends the one attribute and each child through a
 * shared name table. Declaration blocks and regions are kept in separate fields, while the mixed
 * run goes into indexEntries as name/value pairs so its document order survives. write then emits
 * the declarations, the mixed run in stored order, and the regions, using each stored name to pick
 * the value's type and prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

/**
 * Represents container of several index-like text elements.
 */
public class IndexGroup extends ElementBase {
    /// <summary>
    ///     Enable/disable display.
    /// </summary>
    private boolean displayEnabled;
    /// <summary>
    ///     List of tracked changes.
    /// </summary>
    private TrackChangesElement trackedChanges;
    /// <summary>
    ///     Variable declarations.
    /// </summary>
    private VariableDeclarations variableDecls;
    /// <summary>
    ///     Sequence declarations.
    /// </summary>
    private SequenceDeclList sequenceDecls;
    /// <summary>
    ///     User fields declarations.
    /// </summary>
    private FieldDeclarationList userFieldDecls;
    /// <summary>
    ///     DDE connections.
    /// </summary>
    private DdeConnectionList ddeConnectionDecls;
    /// <summary>
    ///     Alphabetical index auto mark file.
    /// </summary>
    private XlinkElement2 alphabeticalIndexMarkFile;
    /// <summary>
    ///     Various index section entries.
    /// </summary>
    private List<NamedObject> indexEntries;
    /// <summary>
    ///     Header/Footer left region.
    /// </summary>
    private ParagraphList regionLeft;
    /// <summary>
    ///     Header/Footer center region.
    /// </summary>
    private ParagraphList regionCenter;
    /// <summary>
    ///     Header/Footer right region.
    /// </summary>
    private ParagraphList regionRight;

    /**
     * Parses element.
     *
     * @param reader Xml reader.
     */
    public IndexGroup(XmlReader2 reader) {
        // initialize runs first so that displayEnabled starts as true and indexEntries exists
        // before the child handler appends to it.
        initialize();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String key, String value) {
                // Attribute names are looked up in the same table as child names. Only index 0 is
                // accepted here; any other match, such as an attribute called "p", returns false.
                switch (elementKeys.indexOf(key)) {
                    case 0:
                        displayEnabled = XmlConvert.toBoolean(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                // Indices 1–6 and 23–25 each hold one object, so a later duplicate replaces the
                // earlier one. Indices 7–22 are appended to indexEntries, which keeps every
                // occurrence in document order.
                switch (elementKeys.indexOf(reader.getLocalName())) {
                    case 1:
                        trackedChanges = new TrackChangesElement(reader);
                        break;
                    case 2:
                        variableDecls = new VariableDeclarations(reader);
                        break;
                    case 3:
                        sequenceDecls = new SequenceDeclList(reader);
                        break;
                    case 4:
                        userFieldDecls = new FieldDeclarationList(reader);
                        break;
                    case 5:
                        ddeConnectionDecls = new DdeConnectionList(reader);
                        break;
                    case 6:
                        alphabeticalIndexMarkFile = new XlinkElement2(reader);
                        break;
                    // Each entry is wrapped with the same name that was matched here. write looks
                    // that name up again in elementKeys and casts the value back to the type
                    // created in this branch, so a name paired with a different type would fail
                    // that cast.
                    case 7: {
                        HeadingElement heading = new HeadingElement(reader);
                        indexEntries.addItem(new NamedObject("h", heading));
                        break;
                    }
                    case 8: {
                        Paragraph2 paragraph = new Paragraph2(reader);
                        indexEntries.addItem(new NamedObject("p", paragraph));
                        break;
                    }
                    case 9: {
                        ListStyle2 list = new ListStyle2(reader);
                        indexEntries.addItem(new NamedObject("list", list));
                        break;
                    }
                    case 10: {
                        OdfTable table = new OdfTable(reader);
                        indexEntries.addItem(new NamedObject("table", table));
                        break;
                    }
                    case 11: {
                        StyledElement section = new StyledElement(reader);
                        indexEntries.addItem(new NamedObject("section", section));
                        break;
                    }
                    case 12: {
                        TableOfContents2 tableOfContents = new TableOfContents2(reader);
                        indexEntries.addItem(new NamedObject("table-of-content", tableOfContents));
                        break;
                    }
                    case 13: {
                        IndexSourceElement illustrationIndex = new IndexSourceElement(reader);
                        indexEntries.addItem(new NamedObject("illustration-index", illustrationIndex));
                        break;
                    }
                    case 14: {
                        TableOfContentSource tableIndex = new TableOfContentSource(reader);
                        indexEntries.addItem(new NamedObject("table-index", tableIndex));
                        break;
                    }
                    case 15: {
                        ObjectIndex objectIndex = new ObjectIndex(reader);
                        indexEntries.addItem(new NamedObject("object-index", objectIndex));
                        break;
                    }
                    case 16: {
                        TextIndexElement userIndex = new TextIndexElement(reader);
                        indexEntries.addItem(new NamedObject("user-index", userIndex));
                        break;
                    }
                    case 17: {
                        IndexSection2 alphabeticalIndex = new IndexSection2(reader);
                        indexEntries.addItem(new NamedObject("alphabetical-index", alphabeticalIndex));
                        break;
                    }
                    case 18: {
                        IndexSection bibliography = new IndexSection(reader);
                        indexEntries.addItem(new NamedObject("bibliography", bibliography));
                        break;
                    }
                    case 19: {
                        OdfTextContainer indexTitle = new OdfTextContainer(reader);
                        indexEntries.addItem(new NamedObject("index-title", indexTitle));
                        break;
                    }
                    // The change, change-start and change-end cases all parse into
                    // ChangeIdElement. Only the stored name tells them apart when writing.
                    case 20: {
                        ChangeIdElement change = new ChangeIdElement(reader);
                        indexEntries.addItem(new NamedObject("change", change));
                        break;
                    }
                    case 21: {
                        ChangeIdElement changeStart = new ChangeIdElement(reader);
                        indexEntries.addItem(new NamedObject("change-start", changeStart));
                        break;
                    }
                    case 22: {
                        ChangeIdElement changeEnd = new ChangeIdElement(reader);
                        indexEntries.addItem(new NamedObject("change-end", changeEnd));
                        break;
                    }

                    // The three regions are kept outside indexEntries, so on output they always
                    // come after the whole mixed run, even if they appeared earlier in the input.
                    case 23:
                        // Header/Footer left region
                        regionLeft = new ParagraphList(reader);
                        break;

                    case 24:
                        // Header/Footer center region
                        regionCenter = new ParagraphList(reader);
                        break;

                    case 25:
                        // Header/Footer right region
                        regionRight = new ParagraphList(reader);
                        break;

                    // Children not in the table return false and are not stored, so write does not
                    // reproduce them.
                    default:
                        return false;
                }
                return true;
            }
        });
    }


    /**
     * Creates new element.
     */
    public IndexGroup() {
        initialize();
    }

    /**
     * displayEnabled defaults to true, which write treats as the state that needs no attribute.
     */
    private void initialize() {
        displayEnabled = true;
        indexEntries = new List<NamedObject>();
    }

    /**
     * The order of this table defines the case numbers used in both the reading and the writing
     * switches. Index 0 is the attribute, 1–6 are the declaration blocks, 7–22 the mixed entries
     * and 23–25 the regions, so inserting a name shifts every later case.
     */
    private static final NameTable elementKeys = new NameTable(
            "style:display",
            "tracked-changes",
            "variable-decls",
            "sequence-decls",
            "user-field-decls",
            "dde-connection-decls",
            "alphabetical-index-auto-mark-file",
            "h",
            "p",
            "list",
            "table",
            "section",
            "table-of-content",
            "illustration-index",
            "table-index",
            "object-index",
            "user-index",
            "alphabetical-index",
            "bibliography",
            "index-title",
            "change",
            "change-start",
            "change-end",
            "region-left",
            "region-center",
            "region-right"
    );

    /**
     * Writes contents of the element to XML document.
     *
     * @param prefix    XML prefix.
     * @param writer    Writer.
     * @param localName Local name.
     */
    @Override
    public void write(String prefix, TransitionalUriWriter writer, String localName) {
        // The outer element uses the caller's prefix. Children get fixed prefixes: "text" for
        // declarations and most entries, "table" for tables, and "style" for regions.
        writer.writeStartElement(prefix, localName, null);

        // The attribute is written only when display is disabled, so the value emitted in this
        // branch is "false". A true value is left out as the default.
        if (!displayEnabled)
            writer.writeAttributeString("style:display", displayEnabled ? "true" : "false");

        // Each declaration block is written only when it was parsed, in the fixed order shown,
        // before any mixed entry.
        if (trackedChanges != null)
            trackedChanges.write("text", writer, "tracked-changes");

        if (variableDecls != null)
            variableDecls.write("text", writer, "variable-decls");

        if (sequenceDecls != null)
            sequenceDecls.write("text", writer, "sequence-decls");

        if (userFieldDecls != null)
            userFieldDecls.write("text", writer, "user-field-decls");

        if (ddeConnectionDecls != null)
            ddeConnectionDecls.write("text", writer, "dde-connection-decls");

        if (alphabeticalIndexMarkFile != null)
            alphabeticalIndexMarkFile.write("text", writer, "alphabetical-index-auto-mark-file");

        // Entries are written in the order they were appended during parsing, which preserves the
        // interleaving of headings, paragraphs, tables and the rest. The iterator is disposed in
        // the finally block when it implements IDisposable.
        Iterator iterator = indexEntries.iterator();
        try {
            while (iterator.hasNext()) {
                NamedObject namedItem = (NamedObject) iterator.next();
                // Every stored name comes from cases 7–22 of the reading handler, so the lookup
                // lands in one of these cases. The switch has no default, so a name outside them
                // would simply be skipped.
                switch (elementKeys.indexOf(namedItem.getName())) {
                    case 7: // h
                        ((HeadingElement) namedItem.getValue()).write("text", writer, namedItem.getName());
                        break;
                    case 8: // p
                        ((Paragraph2) namedItem.getValue()).write("text", writer, namedItem.getName());
                        break;
                    case 9: // list
                        ((ListStyle2) namedItem.getValue()).write("text", writer, namedItem.getName());
                        break;
                    // Tables are the only entries written with the "table" prefix; every other
                    // entry uses "text".
                    case 10: // table
                        ((OdfTable) namedItem.getValue()).write("table", writer, namedItem.getName());
                        break;
                    case 11: // section
                        ((StyledElement) namedItem.getValue()).write("text", writer, namedItem.getName());
                        break;
                    case 12: // table-of-content
                        ((TableOfContents2) namedItem.getValue()).write("text", writer, namedItem.getName());
                        break;
                    case 13: // illustration-index
                        ((IndexSourceElement) namedItem.getValue()).write("text", writer, namedItem.getName());
                        break;
                    case 14: // table-index
                        ((TableOfContentSource) namedItem.getValue()).write("text", writer, namedItem.getName());
                        break;
                    case 15: // object-index
                        ((ObjectIndex) namedItem.getValue()).write("text", writer, namedItem.getName());
                        break;
                    case 16: // user-index
                        ((TextIndexElement) namedItem.getValue()).write("text", writer, namedItem.getName());
                        break;
                    case 17: // alphabetical-index
                        ((IndexSection2) namedItem.getValue()).write("text", writer, namedItem.getName());
                        break;
                    case 18: // bibliography
                        ((IndexSection) namedItem.getValue()).write("text", writer, namedItem.getName());
                        break;
                    case 19: // index-title
                        ((OdfTextContainer) namedItem.getValue()).write("text", writer, namedItem.getName());
                        break;
                    // The three change cases differ only in the local name passed to write, which
                    // is taken from the stored name.
                    case 20: // change
                        ((ChangeIdElement) namedItem.getValue()).write("text", writer, namedItem.getName());
                        break;
                    case 21: // change-start
                        ((ChangeIdElement) namedItem.getValue()).write("text", writer, namedItem.getName());
                        break;
                    case 22: // change-end
                        ((ChangeIdElement) namedItem.getValue()).write("text", writer, namedItem.getName());
                        break;
                }
            }
        } finally {
            if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        // Regions use the "style" prefix and are written last, in left, center, right order, each
        // only when it was parsed.
        if (regionLeft != null)
            regionLeft.write("style", writer, "region-left");

        if (regionCenter != null)
            regionCenter.write("style", writer, "region-center");

        if (regionRight != null)
            regionRight.write("style", writer, "region-right");

        writer.writeEndElement();
    }
}
