package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.DelegateList;

/**
 * Bevel settings of a shape's 3D effect.
 */
public class ShapeBevel extends PVIObject implements IShapeBevel
{

	/**
	 * Gets the 3D effect width in points.
	 * 
	 * @return Default answer is {@code double.NaN}
	 */
	@Override
	public final double getWidth()
	{
		// With no real object the getters return defaults: NaN for sizes, -1 for bevel type.
		return this.hasRealObject()
			? getImpl().getWidth()
			: Double.NaN;
	}

	/**
	 * Sets the 3D effect width in points.
	 */
	@Override
	public final void setWidth(double value)
	{
		// Listeners are notified only when a real object exists; without one the value is not
		// stored here.
		this.updateIfChanged(Double.NaN, value);

		if (hasRealObject())
		{
			getImpl().setWidth(value);
			notifyListener();
		}
	}

	/**
	 * Gets the 3D effect height in points.
	 * 
	 * @return Default answer is {@code double.NaN}
	 */
	@Override
	public final double getHeight()
	{
		return this.hasRealObject()
			? getImpl().getHeight()
			: Double.NaN;
	}

	/**
	 * Sets the 3D effect height in points.
	 */
	@Override
	public final void setHeight(double value)
	{
		this.updateIfChanged(Double.NaN, value);

		if (hasRealObject())
		{
			getImpl().setHeight(value);
			notifyListener();
		}
	}

	/**
	 * Gets a value indicating type of the 3D effect.
	 * 
	 * @return Default answer is {@code -1}.
	 */
	@Override
	public final int getBevelType()
	{
		return this.hasRealObject()
			? getImpl().getBevelType()
			: -1;
	}

	/**
	 * Sets a value indicating type of the 3D effect.
	 */
	@Override
	public final void setBevelType(int value)
	{
		this.updateIfChanged(-1, value);

		if (hasRealObject())
		{
			getImpl().setBevelType(value);
			notifyListener();
		}
	}
	
	/**
	 * Returns false when there is no real object.
	 */
	final boolean hasPreset()
	{
		if (hasRealObject())
		{
			return getImpl().getPreset();
		}
		
		return false;
	}


	
	public ShapeBevel(boolean bIsTopBevel)
	{
		super(null);
		initialize();
		
		ShapeBevelImpl shapeBevel = new ShapeBevelImpl(bIsTopBevel);
		this.setRealObject(shapeBevel);
	}

	ShapeBevel(ParentContainer parent, boolean bIsTopBevel)
	{
		super(parent);
		initialize();
		
		ShapeBevelImpl shapeBevel = new ShapeBevelImpl(bIsTopBevel);
		this.setRealObject(shapeBevel);
	}
	
	/**
	 * Lazy creation is not supported; both constructors create the real object right away.
	 */
	@Override
	Object createRealObject()
	{
		throw new NotImplementedException(
				"Can not create ShapeBevel object with lazy initialization, use instant constructor instead.");
	}

	final ShapeBevelImpl getImpl()
	{
		return (ShapeBevelImpl)this.getRealObject();
	}

	final void copyFrom(IShapeBevel shapeBevel)
	{
		// Copies only when either side has data, so copying between two empty bevels does not
		// create an implementation.
		if (this.hasRealObject() || (((PVIObject)shapeBevel).hasRealObject()))
		{
			ensureInitialized();
			getImpl().copyFrom(shapeBevel);
		}
	}
	
	final void copyFromEffective(IShapeBevelEffectiveData shapeBevel)
	{
		ensureInitialized();
		getImpl().copyFromEffective(shapeBevel);
	}

	/**
	 * The initializer sets the shared listener, which forwards onChanged to every non-null
	 * registered listener.
	 */
	final DelegateList<BevelListener> listeners = new DelegateList<BevelListener>()
	{{
        ShapeBevel.this.listener = new BevelListener()
	    {
			@Override
			public void onChanged()
			{
				for(BevelListener listener : items)
					if(listener != null)
						listener.onChanged();
			}
	    };
	}};
    private BevelListener listener;
	private void notifyListener()
	{
		// The change is fired only when at least one listener is registered.
		if (listener != null && !listeners.isEmpty())
		{
			listener.onChanged();
		}
	}
}
