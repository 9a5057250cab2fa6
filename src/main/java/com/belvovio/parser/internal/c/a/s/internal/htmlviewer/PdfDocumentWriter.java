package com.belvovio.parser.internal.c.a.s.internal.htmlviewer;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.comparison.RoundingHelper;
import com.belvovio.parser.internal.c.a.s.internal.font.FontSettings;
import com.belvovio.parser.internal.c.a.s.internal.font.OpenTypeFont;
import com.belvovio.parser.internal.c.a.s.internal.layout.AnchorElement;
import com.belvovio.parser.internal.c.a.s.internal.layout.ImageElement;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.hashing.ContentHasher;
import com.belvovio.parser.internal.c.a.s.ms.System.Guid;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

/// <summary>
/// Writes document data.
/// </summary>
public class PdfDocumentWriter {
    private ViewerOptions options;
    /**
     * Object ids start above 300 and are handed out by pre-increment, so the first id returned is
     * 301; fonts and images draw from this one counter.
     */
    private short lastObjectId = 300;
    /**
     * One id per distinct font instance; a font seen again reuses its id.
     */
    private Dictionary<OpenTypeFont, Short> fontIds = new Dictionary<OpenTypeFont, Short>();
    private Dictionary<Short, GlyphEncoder> fontEncoders = new Dictionary<Short, GlyphEncoder>();
    /**
     * Images are keyed by a hash of their bytes, so identical image data shares one id.
     */
    private Dictionary<Guid, Short> imageIds = new Dictionary<Guid, Short>();
    private Dictionary<String, String> bookmarkUrls = new Dictionary<String, String>();
    private List<DocumentPageWriter> pages = new List<DocumentPageWriter>();
    private DocumentPageWriter currentPage;
    private int pageCount;
    private OutlineTree linkWriter;
    private BitStreamWriter stream;
    private OpenTypeFont defaultFont;

    /// <summary>
    /// Initializes a new instance of the <see cref="PdfDocumentWriter"/> class.
    /// </summary>
    /// <param name="output">The output.</param>
    /// <param name="options">The options.</param>
    public PdfDocumentWriter(SeekableStream output, ViewerOptions options) {
        this.stream = new BitStreamWriter(output);
        this.options = options;
        this.linkWriter = new OutlineTree(options.getPageHeight());
    }

    /// <summary>
    /// Starts the page.
    /// </summary>
    /// <param name="objectId">The placement identifier.</param>
    /// <param name="pageSize">Size of the page.</param>
    public final void startPage(short objectId, SizeF2 pageSize) {
        // Replaces the current page without storing it; the page only joins the page list in
        // addPageElement.
        this.currentPage = new DocumentPageWriter(this, objectId, pageSize.getHeight());
    }

    /// <summary>
    /// Adds the page element.
    /// </summary>
    /// <param name="obj">The object.</param>
    public final void addPageElement(SwfStateFrame obj) {
        // Each call appends the current page to the list again and increments the count, so
        // calling this twice for one page lists that page twice.
        this.currentPage.addAnnotation(obj);
        this.pages.addItem(this.currentPage);
        this.pageCount += 1;
    }

    /// <summary>
    /// Determines whether the specified font contains font.
    /// </summary>
    /// <param name="font">The font.</param>
    /// <returns>
    /// <c>true</c> if [contains font] [the specified font]; otherwise, <c>false</c>.
    /// </returns>
    public final boolean containsFont(OpenTypeFont font) {
        return fontIds.containsKey(font);
    }

    /// <summary>
    /// Gets a font identifier.
    /// </summary>
    /// <param name="font">The font.</param>
    public final short getFontId(OpenTypeFont font) {
        // The one-element array receives the out value of tryGetValue; its initial zero is
        // overwritten only on a hit.
        Short[] placementIds = { (short) 0 };
        boolean found = fontIds.tryGetValue(font, placementIds);
        short placementId = placementIds[0];
        if (!found)
        {
            // A miss allocates a fresh id and records it, so later calls for the same font return
            // the same value.
            placementId = nextObjectId();
            fontIds.set_Item(font, placementId);
        }

        return placementId;
    }

    /// <summary>
    /// Gets a font resources.
    /// </summary>
    /// <param name="font">The font.</param>
    public final GlyphEncoder getFontEncoder(OpenTypeFont font) {
        // Ensures the font has an id first, so an encoder always sits under an allocated id.
        short placementId = getFontId(font);
        GlyphEncoder[] encoders = { null };
        boolean found = fontEncoders.tryGetValue(placementId, encoders);
        GlyphEncoder encoder = encoders[0];
        if (!found){
            encoder = new GlyphEncoder(font);
            // A newly created encoder always encodes a space, before any caller text.
            encoder.encode(" ");
            fontEncoders.set_Item(placementId, encoder);
        }

        return encoder;
    }

    /// <summary>
    /// Determines whether the specified image contains image.
    /// </summary>
    /// <param name="imageBytes">The image bytes.</param>
    /// <returns>
    /// <c>true</c> if [contains image] [the specified image bytes]; otherwise, <c>false</c>.
    /// </returns>
    public final boolean containsImage(byte[] imageBytes) {
        // Hashes the full byte array on every call, as getImageId also does.
        Guid imageHash = ContentHasher.computeHash(imageBytes).getHash();
        return imageIds.containsKey(imageHash);
    }

    /// <summary>
    /// Gets an image identifier.
    /// </summary>
    /// <param name="imageBytes">The image bytes.</param>
    public final short getImageId(byte[] imageBytes) {
        Guid imageHash = ContentHasher.computeHash(imageBytes).getHash();
        Short[] placementIds = { (short) 0 };
        boolean found = imageIds.tryGetValue(imageHash.getValue(), placementIds);
        short placementId = placementIds[0];
        if (!found)
        {
            placementId = nextObjectId();
            imageIds.set_Item(imageHash.getValue(), placementId);
        }

        return placementId;
    }

    /// <summary>
    /// Adds the text link.
    /// </summary>
    /// <param name="anchor">The anchor.</param>
    public final void addTextLink(AnchorElement anchor) {
        // The URI embeds pageCount at the moment of the call, i.e. the number of pages added so
        // far.
        String url = buildBookmarkUri(anchor.getLocation().copy());
        bookmarkUrls.set_Item(anchor.getName(), url);
        // Outline entries are added only when the configured page count is positive and the anchor
        // is not hidden; the bookmark URL is stored either way.
        int targetPage = options.getPageCount();
        if ((targetPage > 0) &&
            !anchor.isHidden()) {
            linkWriter.addOutline(targetPage, anchor.getName(), url);
        }
    }

    /// <summary>
    /// Adds the image link.
    /// </summary>
    /// <param name="image">The image.</param>
    public final void addImageLink(ImageElement image) {
        String imageUri = buildBookmarkUri(image.getLocation().copy());
        int pageWidth = options.getPageWidth();
        // The page index is compared against the configured page width, not a page count.
        if (image.getPageIndex() < pageWidth) {
            linkWriter.addOutline(image.getPageIndex(), image.getName(), imageUri);
        }
    }

    /// <summary>
    /// Initializes a fonts.
    /// </summary>
    public final void initializeFonts() {
        // Falls back to "Arial" as the third argument when resolving the configured font name.
        defaultFont = FontSettings.getInstance().createFontForName(options.getFontName(), 0, "Arial");
        // Creating the default font's encoder here gives it an id before any page content asks for
        // one.
        GlyphEncoder encoder = getFontEncoder(defaultFont);
        encodeValues(options.getToolbarItems(), encoder);
        encodeValues(options.getSidePanelItems(), encoder);
        encodeValues(options.getMenuItems(), encoder);
    }

    /// <summary>
    /// Gets next object identifier.
    /// </summary>
    public final short nextObjectId() {
        // The id is a short; after 32767 the pre-increment wraps to negative values.
        return ++lastObjectId;
    }

    /// <summary>
    /// Appends the bookmark values.
    /// </summary>
    /// <param name="dictionary">The dictionary.</param>
    /// <param name="encoding">The encoding.</param>
    private static void encodeValues(Dictionary<String, String> dictionary, GlyphEncoder encoding) {
        // Only dictionary values are encoded; keys are ignored.
        Iterator<KeyValuePair<String, String>> iterator = dictionary.iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair<String, String> current = iterator.next();
                encoding.encode(current.getValue());

            }
        } finally {
            // The iterator is disposed in finally so it is released even if encoding throws.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }
        }
    }

    /// <summary>
    /// Builds a bookmark URI.
    /// </summary>
    /// <param name="point">The point.</param>
    private String buildBookmarkUri(PointF2 point) {
        // Coordinates are rounded, so the URI holds whole numbers, e.g. x=12.6 gives x=13 when
        // rounding to nearest.
        return StringHelper.format("bookmark://internal?page={0}&x={1}&y={2}", new Object[] { pageCount, RoundingHelper.round(point.getX()), RoundingHelper.round(point.getY()) });
    }
    /// <summary>
    /// Gets the document  options.
    /// </summary>
    public final ViewerOptions getOptions() {
        return options;
    }

    /// <summary>
    /// Gets the output stream.
    /// </summary>
    public final BitStreamWriter getStream() {
        return stream;
    }

    /// <summary>
    /// Gets the pages.
    /// </summary>
    public final IGenericList<DocumentPageWriter> getPages() {
        return pages;
    }

    /// <summary>
    /// Gets the current page.
    /// </summary>
    public final DocumentPageWriter getCurrentPage() {
        return currentPage;
    }

    /// <summary>
    /// Gets the default font.
    /// </summary>
    public final OpenTypeFont getDefaultFont() {
        return defaultFont;
    }

    /// <summary>
    /// Gets the bookmark URLS.
    /// </summary>
    public final Dictionary<String, String> getBookmarkUrls() {
        return bookmarkUrls;
    }

    /// <summary>
    /// Gets the link writer.
    /// </summary>
    public final OutlineTree getLinkWriter() {
        return linkWriter;
    }

    /// <summary>
    /// Writes the document.
    /// </summary>
    /// <param name="includeBinaries">If set to <c>true</c> include binary data.</param>
    public final void write(boolean includeBinaries) {
        if (includeBinaries) {
            // Font data and the entry record come before the tag header and all pages, so this
            // order must hold when binaries are included.
            new FontResourcesWriter(this).writeFont(defaultFont);
            new XmlDocumentWriter(this).writeEntry();
            getStream().writeTagHeader(1, 0);
        }

        int i = 0;
        while (i < pages.size()) {
            // Pages are written in insertion order and each receives its list index.
            pages.get_Item(i).writePage(i, includeBinaries);
            i++;
        }
    }
}
