/*
 * Walks the blocks of a text source and yields one layout object per call. A math portion becomes
 * a math renderer; plain text becomes a line layout per segment split at vertical tabs. The
 * constructor counts portions once, and fillNextPortion keeps its position in blockIndex,
 * charOffset and lineBreakIndex. The line layout's end-of-block callback can move that position
 * through setCharOffset. Callers loop until it returns false.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.pairs.Pair;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.TextBlockEndDelegate;

import java.util.Iterator;

class PortionIterator {
	private final ByteSource textBlocks;
	private final TextFrameMathLayout blockFactory;
	/**
	 * Read only to choose autofit and alignment for math portions.
	 */
	private int portionCount;
	private int blockIndex;
	private int charOffset;
	private int lineBreakIndex = -1;

	public PortionIterator(ByteSource textBlocks, TextFrameMathLayout blockFactory) {
		this.textBlocks = textBlocks;
		this.blockFactory = blockFactory;

		// Starting at -1 makes the first call advance to block 0.
		blockIndex = -1;

		// the header and every math or non-empty text portion count as one portion each
		portionCount = textBlocks.getHeader() == null ? 0 : 1;
		Iterator iterator = textBlocks.getBlocks().iterator();
		try {
			while (iterator.hasNext()) {
				MathPortionHolder b = (MathPortionHolder) iterator.next();
				Portion portion = b.portion;
				if (ObjectCasts.isInstance(portion, MathPortion.class)) {
					portionCount++;
				} else if (portion != null && !StringHelper.isNullOrEmpty(portion.getRawText())) {
					portionCount++;
				}
			}
		} finally {
			if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
				((IDisposable) iterator).dispose();
			}
		}
	}

	public final boolean fillNextPortion(FontFace[] out) {
		MathPortionHolder block;

		// Advances when there is no current block, when the current one is math (one output per
		// math block), or when its text is used up.
		if (blockIndex < 0 || blockIndex >= textBlocks.getBlocks().size()
				|| ObjectCasts.isInstance(((MathPortionHolder) textBlocks.getBlocks().get_Item(blockIndex)).portion, MathPortion.class)
				|| charOffset >= ((MathPortionHolder) textBlocks.getBlocks().get_Item(blockIndex)).text.length()) {
			// At the end out[0] is cleared and false returned.
			if (blockIndex + 1 >= textBlocks.getBlocks().size()) {
				out[0] = null;
				return false;
			}
			block = (MathPortionHolder) textBlocks.getBlocks().get_Item(++blockIndex);

			charOffset = 0;
		} else {
			block = (MathPortionHolder) textBlocks.getBlocks().get_Item(blockIndex);
		}

		if (ObjectCasts.isInstance(block.portion, MathPortion.class)) {
			MathPortion portion = (MathPortion) block.portion;
			// With more than one portion, autofit is on and alignment is forced to 1; a lone math
			// portion keeps its paragraph's justification.
			boolean isAutofitEnabled = portionCount > 1;
			int textAlignment = portion.getMathParagraph().getJustification();
			if (portionCount > 1) {
				textAlignment = 1;
			}
			boolean hasFollowingText = false;

			// The scan covers every block, those before this one as well as after it.
			Iterator iterator = textBlocks.getBlocks().iterator();
			try {
				while (iterator.hasNext()) {
					MathPortionHolder otherBlock = (MathPortionHolder) iterator.next();
					if (!ObjectCasts.isInstance(otherBlock.portion, MathPortion.class) && !StringHelper.isNullOrEmpty(otherBlock.text)) {
						hasFollowingText = true;
						break;
					}
				}
			} finally {
				if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
					((IDisposable) iterator).dispose();
				}
			}

			MathParagraphLayout layout = blockFactory.createMathLayout(portion, block,
					textBlocks.layoutContext, isAutofitEnabled, hasFollowingText);
			out[0] = new ShapeRenderer(layout, textAlignment, hasFollowingText);
			out[0].setInset(((MathParagraph) portion.getMathParagraph()).getInset());
		} else {
			// a vertical tab splits the text block into line segments
			int lineBreak = StringHelper.indexOf(block.text, (char) 0xB, lineBreakIndex + 1);
			int endOfSegment = lineBreak >= 0 ? lineBreak : block.text.length();
			Pair<Integer, Integer> segmentRange = new Pair<Integer, Integer>(charOffset, endOfSegment);
			TextRunStyle styleSegment = blockFactory.measureSegment(textBlocks, blockIndex);

			out[0] = new LineLayout(textBlocks, block, blockIndex, segmentRange.copy(),
					styleSegment, blockFactory.context, new TextBlockEndDelegate() {
						@Override
						public String getDelegateId() {
							return "Aspose.Slides.Layout.MathMixed.BlocksIterator.OnChangeTextBlockEnd(int)";
						}

						public void onTextBlockEnd(Integer value) {
							PortionIterator.this.setCharOffset(value.intValue());
						}

						@Override
						public void invoke(Object arg1) {
							onTextBlockEnd((Integer) arg1);
						}
					}, lineBreakIndex != -1);

			lineBreakIndex = lineBreak;
			// The segment end becomes the new offset unless the callback repositions it.
			charOffset = (int) segmentRange.second;
		}

		return true;
	}

	/**
	 * Setting both fields makes the next break search start just after the new offset.
	 */
	private void setCharOffset(int value) {
		charOffset = value;
		lineBreakIndex = value;
	}

}
