/*
 * Decides, one cell at a time, whether a worksheet cell meets a find request. The constructor
 * turns the search value and FindOptions into up to two matchers: a TextMatcher, built from regex,
 * wildcard or plain-text rules, and a typed CellValueMatcher, chosen from the type of the value.
 * matchesCell reads each visited cell into the shared probe buffer, applies the optional style
 * filter and then branches on the look-in type to compare formulas, values, display text or
 * comments. The style index of the current cell is cached in probe.position and reset at the start
 * of each matchesCell call, so resolveCell and the value matchers depend on that order.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.compat.system.Graphics2;
import com.belvovio.parser.internal.chart.layout.compat.system.StringHelper;
import java.util.HashMap;

/**
 * Holds mutable per-cell state (current, probe and the row cache), so one instance tests one cell
 * at a time.
 */
class CellFinder implements CellVisitor {
    private final Cells cells;
    private final RowCollection rows;
    private final FindOptions options;
    private final TextMatcher textMatcher;
    /**
     * Buffer the search value is parsed into, then reused to read every cell. Its position field
     * caches the current cell's style index, and -1 means not yet resolved.
     */
    private final CellValue probe;
    private final CellValueMatcher valueMatcher;
    private final CellStyleCollection cellIndex;
    private final boolean hasStyle;
    /**
     * Maps a style index to whether that style met the requested style, so each distinct style is
     * compared only once. It is null when no style filter applies.
     */
    private final HashMap styleCache;
    /**
     * lastRow and rowIndex remember the index of the last row seen by resolveCell, so cells in the
     * same row skip Row.getIndex.
     */
    private RowCellIndex lastRow;
    /**
     * Value of the cell under test. It may be probe itself or a value object returned by the row.
     */
    private CellValue current;
    private int rowIndex;
    /**
     * Formula-text formatter, built on the first formula cell that needs it.
     */
    private NumberFormatter scratch;

    CellFinder(Cells cells, Object value, FindOptions options) {
        this.cells = cells;
        this.rows = cells.getRows();
        this.options = options;
        this.probe = new CellValue();
        this.current = this.probe;
        TextMatcher localText = null;
        CellValueMatcher localValue = null;

        // A null search value leaves both matchers null, so only the style filter, if there is
        // one, decides.
        if (value != null) {
            // Comment search only compares text, so no typed matcher is built.
            if (options.getLookInType() == 3) {
                String str = Graphics2.toText(value);
                localText = this.createTextMatcher(str);
            } else if (this.probe.setTypedValue(TypeCodeMapper.getTypeCode(value.getClass()), value, false)) {
                // The text matcher is built next to the typed one only when types are loose or the
                // look-in type is 0 or 4. Otherwise typed cells must match by value alone.
                if (!options.getValueTypeSensitive() || options.getLookInType() == 0 || options.getLookInType() == 4) {
                    String str = Graphics2.toText(value);
                    localText = this.createTextMatcher(str);
                }

                // Only these four types get a value matcher. Any other type matches by text only,
                // if at all.
                switch (this.probe.valueType) {
                    case 1:
                        localValue = new DoubleValueMatcher(this, (Double) this.probe.value);
                        break;
                    case 2:
                        localValue = new BooleanValueMatcher(this, (Boolean) this.probe.value);
                        break;
                    case 3:
                        localValue = new ByteValueMatcher(this, (Byte) this.probe.value);
                        break;
                    case 6:
                        // An integer search value is compared as a double, so a search for 3
                        // matches a cell holding 3.0.
                        localValue = new DoubleValueMatcher(this, NumberCodec.toDouble(((Integer) this.probe.value).intValue()));
                        break;
                    default:
                        break;
                }
            } else if (this.probe.valueType == 4) {
                // For a string value the text matcher is always built. FormulaValueMatcher and
                // DateValueMatcher call textMatcher without a null check, so they depend on it.
                String str = Graphics2.toText(value);
                localText = this.createTextMatcher(str);
                if (options.getValueTypeSensitive()) {
                    localValue = new FormulaValueMatcher(this);
                } else {
                    // With loose types the string is parsed with the workbook culture. Text that
                    // parses as a number or a date then gets a typed matcher as well.
                    ParsedValue pair = ValueParser.parse((String) value, cells.getWorksheets().getWorkbook().getSettings().getCulture());
                    if (pair != null) {
                        if (pair.getType() == 4) {
                            localValue = new DoubleValueMatcher(this, (Double) pair.getValue());
                        } else if (pair.getType() == 1) {
                            // The date becomes a serial number under the workbook's 1904 setting,
                            // so DateValueMatcher can compare it with cell numbers.
                            boolean dateFormat = cells.getWorksheets().getWorkbook().getSettings().getDate1904();
                            double num = CellsHelper.getDoubleFromDateTime((DateTime) pair.getValue(), dateFormat);
                            localValue = new DateValueMatcher(this, num, dateFormat);
                        }
                    }
                }
            } else if (this.probe.valueType == 1) {
                // A DateTime value is matched both as text and as a date serial.
                String str = Graphics2.toText(value);
                localText = this.createTextMatcher(str);
                boolean dateFormat = cells.getWorksheets().getWorkbook().getSettings().getDate1904();
                double num = CellsHelper.getDoubleFromDateTime((DateTime) this.probe.value, dateFormat);
                localValue = new DateValueMatcher(this, num, dateFormat);
            } else {
                String str = Graphics2.toText(value);
                localText = this.createTextMatcher(str);
            }

            // Clears the search value out of probe, which matchesCell reuses as the read buffer
            // for every cell.
            this.probe.resetToShort(0);
        }

        this.textMatcher = localText;
        this.valueMatcher = localValue;
        this.cellIndex = cells.getWorksheets().getCellStyles();
        // The style filter is off for comment search or when no style is given.
        if (options.getLookInType() == 3 || options.getStyle() == null) {
            this.hasStyle = false;
            this.styleCache = null;
        } else {
            this.hasStyle = true;
            // Links the requested style to this workbook's worksheets when it has none. This
            // changes the style object inside the caller's FindOptions.
            if (options.getStyle().getWorksheets() == null) {
                options.getStyle().setWorksheets(cells.getWorksheets());
            }
            this.styleCache = new HashMap();
        }
    }

    /**
     * Built once, with caching off, and initialized before first use. Only formula-text rendering
     * uses it.
     */
    private void createScratch() {
        this.scratch = new NumberFormatter(this.cells.worksheet, 0, false);
        this.scratch.cacheEnabled = false;
        this.scratch.initialize();
    }

    /**
     * Checks if cell identified by RowCellIndex and column index matches the given criteria.
     */
    @Override
    public boolean matchesCell(RowCellIndex row, int column) {
        // Drops the style index cached for the previous cell; resolveCell works it out again when
        // needed.
        this.probe.position = -1;
        // With a style filter the cell is read first so its style can be resolved. A style
        // mismatch rejects the cell before any value work. When there are no value or text
        // criteria, a style match is enough on its own.
        if (this.hasStyle) {
            this.current = row.readValue(column, this.probe, 3);
            if (!this.matchesStyle(row)) {
                return false;
            } else if (this.valueMatcher == null && this.textMatcher == null) {
                return true;
            }
        }

        switch (this.options.getLookInType()) {
            case 0:
                this.current = row.getValue(column, this.probe);
                // Empty cells never match in this mode.
                if (this.current.valueType == 0) {
                    return false;
                } else if (this.current.valueType == 5) {
                    if (this.textMatcher == null) {
                        return true;
                    }
                    if (this.scratch == null) {
                        this.createScratch();
                    }
                    TypedValue typedValue = (TypedValue) this.current.value;
                    return this.textMatcher.matches(typedValue.getFormulaText(this.scratch, true));
                }
                // The cell is read again in mode 3 only when getValue handed back the probe buffer
                // and the style step has not already read it.
                if (this.current == this.probe && !this.hasStyle) {
                    this.current = row.readValue(column, this.probe, 3);
                }
                return this.matchesValue(row);
            case 1:
                this.current = row.getValue(column, this.probe);
                if (this.current.valueType == 0) {
                    return false;
                }
                if (this.current == this.probe && !this.hasStyle) {
                    this.current = row.readValue(column, this.probe, 3);
                }
                return this.matchesValue(row);
            case 2:
                // Formula and empty cells are skipped; every other cell is read in mode 5.
                int cellType = row.getCellType(column);
                if (cellType == 5 || cellType == 0) {
                    return false;
                }
                this.current = row.readValue(column, this.probe, 5);
                return this.matchesValue(row);
            case 3:
                // Searching for comment. First check if the comment is present at all
                Comment comment = this.cells.worksheet.getComments().get(row.getRowIndex(), row.getColumnIndex(column));
                if (comment == null) {
                    return false;
                }

                // Without a search text any comment matches
                if (this.textMatcher == null) {
                    return true;
                }

                // Match on parts of the threaded comment
                if (comment.threadedComments != null && comment.threadedComments.getCount() > 0) {
                    // Threaded comments take precedence. When any exist, the legacy note is not
                    // checked, and a match in any one entry is enough.
                    for (ThreadedComment threadedComment : (Iterable<ThreadedComment>) comment.threadedComments) {
                        if (this.textMatcher.matches(threadedComment.notes)) {
                            return true;
                        }
                    }
                    return false;
                }

                // Match on contents of legacy comment
                return this.textMatcher.matches(comment.getNote());
            case 4:
                // Only formula cells can match here, and it is their formula text that is
                // compared.
                if (row.getCellType(column) == 5) {
                    if (this.textMatcher == null) {
                        return true;
                    }
                    if (this.scratch == null) {
                        this.createScratch();
                    }
                    TypedValue typedValue = (TypedValue) row.getFormula(column);
                    return this.textMatcher.matches(typedValue.getFormulaText(this.scratch, true));
                }
                return false;
            case 5:
                // Unlike look-in type 2, this branch does not filter out formula or empty cells
                // first.
                this.current = row.readValue(column, this.probe, 5);
                return this.matchesValue(row);
            default:
                return false;
        }
    }

    /**
     * Sets probe.position to the cell's style index at most once per cell. An index already set is
     * kept; one carried by current is copied; otherwise it is looked up from the row index and
     * current.styleIndex.
     */
    void resolveCell(RowCellIndex row) {
        if (this.probe.position > -1) {
            return;
        } else if (this.current.position > -1) {
            this.probe.position = this.current.position;
        } else {
            // Row.getIndex is called only when the row changes, so consecutive cells of one row
            // reuse the cached index.
            if (row != this.lastRow) {
                this.rowIndex = Row.getIndex(row);
                this.lastRow = row;
            }
            this.probe.position = Cell.getStyleIndex(this.cells, this.rowIndex, this.current.styleIndex);
        }
    }

    /**
     * With strict types only the typed matcher counts, and when there is none the cell is
     * accepted. With loose types the typed matcher is tried first, then the text. Look-in types 0
     * and 5 compare the raw string value; the others compare the display text formatted with the
     * cell's style.
     */
    private boolean matchesValue(RowCellIndex row) {
        if (this.options.getValueTypeSensitive()) {
            return this.valueMatcher == null || this.valueMatcher.matches(row);
        }
        if (this.valueMatcher != null && this.valueMatcher.matches(row)) {
            return true;
        } else if (this.textMatcher == null) {
            return true;
        } else if (this.options.getLookInType() != 5 && this.options.getLookInType() != 0) {
            if (this.probe.position < 0) {
                this.resolveCell(row);
            }
            // Display text needs the cell style, so the style index is resolved first.
            return this.textMatcher.matches(Cell.getDisplayText(this.cells, this.cellIndex.get(this.probe.position), this.current));
        } else {
            return this.textMatcher.matches(this.current.getStringValue(true, this.cells.getWorksheets().getWorkbook().getSettings()));
        }
    }

    /**
     * Results are cached by style index. The first cell with a given style pays for stylesMatch,
     * and later cells with the same style reuse the stored Boolean.
     */
    private boolean matchesStyle(RowCellIndex row) {
        if (this.probe.position < 0) {
            this.resolveCell(row);
        }
        Object boolMatch = this.styleCache.get(this.probe.position);
        if (boolMatch != null) {
            return (Boolean) boolMatch;
        }
        boolean matches = this.stylesMatch(this.cellIndex.get(this.probe.position), this.options.getStyle());
        this.styleCache.put(this.probe.position, matches);
        return matches;
    }

    /**
     * Only properties that the expected style marks as modified are compared; any property not set
     * on it is ignored. Each group test on a combined flag lets a whole group be skipped before
     * its per-property checks run.
     */
    private boolean stylesMatch(Style actual, Style expected) {
        if (expected.isModified(20)) {
            if (expected.isModified(2) && !StringHelper.areEqual(actual.getFont().getName(), expected.getFont().getName())) {
                return false;
            }
            if (expected.isModified(1) && actual.getFont().getSize() != expected.getFont().getSize()) {
                return false;
            }
            if (expected.isModified(3) && actual.getFont().getColorValue().differs(expected.getFont().getColorValue())) {
                return false;
            }
            if (expected.isModified(5) && actual.getFont().isItalic() != expected.getFont().isItalic()) {
                return false;
            }
            if (expected.isModified(4) && actual.getFont().getWeight() != expected.getFont().getWeight()) {
                return false;
            }
            if (expected.isModified(6) && actual.getFont().getUnderline() != expected.getFont().getUnderline()) {
                return false;
            }
            if (expected.isModified(8) && actual.getFont().getScript() != expected.getFont().getScript()) {
                return false;
            }
            if (expected.isModified(7) && actual.getFont().isStrikeout() != expected.getFont().isStrikeout()) {
                return false;
            }
        }
        if (expected.isModified(16224)) {
            if (expected.isModified(256) && !actual.getBorders().getByBorderType(1).isSameAs(expected.getBorders().getByBorderType(1))) {
                return false;
            }
            if (expected.isModified(512) && !actual.getBorders().getByBorderType(2).isSameAs(expected.getBorders().getByBorderType(2))) {
                return false;
            }
            if (expected.isModified(1024) && !actual.getBorders().getByBorderType(4).isSameAs(expected.getBorders().getByBorderType(4))) {
                return false;
            }
            if (expected.isModified(2048) && !actual.getBorders().getByBorderType(8).isSameAs(expected.getBorders().getByBorderType(8))) {
                return false;
            }
            if (expected.isModified(8192) && !actual.getBorders().getByBorderType(32).isSameAs(expected.getBorders().getByBorderType(32))) {
                return false;
            }
            if (expected.isModified(4096) && !actual.getBorders().getByBorderType(16).isSameAs(expected.getBorders().getByBorderType(16))) {
                return false;
            }
        }
        if (expected.isModified(29360128)) {
            if (expected.isModified(4194304) && actual.getPattern() != expected.getPattern()) {
                return false;
            }
            if (expected.isModified(8388608) && actual.foreground.differs(expected.foreground)) {
                return false;
            }
            if (expected.isModified(16777216) && actual.background.differs(expected.background)) {
                return false;
            }
        }
        // A gradient on the expected style compares foreground even when no fill flag is set.
        if (expected.isGradient() && actual.foreground.differs(expected.foreground)) {
            return false;
        }
        // Shading, foreground and background are compared together whenever this one flag is set,
        // with no per-field flags.
        if (expected.isModified(32768)) {
            if (actual.shading != expected.shading) {
                return false;
            }
            if (actual.foreground.differs(expected.foreground)) {
                return false;
            }
            if (actual.background.differs(expected.background)) {
                return false;
            }
        }
        if (expected.isModified(65536) && actual.getVerticalAlignment() != expected.getVerticalAlignment()) {
            return false;
        }
        if (expected.isModified(262144) && actual.getRotationAngle() != expected.getRotationAngle()) {
            return false;
        }
        if (expected.isModified(131072) && actual.getIndentLevel() != expected.getIndentLevel()) {
            return false;
        }
        // A number-format match needs both the built-in number and the custom format string to
        // agree.
        if (expected.isModified(16384)) {
            if (actual.getNumber() != expected.getNumber()) {
                return false;
            }
            if (!StringHelper.areEqual(actual.getCustomFormat(), expected.getCustomFormat())) {
                return false;
            }
        }
        if (expected.isModified(524288) && actual.isTextWrapped() != expected.isTextWrapped()) {
            return false;
        }
        return true;
    }

    /**
     * Regex mode wraps the text in '.*' according to the look-at type and returns at once, without
     * the wildcard rules. Otherwise single-character patterns get fixed matchers, and text without
     * '*' or '?' becomes a plain matcher once trailing '~' characters are handled. Everything else
     * goes to WildcardMatcher after '*' padding.
     */
    private TextMatcher createTextMatcher(String text) {
        switch (this.options.getLookAtType()) {
            case 0:
                if (this.options.getRegexKey()) {
                    return new RegexMatcher(".*" + text + ".*", this.options.getCaseSensitive());
                }
                break;
            case 1:
                if (this.options.getRegexKey()) {
                    return new RegexMatcher(text + ".*", this.options.getCaseSensitive());
                }
                break;
            case 2:
                if (this.options.getRegexKey()) {
                    return new RegexMatcher(".*" + text, this.options.getCaseSensitive());
                }
                break;
            default:
                if (this.options.getRegexKey()) {
                    return new RegexMatcher(text, this.options.getCaseSensitive());
                }
                break;
        }

        // An empty pattern never matches and a lone '*' always does. A lone '?' must match text
        // exactly one character long under look-at type 3 and matches anything otherwise. A lone
        // '~' never matches.
        if (text.length() < 1) {
            return new ConstantMatcher(false);
        } else if (text.length() == 1) {
            switch (text.charAt(0)) {
                case '*':
                    return new ConstantMatcher(true);
                case '?':
                    if (this.options.getLookAtType() == 3) {
                        return new LengthMatcher(1);
                    }
                    return new ConstantMatcher(true);
                case '~':
                    return new ConstantMatcher(false);
                default:
                    return this.createPlainMatcher(text);
            }
        } else if (text.indexOf(42) < 0 && text.indexOf(63) < 0) {
            // Trailing '~' characters are escapes and get cut off
            if (text.charAt(text.length() - 1) == '~') {
                // A trailing run of n '~' characters is shortened by (n + 1) / 2: "ab~" becomes
                // "ab", "ab~~" becomes "ab~", and "ab~~~" also becomes "ab~".
                for (int index = text.length() - 2; index > -1; --index) {
                    if (text.charAt(index) != '~') {
                        return this.createPlainMatcher(text.substring(0, 0 + (text.length() - (text.length() - index >> 1))));
                    }
                }
                // When the text is all tildes, the same rule turns "~~" into "~" and "~~~" into
                // "~".
                return this.createPlainMatcher(text.substring(0, 0 + (text.length() - (text.length() + 1 >> 1))));
            }
            // Text whose last character is not '~' but which contains '~' elsewhere goes on to the
            // wildcard path.
            if (text.indexOf(126) < 0) {
                return this.createPlainMatcher(text);
            }
        } else {
            // The trailing '~' run of a wildcard pattern is scanned two characters at a time. An
            // odd run, as in "a*~" or "a*~~~", loses its last '~'. An even run, as in "a*~~", is
            // left as it is.
            if (text.charAt(text.length() - 1) == '~') {
                for (int index = text.length() - 2; index > -1; --index) {
                    if (text.charAt(index) != '~') {
                        text = text.substring(0, 0 + (text.length() - 1));
                        break;
                    }
                    if (--index < 0 || text.charAt(index--) != '~') {
                        break;
                    }
                }
            }

        }

        // Pads with '*' so the wildcard match covers contains, starts-with and ends-with, as the
        // regex case does. Other look-at types must match the whole text.
        switch (this.options.getLookAtType()) {
            case 0:
                text = "*" + text + "*";
                break;
            case 1:
                text = text + "*";
                break;
            case 2:
                text = "*" + text;
                break;
            default:
                break;
        }

        return WildcardMatcher.create(text, this.options.getCaseSensitive(), 2, this.cells.worksheet.getWorkbook().settings.getGlobalizationSettings());
    }

    /**
     * Uses the same look-at mapping without wildcards: 0 is contains, 1 starts-with, 2 ends-with,
     * and anything else a whole-text comparison through CollatedStringKey. All four use the
     * workbook's case and globalization settings.
     */
    private TextMatcher createPlainMatcher(String text) {
        switch (this.options.getLookAtType()) {
            case 0:
                return new ContainsMatcher(text, this.options.getCaseSensitive(), this.cells.worksheet.getWorkbook().settings.getGlobalizationSettings());
            case 1:
                return new StartsWithMatcher(text, this.options.getCaseSensitive(), this.cells.worksheet.getWorkbook().settings.getGlobalizationSettings());
            case 2:
                return new EndsWithMatcher(text, this.options.getCaseSensitive(), this.cells.worksheet.getWorkbook().settings.getGlobalizationSettings());
            default:
                return new CollatedStringKey(text, this.options.getCaseSensitive(), this.cells.worksheet.getWorkbook().settings.getGlobalizationSettings());
        }
    }

    /**
     * Compares against finder.current, which matchesCell sets before the call; row is used only to
     * resolve the style index.
     */
    private interface CellValueMatcher {
        boolean matches(RowCellIndex row);
    }

    /**
     * Matches a stored byte, or a formula whose TypedValue holds a byte; every other cell is
     * rejected.
     */
    private class ByteValueMatcher implements CellValueMatcher {
        private final CellFinder finder;
        private final byte expected;

        public ByteValueMatcher(CellFinder finder, byte expected) {
            this.finder = finder;
            this.expected = expected;
        }

        @Override
        public boolean matches(RowCellIndex row) {
            if (this.finder.current.valueType == 3) {
                return (Byte) this.finder.current.value == this.expected;
            }
            if (this.finder.current.valueType == 5) {
                TypedValue typedValue = (TypedValue) this.finder.current.value;
                if (typedValue.valueType == 3) {
                    return (Byte) typedValue.value == this.expected;
                }
            }
            return false;
        }
    }

    /**
     * Same rule as the byte matcher, for boolean values.
     */
    private class BooleanValueMatcher implements CellValueMatcher {
        private final CellFinder finder;
        private final boolean expected;

        public BooleanValueMatcher(CellFinder finder, boolean expected) {
            this.finder = finder;
            this.expected = expected;
        }

        @Override
        public boolean matches(RowCellIndex row) {
            if (this.finder.current.valueType == 2) {
                return (Boolean) this.finder.current.value == this.expected;
            }
            if (this.finder.current.valueType == 5) {
                TypedValue typedValue = (TypedValue) this.finder.current.value;
                if (typedValue.valueType == 2) {
                    return (Boolean) typedValue.value == this.expected;
                }
            }
            return false;
        }
    }

    /**
     * Only numeric cells whose resolved style is a date qualify.
     */
    private class DateValueMatcher implements CellValueMatcher {
        private final CellFinder finder;
        private final double expected;
        private final boolean date1904;

        public DateValueMatcher(CellFinder finder, double expected, boolean date1904) {
            this.finder = finder;
            this.expected = expected;
            this.date1904 = date1904;
        }

        @Override
        public boolean matches(RowCellIndex row) {
            if (this.finder.current.isNumber()) {
                if (this.finder.probe.position < 0) {
                    this.finder.resolveCell(row);
                }
                if (this.finder.cellIndex.get(this.finder.probe.position).isDateTime()) {
                    double num = this.finder.current.toDouble();
                    // The tolerance is the smallest positive double, so in effect only equal
                    // serials pass.
                    if (Math.abs(num - this.expected) <= 4.9E-324) {
                        return true;
                    }
                    // Otherwise the date is written out as text and handed to textMatcher, which
                    // the constructor always builds next to this matcher.
                    StringBuilder sb = new StringBuilder();
                    ValueParser.appendDate(DateConverter.toDateTime(num, this.date1904), sb);
                    String str = Graphics2.toText(sb);
                    return this.finder.textMatcher.matches(str);
                }
            }
            return false;
        }
    }

    private class DoubleValueMatcher implements CellValueMatcher {
        private final CellFinder finder;
        private final double expected;

        public DoubleValueMatcher(CellFinder finder, double expected) {
            this.finder = finder;
            this.expected = expected;
        }

        @Override
        public boolean matches(RowCellIndex row) {
            // Any numeric cell is compared, with the same near-exact tolerance.
            return this.finder.current.isNumber() && Math.abs(this.finder.current.toDouble() - this.expected) <= 4.9E-324;
        }
    }

    /**
     * Created only when types are strict and the search value is a string.
     */
    private class FormulaValueMatcher implements CellValueMatcher {
        private final CellFinder finder;

        public FormulaValueMatcher(CellFinder finder) {
            this.finder = finder;
        }

        @Override
        public boolean matches(RowCellIndex row) {
            // Look-in type 5 matches string contents only: shared strings by their text, and
            // formula results only when they hold a string.
            if (this.finder.options.getLookInType() == 5) {
                if (this.finder.current.valueType == 4) {
                    return this.finder.textMatcher.matches(((SharedString) this.finder.current.value).text);
                } else if (this.finder.current.valueType == 5) {
                    TypedValue typedValue = (TypedValue) this.finder.current.value;
                    if (typedValue.valueType == 4) {
                        return this.finder.textMatcher.matches((String) typedValue.value);
                    }
                }
                return false;
            }
            // Other look-in types accept only cells of type code 5 and compare their formatted
            // display text.
            if (this.finder.current.getTypeCode() != 5) {
                return false;
            }
            if (this.finder.probe.position < 0) {
                this.finder.resolveCell(row);
            }
            return this.finder.textMatcher.matches(Cell.getDisplayText(this.finder.cells, this.finder.cellIndex.get(this.finder.probe.position), this.finder.current));
        }
    }
}
