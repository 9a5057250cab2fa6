/*
 * Keeps per-package state for writing XPS parts: it names image and font parts under a base URI,
 * caches image items, glyph mappers and bookmark names, and collects drawables and a current
 * graphics object. Image bytes pass through normalizeBytes, then an IdHelper id finds or creates a
 * ListItem whose URI comes from a running image counter. Fonts map to a GUID-named part built from
 * two name hashes and the revision. Glyph mappers are cached by that same font part name, so
 * getRenderableText and getFontUri share one naming. Caches and counters live as long as the
 * object.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.paint2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs2.IdHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs2.ImageUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts2.GlyphMapper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts2.OpenTypeFont;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.StringAccumulator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.formatting.RasterImage2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shared.ArgumentValidator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shared.Drawable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shared.Graphics2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shared.ObjectDictionary;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shared.UriUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.Guid;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.FontDictionary;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.lists.ElementList;
import com.belvovio.parser.internal.c.a.p.internal.lists.ObjectList;

import java.util.Arrays;

/**
 * Base class for XPS package writers.
 */
public abstract class XpsPackageBase {
    /**
     * nextImageIndex pre-increments this, so the first image part is numbered 1.
     */
    private int imageIndex;
    /**
     * This is post-incremented, so the first bookmark is bookmark_0.
     */
    private int bookmarkIndex;
    /**
     * This shared buffer is cleared at the start of each getRenderableText call, so only that
     * call's result is ever returned.
     */
    private final StringAccumulator accumulator = new StringAccumulator();
    private final String baseUri;
    private final FontDictionary listCache = new FontDictionary();
    /**
     * Keys are Arrays.hashCode of the raw input, and values are the encoded bytes.
     */
    private final FontDictionary bytesCache = new FontDictionary();
    /**
     * Font part URIs are keyed by the font's name source.
     */
    private final FontDictionary partNameCache = new FontDictionary();
    private final FontDictionary bookmarkCache = new FontDictionary();
    /**
     * Keys are font part URIs, so fonts that resolve to one part share one mapper.
     */
    private final ObjectDictionary glyphMapperCache = new ObjectDictionary();
    private final ElementList<Drawable> drawables = new ObjectList<>();
    private Graphics2 graphics = new Graphics2();

    /**
     * Every generated image and font part name is combined with baseUri.
     */
    protected XpsPackageBase(String baseUri) {
        this.baseUri = baseUri;
    }

    /**
     * Gets the part name of a font.
     *
     * @param font A font
     * @return Font part name
     */
    public String getFontUri(OpenTypeFont font) {
        return resolveFontUri(font);
    }

    /**
     * Gets the cached image item for the data, creating it on first use.
     *
     * @param data Data
     * @param idHelper Helper used to identify and decode the image, may be null
     * @return Image item
     */
    public ListItem getListItem(byte[] data, IdHelper idHelper) {
        data = normalizeBytes(data);
        // The id is computed from the normalized bytes, so callers that pass equal contents reach
        // the same cache entry.
        int id = IdHelper.computeId(data, idHelper);
        ListItem listItem = (ListItem) listCache.get(id);
        if (listItem == null) {
            // When the helper asks for a raster, the data is decoded and re-encoded; the finally
            // block disposes the decoded image even if encoding throws.
            if ((idHelper != null) && (idHelper.needsRaster())) {
                // Re-encode the decoded raster image.
                RasterImage2 disposable = idHelper.decodeRaster(data);
                try {
                    data = UnicodeStringItem.encode(disposable);
                } finally {
                    if (disposable != null) {
                        disposable.dispose();
                    }
                }
            }
            // The URI is derived from the final, possibly re-encoded, bytes, so its extension
            // matches what is stored; each new item uses up one image index.
            listItem = new ListItem(createImageUri(data), ImageUtils.getImageInfo(data), data);
            // The item is stored under the id taken before any re-encoding, so a repeated input
            // hits the cache and skips decoding.
            this.listCache.put(id, listItem);
        }
        return listItem;
    }

    /**
     * Does nothing by default.
     */
    public void reset() {
    }

    /**
     * Gets a bookmark name.
     *
     * @param name Name hint
     * @return Bookmark name
     */
    public String getBookmarkName(String name) {
        String bookMark = (String) this.bookmarkCache.get(name);
        if (bookMark != null) {
            return bookMark;
        }
        // A repeated hint returns its earlier name: hints a, b, a yield bookmark_0, bookmark_1,
        // bookmark_0.
        bookMark = StringUtils.format("bookmark_{0}", new Object[]{this.bookmarkIndex++});
        this.bookmarkCache.put(name, bookMark);
        return bookMark;
    }

    /**
     * Keeps only the characters of the text that the font has glyphs for.
     *
     * @param font A font
     * @param text Text
     * @return Filtered text
     */
    public String getRenderableText(OpenTypeFont font, String text) {
        // This also creates and caches the font's part URI if the font has none yet.
        GlyphMapper cmap = getGlyphMapper(font);
        accumulator.setLength(0);

        for (int i = 0; i < text.length(); i++) {
            // A negative glyph index means the font lacks the character, and the character is
            // dropped.
            if (cmap.getGlyphIndex(text.charAt(i)) >= 0) {
                // Special Unicode BIDI formatting chars.
                if (text.charAt(i) >= 0x202A && text.charAt(i) <= 0x202E) {
                    continue;
                }
                accumulator.append(text.charAt(i));
            }
        }
        return accumulator.toString();
    }

    public void addDrawable(int id, String uniqueName) {
        // Drawables are appended in call order with no check for repeated ids or names.
        this.drawables.addItem(new Drawable(id, uniqueName));
    }

    private byte[] normalizeBytes(byte[] data) {
        int id = Arrays.hashCode(data);
        byte[] stored = (byte[]) this.bytesCache.get(id);
        if (stored == null) {
            // Equal contents give an equal hash, so a repeated input gets the first encoded array
            // back.
            stored = UnicodeStringItem.encode(data);
            this.bytesCache.put(id, stored);
        }
        return stored;
    }

    private GlyphMapper getGlyphMapper(OpenTypeFont font) {
        String partName = resolveFontUri(font);
        GlyphMapper glyphMapper = (GlyphMapper) this.glyphMapperCache.get(partName);
        if (glyphMapper == null) {
            glyphMapper = new GlyphMapper(font, false);
            this.glyphMapperCache.put(partName, glyphMapper);
        }
        return glyphMapper;
    }

    private String createImageUri(byte[] data) {
        // The extension follows the detected format; for example, the third new image becomes
        // image3 plus that extension under baseUri.
        int format = ImageUtils.detectFormat(data);
        return toPartUri(StringUtils.format("image{0}.{1}",
                new Object[]{nextImageIndex(), ImageUtils.formatToExtension(format)}));
    }

    private String resolveFontUri(OpenTypeFont font) {
        String fontUri = TypeUtils.cast(this.partNameCache.get(font.getNameSource()), String.class);
        if (fontUri == null) {
            // Only the first 12 bytes are filled: the family-name hash goes in bytes 0 to 3, the
            // revision in bytes 4 to 7 and the full-name hash in bytes 8 to 11. The rest stay zero.
            byte[] objbtId = new byte[16];
            ArgumentValidator.writeInt(computeHash(font.getFamilyName()), objbtId, 0);
            ArgumentValidator.writeInt(font.getRevision(), objbtId, 4);
            ArgumentValidator.writeInt(computeHash(font.getFullName()), objbtId, 8);
            Guid objggId = new Guid(objbtId);
            fontUri = toPartUri(StringUtils.format("{0}.{1}", new Object[]{objggId.format("D"), "odttf"}));
            // The cache is keyed by name source, so a later font with the same name source reuses
            // this URI.
            this.partNameCache.store(font.getNameSource(), fontUri);
        }
        return fontUri;
    }

    private String toPartUri(String name) {
        return UriUtils.combine(this.baseUri, name);
    }

    /**
     * Hashes four chars per pass: chars 0 and 1 are packed into one int and mixed into n, chars 2
     * and 3 into n2, and absent chars count as zero. For "Ab", n4 = ('b' << 16) + 'A' =
     * 0x00620041. An empty name skips the loop and hashes only the seeds.
     */
    private static int computeHash(String name) {
        int n = 352654597;
        int n2 = n;
        int n3 = 0;
        int length = name.length();
        while (length > 0) {
            char ch0 = name.charAt(n3);
            char ch1 = (length > 1) ? name.charAt(n3 + 1) : '\0';
            char ch2 = (length > 2) ? name.charAt(n3 + 2) : '\0';
            char ch3 = (length > 3) ? name.charAt(n3 + 3) : '\0';
            int n4 = (ch1 << 16) + ch0;
            int n5 = (ch3 << 16) + ch2;
            // Addition binds tighter than ^, so the mix is ((n << 5) + n + (n >> 27)) ^ n4, and
            // the arithmetic shift carries the sign bit.
            n = (n << 5) + n + (n >> 27) ^ n4;
            // With 1 or 2 chars left only n changes. A 6-char name runs two passes, and the second
            // updates n alone.
            if (length <= 2) {
                break; // No chars left for the second hash.
            }
            n2 = (n2 << 5) + n2 + (n2 >> 27) ^ n5;
            n3 += 4;
            length -= 4;
        }
        // The multiply and add wrap on int overflow, which is expected here.
        return (n + n2 * 1566083941);
    }

    private int nextImageIndex() {
        return ++this.imageIndex;
    }

    public Graphics2 getGraphics() {
        return graphics;
    }

    public void setGraphics(Graphics2 v) {
        this.graphics = v;
    }

    /**
     * This returns the live cache, so changes made through it affect later glyph lookups.
     */
    public ObjectDictionary getGlyphMapperCache() {
        return glyphMapperCache;
    }

    /**
     * This returns the live list, so callers see every later addDrawable call.
     */
    public ElementList<Drawable> getDrawables() {
        return drawables;
    }

    protected FontDictionary getListCache() {
        return listCache;
    }
}
