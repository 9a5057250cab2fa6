/*
 * Keeps a ten-slot array of paragraph formats. Slot 0 is the default paragraph format and slots 1
 * to 9 hold levels 0 to 8, so level-based methods shift by one: getLevel(2) reads slot 3.
 * createLevelFormat, setLevelFormat and the three merge methods take raw slot indices, and each
 * bumps a local version. getVersion adds that version to every non-null slot's own version modulo
 * 2^32, so edits inside a level format also change the style's version. The parent is fixed at
 * construction, and the presentation component above it is looked up lazily and cached.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.Nullable2;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;

class TextStyleImpl implements ITextStyle, Versioned {
    private final ParagraphFormat[] levelFormats;
    /**
     * This counter is separate from version. It changes only through shareVersionCounter, is
     * printed by toString, and plays no part in getVersion.
     */
    private Nullable2<Integer> versionCounter;

    @Override
    public final IParagraphFormat getLevel(int level) {
        // level ranges from -1 to 8; -1 returns the default slot, and any value outside that range
        // throws ArrayIndexOutOfBoundsException.
        return levelFormats[level + 1];
    }

    @Override
    public final IParagraphFormat getDefaultParagraphFormat() {
        return levelFormats[0];
    }

    @Override
    public final ITextStyleEffectiveData getEffective() {
        // This always throws, so callers needing effective values cannot get them from this
        // object.
        throw new InvalidOperationException("Impl classes don't need GetEffective() method.");
    }

    private final ParentContainer parent;

    TextStyleImpl(ParentContainer parent, ParagraphFormat defaultParagraphFormat, TextStyle baseStyle) {
        this.versionCounter = new Nullable2<Integer>();
        this.levelFormats = new ParagraphFormat[10];
        this.baseStyle = baseStyle;
        this.levelFormats[0] = defaultParagraphFormat;
        this.parent = parent;
    }

    final ParagraphFormat[] getLevelFormats() {
        return levelFormats;
    }

    final Nullable2<Integer> getVersionCounter() {
        return this.versionCounter;
    }

    /**
     * The argument is not kept; its value is copied into this style's own counter object.
     */
    final void shareVersionCounter(Nullable2<Integer> versionCounter) {
        versionCounter.copyTo(this.versionCounter);
    }

    private final TextStyle baseStyle;

    /**
     * This replaces whatever the slot held with a fresh format tied to baseStyle.
     */
    final void createLevelFormat(int index) {
        levelFormats[index] = new ParagraphFormat(baseStyle);
        incrementVersion();
    }

    final void setLevelFormat(int index, ParagraphFormat lf) {
        // lf is copied into a new format, so later changes to lf do not reach this style.
        levelFormats[index] = new ParagraphFormat(lf, baseStyle);
        incrementVersion();
    }

    final void mergeStyle(TextStyle style) {
        // Slot indices here are raw, so slot 0, the default format, is overwritten as well. A null
        // source slot clears the matching slot here, and existing formats are reused and copied
        // into rather than replaced.
        for (int i = 0; i < style.getLevels().length; i++) {
            if (style.getLevels()[i] != null) {
                if (levelFormats[i] == null) {
                    levelFormats[i] = new ParagraphFormat(baseStyle);
                }
                levelFormats[i].copyFrom(style.getLevels()[i]);
            } else {
                levelFormats[i] = null;
            }
        }
        incrementVersion();
    }

    final void applyStyleOverride(TextStyle style) {
        for (int i = 0; i < style.getLevels().length; i++) {
            if (style.getLevels()[i] != null) {
                if (levelFormats[i] == null) {
                    levelFormats[i] = new ParagraphFormat(baseStyle);
                }
                // This follows the same slot rules as mergeStyle, but it copies through
                // copyDefaultsFrom instead of copyFrom.
                levelFormats[i].copyDefaultsFrom((IParagraphFormat) style.getLevels()[i]);
            }
            else {
                levelFormats[i] = null;
            }
        }
        incrementVersion();
    }

    /**
     * This only fills gaps. A null source slot leaves this style's slot untouched, a present slot
     * is merged into the existing format, and a missing slot becomes a copy of the source.
     */
    final void mergeMissingStyle(TextStyle style) {
        for (int i = 0; i < style.getLevels().length; i++) {
            if (style.getLevels()[i] != null) {
                if (levelFormats[i] != null) {
                    levelFormats[i].mergeFormat(style.getLevels()[i]);
                }
                else {
                    levelFormats[i] = new ParagraphFormat(style.getLevels()[i], baseStyle);
                }
            }
        }
        incrementVersion();
    }

    /**
     * Takes a level index, not a slot index: getOrCreateLevel(0) creates slot 1 on demand and
     * bumps the version only when it does.
     */
    final IParagraphFormat getOrCreateLevel(int index) {
        if (levelFormats[index + 1] == null) {
            createLevelFormat(index + 1);
        }

        return levelFormats[index + 1];
    }

    final ParagraphFormat mergeWithDefault(IParagraphFormat paragraph) {
        if (paragraph == null) {
            // cloneLevelFormat(-1) copies slot 0, and it returns null when no default format
            // exists.
            return cloneLevelFormat(-1);
        }

        return levelFormats[0].createChildFormat(paragraph);
    }

    /**
     * When the level has a format, the paragraph is wrapped as its child; when it does not, the
     * same paragraph object is returned, not a copy.
     */
    final IParagraphFormat mergeLevelFormat(int index, IParagraphFormat paragraph) {
        if (paragraph == null) {
            return cloneLevelFormat(index);
        }
        return (levelFormats[index + 1] != null)
                ? (levelFormats[index + 1].createChildFormat(paragraph))
                : paragraph;
    }

    final ParagraphFormat cloneLevelFormat(int index) {
        return (levelFormats[index + 1] != null)
                ? (new ParagraphFormat(levelFormats[index + 1], baseStyle))
                : null;
    }

    final void clearLevelFormats() {
        // Slot 0 is kept, and unlike the other mutators this does not bump the version.
        for (int i = 0; i < 9; i++) {
            levelFormats[i + 1] = null;
        }
    }

    private long version;

    private void incrementVersion() {
        version++;
    }

    @Override
    public final ParentContainer getParent_Immediate() {
        return parent;
    }

    private IPresentationComponent parentComponent;

    @Override
    public final IPresentationComponent getParent_IPresentationComponent() {
        // The cache is filled only once a non-null ancestor is found; while none exists, the
        // lookup runs again on every call.
        if (parentComponent == null) {
            // The one-element array serves as an out parameter for findAncestor.
            IPresentationComponent[] components = {parentComponent};
            AncestorFinder.findAncestor(IPresentationComponent.class, parent, components);
            parentComponent = components[0];
        }
        return parentComponent;
    }

    @Override
    public final long getVersion() {
        long version = this.version;
        for (int i = 0; i < levelFormats.length; i++) {
            if (levelFormats[i] != null) {
                // Each addition wraps at 32 bits: a running 4294967295 plus a level version of 1
                // gives 0.
                version = (4294967295L & version) + (4294967295L & levelFormats[i].getVersion()) & 4294967295L;
            }
        }
        return version;
    }

    @Override
    public boolean equals(Object obj) {
        // Only a TextStyle is compared. It is equal when every one of the ten slots is the same
        // reference as, or equals, the matching entry in that style's levels.
        TextStyle textStyle = ObjectCasts.castTo(obj, TextStyle.class);
        if (textStyle == null) {
            return false;
        }

        for (int i = 0; i < levelFormats.length; i++) {
            if (!ObjectUtils.referenceOrEquals(levelFormats[i], textStyle.getLevels()[i])) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public String toString() {
        // The text shows the shared version counter, not the value returned by getVersion.
        return StringHelper.concat(new String[]{"TextStyle: ", this.versionCounter.toString()});
    }
}
