/*
 * Groups an axis's fill, line and effect formats and combines their versions into one number. The
 * presentation-component ancestor is found once and cached.
 */
package com.belvovio.parser.internal.drawing5;

public class AxisFormat extends DomObject<Axis> implements IAxisFormat, Versioned
{
	AxisFormat(Axis parentImmediate)
	{
		super(parentImmediate);
		this.fill = new FillFormat(this);
		this.line = new LineFormat(this);
		// The line's solid fill color starts with color type 0.
		this.line.getFillFormat().getSolidFillColor().setColorType(0);
		this.effect = new EffectFormat(this);
	}

	final FormatExtras getExtras()
	{
		return this.extras;
	}

	@Override
	public final IFillFormat getFill()
	{
		return this.fill;
	}

	@Override
	public final ILineFormat getLine()
	{
		return this.line;
	}

	@Override
	public final IEffectFormat getEffect()
	{
		return this.effect;
	}

	@Override
	public final ParentContainer getParent_Immediate()
	{
		return this.parent;
	}

	@Override
	public final IPresentationComponent getParent_IPresentationComponent()
	{
		// Same out-parameter search as Axis.getChart; if nothing is found, the search repeats.
		if (this._parent == null)
		{
			IPresentationComponent[] components = new IPresentationComponent[] { this._parent };
			AncestorFinder.findAncestor(IPresentationComponent.class, this.parent, components);
			this._parent = components[0];
		}
		return this._parent;
	}

	// sum of the part versions, kept within unsigned 32 bits
	@Override
	public final long getVersion()
	{
		// Example: versions 0xFFFFFFFF, 1 and 5 wrap to 0 after the first addition, so the result
		// is 5.
		return ((this.fill.getVersion() & 4294967295L) + (this.line.getVersion() & 4294967295L) & 4294967295L) + (this.effect.getVersion() & 4294967295L) & 4294967295L;
	}

	private final FormatExtras extras = new FormatExtras();
	private final FillFormat fill;
	private final LineFormat line;
	private final EffectFormat effect;
	private IPresentationComponent _parent;
}
