/*
 * Holds the optional top-level declaration and settings blocks of a spreadsheet-style content
 * element, one field per kind of child, and writes them back in a fixed order. The reading
 * constructor lets readChildren dispatch each child by local name to the matching class. A later
 * child of the same kind replaces an earlier one, since each slot holds one object. writeContent
 * writes every non-null block with its own prefix in the order the fields are declared, which may
 * differ from input order. Only the no-argument constructor creates a default chart; after
 * reading, chart is set only if a chart child was present.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class TableContent extends OoxmlHelper {
    private VariableDeclarations variableDecls;
    private SequenceDeclList sequenceDecls;
    private FieldDeclarationList userFieldDecls;
    private DdeConnectionList ddeConnectionDecls;
    private XlinkElement2 alphabeticalIndexAutoMarkFile;
    private TableSettings calculationSettings;
    private ContentValidationList contentValidations;
    private LabelRangeList labelRanges;
    private ChartObject chart;
    private NamedRangesElement namedExpressions;
    private DatabaseRanges databaseRanges;
    private DataPilotTables dataPilotTables;
    private DataPilotTable consolidation;
    private DdeLinkList ddeLinks;

    /**
     * Each index is the case number in the reading handler, so the list order and the switch must
     * change together. Write order is set separately in writeContent.
     */
    private final static NameTable attributeKeys = new NameTable(
        "variable-decls", "sequence-decls", "user-field-decls",
        "dde-connection-decls", "alphabetical-index-auto-mark-file",
        "calculation-settings", "content-validations", "label-ranges",
        "chart", "named-expressions", "database-ranges", "data-pilot-tables",
        "consolidation", "dde-links");

    /**
     * Only the chart is created here; every other block stays null and is left out on writing.
     */
    public TableContent() {
        this.chart = new ChartObject();
    }

    public TableContent(final XmlReader2 reader) {
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                // Local names are used, so a child matches whatever prefix it carries. On writing,
                // each block gets a fixed prefix instead.
                switch (attributeKeys.indexOf(reader.getLocalName()))
                {
                    case 0:
                        variableDecls = new VariableDeclarations(reader);
                        break;
                    case 1:
                        sequenceDecls = new SequenceDeclList(reader);
                        break;
                    case 2:
                        userFieldDecls = new FieldDeclarationList(reader);
                        break;
                    case 3:
                        ddeConnectionDecls = new DdeConnectionList(reader);
                        break;
                    case 4:
                        alphabeticalIndexAutoMarkFile = new XlinkElement2(reader);
                        break;
                    case 5:
                        calculationSettings = new TableSettings(reader);
                        break;
                    case 6:
                        contentValidations = new ContentValidationList(reader);
                        break;
                    case 7:
                        labelRanges = new LabelRangeList(reader);
                        break;
                    case 8:
                        chart = new ChartObject(reader);
                        break;
                    case 9:
                        namedExpressions = new NamedRangesElement(reader);
                        break;
                    case 10:
                        databaseRanges = new DatabaseRanges(reader);
                        break;
                    case 11:
                        dataPilotTables = new DataPilotTables(reader);
                        break;
                    case 12:
                        // The consolidation child is read with the same class as a data pilot
                        // table.
                        consolidation = new DataPilotTable(reader);
                        break;
                    case 13:
                        ddeLinks = new DdeLinkList(reader);
                        break;
                    default:
                        // Unknown children are declined and left to readChildren.
                        return false;
                }
                // Every matched case reaches this line through break.
                return true;
            }
        });

    }

    @Override
    public void writeContent(String tnamspace, TransitionalUriWriter writer,
        String tname) {
        // Prefixes are fixed per block: "text" for the first five, "chart" for the chart and
        // "table" for all the others.
        writer.writeStartElement(tnamspace, tname, null);
        if (variableDecls != null)
            variableDecls.writeContent("text", writer, "variable-decls");

        if (sequenceDecls != null)
            sequenceDecls.writeContent("text", writer,
                "sequence-decls");

        if (userFieldDecls != null)
            userFieldDecls.writeContent("text", writer,
                "user-field-decls");

        if (ddeConnectionDecls != null)
            ddeConnectionDecls.writeContent("text", writer,
                "dde-connection-decls");

        if (alphabeticalIndexAutoMarkFile != null)
            alphabeticalIndexAutoMarkFile.writeContent("text", writer,
                "alphabetical-index-auto-mark-file");

        if (calculationSettings != null)
            calculationSettings.writeContent("table", writer,
                "calculation-settings");

        if (contentValidations != null)
            contentValidations.writeContent("table", writer,
                "content-validations");

        if (labelRanges != null)
            labelRanges.writeContent("table", writer, "label-ranges");

        // Like its neighbours, chart is written only when present.
        if (chart != null)
            chart.writeContent("chart", writer, "chart");
        if (namedExpressions != null)
            namedExpressions.writeContent("table", writer,
                "named-expressions");

        if (databaseRanges != null)
            databaseRanges.writeContent("table", writer,
                "database-ranges");

        if (dataPilotTables != null)
            dataPilotTables.writeContent("table", writer,
                "data-pilot-tables");

        if (consolidation != null)
            consolidation.writeContent("table", writer,
                "consolidation");

        // Written last, after consolidation, whatever its position in the input.
        if (ddeLinks != null)
            ddeLinks.writeContent("table", writer, "dde-links");
        writer.writeEndElement();
    }

}
