/*
 * Recognizes comma-, semicolon- or tab-separated text by extension, by listed media type, or by
 * scanning content line by line. The scan keeps one ParseState across all lines: the first
 * separator character seen outside quotes is adopted for the rest of the stream, and each line's
 * count of that separator is compared with the count from earlier lines. A mismatch, an over-long
 * line, the line limit or the end of input ends the scan. An adopted tab yields the tab-separated
 * media type, any other adopted separator yields TEXT/CSV, and no separator yields null.
 */
package com.belvovio.parser.legacy;

/**
 * Checks whether the provided stream is a CSV file or not.
 *
 */
public final class CsvMediaTypeDetector extends MediaTypeDetector {
    private static final String[] CSV_MEDIA_TYPES = new String[]{"TEXT/CSV", "TEXT/TAB-SEPARATED-VALUES"};

    // Comma, semicolon and tab are accepted as separators
    private static final com.belvovio.parser.internal.compat.dotnet.ms.System.Collections.Generic.IGenericCollection<Integer> separators =
            com.belvovio.parser.internal.compat.dotnet.ms.System.ArrayHelper.toCollection(com.belvovio.parser.internal.compat.dotnet.ms.System.ArrayHelper.boxInts(new int[]{',', ';', '\t'}));

    /**
     * Both limits are optional, and null disables the matching check in exceedsLimits.
     */
    private final Integer maxLineLength;
    private final Integer maxLinesCount;

    public CsvMediaTypeDetector() {
        this(null, null);
    }
    public CsvMediaTypeDetector(Integer maxLinesCount, Integer maxLineLength) {
        this.maxLinesCount = maxLinesCount;
        this.maxLineLength = maxLineLength;
    }

    @Override
    protected String detectByExt(String ext) {
        // Only the exact string ".CSV" maps here, and no extension maps to the tab-separated type.
        return ".CSV".equals(ext) ? "TEXT/CSV" : null;
    }

    @Override
    protected boolean checkMediaType(String mediaType) {
        // Accepts only the two media types listed in CSV_MEDIA_TYPES.
        return com.belvovio.parser.internal.compat.dotnet.ms.System.ArrayHelper.indexOf(CSV_MEDIA_TYPES, mediaType) > -1;
    }

    @Override
    String detectContentWithOptions(com.belvovio.parser.internal.compat.dotnet.ms.System.IO.Stream memoryStream, LoadOptions loadOptions) {
        // Rewinds so the scan starts at the first line whatever the stream's current position is.
        memoryStream.seek(0, 0);

        Integer separator = detectSeparator(memoryStream);
        return (separator != null) && separators.containsItem(separator)
                ? ((separator == '\t') ? "TEXT/TAB-SEPARATED-VALUES" : "TEXT/CSV")
                : null;
    }

    @Override
    protected String detectByContent(java.io.InputStream inputStream, LoadOptions loadOptions) {
        return detectContentWithOptions(com.belvovio.parser.internal.compat.dotnet.ms.System.IO.Stream.fromInputStream(inputStream), loadOptions);
    }

    /**
     * Feeds every character of one line through the state machine, where code 34 is the
     * double-quote character.
     */
    private static void parseCharacters(com.belvovio.parser.internal.compat.dotnet.ms.System.IO.StringReader reader, ParseState state) {
        int c = reader.read();

        while (c != -1) {
            // 1. Quotes in value
            if (c == 34) {
                handleQuote(reader, state);
            } else {
                processChar(c, state);
            }

            // Read next character
            c = reader.read();
        }
    }

    private static void processChar(int c, ParseState state) {
        // Characters inside an open quoted value are only counted, so separators within quotes
        // never count as columns.
        if (state.isInQuotes()) {
            state.setQuoteCount(state.getQuoteCount() + 1);
            return;
        }

        if (!separators.containsItem(c)) {
            return;
        }

        // 2. Possible first in line separator
        if (state.getSeparator() == null) {
            // The first separator character found outside quotes, on any line, becomes the
            // separator for the whole scan, because ParseState keeps it between lines.
            state.setSeparator(c);
        }

        // 3. Check separator
        if (state.getSeparator() == c) {
            // A matching separator is counted for the column check, and the per-value counter
            // restarts.
            state.setSeparatorCount(state.getSeparatorCount() + 1);
            state.setQuoteCount(0);
            state.setValue(!state.getValue());
        } else if ((c != 32) || (state.getQuoteCount() > 0)) {
            // 4. Value squeezing case
            state.setValue(true);
            // A different separator character is treated as part of a value and not as a column
            // break; with ',' adopted, a ';' only sets value and bumps quoteCount.
            state.setQuoteCount(state.getQuoteCount() + 1);
        }
    }

    private static void handleQuote(com.belvovio.parser.internal.compat.dotnet.ms.System.IO.StringReader reader, ParseState state) {
        // 1. Possible first in line quote
        if (state.getQuoteCount() == 0) {
            // A quote seen while quoteCount is zero opens a quoted value, and the check below then
            // returns at once because the count is still zero.
            state.setInQuotes(true);
        }

        if (!(state.getQuoteCount() > 0) || !state.isInQuotes()) {
            return;
        }

        // A doubled quote inside a quoted value is an escaped quote: both characters are consumed
        // and the value stays open.
        if (reader.peek() == 34) {
            // Skip next quote
            reader.read();
            state.setQuoteCount(state.getQuoteCount() + 1);
            return;
        }

        // A single quote after quoted content closes the value and resets the per-value fields.
        state.setInQuotes(false);
        state.setValue(false);
        state.setQuoteCount(0);
    }

    // Returns true when the separator count of the line differs from the previous lines
    private static boolean finishLine(ParseState state) {
        // The first line always passes and sets the expected count, and later lines must match it.
        // For example, "a,b,c" gives 2, so a following "d,e" with 1 fails, the separator is
        // cleared and the scan returns null.
        boolean result = state.getLineNumber() == 0 || state.getColumnCount() == state.getSeparatorCount();
        if (!result) {
            state.setSeparator(null);
        } else {
            state.setColumnCount(state.getSeparatorCount());
        }

        return !result;
    }

    private Integer detectSeparator(com.belvovio.parser.internal.compat.dotnet.ms.System.IO.Stream memoryStream) {
        StreamLineReader reader = new StreamLineReader(memoryStream, true);
        try {
            String line = reader.readLine();

            ParseState state = new ParseState();
            while (line != null) {
                state.setInQuotes(false);
                state.setValue(false);

                // Limits are checked before a line is parsed: reaching the line limit returns the
                // separator set by earlier lines, while an over-long line clears it first.
                if (exceedsLimits(line, state)) {
                    return state.getSeparator();
                }

                com.belvovio.parser.internal.compat.dotnet.ms.System.IO.StringReader stringReader = new com.belvovio.parser.internal.compat.dotnet.ms.System.IO.StringReader(line);
                try {
                    state.resetLineState();

                    parseCharacters(stringReader, state);
                    // A column-count mismatch ends the scan here with the separator already set to
                    // null.
                    if (finishLine(state)) {
                        return state.getSeparator();
                    }
                } finally {
                    if (stringReader != null) {
                        stringReader.dispose();
                    }
                }

                // Read next line
                line = reader.readLine();
                // lineNumber counts lines already parsed, so with maxLinesCount 10 the eleventh
                // line trips exceedsLimits before it is parsed.
                state.setLineNumber(state.getLineNumber() + 1);
            }

            // At end of input this returns the adopted separator, or null if no line contained
            // one.
            return state.getSeparator();
        } finally {
            if (reader != null) {
                reader.dispose();
            }
        }
    }

    private boolean exceedsLimits(String line, ParseState state) {
        boolean lineLengthExceeded = (maxLineLength != null) && (line.length() > maxLineLength);
        boolean maxLinesCountExceeded = (maxLinesCount != null) && (state.getLineNumber() >= maxLinesCount);
        if (lineLengthExceeded) {
            state.setSeparator(null);
        }

        return lineLengthExceeded || maxLinesCountExceeded;
    }

    /**
     * Holds the scan state shared by the helper methods. Separator, columnCount and lineNumber
     * survive from line to line, while resetLineState clears only the per-line fields.
     */
    private static class ParseState {
        private int lineNumber;
        private boolean inQuotes;
        private boolean value;
        private int quoteCount;
        private Integer separator;
        private int separatorCount;
        private int columnCount;

        public ParseState() {
            setInQuotes(false);
            setValue(false);
            setQuoteCount(0);
            setSeparatorCount(0);

            setLineNumber(0);
        }

        public int getLineNumber() {
            return lineNumber;
        }

        public void setLineNumber(int lineNumber) {
            this.lineNumber = lineNumber;
        }

        public boolean isInQuotes() {
            return inQuotes;
        }

        public void setInQuotes(boolean inQuotes) {
            this.inQuotes = inQuotes;
        }

        public boolean getValue() {
            return value;
        }

        public void setValue(boolean value) {
            this.value = value;
        }

        public int getQuoteCount() {
            return quoteCount;
        }

        public void setQuoteCount(int quoteCount) {
            this.quoteCount = quoteCount;
        }

        public Integer getSeparator() {
            return separator;
        }

        public void setSeparator(Integer separator) {
            this.separator = separator;
        }

        public int getSeparatorCount() {
            return separatorCount;
        }

        public void setSeparatorCount(int separatorCount) {
            this.separatorCount = separatorCount;
        }

        public int getColumnCount() {
            return columnCount;
        }

        public void setColumnCount(int columnCount) {
            this.columnCount = columnCount;
        }

        public void resetLineState() {
            setInQuotes(false);
            setValue(false);
            setQuoteCount(0);
            setSeparatorCount(0);
        }
    }
}
