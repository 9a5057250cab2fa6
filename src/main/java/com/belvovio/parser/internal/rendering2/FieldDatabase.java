package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.ArrayComparer;
import com.belvovio.parser.internal.chart.render.internal.Color2;
import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.NameIndex;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.NumberFormatter;
import com.belvovio.parser.internal.rendering2.ref.Ref;
import com.belvovio.parser.internal.rendering2.ref.RefInt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FieldDatabase extends Field implements FieldSwitchProvider {
    private static Map<Integer, Integer> codeMap;
    private static final NameIndex switchNames;

    @Override
    final FieldResult buildResult() throws Exception {
        // Without a database provider the field produces no result at all (null), which differs
        // from the error result given when the provider returns no data.
        IFieldDatabaseProvider fieldDatabaseProvider = getStart().getDocumentContext().getFieldOptions().getFieldDatabaseProvider();
        if (fieldDatabaseProvider == null) {
            return null;
        }
        FieldDatabaseDataTable table = fieldDatabaseProvider.getQueryResult(getFileName(), getConnection(), getQuery(), this);
        if (table == null) {
            return new ErrorResult(this, "Error! Cannot open data source.");
        }
        Table databaseTable = buildTable(table);
        if (databaseTable != null) {
            return new FieldValueResult(this, new ResultContent(new LayoutSource(databaseTable, databaseTable)), false);
        } else {
            return new FieldValueResult(this, "");
        }
    }

    /**
     * Records are filtered before the emptiness check, so a first/last record range that selects
     * nothing also yields no table and an empty field result.
     */
    private Table buildTable(FieldDatabaseDataTable table) throws Exception {
        table = this.filterRecords(table);
        if (table.getRows().size() == 0) {
            return null;
        }

        Table databaseTable = new Table(this.getStart().getDocument());

        // The heading row is added before any data row so that the column names always end up as
        // the first row of the table.
        if (this.getInsertHeadings()) {
            this.addHeadingRow(table, databaseTable);
        }

        for (FieldDatabaseDataRow row : table.getRows()) {
            addDataRow(row, databaseTable);
        }

        // Styling runs only after all rows and cells exist, because clearing and conditional
        // formatting walk the rows that are already in the table.
        this.applyTableStyle(databaseTable);
        return databaseTable;
    }

    private FieldDatabaseDataTable filterRecords(FieldDatabaseDataTable table) {
        return OrderedAttributeMap.filter(table, NumberFormatter.parseInt(getFirstRecord()), NumberFormatter.parseInt(getLastRecord()));
    }

    private static void addHeadingRow(FieldDatabaseDataTable table, Table databaseTable) {
        addRow(databaseTable, table.getColumnNames());
    }

    private static void addDataRow(FieldDatabaseDataRow item, Table databaseTable) {
        addRow(databaseTable, item.getValues());
    }

    private static void addRow(Table databaseTable, String[] values) {
        Row row = new Row(databaseTable.getDocument());
        databaseTable.getRows().add(row);

        for (String value : values) {
            Cell cell = new Cell(databaseTable.getDocument());
            row.getCells().add(cell);
            Paragraph paragraph = new Paragraph(cell.getDocument());
            cell.getParagraphs().add(paragraph);
            paragraph.getRuns().add(new Run(cell.getDocument(), value != null ? value : ""));
        }
    }

    private void applyTableStyle(Table table) throws Exception {
        int tableFormat = this.getTableFormatValue();
        int formatAttributes = this.getFormatAttributeValue();

        TableStyle style = null;
        // A style is looked up only when \b is non-zero. Format numbers outside the map (outside 1
        // to 42) leave the style null, so only clearing and width handling happen.
        if (formatAttributes != 0) {
            RefInt refInt = new RefInt(0);
            boolean codeExists = NodeUtils.tryGetValue(codeMap, tableFormat, refInt);
            if (codeExists) {
                // The style code is the format number plus 110, e.g. \l 5 looks up style 115.
                style = (TableStyle) this.getStart().getDocument().getStyles().getStyle(refInt.get(), true);
            }
        }

        TableStyleApplier.applyStyle(table, style, tableFormat, formatAttributes);
    }

    /**
     * Get "Only insert the field result once if the field is in a mail merge main document" (\o) option.
     */
    public boolean getInsertOnceOnMailMerge() {
        return this.getFieldAttributes().getFlag("\\o");
    }

    /**
     * Set "Only insert the field result once if the field is in a mail merge main document" (\o) option.
     */
    public void setInsertOnceOnMailMerge(boolean value) throws Exception {
        this.getFieldAttributes().setFlag("\\o", value);
    }

    /**
     * Get "The format to be applied to the table" (\l) option.
     * Applies specific formatting based on the number associated with one of the table styles.
     */
    public String getTableFormat() {
        return this.getFieldAttributes().getValue("\\l", false);
    }

    /**
     * Set "The format to be applied to the table" (\l) option.
     * Applies specific formatting based on the number associated with one of the table styles.
     */
    public void setTableFormat(String value) throws Exception {
        this.getFieldAttributes().setValue("\\l", value);
    }

    /**
     * Get "The last record to merge" (\t) option.
     * Specifies the last record of the data source to insert.
     */
    public String getLastRecord() {
        return this.getFieldAttributes().getValue("\\t", false);
    }

    /**
     * Set "The last record to merge" (\t) option.
     * Specifies the last record of the data source to insert.
     */
    public void setLastRecord(String value) throws Exception {
        this.getFieldAttributes().setValue("\\t", value);
    }

    /**
     * Get "The first record to merge" (\f) option.
     * Specifies the first record of the data source to insert.
     */
    public String getFirstRecord() {
        return this.getFieldAttributes().getValue("\\f", false);
    }

    /**
     * Set "The first record to merge" (\f) option.
     * Specifies the first record of the data source to insert.
     */
    public void setFirstRecord(String value) throws Exception {
        this.getFieldAttributes().setValue("\\f", value);
    }

    /**
     * Get "A query for the data to be retrieved" (\s) option.
     * Specifies the query sent to the data source.
     */
    public String getQuery() {
        return this.getFieldAttributes().getValue("\\s", false);
    }

    /**
     * Set "A query for the data to be retrieved" (\s) option.
     * Specifies the query sent to the data source.
     */
    public void setQuery(String value) throws Exception {
        this.getFieldAttributes().setTextValue("\\s", value);
    }

    /**
     * Get "The file name of the data source" (\d) option.
     * Specifies the file name and path of the data source.
     */
    public String getFileName() {
        return this.getFieldAttributes().getValue("\\d", false);
    }

    /**
     * Set "The file name of the data source" (\d) option.
     * Specifies the file name and path of the data source.
     */
    public void setFileName(String value) throws Exception {
        this.getFieldAttributes().setTextValue("\\d", value);
    }

    /**
     * Get "The connection string to the desired data source" (\c) option.
     * Specifies a connection string to an incoming data source.
     */
    public String getConnection() {
        return this.getFieldAttributes().getValue("\\c", false);
    }

    /**
     * Set "The connection string to the desired data source" (\c) option.
     * Specifies a connection string to an incoming data source.
     */
    public void setConnection(String value) throws Exception {
        this.getFieldAttributes().setTextValue("\\c", value);
    }

    /**
     * Get "The format attributes" (\b) option.
     * Flags that select which parts of the table format are applied to the table.
     */
    public String getFormatAttributes() {
        return this.getFieldAttributes().getValue("\\b", false);
    }

    public void setFormatAttributes(String value) throws Exception {
        this.getFieldAttributes().setValue("\\b", value);
    }

    /**
     * Get "Whether headings from the merge data source should also be inserted into the merge document" (\h) option.
     * Specifies that the column names are inserted as the first row of the table.
     */
    public boolean getInsertHeadings() {
        return this.getFieldAttributes().getFlag("\\h");
    }

    /**
     * Set "Whether headings from the merge data source should also be inserted into the merge document" (\h) option.
     * Specifies that the column names are inserted as the first row of the table.
     */
    public void setInsertHeadings(boolean value) throws Exception {
        this.getFieldAttributes().setFlag("\\h", value);
    }

    /**
     * Get int value of TableFormat.
     *
     * @return Format number
     */
    private int getTableFormatValue() {
        // NumberFormatter.parseInt gives Integer.MIN_VALUE when there is no usable number; that is
        // read as "no format" and becomes 0.
        int number = NumberFormatter.parseInt(this.getTableFormat());
        if (number == Integer.MIN_VALUE) {
            number = 0;
        }

        return number;
    }

    private int getFormatAttributeValue() {
        // As with \l, an absent or unparsable \b becomes 0, which means no format attributes are
        // set.
        int number = NumberFormatter.parseInt(this.getFormatAttributes());
        if (number == Integer.MIN_VALUE) {
            number = 0;
        }

        return number;
    }

    static {
        codeMap = new HashMap<Integer, Integer>();
        codeMap.put(1, 111);
        codeMap.put(2, 112);
        codeMap.put(3, 113);
        codeMap.put(4, 114);
        codeMap.put(5, 115);
        codeMap.put(6, 116);
        codeMap.put(7, 117);
        codeMap.put(8, 118);
        codeMap.put(9, 119);
        codeMap.put(10, 120);
        codeMap.put(11, 121);
        codeMap.put(12, 122);
        codeMap.put(13, 123);
        codeMap.put(14, 124);
        codeMap.put(15, 125);
        codeMap.put(16, 126);
        codeMap.put(17, 127);
        codeMap.put(18, 128);
        codeMap.put(19, 129);
        codeMap.put(20, 130);
        codeMap.put(21, 131);
        codeMap.put(22, 132);
        codeMap.put(23, 133);
        codeMap.put(24, 134);
        codeMap.put(25, 135);
        codeMap.put(26, 136);
        codeMap.put(27, 137);
        codeMap.put(28, 138);
        codeMap.put(29, 139);
        codeMap.put(30, 140);
        codeMap.put(31, 141);
        codeMap.put(32, 142);
        codeMap.put(33, 143);
        codeMap.put(34, 144);
        codeMap.put(35, 145);
        codeMap.put(36, 146);
        codeMap.put(37, 147);
        codeMap.put(38, 148);
        codeMap.put(39, 149);
        codeMap.put(40, 150);
        codeMap.put(41, 151);
        codeMap.put(42, 152);

        switchNames = new NameIndex("\\h", "\\o", "\\b", "\\c", "\\d", "\\f", "\\l", "\\s", "\\t");
    }

    // ======== Implement FieldSwitchProvider

    /**
     * Reserved for internal use. Gets the type of a switch.
     *
     * @param switchName Switch name.
     * @return Type of the switch.
     */
    @java.lang.Override
    @ReservedForInternalUse
    @Deprecated
    public int getSwitchType(String switchName) {
        // Flag switches (\h, \o) report type 1, switches that carry a value report type 2, and
        // unknown names report 0.
        switch (switchNames.indexOf(switchName)) {
            case 0: // \h
            case 1: // \o
                return 1;
            case 2: // \b
            case 3: // \c
            case 4: // \d
            case 5: // \f
            case 6: // \l
            case 7: // \s
            case 8: // \t
                return 2;
        }

        return 0;
    }

    /**
     * Applies a conditionally formatted table style to a Table object
     */
    static final class TableStyleApplier {
        /**
         * Applies a conditionally formatted table style to a Table object
         * with the given table styles and formatting specified by <code>frt</code>.
         *
         * @param table  The table to format
         * @param style  A conditional TableStyle to use to format the table
         * @param frt    The table format number (\l).
         * @param format The format attribute flags (\b).
         */
        static void applyStyle(Table table, TableStyle style, int frt, int format) throws Exception {
            // With no table format (0), or with format bit 1 or 2 set, direct formatting on the
            // generated table is wiped before any style is applied.
            if (frt == 0) {
                clearDirectFormatting(table);
            } else if (hasFlag(format, 1) || hasFlag(format, 2)) {
                clearDirectFormatting(table);
            }

            // Format bit 16 selects auto width with auto-fit; otherwise the table is fixed at 100
            // percent width with auto-fit off.
            if (hasFlag(format, 16)) {
                table.setPreferredWidth(PreferredWidth.AUTO);
                table.setAllowAutoFit(true);
            } else {
                table.setPreferredWidth(PreferredWidth.fromPercent(100.0));
                table.setAllowAutoFit(false);
            }

            // Width handling above still applies when no style was found; only the attribute
            // copying is skipped.
            if (style == null) {
                return;
            }

            // The format flags are recorded on both the table and the rows under attribute 4140
            // before the conditional styles are copied.
            table.getTableFormat().setAttribute(4140, format);
            table.setRowAttribute(4140, format);

            applyConditionalStyles(table, style, frt, format);
        }

        /**
         * Clears attributes at every level (table, row, cell borders, paragraph, run), so rows
         * must already be present for this to reach them.
         */
        private static void clearDirectFormatting(Table table) {
            table.getTableFormat().clear();
            for (Row row : table.getRows()) {
                row.getRowAttrs().clear();
                for (Cell cell : row.getCells()) {
                    cell.getBorderAttrs().clear();
                    for (Paragraph paragraph : cell.getParagraphs()) {
                        paragraph.getParaAttrs().clear();
                        for (Run run : paragraph.getRuns()) {
                            run.getRunAttrs().clear();
                        }
                    }
                }
            }
        }

        interface AttributeSource {
            AttributeMap getAttributeSource(int attrPrSource);
        }

        static final class TableStyleAttributeSource implements AttributeSource {
            private TableStyle tableStyle;

            TableStyleAttributeSource(TableStyle tableStyle) {
                this.tableStyle = tableStyle;
            }

            @Override
            public AttributeMap getAttributeSource(int attrPrSource) {
                switch (attrPrSource) {
                    case 0: // table-level attributes
                        return this.tableStyle.getTableFormat();
                    case 1: // cell-level attributes
                        return this.tableStyle.getBorderAttrs();
                    case 2: // run-level attributes
                        return this.tableStyle.getRunAttrs();
                }

                throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: attrPrSource");
            }
        }

        static final class ConditionalAttributeSource implements AttributeSource {
            private ConditionalStyle conditionalStyle;

            ConditionalAttributeSource(ConditionalStyle conditionalStyle) {
                this.conditionalStyle = conditionalStyle;
            }

            @Override
            public AttributeMap getAttributeSource(int attrPrSource) {
                switch (attrPrSource) {
                    case 0: // table-level attributes
                        return this.conditionalStyle.getCellAttrs();
                    case 1: // cell-level attributes
                        return this.conditionalStyle.getBorderAttrs();
                    case 2: // run-level attributes
                        return this.conditionalStyle.getRunAttrs();
                }

                throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: attrPrSource");
            }
        }

        static final class AttributeRules {
            // Rules are grouped by condition flags; a group is used only when all of its flags are set in the format.
            private int[] conditionTypes;
            /**
             * Keys are int[] arrays, which compare by reference. Only rules added under the same
             * setConditionTypes call share a list; a later call with equal contents starts a
             * separate group.
             */
            private Map<int[], ArrayList<Integer>> tableRules = new HashMap<int[], ArrayList<Integer>>();
            private Map<int[], ArrayList<Integer>> cellRules = new HashMap<int[], ArrayList<Integer>>();
            private Map<int[], ArrayList<Integer>> rowRules = new HashMap<int[], ArrayList<Integer>>();

            private AttributeRules() {
            }

            /**
             * A group contributes its rules only when every flag in its key is set in format. For
             * example, the {2, 4} group needs both bits: format 6 matches it, but format 2 does
             * not.
             */
            java.lang.Iterable<Integer> getRules(int format, int ruleType) {
                ArrayList<Integer> result = new ArrayList<Integer>();
                Map<int[], ArrayList<Integer>> rules = getRuleMap(ruleType);
                for (int[] conditions : rules.keySet()) {
                    if (hasAllFlags(format, conditions)) {
                        for (Integer item : rules.get(conditions)) {
                            result.add(item);
                        }
                    }
                }

                return result;
            }

            /**
             * Sets the condition key for all following add calls, until this is called again.
             */
            AttributeRules setConditionTypes(int... conditionTypes) {
                this.conditionTypes = conditionTypes;
                return this;
            }

            AttributeRules addTableRules(int... tableRules) {
                return this.addRules(0, tableRules);
            }

            AttributeRules addRowRules(int... rowRules) {
                return this.addRules(1, rowRules);
            }

            AttributeRules addCellRules(int... cellRules) {
                return this.addRules(2, cellRules);
            }

            /**
             * Appends to the list for the current condition key, creating the list on first use,
             * so chained calls accumulate rather than replace.
             */
            private AttributeRules addRules(int ruleType, int[] rules) {
                Map<int[], ArrayList<Integer>> ruleMap = getRuleMap(ruleType);
                Ref<ArrayList<Integer>> list = new Ref<ArrayList<Integer>>(null);
                boolean isListNew = !NodeUtils.tryGetValue(ruleMap, this.conditionTypes, list);
                if (isListNew) {
                    list.set(new ArrayList<Integer>());
                    NodeUtils.putValue(ruleMap, this.conditionTypes, list.get());
                }

                for (int rule : rules) {
                    list.get().add(rule);
                }

                return this;
            }

            private Map<int[], ArrayList<Integer>> getRuleMap(int ruleType) {
                switch (ruleType) {
                    case 0: // table-level attributes
                        return this.tableRules;
                    case 1: // cell-level attributes
                        return this.rowRules;
                    case 2: // run-level attributes
                        return this.cellRules;
                }

                throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: attrPrSource");
            }
        }

        private static AttributeRules ruleSet;
        private static int[] defaultOrder;
        private static int[] alternateOrder;

        static {
            ruleSet = new AttributeRules();
            // Each setConditionTypes call starts a rule group that is active only when all of its
            // listed format bits are set.
            ruleSet.setConditionTypes(1)
                    .addTableRules(4050, 4060, 4070, 4080, 4090, 4100)
                    .addTableRules(4020, 4300, 4310, 4320)
                    .addTableRules(4340)
                    .addTableRules(4290)
                    .addRowRules(3110, 3120, 3130, 3140, 3200, 3210)
                    .addRowRules(3150, 3160);
            ruleSet.setConditionTypes(2)
                    .addRowRules(3170);
            ruleSet.setConditionTypes(4)
                    .addCellRules(60, 70, 250, 260, 120);
            ruleSet.setConditionTypes(2, 4)
                    .addCellRules(160);

            // Condition types are applied in this array order. Later entries overwrite attributes
            // set by earlier ones, so the corner cells (8 to 11) come last and win.
            defaultOrder = new int[]{4, 6, 5, 7, 0, 2, 1, 3, 8, 9, 10, 11};
            alternateOrder = new int[]{4, 6, 5, 7, 1, 3, 0, 2, 8, 9, 10, 11};
        }

        /**
         * The whole-table style goes first, so that each conditional style below can override it.
         */
        private static void applyConditionalStyles(Table table, TableStyle style, int frt, int format) {
            // Apply the style of the whole table first
            applyToTable(new TableStyleAttributeSource(style), table, format);

            // Sequential apply from more general to more specific style
            for (int conditionType : getConditionalOrder(frt)) {
                ConditionalStyle conditionalStyle = style.getConditionalStyles().getByConditionalStyleType(conditionType);
                // Conditional styles with no attributes are skipped, so they never overwrite the
                // attributes of earlier steps.
                if (!conditionalStyle.hasAnyAttrs()) {
                    continue;
                }

                ConditionalAttributeSource attrSource = new ConditionalAttributeSource(conditionalStyle);
                switch (conditionType) {
                    case 0: // first row
                        if (hasFlag(format, 32)) {
                            applyToRow(attrSource, table.getFirstRow(), format);
                        }

                        break;
                    case 1: // first column
                        if (hasFlag(format, 128)) {
                            for (Row row : table.getRows()) {
                                // Odd rows of row-based formats skip attribute 3140
                                int[] excludeAttributes = FloatUtil.isEven(row.getIndex()) || !isTableRowBased(frt) ? new int[0] : new int[]{3140};
                                applyToCell(attrSource, row.getFirstCell(), format, excludeAttributes);
                            }
                        }

                        break;
                    case 2: // last row
                        if (hasFlag(format, 64)) {
                            applyToRow(attrSource, table.getLastRow(), format);
                        }

                        break;
                    case 3: // last column
                        if (hasFlag(format, 256)) {
                            for (Row row : table.getRows()) {
                                applyToCell(attrSource, row.getLastCell(), format);
                            }
                        }

                        break;
                    case 4: // row banding, bands selected by isRowIncluded(..., true, ...)
                    {
                        int bandSize = style.getTableFormat().getBandSize();
                        int rowCount = table.getRows().getCount();
                        for (int i = 0; i < rowCount; i++) {
                            if (isRowIncluded(i, bandSize, true, rowCount, format, frt)) {
                                applyToRow(attrSource, table.getRows().get(i), format);
                            }
                        }
                    }

                    break;
                    case 5: // column banding on cells 0, 2, 4, ...
                        for (Row row : table.getRows()) {
                            for (int i = 0; i < row.getCells().getCount(); i += 2) {
                                applyToCell(attrSource, row.getCells().get(i), format);
                            }
                        }

                        break;
                    case 6: // row banding, bands selected by isRowIncluded(..., false, ...)
                    {
                        int bandSize = style.getTableFormat().getBandSize();
                        int rowCount = table.getRows().getCount();
                        for (int i = 0; i < rowCount; i++) {
                            if (isRowIncluded(i, bandSize, false, rowCount, format, frt)) {
                                applyToRow(attrSource, table.getRows().get(i), format);
                            }
                        }
                    }

                    break;
                    case 7: // column banding on cells 1, 3, 5, ...
                        for (Row row : table.getRows()) {
                            for (int i = 1; i < row.getCells().getCount(); i += 2) {
                                applyToCell(attrSource, row.getCells().get(i), format);
                            }
                        }

                        break;
                    case 8: // first cell of the first row
                        // Which format bit enables a corner cell depends on the table format. A
                        // mask of 0 (formats 4 and 5, last cell of the last row) always passes,
                        // because every value contains no bits.
                        if (hasFlag(format, getConditionMask(frt, conditionType))) {
                            applyToCell(attrSource, table.getFirstRow().getFirstCell(), format);
                        }

                        break;
                    case 9: // last cell of the first row
                        if (hasFlag(format, getConditionMask(frt, conditionType))) {
                            applyToCell(attrSource, table.getFirstRow().getLastCell(), format);
                        }

                        break;
                    case 10: // first cell of the last row
                        if (hasFlag(format, getConditionMask(frt, conditionType))) {
                            applyToCell(attrSource, table.getLastRow().getFirstCell(), format);
                        }

                        break;
                    case 11: // last cell of the last row
                        if (hasFlag(format, getConditionMask(frt, conditionType))) {
                            applyToCell(attrSource, table.getLastRow().getLastCell(), format);
                        }

                        break;
                    default:
                        throw new IllegalArgumentException();
                }
            }
        }

        // Table formats whose first column skips attribute 3140 on odd rows.
        private static boolean isTableRowBased(int frt) {
            switch (frt) {
                case 33:
                case 34:
                    return true;
            }

            return false;
        }

        // Whether a row belongs to the requested band; with its own last-row formatting the last row
        // is left out, except for some table formats.
        private static boolean isRowIncluded(
                int rowIndex,
                int bandSize,
                boolean isLongBandFirst,
                int rowCount,
                int format,
                int frt) {
            // When the last row has its own formatting (bit 64), it is kept out of the bands,
            // except for formats 29, 31, 33, 34 and 35.
            if (rowIndex == rowCount - 1) {
                if (hasFlag(format, 64)) {
                    switch (frt) {
                        case 29:
                        case 31:
                        case 33:
                        case 34:
                        case 35:
                            break;
                        default:
                            return false;
                    }
                }
            }

            // The row index is grouped into bands by dividing by bandSize, and even groups match
            // isLongBandFirst. With bandSize 2, rows 0 to 3 give groups 0, 1, 1, 2, so rows 0 and
            // 3 are "long first". bandSize must be positive; 0 throws ArithmeticException.
            return FloatUtil.isEven((rowIndex + bandSize - 1) / bandSize) == isLongBandFirst;
        }

        /**
         * Formats 9 and 39 apply the first/last column styles before the first/last row styles, so
         * for those formats the row styles win where they overlap.
         */
        private static int[] getConditionalOrder(int frt) {
            switch (frt) {
                case 9:
                case 39:
                    return alternateOrder;
                default:
                    return defaultOrder;
            }
        }

        private static int getConditionMask(int frt, int conditionType) {
            switch (frt) {
                case 4:
                case 5:
                    return getFirstRowMask(conditionType);
                case 20:
                case 21:
                case 22:
                case 32:
                case 33:
                case 34:
                case 39:
                    return getBandMask(conditionType);
                case 11:
                case 12:
                case 13:
                    return getBandMask(conditionType);
                default:
                    return getBandedMask(conditionType);
            }
        }

        private static int getBandMask(int conditionType) {
            switch (conditionType) {
                case 8:
                case 10:
                    return 128;
                case 9:
                case 11:
                    return 256;
                default:
                    throw new IllegalArgumentException();
            }
        }

        private static int getBandedMask(int conditionType) {
            switch (conditionType) {
                case 8:
                case 9:
                    return 32;
                case 10:
                case 11:
                    return 64;
                default:
                    throw new IllegalArgumentException();
            }
        }

        private static int getFirstRowMask(int conditionType) {
            switch (conditionType) {
                case 8:
                    return 32;
                case 9:
                    return 256;
                case 10:
                    return 64;
                case 11:
                    return 0;
                default:
                    throw new IllegalArgumentException();
            }
        }

        private static void applyToTable(
                AttributeSource source, Table table, int format, int... excludeAttributes) {
            // The table-level source is written to the table and also to every row's attributes
            // before descending into the cells.
            applyAttributes(format, table.getTableFormat(), source, 0, excludeAttributes);
            for (Row row : table.getRows()) {
                applyAttributes(format, row.getRowAttrs(), source, 0, excludeAttributes);
                applyToRow(source, row, format, excludeAttributes);
            }
        }

        private static void applyToRow(
                AttributeSource source, Row row, int format, int... excludeAttributes) {
            for (Cell cell : row.getCells()) {
                applyToCell(source, cell, format, excludeAttributes);
            }
        }

        private static void applyToCell(
                AttributeSource source, Cell cell, int format, int... excludeAttributes) {
            applyAttributes(format, cell.getBorderAttrs(), source, 1, excludeAttributes);
            for (Paragraph paragraph : cell.getParagraphs()) {
                applyToParagraph(source, paragraph, format, excludeAttributes);
            }
        }

        private static void applyToParagraph(
                AttributeSource source, Paragraph paragraph, int format, int... excludeAttributes) {
            // The paragraph mark and every run receive the same run-level attributes.
            applyAttributes(format, paragraph.getMarkAttrs(), source, 2, excludeAttributes);
            for (Run run : paragraph.getRuns()) {
                applyToRun(source, run, format, excludeAttributes);
            }
        }

        private static void applyToRun(
                AttributeSource source, Run run, int format, int... excludeAttributes) {
            applyAttributes(format, run.getRunAttrs(), source, 2, excludeAttributes);
        }

        private static void applyAttributes(
                int format,
                AttributeMap destination,
                AttributeSource source,
                int attrPrSource,
                int... excludeAttributes) {
            AttributeMap attributes = source.getAttributeSource(attrPrSource);
            if (attributes == null) {
                return;
            }

            // Only attribute keys allowed by the rules for this format and level are copied, minus
            // the excluded keys. Keys the source lacks (null) leave the destination unchanged.
            for (Integer attrKey : ruleSet.getRules(format, attrPrSource)) {
                if (ArrayComparer.contains(excludeAttributes, attrKey)) {
                    continue;
                }

                Object value = attributes.getAttribute(attrKey);
                if (value == null) {
                    continue;
                }

                // Format bit 8 keeps the style colors as they are; without it, colors, shading and
                // borders are reduced to black, white and grey.
                if (!hasFlag(format, 8)) {
                    value = resolveColor(value);
                }

                destination.setAttribute(attrKey, value);
            }
        }

        // Replaces a color, shading or border value by its adjusted form; any other value stays as it is.
        private static Object resolveColor(Object value) {
            // A value is tried as a color, then shading, then border. The first kind that matches
            // decides the result; values of other types pass through.
            Object adjusted = adjustColor(NodeUtils.tryCast(value, Color2.class));
            if (adjusted == null) {
                adjusted = adjustShading(NodeUtils.tryCast(value, Shading.class));
            }

            if (adjusted == null) {
                adjusted = adjustBorder(NodeUtils.tryCast(value, Border.class));
            }

            return adjusted != null ? adjusted : value;
        }

        private static Color2 adjustColor(Color2 value) {
            if (value == null) {
                return null;
            }

            // Auto colors are never changed.
            if (value.isAuto()) {
                return value;
            }

            // A color with any channel at 192 or above becomes light grey, otherwise dark grey,
            // keeping alpha. For example, (200, 10, 10) becomes (192, 192, 192), and (100, 100,
            // 100) becomes (128, 128, 128).
            if (isLightColor(value)) {
                return new Color2(value.getAlpha(), 192, 192, 192);
            } else {
                return new Color2(value.getAlpha(), 128, 128, 128);
            }
        }

        private static Shading adjustShading(Shading value) {
            if (value == null) {
                return null;
            }

            // For texture 1, shading with only black or white colors is kept. Otherwise, texture 6
            // is used when both colors are light and texture 9 when not, and every other color
            // becomes black.
            if (value.getTexture() == 1) {
                if (isDefaultColor(value.getForeColor()) && isDefaultColor(value.getBackColor())) {
                    return value;
                }

                // The shading is cloned so that the shared style object is left untouched.
                Shading result = value.deepClone();
                result.setTexture(isLightColor(result.getForeColor())
                        && isLightColor(result.getBackColor())
                        ? 6 : 9);

                if (!isDefaultColor(result.getForeColor())) {
                    result.setForeColor(Color2.BLACK);
                }

                if (!isDefaultColor(result.getBackColor())) {
                    result.setBackColor(Color2.BLACK);
                }

                return result;
            } else {
                if (value.getForeColor().isAuto() && value.getBackColor().isAuto()) {
                    return value;
                }

                Shading result = value.deepClone();
                result.setForeColor(adjustColor(result.getForeColor()));
                result.setBackColor(adjustColor(result.getBackColor()));
                return result;
            }
        }

        private static Border adjustBorder(Border value) {
            if (value == null) {
                return null;
            }

            if (value.getColor().isAuto()) {
                return value;
            }

            // The border is cloned before its color is changed, so the style's own border stays
            // the same.
            Border result = value.deepClone();
            result.setColor(adjustColor(result.getColor()));
            return result;
        }

        private static boolean isDefaultColor(Color2 color) {
            return Color2.isSameColor(color, Color2.BLACK) || Color2.isSameColor(color, Color2.WHITE);
        }

        private static boolean isLightColor(Color2 color) {
            // A color counts as light if any single channel is at least 192, not only when all of
            // them are.
            return color.getRed() >= 192 || color.getGreen() >= 192 || color.getBlue() >= 192;
        }

        private static boolean hasFlag(int value, int flag) {
            // Every bit of flag must be set. A flag of 0 therefore always matches.
            return (value & flag) == flag;
        }

        private static boolean hasAllFlags(int value, int[] flags) {
            for (int flag : flags) {
                if (!hasFlag(value, flag)) {
                    return false;
                }
            }

            return true;
        }
    }
}
