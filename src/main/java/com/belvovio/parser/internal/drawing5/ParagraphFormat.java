/*
 * Presents paragraph properties over a ParagraphFormatImpl held by PVIObject as its real object.
 * That object is created only when needed, and the format counts as default until it exists.
 * onInitialize builds the bullet, default portion, tabs, indent-state and margin-state helpers,
 * and both impl construction paths get those same instances, so the getters and the impl share
 * them. Public getters and setters go through getValue and setValue keyed by
 * ParagraphFormatProperties, while the internal helpers often return early or give fixed values
 * when no real object exists. Resolved values are cached in effectiveData through a static
 * factory, and the parent table cell is found once and then cached.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.DelegateBase;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.DelegateList;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.internal.enumeration.EffectiveDataFactory;

import java.util.Iterator;

public class ParagraphFormat extends PVIObject implements IChartParagraphFormat, IParagraphFormat {

    abstract static class ChangeHandler extends DelegateBase {
    }

    private BulletFormat bullet;
    private ParagraphFormatState indentState;
    private ParagraphDefaults marginState;
    private PortionFormat defaultPortion;
    private TabCollection tabCollection;
    /**
     * Set after the first ancestor search, so a null result is cached as well and not searched
     * again.
     */
    private boolean cellResolved;
    private Cell parentCell;
    final DelegateList<ChangeHandler> stateCache;
    /**
     * Created when stateCache is built in the instance initializer below.
     */
    private ChangeHandler stateHolder;

    {
        stateCache = new DelegateList<ChangeHandler>() {
            {
                stateHolder = new ChangeHandler() {
                };
            }
        };
    }

    /**
     * Cached resolved data, refreshed on each getEffectiveData call and dropped by
     * clearEffectiveData.
     */
    private EffectiveParagraphFormat effectiveData;
    static final EffectiveDataFactory<ParagraphFormat, EffectiveParagraphFormat, EffectiveParagraphFormat> effectiveDataFactory;

    static {
        effectiveDataFactory = new EffectiveDataFactory<ParagraphFormat, EffectiveParagraphFormat, EffectiveParagraphFormat>() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.ParagraphFormatEffectiveData.CreateEmpty(Aspose.Slides.ParagraphFormat,Aspose.Slides.ParagraphFormatEffectiveData)";
            }

            @Override
            public EffectiveParagraphFormat create(ParagraphFormat paragraphFormat, EffectiveParagraphFormat recycledObject) {
                return EffectiveParagraphFormat.copyOf(paragraphFormat, recycledObject);
            }
        };
    }

    public ParagraphFormat() {
        super(null);
    }

    ParagraphFormat(ParentContainer parent) {
        super(parent);
    }

    ParagraphFormat(IParagraphFormat source, ParentContainer parent) {
        // initialize runs before the impl is built so the helper fields passed to it are not null.
        super(parent);
        initialize();
        setRealObject(new ParagraphFormatImpl(source, parent, bullet, defaultPortion, tabCollection, indentState, marginState));
    }

    @Override
    void onInitialize() {
        this.bullet = new BulletFormat(this);
        this.defaultPortion = new PortionFormat(this);
        this.tabCollection = new TabCollection(this);
        this.indentState = new ParagraphFormatState(this);
        this.marginState = new ParagraphDefaults(this);
    }

    @Override
    Object createRealObject() {
        // Uses the same helper instances that the getters return, so changes through either side
        // refer to the same objects.
        return new ParagraphFormatImpl(getParent_Immediate(), bullet, defaultPortion, tabCollection, indentState, marginState);
    }

    private ParagraphFormatImpl getData() {
        return (ParagraphFormatImpl) getRealObject();
    }

    @Override
    public final IBulletFormat getBullet() {
        return getBulletFormat();
    }

    @Override
    public final short getDepth() {
        // The stored value is narrowed with shortValue, as each typed getter here narrows to its
        // own type.
        return getValue(ParagraphFormatProperties.depth).shortValue();
    }

    @Override
    public final void setDepth(short value) {
        setValue(ParagraphFormatProperties.depth, Short.valueOf(value));
    }

    @Override
    public final int getAlignment() {
        return getValue(ParagraphFormatProperties.alignment).intValue();
    }

    @Override
    public final void setAlignment(int value) {
        setValue(ParagraphFormatProperties.alignment, Integer.valueOf(value));
    }

    @Override
    public final float getSpaceWithin() {
        return getValue(ParagraphFormatProperties.spaceWithin).floatValue();
    }

    @Override
    public final void setSpaceWithin(float value) {
        setValue(ParagraphFormatProperties.spaceWithin, Float.valueOf(value));
    }

    @Override
    public final float getSpaceBefore() {
        return getValue(ParagraphFormatProperties.spaceBefore).floatValue();
    }

    @Override
    public final void setSpaceBefore(float value) {
        setValue(ParagraphFormatProperties.spaceBefore, Float.valueOf(value));
    }

    @Override
    public final float getSpaceAfter() {
        return getValue(ParagraphFormatProperties.spaceAfter).floatValue();
    }

    @Override
    public final void setSpaceAfter(float value) {
        setValue(ParagraphFormatProperties.spaceAfter, Float.valueOf(value));
    }

    @Override
    public final byte getEastAsianLineBreak() {
        return getValue(ParagraphFormatProperties.eastAsianLineBreak).byteValue();
    }

    @Override
    public final void setEastAsianLineBreak(byte value) {
        setValue(ParagraphFormatProperties.eastAsianLineBreak, Byte.valueOf(value));
    }

    @Override
    public final byte getRightToLeft() {
        return getValue(ParagraphFormatProperties.rightToLeft).byteValue();
    }

    @Override
    public final void setRightToLeft(byte value) {
        setValue(ParagraphFormatProperties.rightToLeft, Byte.valueOf(value));
    }

    @Override
    public final byte getLatinLineBreak() {
        return getValue(ParagraphFormatProperties.latinLineBreak).byteValue();
    }

    @Override
    public final void setLatinLineBreak(byte value) {
        setValue(ParagraphFormatProperties.latinLineBreak, Byte.valueOf(value));
    }

    @Override
    public final byte getHangingPunctuation() {
        return getValue(ParagraphFormatProperties.hangingPunctuation).byteValue();
    }

    @Override
    public final void setHangingPunctuation(byte value) {
        setValue(ParagraphFormatProperties.hangingPunctuation, Byte.valueOf(value));
    }

    @Override
    public final float getMarginLeft() {
        return getValue(ParagraphFormatProperties.marginLeft).floatValue();
    }

    @Override
    public final void setMarginLeft(float value) {
        setValue(ParagraphFormatProperties.marginLeft, Float.valueOf(value));
    }

    @Override
    public final float getMarginRight() {
        return getValue(ParagraphFormatProperties.marginRight).floatValue();
    }

    @Override
    public final void setMarginRight(float value) {
        setValue(ParagraphFormatProperties.marginRight, Float.valueOf(value));
    }

    @Override
    public final float getIndent() {
        return getValue(ParagraphFormatProperties.indent).floatValue();
    }

    @Override
    public final void setIndent(float value) {
        setValue(ParagraphFormatProperties.indent, Float.valueOf(value));
    }

    @Override
    public final float getDefaultTabSize() {
        return getValue(ParagraphFormatProperties.defaultTabSize).floatValue();
    }

    @Override
    public final void setDefaultTabSize(float value) {
        setValue(ParagraphFormatProperties.defaultTabSize, Float.valueOf(value));
    }

    @Override
    public final ITabCollection getTabs() {
        // initialize guarantees the field is set before it is returned.
        initialize();
        return this.tabCollection;
    }

    @Override
    public final int getFontAlignment() {
        return getValue(ParagraphFormatProperties.fontAlignment).intValue();
    }

    @Override
    public final void setFontAlignment(int value) {
        setValue(ParagraphFormatProperties.fontAlignment, Integer.valueOf(value));
    }

    @Override
    public final IPortionFormat getDefaultPortionFormat() {
        initialize();
        return this.defaultPortion;
    }

    @Override
    public final IParagraphFormatEffectiveData getEffective() {
        return getEffectiveData();
    }

    final BulletFormat getBulletFormat() {
        initialize();
        return this.bullet;
    }

    final PortionFormat getDefaultPortionFormatInternal() {
        initialize();
        return this.defaultPortion;
    }

    final TabCollection getTabsInternal() {
        // Forces the real object into existence and reads the tabs from it.
        ensureInitialized();
        return getData().getTabsInternal();
    }

    final short getDepthInternal() {
        // Gives -1 without creating the real object when none exists.
        return hasRealObject() ? getData().getDepthRaw() : (short) -1;
    }

    final void setDepthInternal(short value) {
        // updateIfChanged always runs, but the raw depth is written only when a real object
        // already exists. No real object is created here.
        updateIfChanged(Integer.valueOf(-1), Short.valueOf(value));
        if (hasRealObject()) {
            getData().setDepthRaw(value);
        }
    }

    final boolean isDepthSet() {
        if (hasRealObject()) {
            return getData().isCachedFlag();
        }
        return false;
    }

    final ParagraphFormatState getIndentStateInternal() {
        initialize();
        return this.indentState;
    }

    final ParagraphDefaults getMarginStateInternal() {
        initialize();
        return this.marginState;
    }

    final void copyFrom(IParagraphFormat other) {
        // Skips the work when neither side has a real object, so two default formats stay
        // lightweight. Otherwise the impl is forced and copies from other.
        if (!hasRealObject() && ObjectCasts.isInstanceOf(other, PVIObject.class) && !((PVIObject) other).hasRealObject()) {
            return;
        }
        ensureInitialized();
        getData().copyFrom(other);
    }

    final void copyDefaultsFrom(IParagraphFormat other) {
        // Uses the same early return as copyFrom, but the impl merges rather than copies.
        if (!hasRealObject() && ObjectCasts.isInstanceOf(other, PVIObject.class) && !((PVIObject) other).hasRealObject()) {
            return;
        }
        ensureInitialized();
        getData().mergeFrom(other);
    }

    final void setEffectiveData(EffectiveParagraphFormat effectiveData) {
        ensureInitialized();
        getData().loadFromDocument(effectiveData);
    }

    final boolean isSameAs(IParagraphFormat other) {
        // When this format has no real object, other must be a PVIObject because of the cast. Two
        // formats with no real object are equal.
        if (!hasRealObject() && !((PVIObject) other).hasRealObject()) {
            return true;
        }
        ensureInitialized();
        return getData().isSameAs(other);
    }

    final boolean isDefault() {
        // Having no real object means default. Otherwise the impl decides through isEmpty.
        if (!hasRealObject()) {
            return true;
        }
        ensureInitialized();
        return getData().isEmpty();
    }

    final void applyFormat(IParagraphFormat source) {
        ensureInitialized();
        getData().applyTo(source);
    }

    final void mergeFormat(IParagraphFormat source) {
        ensureInitialized();
        getData().fillFrom(source);
    }

    @Override
    public long getVersion() {
        // Without a real object, the result is 1 plus the low 32 bits of the parent table format's
        // version, or 1 plus 0 outside a cell, masked again to 32 bits. For example, a table
        // version of 0xFFFFFFFF gives 0x100000000, which masks to 0.
        if (hasRealObject()) {
            return getData().getVersion();
        }
        return 1L + ((getParentCell() != null ? getParentCell().getParentTable().getTableFormatInternal().getVersion() : 0L) & 0xFFFFFFFFL) & 0xFFFFFFFFL;
    }

    final int getTabCount() {
        if (hasRealObject()) {
            // Reports 0 without creating the real object.
            return getData().getTabs().size();
        }
        return 0;
    }

    final ParagraphFormat createChildFormat(IParagraphFormat textParaProps) {
        // The new format takes textParaProps as its source and this format as its parent. This
        // format's applyFormat then receives it before it is returned.
        ParagraphFormat format = new ParagraphFormat(textParaProps, this);
        applyFormat(format);
        return format;
    }

    final Cell getParentCell() {
        if (!this.cellResolved) {
            // The one-element array serves as an out-parameter for findAncestor and starts with
            // the current cached value.
            Cell[] cellArr = new Cell[]{this.parentCell};
            AncestorFinder.findAncestor(Cell.class, getParent_Immediate(), cellArr);
            this.parentCell = cellArr[0];
            this.cellResolved = true;
        }
        return this.parentCell;
    }

    final void scale(float ratio) {
        // Scales the default portion, the margins, the indent, the default tab size and every tab
        // position by ratio. Space before and after are scaled only when negative. For example,
        // with ratio 0.5, a left margin of 20 becomes 10, a space before of 12 stays 12, and -12
        // becomes -6.
        getDefaultPortionFormatInternal().scale(ratio);
        setMarginLeft(getMarginLeft() * ratio);
        setMarginRight(getMarginRight() * ratio);
        setIndent(getIndent() * ratio);
        if (getSpaceBefore() < 0.0f) {
            setSpaceBefore(getSpaceBefore() * ratio);
        }
        if (getSpaceAfter() < 0.0f) {
            setSpaceAfter(getSpaceAfter() * ratio);
        }
        setDefaultTabSize(getDefaultTabSize() * ratio);
        Iterator iterator = getTabs().iterator();
        try {
            while (iterator.hasNext()) {
                ITab iTab = (ITab) iterator.next();
                iTab.setPosition(iTab.getPosition() * ratio);
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    final ParagraphFormat cloneFormat() {
        // The copy has no parent. If this format has no real object, copyFrom returns early and
        // the copy has none either.
        ParagraphFormat format = new ParagraphFormat();
        format.copyFrom(this);
        return format;
    }

    final void resetDepth() {
        if (!hasRealObject()) {
            return;
        }
        // The depth is read before the real object is cleared, because the clear discards it. The
        // value is then passed back through setDepthInternal.
        short depthInternal = getDepthInternal();
        setRealObject((Object) null);
        setDepthInternal(depthInternal);
    }

    final EffectiveParagraphFormat getEffectiveData() {
        // The array lets getOrCreate replace or reuse the cached object, which is stored back and
        // refreshed before the result is returned.
        EffectiveParagraphFormat[] efArr = new EffectiveParagraphFormat[]{this.effectiveData};
        EffectiveParagraphFormat effective = EffectiveParagraphFormat.getOrCreate(EffectiveParagraphFormat.class, efArr, this, effectiveDataFactory);
        this.effectiveData = efArr[0];
        if (this.effectiveData != null) {
            this.effectiveData.refresh(EffectiveParagraphFormat.class);
        }
        return effective;
    }

    final void clearEffectiveData() {
        // The next getEffectiveData call then builds a new object through the factory.
        this.effectiveData = null;
    }
}
