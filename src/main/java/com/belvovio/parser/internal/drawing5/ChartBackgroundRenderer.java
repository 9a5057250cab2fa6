/*
 * Sets up backgrounds for chart and slide records. applyChartAreaBackground fills a handler
 * container's background from its fill and effect formats and merges frame extensions into it.
 * applyEffectiveBackground picks a background for a shape node, trying a layout slide's background
 * first, then the presentation's, then the master slide's. It hides the node when none is usable;
 * otherwise it builds a BackgroundShape and writes its fill, effects and flag records from that
 * background.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.records2.ObjectFlagsRecord;
import com.belvovio.parser.internal.records2.RecordTable;
import com.belvovio.parser.internal.records2.ShapeContainer3;
import com.belvovio.parser.internal.records2.ValueRecord;
import com.belvovio.parser.internal.records2.ViewFlagsAtom;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

class ChartBackgroundRenderer
{
	/**
	 * Does nothing when the handler has no container. Otherwise it sets the background type to 1
	 * before applying fill and effects. For fill type 2 with gradient shape 3 it turns on the
	 * custom-data line format, linked to the slide's first shape when the slide has one.
	 */
	static void applyChartAreaBackground(NullHandler handler)
	{
		ShapeContainer3 parent = handler.getContainer();
		if (parent == null)
		{
			return;
		}

		Background animationContainer = handler.getBackground();
		animationContainer.setType((byte) 1);
		FillFormatApplier.apply((FillFormat) animationContainer.getFillFormat(), handler);
		EffectFormatApplier.apply(animationContainer.getEffectFormat(), handler);

		if (((animationContainer.getFillFormat().getFillType() == 2) && (animationContainer
				.getFillFormat().getGradientFormat().getGradientShape() == 3)))
		{
			LineFormat2 lineFormat = animationContainer.getCustomData();
			lineFormat.setEnabled(true);
			if (handler.getParentContext().getSlide().getShapes().size() > 0)
			{
				lineFormat.setShape(handler.getParentContext().getSlide().getShapes().get_Item(0));
			}
		}
		// Frame extensions are merged into the custom data store only when the container has frame
		// properties.
		if (parent.getFrameProps() != null)
		{
			ExtensionList.merge(animationContainer.getCustomDataStore().getItems(),
                    parent.getFrameProps().getExtensions());
		}
		if (((animationContainer.getFillFormat().getFillType() == 1) && (animationContainer
				.getFillFormat().getSolidFillColor().getColorType() == 3)))
		{
			int schemeColor = animationContainer.getFillFormat().getSolidFillColor().getSchemeColor();
		}
	}

	/**
	 * Null or type -1 counts as no background.
	 */
	private static boolean isBackgroundEmpty(Background background)
	{
		return (background == null) || (background.getType() == -1);
	}

	/**
	 * Only type 2 nodes look at slide backgrounds. A layout slide's own background wins when
	 * non-empty, while a non-layout source keeps the master slide's background as the last
	 * fallback. The presentation background comes next; if it is empty and no master fallback
	 * exists, the node is hidden and nothing is built.
	 */
	static void applyEffectiveBackground(ShapeNode parent)
	{
		Background background = null;
		Background layoutBackground = null;

		if (parent.getType() == 2)
		{
			IBaseSlide layoutSlide = ObjectCasts
					.castTo(parent.getSourceSlide(), LayoutSlide.class);
			if (layoutSlide != null)
			{
				background = ObjectCasts
						.castTo(layoutSlide.getBackground(), Background.class);
				if (isBackgroundEmpty(background))
				{
					background = null;
				}
			}
			else
			{
				layoutBackground = ObjectCasts
						.castTo(parent.getPresentation().getMasterSlide().getBackground(),
								Background.class);
				if (isBackgroundEmpty(layoutBackground))
				{
					layoutBackground = null;
				}
			}
		}

		if (background == null)
		{
			background = ObjectCasts
					.castTo(parent.getPresentation().getBackground(), Background.class);
			if (isBackgroundEmpty(background))
			{
				if (layoutBackground == null)
				{
					parent.setHidden(true);
					return;
				}
				else
				{
					background = layoutBackground;
				}
			}
		}

		AnimatedShapeBase shape = new BackgroundShape(background, parent.getTarget());
		ShapeContainer3 record = shape.getSequence();
		// Marks the node hidden and stores setHidden's result as the record's hidden state.
		record.getParaProps().setHiddenState(parent.setHidden(true));

		RecordTable recordState = record.getCharProps();
		IFillFormatEffectiveData refFillFormat = background.getEffective().getFillFormat();
		FillFormat fillFormat;
		// Effective fill data is copied into a new FillFormat unless the background is type 1 with
		// its own fill type set, in which case the background's own format is used as is.
		if ((refFillFormat != null) && ((background.getType() != 1) ||
				(background.getFillFormat().getFillType() == -1)))
		{
			fillFormat = new FillFormat(background);
			fillFormat.copyFromEffective(refFillFormat);
		}
		else
		{
			fillFormat = (FillFormat) background.getFillFormat();
		}

		// For effective fill type 1 on a type 0 background, the style color's scheme color
		// replaces the fill's, unless that scheme color is -1.
		if (((refFillFormat != null) && (refFillFormat.getFillType() == 1)))
		{
			if (((background.getType() == 0) &&
					(background.getStyleColor().getSchemeColor() != -1)))
			{
				fillFormat.getSolidFillColor().setSchemeColor(background.getStyleColor()
						.getSchemeColor());
			}
		}
		else if (((refFillFormat != null) && (refFillFormat.getFillType() == 4)))
		{
			// For effective fill type 4 on a type 1 background, the picture's image data is copied
			// from the background's own picture.
			if (background.getType() == 1)
			{
				((Picture) fillFormat.getPictureFillFormat().getPicture()).getImageData()
						.copyFrom(((Picture) background.getFillFormat().getPictureFillFormat().getPicture()).getImageData().getData());
			}
		}

		FillFormatApplier.applyToShape(fillFormat, shape);
		// Effects are applied only to type 1 backgrounds that have effects.
		if (!background.getEffectFormat().isNoEffects() && (background.getType() == 1))
		{
			EffectFormatApplier.applyToShape(shape);
		}

		// The record table receives an ObjectFlagsRecord, a ViewFlagsAtom and a ValueRecord, added
		// in that order.
		ObjectFlagsRecord flags = new ObjectFlagsRecord();
		recordState.getTable().add(flags);
		flags.setBit19AndBit3(false);

		ViewFlagsAtom flagsAtom = new ViewFlagsAtom();
		recordState.getTable().add(flagsAtom);
		flagsAtom.setFlagBit16(true);
		flagsAtom.setFlagBit0(true);

		ValueRecord valueRecord = new ValueRecord(0x304, false, 9);
		recordState.getTable().add(valueRecord);
	}
}
