/*
 * Converts an animation range in both directions between its markup object and the binary
 * slide-range record tree. Reading loads the timing behavior through TimeContextLoader and copies
 * the record's three range components into the by, from and to offsets. Writing appends a
 * SlideRangeContainer to the animation container. That container holds a Vector3Record followed by
 * a ShapeGroupContainer with the timing tree, so the range record always comes before the group.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.markup.AnimationRange;
import com.belvovio.parser.internal.records2.ShapeGroupContainer;
import com.belvovio.parser.internal.records2.SlideListWithText;
import com.belvovio.parser.internal.c.a.s.internal.records2.SlideRangeContainer;
import com.belvovio.parser.internal.records2.TimeAnimationContainer;
import com.belvovio.parser.internal.c.a.s.internal.records2.Vector3Record;

class AnimationRangeWriter {
	/**
	 * Throws InvalidOperationException when the slide list or its range container is missing.
	 * Otherwise X becomes the by offset, Y the from offset and Z the to offset.
	 */
	public static void read(AnimationRange animationRange, SlideListWithText slideListWithText, ConversionContext context) {
		if (slideListWithText == null || slideListWithText.getSlideNumberInfo() == null) {
			throw new InvalidOperationException();
		}

		SlideRangeContainer slideRange = slideListWithText.getSlideNumberInfo();
		TimeContextLoader.load(animationRange.getBehavior(), slideListWithText, slideRange.getTarget(), context);
		animationRange.setByOffset(slideRange.getRange().getX());
		animationRange.setFromOffset(slideRange.getRange().getY());
		animationRange.setToOffset(slideRange.getRange().getZ());
	}

	/**
	 * A null range writes nothing, but a null animation container with a non-null range throws.
	 */
	public static void write(AnimationRange animationRange, TimeAnimationContainer animationInfo, ShapeRegistry registry) {
		if (animationRange == null) {
			return;
		} else if (animationInfo == null) {
			throw new InvalidOperationException();
		}

		SlideRangeContainer slideRange = new SlideRangeContainer();
		animationInfo.getChildren().addItem(slideRange);
		writeRange(animationRange, slideRange);

		ShapeGroupContainer group = new ShapeGroupContainer();
		slideRange.getChildren().addItem(group);
		TimeNodeConverter.writeTimingTree(animationRange.getBehavior(), group, registry);
	}

	/**
	 * NaN marks an offset as absent. In that case the offset's flag is cleared and Y defaults to 0
	 * and Z to 360, while an absent X leaves the record's X as created. For example, from NaN and
	 * to 90 give flag1 false, Y 0, flag2 true and Z 90.
	 */
	private static void writeRange(AnimationRange animationRange, SlideRangeContainer slideRange) {
		if (animationRange == null) {
			throw new ArgumentNullException();
		} else if (slideRange == null) {
			throw new ArgumentNullException();
		}

		Vector3Record slideInfo = new Vector3Record();
		slideRange.getChildren().addItem(slideInfo);

		if (!Float.isNaN(animationRange.getByOffset())) {
			slideInfo.setFlag0(true);
			slideInfo.setX(animationRange.getByOffset());
		} else {
			slideInfo.setFlag0(false);
		}
		if (!Float.isNaN(animationRange.getFromOffset())) {
			slideInfo.setFlag1(true);
			slideInfo.setY(animationRange.getFromOffset());
		} else {
			slideInfo.setFlag1(false);
			slideInfo.setY(0.0f);
		}
		if (!Float.isNaN(animationRange.getToOffset())) {
			slideInfo.setFlag2(true);
			slideInfo.setZ(animationRange.getToOffset());
		} else {
			slideInfo.setFlag2(false);
			slideInfo.setZ(360.0f);
		}
	}
}
