/*
 * Builds the result of an include-text field. The source name comes from a field argument or from
 * the options, and the resource is opened through the document's resource loading callback. Then
 * one of three paths runs: with an XPath option the parsed XML yields a plain value, with an XSL
 * option the transformed output is loaded, and otherwise the stream's detected format picks a
 * loader. A loaded document is imported at the field, after which paragraphs, section properties
 * and field locks are adjusted. Exceptions raised after the source name is resolved become an
 * error result.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.ByteArrayStream;
import com.belvovio.parser.internal.chart.render.internal.DocumentWriterBase;
import com.belvovio.parser.internal.chart.render.internal.DomUtil;
import com.belvovio.parser.internal.chart.render.internal.ImportSettings;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.ResourceStream;
import com.belvovio.parser.internal.chart.render.internal.StreamTextReader;
import com.belvovio.parser.internal.chart.render.internal.StreamTextWriter;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;
import com.belvovio.parser.internal.chart.render.internal.UpdateScope;

/**
 * Each instance serves a single build for one field, whose options are read from the same object.
 */
final class IncludeTextResolver {

    private Field field;
    private FieldOptions options;

    static FieldResult create(Field field) throws Exception {
        // The field is passed as its own options, so its runtime type must implement FieldOptions
        // or the cast throws ClassCastException.
        IncludeTextResolver resolver = new IncludeTextResolver(field, (FieldOptions) field);
        return resolver.build();
    }

    private IncludeTextResolver(Field field, FieldOptions options) {
        this.field = field;
        this.options = options;
    }

    private FieldResult build() throws Exception {
        String sourceName = resolveSourceName();
        try {
            // A null stream is reported as an error result below instead of raising an exception.
            ResourceStream stream = FieldTypeNames.openStream(
                    sourceName, field.getStart().getDocument().getResourceLoadingCallback());

            try {
                if (stream == null) {
                    return errorResult(sourceName);
                } else if (hasXPath()) {
                    return selectXPath(stream);
                } else if (hasXsl()) {
                    return transformXsl(stream, sourceName);
                } else {
                    return includeStream(stream, sourceName);
                }
            } finally {
                // Closing here covers normal returns and exceptions alike; an exception from the
                // branches still reaches the outer catch and becomes an error result.
                if (stream != null) {
                    stream.close();
                }
            }
        } catch (Exception ex) {
            return errorResult(sourceName);
        }
    }

    private FieldResult errorResult(String sourceName) throws Exception {
        return new ErrorResult(this.field, errorMessage(sourceName));
    }

    private String errorMessage(String sourceName) throws Exception {
        // The message depends only on whether an XPath option is set, not on which step failed.
        if (hasXPath()) {
            return MessageFormatter.format("Error! Word encountered an error while loading the XML file {0}.", sourceName);
        } else {
            return "Error! Not a valid filename.";
        }
    }

    private FieldResult includeStream(ResourceStream s, String name) throws Exception {
        Document d = detectDocument(s);
        return includeDocument(d, name);
    }

    private Document detectDocument(ResourceStream s) throws Exception {
        int f = FileFormatUtil.detectFileFormat(s).getLoadFormat();

        // A load format of 255 yields null, which includeDocument turns into its "cannot include"
        // error.
        if (f == 255) {
            return null;
        }

        // Lowercasing lets the comparisons with "xml" and "html" ignore case; a null converter
        // stays null and matches neither.
        String c = options.getTextConverter();
        if (c != null) {
            c = c.toLowerCase();
        }

        switch (f) {
            case 50:
                // An xml converter loads the stream as XML unless it starts with exactly the
                // lowercase text "<!doctype", in which case it is loaded as HTML.
                if ("xml".equals(c) && (!startsWithText(s, "<!doctype"))) {
                    return loadXml(s);
                }
                return loadHtml(s);
            case 62:
                if ("html".equals(c)) {
                    return loadHtmlFragment(s);
                }
                return loadTxt(s);
            case 65:
                return detectTextDocument(s, c);
            default:
                return new Document(s, null, false);
        }
    }

    private static Document detectTextDocument(ResourceStream s, String c) throws Exception {
        // With no converter, only a stream starting with "<?xml" is parsed as XML and anything
        // else is loaded as plain text; any converter other than "html" selects XML.
        if (MessageFormatter.isNullOrEmpty(c)
                && (!startsWithText(s, "<?xml"))) {
            return loadTxt(s);
        }
        if ("html".equals(c)) {
            return loadHtml(s);
        }
        return loadXml(s);
    }

    /**
     * Reads one character per expected character and stops at the first mismatch. The finally
     * block rewinds to position 0 on every exit, so callers must pass a stream positioned at 0 and
     * can then load it from the beginning.
     */
    private static boolean startsWithText(ResourceStream s, String text) throws Exception {
        try {
            StreamTextReader r = new StreamTextReader(s);
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                int ch = r.read();
                if (ch != c) {
                    return false;
                }
            }
            return true;
        } finally {
            s.setPosition(0L);
        }
    }

    /**
     * Wraps the whole text in an XML declaration and an html element so a fragment without its own
     * root forms one document; for example "<p>a</p>" becomes the declaration followed by
     * "<html><p>a</p></html>".
     */
    private static Document loadHtmlFragment(ResourceStream s) throws Exception {
        String html = (new StreamTextReader(s)).readToEnd();

        ByteArrayStream out = new ByteArrayStream();
        try {
            StreamTextWriter writer = new StreamTextWriter(out);

            String xmlHeader = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
            writer.write(xmlHeader);
            writer.write("<html>");
            writer.write(html);
            writer.write("</html>");
            writer.flush();

            // The writer leaves the buffer positioned at its end, so it must be rewound before
            // loading.
            out.setPosition(0L);
            return loadHtml(out);
        } finally {
            // The buffer is closed once loadHtml returns, so the loader has to be finished reading
            // it by then.
            out.close();
        }
    }

    private static Document loadTxt(ResourceStream s) throws Exception {
        TxtLoadOptions options = new TxtLoadOptions();
        options.setLeadingSpacesOptions(2);
        options.setLoadFormat(62);
        return new Document(s, options, false);
    }

    private static Document loadXml(ResourceStream s) throws Exception {
        org.w3c.dom.Document xml = DomUtil.parse(s, false);
        Document doc = new Document(1);
        DocumentBuilder b = new DocumentBuilder(doc);

        org.w3c.dom.Node n = xml.getDocumentElement();
        // The XML tree is written as indented paragraphs, starting from the root element at level
        // 0.
        writeXmlNode(b, n, 0);

        return b.getDocument();
    }

    /**
     * An element becomes an empty opening paragraph, its children one level deeper, and an empty
     * closing paragraph; a node without children becomes one paragraph with its normalized value.
     * The indent is level * 18, so level 2 gives 36.
     */
    private static void writeXmlNode(DocumentBuilder b, org.w3c.dom.Node n, int level) {
        // While a node's only child has node type 4, the walk moves down to that child, so the
        // wrapper and child produce one paragraph instead of three.
        while (n.hasChildNodes()) {
            if ((n.getChildNodes().getLength() == 1) && DomUtil.isNodeType(n.getFirstChild(), 4)) {
                n = n.getFirstChild();
            } else {
                break;
            }
        }

        if (!n.hasChildNodes()) {
            b.getCurrentParagraph().getParagraphFormat().setLeftIndent(level * 18);
            String t = MessageFormatter.normalize(n.getNodeValue());
            b.writeln(t);
            return;
        }

        b.getCurrentParagraph().getParagraphFormat().setLeftIndent(level * 18);
        b.writeln();

        for (int i = 0; i < n.getChildNodes().getLength(); i++) {
            org.w3c.dom.Node c = n.getChildNodes().item(i);
            // Children of node type 6 write nothing at all.
            if (DomUtil.isNodeType(c, 6)) {
                continue;
            }

            writeXmlNode(b, c, level + 1);
        }

        // The indent is set again because the recursive calls left deeper indents on the current
        // paragraph.
        b.getCurrentParagraph().getParagraphFormat().setLeftIndent(level * 18);
        b.writeln();
    }

    private static Document loadHtml(ResourceStream s) throws Exception {
        HtmlLoadOptions options = new HtmlLoadOptions();
        options.setLoadFormat(50);
        return new Document(s, options, false);
    }

    private FieldResult includeDocument(Document d, String sourceName) throws Exception {
        if (d == null) {
            return new ErrorResult(
                    this.field, "Cannot include document of this type at the moment.");
        }

        // The section start is read before importing so that restoreSectionStart can put it back
        // when the field does not span its whole section.
        int sectionStart = ((Section) field.getEnd().getAncestor(2)).getPageSetup().getSectionStart();
        // Set when the included body starts with a paragraph; that paragraph is then merged with the separator's paragraph.
        int htmlBlockCorrection = 0;

        // Either the whole body of the source document is inserted, or only the bookmarked range
        // when a bookmark name is given.
        LayoutSource insertedRange;
        BookmarkCollector bookmarks;

        // The scope is disposed in finally, which also covers the early "Bookmark not defined"
        // return.
        UpdateScope baseOptions = field.getUpdateContext().beginScope();
        try {
            bookmarks = null;
            if (!StringHelper.hasText(options.getBookmarkName())) {
                // Without a bookmark the range runs from the first child of the first section's
                // body to the last child of the last section's body.
                Node end = d.getLastSection().getBody().getLastChild();
                Node start = d.getFirstSection().getBody().getFirstChild();

                htmlBlockCorrection = d.getFirstSection().getBody().getFirstBlock().getNodeType() == 8 ? 1 : 0;

                insertedRange = new LayoutSource(start, end);
            } else {
                Bookmark b = d.getRange().getBookmarks().get(options.getBookmarkName());
                if (b == null) {
                    return new ErrorResult(
                            this.field, "Error! Bookmark not defined.");
                }
                insertedRange = b.getNodeRange();

                // A collector exists only for a bookmarked range, where bookmarks may be cut off
                // by the range boundaries.
                bookmarks = new BookmarkCollector();
            }

            ImportFactory factory = this.field.getFieldContext().getImportFactory();
            ImportSettings importOptions = factory.createImportSettings(sourceName);
            ContentImporter ic = new ContentImporter(d, this.field.getStart().getInsertLocation(), importOptions);
            // The collector is passed into the insertion so that its onNodeImported can record
            // each imported bookmark start and end.
            FieldCleaner.insertRange(insertedRange, this.field.getEnd(), ic, bookmarks, 13);

            if (bookmarks != null) {
                // Drops bookmark starts or ends whose partner was not imported, such as a bookmark
                // beginning inside the range and ending after it.
                bookmarks.removeUnmatched();
            }
        } finally {
            baseOptions.dispose();
        }

        // Merging runs after the scope is disposed and before the section properties are adjusted.
        if (htmlBlockCorrection == 1) {
            mergeParagraph();
        }

        fixSectionStart(insertedRange, sectionStart);

        if (options.getLockFields()) {
            lockFields();
        }

        return new IncludeSuccess(field);
    }

    private FieldResult selectXPath(ResourceStream s) throws Exception {
        org.w3c.dom.Document xml = DomUtil.parse(s, true);
        String value = NumberListParser.evaluate(
                xml, options.getXPath(), options.getNamespaceMappings());
        // Only the evaluated text is returned as the field value; nothing is imported into the
        // document.
        return new FieldValueResult(field, value);
    }

    private FieldResult transformXsl(ResourceStream s, String name) throws Exception {
        ByteArrayStream out = new ByteArrayStream();
        try {
            ResourceStream xsl = openXslStream();
            // The transform writes into the in-memory buffer that includeTransformed then loads;
            // the buffer stays open until the import has finished.
            DomUtil.transform(s, xsl, out);
            return includeTransformed(out, name);
        } finally {
            out.close();
        }
    }

    private FieldResult includeTransformed(ResourceStream s, String name) throws Exception {
        Document d = loadByFormat(s);
        return includeDocument(d, name);
    }

    /**
     * Unlike detectDocument, no converter option is consulted, so each detected format maps to one
     * fixed loader.
     */
    private static Document loadByFormat(ResourceStream s) throws Exception {
        int f = FileFormatUtil.detectFileFormat(s).getLoadFormat();

        if (f == 255) {
            return null;
        }

        switch (f) {
            case 50:
                return loadHtml(s);
            case 62:
                return loadTxt(s);
            case 65:
                return loadXml(s);
            default:
                return new Document(s, null, false);
        }
    }

    private ResourceStream openXslStream() throws Exception {
        try {
            return FieldTypeNames.openStream(options.getXslTransformation(), field.getStart().getDocument().getResourceLoadingCallback());
        } catch (Exception e) {
            return null;
        }
    }

    private boolean hasXPath() throws Exception {
        if (!MessageFormatter.isNullOrEmpty(options.getXPath())) {
            return true;
        }

        return false;
    }

    private boolean hasXsl() {
        if (!MessageFormatter.isNullOrEmpty(options.getXslTransformation())) {
            return true;
        }

        return false;
    }

    /**
     * Walks up from start to the first ancestor of node type level, succeeding only if each node
     * on the way is at its parent's start or is a composite with no previous node.
     */
    private static boolean isStartAtLevel(Node start, int level) {
        Node n = start;
        while (n.getNodeType() != level) {
            if (!n.isAtParentStart()
                    && ((!n.isComposite()) || (n.getPreviousNode() != null))) {
                return false;
            }

            n = n.getParentNode();
        }

        return true;
    }

    /**
     * Mirrors isStartAtLevel, using each node's position at its parent's end and its next node.
     */
    private static boolean isEndAtLevel(Node end, int level) {
        Node n = end;
        while (n.getNodeType() != level) {
            if (!n.isAtParentEnd()
                    && ((!n.isComposite()) || (n.getNextNode() != null))) {
                return false;
            }

            n = n.getParentNode();
        }

        return true;
    }

    private void fixSectionStart(LayoutSource insertedRange, int sectionStart) {
        boolean start = isStartAtLevel(field.getStart(), 2);
        boolean end = isEndAtLevel(this.field.getEnd(), 2);

        // A field filling its whole section hands that section a deep copy of the properties of
        // the section holding the inserted range's end; otherwise only the saved section start is
        // put back.
        if (start && end) {
            linkSection(insertedRange);
        } else {
            restoreSectionStart(sectionStart);
        }
    }

    private void linkSection(LayoutSource insertedRange) {
        Section target = (Section) this.field.getEnd().getAncestor(2);
        Section inner = (Section) insertedRange.getEnd().getNode().getAncestor(2);
        target.setSectionProperties((SectionProperties) inner.getSectionProperties().deepClone());
    }

    private void restoreSectionStart(int sectionStart) {
        Section target = (Section) this.field.getEnd().getAncestor(2);
        target.getPageSetup().setSectionStart(sectionStart);
    }

    private String resolveSourceName() throws Exception {
        // A present, valid argument wins: its surrounding double quotes are trimmed and doubled
        // backslashes are collapsed, so a quoted C:\\docs\\a.txt becomes C:\docs\a.txt.
        Argument a = this.field.getArgumentList().getArgument(options.getSourceFullNameArgumentIndex());
        if (a != null) {
            if (a.isValid()) {
                String arg = MessageFormatter.trim(a.getText(), '\"');
                return arg.replace("\\\\", "\\");
            }
        }

        // The options' full name is used when the argument is missing or invalid.
        return options.getSourceFullName();
    }

    private void lockFields() {
        // Only nodes of type 22 are cast to FieldStart and locked.
        for (Node f : field.getNodes(1)) {
            if (f.getNodeType() == 22) {
                ((FieldStart) f).isLocked(true);
            }
        }
    }

    /**
     * Moves each child of the separator's paragraph, in order, to the front of the following
     * paragraph, then removes the emptied separator paragraph; if the next node is not a
     * paragraph, nothing changes.
     */
    private void mergeParagraph() {
        Paragraph separatorParagraph = field.getSeparator().getParentParagraph();
        Paragraph includedParagraph = NodeUtils.castOrNull(
                separatorParagraph.getNextNode(), Paragraph.class);
        if (includedParagraph != null) {
            Node before = includedParagraph.getFirstChild();
            Node n = separatorParagraph.getFirstChild();
            Node nextN;
            while (n != null) {
                // The next sibling must be read before moving, since insertBefore takes n out of
                // the separator paragraph.
                nextN = n.getNextSibling();
                includedParagraph.insertBefore(n, before);
                n = nextN;
            }

            includedParagraph.moveNodes(separatorParagraph.getNextSibling(), includedParagraph, before);
            separatorParagraph.remove();
        }
    }

    /**
     * Records imported bookmark starts and ends by name, and a later node with the same name
     * replaces an earlier one.
     */
    static final class BookmarkCollector implements CloneContext {

        private DocumentWriterBase<Node> starts;
        private DocumentWriterBase<Node> ends;

        BookmarkCollector() {
            this.starts = new DocumentWriterBase<Node>();
            this.ends = new DocumentWriterBase<Node>();
        }

        @Override
        public final void onNodeImported(Node o, Node n) {
            if (n.getNodeType() == 9) {
                starts.set(((BookmarkStart) n).getName(), n);
            } else if (n.getNodeType() == 10) {
                ends.set(((BookmarkEnd) n).getName(), n);
            }
        }

        final void removeUnmatched() {
            // Names present in both maps are dropped from ends, and starts without an end are
            // removed from the document; the ends left afterwards have no start and are removed
            // too. For example, starts {a, b} and ends {b, c} remove start a and end c.
            for (String k : this.starts.getKeys()) {
                if (this.ends.containsKey(k)) {
                    this.ends.removeKey(k);
                } else {
                    this.starts.get(k).remove();
                }
            }

            for (Node n : this.ends.getValues()) {
                n.remove();
            }
        }
    }
}
