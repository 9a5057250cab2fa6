/*
 * Moves effect data between parsed markup elements and an EffectContainer, in both directions.
 * writeElement reads an "effect" or "effectRef" element into the container. It records which of
 * the two it was as kind 1 or 2 and copies either the effect list or the color and its index.
 * writeElementChildren reverses this: it creates a child with the matching name through the
 * factory and fills it from the container according to that kind. The kind byte and the offset
 * field are the state the two methods share, so a container filled by one method can be written
 * back by the other.
 */
package com.belvovio.parser.internal.drawing5;

class EffectSerializer
{
	/**
	 * The two accepted element names. writeElementChildren creates children under these same
	 * strings, so renaming one here needs the matching literal changed there.
	 */
	private static final com.belvovio.parser.internal.c.a.s.internal.casting.NameTable elementNames = new com.belvovio.parser.internal.c.a.s.internal.casting.NameTable(
		"effect",
		"effectRef");

	/**
	 * A null element returns at once and leaves the target untouched.
	 */
	public static void writeElement(EffectContainer target, final com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject element, final XmlWriterOptions options)
	{
		if (element == null)
			return;

		// Kind and offset are reset to 0 before dispatch. An effect element therefore keeps no
		// offset from an earlier color reference, and an unknown name throws with the container
		// already at kind 0.
		target.setOffset(0L);
		target.setKind((byte)0);

		switch (elementNames.lookup(element.getName()))
		{
			case 0:
				final com.belvovio.parser.internal.c.a.s.internal.markup.EffectProperties effect = (com.belvovio.parser.internal.c.a.s.internal.markup.EffectProperties)element.getElement();
				// Kind 1 marks an effect list; writeElementChildren reads this value to decide to
				// rebuild an "effect" child.
				target.setKind((byte)1);

				// The source asks the target for its effect format on each call instead of
				// capturing one, so the converter always works on what the target currently holds.
				EffectListConverter.applyEffectContainer(new EffectListConverter.EffectFormatSource()
					{
						@Override
						public IEffectFormat getFormat()
						{
							return target.getEffectFormat();
						}
					}, effect.getEffect(), options);
				break;

			case 1:
				final com.belvovio.parser.internal.c.a.s.internal.markup.ColorReference2 colorRef = (com.belvovio.parser.internal.c.a.s.internal.markup.ColorReference2)element.getElement();
				// Kind 2 marks a color reference. The color goes into the container's color
				// format, and the reference index is parked in the offset field.
				target.setKind((byte)2);

				ColorWriter.applyColorElement(target.getColorFormat(), colorRef.getColor());
				target.setOffset(colorRef.getIndex());
				break;

			default:
				// Any other name is rejected, with a message such as: Unknown element "foo".
				throw new com.belvovio.parser.internal.drawing5.exceptions.Exception(com.belvovio.parser.internal.drawing5.ms.System.StringHelper.concat(new String[] { "Unknown element \"", element.getName(), "\"" }));
		}
	}
	/**
	 * Inverse of writeElement. A container of kind 0 matches no case, so the factory is never
	 * called and no child is produced.
	 */
	public static void writeElementChildren(EffectContainer container, final com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject.NodeFactory factory, final WriterContext context)
	{
		switch (container.getKind())
		{
			case 1:
				// The child is created first, so that the anonymous factory below can add the
				// effect entries beneath it.
				final com.belvovio.parser.internal.c.a.s.internal.markup.EffectProperties effect = (com.belvovio.parser.internal.c.a.s.internal.markup.EffectProperties)factory.create("effect").getElement();
				EffectListConverter.applyEffectListElement(container.getEffectFormat(),
					new com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject.NodeFactory()
					{
						@Override
						public String getDelegateId()
						{
							// The id joins this child's identity hash with a fixed label, so it is
							// tied to this particular child instance.
							return System.identityHashCode(effect) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_EffectPropertiesElementData.AddEffectProperties(System.String)";
						}

						@Override
						public com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject create(final String s)
						{
							return effect.addChild(s);
						}
					}, context);
				break;

			case 2:
				// Same pattern for a color reference: the color is written into new children of
				// this effectRef, and then its index is restored.
				final com.belvovio.parser.internal.c.a.s.internal.markup.ColorReference2 colorRef = (com.belvovio.parser.internal.c.a.s.internal.markup.ColorReference2)factory.create("effectRef").getElement();
				ColorWriter.applyColorDelegate(container.getColorFormat(), new com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject.NodeFactory()
				{
					@Override
					public String getDelegateId()
					{
						return System.identityHashCode(colorRef) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_StyleMatrixReferenceElementData.AddColor(System.String)";
					}

					@Override
					public com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject create(final String s)
					{
						return colorRef.addChild(s);
					}
				});
				// Round trip: an effectRef read with index 3 stored offset 3 in the container, and
				// this line writes index 3 back.
				colorRef.setIndex(container.getOffset());
				break;
		}
	}
}
