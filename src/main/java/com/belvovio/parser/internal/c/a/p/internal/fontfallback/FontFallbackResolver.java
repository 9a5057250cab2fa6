/*
 * Resolves which font face and glyph font render a given character for a CSS font descriptor. It
 * walks the descriptor's families in order, then a chain of fallbacks, and finally the registry's
 * last-resort face. findFace does the matching: it picks faces from the document's @font-face
 * rules or from the shared FontRegistry, narrows them by stretch, then style, then weight, and
 * caches each face it finds. Style sheets must be added through addStyle before lookups, because
 * faces already in the cache are never looked up again. Single-element arrays act as
 * out-parameters throughout, for both tryGetValue and tryResolve.
 */
package com.belvovio.parser.internal.c.a.p.internal.fontfallback;

import com.belvovio.parser.internal.c.a.p.internal.charcodes.CharCodeTable;
import com.belvovio.parser.internal.c.a.p.internal.charfonts.CharFont;
import com.belvovio.parser.internal.c.a.p.internal.fonts3.FontDescriptor;
import com.belvovio.parser.internal.c.a.p.internal.fonts3.FontStretch;
import com.belvovio.parser.internal.c.a.p.internal.fonts3.FontWeight;
import com.belvovio.parser.internal.c.a.p.internal.fontfaces.FontFace;
import com.belvovio.parser.internal.c.a.p.internal.fontfaces.FontFaceRuleSet;
import com.belvovio.parser.internal.c.a.p.internal.fonttables.FontInfo;
import com.belvovio.parser.internal.c.a.p.internal.fontinfo.FontRegistry;
import com.belvovio.parser.internal.c.a.p.internal.fontresolvers.IFontResolver;
import com.belvovio.parser.internal.globalization.Culture;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValueList;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CssKeywords;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.IDocumentStyle;
import com.belvovio.parser.internal.c.a.p.internal.handlers.CssValueProperty;
import com.belvovio.parser.internal.c.a.p.internal.propertyids.PropertyId;
import com.belvovio.parser.internal.c.a.p.internal.runtime.AttributeNames;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.xml.FontNameNormalizer;
import com.belvovio.parser.internal.c.a.p.internal.utils.HashCombiner;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.BooleanConverter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericIterable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumConverter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IKeyMatcher;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

import java.util.Iterator;

public class FontFallbackResolver implements IFontResolver {
    /**
     * The position of each name matters. Indexes 0 and 1 are handled only by mapGenericFamily, and
     * indexes 2 to 6 only by resolveFamilyName, so reordering this list changes both switches.
     */
    private static final AttributeNames GENERIC_FAMILIES = new AttributeNames("helvetica", "courier", "serif", "sans-serif", "cursive", "fantasy", "monospace");
    private final HtmlContext context;
    /**
     * Holds only successful matches. A lookup that yields null is not stored and is recomputed on
     * every call.
     */
    private final Dictionary2<FontKey, FontFace> faceCache;
    private final FontFaceRuleSet fontFaceRules;
    /**
     * Built once from the context's initial font property values. findFontForChar compares against
     * it and retries each family with it.
     */
    private final FontDescriptor defaultDescriptor;

    public FontFallbackResolver(HtmlContext htmlContext) {
        this.context = htmlContext;
        this.faceCache = new Dictionary2<>();
        this.fontFaceRules = new FontFaceRuleSet();
        this.defaultDescriptor = DefaultFontDescriptor.fromContext(htmlContext);
    }

    @Override
    public void addStyle(IDocumentStyle iDocumentStyle) {
        this.fontFaceRules.add(iDocumentStyle, this.context);
    }

    @Override
    public CharFont findFont(FontDescriptor fontDescriptor) {
        return findFontForChar(fontDescriptor, ' ');
    }

    @Override
    public CharFont findFontForChar(FontDescriptor fontDescriptor, char c) {
        // Filled one slot per iteration. All slots are set by the time the loop ends, because the
        // loop exits early only on success.
        String[] families = new String[fontDescriptor.fontFamilies.getLength()];
        CharFont charFont = null;
        for (int i = 0; i < fontDescriptor.fontFamilies.getLength(); i++) {
            boolean[] genericFlag = {false};
            families[i] = resolveFamilyName((CSSPrimitiveValue) fontDescriptor.fontFamilies.get_Item(i), genericFlag);
            boolean isGeneric = genericFlag[0];
            // A family that was replaced from a generic name is matched against the registry only,
            // never against @font-face rules. Example: "serif" becomes "Times New Roman" with the
            // flag set, so tryCssFontFaceRules is false.
            FontFace face = findFace(fontDescriptor, families[i], !isGeneric);
            CharFont[] resolved = {charFont};
            boolean found = face != null && face.tryResolve(c, fontDescriptor, this.context, resolved);
            charFont = resolved[0];
            if (found) {
                return charFont;
            }
            // The retry with the default descriptor runs only when the style equals the default or
            // isInitial is set, and the weight equals the default or isExplicit is set. Example:
            // italic text with a non-initial style never retries.
            if ((CSSValue.op_Equality(fontDescriptor.style, this.defaultDescriptor.style) || fontDescriptor.isInitial) && (fontDescriptor.weight == this.defaultDescriptor.weight || fontDescriptor.isExplicit)) {
                FontFace defaultFace = findFace(this.defaultDescriptor, families[i], !isGeneric);
                resolved[0] = charFont;
                // The face comes from the default descriptor, but the glyph is still resolved with
                // the caller's descriptor.
                boolean foundDefault = defaultFace != null && defaultFace.tryResolve(c, fontDescriptor, this.context, resolved);
                charFont = resolved[0];
                if (foundDefault) {
                    return charFont;
                }
            }
        }
        CharFont fallbackFont = findFallbackFont(fontDescriptor, c, families);
        if (fallbackFont != null) {
            return fallbackFont;
        }
        // The boolean from tryResolve is ignored here. The method returns whatever the slot holds
        // afterwards, which starts as null.
        FontFace lastResortFace = FontRegistry.getInstance().getFallbackFace();
        CharFont[] charFonts = {fallbackFont};
        lastResortFace.tryResolve(c, fontDescriptor, this.context, charFonts);
        return charFonts[0];
    }

    @Override
    public void dispose() {
    }

    /**
     * Runs a fixed chain and returns the first success. If CharCodeTable has a code for c, it
     * first checks the registry's per-font coverage bits. Then it tries the script font for c,
     * then the mapped helvetica/courier families, then the Times New Roman face, and last the
     * Arial face. It returns null only when none of these yields a face at all.
     */
    private CharFont findFallbackFont(FontDescriptor fontDescriptor, char c, String[] families) {
        CharFont charFont = null;
        // A null code skips the whole coverage-bit stage and goes straight to the script font
        // lookup.
        Byte codeFor = CharCodeTable.codeFor(c);
        if (codeFor != null) {
            // Every font key covers 32 code values: pick the key and the bit position within it.
            int keyIndex = 0;
            // The three ranges are disjoint, so at most one reassigns keyIndex. Example: an
            // extracted value of 70 falls in 64..95 and gives keyIndex 2; a value below 32 keeps
            // 0.
            if (TypeHelper.extractBits(codeFor.byteValue(), 6) >= 32 && TypeHelper.extractBits(codeFor.byteValue(), 6) < 64) {
                keyIndex = 1;
            }
            if (TypeHelper.extractBits(codeFor.byteValue(), 6) >= 64 && TypeHelper.extractBits(codeFor.byteValue(), 6) < 96) {
                keyIndex = 2;
            }
            if (TypeHelper.extractBits(codeFor.byteValue(), 6) >= 96) {
                keyIndex = 3;
            }
            // Offset within the chosen key. Continuing the example, 70 - 32 * 2 gives 6, which
            // TypeHelper.packBits then converts to a byte.
            byte bitIndex = TypeHelper.packBits(Integer.valueOf(TypeHelper.extractBits(Byte.valueOf(codeFor.byteValue()), 6) - (32 * keyIndex)), 9).byteValue();
            // First pass uses the family names exactly as resolved from the descriptor.
            for (String family : families) {
                charFont = resolveFromFontInfo(FontRegistry.getInstance().getFontInfo(family), fontDescriptor, c, keyIndex, bitIndex);
                if (charFont != null) {
                    return charFont;
                }
            }
            // Second pass retries with normalized names, skipping any that normalize to null or
            // empty.
            for (String family : families) {
                String normalize = FontNameNormalizer.normalize(family);
                if (!StringHelper.isNullOrEmpty(normalize) && (charFont = resolveFromFontInfo(FontRegistry.getInstance().getFontInfo(normalize), fontDescriptor, c, keyIndex, bitIndex)) != null) {
                    return charFont;
                }
            }
            // Two fixed fonts are checked before scanning the entire registry.
            CharFont timesFont = resolveFromFontInfo(FontRegistry.getInstance().getFontInfo("Times New Roman"), fontDescriptor, c, keyIndex, bitIndex);
            if (timesFont != null) {
                return timesFont;
            }
            charFont = resolveFromFontInfo(FontRegistry.getInstance().getFontInfo("Segoe UI Symbol"), fontDescriptor, c, keyIndex, bitIndex);
            if (charFont != null) {
                return charFont;
            }
            // Scans every registered font in registry order and returns the first whose coverage
            // bit is set and whose face resolves c. The iterator is disposed in finally even on
            // early return.
            Iterator iterator = FontRegistry.getInstance().getAllFonts().iterator();
            try {
                while (iterator.hasNext()) {
                    charFont = resolveFromFontInfo((FontInfo) iterator.next(), fontDescriptor, c, keyIndex, bitIndex);
                    if (charFont != null) {
                        return charFont;
                    }
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        // At this point charFont can only be null, since every earlier success returned.
        String scriptFontName = getScriptFontName(c);
        if (scriptFontName != null) {
            FontFace scriptFace = findFace(fontDescriptor, scriptFontName, false);
            CharFont[] resolved = {charFont};
            boolean found = scriptFace != null && scriptFace.tryResolve(c, fontDescriptor, this.context, resolved);
            charFont = resolved[0];
            if (found) {
                return charFont;
            }
        }
        // Only "helvetica" and "courier" map to a face here. Generic names at indexes 2 to 6 were
        // already replaced in resolveFamilyName.
        for (String family : families) {
            String mapGenericFamily = mapGenericFamily(family);
            if (mapGenericFamily != null) {
                FontFace genericFace = findFace(fontDescriptor, mapGenericFamily, false);
                CharFont[] resolved = {charFont};
                boolean found = genericFace != null && genericFace.tryResolve(c, fontDescriptor, this.context, resolved);
                charFont = resolved[0];
                if (found) {
                    return charFont;
                }
            }
        }
        FontFace timesFace = findFace(fontDescriptor, "Times New Roman", false);
        CharFont[] resolved = {charFont};
        boolean foundTimes = timesFace != null && timesFace.tryResolve(c, fontDescriptor, this.context, resolved);
        CharFont timesFont = resolved[0];
        if (foundTimes) {
            return timesFont;
        }
        // The boolean from Arial's tryResolve is not checked. The method returns whatever that
        // call leaves in the slot.
        FontFace arialFace = findFace(fontDescriptor, "Arial", false);
        if (arialFace != null) {
            resolved[0] = timesFont;
            arialFace.tryResolve(c, fontDescriptor, this.context, resolved);
            return resolved[0];
        }
        return null;
    }

    /**
     * Returns a font only if the FontInfo's coverage bit for c is set and a face found by its
     * first full name resolves c. Every failed check returns null, so callers can move on to the
     * next font.
     */
    private CharFont resolveFromFontInfo(FontInfo fontInfo, FontDescriptor fontDescriptor, char c, int keyIndex, byte bitIndex) {
        CharFont charFont = null;
        // Needs at least keyIndex + 1 keys, so keyIndex 3 requires four keys, and at least one
        // full name.
        if (fontInfo == null || fontInfo.getKeys() == null || fontInfo.getKeys().length < keyIndex + 1 || fontInfo.getFullNames().size() == 0) {
            return null;
        }
        String[] fullNames = {null};
        // Only the entry stored under 0 is used as the face name.
        boolean missing = !fontInfo.getFullNames().tryGetValue(0, fullNames);
        String fullName = fullNames[0];
        if (missing) {
            return null;
        }
        long key = fontInfo.getKeys()[keyIndex];
        // The key is turned into a base-2 digit string via TypeHelper; a zero mask result means no
        // coverage string at all.
        String part = TypeHelper.maskBits(Long.valueOf(key), 10) == 0 ? null : Convert2.formatWithBase(TypeHelper.shiftBits(Long.valueOf(key), 10), 2);
        // The bit is read by string position, so a string too short for the index counts as not
        // covered. Example: offset 6 needs at least 7 characters and a '1' at index 6.
        if (part == null || part.length() < TypeHelper.extractBits(bitIndex, 6) + 1 || part.charAt(TypeHelper.extractBits(Byte.valueOf(bitIndex), 6)) != '1') {
            return null;
        }
        // The full name is looked up in the registry only, bypassing @font-face rules.
        FontFace face = findFace(fontDescriptor, fullName, false);
        CharFont[] resolved = {charFont};
        boolean tryResolve = face != null && face.tryResolve(c, fontDescriptor, this.context, resolved);
        CharFont resolvedFont = resolved[0];
        return tryResolve ? resolvedFont : null;
    }

    /**
     * Lower-cases with the current culture before searching. Any other name, including the generic
     * names at indexes 2 to 6, returns null.
     */
    private String mapGenericFamily(String str) {
        switch (GENERIC_FAMILIES.indexOf(StringHelper.toLower(str, Culture.getCurrent()))) {
            case 0:
                return "Arial";
            case 1:
                return "Courier New";
            default:
                return null;
        }
    }

    /**
     * Narrows candidate faces in three stages, each falling back to the nearest alternative:
     * stretch first, then style, then weight. Only a non-null result is cached under a key built
     * from the descriptor, the name and the flag.
     */
    private FontFace findFace(FontDescriptor fontDescriptor, String str, boolean tryCssFontFaceRules) {
        FontKey key = new FontKey(fontDescriptor, str, tryCssFontFaceRules);
        FontFace[] cached = {null};
        boolean tryGetValue = this.faceCache.tryGetValue(key, cached);
        FontFace fontFace = cached[0];
        if (tryGetValue) {
            return fontFace;
        }
        // @font-face faces for the family take priority, with the registry used when none are
        // declared. This source is used only when tryCssFontFaceRules is true.
        GenericIterable<FontFace> facesByFamily = this.fontFaceRules.getFacesByFamily(str);
        if (facesByFamily == null) {
            facesByFamily = FontRegistry.getInstance().getFacesByName(str);
        }
        GenericIterable<FontFace> facesByName = tryCssFontFaceRules ? facesByFamily : FontRegistry.getInstance().getFacesByName(str);
        if (facesByName == null) {
            return null;
        }
        // Exact stretch matches are collected first. The nearest-stretch search below runs only if
        // there are none.
        GenericList<FontFace> stretchMatches = new GenericList<>();
        Iterator iterator = facesByName.iterator();
        try {
            while (iterator.hasNext()) {
                FontFace next = (FontFace) iterator.next();
                if (next.getStretch() == fontDescriptor.stretch) {
                    stretchMatches.addItem(next);
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Below 6 the search prefers narrower faces, otherwise wider ones; if the preferred
        // direction finds nothing, the other is tried. Example: stretch 3 with faces at 5 and 7
        // finds no narrower face, then takes the wider group at 5.
        if (stretchMatches.size() == 0) {
            if (fontDescriptor.stretch < 6) {
                if (!collectNarrowerFaces(fontDescriptor.stretch, facesByName, stretchMatches) && !collectWiderFaces(fontDescriptor.stretch, facesByName, stretchMatches)) {
                    return null;
                }
            } else if (!collectWiderFaces(fontDescriptor.stretch, facesByName, stretchMatches) && !collectNarrowerFaces(fontDescriptor.stretch, facesByName, stretchMatches)) {
                return null;
            }
        }
        // Italic falls back to oblique and oblique to italic. Without any such face, the lookup
        // fails unless isInitial is set, in which case every stretch match is kept.
        GenericList<FontFace> styleMatches = new GenericList<>();
        if (CSSValue.op_Equality(fontDescriptor.style, CssKeywords.FontStyle.ITALIC)) {
            if (!filterByStyle(fontDescriptor.style, stretchMatches, styleMatches) && !filterByStyle(CssKeywords.FontStyle.OBLIQUE, stretchMatches, styleMatches)) {
                if (!fontDescriptor.isInitial) {
                    return null;
                }
                styleMatches = stretchMatches;
            }
        } else if (CSSValue.op_Equality(fontDescriptor.style, CssKeywords.FontStyle.OBLIQUE)) {
            if (!filterByStyle(fontDescriptor.style, stretchMatches, styleMatches) && !filterByStyle(CssKeywords.FontStyle.ITALIC, stretchMatches, styleMatches)) {
                if (!fontDescriptor.isInitial) {
                    return null;
                }
                styleMatches = stretchMatches;
            }
        } else if (!filterByStyle(fontDescriptor.style, stretchMatches, styleMatches) && !filterByStyle(CssKeywords.FontStyle.OBLIQUE, stretchMatches, styleMatches)) {
            styleMatches = stretchMatches;
        }
        // The first face in list order with exactly the requested weight wins.
        Iterator weightIterator = styleMatches.iterator();
        try {
            while (weightIterator.hasNext()) {
                FontFace next = (FontFace) weightIterator.next();
                if (next.getWeight() == fontDescriptor.weight) {
                    fontFace = next;
                    break;
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(weightIterator, Disposable.class)) {
                ((Disposable) weightIterator).dispose();
            }
        }
        if (fontFace == null) {
            // Below 400 the search prefers the nearest lighter face and falls back to heavier.
            // Above 500 it does the reverse.
            if (fontDescriptor.weight < 400) {
                FontFace closest = findLighterFace(fontDescriptor.weight, styleMatches);
                if (closest == null) {
                    closest = findHeavierFace(fontDescriptor.weight, styleMatches);
                }
                fontFace = closest;
            } else if (fontDescriptor.weight > 500) {
                FontFace closest = findHeavierFace(fontDescriptor.weight, styleMatches);
                if (closest == null) {
                    closest = findLighterFace(fontDescriptor.weight, styleMatches);
                }
                fontFace = closest;
            } else {
                // For 400 and 500 the other of the two is tried before lighter and heavier faces.
                int alternateWeight = fontDescriptor.weight == 400 ? 500 : 400;
                Iterator alternateIterator = styleMatches.iterator();
                try {
                    while (alternateIterator.hasNext()) {
                        FontFace next = (FontFace) alternateIterator.next();
                        if (next.getWeight() == alternateWeight) {
                            fontFace = next;
                            break;
                        }
                    }
                } finally {
                    if (TypeHelper.isInstanceOf(alternateIterator, Disposable.class)) {
                        ((Disposable) alternateIterator).dispose();
                    }
                }
                if (fontFace == null) {
                    FontFace closest = findLighterFace(400, styleMatches);
                    if (closest == null) {
                        closest = findHeavierFace(500, styleMatches);
                    }
                    fontFace = closest;
                }
            }
        }
        if (fontFace == null) {
            return null;
        }
        // Only a successful match reaches the cache, so a later call with an equal key returns
        // this face without repeating the search.
        this.faceCache.addItem(key, fontFace);
        return fontFace;
    }

    /**
     * Appends matching faces to target without clearing it. The result is true if target is
     * non-empty afterwards, including items it already held.
     */
    private boolean filterByStyle(CSSValue cSSValue, GenericList<FontFace> source, GenericList<FontFace> target) {
        Iterator iterator = source.iterator();
        try {
            while (iterator.hasNext()) {
                FontFace next = (FontFace) iterator.next();
                if (CSSValue.op_Equality(next.getStyle(), cSSValue)) {
                    target.addItem(next);
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return target.size() != 0;
    }

    // Generic CSS families are replaced by concrete fonts; the flag marks such a replacement.
    private String resolveFamilyName(CSSPrimitiveValue cSSPrimitiveValue, boolean[] isGeneric) {
        // Only values with primitive type 23 are checked against the list. "helvetica" and
        // "courier" at indexes 0 and 1 fall through unchanged and leave the flag false.
        if (cSSPrimitiveValue.getPrimitiveType() == 23) {
            switch (GENERIC_FAMILIES.indexOf(StringHelper.toLower(cSSPrimitiveValue.getCSSText(), Culture.getCurrent()))) {
                case 2:
                    isGeneric[0] = true;
                    return "Times New Roman";
                case 3:
                    isGeneric[0] = true;
                    return "Arial";
                case 4:
                    isGeneric[0] = true;
                    return "Comic Sans MS";
                case 5:
                    isGeneric[0] = true;
                    return "Arial";
                case 6:
                    isGeneric[0] = true;
                    return "Courier New";
                default:
                    break;
            }
        }
        return cSSPrimitiveValue.getCSSText();
    }

    /**
     * Returns the heaviest face strictly lighter than weight, or null. Example: weight 400 with
     * faces 200, 300 and 600 gives 300. Weight 100 returns null at once, and faces of weight 0 or
     * less are never picked.
     */
    private FontFace findLighterFace(int weight, GenericIterable<FontFace> genericIterable) {
        if (weight == 100) {
            return null;
        }
        int bestWeight = 0;
        FontFace fontFace = null;
        Iterator iterator = genericIterable.iterator();
        try {
            while (iterator.hasNext()) {
                FontFace next = (FontFace) iterator.next();
                if (next.getWeight() < weight && next.getWeight() > bestWeight) {
                    fontFace = next;
                    bestWeight = next.getWeight();
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return fontFace;
    }

    /**
     * Returns the lightest face strictly heavier than weight, or null. Example: weight 600 with
     * faces 400, 800 and 900 gives 800. Weight 900 returns null at once, and faces of weight 1000
     * or more are never picked.
     */
    private FontFace findHeavierFace(int weight, GenericIterable<FontFace> genericIterable) {
        if (weight == 900) {
            return null;
        }
        int bestWeight = 1000;
        FontFace fontFace = null;
        Iterator iterator = genericIterable.iterator();
        try {
            while (iterator.hasNext()) {
                FontFace next = (FontFace) iterator.next();
                if (next.getWeight() > weight && next.getWeight() < bestWeight) {
                    fontFace = next;
                    bestWeight = next.getWeight();
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return fontFace;
    }

    /**
     * Collects every face sharing the smallest stretch above the given one, never above 9.
     * Example: stretch 5 with faces at 9, 7 and 7 first adds the 9 face, then the first 7 clears
     * it, leaving both 7 faces. An earlier, worse group is cleared from the list when a better one
     * appears.
     */
    private boolean collectWiderFaces(int stretch, GenericIterable<FontFace> genericIterable, GenericList<FontFace> genericList) {
        if (stretch == 9) {
            return false;
        }
        int bestStretch = 9;
        Iterator iterator = genericIterable.iterator();
        try {
            while (iterator.hasNext()) {
                FontFace next = (FontFace) iterator.next();
                if (next.getStretch() > stretch) {
                    if (next.getStretch() == bestStretch) {
                        genericList.addItem(next);
                    } else if (next.getStretch() < bestStretch) {
                        genericList.clear();
                        bestStretch = next.getStretch();
                        genericList.addItem(next);
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return genericList.size() != 0;
    }

    /**
     * Mirror of collectWiderFaces: it collects every face sharing the largest stretch below the
     * given one, never below 1. Stretch 1 returns false at once.
     */
    private boolean collectNarrowerFaces(int stretch, GenericIterable<FontFace> genericIterable, GenericList<FontFace> genericList) {
        if (stretch == 1) {
            return false;
        }
        int bestStretch = 1;
        Iterator iterator = genericIterable.iterator();
        try {
            while (iterator.hasNext()) {
                FontFace next = (FontFace) iterator.next();
                if (next.getStretch() < stretch) {
                    if (next.getStretch() == bestStretch) {
                        genericList.addItem(next);
                    } else if (next.getStretch() > bestStretch) {
                        genericList.clear();
                        bestStretch = next.getStretch();
                        genericList.addItem(next);
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return genericList.size() != 0;
    }

    /**
     * Maps a character to a font name by code value range. Branches are checked top to bottom and
     * the first match wins, so a value covered by two ranges gets the earlier font. Returns null
     * when no range matches.
     */
    private String getScriptFontName(char c) {
        String str = null;
        if (c == 8220 || c == 8221 || c == 8230 || c == 8226) {
            str = "Times New Roman";
        } else if (c >= 19968 && c <= 40869) {
            str = "SimSun";
        } else if (c >= 12353 && c <= 12543) {
            str = "Yu Gothic";
        } else if ((c >= 19968 && c <= 40869) || c == 65093 || c == 65094) {
            str = "ms pgothic";
        } else if (c >= 12353 && c <= 13277 && c != 12539) {
            str = "Gulim";
        } else if ((c >= 1328 && c <= 1423) || (c >= 4256 && c <= 4351)) {
            str = "Sylfaen";
        } else if (c >= 44032 && c <= 55215) {
            str = "Malgun Gothic";
        } else if (c >= 2304 && c <= 2431) {
            str = "mangal";
        } else if (c >= 4608 && c <= 4991) {
            str = "nyala";
        } else if (c >= 2432 && c <= 2559) {
            str = "Vrinda";
        } else if (c >= 2688 && c <= 2815) {
            str = "Shruti";
        } else if (c >= 3200 && c <= 3327) {
            str = "Tunga";
        } else if (c >= 2560 && c <= 2687) {
            str = "Raavi";
        } else if (c >= 3456 && c <= 3583) {
            str = "Iskoola Pota";
        } else if (c >= 2944 && c <= 3071) {
            str = "Latha";
        } else if (c >= 3072 && c <= 3327) {
            str = "Gautami";
        } else if (c >= 3584 && c <= 3711) {
            str = "Tahoma";
        } else if (c >= 1792 && c <= 1871) {
            str = "Estrangelo Edessa";
        } else if (c >= 3840 && c <= 4095) {
            str = "Microsoft Himalaya";
        } else if (c >= 1920 && c <= 1983) {
            str = "MV Boli";
        } else if (c >= 3712 && c <= 3839) {
            str = "DokChampa";
        } else if (c >= 2816 && c <= 2943) {
            str = "Kalinga";
        } else if (c >= 4096 && c <= 4255) {
            str = "Myanmar Text";
        } else if (c >= 5120 && c <= 5759) {
            str = "Euphemia";
        } else if (c >= 5024 && c <= 5119) {
            str = "Plantagenet Cherokee";
        } else if ((c >= 5760 && c <= 5887) || (c >= 8960 && c <= 9215)
                || (c >= 9312 && c <= 9471) || (c >= 8192 && c <= 8351)
                || (c >= 9472 && c <= 9727) || (c >= 9728 && c <= 9983)
                || (c >= 9984 && c <= 10223) || (c >= 10624 && c <= 10751)
                || (c >= 11513 && c <= 11519) || (c >= 11776 && c <= 11844)
                || (c >= 12289 && c <= 12291) || c == 12349) {
            // Covers many separate ranges, including the whole 8192..8351 block. Any value there
            // not already caught by the first branch gets this font.
            str = "Segoe UI Symbol";
        } else if (c == 9679) {
            str = "Times New Roman Bold";
        } else if (c >= 6016 && c <= 6143) {
            str = "Khmer UI";
        } else if ((c >= 12296 && c < 12353) || c == 12539) {
            str = "Arial Unicode MS";
        } else if (c >= 6144 && c <= 6319) {
            str = "Mongolian Baiti";
        } else if (c >= 64831 && c <= 65381) {
            str = "ms pgothic";
        } else if (c >= 1566 && c <= 1791) {
            str = "Times New Roman";
        } else if (c == 65510) {
            str = "Yu Gothic UI";
        }
        return str;
    }

    /**
     * Descriptor built from the property system's initial values, used as the baseline style and
     * weight in findFontForChar.
     */
    private static class DefaultFontDescriptor extends FontDescriptor {
        private DefaultFontDescriptor(CSSValueList cSSValueList, CSSValue cSSValue, CSSValue cSSValue2, CSSValue cSSValue3, int i, CSSValueList cSSValueList2, CSSValue cSSValue4) {
            super(cSSValueList, cSSValue, cSSValue2, cSSValue3, i, cSSValueList2, cSSValue4);
        }

        public static FontDescriptor fromContext(HtmlContext htmlContext) {
            // The size argument is the initial font size's float value passed through
            // TypeHelper.extractBits and then multiplied by 1000.
            return new DefaultFontDescriptor((CSSValueList) getInitialValue(htmlContext, PropertyId.FONT_FAMILY), getInitialValue(htmlContext, PropertyId.FONT_VARIANT), getInitialValue(htmlContext, PropertyId.FONT_WEIGHT), getInitialValue(htmlContext, PropertyId.FONT_STYLE), TypeHelper.extractBits(((CSSPrimitiveValue) getInitialValue(htmlContext, PropertyId.FONT_SIZE)).getFloatValue(9), 13) * 1000, (CSSValueList) getInitialValue(htmlContext, PropertyId.FONT_FAMILY_FALLBACK), getInitialValue(htmlContext, PropertyId.FONT_STRETCH));
        }

        private static CSSValue getInitialValue(HtmlContext htmlContext, PropertyId propertyId) {
            // Builds each value from the property's default and initial value with no element or
            // parent context.
            CssValueProperty property = htmlContext.getProperties().getProperty(propertyId);
            return property.createValue(null, null, StringHelper.DEFAULT_TEXT, null, property.getDefaultValue(), htmlContext.getProperties().getInitialValue(propertyId));
        }
    }

    /**
     * Cache key for findFace covering every input that affects its result: family, stretch, style,
     * weight, the two descriptor flags and the rule-source flag.
     */
    private static class FontKey implements IKeyMatcher<FontKey> {
        private final String family;
        private final int stretch;
        private final CSSValue style;
        private final int weight;
        private final boolean synthesiseStyle;
        private final boolean synthesiseWeight;
        private final boolean tryCssFontFaceRules;

        public FontKey(FontDescriptor fontDescriptor, String family, boolean tryCssFontFaceRules) {
            this.family = family;
            this.stretch = fontDescriptor.stretch;
            this.style = fontDescriptor.style;
            this.weight = fontDescriptor.weight;
            // synthesiseStyle stores isInitial and synthesiseWeight stores isExplicit, the same
            // two flags that findFace and findFontForChar test.
            this.synthesiseStyle = fontDescriptor.isInitial;
            this.synthesiseWeight = fontDescriptor.isExplicit;
            this.tryCssFontFaceRules = tryCssFontFaceRules;
        }

        @Override
        public int hashCode() {
            // Combines all seven fields, so keys that differ in any of them, including
            // tryCssFontFaceRules, usually land in different buckets.
            return HashCombiner.combine(this.family.hashCode(), IntParser.hash(this.stretch), this.style.hashCode(), IntParser.hash(this.weight), BooleanConverter.hash(this.synthesiseStyle), BooleanConverter.hash(this.synthesiseWeight), BooleanConverter.hash(this.tryCssFontFaceRules));
        }

        @Override
        public boolean equals(Object obj) {
            // Delegates to matchesKey after TypeHelper.castTo, which passes null for a non-FontKey
            // when that cast yields null.
            return matchesKey(TypeHelper.castTo(obj, FontKey.class));
        }

        public boolean matchesKey(FontKey other) {
            if (ObjectHelper.referenceEquals(null, other)) {
                return false;
            }
            if (ObjectHelper.referenceEquals(this, other)) {
                return true;
            }
            // Family names compare case-insensitively and style by CSSValue equality; every other
            // field must match exactly.
            return StringHelper.equalsIgnoreCase(this.family, other.family) && this.stretch == other.stretch && CSSValue.op_Equality(this.style, other.style) && this.weight == other.weight && this.synthesiseStyle == other.synthesiseStyle && this.synthesiseWeight == other.synthesiseWeight && this.tryCssFontFaceRules == other.tryCssFontFaceRules;
        }

        @Override
        public String toString() {
            // Shows stretch and weight as enum names through EnumConverter rather than raw
            // numbers.
            return StringHelper.format("Family: {0}, Stretch: {1}, Style: {2}, Weight: {3}, SynthesiseStyle: {4}, SynthesiseWeight: {5}, TryCssFontFaceRules: {6}", new Object[]{this.family, EnumConverter.enumName(FontStretch.class, this.stretch), this.style, EnumConverter.enumName(FontWeight.class, this.weight), Boolean.valueOf(this.synthesiseStyle), Boolean.valueOf(this.synthesiseWeight), Boolean.valueOf(this.tryCssFontFaceRules)});
        }
    }
}
