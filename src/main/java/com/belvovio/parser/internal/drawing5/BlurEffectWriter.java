/*
 * Handles blur effects during shape serialization without writing any blur data. writeBlurNoop
 * ignores its inputs. The other two methods do nothing for a null source and otherwise send a
 * level-3 warning through the owning writer's context.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.records2.RecordTable;

class BlurEffectWriter
{
	static void writeBlurNoop(IBlur blurSource, RecordTable container, SlideShapeWrapper shape)
	{
	}

	static void writeBlur(IBlur blurSource, AnimatedShapeBase shape)
	{
		if (blurSource == null)
		{
			return;
		}

		shape.getOwner().getWriter().getContext().sendWarning3("Serialization of the Blur effect is not imlemented yet.", 3);
	}

	static void writeBlurEffective(IBlurEffectiveData blurSource, AnimatedShapeBase shape)
	{
		if (blurSource == null)
		{
			return;
		}
		shape.getOwner().getWriter().getContext().sendWarning3("Serialization of the Blur effect is not imlemented yet.", 3);
	}
}
