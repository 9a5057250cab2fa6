/*
 * Opens a document from a stream and answers text, page, layout and image queries over it. The
 * constructor opens the document once and keeps it in document. A dl built from it is created
 * lazily by getLayoutDocument and cached in layoutDocument until resetLayout clears it. Page
 * queries create their own dm per call and advance it with seekPage to the node whose page number
 * equals pageIndex + 1. Text areas are then gathered recursively from that point, and image areas
 * come from a separate pass. When opening fails with dg, the LoadOptions password provider is
 * asked and the open is retried; other failures become the parser's own exceptions.
 */
package com.belvovio.parser.legacy;

import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.i;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.k;
import com.belvovio.parser.internal.c.a.ms.System.IO.m;
import com.belvovio.parser.internal.c.a.ms.System.V;
import com.belvovio.parser.internal.c.a.ms.System.ah;
import com.belvovio.parser.internal.c.a.ms.System.b;
import com.belvovio.parser.internal.c.a.w.aa;
import com.belvovio.parser.internal.c.a.w.ck;
import com.belvovio.parser.internal.c.a.w.dC;
import com.belvovio.parser.internal.c.a.w.dW;
import com.belvovio.parser.internal.c.a.w.db;
import com.belvovio.parser.internal.c.a.w.dg;
import com.belvovio.parser.internal.c.a.w.dl;
import com.belvovio.parser.internal.c.a.w.dm;
import com.belvovio.parser.internal.c.a.w.dw;
import com.belvovio.parser.internal.c.a.w.eE;
import com.belvovio.parser.internal.c.a.w.eV;
import com.belvovio.parser.internal.c.a.w.ee;
import com.belvovio.parser.internal.c.a.w.eq;
import com.belvovio.parser.internal.c.a.w.f;
import com.belvovio.parser.internal.c.a.w.fi;
import com.belvovio.parser.internal.c.a.w.p;
import com.belvovio.parser.internal.c.a.w.q;

import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.List;

import static com.belvovio.parser.internal.c.a.ms.lang.c.as;
import static com.belvovio.parser.internal.c.a.ms.lang.c.castToInt32;

final class WordsWrapper
{
    /**
     * Maps a paragraph's style identifier to the level that getStyleLevel returns. Identifiers not
     * listed fall back to 8. The map is built once, when the class loads.
     */
    private static final com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.b<Integer, Integer> styleLevels = createStyleLevelMap();
    /**
     * Maps an image type to the MIME string that getMimeType returns. Types not listed give an
     * empty string.
     */
    private static final com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.b<Integer, String> mimeTypes = createMimeTypeMap();

    private final aa document;
    private final Object owner;
    /**
     * Filled on the first call to getLayoutDocument and reused after that. resetLayout sets it
     * back to null, so the next call builds it again.
     */
    private dl layoutDocument;

    public WordsWrapper(m documentStream, LoadOptions loadOptions, Object owner)
    {
        this.owner = owner;
        // The document is opened eagerly, so password and format errors come out of the
        // constructor rather than out of later queries.
        this.document = openDocument(documentStream, loadOptions, owner);
    }

    public p getDocumentRoot()
    {
        return this.document.gfS();
    }

    public int getPageCount()
    {
        try
        {
            // Calls getLayoutDocument first, so the layout is built, and any of its translated
            // exceptions thrown, before the page count is read from the document.
            return getLayoutDocument() == null
                    ? 0
                    : this.document.getPageCount();
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    public f getFontTable()
    {
        return this.document.gcM().gpt();
    }

    public dl getLayoutDocument()
    {
        if (this.layoutDocument == null)
        {
            try
            {
                // Failures are translated the same way as in openDocument: dg becomes
                // InvalidPasswordException, fi becomes UnsupportedDocumentFormatException, ck
                // becomes the parser exception carrying its message, and anything else is wrapped
                // unchecked.
                this.layoutDocument = new dl(this.document);
                this.layoutDocument.r(this.document);
            }
            catch (dg ex)
            {
                throw new InvalidPasswordException("Invalid password");
            }
            catch (fi ex)
            {
                throw new UnsupportedDocumentFormatException();
            }
            catch (ck e)
            {
                throw new BelvoVioParserException(e.getMessage());
            }
            catch (Exception e)
            {
                throw new RuntimeException(e);
            }
        }

        return this.layoutDocument;
    }

    private void setLayoutDocument(dl document)
    {
        this.layoutDocument = document;
    }

    public static String extractText(m documentStream, LoadOptions loadOptions, Object owner)
    {
        try
        {
            // Rewinds because the same stream may already have been read by the constructor or by
            // an earlier call. Without this, opening would start partway through the data.
            documentStream.setPosition(0);

            // With no load options the reader gets no reader options. Otherwise the password and
            // encoding are copied in by createReaderOptions.
            return (loadOptions == null
                    ? new ee(PdfStreamOpener.openStream(documentStream))
                    : new ee(PdfStreamOpener.openStream(documentStream), createReaderOptions(loadOptions))
            ).getText();
        }
        catch (dg e)
        {
            // A retry happens only when no password is set yet and a provider exists. If the
            // provider supplies a password without cancelling, the password is stored on
            // loadOptions and the method calls itself. On a second dg the password is then no
            // longer null, so the method throws instead of prompting again.
            if (loadOptions != null)
            {
                if (loadOptions.getPassword() == null && loadOptions.getPasswordProvider() != null)
                {
                    PasswordRequest passwordRequest = new PasswordRequest();
                    loadOptions.getPasswordProvider().onPasswordRequest(owner, passwordRequest);
                    if (!passwordRequest.getCancel() && passwordRequest.getPassword() != null)
                    {
                        loadOptions.setPassword(passwordRequest.getPassword());
                        return extractText(documentStream, loadOptions, owner);
                    }
                }
            }
            throw new InvalidPasswordException("Invalid password");
        }
        catch (fi e)
        {
            throw new UnsupportedDocumentFormatException();
        }
        catch (ck e)
        {
            throw new BelvoVioParserException(e.getMessage());
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    public static k<eq> collectParagraphs(eV container)
    {
        k<eq> paragraphs = new k<>();
        // Keeps only the children that are eq instances, in their original order. All other node
        // types are skipped.
        for (dC node : container.gti())
        {
            eq paragraph = as(node, eq.class);
            if (paragraph != null)
            {
                paragraphs.addItem(paragraph);
            }
        }
        return paragraphs;
    }

    public static int roundToInt(double value)
    {
        // Rounds with ah.round first and then narrows the result with castToInt32.
        return castToInt32(ah.round(value), 14);
    }

    public static int getStyleLevel(dW paragraph)
    {
        // A null paragraph, or one whose ghw is null, gives 0. A listed identifier gives its
        // mapped level: 34 gives 1 and 3 gives 4. Any other identifier gives 8.
        if (paragraph != null && paragraph.ghw() != null)
        {
            int id = paragraph.ghw().getStyleIdentifier();
            return styleLevels.containsKey(id)
                    ? styleLevels.get_Item(id)
                    : 8;
        }
        return 0;
    }

    /**
     * Tries to open the document only to learn whether it can be opened. fi and ck return false. A
     * dg still goes through the same provider retry and can end in InvalidPasswordException.
     */
    public static boolean isSupported(m documentStream, LoadOptions loadOptions, Object owner)
    {
        try
        {
            documentStream.setPosition(0);

            // The opened document is not used further; the test is whether construction succeeds.
            aa document = loadOptions == null
                    ? new aa(PdfStreamOpener.openStream(documentStream))
                    : new aa(PdfStreamOpener.openStream(documentStream), createReaderOptions(loadOptions));

            return true;
        }
        catch (dg e)
        {
            if (loadOptions != null)
            {
                if (loadOptions.getPassword() == null && loadOptions.getPasswordProvider() != null)
                {
                    PasswordRequest passwordRequest = new PasswordRequest();
                    loadOptions.getPasswordProvider().onPasswordRequest(owner, passwordRequest);
                    if (!passwordRequest.getCancel() && passwordRequest.getPassword() != null)
                    {
                        loadOptions.setPassword(passwordRequest.getPassword());
                        return isSupported(documentStream, loadOptions, owner);
                    }
                }
            }
            throw new InvalidPasswordException("Invalid password");
        }
        catch (fi e)
        {
            return false;
        }
        catch (ck e)
        {
            return false;
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    public LayoutEnumerator createEnumerator()
    {
        try
        {
            // The LayoutEnumerator constructor declares Exception, so any failure is wrapped
            // unchecked here.
            return new LayoutEnumerator(this);
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    public void resetLayout()
    {
        // Clears the cache; the next getLayoutDocument call builds a fresh layout from document.
        setLayoutDocument((dl) null);
    }

    public Object getLayoutItem(dC rawItem)
    {
        try
        {
            return getLayoutDocument().t(rawItem);
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    public int getStartPage(dC rawItem)
    {
        try
        {
            // Subtracting 1 turns the number from r into the 0-based index used by the public page
            // methods. This matches the pageIndex + 1 comparison in seekPage and findPage.
            return getLayoutDocument() != null
                    ? getLayoutDocument().r(rawItem) - 1
                    : 0;
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    public int getEndPage(dC rawItem)
    {
        try
        {
            return getLayoutDocument() != null
                    ? getLayoutDocument().s(rawItem) - 1
                    : 0;
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds one flat list of x positions for the cell boundaries of every paragraph. The first
     * non-null cell's left edge is measured from its parent's layout rectangle, and each later
     * boundary adds that cell's rounded width. For example, left 100 with widths 50.4 and 30.6
     * adds 100, 150 and 181. maxRight is a one-element out-parameter that receives the largest
     * final edge.
     */
    public IntegerList computeRowBounds(k<eq> paragraphs, int[] maxRight)
    {
        IntegerList boundsList = new IntegerList();
        LayoutEnumerator enumerator = createEnumerator();

        // Reset first because the result is taken as a running maximum against this slot.
        maxRight[0] = 0;
        for (int i = 0; i < paragraphs.size(); i++)
        {
            eq paragraph = paragraphs.get_Item(i);

            Integer left = null;
            // A paragraph with no non-null cells leaves left null and adds nothing to the list,
            // not even its closing edge.
            for (int j = 0; j < paragraph.gph().getCount(); j++)
            {
                q cell = paragraph.gph().KE(j);
                if (cell == null)
                {
                    continue;
                }

                // Only the first non-null cell is measured from the layout. Later cells get their
                // positions purely by adding widths.
                if (left == null)
                {
                    try
                    {
                        // Positions the enumerator on the cell's layout item and then moves up, so
                        // the left edge comes from the parent's rectangle.
                        enumerator.setCurrent(getLayoutDocument().t(cell.gcY()));
                        enumerator.moveParent();
                        left = roundToInt(toRectangle(enumerator.getRectangle()).getLeft());
                    }
                    catch (Exception e)
                    {
                        throw new RuntimeException(e);
                    }
                }

                boundsList.add(left);
                left += roundToInt(cell.gdb().getWidth());
            }

            // Adds the closing edge after the last cell, so a paragraph with n non-null cells adds
            // n + 1 values.
            if (left != null)
            {
                boundsList.add(left.intValue());
                maxRight[0] = ah.max(left.intValue(), maxRight[0]);
            }
        }
        return boundsList;
    }

    public DocumentPage getPage(int pageIndex)
    {
        try
        {
            // Each call gets a new navigator, so calls never share a position.
            dm navigator = new dm(this.document);
            DocumentPage page = findPage(navigator, pageIndex);
            if (page == null)
            {
                return null;
            }

            // Text areas are collected from where findPage left the navigator. Image areas come
            // from a separate call to getImageAreas, which finds the page again with its own
            // navigator.
            page.addTextAreas(collectTextAreas(navigator, null));
            page.addImageAreas(k.x(getImageAreas(pageIndex, null)));

            return page;
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    public Size getPageSize(int pageIndex)
    {
        try
        {
            dm navigator = new dm(this.document);
            seekPage(navigator, pageIndex);
            // There is no not-found check here: the size comes from whichever node seekPage
            // stopped on.
            return new Size(navigator.getRectangle().getWidth(), navigator.getRectangle().getHeight());
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    public List<TextArea> getTextAreas(int pageIndex, TextAreaSearchOptions options)
    {
        try
        {
            dm navigator = new dm(this.document);
            DocumentPage page = findPage(navigator, pageIndex);
            if (page == null)
            {
                return null;
            }
            page.addTextAreas(collectTextAreas(navigator, options));

            // Segments are united on the finished page, and only when the options ask for it.
            if (options != null && options.getUniteSegments())
            {
                AreaFilter.uniteSegments(page);
            }

            return page.getTextAreas();
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    public List<ImageArea> getImageAreas(int pageIndex, ImageAreaSearchOptions options)
    {
        try
        {
            DocumentPage page = findPage(new dm(this.document), pageIndex);
            if (page == null)
            {
                return null;
            }
            // This dl is built here rather than taken from the cache. It is used only to look up
            // image page numbers through r.
            dl layout = new dl(document);

            // Walks the nodes returned by ap(18, true) and skips any that are not eE.
            Iterator iterator = this.document.ap(18, true).iterator();
            while (iterator.hasNext())
            {
                eE image = as((dC) iterator.next(), eE.class);
                if (image == null)
                {
                    continue;
                }

                int imagePageIndex = layout.r(image) - 1;
                // Stops at the first image whose page comes after pageIndex. Images on earlier
                // pages are passed over, so this expects the nodes to arrive in page order.
                if (imagePageIndex > pageIndex)
                {
                    break;
                }

                // Images with no image data are ignored. Images that fail
                // AreaFilter.isImageAreaInRectangle with the given options (which may be null) are
                // also left out.
                if (image.hasImage() && imagePageIndex == pageIndex)
                {
                    Rectangle bounds = toRectangle(image.getBounds());
                    if (!AreaFilter.isImageAreaInRectangle(bounds, options))
                    {
                        continue;
                    }

                    page.addImageArea(new ImageArea(
                            bounds,
                            m.A(image.gpL().toStream()),
                            getMimeType(image.gpL()),
                            image.getRotation()
                    ));
                }
            }

            return page.getImageAreas();
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    private static String getMimeType(db image)
    {
        try
        {
            // An image type not in mimeTypes yields V.Empty rather than null.
            return mimeTypes.containsKey(image.getImageType())
                    ? mimeTypes.get_Item(image.getImageType())
                    : V.Empty;
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    private static DocumentPage findPage(dm navigator, int pageIndex)
    {
        // The index is checked before any navigation; an invalid one throws with the CellsUtil
        // message.
        if (!CellsUtil.isValidPageIndex(null, pageIndex))
        {
            throw new BelvoVioParserException(CellsUtil.pageIndexErrorMessage);
        }

        try
        {
            DocumentPage page = null;
            // A page is searched for only when the navigator starts on a node of type 1; otherwise
            // the method returns null.
            if (navigator.getType() == 1)
            {
                seekPage(navigator, pageIndex);
                // Returns a page only if seekPage really reached pageIndex + 1. An index past the
                // last page therefore gives null.
                if (navigator.getPageIndex() == pageIndex + 1)
                {
                    page = new DocumentPage(pageIndex, navigator.getRectangle().getWidth(), navigator.getRectangle().getHeight());
                }
            }
            return page;
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    private static void seekPage(dm navigator, int pageIndex)
    {
        try
        {
            do
            {
                // Checks the current node before moving, so a navigator already on the target page
                // stays where it is. If moveNext runs out, the navigator is left on the last node
                // it reached.
                if (navigator.getPageIndex() == pageIndex + 1)
                {
                    return;
                }
            } while (navigator.moveNext());
        }

        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    private static i<TextArea> collectTextAreas(dm navigator, TextAreaSearchOptions options)
    {
        try
        {
            // Records the page number on entry and visits siblings only while they stay on that
            // page.
            int pageIndex = navigator.getPageIndex();
            k<TextArea> textAreas = new k<>();
            do
            {
                i<TextArea> pageTextAreas = extractTextAreas(navigator, options);
                if (pageTextAreas.size() != 0)
                {
                    textAreas.d(pageTextAreas);
                }
                else
                {
                    // A node that yields no areas is searched through its children, recursively,
                    // and the navigator then returns to the node. This finds text at any depth. A
                    // node that does yield areas is not descended into.
                    if (navigator.moveFirstChild())
                    {
                        textAreas.d(collectTextAreas(navigator, options));
                        navigator.moveParent();
                    }
                }

            } while (navigator.moveNext() && pageIndex == navigator.getPageIndex());

            return textAreas;
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    private static i<TextArea> extractTextAreas(dm navigator, TextAreaSearchOptions options)
    {
        try
        {
            // A type 32 node groups its children, and each type 64 child of TEXT kind that passes
            // the rectangle filter becomes an item. Without an expression, all such items are
            // merged into one TextArea, or none. With an expression, items build up until their
            // joined text matches; they are then emitted as one area and cleared, and any
            // unmatched items left at the end are dropped.
            if (navigator.getType() == 32)
            {
                k<TextArea> textAreas = new k<>();
                if (navigator.moveFirstChild())
                {
                    k<TextAreaItem> items = new k<>();
                    do
                    {
                        if (navigator.getType() == 64 && isTextKind(navigator.getKind()))
                        {
                            Rectangle bounds = toRectangle(navigator.getRectangle());
                            String text = navigator.getText();
                            if (AreaFilter.isTextAreaInRectangle(bounds, options))
                            {
                                items.addItem(new TextAreaItem(bounds, text));
                            }
                            if (items.size() != 0 && options != null && !V.isNullOrEmpty(options.getExpression()))
                            {
                                TextArea textArea = new TextArea(items);
                                if (AreaFilter.matchesText(textArea.getText(), options))
                                {
                                    textAreas.addItem(textArea);
                                    items.clear();
                                }
                            }
                        }
                    } while (navigator.moveNext());

                    // Returns to the type 32 node so the caller's moveNext carries on among that
                    // node's siblings.
                    navigator.moveParent();

                    return (options == null || V.isNullOrEmpty(options.getExpression()))
                            ? b.h(items.size() == 0
                            ? new TextArea[0]
                            : new TextArea[]{new TextArea(items)})
                            : textAreas;
                }
            }

            // A single text node becomes an area only if it passes both the rectangle filter and
            // the text match. A type 32 node with no children also reaches this point, but it is
            // not type 64, so it yields nothing.
            if (navigator.getType() == 64 && isTextKind(navigator.getKind()))
            {
                Rectangle bounds = toRectangle(navigator.getRectangle());
                String text = navigator.getText();
                TextArea textArea = AreaFilter.isTextAreaInRectangle(bounds, options) && AreaFilter.matchesText(text, options)
                        ? new TextArea(bounds, navigator.getText())
                        : null;
                return b.h(textArea == null
                        ? new TextArea[0]
                        : new TextArea[]{textArea});
            }

            return b.h(new TextArea[0]);
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    private static boolean isTextKind(String value)
    {
        // This is an exact match against a one-element array, so only the kind "TEXT" counts.
        return b.indexOf(new String[]{"TEXT"}, value) != -1;
    }

    private static Rectangle toRectangle(Rectangle2D.Float rect)
    {
        // Copies the float rectangle's position and size, field by field, into the parser's
        // Rectangle.
        return new Rectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    private static com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.b<Integer, Integer> createStyleLevelMap()
    {
        com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.b<Integer, Integer> styleLevelMap = new com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.b<>();
        styleLevelMap.set_Item(34, 1);
        styleLevelMap.set_Item(1, 2);
        styleLevelMap.set_Item(2, 3);
        styleLevelMap.set_Item(3, 4);
        styleLevelMap.set_Item(4, 5);
        styleLevelMap.set_Item(5, 6);
        styleLevelMap.set_Item(6, 7);
        return styleLevelMap;
    }

    private static com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.b<Integer, String> createMimeTypeMap()
    {
        com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.b<Integer, String> mimeTypeMap = new com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.b<>();
        mimeTypeMap.set_Item(2, "APPLICATION/EMF");
        mimeTypeMap.set_Item(3, "WINDOWS/METAFILE");
        mimeTypeMap.set_Item(4, "IMAGE/X-PICT");
        mimeTypeMap.set_Item(5, "IMAGE/JPEG");
        mimeTypeMap.set_Item(6, "IMAGE/PNG");
        mimeTypeMap.set_Item(7, "IMAGE/BMP");
        return mimeTypeMap;
    }

    private static dw createReaderOptions(LoadOptions loadOptions)
    {
        dw readerOptions = new dw();
        // An empty password is not passed on, and a null encoding leaves the reader options' own
        // default in place.
        if (!V.isNullOrEmpty(loadOptions.getPassword()))
        {
            readerOptions.setPassword(loadOptions.getPassword());
        }
        if (loadOptions.getEncoding() != null)
        {
            readerOptions.setEncoding(loadOptions.getEncoding());
        }
        return readerOptions;
    }

    private static aa openDocument(m documentStream, LoadOptions loadOptions, Object owner)
    {
        try
        {
            // Rewinds for the same reason as in extractText: the stream may already have been
            // read.
            documentStream.setPosition(0);
            return loadOptions == null
                    ? new aa(PdfStreamOpener.openStream(documentStream))
                    : new aa(PdfStreamOpener.openStream(documentStream), createReaderOptions(loadOptions));
        }
        catch (dg e)
        {
            if (loadOptions != null)
            {
                if (loadOptions.getPassword() == null && loadOptions.getPasswordProvider() != null)
                {
                    PasswordRequest passwordRequest = new PasswordRequest();
                    loadOptions.getPasswordProvider().onPasswordRequest(owner, passwordRequest);
                    if (!passwordRequest.getCancel() && passwordRequest.getPassword() != null)
                    {
                        loadOptions.setPassword(passwordRequest.getPassword());
                        return openDocument(documentStream, loadOptions, owner);
                    }
                }
            }
            throw new InvalidPasswordException("Invalid password");
        }
        catch (fi e)
        {
            throw new UnsupportedDocumentFormatException();
        }
        catch (ck e)
        {
            throw new BelvoVioParserException(e.getMessage());
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Keeps its own dm over the wrapper's document, separate from those made for page queries.
     * computeRowBounds uses it to jump to a layout item and read the rectangle of that item's
     * parent.
     */
    public final static class LayoutEnumerator
    {
        private final WordsWrapper wrapper;
        private final dm navigator;

        public LayoutEnumerator(WordsWrapper wrapper) throws Exception
        {
            this.wrapper = wrapper;
            this.navigator = new dm(this.wrapper.document);
        }

        public Rectangle2D.Float getRectangle()
        {
            try
            {
                return navigator.getRectangle();
            }
            catch (Exception e)
            {
                throw new RuntimeException(e);
            }
        }

        /**
         * Expects a layout item such as one returned by getLayoutItem, that is, dl's t for a raw
         * node.
         */
        public void setCurrent(Object lastLayoutItem)
        {
            try
            {
                navigator.setCurrent(lastLayoutItem);
            }
            catch (Exception e)
            {
                throw new RuntimeException(e);
            }
        }

        public void moveParent()
        {
            navigator.moveParent();
        }
    }
}
