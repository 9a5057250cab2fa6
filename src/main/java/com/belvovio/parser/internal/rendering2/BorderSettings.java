/*
 * Holds the character formatting of a text run and turns it into font objects for layout and
 * rendering. The formatting covers font names, milli-point sizes, colours, caps, script, strike
 * and emphasis modes, locales, shading, border and a bit set of flags. Setters go through
 * checkNotFrozen, and internCopy can return an instance already registered in the source's table
 * in place of an unfrozen one. The complex or alt flag makes size and style reads, equality and
 * hashing use complexSize and altStyleBits instead of size and styleBits. Font metrics, layout
 * metrics and three Font variants are built lazily and cached on the instance, while
 * PrinterMetrics is cached on the shared source.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.Color2;
import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.FontMap;
import com.belvovio.parser.internal.chart.render.internal.FontMetrics2;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.StringComparison;

/**
 * Instances can be changed until frozen, and each setter except the private setFlag starts with
 * checkNotFrozen; copy gives a fresh instance and internCopy a possibly shared one.
 */
final class BorderSettings extends BorderFormatBase {
    /**
     * Builds a new instance on the same source and font provider and pushes each listed value
     * through its setter. Names are normalised again, colours pass through normalize or the alpha
     * rebuild, and shading and border are deep-copied rather than shared. Fields with no call
     * here, such as asciiName, lineSpacing, language and lineInfo, keep the initial values from
     * their declarations.
     */
    static BorderSettings copy(BorderSettings pr) {
        if (pr == null) {
            throw new NullPointerException("Value cannot be null.\r\nParameter name: pr");
        }
        BorderParent newWmlNode = pr.getSource();
        BorderSettings result = new BorderSettings(newWmlNode, pr.fontFactory);
        result.setName(pr.fontName);
        result.setAltName(pr.altName);
        result.setSize(pr.size);
        result.setComplexSize(pr.complexSize);
        result.setStyleBits(pr.styleBits);
        result.setAltStyleBits(pr.altStyleBits);
        result.setSpacing(pr.spacing);
        result.setForeColor(pr.foreColor);
        result.setBackColor(pr.backColor);
        result.setCapsMode(pr.capsMode);
        result.setScriptPosition(pr.scriptPosition);
        result.setEmphasisMark(pr.emphasisMark);
        result.setStrikeMode(pr.strikeMode);
        result.setPosition(pr.position);
        result.setUnderline(pr.underline);
        result.setUnderlineColor(pr.underlineColor);
        result.setHighlightColor(pr.highlightColor);
        result.setShading(ShadingValue.copyOf(pr.getShading()));
        result.setBorder(BorderFormat.deepCopy(pr.getBorder()));
        result.setLocaleIdFarEast(pr.localeIdFarEast);
        result.setLocaleId(pr.localeId);
        result.setScaling(pr.scaling);
        result.setCharSpacing(pr.charSpacing);
        // flags is assigned last and directly, so every bit is carried over as it is, including
        // bits with no public setter such as auto-adjust and complex script, and the initial bits
        // from computeInitialFlags are replaced.
        result.flags = pr.flags;
        return result;
    }
    
    // Returns the shared instance equal to pr from the source's intern table, registering pr if none exists yet.
    static BorderSettings internCopy(BorderSettings pr) {
        if (pr == null) {
            throw new IllegalArgumentException("src");
        }
        // An instance without a source has no table to register in, and a frozen one is returned
        // unchanged without a lookup.
        if ((pr.getSource() == null) || (pr.isFrozen()) ) {
            return pr;
        }
        BorderSettings interned = NodeUtils.getValue(pr.getSource().internTable, pr);
        // On a miss, pr itself is stored as both key and value, so the first unfrozen instance
        // registered is the one later lookups return. Its fields feed equals and hashContent, so
        // it should not be changed after it is registered.
        if (interned == null) {
            interned = pr;
            NodeUtils.putValue(pr.getSource().internTable, pr, interned);
        }
        return interned;
    }

    /**
     * Only source and fontFactory are taken here; every other field gets its value from the
     * declarations below, which run after super(source) returns and draw on the static block.
     * fontFactory may be null, in which case getLayoutMetrics returns null, while getFontMetrics
     * needs it.
     */
    BorderSettings(BorderParent source, FontProvider fontFactory) {
        super(source);
        this.fontFactory = fontFactory;
    }
    
    /**
     * Built by getLayoutMetrics; setAsciiName clears it so the next call rebuilds it for the new
     * name.
     */
    private FontMetrics2 layoutCache;
    private String fontName = defaultFontName;
    private String altName = "";
    /**
     * Starts as null, so getLayoutMetrics uses fontName until setAsciiName supplies a name.
     */
    private String asciiName = defaultAltName;
    /**
     * size and complexSize are in milli-points; getEffectiveSize picks one, and dividing by 1000
     * gives points, so 11000 becomes 11.0.
     */
    private int size = defaultSize;
    private int complexSize = defaultComplexSize;
    private int spacing = defaultSpacing;
    private int styleBits;
    private int altStyleBits;
    private Color2 foreColor = defaultForeColor;
    private Color2 backColor = Color2.EMPTY;
    private int capsMode;
    private int scriptPosition;
    private int emphasisMark;
    private int strikeMode;
    private int position = defaultPosition;
    private int underline = defaultUnderline;
    private Color2 underlineColor = defaultUnderlineColor;
    private Color2 highlightColor = defaultHighlightColor;
    private int scaling = defaultScaling;
    private int charSpacing = defaultCharSpacing;
    private int lineSpacing = defaultLineSpacing;
    private int localeIdFarEast;
    private int localeId;
    private ShadingValue shading = defaultShading;
    private BorderFormat border = defaultBorder;
    private int hangingIndent;
    private int textPositioning;
    private int emphasis;
    /**
     * Built once by getFontMetrics and reused after that; none of the setters shown reset it.
     */
    private FontMetrics2 fontMetrics;
    /**
     * One slot for each kind 0, 1 and 2 that getCachedFont accepts.
     */
    private Font[] fontCache = new Font[3];
    private LanguageSettings language = defaultLanguage;
    private FormatProperties lineInfo;
    /**
     * Runs for each new instance, after the static block has set hasDebugStyle and
     * defaultSmallFlag.
     */
    private int flags = computeInitialFlags();
    private FontProvider fontFactory;
    private static String defaultFontName;
    private static int defaultSize;
    private static int defaultComplexSize;
    private static Color2 defaultForeColor;
    private static int defaultSpacing;
    private static final String defaultAltName = null;
    private static int defaultPosition;
    private static int defaultUnderline;
    private static Color2 defaultUnderlineColor;
    private static Color2 defaultHighlightColor;
    private static ShadingValue defaultShading;
    private static BorderFormat defaultBorder;
    private static int defaultCharSpacing;
    private static int defaultScaling;
    private static int defaultLineSpacing;
    private static LanguageSettings defaultLanguage;
    private static int sharedIndex;
    private static int sharedCounter;
    private static int pendingFlags;
    private static int scratchA;
    private static int scratchB;
    private static int scratchC;
    private static int scratchD;
    private static int scratchE;
    private static int scratchF;
    private static boolean hasDebugStyle;
    private static boolean defaultSmallFlag;
        
    @Override
    public final boolean equals(Object obj) {
        // Reference equality is checked first. After isEqualTo passes, obj is cast, so isEqualTo
        // has to exclude other types. Size and style are compared through getEffectiveSize and
        // getStyleBits, so instances that differ only in the unselected size or style bits compare
        // equal. Shading, border and line info are read through getters that replace null with a
        // default value. This field set must stay in step with hashContent.
        if (obj == this) {
            return true;
        }
        if (!isEqualTo(obj)) {
            return false;
        }
        BorderSettings font = (BorderSettings) obj;
        return ( MessageFormatter.stringsEqual(this.fontName, font.fontName, StringComparison.ORDINAL) 
                && MessageFormatter.stringsEqual(this.altName, font.altName, StringComparison.ORDINAL) 
                && MessageFormatter.stringsEqual(this.asciiName, font.asciiName, StringComparison.ORDINAL) 
                && Color2.areEqual(this.foreColor, font.foreColor) 
                && Color2.areEqual(this.backColor, font.backColor) 
                && this.capsMode == font.capsMode 
                && this.scriptPosition == font.scriptPosition 
                && this.emphasisMark == font.emphasisMark 
                && this.strikeMode == font.strikeMode 
                && this.flags == font.flags 
                && this.position == font.position 
                && this.underline == font.underline 
                && Color2.areEqual(this.underlineColor, font.underlineColor) 
                && Color2.areEqual(this.highlightColor, font.highlightColor) 
                && this.scaling == font.scaling 
                && this.charSpacing == font.charSpacing 
                && this.lineSpacing == font.lineSpacing 
                && getBorder().equals(font.getBorder()) 
                && NodeUtils.areEqual(getShading(), font.getShading()) 
                && getEffectiveSize() == font.getEffectiveSize() 
                && this.spacing == font.spacing 
                && this.getStyleBits() == font.getStyleBits() 
                && this.localeIdFarEast == font.localeIdFarEast 
                && this.localeId == font.localeId 
                && this.hangingIndent == font.hangingIndent 
                && this.textPositioning == font.textPositioning 
                && this.emphasis == font.emphasis 
                && NodeUtils.areEqual(getLineInfo(), font.getLineInfo()) 
                && LanguageSettings.areEqual(this.language, font.language));
    }

    @Override
    protected final void hashContent() {
        // Hashes the same values that equals compares, also through getEffectiveSize, getStyleBits
        // and the null-replacing getters, so instances that are equal give the same hash. A field
        // added to one method has to be added to the other.
        hashElement(this.fontName);
        hashElement(this.altName);
        hashElement(this.asciiName);
        hashNullable(this.foreColor);
        hashNullable(this.backColor);
        hashInt(this.capsMode);
        hashInt(this.scriptPosition);
        hashInt(this.emphasisMark);
        hashInt(this.strikeMode);
        hashInt(this.position);
        hashInt(this.underline);
        hashNullable(this.underlineColor);
        hashNullable(this.highlightColor);
        hashInt(this.scaling);
        hashInt(this.charSpacing);
        hashInt(this.lineSpacing);
        hashInt(getBorder().hashCode());
        hashInt(getShading().hashCode());
        hashInt(this.localeIdFarEast);
        hashInt(this.localeId);
        hashInt(this.spacing);
        hashInt(this.hangingIndent);
        hashInt(this.textPositioning);
        hashInt(this.emphasis);
        hashInt(this.flags);
        hashInt(this.getEffectiveSize());
        hashInt(this.getStyleBits());
        hashElement(this.getLineInfo());
        hashInt(this.language.hashCode());
    }
    
    final String getName() {
        return this.fontName;
    }
    
    final void setName(String value) {
       checkNotFrozen();
       // Stored after FontMap.normalizeName, so getName may return a different string from the one
       // passed.
       this.fontName = FontMap.normalizeName(value);
    }
    
    final String getAltName() {
        return this.altName;
    }
    
    final void setAltName(String value) {
       checkNotFrozen();
       this.altName = FontMap.normalizeName(value);
    }
    
    final String getAsciiName() {
        return this.asciiName;
    }
    
    final void setAsciiName(String value) {
       checkNotFrozen();
       // Clears layoutCache because getLayoutMetrics looks up asciiName first.
       this.asciiName = FontMap.normalizeName(value);
       this.layoutCache = null;
    }
    
    final int getSize() {
        return this.size;
    }
    
    final void setSize(int value) {
       checkNotFrozen();
       this.size = value;
    }

    final int getComplexSize() {
        return this.complexSize;
    }
    
    final void setComplexSize(int value) {
       checkNotFrozen();
       this.complexSize = value;
    }

    final int getEffectiveSize() {
        // Example: with flag 0x40 or 0x80 set, a size of 11000 and a complexSize of 14000 give
        // 14000; with neither flag set, the result is 11000.
        return ( isComplexFlag() || (isAltFlag()) ) ? this.complexSize : this.size;
    }

    final int getSpacing() {
        return this.spacing;
    }
    
    final void setSpacing(int value) {
       checkNotFrozen();
       this.spacing = value;
    }
    
    final boolean isCondensed() {
        // True only when spacing is non-zero and at most the effective size. A spacing of 0 never
        // counts as condensed, while spacing 9000 with an effective size of 11000 does.
        return ( (this.spacing != 0) && (this.spacing <= this.getEffectiveSize()) );
    }
    
    final void setStyleBits(int value) {
       checkNotFrozen();
       this.styleBits = value;
    }
    
    final void setAltStyleBits(int value) {
       checkNotFrozen();
       this.altStyleBits = value;
    }
    
    final int getStyleBits() {
        // Uses the same flag test as getEffectiveSize. isBold reads bit 1 of the result and
        // isItalic reads bit 2.
        return ( isComplexFlag() || (isAltFlag()) ) ? this.altStyleBits : this.styleBits;
    }

    final Color2 getForeColor() {
        return this.foreColor;
    }
    
    final void setForeColor(Color2 value) {
       checkNotFrozen();
       // Stored after normalize(), so the passed value must not be null.
       this.foreColor = value.normalize();
    }

    final Color2 getBackColor() {
        return this.backColor;
    }
    
    final void setBackColor(Color2 value) {
       checkNotFrozen();
       // Stores a new Color2 built from 255 as the alpha argument and the passed colour, not the
       // passed instance itself.
       this.backColor = new Color2(255 /*.alpha*/, value);
    }

    final int getCapsMode() {
        return this.capsMode;
    }
    
    final void setCapsMode(int value) {
       checkNotFrozen();
       this.capsMode = value;
    }
    
    final boolean isCaps() {
        // Matches the values that createFont maps to all caps (1) and small caps (2).
        return ( (this.capsMode == 2) || (this.capsMode == 1) );
    }
    
    final int getScriptPosition() {
        return this.scriptPosition;
    }
    
    final void setScriptPosition(int value) {
       checkNotFrozen();
       this.scriptPosition = value;
    }
    
    final int getEmphasisMark() {
        return this.emphasisMark;
    }
    
    final void setEmphasisMark(int value) {
       checkNotFrozen();
       this.emphasisMark = value;
    }
    
    final int getStrikeMode() {
        return this.strikeMode;
    }
    
    final void setStrikeMode(int value) {
       checkNotFrozen();
       this.strikeMode = value;
    }
    
    final boolean isHidden() {
        // Each flag accessor reads or writes one bit of flags. equals and hashContent compare the
        // whole int, so any bit affects equality, including the bits set by applyPrinterMetrics or
        // markLegacyFlag.
        return (this.flags & 1) != 0;
    }
    
    final void isHidden(boolean value) {
       checkNotFrozen();
       setFlag(value, 1);
    }

    final boolean isSpecVanish() {
        return (this.flags & 2) != 0;
    }
    
    final void setSpecVanish(boolean value) {
       checkNotFrozen();
       setFlag(value, 2);
    }
    
    final boolean isDeleteRevision() {
        return (this.flags & 4) != 0;
    }
    
    final void setDeleteRevisionFlag(boolean value) {
       checkNotFrozen();
       setFlag(value, 4);
    }
    
    final boolean isInsertRevision() {
        return (this.flags & 8) != 0;
    }
    
    final void setInsertRevisionFlag(boolean value) {
       checkNotFrozen();
       setFlag(value, 8);
    }
    
    private boolean isFormatRevision() {
        return (this.flags & 0x200) != 0;
    }
    
    final void setFormatRevisionFlag(boolean value) {
       checkNotFrozen();
       setFlag(value, 0x200);
    }
    
    final boolean isMoveFromRevision() {
        return (this.flags & 0x10) != 0;
    }
    
    final void setMoveFromRevisionFlag(boolean value) {
       checkNotFrozen();
       setFlag(value, 0x10);
    }
    
    final boolean isMoveToRevision() {
        return (this.flags & 0x20) != 0;
    }
    
    final void setMoveToRevisionFlag(boolean value) {
       checkNotFrozen();
       setFlag(value, 0x20);
    }
    
    final boolean hasRevision() {
        // True if any of bits 4, 8, 0x10, 0x20 or 0x200 is set; bit 0x200 has only a private
        // reader, so this is where it shows outside the class.
        return isDeleteRevision() || isInsertRevision() || isFormatRevision() || isMoveFromRevision() || isMoveToRevision();
    }

    final boolean isComplexFlag() {
        return (this.flags & 0x40) != 0;
    }
    
    final void setComplexFlag(boolean value) {
        checkNotFrozen();
        // Together with 0x80 from setAltFlag, this bit switches size and style reads to
        // complexSize and altStyleBits.
        setFlag(value, 0x40);
    }
    
    final boolean isAltFlag() {
        return (this.flags & 0x80) != 0;
    }
    
    final void setAltFlag(boolean value) {
        checkNotFrozen();
        setFlag(value, 0x80);
    }
    
    private boolean isMathFlag() {
        return (this.flags & 0x20000) != 0;
    }
    
    final void setMathFlag(boolean value) {
        checkNotFrozen();
        setFlag(value, 0x20000);
    }
    
    private boolean isKerningFlag() {
        return (this.flags & 0x100) != 0;
    }
    
    final void setKerningFlag(boolean value) {
        checkNotFrozen();
        setFlag(value, 0x100);
    }
    
    final boolean isBiDiFlag() {
        return (this.flags & 0x400) != 0;
    }
    
    final void setBiDiFlag(boolean value) {
        checkNotFrozen();
        setFlag(value, 0x400);
    }
    
    final void applyPrinterMetrics(boolean enable, boolean autoSize) {
        if (enable) {
            // Called first so that the source has a PrinterMetrics before the check. Bits 0x800
            // and 0x8000 are set only when enable is true and PrinterMetrics.isEnabled() holds.
            // Nothing here clears them, so a false argument leaves earlier bits as they were.
            getPrinterMetrics();
            if ( PrinterMetrics.isEnabled() ) {
                setFlag(true, 0x800);
                setFlag(autoSize, 0x8000);
            }
        }
    }
    
    final void markLegacyFlag(boolean value) {
        // Sets bit 0x10000, which isComplexScript reads and passes to the font provider. It is
        // skipped when value is false or the suppressed bit 0x2000 is set, and it is never cleared
        // here.
        if ((!value) || (isSuppressed()) ) {
            return;
        }
        setFlag(true, 0x10000);
    }
    
    private void setFlag(boolean value, int flag) {
        // Sets or clears every bit of the given mask; callers pass one bit at a time.
        if (value) {
           this.flags |= flag;
        } else { 
            this.flags &= ~flag;
        }
    }

    public final int getLocaleIdFarEast() {
        return this.localeIdFarEast;
    }
    
    public final void setLocaleIdFarEast(int value) {
       checkNotFrozen();
       this.localeIdFarEast = value;
    }

    public final int getLocaleId() {
        return this.localeId;
    }
    
    public final void setLocaleId(int value) {
       checkNotFrozen();
       this.localeId = value;
    }
    
    final int getPosition() {
        return this.position;
    }
    
    final void setPosition(int value) {
       checkNotFrozen();
       this.position = value;
    }

    final int getUnderline() {
        return this.underline;
    }
    
    final void setUnderline(int value) {
       checkNotFrozen();
       this.underline = value;
    }

    final Color2 getUnderlineColor() {
        return this.underlineColor;
    }
    
    final void setUnderlineColor(Color2 value) {
       checkNotFrozen();
       this.underlineColor = value.normalize();
    }

    final Color2 getHighlightColor() {
        return this.highlightColor;
    }
    
    final void setHighlightColor(Color2 value) {
       checkNotFrozen();
       this.highlightColor = value;
    }
    
    final int getScaling() {
        return this.scaling;
    }
    
    final void setScaling(int value) {
       checkNotFrozen();
       this.scaling = value;
    }
    
    final int getCharSpacing() {
        return this.charSpacing;
    }
    
    final void setCharSpacing(int value) {
       checkNotFrozen();
       this.charSpacing = value;
    }
    
    final boolean getSnapToGrid() {
        return (this.flags & 0x1000) != 0;
    }
    
    final void setSnapToGrid(boolean value) {
        checkNotFrozen();
        setFlag(value, 0x1000);
    }
    
    final int getLineSpacing() {
        return this.lineSpacing;
    }
    
    final void setLineSpacing(int value) {
       checkNotFrozen();
       this.lineSpacing = value;
    }

    final ShadingValue getShading() {
        // Returns ShadingValue.defaultShading for a null field, so callers, equals and hashContent
        // never receive null.
        if (this.shading == null)
            return ShadingValue.defaultShading;
        return this.shading;
    }

    final void setShading(ShadingValue value) {
        checkNotFrozen();
        this.shading = value;
    }

    final BorderFormat getBorder() {
        // Likewise returns BorderFormat.empty when the field is null.
        if (this.border == null)
            return BorderFormat.empty;
        return this.border;
    }

    final void setBorder(BorderFormat value) {
        checkNotFrozen();
        this.border = value;
    }

    // Drops the italic bit for complex-script kerned or math runs.
    private int getRenderStyle() {
        // The italic test uses getStyleBits, so altStyleBits are checked when flagged. XOR with 2
        // clears bit 2 only because the condition has already checked that it is set. Example:
        // style 3 becomes 1 for a kerned complex run, or for any run with the math flag 0x20000.
        if ( ((isComplexFlag() && isKerningFlag()) || (isMathFlag())) && ((getStyleBits() & 2) != 0)) {
            return getStyleBits() ^ 2;
        }
        return getStyleBits();
    }
    
    private static int computeInitialFlags() {
        // hasDebugStyle turns on 0x80, the alt flag, so new instances start out reading
        // complexSize and altStyleBits. defaultSmallFlag turns on 0x1000, which getSnapToGrid
        // reads.
        int result = 0;
        if (hasDebugStyle) {
            result = 0x80;
        }
        if (defaultSmallFlag) {
            result |= 0x1000;
        }
        return result;
    }
    
    private void applyFontAdjustment(FontMetrics2 font, float pt) {
        // Replaces the metrics' adjusted values only when the auto-adjust bit 0x800 is set and the
        // printer metrics know the font's family name. The passed point size, the font's style and
        // the auto-size bit are handed to getAdjustedMetrics.
        if ( isAutoAdjust() && getPrinterMetrics().hasFont(font.getFontData().getFamilyName())) {
            font.setAdjustedMetrics(getPrinterMetrics().getAdjustedMetrics(font.getFontData().getFamilyName(), pt, font.getFontData().getStyle(), isAutoSize()));
        }
    }

    final PrinterMetrics getPrinterMetrics() {
        // Created lazily on the source, so all instances with the same source share one
        // PrinterMetrics; a null source makes this throw.
        if (this.getSource().printerMetrics == null) {
          this.getSource().printerMetrics = new PrinterMetrics();
        }
        return this.getSource().printerMetrics;
    }
    

    final FontMetrics2 getFontMetrics() {
        if (this.fontMetrics == null) {
          // Converts the effective size from milli-points to points, so 10500 gives 10.5.
          float pt = this.getEffectiveSize() / 1000.0F;
          // capsMode 2 or 3 sets this argument, and scriptPosition 1 and 2 supply the two booleans
          // after it.
          boolean superscript = ( (this.capsMode == 2) || (this.capsMode == 3) );
         this.fontMetrics = this.fontFactory.getFont(this.fontName, pt, this.getStyleBits(), this.getRenderStyle(),
              this.isBiDiFlag(), this.isComplexScript(), superscript, this.scriptPosition == 1, this.scriptPosition == 2);
          // The adjustment uses the size the provider reports, not pt.
          this.applyFontAdjustment(this.fontMetrics, this.fontMetrics.getSizeInPoints());
        }
        return this.fontMetrics;
    }
    
    final boolean isBold() {
        return (1 & this.getStyleBits()) != 0;
    }
    
    final boolean isItalic() {
        return (2 & this.getStyleBits()) != 0;
    }

    final FontMetrics2 getLayoutMetrics() {
        if (this.layoutCache == null) {
            // With no fontFactory nothing is built and null is returned, and each later call tries
            // again.
            if (this.fontFactory != null) {
                float pt = this.getEffectiveSize() / 1000.0F;
                if (this.asciiName != null){
                    this.layoutCache = this.fontFactory.getBaseFont(this.asciiName, pt, this.getStyleBits(), this.getStyleBits(), false, this.isComplexScript());
                }
                // Falls back to fontName when asciiName is null or the provider returns null for
                // it.
                if (this.layoutCache == null) {
                    this.layoutCache = this.fontFactory.getBaseFont(this.fontName, pt, this.getStyleBits(), this.getStyleBits(), false, this.isComplexScript());
                }
                this.applyFontAdjustment(this.layoutCache, this.layoutCache.getSizeInPoints());
            }
        }
        return this.layoutCache;
    }

    final int getBaselineOffset() {
        int result = 0;
        // Uses size, not the effective size. Example: size 12000 with scriptPosition 1 gives
        // (int)(12000 * -0.303) = -3636, with 2 gives 1800, and any other value gives 0; position
        // is then added to the result.
        if (2 == this.scriptPosition) {
            result = (int)(this.size * 0.15F);
        } else if ( 1 == this.scriptPosition) {
            result = (int)(this.size * -0.303F);
        }
        return result + this.position;
    }
    
    final FormatProperties getLineInfo() {
        if (lineInfo == null) {
            return FormatProperties.EMPTY;
        }
        return this.lineInfo;
    }
    
    final void setLineInfo(FormatProperties value) {
        checkNotFrozen();
        this.lineInfo = value;
    }

    final boolean isSameFont(BorderSettings other) {
        if (other == null) {
            return false;
        }
        // Two instances count as the same font when their line info matches, the point sizes of
        // their font metrics are nearly equal and their font data share a source key. This builds
        // font metrics on both sides if they are not cached yet.
        return NodeUtils.areEqual(getLineInfo(), other.getLineInfo())
                && FloatUtil.nearlyEqual(getFontMetrics().getSizeInPoints(), other.getFontMetrics().getSizeInPoints())
                && NodeUtils.areEqual(getFontMetrics().getFontData().getSourceKey(),
                        other.getFontMetrics().getFontData().getSourceKey());
    }

    // Kind 0 carries the basic run attributes, 1 adds highlight and shading, 2 adds the border.
    final Font getCachedFont(byte kind) {
        // kind indexes a three-slot array, so values outside 0 to 2 throw. The Font is built with
        // the scaling in effect when it is first requested and reused after that.
        Font font = this.fontCache[kind];
        if (font == null) {
            font = createFont(this.scaling, kind);
            this.fontCache[kind] = font;
        }
        return font;
    }

    final Font createFont(int scaling, byte kind) {
        // Each kind adds to the one before: 0 returns after the basic attributes, 1 also copies
        // highlight and shading, and any higher kind also copies the border. The size comes from
        // size, not the effective size, and position is converted from milli-points.
        RunAttributes attributes = new RunAttributes();
        Font font = new Font(attributes, null);
        font.setName(this.fontName);
        font.setSize(this.size / 1000.0F);
        font.setColorValue(this.foreColor);
        font.setBold(isBold());
        font.setItalic(isItalic());
        font.setHidden(isHidden());
        font.setUnderline(this.underline);
        font.setUnderlineColorValue(this.underlineColor);
        font.setPosition(this.position / 1000.0F);
        font.setAllCaps(this.capsMode == 1);
        font.setSmallCaps(this.capsMode == 2);
        font.setSuperscript(this.scriptPosition == 1);
        font.setSubscript(this.scriptPosition == 2);
        font.setStrikeThrough(this.strikeMode == 1);
        font.setDoubleStrikeThrough(this.strikeMode == 2);
        font.setEmboss(this.emphasisMark == 1);
        font.setEngrave(this.emphasisMark == 2);
        // emphasisMark 12 passes both this test and the shadow test, so it turns on outline and
        // shadow together.
        font.setOutline((this.emphasisMark == 4) || (this.emphasisMark == 12));
        font.setShadow((this.emphasisMark == 8) || (this.emphasisMark == 12));
        font.setScaling(scaling);
        // Integer division truncates, so a charSpacing of 150 gives 3 and 75 gives 1. This
        // reverses the multiplication by 50 in the static block.
        font.setSpacingValue(this.charSpacing / 50);
        if (kind == 0) {
            return font;
        }
        // The highlight colour is stored as passed, without the normalize applied to the fore and
        // underline colours.
        font.setHighlightColorValue(this.highlightColor);
        font.getShading().setForegroundColorValue(getShading().getForeColor());
        font.getShading().setBackgroundColorValue(getShading().getBackColor());
        font.getShading().setTexture(getShading().getTexture());
        if (kind == 1) {
            return font;
        }
        font.getBorder().setLineWidth(getBorder().getLineWidth());
        font.getBorder().setLineStyleValue(getBorder().getLineStyle());
        font.getBorder().setColorValue(getBorder().getColor());
        font.getBorder().setDistanceFromText(getBorder().getDistanceFromText());
        font.getBorder().setShadow(getBorder().hasShadow());
        font.getBorder().setFrameValue(getBorder().isFrame());
        return font;
    }

    final LanguageSettings getLanguage() {
        return this.language;
    }

    final void setLanguage(LanguageSettings value) {
        checkNotFrozen();
        this.language = value;
    }

    final boolean isSuppressed() {
        // While this bit is set, markLegacyFlag leaves the complex-script bit alone.
        return (this.flags & 0x2000) != 0;
    }

    final void setSuppressed(boolean value) {
        checkNotFrozen();
        setFlag(value, 0x2000);
    }
    
    final boolean isAutoAdjust() {
        return (this.flags & 0x800) != 0;
    }
    
    private boolean isAutoSize() {
        return (this.flags & 0x8000) != 0;
    }
    
    private boolean isComplexScript() {
        return (this.flags & 0x10000) != 0;
    }
    
    final boolean isKeepNext() {
        return (this.flags & 0x4000) != 0;
    }
    
    final void setKeepNext(boolean value) {
        checkNotFrozen();
        setFlag(value, 0x4000);
    }

    final int getHangingIndent() {
        return this.hangingIndent;
    }
    
    final void setHangingIndent(int value) {
       checkNotFrozen();
       this.hangingIndent = value;
    }

    final int getTextPositioning() {
        return this.textPositioning;
    }
    
    final void setTextPositioning(int value) {
       checkNotFrozen();
       this.textPositioning = value;
    }
    
    final int getEmphasis() {
        return this.emphasis;
    }
    
    final void setEmphasis(int value) {
       checkNotFrozen();
       this.emphasis = value;
    }

    static {
        // Each default is read from RunAttributes once, when the class loads, before any
        // instance's field initializers run. Sizes and position go through toMilliPoints, with
        // position negated. Character spacing is multiplied by 50 so that createFont's division by
        // 50 gives back the attribute. The two boolean defaults are compared by reference with
        // AttrRef.TRUE_VALUE.
        defaultFontName = RunAttributes.getDefaultFontName();
        defaultSize = NodeUtils.toMilliPoints((Integer)RunAttributes.getDefaultAttr(0xBE));
        defaultComplexSize = NodeUtils.toMilliPoints((Integer)RunAttributes.getDefaultAttr(0x15E));
        defaultSpacing = (Integer)RunAttributes.getDefaultAttr(0xDC);
        defaultForeColor = (Color2)RunAttributes.getDefaultAttr(160);
        defaultPosition = -NodeUtils.toMilliPoints((Integer)RunAttributes.getDefaultAttr(0xC8));
        defaultUnderline = (Integer)RunAttributes.getDefaultAttr(140);
        defaultUnderlineColor = (Color2)RunAttributes.getDefaultAttr(0x1C2);
        defaultHighlightColor = (Color2)RunAttributes.getDefaultAttr(20);
        defaultShading = new ShadingValue(null, true);
        defaultBorder = BorderFormat.empty;
        defaultScaling = (Integer)RunAttributes.getDefaultAttr(0x122);
        defaultCharSpacing = (Integer)RunAttributes.getDefaultAttr(0x96) * 50;
        defaultLineSpacing = (Integer)RunAttributes.getDefaultAttr(45);
        defaultLanguage = LanguageSettings.DEFAULT;
        hasDebugStyle = ( RunAttributes.getDefaultAttr(0x10C) == AttrRef.TRUE_VALUE);
        defaultSmallFlag = (RunAttributes.getDefaultAttr(0x14A) == AttrRef.TRUE_VALUE);
    }
}
