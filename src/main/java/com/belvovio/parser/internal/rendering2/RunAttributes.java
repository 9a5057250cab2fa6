/*
 * Holds character-run formatting as attribute values keyed by integer codes, with typed getters
 * and setters that cast or box the value stored for a given key. One default collection is built
 * by createDefaults when the class loads and is supplied through getDefaultCollection and the
 * static default accessors. Revision-aware reads reduce view flags with toRevisionIndex before
 * calling resolveAttr, and resolveForFlags chooses between this collection, a reset clone and the
 * resolved style parent. Static key arrays group related keys for callers and for hasAnyFlag and
 * applyDefaults.
 */
package com.belvovio.parser.internal.rendering2;

class RunAttributes extends WordAttrCollection implements RunAttrAccess,AttrResettable {

    static int[] flagsKeys = new int[]{
            131073, 131076, 131075, 131074,
            65537, 65540, 65539, 65538,
    };

    /**
     * Resets with the plain key set; applyDefaults(true) is the variant that also includes the
     * font-name keys 230 and 240.
     */
    @Override
    final void resetDefaults() {
        applyDefaults(false);
    }

    /**
     * Chooses mixedKeys, which is plainKeys plus keys 230 and 240, when b is true, and passes the
     * chosen array to setKeyArray under key 50.
     */
    final void applyDefaults(boolean b) {
        int[] keys = b ? mixedKeys : plainKeys;
        setKeyArray(50, keys);
        return;
    }

    /**
     * Accepted and revised reads differ only in the final flag passed to resolveAttr, true here
     * and false in getRevisedAttr; both first reduce the flags with toRevisionIndex.
     */
    @Override
    final Object getAcceptedAttr(int attrKey, int revisionViewFlags) {
        int revisionView = toRevisionIndex(revisionViewFlags);
        return resolveAttr(attrKey, revisionView, true);
    }

    @Override
    final Object getRevisedAttr(int attrKey, int revisionViewFlags) {
        int revisionView = toRevisionIndex(revisionViewFlags);
        return resolveAttr(attrKey, revisionView, false);
    }

    @Override
    public Object getDirectRunAttr(int key) {
        return getDirectAttr(key);
    }

    /**
     * This overload goes through getRevisedAttr, so it yields the revised value rather than the
     * plain direct value of the one-argument form.
     */
    @Override
    public Object getDirectRunAttr(int key, int revisionsView) {
        return getRevisedAttr(key, revisionsView);
    }

    @Override
    public Object fetchInheritedRunAttr(int key) {
        return getInheritedAttr(key);
    }

    @Override
    public void setRunAttr(int key, Object value) {
        setAttr(key, value);
        return;
    }

    @Override
    public void removeRunAttr(int key) {
        remove(key);
        return;
    }

    @Override
    public void clearRunAttrs() {
        clear();
        return;
    }

    /**
     * Reads from the shared defaults built by createDefaults, so key 190 gives 20;
     * getDefaultDirectAttr reads the same instance through getDirectAttr.
     */
    static Object getDefaultAttr(int attrKey) {
        return defaultInstance.getAttr(attrKey);
    }

    static Object getDefaultDirectAttr(int attrKey) {
        return defaultInstance.getDirectAttr(attrKey);
    }

    /**
     * Makes key 500 and its companions 510 and 520 on target agree with this collection. Key 500
     * is removed from target when this lacks 500 but has 160, or when target's 500 is blank. When
     * this has 500, any 510 or 520 that target has and this lacks is overwritten with an empty
     * string.
     */
    final void copyRunFlagsTo(AttributeMap target) {
        boolean hasHiddenText = hasAttr(500);
        if ((!hasHiddenText && hasAttr(160)) || target.isBlankAttr(500)) {
            target.remove(500);
        }
        if (hasHiddenText) {
            if (target.hasAttr(510) && !hasAttr(510)) {
                target.setAttr(510, "");
            }

            if (target.hasAttr(520) && !hasAttr(520)) {
                target.setAttr(520, "");
            }
        }
        return;
    }

    // Maps revision view flags to the view index passed to resolveAttr.
    private static int toRevisionIndex(int v) {
        // Flag 16 wins over 8 and 1: flags 17 give 2, flags 9 give 1, and flags 4 give 0.
        if (((v & 16)) != 0) {
            return 2;
        }
        if (((v & 8 | v & 1)) != 0) {
            return 1;
        }
        return 0;
    }

    @Override
    protected final AttributeMap getDefaultCollection() {
        return defaultInstance;
    }

    @Override
    public final boolean isReadOnly() {
        return false;
    }

    final com.belvovio.parser.internal.chart.render.internal.Color2 getStyleRef() {
        return (com.belvovio.parser.internal.chart.render.internal.Color2) getAttr(20);
    }

    /**
     * Integer getters unbox the result of getAttr, so a null value for the key throws
     * NullPointerException; createDefaults stores a value for every key read this way.
     */
    final int getOutlineLevel() {
        return (Integer) getAttr(30);
    }

    final int getIndentLevel() {
        return (Integer) getAttr(40);
    }

    final int getCharSpacing() {
        return (Integer) getAttr(45);
    }

    final int getFontScale() {
        return (Integer) getAttr(50);
    }

    final void setFontScale(int value) {
        setAttr(50, value);
    }

    final AttrRef getBorderTop() {
        return (AttrRef) getAttr(60);
    }

    final AttrRef getBorderRight() {
        return (AttrRef) getAttr(70);
    }

    final AttrRef getBorderBottom() {
        return (AttrRef) getAttr(80);
    }

    final AttrRef getParaBorder() {
        return (AttrRef) getAttr(110);
    }

    final AttrRef getSpacingBefore() {
        return (AttrRef) getAttr(120);
    }

    final AttrRef getHighlight() {
        return (AttrRef) getAttr(130);
    }

    final void setHighlight(AttrRef value) {
        setAttr(130, value);
    }

    final int getUnderline() {
        return (Integer) getAttr(140);
    }

    final void setUnderline(int value) {
        setAttr(140, value);
    }

    final int getKerning() {
        return (Integer) getAttr(150);
    }

    final void setKerning(int value) {
        setAttr(150, value);
    }

    final com.belvovio.parser.internal.chart.render.internal.Color2 getStyleData() {
        return (com.belvovio.parser.internal.chart.render.internal.Color2) getAttr(160);
    }

    final void setStyleData(com.belvovio.parser.internal.chart.render.internal.Color2 value) {
        setAttr(160, value);
    }

    final int getSize() {
        return (Integer) getAttr(190);
    }

    final void setSize(int value) {
        setAttr(190, value);
    }

    final int getVerticalAlignment() {
        return (Integer) getAttr(210);
    }

    /**
     * Stores the passed value under key 210.
     */
    final void setVerticalAlignment(int value) {
        setAttr(210, value);
    }

    final int getRunFlag220() {
        return (Integer) getAttr(220);
    }

    final void setRunFlag220(int value) {
        setAttr(220, 36);
    }

    /**
     * Writes the same name to all four font slots 230, 270, 235 and 240, the keys listed in
     * fontNameKeys.
     */
    final void setName(String value) {
        setNameAscii(value);
        setNameBi(value);
        setNameFarEast(value);
        setNameOther(value);
    }

    final String getNameAscii() {
        return ((FontNameSource) getAttr(230)).getName();
    }

    final void setNameAscii(String value) {
        setAttr(230, FontNameSource.ofName(value));
    }

    final String getNameFarEast() {
        return ((FontNameSource) getAttr(235)).getName();
    }

    final void setNameFarEast(String value) {
        setAttr(235, FontNameSource.ofName(value));
    }

    final String getNameOther() {
        return ((FontNameSource) getAttr(240)).getName();
    }

    final void setNameOther(String value) {
        setAttr(240, FontNameSource.ofName(value));
    }

    final void setNameBi(String value) {
        setAttr(270, FontNameSource.ofName(value));
    }

    final int getFarEastFontSize() {
        return ((FontNameSource) getAttr(235)).getSizeValue();
    }

    /**
     * Key 235 also holds the far-east font name, so storing a size source here replaces any name
     * set by setNameFarEast, and the reverse.
     */
    final void setFarEastFontSize(int value) {
        setAttr(235, FontNameSource.fromSize(value));
    }

    final FontNameSource getAsciiFont() {
        return (FontNameSource) getAttr(230);
    }

    final void setAsciiFont(FontNameSource value) {
        setAttr(230, value);
    }

    final FontNameSource getFarEastFont() {
        return (FontNameSource) getAttr(235);
    }

    final void setFarEastFont(FontNameSource value) {
        setAttr(235, value);
    }

    final FontNameSource getOtherFont() {
        return (FontNameSource) getAttr(240);
    }

    final void setOtherFont(FontNameSource value) {
        setAttr(240, value);
    }

    final FontNameSource getBiFont() {
        return (FontNameSource) getAttr(270);
    }

    final void setBiFont(FontNameSource value) {
        setAttr(270, value);
    }

    final AttrRef getTextEffectRef() {
        return (AttrRef) getAttr(250);
    }

    final void setTextEffect(AttrRef value) {
        setAttr(250, value);
    }

    final AttrRef getFrameBorder() {
        return (AttrRef) getAttr(260);
    }

    final void setFrameBorder(AttrRef value) {
        setAttr(260, value);
    }

    final AttrRef getBorderVertical() {
        return (AttrRef) getAttr(265);
    }

    final void setBorderVertical(AttrRef value) {
        setAttr(265, value);
    }

    final AttrRef getBorderDiagonal() {
        return (AttrRef) getAttr(268);
    }

    final void setBorderDiagonal(AttrRef value) {
        setAttr(268, value);
    }

    final int getScaling() {
        return (Integer) getAttr(290);
    }

    final void setTabRef(AttrRef value) {
        setAttr(300, value);
    }

    final void setEastAsianRef(AttrRef value) {
        setAttr(330, value);
    }

    final int getLocaleIdBi() {
        return (Integer) getAttr(340);
    }

    final void setLocaleIdBi(int value) {
        setAttr(340, value);
    }

    final int getCharScale() {
        return (Integer) getAttr(350);
    }

    final void setCharScale(int value) {
        setAttr(350, value);
    }

    final Border getBorder() {
        return (Border) getAttr(360);
    }

    final Shading getShading() {
        return (Shading) getAttr(370);
    }

    final int getLocaleId() {
        return (Integer) getAttr(380);
    }

    final int getLocaleIdFarEast() {
        return (Integer) getAttr(390);
    }

    final int getFontWidth() {
        return (Integer) getAttr(400);
    }

    final AttrRef getEmphasisRef() {
        return (AttrRef) getAttr(440);
    }

    final void setLayoutData(com.belvovio.parser.internal.chart.render.internal.Color2 value) {
        setAttr(450, value);
    }

    final boolean isHidden() {
        return (Boolean) getAttr(700);
    }

    final void setHidden(boolean value) {
        // The flag given to setAttrWithFlag is true exactly when the value differs from its
        // createDefaults entry: false for 700, 710, 750 and 760, 0 for 720, and 2 for 730; for 740
        // it is simply whether the value is non-null.
        setAttrWithFlag(700, Boolean.valueOf(value), value);
    }

    final boolean isCaps() {
        return (Boolean) getAttr(710);
    }

    final void setCaps(boolean value) {
        setAttrWithFlag(710, Boolean.valueOf(value), value);
    }

    final int getRevisionMark() {
        return (Integer) getAttr(720);
    }

    final void setRevisionMark(int value) {
        setAttrWithFlag(720, Integer.valueOf(value), value != 0);
    }

    final int getRevisionLevel() {
        return (Integer) getAttr(730);
    }

    final void setRevisionLevel(int value) {
        // The default here is 2, not 0, so setRevisionLevel(0) passes a true flag and
        // setRevisionLevel(2) passes a false one.
        setAttrWithFlag(730, Integer.valueOf(value), value != 2);
    }

    /**
     * Read with getDirectAttr, as are getPageSetup and getFrameRef, so only a value stored
     * directly in this collection is seen, not one reached through getAttr; key 740 has no
     * createDefaults entry.
     */
    final RunEffect getRunEffectRef() {
        return (RunEffect) getDirectAttr(740);
    }

    final void setRunEffect(RunEffect value) {
        setAttrWithFlag(740, value, value != null);
    }

    final boolean isSmallCaps() {
        return (Boolean) getAttr(750);
    }

    final void setSmallCaps(boolean value) {
        setAttrWithFlag(750, Boolean.valueOf(value), value);
    }

    /**
     * Scans checkedKeys in order and stops at the first key with a direct value; returns false
     * only when none of the six keys has one.
     */
    final boolean hasAnyFlag() {
        for (int i = 0; i < checkedKeys.length; i++) {
            if ((getDirectAttr(checkedKeys[i]) != null)) {
                return true;
            }
        }
        return false;
    }

    final void setLayoutFlag(boolean value) {
        setAttrWithFlag(760, Boolean.valueOf(value), value);
    }

    final PageSetup2 getPageSetup() {
        return (PageSetup2) getDirectAttr(780);
    }

    final void setPageSetup(PageSetup2 value) {
        setAttr(780, value);
    }

    final FrameRef getFrameRef() {
        return (FrameRef) getDirectAttr(790);
    }

    final void setFrameRef(FrameRef value) {
        setAttr(790, value);
    }

    /**
     * True when at least one of the four font sources reports isSet, while hasAllBorders needs all
     * four; isSet is called on each source, so all four must be non-null.
     */
    final boolean hasAnyBorder() {
        return ((getAsciiFont().isSet()
                    || getBiFont().isSet())
                    || getFarEastFont().isSet())
                    || getOtherFont().isSet() ? true : false;
    }

    final boolean hasAllBorders() {
        return ((getAsciiFont().isSet()
                    && getBiFont().isSet())
                    && getFarEastFont().isSet())
                    && getOtherFont().isSet() ? true : false;
    }

    /**
     * Unlike setName, only the other and ASCII slots (240 and 230) change, and nothing is written
     * when StringHelper.isValid rejects the value.
     */
    final void setNameIfValid(String value) {
        if (com.belvovio.parser.internal.chart.render.internal.StringHelper.isValid(value)) {
            setNameOther(value);
            setNameAscii(value);
        }
    }

    /**
     * With no style parent this collection is returned unchanged. Otherwise flag 8 takes
     * precedence over 16, the reverse of toRevisionIndex: flags 24 yield a clone reset by
     * applyDefaults(false), leaving this untouched, while 16 alone yields the style parent's
     * resolved collection.
     */
    final RunAttributes resolveForFlags(int flags) {
        RunAttributes result = this;
        if (getStyleParent() != null) {
            if ((flags & 8) != 0) {
                RunAttributes self = this;
                RunAttributes clone = (RunAttributes) cloneAttrs();
                result = clone;
                RunAttributes cloneRef = clone;
                clone.applyDefaults(false);
            } else if ((flags & 16) != 0) {
                result = (RunAttributes) getStyleParent().resolve();
            }
        }
        return result;
    }

    @Override
    protected final int getTypeCode() {
        return 4;
    }

    /**
     * Compares target with left through hasSameAttrs, passing Run.ON when target's vertical border
     * converts to true and Run.OFF otherwise.
     */
    static boolean applyVerticalBorder(RunAttributes left, RunAttributes target) {
        return target.hasSameAttrs(left, target.getBorderVertical().toBool() ? Run.ON : Run.OFF);
    }

    private static EmptyAttrValue sharedEmpty;

    /**
     * Created on first use and then reused, so keys 810 to 840 in the defaults all share one
     * instance.
     */
    private static EmptyAttrValue getSharedEmpty() {
        if (sharedEmpty == null) {
            sharedEmpty = new EmptyAttrValue();
        }
        return sharedEmpty;
    }

    /**
     * Every key that the typed getters read through getAttr gets a value here; all four font names
     * are set to "Times New Roman" and all twelve paragraphKeys entries to AttrRef.EMPTY.
     */
    private static RunAttributes createDefaults() {
        RunAttributes defaults = new RunAttributes();
        defaults.copyWith(230, FontNameSource.ofName("Times New Roman"));
        defaults.copyWith(270, FontNameSource.ofName("Times New Roman"));
        defaults.copyWith(235, FontNameSource.ofName("Times New Roman"));
        defaults.copyWith(240, FontNameSource.ofName("Times New Roman"));
        defaults.copyWith(45, Integer.valueOf(0));
        defaults.copyWith(190, Integer.valueOf(20));
        defaults.copyWith(350, Integer.valueOf(20));
        defaults.copyWith(60, AttrRef.EMPTY);
        defaults.copyWith(250, AttrRef.EMPTY);
        defaults.copyWith(70, AttrRef.EMPTY);
        defaults.copyWith(260, AttrRef.EMPTY);
        defaults.copyWith(160, com.belvovio.parser.internal.chart.render.internal.Color2.EMPTY_DATA);
        defaults.copyWith(50, Integer.valueOf(10));
        defaults.copyWith(360, new Border());
        defaults.copyWith(370, new Shading());
        defaults.copyWith(80, AttrRef.EMPTY);
        defaults.copyWith(300, AttrRef.EMPTY);
        defaults.copyWith(100, AttrRef.EMPTY);
        defaults.copyWith(90, AttrRef.EMPTY);
        defaults.copyWith(170, AttrRef.EMPTY);
        defaults.copyWith(180, AttrRef.EMPTY);
        defaults.copyWith(210, Integer.valueOf(0));
        defaults.copyWith(110, AttrRef.EMPTY);
        defaults.copyWith(120, AttrRef.EMPTY);
        defaults.copyWith(130, AttrRef.EMPTY);
        defaults.copyWith(132, AttrRef.EMPTY);
        defaults.copyWith(10, AttrRef.EMPTY);
        defaults.copyWith(140, Integer.valueOf(0));
        defaults.copyWith(450, com.belvovio.parser.internal.chart.render.internal.Color2.EMPTY_DATA);
        defaults.copyWith(290, Integer.valueOf(100));
        defaults.copyWith(150, Integer.valueOf(0));
        defaults.copyWith(200, Integer.valueOf(0));
        defaults.copyWith(220, Integer.valueOf(0));
        defaults.copyWith(20, com.belvovio.parser.internal.chart.render.internal.Color2.EMPTY_DATA);
        defaults.copyWith(310, Integer.valueOf(0));
        defaults.copyWith(440, AttrRef.EMPTY);
        defaults.copyWith(265, AttrRef.EMPTY);
        defaults.copyWith(268, AttrRef.EMPTY);
        defaults.copyWith(330, AttrRef.AUTO);
        defaults.copyWith(380, Integer.valueOf(1024));
        defaults.copyWith(340, Integer.valueOf(1024));
        defaults.copyWith(390, Integer.valueOf(1024));
        defaults.copyWith(400, Integer.valueOf(0));
        defaults.copyWith(460, Integer.valueOf(1));
        defaults.copyWith(470, Integer.valueOf(0));
        // Keys 500, 510 and 520 start as empty strings, the same value copyRunFlagsTo writes into
        // target.
        defaults.copyWith(500, "");
        defaults.copyWith(510, "");
        defaults.copyWith(520, "");
        defaults.copyWith(521, "");
        defaults.copyWith(522, "");
        defaults.copyWith(523, "");
        defaults.copyWith(700, Boolean.FALSE);
        defaults.copyWith(710, Boolean.FALSE);
        defaults.copyWith(720, Integer.valueOf(0));
        defaults.copyWith(730, Integer.valueOf(2));
        defaults.copyWith(750, Boolean.FALSE);
        defaults.copyWith(760, Boolean.FALSE);
        defaults.copyWith(770, Integer.valueOf(0));
        EmptyAttrValue empty = getSharedEmpty();
        defaults.copyWith(810, empty);
        defaults.copyWith(815, empty);
        defaults.copyWith(820, empty);
        defaults.copyWith(825, empty);
        defaults.copyWith(830, empty);
        defaults.copyWith(835, empty);
        defaults.copyWith(840, empty);
        defaults.copyWith(850, Integer.valueOf(0));
        defaults.copyWith(855, Integer.valueOf(0));
        defaults.copyWith(860, Integer.valueOf(0));
        defaults.copyWith(865, Integer.valueOf(0));
        defaults.copyWith(870, Boolean.FALSE);
        defaults.copyWith(780, new PageSetup2());
        defaults.copyWith(880, new IntPair(0, 0));
        defaults.copyWith(30, Integer.valueOf(0));
        defaults.copyWith(40, Integer.valueOf(0));
        return defaults;
    }

    /**
     * Returns the name stored at key 230 in the defaults, "Times New Roman" as built.
     */
    static String getDefaultFontName() {
        return ((FontNameSource) getDefaultAttr(230)).getName();
    }

    static String getDefaultBiFontName() {
        return ((FontNameSource) getDefaultAttr(270)).getName();
    }

    /**
     * These are the keys hasAnyFlag inspects, and each of their setters goes through
     * setAttrWithFlag.
     */
    private static int[] checkedKeys = new int[]{
            700, 710, 740, 720, 730, 750
    };

    /**
     * Passed to setKeyArray by applyDefaults(false).
     */
    private static int[] plainKeys = new int[]{13, 15, 14, 12};

    static int[] fontNameKeys = new int[]{230, 270, 235, 240};

    /**
     * Same keys as getLocaleId, getLocaleIdBi and getLocaleIdFarEast, each defaulting to 1024.
     */
    static int[] localeKeys = new int[]{380, 340, 390};

    static int[] outlineKeys = new int[]{30, 40, 890};

    /**
     * All twelve keys default to AttrRef.EMPTY in createDefaults.
     */
    static int[] paragraphKeys = new int[]{
            60, 250, 120, 170,
            70, 260, 180, 90,
            100, 110, 80, 130
    };

    private static int[] mixedKeys = new int[]{13, 15, 14, 12, 230, 240};

    /**
     * Declared after every other static field, so those are assigned before createDefaults runs
     * during class initialization.
     */
    private static RunAttributes defaultInstance = createDefaults();
}
