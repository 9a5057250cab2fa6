package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.ms.System.NewLine;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.internal.opentype.FolderFontSource;
import com.belvovio.parser.internal.c.a.s.internal.opentype.FontFace;
import com.belvovio.parser.internal.c.a.s.internal.opentype.FontSource;
import com.belvovio.parser.internal.imaging.io.FileUtils;
import com.belvovio.parser.internal.imaging.io.PathUtil;

public final class FontRegistry {
    private List<FontSourceCache> sources;
    private List<FontFace> fonts;

    /**
     * Lazily creates the process-wide instance with double-checked locking, so only one is ever
     * created. The field is volatile.
     */
    public static FontRegistry getInstance() {
        FontRegistry _instance = instance;
        if (null == _instance) {
            synchronized (lock) {
                _instance = instance;
                if (null == _instance)
                    instance = _instance = new FontRegistry();
            }
        }

        return _instance;
    }

    private static volatile FontRegistry instance;
    private static final Object lock = new Object();

    private FontRegistry() {
        this.sources = new List<FontSourceCache>();
        this.fonts = new List<FontFace>();
    }

    /**
     * <para >Adds the source directory.</para>
     *
     * @param directory The directory.
     */
    public final void addSourceDirectory(String directory) {
        // A missing directory is passed to MiscUtils.handleException and then ignored. No source
        // is added in that case.
        if (!FileUtils.exists(directory)) {
            MiscUtils.handleException(new ArgumentException(StringHelper.concat(new String[]{"Source directory must exist: ", directory})));
            return;
        }
        this.addSource(new FolderFontSource(directory));
    }

    /**
     * <para >Adds the source.</para>
     *
     * @param source The source.
     */
    public final synchronized void addSource(FontSource source) {
        if (source == null)
            throw new ArgumentNullException("source");
        this.sources.addItem(new FontSourceCache(source));
    }

    /**
     * <para >Adds the font.</para>
     *
     * @param font The font.
     */
    public final synchronized void addFont(FontFace font) {
        if (font == null)
            throw new ArgumentNullException("font");
        this.fonts.addItem(font);
    }

    /**
     * <para >Clears this instance.</para>
     */
    public final synchronized void clear() {
        this.sources.clear();
        this.fonts.clear();
    }

    /**
     * <para >Determines whether this instance has any sources.</para>
     *
     * @return true if this instance has any sources; otherwise, false.
     */
    public final boolean hasSources() {
        return this.sources.size() > 0;
    }

    /**
     * <para >Determines whether this instance has any fonts.</para>
     *
     * @return true if this instance has any fonts; otherwise, false.
     */
    public final boolean hasFonts() {
        return this.fonts.size() > 0;
    }

    /**
     * If there are no sources, a "Fonts" folder next to NewLine.getFolderPath(37)'s parent is
     * added first. The lookup order is: the cached sources by the styled name, then registered
     * fonts by case-insensitive name, then "Arial" from the sources. The result can be null.
     */
    final synchronized FontFace findFont(String familyName, boolean bold, boolean italic) {
        if (this.sources.size() == 0) {
            this.addSourceDirectory(PathUtil.combine(FileUtils.getParent(NewLine.getFolderPath(37)).getFullName(), "Fonts"));
        }

        // The styled name appends " Bold" and/or " Italic", e.g. "Times Bold Italic".
        String fontName = StringHelper.format("{0}{1}{2}", new Object[]{familyName, bold ? " Bold" : StringHelper.EMPTY, italic ? " Italic" : StringHelper.EMPTY});
        FontFace font = null;

        for (FontSourceCache source : this.sources) {
            font = source.findFont(fontName);
            if (font != null)
                break;
        }

        if (font == null) {
            for (FontFace f : this.fonts) {
                // Only registered fonts are matched case-insensitively. Source lookups depend on
                // FontSourceCache.
                if ((StringHelper.areEqual(StringHelper.toLower(f.getName()), StringHelper.toLower(fontName)))) {
                    return f;
                }
            }
        }

        // Fall back to Arial when no source or registered font matches
        if (font == null) {
            for (FontSourceCache source : this.sources) {
                font = source.findFont("Arial");
                if (font != null)
                    break;
            }
        }

        return font;
    }
}
