/*
 * Edits a PDF document's outline (its bookmark tree) and converts it to and from XML, HTML and
 * flat Bookmarks lists. The tree is walked through OutlineItemCollection nodes: getFirst leads to
 * an item's first child and getNext to its next sibling. The private helpers loop over siblings
 * and recurse into children. Export writes nested Title elements (or nested ul/li lists) through
 * HtmlWriter, and import reads the same Title layout back with XmlReader2, adding new items to the
 * bound document's outline.
 */
package com.belvovio.parser.internal.c.a.p.facades;

import com.belvovio.parser.internal.c.a.p.Document;
import com.belvovio.parser.internal.c.a.p.ExplicitDestination;
import com.belvovio.parser.internal.c.a.p.ExplicitDestinationTypeConverter;
import com.belvovio.parser.internal.c.a.p.ExtendedBoolean;
import com.belvovio.parser.internal.c.a.p.FitHExplicitDestination;
import com.belvovio.parser.internal.c.a.p.GoToAction;
import com.belvovio.parser.internal.c.a.p.GoToRemoteAction;
import com.belvovio.parser.internal.c.a.p.GoToURIAction;
import com.belvovio.parser.internal.c.a.p.IAppointment;
import com.belvovio.parser.internal.c.a.p.IDocument;
import com.belvovio.parser.internal.c.a.p.LaunchAction;
import com.belvovio.parser.internal.c.a.p.NamedDestination;
import com.belvovio.parser.internal.c.a.p.OutlineItemCollection;
import com.belvovio.parser.internal.c.a.p.Page;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlReader2;
import com.belvovio.parser.internal.c.a.p.internal.xml.HtmlWriter;
import com.belvovio.parser.internal.c.a.p.internal.text.EncodingHelper;
import com.belvovio.parser.internal.globalization.Culture;
import com.belvovio.parser.internal.c.a.p.internal.util.AttributeNames;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.FileHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.PathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.BooleanConverter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.DoubleParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumConverter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FormatException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.NotSupportedException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FloatParser;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Most instance methods act on getDocument(); exportBookmarksToHtml, and extractBookmarksToHTML,
 * which calls it, open the named PDF file instead.
 */
public final class PdfBookmarkEditor extends SaveableFacade {
    private static final Logger logger = LoggerFactory.getLogger(PdfBookmarkEditor.class.getName());
    /**
     * One lookup table serves two attributes. Indices 0–3 are the Style values and 4–7 the Action
     * values, so 'GoTo' is 4, 'GoToR' 5, 'URI' 6 and 'Launch' 7. Reordering the names changes the
     * meaning of the switch cases in readBookmarkXml.
     */
    private static final AttributeNames styleNames = new AttributeNames("italic", "bold", "italic bold", "bold italic", "GoTo", "GoToR", "URI", "Launch");

    /**
     * Renames every item, at any depth, whose normalized title equals the normalized sourceTitle.
     * The loop walks siblings through getNext and recurses into each item's first child, so all
     * duplicates are renamed, not only the first match.
     */
    private static void renameBookmarks(OutlineItemCollection outlineItemCollection, String sourceTitle, String destinationTitle) {
        while (outlineItemCollection != null) {
            if (StringHelper.equals(StringHelper.normalize(outlineItemCollection.getTitle()), StringHelper.normalize(sourceTitle))) {
                outlineItemCollection.setTitle(destinationTitle);
            }
            if (outlineItemCollection.getFirst() != null) {
                renameBookmarks(outlineItemCollection.getFirst(), sourceTitle, destinationTitle);
            }
            outlineItemCollection = outlineItemCollection.getNext();
        }
    }

    /**
     * Writes one ul for a sibling chain and nests a further ul inside an li for each item that has
     * children. An empty chain writes nothing, not even an empty list. Each li holds one a element
     * whose href comes from the item's destination or action, e.g. file.pdf#page=3 or
     * file.pdf#nameddest=Intro. Actions of any other type leave the link without an href.
     */
    private static void writeBookmarkList(HtmlWriter htmlWriter, OutlineItemCollection outlineItemCollection, String fileName) {
        if (outlineItemCollection == null) {
            return;
        }
        htmlWriter.writeStartElement("ul");
        while (outlineItemCollection != null) {
            htmlWriter.writeStartElement("li");
            htmlWriter.setFormatting(0);
            htmlWriter.writeStartElement("a");
            // A direct destination takes precedence over any action on the same item.
            if (outlineItemCollection.getDestination() != null) {
                writeDestinationLink(htmlWriter, outlineItemCollection.getDestination(), fileName);
            } else if (outlineItemCollection.getAction() instanceof GoToRemoteAction) {
                GoToRemoteAction goToRemoteAction = TypeHelper.castTo(outlineItemCollection.getAction(), GoToRemoteAction.class);
                // A remote link points to the remote file when it has a name, and otherwise falls
                // back to the PDF being exported.
                String targetFile = fileName;
                if (goToRemoteAction.getFile().getName() != null) {
                    targetFile = goToRemoteAction.getFile().getName();
                }
                writeDestinationLink(htmlWriter, goToRemoteAction.getDestination(), targetFile);
            } else if (outlineItemCollection.getAction() instanceof GoToAction) {
                writeDestinationLink(htmlWriter, TypeHelper.castTo(outlineItemCollection.getAction(), GoToAction.class).getDestination(), fileName);
            } else if (outlineItemCollection.getAction() instanceof GoToURIAction) {
                htmlWriter.writeAttributeString("href", ((GoToURIAction) outlineItemCollection.getAction()).getURI());
            } else if (outlineItemCollection.getAction() instanceof LaunchAction) {
                htmlWriter.writeAttributeString("href", ((LaunchAction) outlineItemCollection.getAction()).getFile());
            }
            // Bold and italic become inline CSS. An item with both gets 'font-weight:
            // bold;font-style: italic;', and one with neither gets no style attribute.
            StringBuilder sb = new StringBuilder();
            if (outlineItemCollection.getBold()) {
                sb.append("font-weight: bold;");
            }
            if (outlineItemCollection.getItalic()) {
                sb.append("font-style: italic;");
            }
            if (sb.length() != 0) {
                htmlWriter.writeAttributeString("style", sb.toString());
            }
            htmlWriter.writeString(StringHelper.normalize(outlineItemCollection.getTitle()));
            // Closes only the a element; the li stays open so a child list can be nested inside it
            // before the following writeEndElement closes it.
            htmlWriter.writeEndElement();
            if (outlineItemCollection.getFirst() != null) {
                htmlWriter.setFormatting(1);
                writeBookmarkList(htmlWriter, outlineItemCollection.getFirst(), fileName);
            }
            htmlWriter.writeEndElement();
            htmlWriter.setFormatting(1);
            outlineItemCollection = outlineItemCollection.getNext();
        }
        htmlWriter.writeEndElement();
    }

    /**
     * Only explicit and named destinations produce an href. Explicit ones use the page's number,
     * so a destination on page 3 of report.pdf gives report.pdf#page=3. Any other IAppointment
     * writes no attribute.
     */
    private static void writeDestinationLink(HtmlWriter htmlWriter, IAppointment targetDest, String fileName) {
        if (targetDest instanceof ExplicitDestination) {
            htmlWriter.writeAttributeString("href", StringHelper.concat(new Object[]{fileName, "#page=", Integer.valueOf(((ExplicitDestination) targetDest).getPage().getNumber())}));
        } else if (targetDest instanceof NamedDestination) {
            htmlWriter.writeAttributeString("href", StringHelper.concat(new String[]{fileName, "#nameddest=", ((NamedDestination) targetDest).getName()}));
        }
    }

    /**
     * Writes each item of a sibling chain as a Title element whose text is the title and whose
     * attributes carry style, colour, target and open state. Children are written as Title
     * elements nested inside the parent after its text, which is the layout readBookmarkXml
     * expects.
     */
    private static void writeBookmarkXml(HtmlWriter htmlWriter, OutlineItemCollection outlineItemCollection) {
        while (outlineItemCollection != null) {
            boolean hasChildren;
            htmlWriter.writeStartElement("Title");
            // The three combinations map to 'italic', 'bold' and 'italic bold', which
            // readBookmarkXml matches at indices 0, 1 and 2.
            if (outlineItemCollection.getItalic() || outlineItemCollection.getBold()) {
                StringBuilder sb = new StringBuilder();
                if (!outlineItemCollection.getItalic() || outlineItemCollection.getBold()) {
                    if (!outlineItemCollection.getItalic() && outlineItemCollection.getBold()) {
                        sb.append("bold");
                    } else {
                        sb.append("italic bold");
                    }
                } else {
                    sb.append("italic");
                }
                htmlWriter.writeAttributeString("Style", sb.toString());
            }
            if (outlineItemCollection.getColor() != null) {
                // A fully transparent colour (alpha 0) is left out. Each channel is written as a
                // fraction of 255, so 255 becomes 1 and 0 stays 0. The invariant culture keeps the
                // decimal separator a point regardless of locale.
                if ((outlineItemCollection.getColor().getAlpha() & 255) != 0) {
                    Color color = outlineItemCollection.getColor();
                    htmlWriter.writeAttributeString("Color", StringHelper.format(Culture.getInvariantCulture(), "{0} {1} {2}", new Object[]{Float.valueOf(((float) (color.getRed() & 255)) / 255.0f), Float.valueOf(((float) (color.getGreen() & 255)) / 255.0f), Float.valueOf(((float) (color.getBlue() & 255)) / 255.0f)}));
                }
            }
            // As in the HTML list, a direct destination wins over an action. Both it and a
            // GoToAction are written with Action 'GoTo', so on re-import they come back as a
            // destination, not as an action.
            if (outlineItemCollection.getDestination() != null) {
                writeDestinationXml(htmlWriter, outlineItemCollection.getDestination());
                htmlWriter.writeAttributeString("Action", "GoTo");
            } else if (outlineItemCollection.getAction() instanceof GoToRemoteAction) {
                GoToRemoteAction goToRemoteAction = TypeHelper.castTo(outlineItemCollection.getAction(), GoToRemoteAction.class);
                htmlWriter.writeAttributeString("NewWindow", EnumConverter.getName(ExtendedBoolean.class, goToRemoteAction.getNewWindow()));
                htmlWriter.writeAttributeString("File", goToRemoteAction.getFile().getName());
                writeDestinationXml(htmlWriter, goToRemoteAction.getDestination());
                htmlWriter.writeAttributeString("Action", "GoToR");
            } else if (outlineItemCollection.getAction() instanceof GoToAction) {
                writeDestinationXml(htmlWriter, TypeHelper.castTo(outlineItemCollection.getAction(), GoToAction.class).getDestination());
                htmlWriter.writeAttributeString("Action", "GoTo");
            } else if (outlineItemCollection.getAction() instanceof GoToURIAction) {
                htmlWriter.writeAttributeString("URI", TypeHelper.castTo(outlineItemCollection.getAction(), GoToURIAction.class).getURI());
                htmlWriter.writeAttributeString("Action", "URI");
            } else if (outlineItemCollection.getAction() instanceof LaunchAction) {
                htmlWriter.writeAttributeString("File", TypeHelper.castTo(outlineItemCollection.getAction(), LaunchAction.class).getFile());
                htmlWriter.writeAttributeString("Action", "Launch");
            }
            // Open is written only for items that have children; childless items never carry it.
            if (outlineItemCollection.getFirst() != null) {
                hasChildren = true;
            } else {
                hasChildren = false;
            }
            if (hasChildren) {
                htmlWriter.writeAttributeString("Open", BooleanConverter.toString(outlineItemCollection.getOpen()));
            }
            // The text must come before the nested children, because readBookmarkXml takes the
            // title from the first node after the start tag and never adds an item whose first
            // node is not text.
            writeEscapedText(htmlWriter, StringHelper.normalize(outlineItemCollection.getTitle()));
            if (hasChildren) {
                writeBookmarkXml(htmlWriter, outlineItemCollection.getFirst());
            }
            htmlWriter.writeEndElement();
            outlineItemCollection = outlineItemCollection.getNext();
        }
    }

    // Characters outside the printable ASCII range are written as numeric character references.
    private static void writeEscapedText(HtmlWriter htmlWriter, String text) {
        for (int i = 0; i < text.length(); i++) {
            char charAt = text.charAt(i);
            // Control characters and anything above 0x7F are written as numeric references, so the
            // file stays valid in its ISO-8859-1 encoding. For example 'é' becomes "&#233;".
            if (charAt < ' ' || charAt > '\u007f') {
                int codePoint = text.codePointAt(i);
                htmlWriter.writeRaw(StringHelper.concat(new Object[]{"&#", Integer.valueOf(codePoint), Character.valueOf(';')}));
                // Skips the low surrogate of a pair so a supplementary character is written once.
                // For example, U+1F600 becomes a single '&#128512;' instead of two references for
                // its halves.
                i += Character.charCount(codePoint) - 1;
            } else {
                htmlWriter.writeString(CharHelper.toString(charAt));
            }
        }
    }

    /**
     * Uses the destination's own string form. Explicit destinations go into a Page attribute,
     * which readDestinationXml splits on spaces into page number, type and coordinates. Named ones
     * go into a Named attribute, and other types write nothing.
     */
    private static void writeDestinationXml(HtmlWriter htmlWriter, IAppointment targetDest) {
        if (targetDest instanceof ExplicitDestination) {
            htmlWriter.writeAttributeString("Page", targetDest.toString());
        } else if (targetDest instanceof NamedDestination) {
            htmlWriter.writeAttributeString("Named", targetDest.toString());
        }
    }

    // Node types: 1 = element, 3 = text, 15 = end element.
    private static void readBookmarkXml(XmlReader2 xmlReader2, IDocument iDocument, OutlineItemCollection outlineItemCollection) {
        // Each call reads the children of one parent, which is the outline root when
        // outlineItemCollection is null. A Title start element becomes a new item; if the next
        // node is text, that text becomes its title and the item is added to the parent. A Title
        // start element directly after the text starts a recursive call for its children. The read
        // after the text consumes a leaf's own end tag, so the end Title that stops a call is the
        // parent's. For <Title>A<Title>B</Title></Title>, the nested call for A returns at A's end
        // tag.
        do {
            if ("Title".equals(xmlReader2.getName())) {
                OutlineItemCollection item;
                if (xmlReader2.getNodeType() == 1) {
                    item = new OutlineItemCollection(iDocument.getOutlines());
                    String attribute = xmlReader2.getAttribute("Style");
                    if (attribute != null) {
                        // Style values outside the four known forms leave both flags unset.
                        switch (styleNames.indexOf(attribute)) {
                            case 0:
                                item.setItalic(true);
                                break;
                            case 1:
                                item.setBold(true);
                                break;
                            case 2:
                            case 3:
                                item.setItalic(true);
                                item.setBold(true);
                                break;
                            default:
                                break;
                        }
                    }
                    attribute = xmlReader2.getAttribute("Color");
                    if (attribute != null) {
                        // Exactly three space-separated components are needed; anything else
                        // leaves the colour unset. Each fraction is scaled back to 0–255 and
                        // rounded to nearest: 0.5 gives 127.5 + 0.5 = 128. A component outside 0–1
                        // yields a channel outside 0–255, which java.awt.Color rejects with
                        // IllegalArgumentException.
                        String[] components = StringHelper.splitAny(attribute, new char[]{' '});
                        if (components.length == 3) {
                            int floatValue = (int) ((FloatParser.parse(components[0], Culture.getInvariantCulture()) * 255.0f) + 0.5d);
                            int floatValue2 = (int) ((FloatParser.parse(components[1], Culture.getInvariantCulture()) * 255.0f) + 0.5d);
                            item.setColor(new Color(floatValue, floatValue2, (int) ((FloatParser.parse(components[2], Culture.getInvariantCulture()) * 255.0f) + 0.5d)));
                        }
                    }
                    if (xmlReader2.moveToAttribute("Action")) {
                        String action = xmlReader2.getAttribute("Action");
                        // Only 'GoTo' (4) is imported, as a destination read from the Page or
                        // Named attribute. 'URI' (6) and 'Launch' (7) throw
                        // NotSupportedException2, which ends the import while keeping the items
                        // already added. 'GoToR' (5) or an unknown value sets no target.
                        switch (styleNames.indexOf(action)) {
                            case 4:
                                item.setDestination(readDestinationXml(xmlReader2, iDocument));
                                break;
                            case 6:
                                throw new NotSupportedException2();
                            case 7:
                                throw new NotSupportedException2();
                            default:
                                break;
                        }
                    }
                    if (xmlReader2.moveToAttribute("Open")) {
                        item.setOpen(BooleanConverter.parse(xmlReader2.getAttribute("Open")));
                    }
                    // A self-closing Title has no text node, so the item is added with no title
                    // set and cannot have children.
                    if (xmlReader2.isEmptyElement()) {
                        if (outlineItemCollection == null) {
                            iDocument.getOutlines().add(item);
                        } else {
                            outlineItemCollection.add(item);
                        }
                    } else {
                        xmlReader2.read();
                        // If the first node after the start tag is not text, the item is never
                        // added to the outline.
                        if (xmlReader2.getNodeType() == 3) {
                            item.setTitle(xmlReader2.getValue());
                            if (outlineItemCollection == null) {
                                iDocument.getOutlines().add(item);
                            } else {
                                outlineItemCollection.add(item);
                            }
                            xmlReader2.read();
                            if ("Title".equals(xmlReader2.getName()) && xmlReader2.getNodeType() == 1) {
                                readBookmarkXml(xmlReader2, iDocument, item);
                            }
                        }
                    }
                } else if (xmlReader2.getNodeType() == 15) {
                    // An end Title met at the top of the loop closes the parent whose children
                    // this call reads, so control returns to the caller's loop.
                    return;
                }
            }
        } while (xmlReader2.read());
    }

    /**
     * Splits the Page attribute on spaces. The first token is the page number, the optional second
     * is converted to a destination type (1 when absent), and any further tokens are coordinates.
     * For example, five tokens give a three-entry coordinates array from tokens 2 to 4, and with
     * two tokens or fewer coordinates stays null. An element with neither attribute yields null,
     * leaving the item without a destination.
     */
    private static IAppointment readDestinationXml(XmlReader2 xmlReader2, IDocument iDocument) {
        if (xmlReader2.moveToAttribute("Page")) {
            String[] parts = StringHelper.split(xmlReader2.getAttribute("Page"), ' ');
            int i = 1;
            if (parts.length > 1) {
                i = ExplicitDestinationTypeConverter.toEnum(parts[1]);
            }
            double[] coordinates = null;
            int pageNumber = 1;
            try {
                pageNumber = IntParser.parse(parts[0], Culture.getInvariantCulture());
                if (parts.length > 2) {
                    coordinates = new double[(parts.length - 2)];
                    for (int i2 = 2; i2 < parts.length; i2++) {
                        coordinates[i2 - 2] = DoubleParser.parse(parts[i2], Culture.getInvariantCulture());
                    }
                }
            } catch (FormatException2 e) {
                logger.log(Level.INFO, "Exception occur", e);
                pageNumber = 1;
            }
            // Page numbers below 1, e.g. 0 or -2, are raised to 1 before the page is looked up.
            ExplicitDestination destination = ExplicitDestination.createDestination(iDocument.getPages().get_Item(pageNumber < 1 ? 1 : pageNumber), i, coordinates);
            return destination;
        } else if (xmlReader2.moveToAttribute("Named")) {
            throw new NotSupportedException2();
        } else {
            return null;
        }
    }

    /**
     * Appends every descendant of childBookmarks to the flat list in depth-first pre-order, each
     * bookmark before its own children. For example, children A1 (with child A1a) and A2 are added
     * as A1, A1a, A2.
     */
    private static void copyChildBookmarks(Bookmarks bookmarks, Bookmarks childBookmarks) {
        Iterator it = childBookmarks.iterator();
        while (it.hasNext()) {
            Bookmark next = (Bookmark) it.next();
            bookmarks.addItem(next);
            if (next.getChildItem().size() != 0) {
                copyChildBookmarks(bookmarks, next.getChildItem());
            }
        }
    }

    /**
     * Delegates with black, non-bold, non-italic styling.
     */
    public void createBookmarks() {
        createBookmarks(Color.BLACK, false, false);
    }

    /**
     * Appends a top-level item whose FitH destination uses the page height as its top coordinate.
     * A page number greater than the page count falls back to page 1, so 7 in a five-page document
     * links to page 1.
     */
    public void createBookmarkOfPage(String bookmarkName, int pageNumber) {
        checkLicense();
        OutlineItemCollection outlineItemCollection = new OutlineItemCollection(getDocument().getOutlines());
        outlineItemCollection.setTitle(bookmarkName);
        Page page = getDocument().getPages().get_Item(1);
        if (pageNumber <= getDocument().getPages().size()) {
            page = getDocument().getPages().get_Item(pageNumber);
        }
        outlineItemCollection.setDestination(new FitHExplicitDestination(page, page.getRect().getHeight()));
        getDocument().getOutlines().add(outlineItemCollection);
    }

    /**
     * Converts the given Bookmark through toOutlineItemCollection and appends it at the top level
     * of the outline.
     */
    public void createBookmarks(Bookmark bookmark) {
        checkLicense();
        getDocument().getOutlines().add(bookmark.toOutlineItemCollection(getDocument()));
    }

    /**
     * Binds a PdfContentEditor to the same document and asks it for one GoTo bookmark per page.
     * The bookmarks are titled 'Page1', 'Page2' and so on, with the 1-based page number passed as
     * a string.
     */
    public void createBookmarks(Color color, boolean boldFlag, boolean italicFlag) {
        checkLicense();
        PdfContentEditor pdfContentEditor = new PdfContentEditor();
        pdfContentEditor.bindPdf(getDocument());
        for (int i = 1; i <= getDocument().getPages().size(); i++) {
            pdfContentEditor.createBookmarksAction(StringHelper.format("Page{0}", new Object[]{Integer.valueOf(i)}), color, boldFlag, italicFlag, null, "GoTo", IntParser.toString(i));
        }
    }

    public void createBookmarkOfPage(String[] bookmarkName, int[] pageNumber) {
        checkLicense();
        // The lengths are checked before anything is added, so a mismatch leaves the outline
        // unchanged. With equal lengths, each pair goes through the single-item overload,
        // including its fallback to page 1.
        if (bookmarkName.length != pageNumber.length) {
            throw new ArgumentException("Each bookmark must have name, but bookmarkName.Length != pageNumber.Length");
        }
        for (int i = 0; i < bookmarkName.length; i++) {
            createBookmarkOfPage(bookmarkName[i], pageNumber[i]);
        }
    }

    public void deleteBookmarks() {
        checkLicense();
        getDocument().getOutlines().delete();
    }

    public void deleteBookmarks(String title) {
        checkLicense();
        getDocument().getOutlines().delete(title);
    }

    public void modifyBookmarks(String sTitle, String dTitle) {
        checkLicense();
        // An empty outline is skipped. Otherwise renaming starts at the first top-level item and
        // covers every level.
        if (getDocument().getOutlines().size() > 0) {
            renameBookmarks(getDocument().getOutlines().getFirst(), sTitle, dTitle);
        }
    }

    public Bookmarks extractBookmarks() {
        return extractBookmarks(false);
    }

    /**
     * With upperLevel false the result is flattened: each top-level bookmark is followed by all
     * its descendants in depth-first order, e.g. A, A1, A1a, A2, B. With upperLevel true, only
     * top-level bookmarks are returned. copyChildBookmarks walks the child items that
     * Bookmark.fromOutline attached to each entry.
     */
    public Bookmarks extractBookmarks(boolean upperLevel) {
        Bookmarks bookmarks = new Bookmarks();
        Iterator it = getDocument().getOutlines().iterator();
        while (it.hasNext()) {
            OutlineItemCollection outlineItemCollection = (OutlineItemCollection) it.next();
            LoggerFactory.trace(outlineItemCollection.getTitle());
            Bookmark bookmark = Bookmark.fromOutline(outlineItemCollection);
            bookmarks.addItem(bookmark);
            if (!upperLevel && bookmark.getChildItem().size() != 0) {
                copyChildBookmarks(bookmarks, bookmark.getChildItem());
            }
        }
        return bookmarks;
    }

    public Bookmarks extractBookmarks(String title) {
        Bookmarks bookmarks = new Bookmarks();
        // Searches the flattened list, so matches at any depth are found and every bookmark with
        // the same title is returned.
        Iterator it = extractBookmarks().iterator();
        while (it.hasNext()) {
            Bookmark bookmark = (Bookmark) it.next();
            if (StringHelper.equals(StringHelper.normalize(bookmark.getTitle()), StringHelper.normalize(title))) {
                bookmarks.addItem(bookmark);
            }
        }
        return bookmarks;
    }

    public Bookmarks extractBookmarks(Bookmark bookmark) {
        // Returns the children of the first bookmark, at any depth, whose normalized title
        // matches. Only the title is compared, and an empty Bookmarks is returned when nothing
        // matches.
        Iterator it = extractBookmarks().iterator();
        while (it.hasNext()) {
            Bookmark bookmark2 = (Bookmark) it.next();
            if (StringHelper.equals(StringHelper.normalize(bookmark2.getTitle()), StringHelper.normalize(bookmark.getTitle()))) {
                return bookmark2.getChildItem();
            }
        }
        return new Bookmarks();
    }

    @Deprecated
    public void extractBookmarksToHTML(String pdfFile, String cssFile) {
        // Writes the HTML beside the PDF with '-index' added to its base name, e.g.
        // docs/report.pdf gives docs/report-index.html.
        exportBookmarksToHtml(pdfFile, StringHelper.concat(new String[]{PathHelper.combine(PathHelper.getDirectoryName(pdfFile), PathHelper.getFileNameWithoutExtension(pdfFile)), "-index.html"}));
    }

    public void exportBookmarksToXML(String xmlFile) {
        // Writes straight to the named file and closes the writer when done. The root Bookmark
        // element holds the whole Title tree.
        HtmlWriter htmlWriter = new HtmlWriter(xmlFile, EncodingHelper.getEncoding("iso_8859_1"));
        htmlWriter.setFormatting(1);
        htmlWriter.writeRaw("<?xml version=\"1.0\" encoding=\"iso_8859_1\"?>");
        htmlWriter.writeStartElement("Bookmark");
        writeBookmarkXml(htmlWriter, getDocument().getOutlines().getFirst());
        htmlWriter.writeEndElement();
        htmlWriter.close();
    }

    public void exportBookmarksToXML(OutputStream output) {
        // Builds the XML in memory first, then rewinds the stream and copies its bytes to output
        // in one write. I/O failures are logged rather than thrown. The memory stream is closed in
        // every case, while output is left open for the caller.
        Stream memoryStream = new MemoryStream2();
        writeBookmarksToStream(memoryStream);
        try {
            if (memoryStream.canSeek()) {
                memoryStream.seek(0L, 0);
            }
            byte[] buffer = new byte[memoryStream.toInputStream().available()];
            memoryStream.toInputStream().read(buffer);
            output.write(buffer);
        } catch (IOException e) {
            logger.log(Level.INFO, "Exception occur", e);
        } finally {
            if (memoryStream != null) {
                memoryStream.close();
            }
        }
    }

    /**
     * Shares the XML layout with the file overload but only flushes the writer, so the stream
     * stays open for the caller to rewind, read and close.
     */
    void writeBookmarksToStream(Stream stream) {
        HtmlWriter htmlWriter = new HtmlWriter(stream, EncodingHelper.getEncoding("iso-8859-1"));
        htmlWriter.setFormatting(1);
        htmlWriter.writeRaw("<?xml version=\"1.0\" encoding=\"ISO8859-1\"?>");
        htmlWriter.writeStartElement("Bookmark");
        writeBookmarkXml(htmlWriter, getDocument().getOutlines().getFirst());
        htmlWriter.writeEndElement();
        htmlWriter.flush();
    }

    public void importBookmarksWithXML(String xmlFile) {
        // Items read from the file are added to the existing outline without removing anything
        // first, so importing the same file twice duplicates the bookmarks.
        XmlReader2 xmlReader2 = new XmlReader2(FileHelper.openRead(xmlFile));
        xmlReader2.setNormalization(true);
        xmlReader2.setWhitespaceHandling(2);
        readBookmarkXml(xmlReader2, getDocument(), null);
        xmlReader2.close();
    }

    /**
     * Passing null as the parent sends top-level Title elements to the document's outline root.
     */
    void readBookmarksFromStream(Stream stream) {
        XmlReader2 xmlReader2 = new XmlReader2(stream);
        xmlReader2.setNormalization(true);
        xmlReader2.setWhitespaceHandling(2);
        readBookmarkXml(xmlReader2, getDocument(), null);
        xmlReader2.close();
    }

    public void importBookmarksWithXML(InputStream stream) {
        // Wraps the Java stream and reads it through the same path as the file overload.
        readBookmarksFromStream(Stream.fromJava(stream));
    }

    public PdfBookmarkEditor() {
    }

    public PdfBookmarkEditor(IDocument document) {
        super(document);
    }

    public static void exportBookmarksToHtml(String inPdfFile, String outHtmlFile) {
        // Opens its own Document from inPdfFile and disposes of it in the finally block, so no
        // editor instance or bound document is needed.
        IDocument document = new Document(inPdfFile);
        try {
            EncodingHelper encoding = EncodingHelper.getDefault();
            HtmlWriter htmlWriter = new HtmlWriter(outHtmlFile, encoding);
            htmlWriter.setFormatting(1);
            htmlWriter.writeDocType("html", null, null, null);
            htmlWriter.writeStartElement("html");
            htmlWriter.writeStartElement("head");
            htmlWriter.writeStartElement("title");
            htmlWriter.writeString(PathHelper.getFileNameWithoutExtension(outHtmlFile));
            htmlWriter.writeEndElement();
            htmlWriter.writeStartElement("meta");
            // The meta charset names the same platform-default encoding the writer uses, so the
            // declared and actual encodings agree.
            htmlWriter.writeAttributeString("charset", encoding.getWebName());
            htmlWriter.writeEndElement();
            htmlWriter.writeStartElement("style");
            htmlWriter.writeAttributeString("type", "text/css");
            // Hides list bullets, leaving the nesting of ul elements to show the hierarchy through
            // indentation.
            htmlWriter.writeString("ul { list-style-type: none; }");
            htmlWriter.writeEndElement();
            htmlWriter.writeEndElement();
            htmlWriter.writeStartElement("body");
            // Links use the PDF's bare file name, so they resolve when the HTML sits in the same
            // folder as the PDF.
            if (document.getOutlines().size() != 0) {
                writeBookmarkList(htmlWriter, document.getOutlines().getFirst(), PathHelper.getFileName(inPdfFile));
            } else {
                htmlWriter.writeString("This document has no bookmarks.");
            }
            htmlWriter.writeEndElement();
            htmlWriter.writeEndElement();
            htmlWriter.close();
        } finally {
            if (document != null) {
                document.dispose();
            }
        }
    }

    @Override
    public void close() {
        super.close();
    }
}
