/*
 * Models paragraph formatting as a mutable set of optional and primitive fields, each with a
 * fluent setter that returns this so calls can be chained. The spacing setters validate non-null
 * values against 0..27777.777 before storing, and passing null clears the value.
 * ParagraphPropertiesReader fills an instance field by field, and ParagraphWriter turns it back
 * into properties. Adding a field therefore means touching its setter, equalsProperties, hashCode
 * and both of those classes. Equality is value based over every field declared here; state kept by
 * the base class is not compared.
 */
package com.belvovio.parser.internal.c.a.n.internal.linq;

import com.belvovio.parser.internal.c.a.n.internal.casting.ElementCaster;
import com.belvovio.parser.internal.c.a.n.internal.keys.ItemKey;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.AnnotationTypes;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.BooleanHelper;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.ByteHelper;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Variant;
import com.belvovio.parser.internal.c.a.n.system.collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.n.system.collections.Generic.List;

public final class ParagraphProperties
        extends PropertyBase<ItemKey>
{
    /**
     * Compares field by field after a same-reference shortcut and a null check, and the && chain
     * stops at the first mismatch. Tabs, tab positions and frames are compared as sequences and
     * nullable Floats through Nullables. Alignment is compared only after ElementCaster.castToInt,
     * so two alignments are equal when their converted ints match.
     */
    protected boolean equalsProperties(ParagraphProperties obj) {
        if (AnnotationTypes.referenceEquals(this, obj))
            return true;
        if (AnnotationTypes.referenceEquals(null, obj))
            return false;
        // The culture field starts as a new Variant, and setCulture throws on null before
        // assigning, so the field itself is never null here.
        return Enumerable.sequenceEquals(tabs, obj.tabs) && getCulture().equals(obj.getCulture()) &&
                BooleanHelper.areEqual(getHangingPunctuation(), obj.getHangingPunctuation()) &&
                Enumerable.sequenceEquals(getTabPositions(), obj.getTabPositions()) &&
                AnnotationTypes.areEqual(getNumbering(), obj.getNumbering()) &&
                Nullables.areEqual(getSpaceBefore(), obj.getSpaceBefore()) &&
                Nullables.areEqual(getSpaceAfter(), obj.getSpaceAfter()) &&
                Nullables.areEqual(getLineSpacingExact(), obj.getLineSpacingExact()) &&
                (ElementCaster.castToInt(Byte.valueOf(getAlignment()), 6)
                        == ElementCaster.castToInt(Byte.valueOf(obj.getAlignment()), 6)) &&
                BooleanHelper.areEqual(getKeepLines(), obj.getKeepLines()) &&
                BooleanHelper.areEqual(getKeepNext(), obj.getKeepNext()) &&
                StringHelper.areEqual(getStyleName(), obj.getStyleName()) &&
                StringHelper.areEqual(getLabel(), obj.getLabel()) &&
                BooleanHelper.areEqual(getPageBreakBefore(), obj.getPageBreakBefore()) &&
                BooleanHelper.areEqual(getKeepTogether(), obj.getKeepTogether()) &&
                BooleanHelper.areEqual(getContextualSpacing(), obj.getContextualSpacing()) &&
                BooleanHelper.areEqual(getMirrorIndents(), obj.getMirrorIndents()) &&
                BooleanHelper.areEqual(getSnapToGrid(), obj.getSnapToGrid()) &&
                AnnotationTypes.areEqual(getLeftIndent(), obj.getLeftIndent()) &&
                AnnotationTypes.areEqual(getRightIndent(), obj.getRightIndent()) &&
                BooleanHelper.areEqual(getBidi(), obj.getBidi()) &&
                AnnotationTypes.areEqual(getShading(), obj.getShading()) &&
                AnnotationTypes.areEqual(getBorder(), obj.getBorder()) && (getOutlineLevel() == obj.getOutlineLevel()) &&
                BooleanHelper.areEqual(getSuppressAutoHyphens(), obj.getSuppressAutoHyphens()) &&
                Enumerable.sequenceEquals(getFrames(), obj.getFrames());
    }

    @Override
    public boolean equals(Object obj) {
        // There is no same-reference check here, because equalsProperties does it after the type
        // test.
        if (AnnotationTypes.referenceEquals(null, obj))
            return false;
        if (!AnnotationTypes.getType(obj).isEqualTo(AnnotationTypes.getType(this)))
            return false;
        return equalsProperties((ParagraphProperties) obj);
    }

    @Override
    public int hashCode() {
        {
            // Folds in the same fields as equalsProperties, in the same order, by multiplying the
            // running value by 397 and XOR-ing in the next hash, letting int overflow wrap. For
            // example, a running value of 2 and a next hash of 5 give 2*397 ^ 5 = 794 ^ 5 = 799.
            // Null references contribute 0.
            int hashCode = tabs != null ? tabs.hashCode() : 0;
            hashCode = (hashCode * 397) ^ getCulture().hashCode();
            hashCode = (hashCode * 397) ^ BooleanHelper.getHashCode(getHangingPunctuation());
            // Arrays.hashCode is used so that arrays with equal contents hash alike, matching the
            // sequence comparison in equalsProperties.
            hashCode = (hashCode * 397) ^ (getTabPositions() != null ? java.util.Arrays.hashCode(getTabPositions()) : 0);
            hashCode = (hashCode * 397) ^ (getNumbering() != null ? getNumbering().hashCode() : 0);
            hashCode = (hashCode * 397) ^ (getSpaceBefore() != null ? getSpaceBefore().hashCode() : 0);
            hashCode = (hashCode * 397) ^ (getSpaceAfter() != null ? getSpaceAfter().hashCode() : 0);
            hashCode = (hashCode * 397) ^ (getLineSpacingExact() != null ? getLineSpacingExact().hashCode() : 0);
            hashCode = (hashCode * 397) ^ ByteHelper.getHashCode(getAlignment());
            hashCode = (hashCode * 397) ^ BooleanHelper.getHashCode(getKeepLines());
            hashCode = (hashCode * 397) ^ BooleanHelper.getHashCode(getKeepNext());
            hashCode = (hashCode * 397) ^ (getStyleName() != null ? getStyleName().hashCode() : 0);
            hashCode = (hashCode * 397) ^ (getLabel() != null ? getLabel().hashCode() : 0);
            hashCode = (hashCode * 397) ^ BooleanHelper.getHashCode(getPageBreakBefore());
            hashCode = (hashCode * 397) ^ BooleanHelper.getHashCode(getKeepTogether());
            hashCode = (hashCode * 397) ^ BooleanHelper.getHashCode(getContextualSpacing());
            hashCode = (hashCode * 397) ^ BooleanHelper.getHashCode(getMirrorIndents());
            hashCode = (hashCode * 397) ^ BooleanHelper.getHashCode(getSnapToGrid());
            hashCode = (hashCode * 397) ^ (getLeftIndent() != null ? getLeftIndent().hashCode() : 0);
            hashCode = (hashCode * 397) ^ (getRightIndent() != null ? getRightIndent().hashCode() : 0);
            hashCode = (hashCode * 397) ^ BooleanHelper.getHashCode(getBidi());
            hashCode = (hashCode * 397) ^ (getShading() != null ? getShading().hashCode() : 0);
            hashCode = (hashCode * 397) ^ (getBorder() != null ? getBorder().hashCode() : 0);
            hashCode = (hashCode * 397) ^ getOutlineLevel();
            hashCode = (hashCode * 397) ^ BooleanHelper.getHashCode(getSuppressAutoHyphens());
            hashCode = (hashCode * 397) ^ (getFrames() != null ? getFrames().hashCode() : 0);
            return hashCode;
        }
    }

    private boolean hangingPunctuation;
    /**
     * Created once and never reassigned; getTabs hands out this very list, and the reader appends
     * tabs to it.
     */
    private final List<Tab> tabs = new List<Tab>();
    public List<Tab> getTabs()
    {
        return tabs;
    }

    /**
     * Starts as a fresh Variant and both accessors go through copy(); setCulture throws
     * NullPointerException on null because it calls value.copy() first.
     */
    private Variant culture = new Variant();
    public Variant getCulture()
    {
        return culture.copy();
    }

    public ParagraphProperties setCulture(Variant value)
    {
        culture = value.copy();
        return this;
    }

    public boolean getHangingPunctuation()
    {
        return hangingPunctuation;
    }

    public ParagraphProperties setHangingPunctuation(boolean value)
    {
        hangingPunctuation = value;
        return this;
    }

    /**
     * The constructor sets an empty array here, and ParagraphWriter reads its length whenever tabs
     * exist, so it must not be null then.
     */
    private int[] tabPositions;
    public int[] getTabPositions()
    {
        return tabPositions;
    }

    public ParagraphProperties setTabPositions(int[] value)
    {
        tabPositions = value;
        return this;
    }

    /**
     * A null numbering means ParagraphWriter writes neither the numbering property nor a child key
     * for it.
     */
    private Numbering numbering;
    public Numbering getNumbering()
    {
        return numbering;
    }

    public ParagraphProperties setNumbering(Numbering value)
    {
        numbering = value;
        return this;
    }

    private Float spaceBefore;
    public Float getSpaceBefore()
    {
        return spaceBefore;
    }

    public ParagraphProperties setSpaceBefore(Float value)
    {
        // Validation runs before assignment, so a rejected value such as -1f throws
        // IllegalArgumentException and leaves the previous spaceBefore in place. Null skips the
        // check and clears the field.
        if (value != null)
            validateSpacing(value.floatValue(), "ParagraphSpaceBefore");

        spaceBefore = value;
        return this;
    }

    private Float spaceAfter;
    public Float getSpaceAfter()
    {
        return spaceAfter;
    }

    public ParagraphProperties setSpaceAfter(Float value)
    {
        if (value != null)
            validateSpacing(value.floatValue(), "ParagraphSpaceAfter");

        spaceAfter = value;
        return this;
    }

    private Float lineSpacingExact;
    public Float getLineSpacingExact()
    {
        return lineSpacingExact;
    }

    public ParagraphProperties setLineSpacingExact(Float value)
    {
        if (value != null)
            validateSpacing(value.floatValue(), "ParagraphLineSpacingExact");

        lineSpacingExact = value;
        return this;
    }

    /**
     * Stored raw, but equals and ParagraphWriter both look at it through ElementCaster.castToInt,
     * and the writer emits it only when that result is nonzero.
     */
    private byte alignment;
    public byte getAlignment()
    {
        return alignment;
    }

    public ParagraphProperties setAlignment(byte value)
    {
        alignment = value;
        return this;
    }

    private boolean keepLines;
    public boolean getKeepLines()
    {
        return keepLines;
    }

    public ParagraphProperties setKeepLines(boolean value)
    {
        keepLines = value;
        return this;
    }

    private boolean keepNext;
    public boolean getKeepNext()
    {
        return keepNext;
    }

    public ParagraphProperties setKeepNext(boolean value)
    {
        keepNext = value;
        return this;
    }

    private String styleName;
    public String getStyleName()
    {
        return styleName;
    }

    public ParagraphProperties setStyleName(String value)
    {
        styleName = value;
        return this;
    }

    /**
     * Written by ParagraphWriter only when non-null, like styleName.
     */
    private String label;
    public String getLabel()
    {
        return label;
    }

    public ParagraphProperties setLabel(String value)
    {
        label = value;
        return this;
    }

    private boolean pageBreakBefore;
    public boolean getPageBreakBefore()
    {
        return pageBreakBefore;
    }

    public ParagraphProperties setPageBreakBefore(boolean value)
    {
        pageBreakBefore = value;
        return this;
    }

    private boolean keepTogether;
    public boolean getKeepTogether()
    {
        return keepTogether;
    }

    public ParagraphProperties setKeepTogether(boolean value)
    {
        keepTogether = value;
        return this;
    }

    private boolean contextualSpacing;
    public boolean getContextualSpacing()
    {
        return contextualSpacing;
    }

    public ParagraphProperties setContextualSpacing(boolean value)
    {
        contextualSpacing = value;
        return this;
    }

    private boolean mirrorIndents;
    public boolean getMirrorIndents()
    {
        return mirrorIndents;
    }

    public ParagraphProperties setMirrorIndents(boolean value)
    {
        mirrorIndents = value;
        return this;
    }

    private boolean snapToGrid;
    public boolean getSnapToGrid()
    {
        return snapToGrid;
    }

    public ParagraphProperties setSnapToGrid(boolean value)
    {
        snapToGrid = value;
        return this;
    }

    private BorderFlags leftIndent;
    public BorderFlags getLeftIndent()
    {
        return leftIndent;
    }

    public ParagraphProperties setLeftIndent(BorderFlags value)
    {
        leftIndent = value;
        return this;
    }

    private BorderFlags rightIndent;
    public BorderFlags getRightIndent()
    {
        return rightIndent;
    }

    public ParagraphProperties setRightIndent(BorderFlags value)
    {
        rightIndent = value;
        return this;
    }

    private boolean bidi;
    public boolean getBidi()
    {
        return bidi;
    }

    public ParagraphProperties setBidi(boolean value)
    {
        bidi = value;
        return this;
    }

    /**
     * Shading and border are untyped, and they are compared with AnnotationTypes.areEqual and
     * hashed with hashCode, so the stored objects need consistent equals and hashCode.
     */
    private Object shading;
    public Object getShading()
    {
        return shading;
    }

    public ParagraphProperties setShading(Object value)
    {
        shading = value;
        return this;
    }

    private Object border;
    public Object getBorder()
    {
        return border;
    }

    public ParagraphProperties setBorder(Object value)
    {
        border = value;
        return this;
    }

    /**
     * ParagraphWriter always writes this value, even when it is 0.
     */
    private int outlineLevel;
    public int getOutlineLevel()
    {
        return outlineLevel;
    }

    public ParagraphProperties setOutlineLevel(int value)
    {
        outlineLevel = value;
        return this;
    }

    private boolean suppressAutoHyphens;
    public boolean getSuppressAutoHyphens()
    {
        return suppressAutoHyphens;
    }

    public ParagraphProperties setSuppressAutoHyphens(boolean value)
    {
        suppressAutoHyphens = value;
        return this;
    }

    /**
     * Null when the record had no frame property; otherwise it holds the list built by readFrames.
     */
    private IGenericList<Frame> frames;
    public IGenericList<Frame> getFrames()
    {
        return frames;
    }

    public ParagraphProperties setFrames(IGenericList<Frame> value)
    {
        frames = value;
        return this;
    }

    /**
     * Passes the key to the base class and replaces the default null tabPositions with an empty
     * array, so the writer can read its length.
     */
    public ParagraphProperties(ItemKey key)
    {
        super(20, key);

        setTabPositions(new int[0]);
    }

    /**
     * Accepts the closed range 0..27777.777. For example, 0 and 27777.777f pass, while -0.5f fails
     * the first test and 30000f the second, each throwing IllegalArgumentException that names the
     * field and the bound.
     */
    private static void validateSpacing(float value, String fieldName)
    {
        if (0 > value)
            throw new IllegalArgumentException(StringHelper.format("{0} MUST be greater or equal to {1}",
                    new Object[] { fieldName, 0.0f }));
        if (27777.777f < value)
            throw new IllegalArgumentException(StringHelper.format("{0} MUST be less or equal to {1}",
                    new Object[] { fieldName, 27777.777f }));
    }
}
