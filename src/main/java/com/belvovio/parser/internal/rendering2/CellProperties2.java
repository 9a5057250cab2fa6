/*
 * Holds one table cell's formatting values (vertical alignment, four paddings, two spacings, wrap,
 * fit and hide flags, orientation, preferred width, borders and margins) with defaults drawn from
 * CellMergeInfo, and plugs them into BorderFormatBase's freezing, equality and hashing scheme.
 * Every setter calls checkNotFrozen before it writes. equals and hashContent cover the same
 * fifteen values, which lets resolve use an instance as a value-based key in its source's
 * resolveCache and hand back one shared instance for each distinct set of values. copy builds a
 * new instance with the same values and its own copies of borders and margins.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.NodeUtils;

final class CellProperties2 extends BorderFormatBase {

    /**
     * Starts as the shared static default; getMargins only builds a new CellMargins bound to the
     * source when this field is null, which happens after setMargins(null).
     */
    private CellMargins margins = defaultMargins;
    /**
     * Same lazy scheme as margins: the shared default until set to null, then getBorders creates
     * one bound to the source.
     */
    private ShadingValue borders = defaultBorders;
    private int orientation = defaultOrientation;
    private boolean noWrap = defaultNoWrap;
    /**
     * fitText and keepTogether have no default constant and start as false.
     */
    private boolean fitText;
    private boolean hideMark = defaultHideMark;
    private PreferredWidth preferredWidth = defaultPreferredWidth;
    private int verticalAlignment = defaultVerticalAlignment;
    private int topPadding = defaultTopPadding;
    private int rightPadding = defaultRightPadding;
    private int bottomPadding = defaultBottomPadding;
    private int leftPadding = defaultLeftPadding;
    private boolean keepTogether;
    /**
     * The two spacings start from the top and bottom padding defaults, so a new cell's
     * bottomSpacing equals the top padding default and its rightSpacing equals the bottom padding
     * default.
     */
    private int bottomSpacing = defaultTopPadding;
    private int rightSpacing = defaultBottomPadding;
    /**
     * These statics are set when the class is initialised, before any constructor runs, so the
     * instance initialisers above already see their values even though they appear later in the
     * source.
     */
    private static CellMargins defaultMargins = new CellMargins(null, true);
    private static ShadingValue defaultBorders = new ShadingValue(null, true);
    /**
     * Each default is fetched from CellMergeInfo by property key and cast to the field's type; a
     * stored value of another type would throw ClassCastException during class initialisation.
     */
    private static int defaultOrientation = (Integer)CellMergeInfo.getDefaultValue(3050);
    private static boolean defaultNoWrap = (Boolean)CellMergeInfo.getDefaultValue(3180);
    /**
     * hideMark defaults to true only when the stored value for its key equals 2.
     */
    private static boolean defaultHideMark = (Integer)CellMergeInfo.getDefaultValue(3030) == 2;
    private static PreferredWidth defaultPreferredWidth = (PreferredWidth)CellMergeInfo.getDefaultValue(3020);
    private static int defaultVerticalAlignment = (Integer)CellMergeInfo.getDefaultValue(3060);
    /**
     * Padding defaults are the stored values multiplied by 50; for example a stored 2 yields 100.
     */
    private static int defaultTopPadding = (Integer)CellMergeInfo.getDefaultValue(3090) * 50;
    private static int defaultRightPadding = (Integer)CellMergeInfo.getDefaultValue(3070) * 50;
    private static int defaultBottomPadding = (Integer)CellMergeInfo.getDefaultValue(3100) * 50;
    private static int defaultLeftPadding = (Integer)CellMergeInfo.getDefaultValue(3080) * 50;

    /**
     * The source goes to the base class and is what getBorders, getMargins and resolve read
     * through getSource; resolve and copy pass null when given no properties.
     */
    CellProperties2(BorderParent source) {
        super(source);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!this.isEqualTo(obj)) {
            return false;
        }
        // The cast is only reached after the base class's isEqualTo check has accepted obj.
        CellProperties2 other = (CellProperties2)obj;
        // getBorders and getMargins are used instead of the fields, so a null field is compared as
        // a freshly created object bound to the source, and equals can allocate. A field added to
        // the class must be added here and to hashContent alike so equal objects keep equal
        // hashes.
        return this.verticalAlignment == other.verticalAlignment && this.topPadding == other.topPadding && this.rightPadding == other.rightPadding && this.bottomPadding == other.bottomPadding && this.leftPadding == other.leftPadding && this.hideMark == other.hideMark && this.noWrap == other.noWrap && this.fitText == other.fitText && this.orientation == other.orientation && this.keepTogether == other.keepTogether && NodeUtils.areEqual(this.preferredWidth, other.preferredWidth) && NodeUtils.areEqual(this.getBorders(), other.getBorders()) && NodeUtils.areEqual(this.getMargins(), other.getMargins()) && this.rightSpacing == other.rightSpacing && this.bottomSpacing == other.bottomSpacing;
    }

    @Override
    protected final void hashContent() {
        // The values fed in here mirror those compared in equals; lookups in resolveCache depend
        // on both agreeing.
        this.hashInt(this.verticalAlignment);
        this.hashInt(this.topPadding);
        this.hashInt(this.rightPadding);
        this.hashInt(this.bottomPadding);
        this.hashInt(this.leftPadding);
        this.hashBoolean(this.hideMark);
        this.hashBoolean(this.noWrap);
        this.hashBoolean(this.fitText);
        this.hashInt(this.orientation);
        this.hashBoolean(this.keepTogether);
        this.hashElement(this.preferredWidth);
        this.hashElement(this.getBorders());
        this.hashElement(this.getMargins());
        this.hashInt(this.bottomSpacing);
        this.hashInt(this.rightSpacing);
    }

    final int getVerticalAlignment() {
        return this.verticalAlignment;
    }

    final void setVerticalAlignment(int value) {
        this.checkNotFrozen();
        this.verticalAlignment = value;
    }

    final int getTopPadding() {
        return this.topPadding;
    }

    final void setTopPadding(int value) {
        this.checkNotFrozen();
        this.topPadding = value;
    }

    final int getBottomSpacing() {
        return this.bottomSpacing;
    }

    final void setBottomSpacing(int value) {
        this.checkNotFrozen();
        this.bottomSpacing = value;
    }

    final int getRightPadding() {
        return this.rightPadding;
    }

    final void setRightPadding(int value) {
        this.checkNotFrozen();
        this.rightPadding = value;
    }

    final int getBottomPadding() {
        return this.bottomPadding;
    }

    final void setBottomPadding(int value) {
        this.checkNotFrozen();
        this.bottomPadding = value;
    }

    final int getRightSpacing() {
        return this.rightSpacing;
    }

    final void setRightSpacing(int value) {
        this.checkNotFrozen();
        this.rightSpacing = value;
    }

    final int getLeftPadding() {
        return this.leftPadding;
    }

    final void setLeftPadding(int value) {
        this.checkNotFrozen();
        this.leftPadding = value;
    }

    final PreferredWidth getPreferredWidth() {
        return this.preferredWidth;
    }

    final void setPreferredWidth(PreferredWidth value) {
        this.checkNotFrozen();
        this.preferredWidth = value;
    }

    final boolean getHideMark() {
        return this.hideMark;
    }

    final void setHideMark(boolean value) {
        this.checkNotFrozen();
        this.hideMark = value;
    }

    final boolean isNoWrap() {
        return this.noWrap;
    }

    final void setNoWrap(boolean value) {
        this.checkNotFrozen();
        this.noWrap = value;
    }

    final boolean getFitText() {
        return this.fitText;
    }

    final void setFitText(boolean value) {
        this.checkNotFrozen();
        this.fitText = value;
    }

    final int getOrientation() {
        return this.orientation;
    }

    final void setOrientation(int value) {
        this.checkNotFrozen();
        this.orientation = value;
    }

    /**
     * Never returns null: a null field is replaced by new borders bound to the current source and
     * kept for later calls.
     */
    final ShadingValue getBorders() {
        if (this.borders == null) {
            this.borders = new ShadingValue(this.getSource(), false);
        }
        return this.borders;
    }

    final void setBorders(ShadingValue value) {
        this.checkNotFrozen();
        this.borders = value;
    }

    final CellMargins getMargins() {
        if (this.margins == null) {
            this.margins = new CellMargins(this.getSource(), false);
        }
        return this.margins;
    }

    final void setMargins(CellMargins value) {
        this.checkNotFrozen();
        this.margins = value;
    }

    final boolean isKeepTogether() {
        return this.keepTogether;
    }

    final void setKeepTogether(boolean value) {
        this.checkNotFrozen();
        this.keepTogether = value;
    }

    /**
     * Collapses equal property sets to one instance per source, so later comparisons can often
     * stop at the identity check in equals.
     */
    static CellProperties2 resolve(CellProperties2 inputProps) {
        if (inputProps == null) {
            // A null input becomes a new default instance with no source, which the next check
            // returns directly.
            inputProps = new CellProperties2(null);
        }
        if (null == inputProps.getSource()) {
            return inputProps;
        }
        // Frozen instances are returned as they are, without consulting the cache.
        if (inputProps.isFrozen()) {
            return inputProps;
        }
        // The lookup matches by value through equals and hashContent; on a miss the input itself
        // is stored as its own entry, so the first of several equal instances is the one later
        // calls get back.
        CellProperties2 resolved = NodeUtils.lookup(inputProps.getSource().resolveCache, inputProps);
        if (resolved == null) {
            resolved = inputProps;
            NodeUtils.store(inputProps.getSource().resolveCache, inputProps, resolved);
        }
        return resolved;
    }

    /**
     * A null argument gives a fresh default instance with no source instead of failing.
     */
    static CellProperties2 copy(CellProperties2 props) {
        if (props == null) {
            return new CellProperties2(null);
        }
        // The result shares the source with props, and the setters below run their checkNotFrozen
        // call on the new instance.
        CellProperties2 result = new CellProperties2(props.getSource());
        result.setVerticalAlignment(props.verticalAlignment);
        result.setTopPadding(props.topPadding);
        result.setRightPadding(props.rightPadding);
        result.setBottomPadding(props.bottomPadding);
        result.setLeftPadding(props.leftPadding);
        // The preferred width reference is passed over as is, while borders and margins are
        // duplicated through copyOf and copy.
        result.setPreferredWidth(props.preferredWidth);
        result.setHideMark(props.hideMark);
        result.setNoWrap(props.noWrap);
        result.setFitText(props.fitText);
        result.setOrientation(props.orientation);
        result.setBorders(ShadingValue.copyOf(props.getBorders()));
        result.setMargins(CellMargins.copy(props.getMargins()));
        result.setBottomSpacing(props.bottomSpacing);
        result.setRightSpacing(props.rightSpacing);
        result.setKeepTogether(props.keepTogether);
        return result;
    }
}
