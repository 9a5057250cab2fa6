/*
 * Turns the navPoint tree of an NCX table of contents into a flat list of TocItem objects in
 * document order, with each item's depth recording its nesting. One parser instance handles one
 * nesting level: it consumes the sibling navPoints at its starting depth and starts a fresh parser
 * for each deeper navPoint, appending that parser's items after their parent. All levels share one
 * forward-only reader, so each level resumes at the node where the nested one stopped.
 */
package com.belvovio.parser;

import com.belvovio.parser.data.TocItem;
import com.belvovio.parser.exceptions.BelvoVioParserException;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.ms.System.IO.Path;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.ms.System.Xml.XmlReader;

final class NavPointParser {
    private final XmlReader xmlReader;
    private final IGenericList<String> spine;
    private final String baseDirectory;
    private final List<TocItem> tocItems;
    /**
     * Reader depth of the first navPoint at this level; process stops once the reader goes above
     * it.
     */
    private final int startDepth;
    /**
     * 0 for top-level entries, and the parent's depth plus one below that.
     */
    private final int depth;
    private String text;
    private String lastElementName;

    private NavPointParser(XmlReader xmlReader, IGenericList<String> spine, String baseDirectory, TocItem parent) {
        this.xmlReader = xmlReader;
        this.spine = spine;
        this.baseDirectory = baseDirectory;
        tocItems = new List<TocItem>();
        text = null;
        lastElementName = null;

        startDepth = xmlReader.getDepth();
        depth = (parent == null ? 0 : parent.getDepth() + 1);
    }

    /**
     * Drops a "#fragment" so that a link into a page matches the page's spine path;
     * "ch2.xhtml#sec1" becomes "ch2.xhtml". A '#' at position 0, as in "#top", is not stripped,
     * and null or empty input gives the empty string.
     */
    private static String stripFragment(String link) {
        if (StringExtensions.isNullOrEmpty(link)) {
            return StringExtensions.Empty;
        }

        int sepPos = StringExtensions.indexOf(link, '#');
        return (sepPos > 0 ? StringExtensions.substring(link, 0, sepPos) : link);
    }

    public static List<TocItem> parse(XmlReader xmlReader, IGenericList<String> spine, String baseDirectory) {
        return parseNested(xmlReader, spine, baseDirectory, null);
    }

    private static List<TocItem> parseNested(XmlReader xmlReader, IGenericList<String> spine, String baseDirectory, TocItem parent) {
        NavPointParser parser = new NavPointParser(xmlReader, spine, baseDirectory, parent);
        parser.process();
        return parser.tocItems;
    }

    private TocItem lastItem() {
        return (tocItems.size() == 0 ? null : tocItems.get_Item(tocItems.size() - 1));
    }

    /**
     * Each node is offered to the four handlers in a fixed order. parseNavPoint goes first so a
     * nested subtree is consumed before this level looks at the reader. readText runs before
     * readElementName so a text node is judged by the element opened before it.
     */
    private void process() {
        do {
            parseNavPoint();
            readText();
            readContent();
            readElementName();
        } while (xmlReader.read() && xmlReader.getDepth() >= startDepth);
    }

    // node type 1 is an element, 3 is a text node

    public final void parseNavPoint() {
        // A deeper navPoint needs an item already made at this level to be its parent: the
        // enclosing navPoint's content must come before its children, or the TOC is rejected.
        if (xmlReader.getNodeType() == 1 && "navPoint".equals(xmlReader.getName()) && xmlReader.getDepth() > startDepth) {
            if (tocItems.size() == 0) {
                throw new BelvoVioParserException("Invalid toc format");
            }

            tocItems.addRange(parseNested(xmlReader, spine, baseDirectory, lastItem()));
        }
    }

    public final void readText() {
        boolean isText = "text".equals(lastElementName);
        // Text is captured only while the most recent start tag was named text, as inside
        // navLabel.
        if (isText && xmlReader.getNodeType() == 3) {
            text = xmlReader.getValue();
        }
    }

    public final void readContent() {
        if (xmlReader.getNodeType() == 1 && "content".equals(xmlReader.getName())) {
            String src = xmlReader.getAttribute("src");
            // The src is joined to the package directory the same way the manifest joined hrefs,
            // so the spine lookup is an exact string match; no match gives -1 and a null page
            // index.
            int index = spine.indexOfItem(Path.combine(baseDirectory, stripFragment(src)));

            // Each content element yields one item carrying the label seen since the previous
            // item, or null if there was none; text is then cleared so the label is not reused.
            TocItem tocItem = new TocItem(depth, text, index == -1 ? null : new Integer(index));
            tocItems.addItem(tocItem);

            text = null;
        }
    }

    public final void readElementName() {
        if (xmlReader.getNodeType() == 1) {
            lastElementName = xmlReader.getName();
        }
    }
}
