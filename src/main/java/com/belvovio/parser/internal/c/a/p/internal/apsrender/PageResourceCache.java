package com.belvovio.parser.internal.c.a.p.internal.apsrender;

import com.belvovio.parser.internal.c.a.p.internal.font2.Font2;
import com.belvovio.parser.internal.c.a.p.internal.font2.FontData2;
import com.belvovio.parser.internal.c.a.p.internal.font2.GlyphMap;
import com.belvovio.parser.internal.imaging4.RasterImage2;
import com.belvovio.parser.internal.c.a.p.internal.support.DocumentProperties;
import com.belvovio.parser.internal.c.a.p.internal.support.EmptyArrays;
import com.belvovio.parser.internal.c.a.p.internal.common.LinkInfo;
import com.belvovio.parser.internal.c.a.p.internal.common.ObjectDictionary;
import com.belvovio.parser.internal.c.a.p.internal.common.PathCombiner;
import com.belvovio.parser.internal.c.a.p.internal.imaging.CropRect;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ByteArrayUtil;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class PageResourceCache {
    /**
     * The base path
     */
    private final String basePath;

    // Images keyed by the hash of their data and crop settings.
    private final Map<Integer, ImageResource> imagesByHash = new HashMap<Integer, ImageResource>();

    private final Map<Integer, byte[]> decodedByHash = new HashMap<Integer, byte[]>();

    private final ObjectDictionary<GlyphMap> cacheEntries = new ObjectDictionary<GlyphMap>();
    private final Map<FontData2, String> partNames = new HashMap<FontData2, String>();
    private final Map<String, String> bookmarks = new HashMap<String, String>();

    /**
     * The document resources
     */
    private DocumentProperties resources = new DocumentProperties();

    /**
     * Represents the extracted links.
     */
    private List<LinkInfo> links = new LinkedList<LinkInfo>();

    private int bookmarkIndex;
    private int imageIndex;

    private final TextBuilder2 textBuilder = new TextBuilder2();

    protected PageResourceCache(String basePath) {
        this.basePath = basePath;
    }

    /**
     * The part name also keys the glyph map cache, so text filtering and font embedding resolve a
     * font to the same name.
     */
    public String getPartName(Font2 font) {
        return getObfuscatedFontName(font);
    }

    public ImageResource loadPage(byte[] data, CropRect cropRect) {
        data = decodeCached(data);

        // The key is computed from the normalized bytes together with the crop, so the same
        // picture with a different crop gets its own entry.
        int hash = CropRect.getCacheKey(data, cropRect);
        ImageResource imageInfo = imagesByHash.get(hash);
        if (imageInfo == null) {
            // Cropping happens only when needed, and the intermediate raster image is disposed
            // even if encoding throws.
            if (cropRect != null && cropRect.isCropNeeded()) {
                RasterImage2 image = cropRect.crop(data);
                try {
                    data = ImageHelper.encodeImage(image);
                } finally {
                    if (image != null) {
                        image.dispose();
                    }
                }
            }
            imageInfo = new ImageResource(
                createImageName(data),
                com.belvovio.parser.internal.c.a.p.internal.imaging.ImageFormatHelper.getContentType(data),
                data);
            // The entry is stored under the pre-crop key, so a repeated call with the same data
            // and crop returns the same name without cropping again.
            imagesByHash.put(hash, imageInfo);
        }

        return imageInfo;
    }

    /**
     * Initializes the cache; does nothing by default.
     */
    public void init() {
    }

    public String getBookmarkId(String bookmarkName) {
        String name = bookmarks.get(bookmarkName);
        if (name != null) {
            return name;
        }

        // Ids are numbered from bookmark_0 in order of first request, and a repeated name returns
        // its earlier id.
        name = StringHelper.format("bookmark_{0}", new Object[]{bookmarkIndex++});
        bookmarks.put(bookmarkName, name);
        return name;
    }

    /**
     * Filters the text using the glyph map of the font and drops the bidirectional control characters.
     *
     * @param font    The font
     * @param text    The text
     * @param indexes A list that receives the indexes of the removed chars.
     * @return Returns the filtered text.
     */
    public String filterText(Font2 font, String text, List<Integer> indexes) {
        final GlyphMap entry = getOrCreateEntry(font);

        // The builder is shared across calls, so it is cleared before each use.
        textBuilder.setLength(0);
        for (int i = 0; i < text.length(); ++i) {
            // A char is dropped when the font has no glyph for it (negative index) or when it is
            // one of U+202A to U+202E. Indexes are positions in the original text, added in
            // ascending order.
            if (entry.getGlyphIndex(text.charAt(i)) < 0 || (text.charAt(i) >= '\u202A' && text.charAt(i) <= '\u202E')) {
                indexes.add(i);
                continue;
            }

            textBuilder.append(text.charAt(i));
        }

        return textBuilder.toString();
    }

    public void addLink(int page, String href) {
        links.add(new LinkInfo(page, href));
    }

    private byte[] decodeCached(byte[] data) {
        // The key is the hash of the raw input bytes, so two inputs with equal hashes share one
        // decoded result.
        final int dataHash = SystemArray.wrap(data).hashCode();

        byte[] decodedData = decodedByHash.get(dataHash);
        if (decodedData == null) {
            decodedData = ImageHelper.normalizeImage(data);
            decodedByHash.put(dataHash, decodedData);
        }

        return decodedData;
    }

    /**
     * Gets or creates the glyph map for the specified font.
     *
     * @param font The font
     * @return Returns an existing or a new glyph map.
     */
    private GlyphMap getOrCreateEntry(Font2 font) {
        // Glyph maps are keyed by the part name, so fonts with the same source share one map.
        String guarantee = getObfuscatedFontName(font);
        final GlyphMap[] oldEntry = {null};
        boolean rslt = cacheEntries.tryGetValue(guarantee, oldEntry);

        final GlyphMap result = oldEntry[0];
        if (!rslt) {
            GlyphMap cacheEntry = new GlyphMap(font, false);
            cacheEntries.set_Item(guarantee, cacheEntry);
            return cacheEntry;
        }
        return result;
    }

    private String createImageName(byte[] data) {
        int imageFormat = com.belvovio.parser.internal.c.a.p.internal.imaging.ImageFormatHelper.detectFormat(data);
        String fileName = StringHelper.format("image{0}.{1}", new Object[]{nextImageIndex(), com.belvovio.parser.internal.c.a.p.internal.imaging.ImageFormatHelper.getExtension(imageFormat)});
        return resolveUri(fileName);
    }

    /**
     * Gets the part name of the obfuscated font; the name is a GUID built from the font.
     *
     * @param font The font
     * @return Returns a part name for the obfuscated font.
     */
    private String getObfuscatedFontName(Font2 font) {
        // Names are keyed by the font source, so the first font seen for a source decides its
        // name.
        String partName = partNames.get(font.getSource());
        if (partName != null) {
            return partName;
        }

        // Only the first 12 of the 16 bytes are written, and the last 4 stay zero. The result is
        // formatted in GUID "D" form and given the odttf extension.
        final byte[] nameArray = new byte[16];
        int familyNameHashCode = computeHash(font.getFamilyName());
        EmptyArrays.writeInt(familyNameHashCode, nameArray, 0);
        EmptyArrays.writeInt(font.getAscent(), nameArray, 4);
        EmptyArrays.writeInt(font.getSource().getId(), nameArray, 8);

        String guidString = (new ByteArrayUtil(nameArray)).toString("D");
        String extension = "odttf";
        String resultPath = StringHelper.format("{0}.{1}", new Object[]{guidString, extension});

        String result = resolveUri(resultPath);
        partNames.put(font.getSource(), result);
        return result;
    }

    /**
     * Combines the base path with the specified path.
     *
     * @param path The path to combine.
     * @return Returns the combined path.
     */
    private String resolveUri(String path) {
        return PathCombiner.combine(basePath, path);
    }

    // String hash with two accumulators, each fed with two chars at a time.
    private static int computeHash(String str) {
        int hash1 = (5381 << 16) + 5381;
        int hash2 = hash1;

        // Four chars are read per pass, with missing ones padded as '\0'. An empty string skips
        // the loop. With 1 or 2 chars left, only hash1 is updated before the break.
        for (int i = 0, length = str.length(); length > 0; length -= 4) {
            char chr1 = str.charAt(i);
            char chr2 = (length > 1) ? str.charAt(i + 1) : '\0';
            char chr3 = (length > 2) ? str.charAt(i + 2) : '\0';
            char chr4 = (length > 3) ? str.charAt(i + 3) : '\0';
            int int1 = (chr2 << 16) + chr1;
            int int2 = (chr4 << 16) + chr3;
            hash1 = ((hash1 << 5) + hash1 + (hash1 >> 27)) ^ int1;
            if (length <= 2) {
                break;
            }
            hash2 = ((hash2 << 5) + hash2 + (hash2 >> 27)) ^ int2;
            i += 4;
        }

        // Integer overflow wraps silently, which is expected for a hash.
        return hash1 + (hash2 * 1566083941);
    }

    private int nextImageIndex() {
        // The index is pre-incremented, so the first image is named image1.
        return ++imageIndex;
    }

    /**
     * Gets the document resources
     *
     * @return the resources
     */
    public DocumentProperties getResources() {
        return resources;
    }

    /**
     * Sets the document resources
     *
     * @param value the value to set
     */
    public void setResources(DocumentProperties value) {
        resources = value;
    }

    /**
     * @return the cacheEntries
     */
    public ObjectDictionary<GlyphMap> getCacheEntries() {
        return cacheEntries;
    }

    public List<LinkInfo> getLinks() {
        return links;
    }

    protected Map<Integer, ImageResource> getImagesByHash() {
        return imagesByHash;
    }
}
