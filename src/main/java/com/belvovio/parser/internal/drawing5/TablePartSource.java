/*
 * Groups the effect holders of one part owned by a slide component host: eight LineColorHolder
 * slots, a FillFormatContainer for 3D and an EffectContainer for further effects, each created
 * once and kept for the object's life.
 */
package com.belvovio.parser.internal.drawing5;

class TablePartSource extends DomObject<SlideComponentHost>
{
	private final LineColorHolder shadow;
	private final LineColorHolder glow;
	private final LineColorHolder reflection;
	private final LineColorHolder softEdge;
	private final LineColorHolder bevel;
	private final LineColorHolder blur;
	private final LineColorHolder glowEdge;
	private final LineColorHolder scene;
	private final FillFormatContainer threeD;
	private final EffectContainer extraEffects = new EffectContainer();

	final LineColorHolder getShadow()
	{
		return shadow;
	}
	final LineColorHolder getGlow()
	{
		return glow;
	}
	final LineColorHolder getReflection()
	{
		return reflection;
	}
	final LineColorHolder getSoftEdge()
	{
		return softEdge;
	}
	final LineColorHolder getBevel()
	{
		return bevel;
	}
	final LineColorHolder getBlur()
	{
		return blur;
	}
	final LineColorHolder getGlowEdge()
	{
		return glowEdge;
	}
	final LineColorHolder getScene()
	{
		return scene;
	}
	final FillFormatContainer getThreeD()
	{
		return threeD;
	}

	/**
	 * True as soon as any holder reports a nonzero mode, checked in field order and stopping at
	 * the first hit, or when the extra effects report any. All-zero modes with no extra effects
	 * give false.
	 */
	final boolean hasEffects()
	{
		return getShadow().getMode() != 0 || getGlow().getMode() != 0 || getReflection().getMode() != 0 || getSoftEdge().getMode() != 0 || getBevel().getMode() != 0 || getBlur().getMode() != 0 || getGlowEdge().getMode() != 0 || getScene().getMode() != 0 || getThreeD().getMode() != 0 || getExtraEffects().hasEffects();
	}

	/**
	 * Each holder receives this object as its owner; extraEffects is created by its field
	 * initializer without one.
	 */
	TablePartSource(SlideComponentHost slide)
	{
		super(slide);

		shadow = new LineColorHolder(this);
		glow = new LineColorHolder(this);
		reflection = new LineColorHolder(this);
		softEdge = new LineColorHolder(this);
		bevel = new LineColorHolder(this);
		blur = new LineColorHolder(this);
		glowEdge = new LineColorHolder(this);
		scene = new LineColorHolder(this);
		threeD = new FillFormatContainer(this);
	}

	final EffectContainer getExtraEffects()
	{
		return extraEffects;
	}
}
