/*
 * Models a workbook body element. It reads a structure-protection flag and a protection key as
 * attributes, then any of sixteen kinds of child element. Fifteen kinds are held in single fields;
 * "table" children can repeat, so they are collected in a list in document order. writeContents
 * emits the attributes and then each present child in a fixed order with a fixed prefix per child,
 * so the output order does not depend on the input order.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class WorkbookData extends ElementBase {

    private boolean structureProtected;

    private String protectionKey;

    private TrackChanges trackedChanges;

    private VariableDeclarations variableDecls;

    private SequenceDeclList sequenceDecls;

    private FieldDeclarationList userFieldDecls;

    private DdeConnectionList ddeConnectionDecls;

    private XlinkElement2 alphabeticalIndexMarks;

    private TableSettings calculationSettings;

    private ContentValidationList contentValidations;

    private LabelRangeList labelRanges;

    /**
     * The only child that can repeat; it is never null because resetDefaults creates it empty.
     */
    private List<OdfTable> tables;

    private NamedRangesElement namedExpressions;

    private DatabaseRanges databaseRanges;

    private DataPilotTables dataPilotTables;

    private DataPilotTable consolidation;

    private DdeLinkList ddeLinks;

    /**
     * Indices 0 and 1 are attribute names. Indices 2 to 16 are child element names matched through
     * getName, and each case number below depends on this order.
     */
    private static final NameTable ATTRIBUTES = new NameTable(
            "table:structure-protected",
            "table:protection-key",
            "tracked-changes",
            "variable-decls",
            "sequence-decls",
            "user-field-decls",
            "dde-connection-decls",
            "alphabetical-index-auto-mark-file",
            "calculation-settings",
            "content-validations",
            "label-ranges",
            "table",
            "named-expressions",
            "database-ranges",
            "data-pilot-tables",
            "consolidation",
            "dde-links");

    public WorkbookData(final XmlReader2 reader) {
        // Defaults are set first, so the table list exists before readChildren starts appending to
        // it.
        resetDefaults();

        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (ATTRIBUTES.indexOf(name)) {
                    case 0:
                        // The flag is converted with XmlConvert.toBoolean; when the attribute is
                        // absent it stays false and is not written.
                        structureProtected = XmlConvert.toBoolean(value);
                        return true;
                    case 1:
                        // Kept as raw text; when the attribute is absent it stays null.
                        protectionKey = value;
                        return true;
                }
                // Child names in the same table also return false here, because only cases 0 and 1
                // are handled.
                return false;
            }
        });

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(final XmlReader2 element) {
                // Every case other than 11 stores one object, so a repeated child of that kind
                // replaces the earlier one and only the last is written.
                switch (ATTRIBUTES.indexOf(reader.getName())) {
                    case 2:
                        trackedChanges = new TrackChanges(reader);
                        break;
                    case 3:
                        variableDecls = new VariableDeclarations(reader);
                        break;
                    case 4:
                        sequenceDecls = new SequenceDeclList(reader);
                        break;
                    case 5:
                        userFieldDecls = new FieldDeclarationList(reader);
                        break;
                    case 6:
                        ddeConnectionDecls = new DdeConnectionList(reader);
                        break;
                    case 7:
                        alphabeticalIndexMarks = new XlinkElement2(reader);
                        break;
                    case 8:
                        calculationSettings= new TableSettings(reader);
                        break;
                    case 9:
                        contentValidations = new ContentValidationList(reader);
                        break;
                    case 10:
                        labelRanges = new LabelRangeList(reader);
                        break;
                    case 11:
                        // Each "table" child is appended, so all of them are kept and later
                        // written in read order.
                        OdfTable item = new OdfTable(reader);
                        tables.addItem(item);
                        break;
                    case 12:
                        namedExpressions = new NamedRangesElement(reader);
                        break;
                    case 13:
                        databaseRanges = new DatabaseRanges(reader);
                        break;
                    case 14:
                        dataPilotTables = new DataPilotTables(reader);
                        break;
                    case 15:
                        consolidation = new DataPilotTable(reader);
                        break;
                    case 16:
                        ddeLinks = new DdeLinkList(reader);
                        break;
                    default:
                        // Names outside indices 2 to 16 return false and are left to readChildren.
                        return false;
                }
                return true;
            }
        });
    }

    public WorkbookData() {
        // Only the defaults are set: no key, no children and an empty table list.
        resetDefaults();
    }

    private void resetDefaults() {
        structureProtected = false;
        // A new empty list is created for each instance, so the write loop never sees null.
        tables = new List<OdfTable>();
    }

    @Override
    public void writeContents(final String prefix,
                              final TransitionalUriWriter writer,
                              final String elementName) {
        writer.writeStartElement(prefix, elementName, null);

        if (structureProtected) {
            // The flag is emitted only when set, so the value written is always "true".
            writer.writeMappedAttribute("table:structure-protected",
                    structureProtected ? "true" : "false");
        }
        // The protection key is written only when it is set.
        if (protectionKey != null) {
            writer.writeMappedAttribute("table:protection-key", protectionKey);
        }
        
        // Children are written in a fixed order: tracked changes, the declaration lists and the
        // index mark file come first, then calculation settings, validations, label ranges, the
        // tables, named expressions, database ranges, data pilot tables, consolidation and DDE
        // links. Declaration-related children use prefix "text" and the rest use "table".
        if (trackedChanges != null) {
            trackedChanges.writeElement("table", writer, "tracked-changes");
        }
        
        if (variableDecls != null) {
            variableDecls.writeContents("text", writer, "variable-decls");
        }

        if (sequenceDecls != null) {
            sequenceDecls.writeElement("text", writer, "sequence-decls");
        }

        if (userFieldDecls != null) {
            userFieldDecls.writeContents("text", writer, "user-field-decls");
        }

        if (ddeConnectionDecls != null) {
            ddeConnectionDecls.writeElement("text", writer, "dde-connection-decls");
        }

        if (alphabeticalIndexMarks != null) {
            alphabeticalIndexMarks.writeContents("text", writer, "alphabetical-index-auto-mark-file");
        }

        if (calculationSettings != null) {
            calculationSettings.writeContents("table", writer, "calculation-settings");
        }
        if (contentValidations != null) {
            contentValidations.writeTo("table", writer, "content-validations");
        }

        if (labelRanges != null) {
            labelRanges.writeTo("table", writer, "label-ranges");
        }

        // Tables sit between label ranges and named expressions in the output, whatever their
        // position in the source.
        Iterator iterator = tables.iterator();
        try {
            while (iterator.hasNext()) {
                ((OdfTable) iterator.next()).writeElement("table", writer, "table");
            }
        } finally {
            // Disposal is in finally, so an IDisposable iterator is released even if writing a
            // table throws.
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        if (namedExpressions != null) {
            namedExpressions.writeTo("table", writer, "named-expressions");
        }

        if (databaseRanges != null) {
            databaseRanges.write("table", writer, "database-ranges");
        }

        if (dataPilotTables != null) {
            dataPilotTables.writeContents("table", writer, "data-pilot-tables");
        }
        if (consolidation != null) {
            consolidation.writeElement("table", writer, "consolidation");
        }

        if (ddeLinks != null) {
            ddeLinks.writeContents("table", writer, "dde-links");
        }
    	// Closes the element opened at the start, after every attribute and child has been
    	// written.
    	writer.writeEndElement();
    }
}
