/*
 * Models a container element whose children are thirteen optional single-valued sections plus any
 * number of page drawings. Each recognised child is read into its own field and written back in a
 * fixed order. Both constructors create the drawings list, so writing can iterate it without a
 * null check. Every other field stays null when its child is absent and is then omitted. Reading
 * order does not affect output: writeElement emits the text-prefixed declarations, then table
 * settings, then draw pages, then the remaining table sections.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class ContentSectionWriter extends OoxmlHelper
{

    private VariableDeclarations variableDecls;
    private SequenceDeclList sequenceDecls;
    private FieldDeclarationList userFieldDecls;
    private DdeConnectionList ddeConnectionDecls;
    private XlinkElement2 alphabeticalIndex;
    private TableSettings calculationSettings;
    private ContentValidationList contentValidations;
    private LabelRangeList labelRanges;
    /**
     * The only repeatable child; pages are kept in the order they were read.
     */
    private List<SlidePage> drawings;
    private NamedRangesElement namedExpressions;
    private DatabaseRanges databaseRanges;
    private DataPilotTables dataPilotTables;
    private DataPilotTable consolidation;
    private DdeLinkList ddeLinks;

    /**
     * A name's position in this table is its case number in the reading switch, so reordering the
     * names changes which field a child lands in.
     */
    private static final NameTable childNames = new NameTable(
            "variable-decls",
            "sequence-decls",
            "user-field-decls",
            "dde-connection-decls",
            "alphabetical-index-auto-mark-file",
            "calculation-settings",
            "content-validations",
            "label-ranges",
            "page",
            "named-expressions",
            "database-ranges",
            "data-pilot-tables",
            "consolidation",
            "dde-links");

    public ContentSectionWriter(final XmlReader2 reader)
    {
        // Must run before readChildren, because the handler appends page children to this list.
        initDrawings();

        readChildren(reader, new OoxmlHelper.ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 element)
            {
                // A repeated single-valued child replaces the earlier one; only page children
                // accumulate.
                switch (childNames.indexOf(reader.getLocalName()))
                {
                    case 0: { variableDecls = new VariableDeclarations(reader); break; }
                    case 1: { sequenceDecls = new SequenceDeclList(reader); break; }
                    case 2: { userFieldDecls = new FieldDeclarationList(reader); break; }
                    case 3: { ddeConnectionDecls = new DdeConnectionList(reader); break; }
                    case 4: { alphabeticalIndex = new XlinkElement2(reader); break; }
                    case 5: { calculationSettings = new TableSettings(reader); break; }
                    case 6: { contentValidations = new ContentValidationList(reader); break; }
                    case 7: { labelRanges = new LabelRangeList(reader); break; }
                    case 8: { SlidePage page = new SlidePage(reader); drawings.addItem(page); break; }
                    case 9: { namedExpressions = new NamedRangesElement(reader); break; }
                    case 10: { databaseRanges = new DatabaseRanges(reader); break; }
                    case 11: { dataPilotTables = new DataPilotTables(reader); break; }
                    case 12: { consolidation = new DataPilotTable(reader); break; }
                    case 13: { ddeLinks = new DdeLinkList(reader); break; }
                    default: return false;
                }
                return true;
            }                    
        });
    }

    public ContentSectionWriter()
    {
        initDrawings();
    }

    private void initDrawings()
    {
        drawings = new List<SlidePage>();
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.startElement(prefix, localName, null);

        // Each section is written with its own fixed prefix (text, table or draw); the prefix
        // argument applies only to the enclosing element.
        if (variableDecls != null) { variableDecls.writeElement("text", writer, "variable-decls"); }
        if (sequenceDecls != null) { sequenceDecls.writeElement("text", writer, "sequence-decls"); }
        if (userFieldDecls != null) { userFieldDecls.writeElement("text", writer, "user-field-decls"); }
        if (ddeConnectionDecls != null) { ddeConnectionDecls.writeElement("text", writer, "dde-connection-decls"); }
        if (alphabeticalIndex != null) { alphabeticalIndex.writeElement("text", writer, "alphabetical-index-auto-mark-file"); }
        if (calculationSettings != null) { calculationSettings.writeElement("table", writer, "calculation-settings"); }
        if (contentValidations != null) { contentValidations.writeElement("table", writer, "content-validations"); }
        if (labelRanges != null) { labelRanges.writeElement("table", writer, "label-ranges"); }
        // Pages are written between label-ranges and named-expressions, so their place in the
        // output depends on this sequence and not on where they appeared when read.
        Iterator<SlidePage> iterator = drawings.iterator();
        try
        {
            while (iterator.hasNext()) { iterator.next().writeElement("draw", writer, "page"); }
        }
        finally
        {
            // Runs in finally, so the iterator is disposed when it implements IDisposable even if
            // writing a page throws.
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) { ((IDisposable) iterator).dispose(); }
        }
        if (namedExpressions != null) { namedExpressions.writeElement("table", writer, "named-expressions"); }
        if (databaseRanges != null) { databaseRanges.writeElement("table", writer, "database-ranges"); }
        if (dataPilotTables != null) { dataPilotTables.writeElement("table", writer, "data-pilot-tables"); }
        if (consolidation != null) { consolidation.writeElement("table", writer, "consolidation"); }
        if (ddeLinks != null) { ddeLinks.writeElement("table", writer, "dde-links"); }

        writer.endElement();
    }
}
