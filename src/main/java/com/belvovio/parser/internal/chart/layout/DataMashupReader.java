/*
 * Finds the workbook's custom XML part whose content is a DataMashup element, decodes its base64
 * text into a binary blob, and fills a DataMashup from it. read() drives the path: loadDataMashup
 * cuts the blob into length-prefixed byte blocks, readPackageParts opens the first block as a zip
 * archive, and parseSections walks the Section1.m formula text line by line, building queries,
 * functions, parameters and shared result names. The fields mashup and formulas are set before the
 * methods that write into them run, so that order must hold. readFunctionBody,
 * readResultExpression and readUntilDelimiter pull further lines from the same TextReader, while
 * splitNameAndExpression cuts each "name = expression" line.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.runtime.collections.generic.AttributeNameSet;
import com.belvovio.parser.internal.chart.layout.runtime.system.AngleConverter;
import com.belvovio.parser.internal.chart.layout.runtime.system.ByteConverter2;
import com.belvovio.parser.internal.chart.layout.runtime.system.Graphics2;
import com.belvovio.parser.internal.chart.layout.runtime.system.StringHelper;
import com.belvovio.parser.internal.chart.layout.runtime.system.io.BiffStream;
import com.belvovio.parser.internal.chart.layout.runtime.system.io.LineSource;
import com.belvovio.parser.internal.chart.layout.runtime.system.io.TextReader;
import com.belvovio.parser.internal.chart.layout.zip.ZipArchive;
import com.belvovio.parser.internal.chart.layout.zip.ZipEntryReader;

import java.util.ArrayList;

/**
 * mashup and formulas are replaced on every successful read(), so after a call they describe only
 * the part that call returned.
 */
class DataMashupReader {
    private Workbook workbook;
    private DataMashup mashup;
    /**
     * Set by readPackageParts before parseSections runs; parseSections writes the encoding and
     * each parsed formula through this field.
     */
    private PowerQueryFormulaCollection formulas;

    private static final AttributeNameSet ITEM_KEYS = new AttributeNameSet("ItemLocation", "StableEntries", "Type", "Value", "ItemType", "ItemPath");

    DataMashupReader(Workbook workbook) {
        this.workbook = workbook;
    }

    /**
     * Returns the DataMashup of the first matching part, or null when the workbook has no custom
     * XML parts or none matches; parts with null data, or whose reader buffer does not begin with
     * '<', are skipped.
     */
    DataMashup read() throws Exception {
        CustomXmlPartCollection col = workbook.customXmlParts;
        if (col == null)
            return null;

        for (int n = 0; n < col.getCount(); n++) {
            CustomXmlPart part = col.get(n);
            byte[] data = part.getData();
            if (data == null)
                continue;

            // The finally block closes this stream on every way out of the try, including the
            // continue statements that skip a non-matching part.
            BiffStream stream = new BiffStream(data);
            try {
                TextReader reader = new TextReader(stream);
                XmlReader2 xreader = new XmlReader2(stream);
                if (xreader.buffer[0] != '<')
                    continue;

                xreader.moveToContent();
                // Only a part whose getLayerMode() value after moveToContent is exactly
                // "DataMashup" is taken.
                if (!"DataMashup".equals(xreader.getLayerMode()))
                    continue;

                // loadDataMashup fills mashup's byte blocks, and readPackageParts then reads
                // mashup.packageParts, so the two calls keep this order.
                String mashupBase64 = xreader.readString();

                // The part is flagged before parsing, so it stays marked even if a later step
                // throws.
                part.isDataMashup = true;

                mashup = new DataMashup();
                loadDataMashup(AngleConverter.fromBase64String(mashupBase64));

                readPackageParts();
                return mashup;
            } finally {
                if (stream != null) {
                    stream.close();
                }
            }
        }

        return null;
    }

    /**
     * Treats packageParts as a zip archive and reads two entries: the Section1.m formula text,
     * parsed into a new PowerQueryFormulaCollection, and Package.xml, kept as raw bytes in
     * packageConfig.
     */
    private void readPackageParts() throws Exception {
        BiffStream stream = new BiffStream(mashup.packageParts);
        try {
            ZipArchive archive = ZipArchive.open(stream);
            byte[] section1 = ZipEntryReader.readEntry(archive, "/Formulas/Section1.m", false);

            // The collection is assigned to both mashup and the formulas field before
            // parseSections, which adds to it through the field.
            formulas = mashup.powerQueryFormulas = new PowerQueryFormulaCollection(mashup);
            parseSections(section1);

            formulas.packageConfig = ZipEntryReader.readEntry(archive, "/Config/Package.xml", false);
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
    }

    /**
     * Parses M section text: "section " lines are dropped, each "shared" line opens a query,
     * function or parameter, and the lines after a query header collect in expr until the next
     * "shared" line flushes expr into the previous query's formulaText.
     */
    void parseSections(byte[] section) throws Exception {
        BiffStream stream = new BiffStream(section);
        try {
            TextReader reader = new TextReader(stream);
            // The first reader only serves to learn the text encoding; seeking to 0 and building a
            // second reader makes line reading start again from the first byte.
            formulas.encoding = reader.getCurrentEncoding();
            stream.seek(0L, 0);

            reader = new TextReader(stream);

            PowerQueryFormula current = null;
            StringBuilder expr = new StringBuilder();
            boolean readSharedInNames = false;
            while (reader.peek() != -1) {
                String line = reader.readLine();
                String trimmed = line.trim();
                if (trimmed.startsWith("section "))
                    continue;
                // Blank and // lines are kept verbatim with CRLF, so formulaText preserves them.
                if (StringHelper.isNullOrEmpty(trimmed) || trimmed.startsWith("//")) {
                    expr.append(line + "\r\n");
                    continue;
                }

                int idx = trimmed.indexOf("= //");
                if (idx != -1) {
                    // the value follows on the next non-empty line
                    while (true) {
                        if (reader.peek() == -1)
                            break;
                        String next = reader.readLine().trim();
                        if (StringHelper.isNullOrEmpty(next))
                            continue;

                        // Example: "shared Sales = // note", a blank line, then "let" becomes
                        // "shared Sales = let"; substring(0, idx + 2) keeps everything through "=
                        // " and the next non-empty line is appended.
                        trimmed = trimmed.substring(0, idx + 2) + next;
                        break;
                    }
                }

                boolean isShared = trimmed.startsWith("shared ");
                // A shared function such as "shared F = (x) =>": text still pending in expr goes
                // to the previous query, readFunctionBody consumes the whole body from the reader,
                // and the finished function is added with current reset to null.
                if (isShared && trimmed.endsWith("=>")) {
                    readSharedInNames = false;
                    if (current != null && expr.length() != 0) {
                        current.formulaText = Graphics2.toText(expr);
                    }

                    expr = new StringBuilder();

                    String[] items = splitNameAndExpression(trimmed, "shared ".length());
                    expr.append(items[1] + "\r\n");

                    PowerQueryFormulaFunction func = new PowerQueryFormulaFunction(items[0]);
                    applyFunctionHeader(func, items[1]);
                    current = func;
                    readFunctionBody(reader, expr, func);

                    // readFunctionBody ends every line with CRLF, so two characters are cut, then
                    // a final ';' is dropped.
                    if (expr.charAt(expr.length() - 1) == '\n')
                        expr.delete(expr.length() - 2, expr.length());

                    if (expr.charAt(expr.length() - 1) == ';')
                        expr.delete(expr.length() - 1, expr.length());

                    func.formulaText = Graphics2.toText(expr);

                    expr = new StringBuilder();
                    formulas.add(current);
                    current = null;
                }
                else if (isShared) {
                    readSharedInNames = false;
                    // Unlike the function branch, the previous query's text is set here only if it
                    // has none yet.
                    if (current != null && current.formulaText == null) {
                        current.formulaText = Graphics2.toText(expr);
                    }

                    expr = new StringBuilder();

                    String[] items = splitNameAndExpression(trimmed, "shared ".length());
                    // Only a right side of exactly "let" starts a multi-line query; its steps and
                    // result arrive on later lines and attach to current.
                    if ("let".equals(items[1])) {
                        expr.append("let\r\n");

                        current = new PowerQueryFormula(items[0]);
                        formulas.add(current);
                        continue;
                    }
                    else {
                        // Any other right side must contain " meta " and is stored as a parameter,
                        // else CellsException is thrown. Example: for shared Rate = "abc" meta
                        // [Type="Text"]; the value is "abc" with its quotes removed because it
                        // starts with a quote and the meta mentions Type="Text", and meta is the
                        // text from " meta " (leading space kept) with the final ';' cut by
                        // length() - 1.
                        int pidx = items[1].indexOf(" meta ");
                        if (pidx != -1) {
                            String value = items[1].substring(0, pidx);
                            String meta = items[1].substring(pidx, items[1].length() - 1);

                            if (mashup.parameters == null)
                                mashup.parameters = new PowerQueryFormulaParameterCollection();

                            if (value.charAt(0) == '"' && meta.indexOf("Type=\"Text\"") != -1) {
                                value = value.substring(1, value.length() - 1);
                            }

                            mashup.parameters.add(items[0], value, meta);
                            continue;
                        }
                        else
                            throw new CellsException(6, "Invalid Power query formula definition.");
                    }
                }

                else if ("in".equals(trimmed)) {
                    // An "in" line switches on readSharedInNames, so the following lines are read
                    // as the query's result part.
                    readSharedInNames = true;
                    expr.append(line + "\r\n");
                }
                else if (readSharedInNames && trimmed.charAt(0) == '[') {
                    if (mashup.sharedInNames == null)
                        mashup.sharedInNames = new ArrayList<String>();

                    mashup.sharedInNames.add(trimmed);
                } else if (trimmed.indexOf('=') != -1 && !trimmed.startsWith("[ Description")) {
                    expr.append(line + "\r\n");

                    String fline = null;
                    if (!trimmed.endsWith(",")) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(trimmed);
                        sb.append("\r\n");

                        // readToIn is set for a step whose value is a function or inline let, so
                        // its inner let...in block is copied before the ',' search starts.
                        String rlt = readUntilDelimiter(reader, sb, ',', expr, trimmed, trimmed.endsWith("=>") || trimmed.endsWith("=> let"));
                        fline = Graphics2.toText(sb);
                        readSharedInNames = rlt != null;
                    } else {
                        fline = trimmed;
                    }

                    String[] items = splitNameAndExpression(fline, 0);

                    // A step seen before any query header has no owner and is not added as an
                    // item, though it stays in expr.
                    if (current != null)
                        current.getPowerQueryFormulaItems().add(items[0], items[1]);
                } else if (trimmed.endsWith(";") && readSharedInNames) {
                    String fline = StringHelper.trimEnd(line);
                    fline = fline.substring(0, fline.length() - 1);

                    expr.append(fline + "\r\n");

                    if (Graphics2.toText(expr).indexOf("=>") != -1) {
                        String result = fline.trim();
                        if (result.charAt(0) == '#')
                            result = result.substring(2, result.length() - 1);

                        current.resultName = result.trim();
                    }
                } else {
                    expr.append(line + "\r\n");
                }
            }

            // The last query has no following shared line to flush it, so its collected text is
            // stored here.
            if (current != null && current.formulaText == null) {
                current.formulaText = Graphics2.toText(expr);
            }

        } finally {
            if (stream != null) {
                stream.close();
            }
        }
    }

    /**
     * Example: "(a, b) =>" gives parameterList "(a, b)" by dropping the last three characters "
     * =>", and "let F = (a) =>" first moves F to letName and leaves "(a) =>" to be cut the same
     * way; without a "let " prefix letName becomes null.
     */
    private void applyFunctionHeader(PowerQueryFormulaFunction func, String value) {
        String header = null;
        if (value.startsWith("let ")) {
            String[] splitted = splitNameAndExpression(value, "let ".length());
            header = splitted[0];
            value = splitted[1];
        }

        func.parameterList = value.substring(0, value.length() - 3);
        func.letName = header;
    }

    private void readFunctionBody(TextReader reader, StringBuilder formula, PowerQueryFormulaFunction func) throws Exception {
        StringBuilder comment = new StringBuilder();
        // The line right after the header is appended without being parsed as a step.
        formula.append(reader.readLine());
        formula.append("\r\n");

        String last = null;
        while (reader.peek() != -1) {
            String line = reader.readLine();
            formula.append(line);
            formula.append("\r\n");

            String trimmed = line.trim();
            if (StringHelper.isNullOrEmpty(trimmed)) {
                last = trimmed;
                continue;
            }

            else if ("in".equals(trimmed) || trimmed.startsWith("in ")) {
                // Any line that is "in" or starts with "in " is taken as the result part.
                if (readResultExpression(trimmed, reader, formula, func))
                    return;
            }
            else if (trimmed.startsWith("/*")) {
                // A blank line before a block comment is kept as a leading CRLF in the comment.
                if (StringHelper.isNullOrEmpty(last)) {
                    comment.append("\r\n");
                }

                comment.append(line);
                comment.append("\r\n");

                if (!trimmed.endsWith("*/")) {
                    // An unclosed block comment is read on to the next '*' outside brackets and
                    // quotes; those lines go to both the comment and formula.
                    readUntilDelimiter(reader, comment, '*', formula, null, false);
                }
            }
            else if (trimmed.startsWith("[Description")) {
                comment.append(line);

            } else if (trimmed.startsWith("//")) {
                comment.append(line);
            }
            else {
                String fline = null;
                String rlt = null;
                if (!trimmed.endsWith(",")) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(trimmed);
                    sb.append("\r\n");

                    // A step not ending in ',' gathers further lines up to the closing ','; a
                    // function-valued step ending "=>" first copies its inner let...in block. rlt
                    // holds the "in" line if the body's result part was reached instead.
                    rlt = readUntilDelimiter(reader, sb, ',', formula, trimmed, trimmed.endsWith("=>"));
                    fline = Graphics2.toText(sb);
                } else {
                    fline = trimmed;
                }

                String[] items = splitNameAndExpression(fline, 0);

                int i = func.getPowerQueryFormulaItems().add(items[0], items[1]);
                if (comment.length() > 0) {
                    // The pending comment loses its final CRLF when it ends in '\n', and the
                    // builder is emptied for the next step.
                    func.getPowerQueryFormulaItems().get(i).comment = comment.substring(0, comment.length() - (comment.charAt(comment.length() - 1) == '\n' ? 2 : 0));
                    comment = new StringBuilder();
                }

                // When gathering stopped at the body's own "in" line, that line is handled as the
                // result and may end the body.
                if (rlt != null && readResultExpression(rlt.trim(), reader, formula, func))
                    return;
            }

            last = trimmed;
        }
    }

    /**
     * A bare "in" takes the whole next line as the result, also appending it to formula; "in X"
     * takes the second space-separated word. Returns true only when the result ends in ';', which
     * ends the function body.
     */
    private boolean readResultExpression(String trimmed, TextReader reader, StringBuilder formula, PowerQueryFormulaFunction func) throws Exception {
        String rltExpr = null;
        if ("in".equals(trimmed)) {
            String fline = reader.readLine();
            rltExpr = fline.trim();

            formula.append(fline);
            formula.append("\r\n");
        } else {
            String[] items = StringHelper.split(trimmed, ' ');
            rltExpr = items[1];
        }

        boolean end = rltExpr.endsWith(";");
        if (end)
            rltExpr = rltExpr.substring(0, rltExpr.length() - 1);

        // resultName is set only when the result differs from letName and from the last step's
        // name. Example: steps Source and Result with "in Result;" leave resultName unset but
        // still return true.
        if ((func.letName == null || !StringHelper.areEqual(func.letName, rltExpr)) &&
                !StringHelper.areEqual(rltExpr, func.getPowerQueryFormulaItems().get(func.getPowerQueryFormulaItems().getCount() - 1).getName()))
            func.resultName = rltExpr;

        return end;
    }

    /**
     * Reads lines until the delimiter appears at bracket level 0, adding each consumed line to
     * costSum with CRLF and to expr. Returns the raw "in" line if one is met first, otherwise
     * null, whether the delimiter was found or input ended.
     */
    String readUntilDelimiter(LineSource reader, StringBuilder expr, char delimiter, StringBuilder costSum, String lastLine, boolean readToIn) throws Exception {
        // readToIn first copies lines through one that is exactly "in" into both builders, without
        // depth tracking.
        if (readToIn) {
            while (reader.peek() != -1) {
                String line = reader.readLine();
                costSum.append(line);
                costSum.append("\r\n");

                expr.append(line);
                expr.append("\r\n");
                if ("in".equals(line.trim())) {
                    break;
                }
            }
        }

        // Depth counting starts with lastLine, so brackets it leaves open carry into later lines,
        // and if lastLine already holds the delimiter at depth 0 nothing more is read. Example
        // with ',': in a = f(x, y) the ',' sits at depth 1 and is ignored.
        int blockLevel = 0;
        if (lastLine != null) {
            char[] ch = lastLine.toCharArray();
            for (int i = 0; i < ch.length; i++) {
                switch (ch[i]) {
                    case '(':
                    case '[':
                        blockLevel++;
                        break;

                    case ']':
                    case ')':
                        blockLevel--;
                        break;

                    // Text between double quotes is skipped, and // ends the scan of the line, so
                    // delimiters inside strings or line comments do not count.
                    case '"':
                        for (i++; i < ch.length; i++) {
                            if (ch[i] == '"')
                                break;
                        }
                        break;

                    case '/':
                        if (i + 1 < ch.length && ch[i + 1] == '/') {
                            i = ch.length;
                        }
                        break;

                    default:
                        if (blockLevel == 0 && ch[i] == delimiter)
                            return null;
                }
            }
        }

        //read until delimiter...
        while (reader.peek() != -1) {
            String line = reader.readLine();

            costSum.append(line);
            costSum.append("\r\n");

            String trimmed = line.trim();
            // The "in" line reaches costSum but not expr, and is handed back to the caller.
            if ("in".equals(trimmed) || trimmed.startsWith("in ")) {
                return line;
            }

            expr.append(line);
            char[] ch = line.toCharArray();
            for (int i = 0; i < ch.length; i++) {
                switch (ch[i]) {
                    case '(':
                    case '[':
                        blockLevel++;
                        break;

                    case ']':
                    case ')':
                        blockLevel--;
                        break;

                    case '"':
                        for (i++; i < ch.length; i++) {
                            if (ch[i] == '"')
                                break;
                        }
                        break;

                    case '/':
                        if (i + 1 < ch.length && ch[i + 1] == '/') {
                            i = ch.length;
                        }
                        break;

                    default:
                        if (blockLevel == 0 && ch[i] == delimiter)
                            return null;
                }
            }
            // Reached only when the line held no delimiter, so the line that ends the search gets
            // no trailing CRLF in expr.
            expr.append("\r\n");
        }

        return null;
    }

    /**
     * Splits at the first '=' outside double quotes, searching from start + 1. A name starting
     * with '#' is the quoted text from start + 2 to the last closing quote before '='; a trailing
     * ',' is dropped from the expression. Example: #"My Step" = Table.Skip(S, 1), gives My Step
     * and Table.Skip(S, 1); with start 7, "shared Rate = 5" gives Rate and 5.
     */
    private String[] splitNameAndExpression(String value, int start) {
        char[] ch = value.toCharArray();

        int mark = -1;
        int i = start + 1;
        while (i < ch.length) {
            if (ch[i] == '=')
                break;
            else if (ch[i] == '"') {
                i++;
                while (true) {
                    if (i >= ch.length)
                        break;

                    if (ch[i] == '"') {
                        mark = i;
                        break;
                    }

                    i++;
                }
            }

            i++;
        }

        String[] items = new String[2];
        if (value.charAt(start) == '#') {
            items[0] = value.substring(start + 2, mark);
        } else {
            items[0] = value.substring(start, i).trim();
        }

        if (ch[ch.length - 1] == ',')
            items[1] = value.substring(i + 1, ch.length - 1).trim();
        else
            items[1] = value.substring(i + 1).trim();

        return items;
    }

    /**
     * Each block is preceded by a 32-bit length: after a 4-byte version come packageParts,
     * permissions, eight stepped-over bytes, then metadataXml, metadataContent and
     * permissionBindings. Example with block sizes P and Q: packageParts starts at 8, the
     * permissions length sits at 8 + P with data at 12 + P, and the metadataXml length is read at
     * 20 + P + Q.
     */
    private void loadDataMashup(byte[] data) {
        int offset = 0;

        int version = ByteConverter2.toInt32(data, offset);
        offset += 4;

        int length = ByteConverter2.toInt32(data, offset);
        offset += 4;

        mashup.packageParts = readBlock(data, offset, length);
        offset += length;

        length = ByteConverter2.toInt32(data, offset);
        offset += 4;

        mashup.permissions = readBlock(data, offset, length);
        offset += length;

        length = ByteConverter2.toInt32(data, offset);
        // Eight bytes are stepped over here, so the metadataXml length is read at the following
        // offset.
        offset += 8;

        length = ByteConverter2.toInt32(data, offset);
        offset += 4;

        mashup.metadataXml = readBlock(data, offset, length);
        offset += length;

        length = ByteConverter2.toInt32(data, offset);
        offset += 4;

        mashup.metadataContent = readBlock(data, offset, length);
        offset += length;

        length = ByteConverter2.toInt32(data, offset);
        offset += 4;

        mashup.permissionBindings = readBlock(data, offset, length);
        offset += length;
    }

    /**
     * Any range outside data raises CellsException; comparing length with data.length - offset
     * rather than summing offset + length keeps a huge length from wrapping into a passing check.
     * Example: 100 bytes, offset 90, length 20 fails since 20 > 10.
     */
    private static byte[] readBlock(byte[] data, int offset, int length) {
        if (length < 0 || offset < 0 || offset > data.length || length > data.length - offset)
            throw new CellsException(6, "Invalid DataMashup data.");

        byte[] block = new byte[length];
        System.arraycopy(data, offset, block, 0, length);
        return block;
    }
}
