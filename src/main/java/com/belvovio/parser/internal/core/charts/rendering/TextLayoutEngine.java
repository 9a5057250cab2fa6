/*
 * Breaks a list of styled text items into words and lines, positions them inside a rectangle, and
 * draws them with an optional rotation. layout drives the whole process. splitItems rewrites the
 * caller's list in place into line-break, white-space and text items and measures each one.
 * placeItems then flows them left to right with wrapping and word splitting, and alignment passes
 * chosen by the options shift the computed bounds. The chartSpace and allowBreak fields are set by
 * layout and read by the measuring helpers, so those helpers only work once layout has started.
 */
package com.belvovio.parser.internal.core.charts.rendering;

import com.belvovio.parser.internal.core.charts.rendering.platform.system.StringHelper;
import com.belvovio.parser.internal.shape.geometry.model.Font2;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.Range2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.shape.geometry.model.SizeF2;
import com.belvovio.parser.internal.shape.geometry.model.SolidBrush2;
import com.belvovio.parser.internal.core.charts.rendering.platform.system.drawing.drawing2d.GraphicsState2;
import com.belvovio.parser.internal.core.charts.rendering.platform.system.text.regex.RegexMatchCollection;
import com.belvovio.parser.internal.core.charts.rendering.platform.system.text.regex.WordSplitter;

import java.util.ArrayList;

/**
 * Lays out text items inside a rectangle and draws them.
 * Item kinds: 0 - line break, 1 - white space, 2 - text.
 */
class TextLayoutEngine {

	/**
	 * Target rectangle. splitItems may move its top or shrink its height during height correction;
	 * the constructor keeps the caller's object, so the caller sees that change.
	 */
	private RectangleF2 bounds;
	private LayoutOptions options;

	/**
	 * Height of "A" in the engine font times scaleY. It is the line advance when a line wraps
	 * before any text height is known.
	 */
	private float defaultLineHeight;
	/**
	 * Multipliers applied to measured widths and heights. splitToFit divides by scaleX because its
	 * prefix measurements are unscaled.
	 */
	private float scaleX;
	private float scaleY;

	/**
	 * Forwarded to every MathUtil.measureText call and set by layout.
	 */
	private boolean allowBreak = false;

	private Font2 font;

	/**
	 * Assigned by layout before splitItems runs, so no helper that measures text can be used
	 * before layout.
	 */
	private ChartSpace chartSpace;
	/**
	 * The caller's own list. layout inserts and removes entries in it, so afterwards it holds the
	 * split items with their bounds.
	 */
	private ArrayList items;

	/**
	 * Only consulted for bottom, left-aligned layouts, where true adds the alignLines pass.
	 */
	private boolean fitted = false;

	public boolean isFitted() {
		return fitted;
	}

	public void setFitted(boolean fitted) {
		this.fitted = fitted;
	}

	/**
	 * Uses a scale of 1 on both axes, so measured sizes are used unchanged.
	 */
	public TextLayoutEngine(RectangleF2 bounds, LayoutOptions options, ArrayList items, Font2 font) {
		this(bounds, options, items, font, 1.0f, 1.0f);
	}

	public TextLayoutEngine(RectangleF2 bounds, LayoutOptions options, ArrayList items, Font2 font, float scaleX, float scaleY) {
		this.bounds = bounds;
		this.options = options;
		this.items = items;
		this.font = font;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	/**
	 * Returns without drawing when bounds has no positive area or the list is null or empty. Order
	 * matters: chartSpace must be stored before defaultLineHeight and splitItems measure text.
	 * Placement must precede every alignment pass, because those passes only shift existing
	 * bounds, and adjustBaseline runs last on the final line groupings.
	 */
	public void layout(ChartSpace chartSpace, float angle, boolean allowBreak) throws Exception {
		if (!this.hasPositiveSize())
			return;

		this.chartSpace = chartSpace;
		this.allowBreak = allowBreak;

		this.defaultLineHeight = this.chartSpace.measureString("A", this.font).getHeight() * this.scaleY;

		if (items != null && items.size() > 0) {
			this.splitItems(items);

			// Line alignment: 0 - top, 2 - bottom, otherwise centered.
			// Alignment: 0 - left, 1 - centered, otherwise right.
			if (options.getLineAlignment() == 0) {
				// Top lines get no vertical pass, only a horizontal shift for centered or right
				// alignment.
				if (options.getAlignment() == 0) {
					this.placeItems(items);
					this.adjustBaseline(items);
				} else if (options.getAlignment() == 1) {
					this.placeItems(items);
					this.alignColumns(items, true);
					this.adjustBaseline(items);
				} else {
					this.placeItems(items);
					this.alignColumns(items, false);
					this.adjustBaseline(items);
				}
			} else if (options.getLineAlignment() == 2) {
				// Bottom lines: alignVertical(false) moves the block so its last line ends at the
				// bottom edge.
				if (options.getAlignment() == 0) {
					this.placeItems(items);
					// alignLines centers the block horizontally by its widest line; it runs only
					// here, and only when fitted is true.
					if (this.isFitted())
						this.alignLines(items, true);
					this.alignVertical(items, false);
					this.adjustBaseline(items);
				} else if (options.getAlignment() == 1) {
					this.placeItems(items);
					this.alignColumns(items, true);
					this.alignVertical(items, false);
					this.adjustBaseline(items);
				} else {
					this.placeItems(items);
					this.alignColumns(items, false);
					this.alignVertical(items, false);
					this.adjustBaseline(items);
				}
			} else {
				// Any other line alignment is centered: alignVertical(true) splits the spare
				// height evenly above and below.
				if (options.getAlignment() == 0) {
					this.placeItems(items);
					this.alignVertical(items, true);
					this.adjustBaseline(items);
				} else if (options.getAlignment() == 1) {
					this.placeItems(items);
					this.alignColumns(items, true);
					this.alignVertical(items, true);
					this.adjustBaseline(items);
				} else {
					this.placeItems(items);
					this.alignColumns(items, false);
					this.alignVertical(items, true);
					this.adjustBaseline(items);
				}
			}

			RectangleF2 b = new RectangleF2(this.bounds.getX(), this.bounds.getY(), this.bounds.getWidth(), this.bounds.getHeight());
			PointF2 boundsCenter = new PointF2(this.bounds.getLeft() + this.bounds.getWidth() / 2f, this.bounds.getTop() + this.bounds.getHeight() / 2f);
			GraphicsState2 state = null;

			// Rotation is about the rectangle's center. The transform is moved there, so drawing
			// positions below are made relative to that center, and the saved state is restored
			// after the loop.
			if (angle != 0) {
				state = chartSpace.save();
				this.chartSpace.translateTransform(boundsCenter.getX(), boundsCenter.getY());
				this.chartSpace.rotateTransform(angle);
			}

			for (Object __item : items) {
				LayoutItem item = (LayoutItem)__item;
				// Only text items are drawn; break and white-space items only take part in
				// positioning.
				if (item.kind == 2) {
					Font2 f = item.getFont();
					item.getColor();
					item.getText();
					float ascent = this.getScale(f) * f.getFontFamily().getCellAscent(f.getStyle()) / f.getFontFamily().getEmHeight(f.getStyle());
					float descent = this.getScale(f) * f.getFontFamily().getCellDescent(f.getStyle()) / f.getFontFamily().getEmHeight(f.getStyle());
					float height = this.getScale(f) * f.getFontFamily().getLineSpacing(f.getStyle()) / f.getFontFamily().getEmHeight(f.getStyle());

					Range2 range = new Range2(Range2.getDefault());
					final PointF2 p = new PointF2(item.bounds.getLocation().getX(), item.bounds.getLocation().getY());
					if (this.fitsBounds(item)) 
					{
						if (angle != 0) 
						{
							// Position relative to the rotation center.
							p.setX(p.getX() - boundsCenter.getX());
							p.setY(p.getY() - boundsCenter.getY());
						}

						this.chartSpace.drawString(item.getText(), item.getFont(), new SolidBrush2(item.getColor()), p, range);
					}
				}
			}

			if (angle != 0)
				this.chartSpace.restore(state);
		}
	}

	/**
	 * Allows five units of slack on each side. With bounds x 10 and width 100, an item spanning 6
	 * to 50 passes, one starting at 4 fails, and its right edge may reach 115.
	 */
	private boolean fitsBounds(LayoutItem item) {
		if (item.bounds.getX() < bounds.getX() - 5)
			return false;

		if (item.bounds.getY() < bounds.getY() - 5)
			return false;

		if (item.bounds.getRight() > bounds.getRight() + 5)
			return false;

		if (item.bounds.getBottom() > bounds.getBottom() + 5)
			return false;

		return true;
	}

	/**
	 * Both width and height must be greater than zero for layout to do anything.
	 */
	private boolean hasPositiveSize() {
		return !(this.bounds.getWidth() <= 0) && !(this.bounds.getHeight() <= 0);
	}

	/**
	 * Rewrites the list in place in three passes: line breaks, then white-space runs, then pieces
	 * from FontMetrics2.splitCjk, after which every item is measured. Each pass inserts the pieces
	 * before the original and advances i past them. It then removes the original and decrements i,
	 * so the loop resumes at the next untouched item and never rescans the pieces.
	 */
	private void splitItems(ArrayList list) throws Exception {
		WordSplitter splitter = new WordSplitter("\\n");
		for (int i = 0; i < list.size(); i++) {
			LayoutItem item = (LayoutItem) list.get(i);
			// For "a\n\nb" the parts are "a", "" and "b", and the result is "a", break, break,
			// "b". Every gap between parts gets a kind 0 item, so an empty middle part gives an
			// empty line.
			String[] parts = splitter.split(item.getText());
			if (parts.length > 1) {
				for (int j = 0; j < parts.length; j++) {
					if (!"".equals(parts[j])) {
						list.add(i, new LayoutItem(parts[j], item.getFont(), item.getColor(), 2));
						i++;
					} else if ("".equals(parts[j]) && j == parts.length - 1) {
						break;
					}
					if (j != parts.length - 1) {
						list.add(i, new LayoutItem("", item.getFont(), item.getColor(), 0));
						i++;
					}
				}
				list.remove(i);
				i--;
			}
		}

		// Split by white space.
		splitter = new WordSplitter("(\\s){1,}");
		// White-space runs become kind 1 items and the text between them kind 2: "ab  cd" gives
		// "ab", "  " and "cd". Items without white space, including break items with empty text,
		// stay as they are.
		for (int i = 0; i < list.size(); i++) {
			LayoutItem item = (LayoutItem) list.get(i);
			RegexMatchCollection matches = splitter.matches(item.getText());
			if (matches.getCount() > 0) {
				int prevMatchPos = 0;
				for (int j = 0; j < matches.getCount(); j++) {
					// Text before this run is emitted only when non-empty, so leading white space
					// yields no empty text item.
					if (matches.get(j).getIndex() > prevMatchPos) // Prev char is not
															// space
					{
						String text = item.getText().substring(prevMatchPos, prevMatchPos + (matches.get(j).getIndex() - prevMatchPos));
						list.add(i, new LayoutItem(text, item.getFont(), item.getColor(), 2));
						i++;
					}

					// Add white space.
					list.add(i, new LayoutItem(matches.get(j).getValue(), item.getFont(), item.getColor(), 1));
					i++;
					// prevMatchPos moves to the first character after the run.
					prevMatchPos = matches.get(j).getIndex() + matches.get(j).getValue().length();

					// If this white space is the last one, add the remaining text.
					if (j == matches.getCount() - 1 && prevMatchPos <= item.getText().length() - 1) {
						String text = item.getText().substring(prevMatchPos, prevMatchPos + (item.getText().length() - prevMatchPos));
						list.add(i, new LayoutItem(text, item.getFont(), item.getColor(), 2));
						i++;
					}
				}
				list.remove(i);
				i--;
			}
		}

		// Split by Chinese
		this.splitCjk(list);

		// update size
		Range2 range = new Range2();
		range.setLimit(2048);
		for (int i = 0; i < list.size(); i++) {
			LayoutItem item = (LayoutItem) list.get(i);
			// Breaks are measured as "A", so they carry the height of one line in their font. All
			// sizes are multiplied by scaleX and scaleY, so later width checks are in scaled
			// units.
			if (item.kind != 0) {
				SizeF2 size = MathUtil.measureText(chartSpace, this.allowBreak, item.getText(), item.getFont());
				size.setWidth(size.getWidth() * this.scaleX);
				size.setHeight(size.getHeight() * this.scaleY);
				item.size = size;
			} else {
				SizeF2 size = MathUtil.measureText(chartSpace, this.allowBreak, "A", item.getFont());
				size.setWidth(size.getWidth() * this.scaleX);
				size.setHeight(size.getHeight() * this.scaleY);
				item.size = size;
			}
		}

		for (int i = 0; i < list.size(); i++) {
			LayoutItem item = (LayoutItem) list.get(i);
			// For fonts MathUtil flags, SpacingCalculator recomputes the height in mode 1 from the
			// font size plus 2, truncated, times 100. Size 10.5 gives (int) 12.5 = 12, so value
			// 1200; the rounded result replaces the measured height.
			if (MathUtil.needsHeightCorrection(item.getFont())) {
				SizeF2 itemSize = item.size;
				float sh = itemSize.getHeight();

				SpacingSpec spacing = new SpacingSpec();
				spacing.value = (int) (item.getFont().getSize() + 2f) * 100;
				spacing.mode = 1;
				float h = MathUtil.round((double) SpacingCalculator.calculate(spacing, sh));

				itemSize.setHeight(h);
				item.size = itemSize;

				// Half the height change goes to each edge of the shared bounds. With measured 20
				// and corrected 16, the first item moves bounds up by 2 for line alignment 0 or 1.
				// The last item shrinks the bounds height by 2 for bottom alignment.
				if (i == 0 && (this.options.getLineAlignment() == 0 || this.options.getLineAlignment() == 1)) {
					this.bounds.setY(this.bounds.getY() - (sh - h) / 2f);
				}

				if (i == list.size() - 1 && this.options.getLineAlignment() == 2) {
					this.bounds.setHeight(this.bounds.getHeight() - (sh - h) / 2f);
				}
			}
		}

	}

	/**
	 * Replaces each text item for which FontMetrics2.splitCjk returns more than one piece by those
	 * pieces in order, with the same font and color. Indexes are handled with the same
	 * insert-then-remove steps as in splitItems.
	 */
	private void splitCjk(ArrayList list) {
		for (int i = 0; i < list.size(); i++) {
			LayoutItem item = (LayoutItem) list.get(i);
			if (item.kind == 2) {
				ArrayList cjklist = FontMetrics2.splitCjk(item.getText());
				if (cjklist.size() > 1) {
					for (int j = 0; j < cjklist.size(); j++) {
						list.add(i, new LayoutItem((String) cjklist.get(j), item.getFont(), item.getColor(), 2));
						i++;
					}
					list.remove(i);
					i--;
				}
			}
		}
	}

	/**
	 * Returns the longest prefix whose unscaled width stays within width, plus the rest. With
	 * width 30 and scaleX 1.5 the limit is 20; if "a", "ab" and "abc" measure 8, 16 and 24, then
	 * "abcd" gives "ab" and "cd". If the first character alone is too wide, the prefix is empty.
	 */
	private String[] splitToFit(String text, float width, Font2 font) throws Exception {
		// Null or empty input gives two empty strings. A single character gives a one-element
		// array, which callers read as unsplittable.
		if (text == null || text.length() < 1)
			return new String[] { "", "" };

		if (text.length() == 1)
			return new String[] { text };

		String[] result = new String[2];
		// width is in scaled layout units, while the prefixes below are measured unscaled.
		width /= this.scaleX;

		for (int i = 1; i <= text.length(); i++) {
			String str = text.substring(0, (0) + (i));
			if (MathUtil.measureText(chartSpace, this.allowBreak, str, font).getWidth() > width) {
				result[0] = text.substring(0, (0) + ((i - 1)));
				result[1] = text.substring((i - 1));
				break;
			}
		}

		return result;
	}

	/**
	 * Flows items left to right from the top-left of bounds, giving each a location and size. pos
	 * is the pen, and maxHeight holds the tallest text on the current line, with -Float.MAX_VALUE
	 * meaning none yet. Without a height, a line advance uses defaultLineHeight or the break's own
	 * height. Some branches insert split pieces into the list, or step i back so the same item is
	 * handled again on the next line.
	 */
	private void placeItems(ArrayList list) throws Exception {
		PointF2 pos = this.bounds.getLocation();

		float maxHeight = -Float.MAX_VALUE;

		for (int i = 0; i < list.size(); i++) {
			LayoutItem item = (LayoutItem) list.get(i);
			float availableLeft = this.bounds.getRight() - pos.getX();

			// A break spans the full width, and an empty line advances by the break's own height,
			// measured from "A".
			if (item.kind == 0) {
				item.bounds = new RectangleF2(this.bounds.getX(), pos.getY(), this.bounds.getWidth(), item.size.getHeight());

				pos.setX(this.bounds.getLocation().getX());
				pos.setY(pos.getY() + (maxHeight == -Float.MAX_VALUE ? item.size.getHeight() : maxHeight));
				maxHeight = -Float.MAX_VALUE;
			} else if (item.kind == 1) {
				// White space that does not fit is shrunk to the remaining width and ends the
				// line, so wrapping normally happens at white space.
				if (item.size.getWidth() < availableLeft) {
					item.bounds.setLocation(pos);
					item.bounds.setSize(item.size);
					pos.setX(pos.getX() + item.size.getWidth());
				} else {
					item.size.setWidth(availableLeft);
					item.bounds.setLocation(pos);
					item.bounds.setSize(item.size);
					pos.setX(this.bounds.getX());
					pos.setY(pos.getY() + (maxHeight == -Float.MAX_VALUE ? this.defaultLineHeight : maxHeight));
					maxHeight = -Float.MAX_VALUE;
				}
			} else if (item.kind == 2) {
				LayoutItem nextItem = null;
				LayoutItem prevItem = null;
				if (i > 0)
					prevItem = (LayoutItem) list.get(i - 1);
				if (i + 1 < list.size())
					nextItem = (LayoutItem) list.get(i + 1);

				// After white space, a word too wide for the rest of the line first moves to a new
				// line, whose height then starts at the word's height.
				if (prevItem != null && prevItem.kind == 1)
				{
					if (item.size.getWidth() > availableLeft) {
						pos.setX(this.bounds.getX());
						pos.setY(pos.getY() + (maxHeight == -Float.MAX_VALUE ? this.defaultLineHeight : maxHeight));
						maxHeight = item.size.getHeight();
						availableLeft = this.bounds.getRight() - pos.getX();

						if (item.size.getWidth() < availableLeft) {
							item.bounds.setLocation(pos);
							item.bounds.setSize(item.size);

							// Special case of a list holding exactly one white space followed by
							// this text. X becomes availableLeft minus the item width, here the
							// bounds width minus that width, and Y becomes the top of bounds.
							if ((prevItem.kind == 1) && list.size() == 2 && item.kind != 1) {
								item.bounds.setX(availableLeft - item.size.getWidth());
								item.bounds.setY(this.bounds.getY());
							}

							pos.setX(pos.getX() + item.size.getWidth());

						} else if (item.size.getWidth() == availableLeft) {
							item.bounds.setLocation(pos);
							item.bounds.setSize(item.size);

							pos.setX(this.bounds.getX());
							pos.setY(pos.getY() + (maxHeight == -Float.MAX_VALUE ? this.defaultLineHeight : maxHeight));
							maxHeight = -Float.MAX_VALUE;
						} else {
							item.bounds.setLocation(pos);
							item.bounds.setSize(item.size);

							pos.setX(this.bounds.getX());
							pos.setY(pos.getY() + (maxHeight == -Float.MAX_VALUE ? this.defaultLineHeight : maxHeight));
							maxHeight = -Float.MAX_VALUE;
						}
					} else {
						// The word fits the current line, so the run of following text items is
						// measured as well. The run stops at the next non-text item or at a piece
						// that isCjkChar accepts, and earlier once the sum exceeds the remaining
						// width. Afterwards j is the first index not in the run, though the sum
						// includes the width of an overflowing item.
						float nextItemSize = item.size.getWidth();

						// Include the following text items of the same word.
						int j;
						for (j = i + 1; j < list.size() && nextItem.kind == 2; j++) {
							nextItem = (LayoutItem) list.get(j);
							if (nextItem.kind != 2 || this.isCjkChar(nextItem.getText()))
								break;
							nextItemSize += nextItem.size.getWidth();
							if (nextItemSize > availableLeft)
								break;
						}

						// The run goes on this line; i ends at j and the decrement lets the outer
						// loop continue at j.
						if (nextItemSize < availableLeft) // Fits.
						{
							// j - 1th item
							for (; i < j; i++) {
								LayoutItem txt = (LayoutItem) list.get(i);

								txt.bounds.setLocation(pos);
								txt.bounds.setSize(txt.size);

								if (maxHeight < txt.size.getHeight())
									maxHeight = txt.size.getHeight();
								pos.setX(pos.getX() + txt.size.getWidth());
							}
							i--;
						} else if (nextItemSize == availableLeft) {
							// j - 1th item
							for (; i < j; i++) {
								LayoutItem txt = (LayoutItem) list.get(i);

								txt.bounds.setLocation(pos);
								txt.bounds.setSize(txt.size);

								if (maxHeight < txt.size.getHeight())
									maxHeight = txt.size.getHeight();
								pos.setX(pos.getX() + txt.size.getWidth());

							}
							i--;
						} else {
							// Check if any item fits.
							if (pos.getX() == this.bounds.getX()) {
								// Split it real small.
								for (; i < j; i++) {
									// At a line start the run is wider than a whole line, so its
									// items are placed one by one. At the first item that
									// overflows, if something is already on the line, the loop
									// breaks without advancing i. That item is then handled again
									// on the new line.
									LayoutItem txt = (LayoutItem) list.get(i);
									// Check if item fits.
									availableLeft -= txt.size.getWidth();
									if (availableLeft < 0) {
										// Go down.
										if (pos.getX() != this.bounds.getX()) {
											pos.setX(this.bounds.getX());
											pos.setY(pos.getY() + (maxHeight == -Float.MAX_VALUE ? this.defaultLineHeight : maxHeight));
											maxHeight = -Float.MAX_VALUE;
											break;
										}
										// Only the first item on an empty line is cut, using the
										// full bounds width. The fitting prefix becomes a new item
										// at pos, and the remainder stays in txt and is placed at
										// the start of the next line.
										String[] split = splitToFit(txt.getText(), this.bounds.getWidth(), txt.getFont());

										// A single character cannot be split and is placed whole below.
										if (split.length > 1) {
											// Create new item.
											LayoutItem newItem = new LayoutItem(split[0], txt.getFont(), txt.getColor(), 2);
											newItem.bounds = new RectangleF2(pos, new SizeF2(MathUtil.measureText(chartSpace, this.allowBreak, split[0], txt.getFont()).getWidth(), txt.size.getHeight()));
											newItem.size = newItem.bounds.getSize();
											// Inserting before txt shifts txt and the rest of the run
											// by one, so i and j are advanced to match.
											list.add(i, newItem); // Insert before.
											i++;
											j++;

											txt.setText(split[1]);
											txt.size = MathUtil.measureText(chartSpace, this.allowBreak, txt.getText(), txt.getFont());
											if (maxHeight < txt.size.getHeight())
												maxHeight = txt.size.getHeight();

											// Go down.
											pos.setX(this.bounds.getX());
											pos.setY(pos.getY() + (maxHeight == -Float.MAX_VALUE ? this.defaultLineHeight : maxHeight));
											maxHeight = -Float.MAX_VALUE;
										}
									}

									txt.bounds.setLocation(pos);
									txt.bounds.setSize(txt.size);

									if (maxHeight < txt.size.getHeight())
										maxHeight = txt.size.getHeight();
									pos.setX(pos.getX() + txt.size.getWidth());
								}
								i--;
							} else {
								// Not at a line start: wrap, and step i back so the same item is
								// retried on the fresh line. There the run either fits or takes
								// the line-start path.
								pos.setX(this.bounds.getX());
								pos.setY(pos.getY() + (maxHeight == -Float.MAX_VALUE ? this.defaultLineHeight : maxHeight));
								maxHeight = -Float.MAX_VALUE;
								i--;
							}
						}
					}
				} else {
					// No preceding white space, so the item is the first on its line, follows a
					// break, or continues another text piece.
					if (item.size.getWidth() < availableLeft) {
						item.bounds.setLocation(pos);
						item.bounds.setSize(item.size);
						if (maxHeight < item.size.getHeight())
							maxHeight = item.size.getHeight();
						pos.setX(pos.getX() + item.size.getWidth());
					} else if (item.size.getWidth() == availableLeft) {
						item.bounds.setLocation(pos);
						item.bounds.setSize(item.size);
						if (maxHeight < item.size.getHeight())
							maxHeight = item.size.getHeight();
						pos.setX(pos.getX() + item.size.getWidth());
						pos.setY(pos.getY() + (maxHeight == -Float.MAX_VALUE ? this.defaultLineHeight : maxHeight));
						maxHeight = -Float.MAX_VALUE;
					} else {
						// Split it

						String[] split = splitToFit(item.getText(), availableLeft, item.getFont());

						// Create new item.
						LayoutItem newItem = new LayoutItem(split[0], item.getFont(), item.getColor(), 2);
						// The item is cut at the remaining width. The prefix is moved to a new
						// line first if even the prefix is wider, as happens when the text is a
						// single character.
						newItem.bounds = new RectangleF2(pos, new SizeF2(availableLeft, item.size.getHeight()));
						newItem.size = MathUtil.measureText(chartSpace, this.allowBreak, split[0], item.getFont());

						if (newItem.size.getWidth() > availableLeft) {
							pos.setX(this.bounds.getX());
							pos.setY(pos.getY() + (maxHeight == -Float.MAX_VALUE ? this.defaultLineHeight : maxHeight));
						}

						newItem.bounds.setLocation(pos);
						// Inserts the prefix and removes the original. If a remainder exists, the
						// original item takes it as text, is re-measured and is put back right
						// after the prefix. The outer loop visits it next and may split it again.
						list.add(i, newItem); // Insert before.

						list.remove(i + 1);

						pos.setX(pos.getX() + newItem.size.getWidth());

						if (split.length > 1) {
							item.setText(split[1]);
							item.size = MathUtil.measureText(chartSpace, this.allowBreak, item.getText(), item.getFont());

							if (maxHeight < item.size.getHeight())
								maxHeight = item.size.getHeight();

							if (item.size.getWidth() > availableLeft) {
								pos.setX(this.bounds.getX());
								pos.setY(pos.getY() + (maxHeight == -Float.MAX_VALUE ? this.defaultLineHeight : maxHeight));
							}

							item.bounds.setLocation(pos);
							list.add(i + 1, item); // Insert after.
						}

						maxHeight = -Float.MAX_VALUE;
					}
				}
			}
		}
	}

	/**
	 * True when the first character lies strictly between the two code points, both end points
	 * excluded; empty text gives false.
	 */
	private boolean isCjkChar(String str) {
		if ("".equals(str) || StringHelper.areEqual(str, ""))
			return false;

		return str.charAt(0) > (char)0x4E00 && str.charAt(0) < (char)0x9FA5;
	}

	private void alignLines(ArrayList list, boolean alignBottom) {
		int prevStart = 0;

		float opos = Float.MAX_VALUE;
		float maxHeight = 0;
		float space = 0;

		for (int i = list.size() - 1; i > -1; i--) {
			LayoutItem item = (LayoutItem) list.get(i);

			if (item.kind == 0)
				continue;

			// White space met before any text of a line, walking backward, is trailing and not
			// counted.
			if (0f == maxHeight && item.kind == 1)
				continue;

			// A smaller Y means an earlier line, so the finished line's sum competes for space
			// before being reset.
			if (item.bounds.getY() < opos) {
				if (maxHeight > space) {
					space = maxHeight;
				}
				maxHeight = 0f;

				if (item.kind == 1) {
					opos = item.bounds.getY();
					continue;
				}
			}

			float lineHeight = item.bounds.getSize().getWidth();
			maxHeight += lineHeight;
			opos = item.bounds.getY();
		}

		if (maxHeight > space)
			space = maxHeight;
		float xOffset = (bounds.getWidth() - space) / 2f;

		for (int i = 0; i < list.size(); i++) {
			LayoutItem item1 = (LayoutItem) list.get(i);

			if (item1.kind == 0)
				continue;

			item1.bounds.setX(item1.bounds.getX() + xOffset);
		}
	}

	/**
	 * Groups items into lines by increasing Y and shifts each line by its own offset: half the
	 * spare width when alignTop is true, all of it otherwise. Example: bounds width 100 and a line
	 * of 60 give 20 or 40.
	 */
	private void alignColumns(ArrayList list, boolean alignTop) {
		int prevStart = 0;

		float opos = Float.MAX_VALUE;

		float maxHeight = 0f;

		for (int i = 0; i < list.size(); i++) {
			LayoutItem item = (LayoutItem) list.get(i);

			if (item.kind == 0)
				continue;

			// A line ends when Y grows. Trailing white-space widths are removed from the sum
			// first, so only visible content is aligned.
			if (item.bounds.getY() > opos) {
				for (int j = i - 1; j > prevStart; j--) {
					LayoutItem itemj = (LayoutItem) list.get(j);
					if (itemj.kind == 2)
						break;

					if (itemj.kind == 1)
						maxHeight -= itemj.size.getWidth();
				}

				float s = 0;
				float xOffset = 0;

				if (alignTop) {
					xOffset = (bounds.getWidth() - maxHeight) / 2f;
				} else {
					xOffset = bounds.getWidth() - maxHeight;
				}

				// Break items in the range are shifted too, though the sum skipped them.
				for (int j = prevStart; j < i; j++) {
					LayoutItem jitem = (LayoutItem) list.get(j);
					jitem.bounds.setX(jitem.bounds.getX() + xOffset);
				}
				maxHeight = 0;
				prevStart = i;
			}
			float lineHeight = item.size.getWidth();
			maxHeight += lineHeight;
			opos = item.bounds.getY();
		}

		// The last line is handled after the loop in the same way.
		for (int i = list.size() - 1; i > prevStart; i--) {
			LayoutItem item = (LayoutItem) list.get(i);
			if (item.kind == 2)
				break;

			if (item.kind == 1)
				maxHeight -= item.size.getWidth();
		}

		float xOffset = 0;

		if (alignTop) {
			xOffset = (bounds.getWidth() - maxHeight) / 2f;
		} else {
			xOffset = bounds.getWidth() - maxHeight;
		}

		for (int i = prevStart; i < list.size(); i++) {
			LayoutItem item1 = (LayoutItem) list.get(i);
			item1.bounds.setX(item1.bounds.getX() + xOffset);
		}
	}

	/**
	 * Handles each line of text items, grouped by increasing Y, when their heights differ. Every
	 * item more than 1 unit shorter than the tallest moves down by the tallest ascent, minus its
	 * own ascent, minus the tallest font's extra leading, times scaleY. Metrics are cell values
	 * divided by em height, times the renderer's font scale. Example: tallest ascent 12 and
	 * leading 1, smaller ascent 8 and scaleY 1 give a shift of 3.
	 */
	private void adjustBaseline(ArrayList list) {
		int startIndex = 0;

		float minHeight = Float.MAX_VALUE;
		float maxHeight = -Float.MAX_VALUE;
		float opos = Float.MAX_VALUE;
		// Tolerance: items within 1 unit of the tallest stay where they are.
		float baseline = (1f);

		LayoutItem maxHeightItem = null;

		for (int i = 0; i < list.size(); i++) {
			LayoutItem item = (LayoutItem) list.get(i);

			if (item.kind == 2) {
				if (item.bounds.getY() > opos) {
					// Check this startindex to i-1th.
					if (minHeight != maxHeight) {
						Font2 basef = maxHeightItem.getFont();
						float scale = this.getScale(basef);
						float ascent = scale * basef.getFontFamily().getCellAscent(basef.getStyle()) / basef.getFontFamily().getEmHeight(basef.getStyle());
						float descent = scale * basef.getFontFamily().getCellDescent(basef.getStyle()) / basef.getFontFamily().getEmHeight(basef.getStyle());
						float height = scale * basef.getFontFamily().getLineSpacing(basef.getStyle()) /
								basef.getFontFamily().getEmHeight(basef.getStyle()) - ascent - descent;

						for (int j = startIndex; j < i; j++) {
							LayoutItem ss = (LayoutItem) list.get(j);
							if (ss.kind == 2) {
								if (ss.bounds.getHeight() + baseline < maxHeight) {
									Font2 f = ss.getFont();
									scale = this.getScale(f);
									float descent1 = scale * f.getFontFamily().getCellDescent(f.getStyle()) / f.getFontFamily().getEmHeight(f.getStyle());
									float ascent1 = scale * f.getFontFamily().getCellAscent(f.getStyle()) / f.getFontFamily().getEmHeight(f.getStyle());
									float height1 = scale * f.getFontFamily().getLineSpacing(f.getStyle()) /
											f.getFontFamily().getEmHeight(f.getStyle()) - ascent1 - descent1;
									ss.bounds.setY(ss.bounds.getY() + ((ascent - ascent1 - height) * this.scaleY));
								}
							}
						}
					}
					startIndex = i;

					minHeight = Float.MAX_VALUE;
					maxHeight = -Float.MAX_VALUE;
				}
				opos = item.bounds.getY();
				if (item.size.getHeight() < minHeight) {
					minHeight = item.size.getHeight();
				}
				if (item.size.getHeight() > maxHeight) {
					maxHeight = item.size.getHeight();
					maxHeightItem = item;
				}
			}
		}

		// The last line is handled here. With no text items the unchanged sentinels differ from
		// each other, so the sentinel and null checks keep that case from reading a font.
		if (minHeight != maxHeight && minHeight != Float.MAX_VALUE && maxHeight != -Float.MAX_VALUE && maxHeightItem != null) {
			Font2 basef = maxHeightItem.getFont();
			float scale = this.getScale(basef);
			float ascent = scale * basef.getFontFamily().getCellAscent(basef.getStyle()) / basef.getFontFamily().getEmHeight(basef.getStyle());
			float descent = scale * basef.getFontFamily().getCellDescent(basef.getStyle()) / basef.getFontFamily().getEmHeight(basef.getStyle());
			float height = scale * basef.getFontFamily().getLineSpacing(basef.getStyle()) /
					basef.getFontFamily().getEmHeight(basef.getStyle()) - ascent - descent;

			for (int j = startIndex; j < list.size(); j++) {
				LayoutItem ss = (LayoutItem) list.get(j);
				if (ss.kind == 2) {
					if (ss.bounds.getHeight() + baseline < maxHeight) {
						Font2 f = ss.getFont();
						scale = this.getScale(f);
						float descent1 = scale * f.getFontFamily().getCellDescent(f.getStyle()) / f.getFontFamily().getEmHeight(f.getStyle());
						float ascent1 = scale * f.getFontFamily().getCellAscent(f.getStyle()) / f.getFontFamily().getEmHeight(f.getStyle());
						float height1 = scale * f.getFontFamily().getLineSpacing(f.getStyle()) /
								f.getFontFamily().getEmHeight(f.getStyle()) - ascent1 - descent1;
						ss.bounds.setY(ss.bounds.getY() + ((ascent - ascent1 - height) * this.scaleY));
					}
				}
			}
		}
	}

	private void alignVertical(ArrayList list, boolean alignRight) {
		float currentUsage = -Float.MAX_VALUE;

		float widthNeeded = 0;
		// y value of last text item.
		float lastTextY = -Float.MAX_VALUE;
		int startIndex = 0;
		int endIndex = list.size() - 1;
		// With alignRight, items after the last text item are left out of the sum, so trailing
		// breaks add no empty lines.
		if (alignRight) {
			for (int i = list.size() - 1; i > startIndex; i--) {
				LayoutItem item = (LayoutItem) list.get(i);
				if (item.kind == 2) {
					endIndex = i;
					break;
				}
			}
		}

		for (int j = endIndex; j >= startIndex; j--) {
			LayoutItem item = (LayoutItem) list.get(j);

			if (item.kind == 0) // Return.
			{
				// Multiline
				if (j < list.size() - 1) {
					// Walking backward, a break closes the line below it; a break that is the
					// list's last item adds nothing.
					if (currentUsage == -Float.MAX_VALUE) {
						widthNeeded += defaultLineHeight;
					} else {
						widthNeeded += currentUsage;
					}
				}
				currentUsage = -Float.MAX_VALUE;
				lastTextY = -Float.MAX_VALUE;

			} else if (item.kind == 2) // Text.
			{
				// A smaller Y than the text after it marks a wrapped line boundary within the same
				// paragraph.
				if (item.bounds.getY() < lastTextY) {
					widthNeeded += currentUsage;
					currentUsage = -Float.MAX_VALUE;
				}
				lastTextY = item.bounds.getY();

				if (item.size.getHeight() > currentUsage) {
					currentUsage = item.size.getHeight();
				}
			} else if (item.kind == 1) // Space.
			{
			}
		}
		// The topmost line is added after the loop.
		if (currentUsage == -Float.MAX_VALUE) {
			widthNeeded += defaultLineHeight;
		} else {
			widthNeeded += currentUsage;
		}

		float xOffset = 0;

		if (alignRight) {
			xOffset = (bounds.getHeight() - widthNeeded) / 2f;
		} else {
			xOffset = bounds.getHeight() - widthNeeded;
		}

		for (int j = list.size() - 1; j >= 0; j--) {
			LayoutItem item1 = (LayoutItem) list.get(j);

			if (item1.kind == 2) // Text.
			{
				// Only text items move; break and white-space bounds keep their Y.
				item1.bounds.setY(item1.bounds.getY() + xOffset);
			}
		}
	}

	/**
	 * Reads the renderer's scale for the font through chartSpace, so it needs layout to have set
	 * chartSpace.
	 */
	private float getScale(Font2 font) {
		return BoundsCalculator.toFloat((double) chartSpace.getRenderer().getFontScale(font));
	}
}
