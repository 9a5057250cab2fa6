/*
 * Reads FictionBook XML with a forward-only XmlReader to detect the format, collect description
 * metadata and produce plain or formatted body text. Each public entry point rewinds the stream to
 * 0, creates a reader, looks for an element at depth 1 (description or body) and hands the reader
 * to a private routine that consumes nodes until that element's end element at the same depth. XML
 * errors become CorruptedDocumentException, except in isFictionBook, which answers false. The
 * static tables drive line breaks, metadata key names and heading levels. Formatted output builds
 * styled runs that a RendererFactory renders, and tables keep their per-table cursor in
 * TableState.
 */
package com.belvovio.parser;

import com.belvovio.parser.data.MetadataItem;
import com.belvovio.parser.exceptions.CorruptedDocumentException;
import com.belvovio.parser.internal.c.a.ms.System.Array;
import com.belvovio.parser.internal.core.api.ms.System.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.ms.System.Environment;
import com.belvovio.parser.internal.c.a.ms.System.Globalization.CultureInfo;
import com.belvovio.parser.internal.c.a.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.ms.System.IO.StringReader;
import com.belvovio.parser.internal.c.a.ms.System.Nullable;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.ms.System.Text.msStringBuilder;
import com.belvovio.parser.internal.c.a.ms.System.Xml.XmlException;
import com.belvovio.parser.internal.c.a.ms.System.Xml.XmlReader;
import com.belvovio.parser.internal.c.a.ms.System.msMath;
import com.belvovio.parser.internal.c.a.ms.lang.Operators;

import java.util.Iterator;

// XML node types used below: 1 = element, 3 = text, 15 = end element.
class Fb2Parser {

    private static final Dictionary<Integer, Integer> levelMap = createLevelMap();

    /**
     * Translates description element names to metadata keys; readTitleInfo drops names that are
     * not listed here.
     */
    private static final Dictionary<String, String> metadataNames = createMetadataNameMap();

    /**
     * Separator appended in plain text after an element's end tag: paragraphs, verse lines, author
     * lines and table rows end the line, and cells are followed by a space.
     */
    private static final Dictionary<String, String> lineBreakTags = createLineBreakMap();

    /**
     * Heading tag per reader depth; getTitleStyle clamps the depth to 8, so depths 3 to 8 are
     * covered.
     */
    private static final Dictionary<Integer, String> headingTags = createHeadingMap();

    /**
     * Elements that start a new line in plain text and that, in formatted text, become the current
     * title tag.
     */
    private static final String[] blockTags = createBlockTags();

    public static boolean isFictionBook(Stream stream) {
        if (stream == null)
            throw new IllegalArgumentException("stream");

        // Rewinds so detection works no matter what earlier reads did with the stream.
        stream.setPosition(0L);
        try {
            XmlReader xmlReader = XmlReader.create(stream);
            try {
                return hasFictionBookRoot(xmlReader);
            } finally {
                if (xmlReader != null)
                    xmlReader.dispose();
            }
        } catch (XmlException exception) {
            // Only malformed XML gives false here; a null stream is an argument error instead.
            return false;
        }
    }

    public static IGenericEnumerable<MetadataItem> readDescription(Stream stream) {
        if (stream == null)
            throw new IllegalArgumentException("stream");

        try {
            stream.setPosition(0L);
            XmlReader xmlReader = XmlReader.create(stream);
            try {
                while (xmlReader.read()) {
                    // Only the first depth-1 description is read; when none exists, the loop runs
                    // to the end and null is returned.
                    if (xmlReader.getDepth() == 1 && "description".equals(xmlReader.getLocalName()))
                        return readDescriptionItems(xmlReader);
                }
            } finally {
                if (xmlReader != null)
                    xmlReader.dispose();
            }
        } catch (XmlException exception) {
            // Covers the whole read, including XML errors hit inside readDescriptionItems.
            throw new CorruptedDocumentException();
        }

        return null;
    }

    public static String extractText(Stream stream) {
        if (stream == null)
            throw new IllegalArgumentException("stream");

        try {
            msStringBuilder text = new msStringBuilder();
            stream.setPosition(0L);
            XmlReader xmlReader = XmlReader.create(stream);
            try {
                while (xmlReader.read()) {
                    if (xmlReader.getDepth() == 1 && "body".equals(xmlReader.getLocalName())) {
                        // Each depth-1 body is appended; from the second one on, two line breaks
                        // come first, leaving one blank line between bodies.
                        if (text.getLength() > 0) {
                            text.appendLine();
                            text.appendLine();
                        }
                        text.append(readBodyText(xmlReader));
                    }
                }
            } finally {
                if (xmlReader != null)
                    xmlReader.dispose();
            }
            return text.toString();
        } catch (XmlException exception) {
            throw new CorruptedDocumentException();
        }
    }

    public static String extractFormattedText(Stream stream, ConversionContext context) {
        if (stream == null)
            throw new IllegalArgumentException("stream");

        try {
            msStringBuilder text = new msStringBuilder();
            stream.setPosition(0L);
            XmlReader xmlReader = XmlReader.create(stream);
            try {
                while (xmlReader.read()) {
                    if (xmlReader.getDepth() == 1 && "body".equals(xmlReader.getLocalName())) {
                        if (text.getLength() > 0) {
                            text.appendLine();
                            text.appendLine();
                        }

                        // Same body separation as extractText, but each body goes through the
                        // renderer in context.
                        text.append(readFormattedBody(xmlReader, context));
                    }
                }
            } finally {
                if (xmlReader != null)
                    xmlReader.dispose();
            }
            return text.toString();
        } catch (XmlException exception) {
            throw new CorruptedDocumentException();
        }
    }

    private static Dictionary<Integer, Integer> createLevelMap() {
        Dictionary<Integer, Integer> result = new Dictionary<Integer, Integer>();
        result.set_Item(3, 2);
        result.set_Item(4, 3);
        result.set_Item(5, 4);
        result.set_Item(6, 5);
        result.set_Item(7, 6);
        result.set_Item(8, 7);

        return result;
    }

    private static Dictionary<String, String> createMetadataNameMap() {
        Dictionary<String, String> result = new Dictionary<String, String>();
        result.set_Item("book-title", "title");
        result.set_Item("lang", "language");
        result.set_Item("keywords", "keywords");
        result.set_Item("book-name", "subject");
        result.set_Item("year", "published-date");
        result.set_Item("publisher", "publisher");

        return result;
    }

    private static Dictionary<String, String> createLineBreakMap() {
        Dictionary<String, String> result = new Dictionary<String, String>();
        result.set_Item("p", Environment.get_NewLine());
        result.set_Item("v", Environment.get_NewLine());
        result.set_Item("text-author", Environment.get_NewLine());
        result.set_Item("tr", Environment.get_NewLine());
        result.set_Item("td", " ");
        result.set_Item("th", " ");

        return result;
    }

    private static Dictionary<Integer, String> createHeadingMap() {
        Dictionary<Integer, String> result = new Dictionary<Integer, String>();
        result.set_Item(3, "H1");
        result.set_Item(4, "H2");
        result.set_Item(5, "H3");
        result.set_Item(6, "H4");
        result.set_Item(7, "H5");
        result.set_Item(8, "H6");

        return result;
    }

    private static String[] createBlockTags() {
        return new String[]{"section", "poem", "epigraph", "cite", "stanza", "title", "subtitle", "text-author", "annotation"};
    }

    /**
     * The first node that is not named xml and is not of type 13 or 8 decides: it must be
     * FictionBook (by local name, so any namespace passes); for example, a document whose first
     * element is html gives false, and so does a text node, whose local name is empty.
     */
    private static boolean hasFictionBookRoot(XmlReader xmlReader) {
        boolean isXmlTag;
        boolean isCommentTag;

        while (xmlReader.read()) {
            isXmlTag = "xml".equals(xmlReader.getLocalName());
            isCommentTag = xmlReader.getNodeType() == 13 || xmlReader.getNodeType() == 8;

            if (!isXmlTag && !isCommentTag && !"FictionBook".equals(xmlReader.getLocalName()))
                return false;

            if ("FictionBook".equals(xmlReader.getLocalName()))
                return true;
        }

        return false;
    }

    private static IGenericEnumerable<MetadataItem> readDescriptionItems(XmlReader xmlReader) {
        // Walks the description until its own end element; only title-info and publish-info
        // children are parsed, and values written later for the same key replace earlier ones.
        int level = xmlReader.getDepth();
        Dictionary<String, String> valueMap = new Dictionary<String, String>();

        while (xmlReader.read()) {
            if (xmlReader.getDepth() == level && xmlReader.getNodeType() == 15)
                return toMetadataItems(valueMap);

            // The depth bound keeps the match to direct children; deeper elements are just stepped
            // over.
            if (xmlReader.getDepth() <= (level + 1) && xmlReader.getNodeType() == 1) {
                if ("title-info".equals(xmlReader.getLocalName()) || "publish-info".equals(xmlReader.getLocalName()))
                    readTitleInfo(xmlReader, valueMap);
            }
        }

        // Running out of nodes before the end element means the XML ends early.
        throw new CorruptedDocumentException();
    }

    private static IGenericEnumerable<MetadataItem> toMetadataItems(Dictionary<String, String> valueMap) {
        // A description with no mapped fields counts as corrupt rather than giving an empty
        // result.
        if (valueMap.size() == 0)
            throw new CorruptedDocumentException();

        List<MetadataItem> result = new List<MetadataItem>();
        Iterator<KeyValuePair<String, String>> iterator = valueMap.iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair<String, String> each = iterator.next();
                result.addItem(new MetadataItem(each.getKey(), each.getValue()));
            }
        } finally {
            // The iterator is disposed only if it implements IDisposable.
            if (Operators.is(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }

        return result;
    }

    private static void readTitleInfo(XmlReader xmlReader, Dictionary<String, String> valueMap) {
        // Each author overwrites the author key, so only the last author in the block is kept.
        int level = xmlReader.getDepth();

        while (xmlReader.read()) {
            if (xmlReader.getDepth() == level && xmlReader.getNodeType() == 15)
                return;

            if (xmlReader.getDepth() <= (level + 1) && xmlReader.getNodeType() == 1) {
                if ("author".equals(xmlReader.getLocalName()))
                    valueMap.set_Item("author", readAuthor(xmlReader));
                else if ("annotation".equals(xmlReader.getLocalName()))
                    valueMap.set_Item("description", readBodyBlocks(xmlReader));
                else {
                    String[] textWrapper = new String[1];
                    // The metadata key is the return value, while the element's text comes back
                    // through the one-element array.
                    String key = readElementText(xmlReader, textWrapper);
                    String text = textWrapper[0];
                    // Elements with no entry in metadataNames map to null and are skipped.
                    if (!StringExtensions.isNullOrEmpty(key))
                        valueMap.set_Item(key, text);

                }
            }
        }
    }

    /**
     * The key comes from the last element name seen inside the element, and the text from its last
     * text node (empty if there is none). For example, book-title containing Dune gives the key
     * title and the text Dune.
     */
    private static String readElementText(XmlReader xmlReader, String[] textWrapper) {
        int level = xmlReader.getDepth();
        String name = xmlReader.getLocalName();
        String result = StringExtensions.Empty;

        while (xmlReader.read()) {
            if (xmlReader.getDepth() == level && xmlReader.getNodeType() == 15) {
                textWrapper[0] = result;
                return mapMetadataName(name);
            }

            if (xmlReader.getNodeType() == 1)
                name = xmlReader.getLocalName();

            if (xmlReader.getNodeType() == 3)
                result = xmlReader.getValue();
        }

        throw new CorruptedDocumentException();
    }

    private static String mapMetadataName(String name) {
        if (!StringExtensions.isNullOrEmpty(name) && metadataNames.containsKey(name))
            return metadataNames.get_Item(name);

        return null;
    }

    /**
     * At each start element the key becomes its name and the value is cleared; at each end element
     * the key and its last text are stored. For example, first-name Ann and last-name Lee give Ann
     * Lee through formatAuthorName.
     */
    private static String readAuthor(XmlReader xmlReader) {
        int level = xmlReader.getDepth();
        Dictionary<String, String> valueMap = new Dictionary<String, String>();
        String key = StringExtensions.Empty;
        String value = StringExtensions.Empty;

        while (xmlReader.read()) {
            if (xmlReader.getDepth() == level && xmlReader.getNodeType() == 15)
                return formatAuthorName(valueMap);

            // Text is cleared at each child's start, so a child with no text of its own gets none.
            if (xmlReader.getNodeType() == 1) {
                key = xmlReader.getLocalName();
                value = StringExtensions.Empty;
            }

            if (xmlReader.getNodeType() == 3)
                value = xmlReader.getValue();

            if (xmlReader.getNodeType() == 15 && !StringExtensions.isNullOrEmpty(key))
                valueMap.set_Item(key, value);
        }

        throw new CorruptedDocumentException();
    }

    /**
     * Joins first, middle and last name with single spaces, skipping any that are missing. A
     * nickname is wrapped in parentheses only when a name comes before it: Ann Lee with nickname
     * al gives Ann Lee (al), while al alone stays al.
     */
    private static String formatAuthorName(Dictionary<String, String> valueMap) {
        msStringBuilder result = new msStringBuilder();
        String firstName = valueMap.containsKey("first-name") ? valueMap.get_Item("first-name") : null;
        appendWord(result, firstName);
        String middleName = valueMap.containsKey("middle-name") ? valueMap.get_Item("middle-name") : null;
        appendWord(result, middleName);
        String lastName = valueMap.containsKey("last-name") ? valueMap.get_Item("last-name") : null;
        appendWord(result, lastName);
        if (valueMap.containsKey("nickname")) {
            String nick = valueMap.get_Item("nickname");
            if (result.getLength() > 0)
                nick = StringExtensions.format(CultureInfo.getCurrentCulture(), "({0})", nick);

            appendWord(result, nick);
        }

        return result.toString();
    }

    /**
     * Null or empty words are skipped, and each word after the first gets one leading space.
     */
    private static void appendWord(msStringBuilder result, String word) {
        if (StringExtensions.isNullOrEmpty(word))
            return;

        if (result.getLength() > 0)
            result.append(" ");

        result.append(word);
    }

    private static String readBodyText(XmlReader xmlReader) {
        return readBodyBlocks(xmlReader);
    }

    /**
     * lineLength counts the characters added since the last block start, so that block elements
     * and p break the line only when something is already on it. It grows by everything appended
     * in a node's step after the block-state update. For example, with two p elements holding Hi
     * and Yo, the first p's end newline keeps the count above 0, so the second p adds another
     * break and the paragraphs end up separated by a blank line.
     */
    private static String readBodyBlocks(XmlReader xmlReader) {
        int level = xmlReader.getDepth();
        int lineLength = 0;
        msStringBuilder result = new msStringBuilder();

        while (xmlReader.read()) {
            if (xmlReader.getDepth() == level && xmlReader.getNodeType() == 15)
                return StringExtensions.trimEnd(result.toString());

            lineLength = updateBlockState(xmlReader, result, lineLength);
            int incomingTextLength = result.getLength();
            appendBlockBreak(xmlReader, result, lineLength);

            if (xmlReader.getNodeType() == 3 && !StringExtensions.isNullOrEmpty(xmlReader.getValue()))
                result.append(normalizeParagraph(xmlReader.getValue()));

            appendLineBreakTag(xmlReader, result);
            lineLength += result.getLength() - incomingTextLength;
        }

        throw new CorruptedDocumentException();
    }

    private static int updateBlockState(XmlReader xmlReader, msStringBuilder result, int lineLength) {
        // The start of a table or of a blockTags element ends the current line if it holds
        // content, and resets the count to 0.
        if (xmlReader.getNodeType() == 1 && ("table".equals(xmlReader.getLocalName()) || Array.indexOf(Array.boxing(blockTags), xmlReader.getLocalName()) >= 0)) {
            if (lineLength > 0)
                result.appendLine();

            return 0;
        }

        return lineLength;
    }

    private static void appendBlockBreak(XmlReader xmlReader, msStringBuilder result, int lineLength) {
        boolean isEmptyLineTag = "empty-line".equals(xmlReader.getLocalName());
        // empty-line always breaks the line, while a p start breaks it only when the line already
        // has content; both need an element start.
        boolean isTextTagWithOrOnLineBreak = "p".equals(xmlReader.getLocalName()) && lineLength > 0;
        if (xmlReader.getNodeType() == 1 && (isEmptyLineTag || isTextTagWithOrOnLineBreak))
            result.appendLine();
    }

    private static void appendLineBreakTag(XmlReader xmlReader, msStringBuilder result) {
        // Only end elements add a separator, so a self-closing p, which has no end element, adds
        // nothing.
        if (xmlReader.getNodeType() == 15 && lineBreakTags.containsKey(xmlReader.getLocalName()))
            result.append(lineBreakTags.get_Item(xmlReader.getLocalName()));
    }

    /**
     * Joins the non-blank lines of a text node with single spaces. The first line keeps its
     * leading whitespace, the last keeps its trailing whitespace and lines in between are trimmed
     * on both sides; a single line stays as it is. For example, the lines "  a ", "", " b " and "
     * c " give "  a b c ".
     */
    private static String normalizeParagraph(String paragraph) {
        msStringBuilder result = new msStringBuilder();
        StringReader stringReader = new StringReader(paragraph);
        try {
            int length = 0;
            String line = stringReader.readLine();
            while (line != null) {
                if (StringExtensions.isNullOrEmpty(StringExtensions.trim(line))) {
                    line = stringReader.readLine();
                    continue;
                }

                if (length > 0)
                    result.append(" ");

                String next = stringReader.readLine();
                if (length == 0)
                    result.append(next == null ? line : StringExtensions.trimEnd(line));
                else if (next != null)
                    result.append(StringExtensions.trim(line));
                else
                    result.append(StringExtensions.trimStart(line));

                length += line.length();
                line = next;
            }
        } finally {
            if (stringReader != null)
                stringReader.dispose();
        }

        return result.toString();
    }

    private static String readFormattedBody(XmlReader xmlReader, ConversionContext context) {
        ContentContext contentContext = new ContentContext(context);
        msStringBuilder buffer = new msStringBuilder();
        buffer.append(readFormattedBlocks(contentContext, xmlReader));

        return buffer.toString();
    }

    /**
     * titleTag holds the name of the last block element started and is cleared when an end element
     * with that same name is read. A nested block overwrites it, so once the inner block closes it
     * is null rather than the outer name.
     */
    private static String readFormattedBlocks(ContentContext contentContext, XmlReader xmlReader) {
        msStringBuilder result = new msStringBuilder();
        String titleTag = null;

        while (xmlReader.read()) {
            if (xmlReader.getNodeType() == 15 && StringExtensions.equals(titleTag, xmlReader.getLocalName()))
                titleTag = null;

            if (xmlReader.getNodeType() == 1)
                titleTag = appendBlock(contentContext, xmlReader, result, titleTag);
        }

        return result.toString();
    }

    private static String appendBlock(ContentContext contentContext, XmlReader xmlReader, msStringBuilder result, String title) {
        String titleTag = title;

        // Any blockTags element becomes the title tag, not only title.
        if (Array.indexOf(Array.boxing(blockTags), xmlReader.getLocalName()) != -1)
            titleTag = xmlReader.getLocalName();

        // Each of these is read whole by readParagraph, which leaves the reader on its end
        // element; an empty or self-closing one gives null and renders nothing.
        if ("p".equals(xmlReader.getLocalName()) || "text-author".equals(xmlReader.getLocalName()) || "stanza".equals(xmlReader.getLocalName())) {
            FormattedRun paragraph = readParagraph(xmlReader);
            if (paragraph != null)
                result.append(contentContext.getConverter().render(paragraph, getTitleStyle(titleTag, xmlReader.getDepth())));
        }

        if ("table".equals(xmlReader.getLocalName()))
            result.append(readTable(contentContext, xmlReader));

        return titleTag;
    }

    /**
     * Returns the rendered rows and the table's end when the table's end tag is reached. Rows are
     * emitted one by one when their end tag is read.
     */
    private static String readTable(ContentContext contentContext, XmlReader xmlReader) {
        msStringBuilder result = new msStringBuilder();
        int level = xmlReader.getDepth();
        // Row and column indexes start at -1, so the first row and the first cell each get index
        // 0.
        TableState tableState = new TableState(contentContext.getOptions().getTableLayout());

        while (xmlReader.read()) {
            if (xmlReader.getDepth() == level && xmlReader.getNodeType() == 15)
                return result.append(tableState.getFormatter().getDescription()).toString();

            openTableElement(xmlReader, contentContext, tableState);
            closeTableElement(xmlReader, tableState, result);
        }

        // If input runs out before the table's end tag, the rows gathered so far are returned
        // without the layout's closing description.
        return result.toString();
    }

    private static void openTableElement(XmlReader xmlReader, ContentContext contentContext, TableState tableState) {
        if (xmlReader.getNodeType() == 1) {
            if ("tr".equals(xmlReader.getLocalName())) {
                tableState.setRowIndex(tableState.getRowIndex() + 1);
                // Resetting the column index makes the first cell of each row column 0.
                tableState.setColumnIndex(-1);
                tableState.setCurrentRow(new TableRow(tableState.getRowIndex()));
            }

            // Reading the cell text consumes the reader up to the cell's end element.
            if ("td".equals(xmlReader.getLocalName()) || "th".equals(xmlReader.getLocalName()))
                tableState.setCellText(readCellText(contentContext, xmlReader));
        }
    }

    private static void closeTableElement(XmlReader xmlReader, TableState tableState, msStringBuilder result) {
        // A self-closing element has no end element, so it is closed where it starts.
        if (xmlReader.getNodeType() == 15 || xmlReader.isEmptyElement()) {
            if ("tr".equals(xmlReader.getLocalName())) {
                // Each row is rendered with the layout's default rendering as soon as its end tag
                // is read.
                result.append(tableState.getFormatter().renderDefault(tableState.getCurrentRow()));
                tableState.setCurrentRow(null);
            }

            // readCellText has already moved the reader to this cell's end tag (or left it on a
            // self-closing cell). Because closeTableElement runs in the same iteration, the cell
            // is added immediately with the text just read.
            if ("td".equals(xmlReader.getLocalName()) || "th".equals(xmlReader.getLocalName())) {
                tableState.setColumnIndex(tableState.getColumnIndex() + 1);
                TableCell cell = new TableCell(tableState.getRowIndex(), tableState.getColumnIndex(), tableState.getCellText());
                tableState.getCurrentRow().addCell(cell);
            }
        }
    }

    private static String readCellText(ContentContext contentContext, XmlReader xmlReader) {
        FormattedRun paragraph = readParagraph(xmlReader);
        // Cells are rendered inline; an empty or self-closing cell leaves null cell text.
        return paragraph != null ? contentContext.getConverter().render(paragraph, RenderOptions.INLINE) : null;
    }

    private static RenderOptions getTitleStyle(String titleTag, int titleLevel) {
        // A paragraph gets a heading only under a title tag at depth 3 or more; the depth is
        // clamped to 8, so depth 3 gives H1 and depth 10 gives H6.
        if ("title".equals(titleTag) && titleLevel >= 3)
            return new RenderOptions(new Nullable<Integer>(), new Nullable<Integer>(), headingTags.get_Item(msMath.min(titleLevel, 8)));

        return RenderOptions.DEFAULT;
    }

    /**
     * result keeps the first run created, and later pieces are passed to appendStyled on current,
     * which is replaced by what that call returns. A node named strong or emphasis, start or end,
     * turns its flag on before the style is captured, and only then does an end element turn it
     * off. So in p holding a, strong b and c, the runs are a plain, b strong and c plain.
     */
    private static FormattedRun readParagraph(XmlReader xmlReader) {
        int level = xmlReader.getDepth();
        FormattedRun result = null;
        FormattedRun current = null;
        boolean strong = false;
        boolean emphasis = false;

        // A self-closing element has no children and no end element to wait for.
        if (xmlReader.isEmptyElement())
            return null;

        while (xmlReader.read()) {
            if (xmlReader.getDepth() == level && xmlReader.getNodeType() == 15)
                return result;

            strong |= "strong".equals(xmlReader.getName());
            emphasis |= "emphasis".equals(xmlReader.getName());
            FontStyle2 fontStyle2 = new FontStyle2(strong, emphasis);
            if (xmlReader.getNodeType() == 15) {
                strong = !"strong".equals(xmlReader.getName()) && strong;
                emphasis = !"emphasis".equals(xmlReader.getName()) && emphasis;
                current = appendLineBreak(xmlReader, current, fontStyle2);
            }

            current = appendText(xmlReader, current, fontStyle2);
            if (result == null)
                result = current;

        }
        return result;
    }

    private static FormattedRun appendLineBreak(XmlReader xmlReader, FormattedRun current, FontStyle2 fontStyle2) {
        if ("v".equals(xmlReader.getName())) {
            // A v end element inserts a line break in the style in effect, starting the run if
            // none exists yet.
            return current == null ? new FormattedRun(Environment.get_NewLine(), fontStyle2) : current.appendStyled(Environment.get_NewLine(), fontStyle2);

        }

        return current;
    }

    private static FormattedRun appendText(XmlReader xmlReader, FormattedRun current, FontStyle2 fontStyle2) {
        if (xmlReader.getNodeType() == 3)
            return current == null ? new FormattedRun(xmlReader.getValue(), fontStyle2) : current.appendStyled(xmlReader.getValue(), fontStyle2);

        return current;
    }

    /**
     * Per-table cursor shared between openTableElement and closeTableElement across reader steps:
     * the current row, the row and column indexes, and the text of the cell just read.
     */
    private static final class TableState {

        private int columnIndex;

        private int rowIndex;

        private String cellText;

        private TableRow currentRow;

        private TableLayout formatter;

        public TableState(TableLayout formatter) {
            setColumnIndex(-1);
            setRowIndex(-1);
            setCurrentRow(null);
            setFormatter(formatter);

        }

        public final int getColumnIndex() {
            return columnIndex;
        }

        public final void setColumnIndex(int value) {
            columnIndex = value;
        }

        public final int getRowIndex() {
            return rowIndex;
        }

        public final void setRowIndex(int value) {
            rowIndex = value;
        }

        public final String getCellText() {
            return cellText;
        }

        public final void setCellText(String value) {
            cellText = value;
        }

        public final TableRow getCurrentRow() {
            return currentRow;
        }

        public final void setCurrentRow(TableRow value) {
            currentRow = value;
        }

        public final TableLayout getFormatter() {
            return formatter;
        }

        private void setFormatter(TableLayout value) {
            formatter = value;
        }


    }

    /**
     * Bundles the conversion options with the renderer factory, which is read from them once at
     * construction.
     */
    private static final class ContentContext {

        private ConversionContext options;
        private RendererFactory converter;

        public ContentContext(ConversionContext options) {
            setOptions(options);
            setConverter(options.getRendererFactory());
        }

        public final ConversionContext getOptions() {
            return options;
        }

        private void setOptions(ConversionContext value) {
            options = value;
        }

        public final RendererFactory getConverter() {
            return converter;
        }

        private void setConverter(RendererFactory value) {
            converter = value;
        }

    }
}
