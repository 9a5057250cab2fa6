/*
 * Builds FontSpec objects from family names or FontRequest records. Each entry point first finds
 * an OpenTypeFont, through FontSettings, the substitution provider or FontResolver. It then turns
 * that font into a Font2 face with resolveFace. resolveFace loads font data into
 * TypefaceCollection instances, at most once per normalized PostScript name. It uses three static
 * members that every call shares: a default collection, a cache keyed by file or source name, and
 * the list of names already processed. When no face can be resolved, callers fall back to the
 * default family or to a generic sans-serif face.
 */
package com.belvovio.parser.internal.fonts.substitution;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.FileNotFoundException;
import com.belvovio.parser.internal.c.a.s.exceptions.NullReferenceException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.conversion.OpenTypeConverter;
import com.belvovio.parser.internal.c.a.s.internal.drawing.DefaultFonts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Font2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;
import com.belvovio.parser.internal.c.a.s.internal.font.DocumentInput;
import com.belvovio.parser.internal.c.a.s.internal.font.FontOwner;
import com.belvovio.parser.internal.c.a.s.internal.font.FontSettings;
import com.belvovio.parser.internal.c.a.s.internal.font.FontSubstitutionProvider;
import com.belvovio.parser.internal.c.a.s.internal.font.NamedFontSource;
import com.belvovio.parser.internal.c.a.s.internal.font.OpenTypeFont;
import com.belvovio.parser.internal.c.a.s.internal.interop.ArrayCopier;
import com.belvovio.parser.internal.imaging.io.CffValueFactory;
import com.belvovio.parser.internal.imaging.io.DocumentSource;
import com.belvovio.parser.internal.imaging.memory.ArraySegment2;
import com.belvovio.parser.internal.c.a.s.internal.metafile.objects.FontRequest;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.c.a.s.internal.typefaces.TypefaceCollection;
import com.belvovio.parser.internal.c.a.s.ms.System.DataBuffer2;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class FontLoader {
    /**
     * Collection used whenever the cache has no entry for the font's display file name. In-memory
     * font data is loaded into it.
     */
    private static final TypefaceCollection defaultTypeface = new TypefaceCollection();
    private static final Dictionary<String, TypefaceCollection> typefaceCache = new Dictionary<String, TypefaceCollection>();
    /**
     * PostScript names already processed. A name is added after the load attempt whether or not
     * anything was loaded, so a failed load is not retried.
     */
    private static final List<String> loadedKeys = new List<String>();

    public static FontSpec createFont(String name, float v, int fontFlags) {
        // Same as createFontWithSize with opvFlags set to 0.
        return createFontWithSize(name, v, fontFlags, 0);
    }

    public static FontSpec createFontWithSize(String familyName, float size, int fontFlags, int opvFlags) {
        // Unlike createFontFallback, a missing font here throws NullReferenceException instead of
        // trying substitution.
        OpenTypeFont font = FontSettings.getInstance().createFontFace(familyName, fontFlags);
        if (font == null) {
            throw new NullReferenceException();
        } else {
            Font2 face;
            try {
                face = resolveFace(font);
            } catch (ArgumentException e) {
                face = null;
            }

            if (face != null) {
                // When the face supports the requested style, the spec is built from the face
                // itself. Otherwise only the face's name is passed.
                return face.isStyleAvailable(fontFlags) ? new FontSpec(face, size, fontFlags, opvFlags) : new FontSpec(face.getName(), size, fontFlags, opvFlags);
            } else {
                // Fallback scales the size by 72/96, so 16 becomes 12. Style flags and opvFlags
                // are not passed on.
                return new FontSpec(DefaultFonts.getInstance().getFamily(), size / 96.0F * 72.0F);
            }
        }
    }

    public static FontSpec createFontFallback(String familyName, float size, int fontFlags, int opvFlags) {
        OpenTypeFont font = FontSettings.getInstance().createFontFace(familyName, fontFlags);
        if (font == null) {
            font = FontSubstitutionProvider.getInstance().findFontWithFallback(familyName, fontFlags, null);
        }

        Font2 face;
        try {
            face = resolveFace(font);
        } catch (ArgumentException e) {
            face = null;
        }

        if (face != null) {
            return face.isStyleAvailable(fontFlags) ? new FontSpec(face, size, fontFlags, opvFlags) : new FontSpec(face.getName(), size, fontFlags, opvFlags);
        } else {
            return new FontSpec(DefaultFonts.getInstance().getFamily(), size / 96.0F * 72.0F);
        }
    }

    private static Font2 resolveFace(OpenTypeFont font) {
        // The normalized PostScript name is the key checked against loadedKeys.
        String familyName = StringHelper.normalize(font.getPostScriptName());
        TypefaceCollection[] lookup = {null};
        // The one-element array serves as an out parameter. A miss on the display file name
        // selects the shared default collection.
        boolean flag = !typefaceCache.tryGetValue(font.getDisplayFileName(), lookup);
        TypefaceCollection typeface = lookup[0];

        if (flag) {
            typeface = defaultTypeface;
        }

        // Data is loaded only for a name not seen before and only when the font's table source
        // reports itself available.
        if (!loadedKeys.containsItem(familyName) && font.getTableSource().isAvailable()) {
            FontOwner owner = font.getTableSource();
            NamedFontSource source = ObjectCasts.asType(owner, NamedFontSource.class);
            // A table source that is not a NamedFontSource is tried as in-memory DocumentInput.
            // Any other kind loads nothing.
            if (source == null) {
                DocumentInput data = ObjectCasts.asType(owner, DocumentInput.class);
                if (data != null) {
                    byte[] d = data.getData();

                    // copy the font bytes into a native buffer for the collection
                    DataBuffer2 dst = ArrayCopier.allocate(d.length);
                    ArrayCopier.copy(d, 0, dst, d.length);
                    // Bytes go into whichever collection was selected from the display-file
                    // lookup, either the cached one or the shared default.
                    typeface.addMemoryFont(dst, d.length);
                    ArrayCopier.free(dst);
                }
            } else {
                lookup[0] = typeface;
                // A cache hit on the source name reuses that collection without reading the file
                // again.
                boolean flag2 = !typefaceCache.tryGetValue(source.getName(), lookup);
                typeface = lookup[0];

                if (flag2) {
                    typeface = new TypefaceCollection();

                    try {
                        // The collection is cached only after addFontFile succeeds. A
                        // FileNotFoundException falls through to reading the raw bytes instead.
                        typeface.addFontFile(source.getName());
                        typefaceCache.addItem(source.getName(), typeface);
                    } catch (FileNotFoundException e) {
                        if (CffValueFactory.exists(source.getName())) {
                            Object o = null;
                            DocumentSource cffDoc = CffValueFactory.openRead(source.getName());

                            byte[] data2;
                            try {
                                // The whole stream is read into one array whose size is the stream
                                // length cast to int.
                                data2 = new byte[(int) cffDoc.getLength()];
                                cffDoc.read(data2, 0, data2.length);
                                cffDoc.close();
                            } finally {
                                if (cffDoc != null) {
                                    cffDoc.dispose();
                                }
                            }

                            // CFF-flavoured OpenType fonts are converted before loading
                            if ("OTTO".equals(AsciiEncoding.getInstance().getString(data2, 0, 4))) {
                                // Only bytes with this leading tag are converted and cached. Other
                                // data read on this path is dropped, and the name gets no cache
                                // entry.
                                byte[] bytes = OpenTypeConverter.convert(data2);

                                try {
                                    ArraySegment2 imageResource = ArraySegment2.of(bytes);
                                    typeface.addMemoryFont(imageResource.toStream(), bytes.length);
                                    imageResource.release();
                                    typefaceCache.addItem(source.getName(), typeface);
                                } catch (FileNotFoundException ignored) {
                                }
                            }
                        }
                    }
                }
            }

            loadedKeys.addItem(familyName);
        }

        // Returns the first family whose name equals the font's family name. When there is no
        // match, a new Font2 is built over the collection.
        if (typeface.getFamilies().length > 0) {
            Font2[] families = typeface.getFamilies();
            int count = families.length;

            for (int index = 0; index < count; ++index) {
                Font2 fontFace = families[index];
                if (StringHelper.areEqual(fontFace.getName(), font.getFamilyName())) {
                    return fontFace;
                }
            }
        }

        return new Font2(font.getFamilyName(), typeface);
    }

    public static OpenTypeFont getFontRecord(FontRequest fontInfo) {
        return FontResolver.findFont(fontInfo);
    }

    public static FontSpec createFontFromDescriptor(FontRequest fontInfo) {
        // Style flags are computed once and used for both the face metrics and the final spec.
        int flags = computeFlags(fontInfo);
        OpenTypeFont record = FontResolver.findFont(fontInfo);
        float size;
        if (record == null) {
            throw new NullReferenceException();
        } else {
            Font2 face;
            try {
                face = resolveFace(record);
            } catch (ArgumentException e) {
                face = null;
            }

            if (face == null) {
                face = Font2.getGenericSansSerif();
            }

            float f = 0.0F;
            // A positive height is scaled by ascent/capHeight; for example, 12 with ascent 1900
            // and capHeight 1400 gives about 16.29. A negative height is used as its absolute
            // value, so -16 becomes 16. Zero gives 16.
            if (fontInfo.height > 0) {
                int height = fontInfo.height;
                int ascent = face.getCellAscent(flags);
                int capHeight = face.getEmHeight(flags);
                if (record != null) {
                    ascent = record.getAscent();
                    capHeight = record.getCapHeight();
                }

                size = (float) (height * ascent) / (float) capHeight;
            } else if (fontInfo.height < 0) {
                size = MathHelper.abs(fontInfo.height);
            } else {
                size = 16.0F;
            }

            Object o = null;
            FontSpec spec = null;

            if (face.isStyleAvailable(flags)) {
                // The charSet from the request is passed into the spec on both paths.
                spec = new FontSpec(face, size, flags, 0, fontInfo.charSet);
            } else {
                spec = new FontSpec(face.getName(), size, flags, 0, fontInfo.charSet);
            }

            return spec;
        }
    }

    /**
     * Maps request fields to style bits: weight of 600 or more sets 1, italic sets 2, underline
     * sets 4 and strikeOut sets 8. Only the low byte of each byte field is tested. For example,
     * italic 1 with weight 700 gives 3.
     */
    public static int computeFlags(FontRequest fontInfo) {
        int flags = 0;
        if ((fontInfo.italic & 255) != 0) {
            flags |= 2;
        }

        if ((fontInfo.strikeOut & 255) != 0) {
            flags |= 8;
        }

        if ((fontInfo.underline & 255) != 0) {
            flags |= 4;
        }

        if (fontInfo.weight >= 600) {
            flags |= 1;
        }

        return flags;
    }
}
