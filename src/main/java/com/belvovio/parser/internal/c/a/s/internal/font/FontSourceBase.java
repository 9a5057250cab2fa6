/*
 * Serves font lookups for a FontProvider that was given file names and raw data blocks. The
 * face-oriented overrides forward directly to getFontSet(). processName and processTable load
 * Font2 objects from a path or from bytes through FontCache and file each one into fontsByKey.
 * createScaledFont consults the font set first and falls back to fontsByKey by family name, and
 * release empties that map after the base release.
 */
package com.belvovio.parser.internal.c.a.s.internal.font;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericDictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Font2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

/**
 * Font source that registers fonts loaded from file names and data blocks.
 */
public class FontSourceBase extends FontProvider {
    /**
     * Stores each Font2 under the keys its keyFor returns, one key per value in lcids;
     * registerFont fills this map and release empties it.
     */
    private final Dictionary<String, Font2> fontsByKey;
    private static final int[] lcids = {1078, 1052, 1025, 2049, 3073, 4097, 5121, 6145, 7169, 8193, 9217, 10241, 11265, 12289, 13313, 14337, 15361, 16385, 1067, 1101, 1068, 2092, 1069, 1059, 1093, 1026, 1109, 1027, 1028, 2052, 3076, 4100, 5124, 1050, 1029, 1030, 1043, 2067, 1033, 2057, 3081, 4105, 5129, 6153, 7177, 8201, 9225, 10249, 11273, 12297, 13321, 1061, 1080, 1065, 1035, 1036, 2060, 3084, 4108, 5132, 6156, 1079, 1031, 2055, 3079, 4103, 5127, 1032, 1095, 1037, 1081, 1038, 1039, 1057, 1040, 2064, 1041, 1099, 2144, 1087, 1111, 1042, 2066, 1062, 1063, 2087, 1071, 1086, 2110, 1100, 1112, 1102, 2145, 1044, 2068, 1096, 1045, 1046, 2070, 1094, 1048, 1049, 1103, 3098, 2074, 1113, 1051, 1060, 1034, 2058, 3082, 4106, 5130, 6154, 7178, 8202, 9226, 10250, 11274, 12298, 13322, 14346, 15370, 16394, 17418, 18442, 19466, 20490, 1072, 1089, 1053, 2077, 1097, 1092, 1098, 1054, 1055, 1058, 1056, 2080, 1091, 2115, 1066};

    /**
     * Initializes a new instance of this class.
     *
     * @param names Font file names and/or paths.
     * @param dataBlocks Font data blocks.
     */
    public FontSourceBase(String[] names, byte[][] dataBlocks) {
        super(names, dataBlocks);
        this.fontsByKey = new Dictionary<String, Font2>();
    }

    @Override
    public FontSpec createScaledFont(String familyName, float sizeInEm, int styles) {
        // ensureFontSet runs before getFontSet here, whereas the other overrides call getFontSet
        // directly.
        ensureFontSet();
        Font2 font = null;
        OpenTypeFont face = getFontSet().getFont(familyName, styles, false);
        if (face != null) {
            font = FontCache.findFont(face);
        }
        if (font != null) {
            // An ArgumentException from FontSpec.fromFont is swallowed, and the registered-font
            // lookup below runs instead.
            try {
                return FontSpec.fromFont(font, sizeInEm, styles);
            } catch (ArgumentException e) {
                // fall back to the registered fonts
            }
        }
        // tryGetValue writes its result into this one-element array. null is returned unless a
        // font is found under familyName and that font supports the requested styles.
        Font2[] fonRef = new Font2[]{font};
        boolean result = fontsByKey.tryGetValue(familyName, fonRef) && fonRef[0].supportsStyle(styles);
        font = fonRef[0];
        return result ? FontSpec.fromFont(font, sizeInEm, styles) : null;
    }

    @Override
    public OpenTypeFont createFontFace(String familyName, int styles) {
        return getFontSet().getFont(familyName, styles, true);
    }

    @Override
    public FontEntry[] getFonts() {
        return getFontSet().getFontDescriptors();
    }

    @Override
    public OpenTypeFont createFont(String familyName, int styles) {
        return getFontSet().getFont(familyName, styles, false);
    }

    @Override
    public OpenTypeFont createFontByName(String name, int styles) {
        return getFontSet().findFont(name, styles, false);
    }

    @Override
    public OpenTypeFont createFontByIndex(int index) {
        return getFontSet().findDefaultFont(index);
    }

    @Override
    protected void release() {
        // The base release runs first, and then the registered fonts are dropped.
        super.release();
        fontsByKey.clear();
    }

    @Override
    protected void processName(String name) {
        Iterator<Font2> iterator = FontCache.loadFromPath(name).iterator();
        try {
            while (iterator.hasNext()) {
                Font2 logical = iterator.next();
                registerFont(logical);
            }
        } finally {
            // The iterator is disposed only if it implements IDisposable, and this happens whether
            // or not the loop completed.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    @Override
    protected void processTable(byte[] data) {
        List<Font2> fontList = FontCache.loadFromBytes(data);
        addFonts(fontList);
    }

    private void addFonts(List<Font2> items) {
        Iterator<Font2> iterator = items.iterator();
        try {
            while (iterator.hasNext()) {
                Font2 logical = iterator.next();
                registerFont(logical);
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    /**
     * Null fonts are skipped. Every other font is stored once per entry of lcids, with the key
     * built by keyFor, so one font can be found under several keys.
     */
    private void registerFont(Font2 logical) {
        if (logical != null) {
            for (int i = 0; i < lcids.length; i++) {
                int fontKey = lcids[i];
                fontsByKey.set_Item(logical.keyFor(fontKey), logical);
            }
        }
    }

    @Override
    void collectNames(IGenericDictionary<String, String> names) {
    }
}
