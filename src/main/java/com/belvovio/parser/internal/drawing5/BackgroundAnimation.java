/*
 * Wraps a slide background for animation and keeps the background and its effect format;
 * createTargetContainer adds a new shape to the owner's target group and marks it as a background.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.records2.FlipFlags;
import com.belvovio.parser.internal.records2.ShapeContainer3;

class BackgroundAnimation extends AnimatedShapeBase
{
	BackgroundAnimation(Background background, GroupShapeRenderer owner)
	{
		super(owner);
		this.background = background;
		this.effectFormat = background.getEffectFormat();
	}

	@Override
	void createTargetContainer()
	{
		this.targetContainer = this.getOwner().getTargetGroup().createShape();
		this.isAdded = true;
		this.targetContainer.setBackground(true);
		// The cast requires createShape to return a ShapeContainer3; the protection level is set
		// to 1 and each listed lock is cleared except shape type and arrowheads.
		FlipFlags shapeProps2 = ((ShapeContainer3) this.targetContainer).getParaProps();
		shapeProps2.getProtectionLevel().setValue((short) 1);
		shapeProps2.setLockGrouping(false);
		shapeProps2.setLockAdjustHandles(false);
		shapeProps2.setLockText(false);
		shapeProps2.setLockPoints(false);
		shapeProps2.setLockCrop(false);
		shapeProps2.setLockSelection(false);
		shapeProps2.setLockPosition(false);
		shapeProps2.setLockAspectRatio(false);
		shapeProps2.setLockRotation(false);
		shapeProps2.setLockUngrouping(false);
		shapeProps2.setLockShapeType(true);
		shapeProps2.setLockArrowheads(true);
	}
}
