/*
 * One shared instance that sets font folders and resolves font faces, asking FontSourceRegistry
 * first and FontSubstitutionProvider only when the registry returns null.
 */
package com.belvovio.parser.internal.c.a.s.internal.font;

/**
 * Settings for managing fonts
 */
public class FontSettings extends FontFactory {

    private static final FontSettings instance = new FontSettings();

    // constructors
    private FontSettings() {
    }

    /**
     * A null array throws ArgumentNullException before anything changes; the subdirectory flag is
     * passed to the registry before the folders are added, one call per folder.
     */
    public final void setFontFolders(String[] fontsFolders, boolean addSubdirectories) {
        if (fontsFolders == null) {
            throw new com.belvovio.parser.internal.core.base.shared.exceptions.ArgumentNullException("fontsFolders");
        }

        FontSourceRegistry.getInstance().setEnabled(addSubdirectories);
        for (String fontFolder : fontsFolders) {
            FontSourceRegistry.getInstance().addFontsFolder(fontFolder);
        }
    }

    /**
     * Returns the registry's names followed by the substitution provider's names. Example: 2 and 3
     * names give a 5-element array, with the provider's names starting at index 2.
     */
    public final String[] getFontFolders() {
        final String[] fonts = FontSourceRegistry.getInstance().getFileNameArray();
        final String[] fontFiles = FontSubstitutionProvider.getInstance().getFileNameArray();

        final String[] res = new String[fonts.length + fontFiles.length];
        com.belvovio.parser.internal.core.base.shared.ms.System.ArrayHelper2.wrap(fonts).copyTo(com.belvovio.parser.internal.core.base.shared.ms.System.ArrayHelper2.wrap(res), 0);
        com.belvovio.parser.internal.core.base.shared.ms.System.ArrayHelper2.wrap(fontFiles).copyTo(com.belvovio.parser.internal.core.base.shared.ms.System.ArrayHelper2.wrap(res), fonts.length);
        return res;
    }

    /**
     * Clears only the registry; the substitution provider is not touched.
     */
    public final void clearCache() {
        FontSourceRegistry.getInstance().clear();
    }

    @Override
    public OpenTypeFont createFontFace(String familyName, int index) {
        OpenTypeFont pf = FontSourceRegistry.getInstance().findFont(familyName, index);
        if (pf == null) {
            pf = FontSubstitutionProvider.getInstance().findFont(familyName, index);
        }
        return pf;
    }

    /**
     * Differs from createFontFace only in the fallback, which also receives the weight through
     * findFontWithFallback.
     */
    @Override
    public OpenTypeFont createFontForName(String familyName, int index, String fontWeight) {
        OpenTypeFont pf = FontSourceRegistry.getInstance().findFont(familyName, index);
        if (pf == null) {
            pf = FontSubstitutionProvider.getInstance().findFontWithFallback(familyName, index, fontWeight);
        }
        return pf;
    }

    public final OpenTypeFont getSystemFontDescriptor() {
        return FontSubstitutionProvider.getInstance().getDefaultFont();
    }

    // processing
    public static FontSettings getInstance() {
        return instance;
    }
}
