package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

/**
 * Animated target for a line shape that keeps the line format it was created with.
 */
class LineShape extends AnimatedShapeBase {
	private ILineFormat lineFormat;
	
	LineShape(ILineFormat lineFormat, SlideContainer shape) {
		super(shape);
		this.lineFormat = lineFormat;
	}

	/**
	 * Builds an enabled target with the flags set, registers it in the container timeline, and
	 * marks it added so updateShapeState does not add the sequence again.
	 */
	@Override
	void createTargetContainer() {
		com.belvovio.parser.internal.records2.ShapeContainer3 targetSope = new com.belvovio.parser.internal.records2.ShapeContainer3();
		targetSope.setEnabled(true);
		com.belvovio.parser.internal.records2.FlipFlags flipFlags = targetSope.getParaProps(); 
		flipFlags.setActive(true);
		flipFlags.setVisible(true);
		flipFlags.setLocked(true);
		flipFlags.setKind(20);
		targetContainer = targetSope;
		container.getTimeline().getItems().addItem(targetContainer);
		isAdded = true;
	}

	@Override
	void updateShapeState() {
		if (textFrameHelper != null)
			textFrameHelper.refresh();
		removeUnusedItems();
		// The sequence is added once; isAdded stops repeat entries in the timeline.
		if (!isAdded) {
			container.getTimeline().getItems().addItem(getSequence());
			isAdded = true;
		}
	}

	public final SlideContainer findMatchedEffect() {
		return ObjectCasts.castTo(container, SlideContainer.class);
	}

	public final ILineFormat getLineFormat() {
		return lineFormat;
	}
}
