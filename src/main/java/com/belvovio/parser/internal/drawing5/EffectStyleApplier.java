/*
 * Copies parsed effect-style data onto an effect style in two steps: the effect list goes onto the
 * style's effect format, then the 3D scene and shape data go onto its 3D format. One entry point
 * takes the data directly. The other takes a supplier, calls it once, and hands the 3D parts on as
 * factories that add the child data only when invoked.
 */
package com.belvovio.parser.internal.drawing5;

class EffectStyleApplier
{
	public static void applyEffectStyle(final IEffectStyle effectStyle, com.belvovio.parser.internal.c.a.s.internal.pptx.EffectStyleItemData effectStyleData, MathContext context)
	{
		// With no data there is nothing to apply, so the style is left as it is.
		if (effectStyleData == null)
		{
			return;
		}

		EffectListConverter.applyEffectContainer(new EffectStyleFormatSource(effectStyle), effectStyleData.getEffectList(), context);

		ThreeDFormatUtil.applyFormat(effectStyle.getThreeDFormat(), effectStyleData.getScene3d(), effectStyleData.getSp3d(), null);
	}

	/**
	 * Adapter that asks the style for its effect format on every getFormat call, so the converter
	 * works through the source interface and not the style type.
	 */
	private static class EffectStyleFormatSource implements EffectListConverter.EffectFormatSource
	{
		private final IEffectStyle effectStyle;

		public EffectStyleFormatSource(IEffectStyle effectStyle)
		{
			this.effectStyle = effectStyle;
		}

		@Override
		public IEffectFormat getFormat()
		{
			return effectStyle.getEffectFormat();
		}
	}

	public static void applyEffectStyleDelegated(final IEffectStyle effectStyle, final com.belvovio.parser.internal.c.a.s.internal.delegates.Func<com.belvovio.parser.internal.c.a.s.internal.pptx.EffectStyleItemData> effectStyleData, DocumentContext context)
	{
		if (effectStyle == null)
		{
			return;
		}

		// The supplier is invoked once, and its result is shared by the effect list step and both
		// factories below.
		final com.belvovio.parser.internal.c.a.s.internal.pptx.EffectStyleItemData effectStyleDataReal = effectStyleData.invoke();

		EffectListConverter.applyEffectData(effectStyle.getEffectFormat(), (com.belvovio.parser.internal.c.a.s.internal.pptx.EffectListData)effectStyleDataReal.findChild("effectLst").getData(), context);

		ThreeDFormatUtil.applyFormat(effectStyle.getThreeDFormat(), new com.belvovio.parser.internal.c.a.s.internal.delegates.Func()
		{
			// Joins the data object's identity hash to a fixed suffix, so factories built for
			// different data objects get different ids.
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(effectStyleDataReal) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_EffectStyleItemElementData.AddScene3d()";
			}

			public com.belvovio.parser.internal.c.a.s.internal.pptx.Scene3dData createScene()
			{
				return effectStyleDataReal.addScene3d();
			}

			@Override
			public Object invoke()
			{
				return createScene();
			}
		}, new com.belvovio.parser.internal.c.a.s.internal.delegates.Func()
		{
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(effectStyleDataReal) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_EffectStyleItemElementData.AddSp3d()";
			}

			public com.belvovio.parser.internal.c.a.s.internal.pptx.Shape3dData createSp3d()
			{
				return effectStyleDataReal.addSp3d();
			}

			@Override
			public Object invoke()
			{
				return createSp3d();
			}
		}, null);
	}
}
