/*
 * Groups an object's fill, line, effect, 3D and scene parts, creates them lazily on first access
 * and wraps them in a FormatStyleData that serves as the real object.
 */
package com.belvovio.parser.internal.drawing5;

/**
 * 
 * Root of "format" object model. It has references to objects implementing separate aspects of formatting.
 * 
	 */
public class Format extends PVIObject implements IFormat
{
    private FillFormat fill;
    private LineFormat line;
    private EffectFormat effect;
    private ThreeDFormat effect3D;
    private DataFormatBinding scene3D;

    Format(ParentContainer parent_Immediate)
    {
        super(parent_Immediate);
    }

    @Override
    void onInitialize()
    {
        // Each part is created with this Format as its parent; every getter calls initialize()
        // first so these fields are set before use.
        fill = new FillFormat(this);
        line = new LineFormat(this);
        effect = new EffectFormat(this);
        effect3D = new ThreeDFormat(this);
        scene3D = new DataFormatBinding(this);
    }

    @Override
    Object createRealObject()
    {
        // Builds the real object from the part fields set in onInitialize, so it relies on
        // initialization having run.
        return new FormatStyleData(getParent_Immediate(), fill, line, effect, effect3D, scene3D);
    }

    final FormatStyleData getFormatData()
    {
        return (FormatStyleData)getRealObject();
    }

    /**
	 * Returns fill.
	 * 
	 * 
	 */
	@Override
	public final IFillFormat getFill()
    {
        initialize();
        return fill;
    }

    /**
	 * Returns line format.
	 * 
	 * 
	 */
	@Override
	public final ILineFormat getLine()
    {
        initialize();
        return line;
    }

    /**
	 * Returns effect format.
	 * 
	 * 
	 */
	@Override
	public final IEffectFormat getEffect()
    {
        initialize();
        return effect;
    }

    /**
	 * Represents 3D format of the
	 * shape.
	 * 
	 * 
	 */
	@Override
	public final IThreeDFormat getEffect3D()
    {
        initialize();
        return effect3D;
    }

    final DataFormatBinding getScene3D()
    {
        initialize();
        return scene3D;
    }

    final void copyFrom(IFormat src_)
    {
        // When neither side has a real object yet, there is nothing to copy, and the call returns
        // without initializing either one.
        if (!hasRealObject() && !((PVIObject)src_).hasRealObject())
            return;

        ensureInitialized();
        getFormatData().copyFrom(src_);
    }
}
