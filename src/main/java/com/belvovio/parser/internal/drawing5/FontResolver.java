/*
 * Turns a requested font name and style flags into a FontDescriptor, or null when no usable face
 * is found. A single-use instance carries the name and flags. findFace tries the name as given,
 * then with a style or weight suffix removed, with the style name appended, and with " Unicode"
 * appended, rewriting fontName and styleFlags to whichever variant matched; stripBoldFlag may then
 * clear the bold bit. resolveFont builds a render font from the face and looks up a FontSpec,
 * accepting the result only if the spec matches or preset metric compatibility is on. In one
 * failing case it loads a CFF-flavoured .otf file as an external font before still returning null.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.internal.buffers.BufferConverter;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.drawing5.internal.fontrendering.RenderFont;
import com.belvovio.parser.internal.drawing5.internal.fonts.ColorPalette2;
import com.belvovio.parser.internal.c.a.s.internal.font.FontSourceRegistry;
import com.belvovio.parser.internal.c.a.s.internal.font.FontSubstitutionProvider;
import com.belvovio.parser.internal.c.a.s.internal.font.OpenTypeFont;
import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;
import com.belvovio.parser.internal.drawing5.internal.graphics.FontStyle;
import com.belvovio.parser.internal.drawing5.internal.io.CffValueFactory;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.drawing5.ms.System.EnumBase;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.Int32;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

import java.util.Iterator;

class FontResolver
{
    /**
     * Suffixes are matched in insertion order, and each begins with a space, so it only matches a
     * word that follows a space.
     */
    private static final List<String> styleSuffixes = new List<String>();
    private String fontName;
    private int styleFlags;
    /**
     * Set by stripBoldFlag when it removes the bold bit, then passed to the descriptor.
     */
    private boolean emboldenRequired;

    private FontResolver(String fontName, int styleFlags)
    {
        this.fontName = fontName;
        this.styleFlags = styleFlags;
    }

    /**
     * Each call uses a fresh instance, since resolution mutates fontName, styleFlags and
     * emboldenRequired.
     */
    public static FontDescriptor resolve(String fontRef, int styleFlags, ColorPalette2 fn, boolean isFixedWidth, float priority, byte charset, int pitchFamily, boolean presetMetricCompatible) {
        return new FontResolver(fontRef, styleFlags).resolveFont(fn, isFixedWidth, priority, charset, pitchFamily, presetMetricCompatible);
    }

    private FontDescriptor resolveFont(ColorPalette2 fn, boolean isFixedWidth, float priority, byte charset, int pitchFamily, boolean presetMetricCompatible) {
        // Copies are taken first so the descriptor reports the request as made, not the name and
        // flags later rewritten by findFace and stripBoldFlag. A null name stays null in the
        // descriptor even though the field becomes "" just below.
        float priority_ = priority;
        byte charset_ = charset;
        int styleFlags_ = styleFlags;
        String fontName_ = fontName;
        int pitchFamily__ = pitchFamily;
        boolean isFixedWidth_ = isFixedWidth;

        if (fontName == null) {
            fontName = "";
        }

        // A missing face ends resolution with null before any spec lookup.
        final OpenTypeFont face = findFace(fn, presetMetricCompatible);
        if (face == null) {
            return null;
        }

        // points to pixels
        final RenderFont adapter = new RenderFont(priority * 4f / 3, styleFlags, face, isFixedWidth ? 2 : 1);

        // The bold bit is adjusted only for sources that are not StyledFontSource. The render font
        // above has already received the unchanged flags, since an int is passed by value.
        if (!ObjectCasts.isInstanceOf(fn, StyledFontSource.class))
            stripBoldFlag(face);

        // The spec is looked up by the render font's name first, then by the possibly rewritten
        // fontName.
        FontSpec spec = fn.getFont(adapter.getName(), priority, styleFlags);
        if (spec == null) {
            spec = fn.getFont(fontName, priority, styleFlags);
        }

        // With preset metric compatibility, any face is accepted even without a spec. Otherwise a
        // spec is required, and it must either come from a FontSourceRegistry or have a family
        // name the face matches.
        if ((spec != null && (ObjectCasts.isInstanceOf(fn, FontSourceRegistry.class) || face.matchesName(spec.getFamily().getName(), true))) || presetMetricCompatible) {
            return new FontDescriptor(fontName_, charset_, pitchFamily__, priority_, styleFlags_, isFixedWidth_, !presetMetricCompatible, adapter, spec, emboldenRequired);
        }

        // Only a FontSubstitutionProvider source whose face file ends in .otf (in any case) and
        // whose face is not yet loaded goes on to the external-font attempt; every other case
        // returns null here.
        if (!(ObjectCasts.isInstanceOf(fn, FontSubstitutionProvider.class) && StringHelper.endsWith(StringHelper.toLower(face.getFilePath()), ".otf") && !FontsLoader.isExternalFontLoaded(face.getFaceName()))) {
            return null;
        }

        try {
            byte[] cffData = CffValueFactory.readAllBytes(face.getFilePath());
            // CFF-flavoured OpenType fonts start with the "OTTO" tag
            if ("OTTO".equals(AsciiEncoding.getInstance().getString(cffData, 0, 4))) {
                FontsLoader.loadExternalFont(BufferConverter.convert(cffData));
            }
        } catch (RuntimeException runtimeException) {
            // Runtime failures while reading or loading the file are ignored, and the method
            // returns null either way.
            MiscUtils.ignoreException(runtimeException);
        }

        return null;
    }

    private OpenTypeFont findFace(ColorPalette2 fn, boolean presetMetricCompatible) {
        OpenTypeFont face = lookupFace(fn, presetMetricCompatible, fontName, styleFlags);
        if (face != null)
            return face;

        if (StringHelper.contains(fontName, " ")) {
            String fontName2 = null;
            String[] fontName2_ = new String[]{fontName2};
            int styleIndex = 0;
            int[] styleIndex_ = new int[]{styleIndex};
            // The out parameters are one-element arrays that matchStyleSuffix fills.
            final boolean isMatched = matchStyleSuffix(fontName, fontName2_, styleIndex_);
            fontName2 = fontName2_[0];
            styleIndex = styleIndex_[0];

            if (isMatched) {
                // The suffix is cut from the original name at the index found in its lowercased
                // copy, e.g. "Arial Bold" matches " bold" at 5 and leaves "Arial".
                String baseName = StringHelper.removeRange(fontName, styleIndex, fontName2.length());
                // Any matched suffix containing "bold", including " demibold", " semibold", "
                // ultrabold" and " extrabold", adds bit 0x1 to the flags.
                int flags = (StringHelper.contains(fontName2, "bold")) ? (styleFlags | 0x1) : styleFlags;
                face = lookupFace(fn, presetMetricCompatible, baseName, flags);
                if (face != null) {
                    fontName = baseName;
                    styleFlags = flags;
                    return face;
                }

                // If that fails and the text from the first space onward parses as an integer,
                // that part is dropped as well and the shorter name is tried with the same flags.
                int pos = StringHelper.indexOfChar(baseName, (char)32);
                if (pos > -1) {
                    String weightSuffix = StringHelper.substring(baseName, pos);

                    int weightValue = 0;
                    int[] weightValue_ = new int[]{weightValue};
                    boolean isWeightMatched = Int32.tryParse(weightSuffix, weightValue_);
                    weightValue = weightValue_[0];
                    if (isWeightMatched) {
                        final String baseName2 = StringHelper.removeFrom(baseName, pos);
                        face = lookupFace(fn, presetMetricCompatible, baseName2, flags);
                        if (face != null) {
                            fontName = baseName2;
                            styleFlags = flags;
                            return face;
                        }
                    }
                }
            } else {
                // FontName Style
                final TextBuilder2 b = new TextBuilder2();
                // Without a known suffix, the style enum's name is appended after a space, and
                // commas are then removed from the whole string.
                b.append(fontName);
                b.appendChar(' ');
                b.append(EnumBase.getName(FontStyle.class, styleFlags));
                for (int i = 0; i < b.length(); i++) {
                    if (b.charAt(i) == ',') {
                        // The index steps back after a removal so the character shifted into
                        // position i is checked too.
                        b.remove(i--, 1);
                    }
                }

                String sugFontName = b.toString();
                face = lookupFace(fn, presetMetricCompatible, sugFontName, styleFlags);
                if (face != null) {
                    fontName = sugFontName;
                    return face;
                }
            }
        }

        // This last fallback is reached whenever the earlier attempts fail. It appends " Unicode"
        // unless the name already ends in "unicode" in any case, e.g. "Arial" becomes "Arial
        // Unicode".
        if (!StringHelper.endsWith(StringHelper.toLower(fontName), "unicode")) {
            final String substFontName = StringHelper.concatAll(new String[]{fontName, " Unicode"});
            face = lookupFace(fn, presetMetricCompatible, substFontName, styleFlags);
            if (face != null) {
                fontName = StringHelper.concat(fontName, " Unicode");
                return face;
            }
        }

        return null;
    }

    private static OpenTypeFont lookupFace(ColorPalette2 fn, boolean presetMetricCompatible, String fontName, int styleFlags) {
        // Preset metric compatibility routes every lookup to the substitution provider instead of
        // the given font source.
        return presetMetricCompatible ? FontSubstitutionProvider.getInstance().getSubstituteFace(fontName, styleFlags, null) : fn.getFace(fontName, styleFlags);
    }

    // The face lacks the requested bold style: drop the flag and embolden synthetically instead
    private void stripBoldFlag(OpenTypeFont face) {
        // This tests whether bit 0 differs between the face and the request; a bold face for a
        // regular request leaves the flags unchanged.
        if (((face.getStyle() ^ styleFlags) & 3 & 1) == 1) {
            if ((styleFlags & 1) == 1) {
                emboldenRequired = true;
                styleFlags &= ~1;
            }
        }
    }

    private static boolean matchStyleSuffix(String s, String[] out1, int[] out2) {
        // These are the results when nothing matches: a null suffix and index -1.
        out1[0] = null;
        out2[0] = -1;

        // Only s is lowercased, which works because every suffix is stored in lower case.
        s = StringHelper.toLower(s);
        Iterator<String> iterator = styleSuffixes.iterator();
        try {
            while (iterator.hasNext()) {
                String x = iterator.next();
                // The first suffix in list order found anywhere in the name wins, e.g. "Foo Light
                // Condensed" yields " light", not " condensed".
                if (StringHelper.contains(s, x)) {
                    out1[0] = x;
                    out2[0]  = StringHelper.indexOf(s, x);
                    return true;
                }
            }
        } finally {
            if (ObjectCasts.canCast(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        return false;
    }

    static {
        // Order here sets priority in matchStyleSuffix. The leading space keeps " light" from
        // matching inside "semilight", where "light" follows "semi" rather than a space.
        styleSuffixes.addItem(" hairline");
        styleSuffixes.addItem(" ultralight");
        styleSuffixes.addItem(" extralight");
        styleSuffixes.addItem(" light");
        styleSuffixes.addItem(" normal");
        styleSuffixes.addItem(" medium");
        styleSuffixes.addItem(" demibold");
        styleSuffixes.addItem(" bold");
        styleSuffixes.addItem(" ultrabold");
        styleSuffixes.addItem(" extrabold");
        styleSuffixes.addItem(" heavy");
        styleSuffixes.addItem(" condensed");
        styleSuffixes.addItem(" semicondensed");
        styleSuffixes.addItem(" semibold");
        styleSuffixes.addItem(" semilight");
    }
}
