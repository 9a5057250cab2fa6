/*
 * Assigns output names to a document's images, embedded fonts and bookmarks, and caches the
 * converted data for each. Image bytes are normalized once per input hash. That result is hashed
 * again together with the transform to key the ImageRecord, so a repeated image gets one name and
 * one entry. A font is named by a GUID built from its metrics and cached by its table source, and
 * that name then keys the parsed glyph data that decodeText adds glyphs to. The caches and
 * counters grow for the object's lifetime, and nothing here removes entries.
 */
package com.belvovio.parser.internal.c.a.s.internal.imaging2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.Guid;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.comparison.ListHelper;
import com.belvovio.parser.internal.c.a.s.internal.comparison.ObjectCache;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.internal.font.FontOwner;
import com.belvovio.parser.internal.c.a.s.internal.font.OpenTypeFont;
import com.belvovio.parser.internal.geometry3.RectTransform;
import com.belvovio.parser.internal.c.a.s.internal.opentype.Font2;
import com.belvovio.parser.internal.c.a.s.internal.opentype.ByteArrayStream;
import com.belvovio.parser.internal.c.a.s.internal.opentype.FontCollection;
import com.belvovio.parser.internal.c.a.s.internal.opentype.FontCollectionLoader;
import com.belvovio.parser.internal.c.a.s.internal.opentype.FontDefinition;
import com.belvovio.parser.internal.c.a.s.internal.opentype.FontGlyphs;
import com.belvovio.parser.internal.c.a.s.internal.opentype.FontValue2;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.render.ImageDecoder;
import com.belvovio.parser.internal.imaging5.ImageCodec;
import com.belvovio.parser.internal.c.a.s.internal.textio.BookmarkEntry;
import com.belvovio.parser.internal.c.a.s.internal.textio.ParserSettings;
import com.belvovio.parser.internal.c.a.s.internal.textio.PathResolver;

public abstract class DocumentResourceContext {
    /**
     * Shared by every decodeText call, so that method is not reentrant and each result is a
     * separate String taken before the next call.
     */
    private final TextBuilder2 sb = new TextBuilder2();
    private final String basePath;
    /**
     * Keyed by RectTransform.computeHash of the normalized bytes and the transform; an equal hash
     * returns the stored record without comparing bytes.
     */
    private final Dictionary<Integer, ImageRecord> images = new Dictionary<Integer, ImageRecord>();
    /**
     * Maps the hash of the wrapped input array to its normalized bytes, so normalizeImage runs
     * once per distinct hash.
     */
    private final Dictionary<Integer, byte[]> normalizedImages = new Dictionary<Integer, byte[]>();
    /**
     * Keyed by the file name from resolveFontName rather than by the font object, so fonts that
     * map to one name share one glyph entry.
     */
    private final ObjectCache<FontGlyphs> fonts = new ObjectCache<FontGlyphs>();
    /**
     * Keyed by the font's table source; another font object with the same table source reuses the
     * stored name.
     */
    private final Dictionary<FontOwner, String> fontNames = new Dictionary<FontOwner, String>();
    private final Dictionary<String, String> bookmarkNames = new Dictionary<String, String>();
    /**
     * Post-incremented, so the first new bookmark id becomes bookmark_0.
     */
    private int bookmarkCounter;
    /**
     * Pre-incremented in nextImageIndex, so image names start at image1.
     */
    private int imageCounter;
    private ParserSettings settings = new ParserSettings();
    private List<BookmarkEntry> bookmarks = new List<BookmarkEntry>();

    protected DocumentResourceContext(String basePath) {
        this.basePath = basePath;
    }

    public String getFontName(OpenTypeFont font) {
        return this.resolveFontName(font);
    }

    /**
     * Returns the cached record when the hash of the normalized bytes and transform is already
     * present; otherwise builds, names and stores a new one. Only a transform with a positive
     * inset leads to decoding and re-encoding. A null transform, or one without such an inset,
     * keeps the normalized bytes as they are.
     */
    public ImageRecord getOrAddImage(byte[] bytes, RectTransform transform) {
        byte[] normalizedBytes = this.normalizeImageBytes(bytes);
        int hashCode = RectTransform.computeHash(normalizedBytes, transform);

        ImageRecord[] cached = {null};
        boolean missing = !this.images.tryGetValue(Integer.valueOf(hashCode), cached);
        ImageRecord imageRecord = cached[0];

        if (missing) {

            byte[] newBytes = normalizedBytes;

            if (transform != null && transform.hasPositiveInset()) {
                ImageDecoder image = transform.createImage(normalizedBytes);
                // The decoder is disposed even if encoding throws, and in that case no record is
                // stored.
                try {
                    newBytes = ImageBytesConverter.encodeImage(image);
                } finally {
                    if (image != null)
                        image.dispose();
                }
            }

            // Named from the final bytes, so the extension follows the re-encoded format when the
            // inset path ran.
            String name = createImageName(newBytes);

            ImageRecord newImageRecord = imageRecord = new ImageRecord(name, ImageCodec.createFrame(newBytes), newBytes);
            this.images.set_Item(hashCode, newImageRecord);
        }
        return imageRecord;
    }

    // Does nothing by default; subclasses may override.
    public void reset() {
    }

    /**
     * Gives each distinct id a name in order of first request: ids "x", "y", "x" yield bookmark_0,
     * bookmark_1, bookmark_0.
     */
    public final String getBookmarkName(String bookmarkId) {
        String[] bookmarkName = {null};
        if (!this.bookmarkNames.tryGetValue(bookmarkId, bookmarkName))
        {
            bookmarkName[0] = StringHelper.format("bookmark_{0}", new Object[]{Integer.valueOf(this.bookmarkCounter++)});
            this.bookmarkNames.set_Item(bookmarkId, bookmarkName[0]);
        }
        return bookmarkName[0];
    }

    /**
     * Returns the text with the marks below removed. The glyphs for the unfiltered text go back
     * through array[0], so the caller must pass an array with at least one slot. Every glyph seen
     * is added to the font's cached glyph set, which grows across calls.
     */
    public final String decodeText(OpenTypeFont font, String text, FontValue2[][] array) {
        FontGlyphs fontGlyphs = this.loadFontGlyphs(font);
        sb.setLength(0);

        FontValue2[] glyphs = fontGlyphs.getGlyphs(text);


        for (int i = 0; i < glyphs.length; i++) {
            if (!fontGlyphs.getGlyphSet().contains(glyphs[i])) {
                fontGlyphs.getGlyphSet().add(glyphs[i]);
            }
        }

        // Drop the bidirectional embedding and override marks U+202A..U+202E.
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) < (char) 8234 || text.charAt(i) > (char) 8238) {
                sb.append(text.charAt(i));
            }
        }

        array[0] = glyphs;

        return sb.toString();
    }

    /**
     * Appends without checking for duplicate ids.
     */
    public final void addBookmark(int id, String name) {
        bookmarks.addItem(new BookmarkEntry(id, name));
    }

    /**
     * Looks up by the hash of the wrapped array; on a miss the converter's output is stored under
     * that hash and returned.
     */
    private byte[] normalizeImageBytes(byte[] bytes) {
        int hashCode = ArrayHelper2.wrap(bytes).hashCode();

        byte[][] cached = {null};
        boolean missing = !this.normalizedImages.tryGetValue(Integer.valueOf(hashCode), cached);
        byte[] array = cached[0];

        if (missing) {
            array = ImageBytesConverter.normalizeImage(bytes);
            this.normalizedImages.set_Item(hashCode, array);
        }

        return array;
    }

    /**
     * Uses the resolved font file name as the cache key, so a font's glyph entry and its output
     * name always match.
     */
    private FontGlyphs loadFontGlyphs(OpenTypeFont font) {
        String key = this.resolveFontName(font);
        FontGlyphs[] cached = {null};
        boolean missing = !this.fonts.tryGetValue(key, cached);
        FontGlyphs glyphs = cached[0];

        if (missing) {
            // The stream is disposed in the finally block whether parsing succeeds or throws.
            SeekableStream tableSource = font.getTableSource().openStream();
            try {

                // The whole table is read into memory so that the collection loader and the
                // fallback definition can each wrap their own stream over the same bytes.
                byte[] data = ListHelper.readAllBytes(tableSource);

                com.belvovio.parser.internal.c.a.s.internal.opentype.FontCollection fontCollection = new com.belvovio.parser.internal.c.a.s.internal.opentype.FontCollectionLoader(new ByteArrayStream(data));

                FontDefinition fontDef = null;
                try {
                    // The last definition whose family name matches the PostScript name wins; if
                    // none matches, the first font in the data is used.
                    for (FontDefinition fd : fontCollection.loadFonts()) {
                        if (StringHelper.equalsIgnoreCase(font.getPostScriptName(), fd.getFamilyName())) {
                            fontDef = fd;
                        }
                    }
                } catch (RuntimeException ex) {
                    // A collection that fails to load falls back like one with no match.
                    fontDef = null;
                }
                if (fontDef == null) {
                    fontDef = new FontDefinition(0, new ByteArrayStream(data));
                }

                glyphs = Font2.create(fontDef).getHeader();
                this.fonts.set_Item(key, glyphs);
            } finally {
                if (tableSource != null)
                    tableSource.dispose();
            }
        }

        return glyphs;
    }

    /**
     * Every call takes a new index after detecting the format, so names are unique within one
     * context. For example, the third call gives image3 with the extension for the detected type,
     * resolved against basePath.
     */
    private String createImageName(byte[] bytes) {
        String imageName;
        int imageType = ImageCodec.detectFormat(bytes);
        int index = nextImageIndex();
        imageName = StringHelper.format("image{0}.{1}",
                new Object[]{Integer.valueOf(index),
                ImageCodec.getExtension(imageType)});
        return resolveAgainstBase(imageName);
    }

    /**
     * Computed once per table source. On a miss it builds a <guid>.odttf name under basePath and
     * stores it with addItem; the failed lookup ensures the key is not yet present.
     */
    private String resolveFontName(OpenTypeFont font) {
        String[] cached = {null};
        boolean missing = !this.fontNames.tryGetValue(font.getTableSource(), cached);
        String fontName = cached[0];
        if (missing) {

            // The file name is a GUID built from the family name hash, the units per em and the
            // PostScript name hash.
            byte[] guidBytes = new byte[16];
            // Bytes 0..3 hold the family name hash, bytes 4..7 the units per em and bytes 8..11
            // the PostScript name hash; bytes 12..15 stay zero, so fonts that agree on all three
            // values get the same name.
            ListHelper.writeInt32(computeHash(font.getFamilyName()), guidBytes, 0);
            ListHelper.writeInt32(font.getUnitsPerEm(), guidBytes, 4);
            ListHelper.writeInt32(computeHash(font.getPostScriptName()), guidBytes, 8);

            Guid guidValue = new Guid(guidBytes);
            String extension = "odttf";
            String guid = guidValue.format("D");
            String relativePath = StringHelper.format("{0}.{1}", new Object[]{guid, "odttf"});
            fontName = resolveAgainstBase(relativePath);
            this.fontNames.addItem(font.getTableSource(), fontName);
        }
        return fontName;
    }

    private String resolveAgainstBase(String relativePath) {
        return PathResolver.resolve(this.basePath, relativePath);
    }

    // Folds the characters, four at a time, into two running hashes.
    private static int computeHash(String token) {
        // Both hashes start from the same seed. Characters 1 and 2 of each group form num, with
        // the second character in the high 16 bits, and feed hash; characters 3 and 4 form num2
        // and feed hash2. A missing character counts as 0.
        int hash = 352654597;
        int hash2 = hash;
        int len = token.length();
        int i = 0;

        while (len > 0) {
            char[] array = new char[]{
                    token.charAt(i),
                    len > 1 ? token.charAt(i + 1) : 0,
                    len > 2 ? token.charAt(i + 2) : 0,
                    len > 3 ? token.charAt(i + 3) : 0};

            int num = (array[1] << 16) + array[0];
            int num2 = (array[3] << 16) + array[2];

            // Multiplies by 33 with int overflow wrapping, then adds the top five bits by
            // arithmetic shift, which gives a negative term when hash is negative.
            hash = (hash << 5) + hash + (hash >> 27);

            hash ^= num;


            // A final group of one or two characters updates only hash, so "A" leaves hash2 at the
            // seed. An empty string skips the loop and returns seed + seed * 1566083941 with
            // wrap-around.
            if (len <= 2) {
                break;
            }

            int current = hash2;
            int high = current;
            hash2 = (current << 5) + current + (high >> 27);

            hash2 ^= num2;
            i += 4;
            len -= 4;
        }
        return hash + hash2 * 1566083941;
    }

    private int nextImageIndex() {
        return ++this.imageCounter;
    }

    public final ParserSettings getSettings() {
        return this.settings;
    }

    public final void setSettings(ParserSettings value) {
        this.settings = value;
    }

    /**
     * Returns the live cache, so callers see and can change the glyph sets that decodeText fills.
     */
    public final ObjectCache<FontGlyphs> getFonts() {
        return this.fonts;
    }

    protected final Dictionary<Integer, ImageRecord> getImages()
    {
        return this.images;
    }
}
