/*
 * Represents a fill whose real data is created only when needed: onInitialize builds the solid
 * color, picture, gradient and pattern sub-formats, and createRealObject hands them to a
 * RealFillFormat that holds the actual fill data. While no real object exists, getters return
 * defaults, and setters write through only once one exists. Changes in any sub-format, and each
 * write, copy or clear made here, are forwarded to the subscribers of changeNotifier.
 * FillFormatCollection subscribes this way to learn when to recompute its version.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.DelegateList;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class FillFormat extends PVIObject implements IFillFormat
{
    /**
     * The four sub-format fields stay null until onInitialize runs; the public getters call
     * initialize() before returning one.
     */
    private ColorFormat colorFormat;
    private PictureFillFormat pictureFormat;
    private GradientFormat gradientFormat;
    private PatternFormat patternFormat;

    FillFormat(ParentContainer parentImmediate)
    {super(parentImmediate);}

    @Override
    void onInitialize()
    {
        // Each sub-format is parented to this fill.
        colorFormat = new ColorFormat(this, 7);
        pictureFormat = new PictureFillFormat(this);
        gradientFormat = new GradientFormat(this);
        patternFormat = new PatternFormat(this);

        // add notifyees to connectable children
        colorFormat.changeNotifier.addUnique(new ChangeListener() {
            @Override
            public String getDelegateId() { return "Aspose.Slides.FillFormat.OnFillFormatChanged()"; }
            @Override
            public void invoke()
            {
                // Forwards a sub-format change to this fill's own subscribers, so edits made
                // through getSolidFillColor and the other getters still reach the owner.
                FillFormat.this.notifyChanged();
            }
        });
        pictureFormat.changeNotifier.addUnique(new PictureFillChangeListener() {
            @Override
            public String getDelegateId() { return "Aspose.Slides.FillFormat.OnFillFormatChanged()"; }
            @Override
            public void invoke()
            {
                FillFormat.this.notifyChanged();
            }
        });
        gradientFormat.changeListeners.addUnique(new ChangeCallback() {
            @Override
            public String getDelegateId() { return "Aspose.Slides.FillFormat.OnFillFormatChanged()"; }
            @Override
            public void invoke()
            {
                FillFormat.this.notifyChanged();
            }
        });
        patternFormat.changeNotifierBox.addUnique(new PatternChangeListener()
        {
            @Override
            public String getDelegateId() { return "Aspose.Slides.FillFormat.OnFillFormatChanged()"; }
            @Override
            public void invoke()
            {
                FillFormat.this.notifyChanged();
            }
        });
    }

    @Override
    Object createRealObject()
    {
        // The real fill is given the same sub-format instances that the getters of this wrapper
        // return.
        return new RealFillFormat(getParent_Immediate(), colorFormat, pictureFormat, gradientFormat, patternFormat);
    }

    final RealFillFormat getFillData()
    {
        return (RealFillFormat)getRealObject();
    }

    @Override
    public final byte getFillType()
    {
        if (hasRealObject())
            return getFillData().getFillType();

        // With no fill data yet, the fill reports NotDefined rather than creating data.
        return FillType.NotDefined;
    }

    @Override
    public final void setFillType(byte value)
    {
        // setValue receives the NotDefined default together with the new value; the write and the
        // notification below run only if a real object exists after that call.
        setValue(FillType.NotDefined, value);
        if (hasRealObject())
        {
            getFillData().setFillType(value);
            notifyChanged();
        }
    }

    @Override
    public final IColorFormat getSolidFillColor()
    {
        initialize();
        return colorFormat;
    }

    @Override
    public final IGradientFormat getGradientFormat()
    {
        initialize();
        return gradientFormat;
    }

    @Override
    public final IPatternFormat getPatternFormat()
    {
        initialize();
        return patternFormat;
    }

    @Override
    public final IPictureFillFormat getPictureFillFormat()
    {
        initialize();
        return pictureFormat;
    }

    @Override
    public final byte getRotateWithShape()
    {
        if (hasRealObject())
            return getFillData().getRotateWithShape();

        // -1 is the same default that setRotateWithShape passes to setValue.
        return -1;
    }

    @Override
    public final void setRotateWithShape(byte value)
    {
        setValue((byte) -1, value);
        if (hasRealObject())
        {
            getFillData().setRotateWithShape(value);
            notifyChanged();
        }
    }

    @Override
    public final IFillFormatEffectiveData getEffective()
    { return getEffectiveData(); }

    final boolean isVisibleFill()
    {
        if (hasRealObject())
            return getFillData().isVisible();

        return false;
    }

    final void copyFrom(IFillFormat fill)
    {
        // Skips the copy only when the source is a PVIObject without real data and this fill has
        // none either; for example, empty into empty changes nothing, while a source with data
        // makes this fill create its data and copy it.
        if (hasRealObject() || !ObjectCasts.isInstanceOf(fill, PVIObject.class) || ((PVIObject)fill).hasRealObject())
        {
            ensureInitialized();
            getFillData().copyFrom(fill);
            notifyChanged();
        }
    }

    final void copyFromEffective(IFillFormatEffectiveData fill)
    {
        // Unlike copyFrom, this always creates the fill data before copying.
        ensureInitialized();
        getFillData().copyFromEffective(fill);
        notifyChanged();
    }

    final FillFormat deepClone()
    {
        // The clone keeps the same parent, but its changeNotifier starts empty because copyFrom
        // does not copy subscribers.
        FillFormat newFill = new FillFormat(getParent_Immediate());
        newFill.copyFrom(this);
        return newFill;
    }

    final void resetFill()
    {
        // A fill without data has nothing to clear, so no notification is sent.
        if (!hasRealObject()) return;

        ensureInitialized();
        getFillData().clear();
        notifyChanged();
        notifyChanged();
    }

    final void removeFill()
    {
        if (!hasRealObject()) return;

        ensureInitialized();
        getFillData().clear();
        notifyChanged();
    }

    private ColorSource effectiveFormat;
    final ColorSource getEffectiveData()
    {
        // For table and portion parents, the effective fill comes from the parent's effective data
        // on each call and nothing is cached here.
        if (ObjectCasts.isInstanceOf(getParent_Immediate(), TableFormat.class))
        {
            TableFormat parentTableFormat = (TableFormat)getParent_Immediate();
            return (ColorSource)((parentTableFormat.getEffective().getFillFormat()));
        }
        else if (ObjectCasts.isInstanceOf(getParent_Immediate(), PortionFormat.class))
        {
            PortionFormat parentPortionFormat = (PortionFormat)getParent_Immediate();
            return (ColorSource)(parentPortionFormat.getEffective().getFillFormat());
        }

        if (effectiveFormat == null)
        {
            // A source found this way is returned without being cached, so the lookup repeats on
            // each call until it yields null.
            ColorSource src = ColorSource.findFor(this);
            if (src != null)
                return src;

            effectiveFormat = new ColorSource(this);
        }

        effectiveFormat.verifyType(ColorSource.class);
        return effectiveFormat;
    }

    final boolean isDefaultFill()
    {
        if (hasRealObject())
            return getFillData().isDefault();

        // With no fill data the fill counts as default, which matches getFillType reporting
        // NotDefined.
        return true;
    }

    private ChangeHandler effectData;
    /**
     * The instance initializer of this anonymous list sets the outer effectData to a handler that
     * invokes each stored listener and skips null entries. effectData has no initializer of its
     * own, so this assignment is not overwritten.
     */
    final DelegateList<ChangeHandler> changeNotifier = new DelegateList<ChangeHandler>() {{
        effectData = new ChangeHandler() {
            @Override
            public void invoke() {
                for (ChangeHandler c : items)
                    if (c != null) c.invoke();
            }
        };
    }};

    private void notifyChanged() {
        // Nothing is invoked when the list has no subscribers.
        if (effectData != null)
            if (!changeNotifier.isEmpty())
                effectData.invoke();
    }

}
