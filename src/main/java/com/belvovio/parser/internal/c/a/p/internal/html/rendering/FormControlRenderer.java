/*
 * Builds drawable vector graphics for HTML form controls in two stages: it turns DOM nodes into
 * shape objects, then turns those shapes into Groups of geometry. createFormControlGraphics is the
 * entry point for a node. It picks a text box, check box, radio button, button or combo box from
 * the node's element class, and for input elements from the parsed type value; it returns null
 * when nothing matches. The public create...Graphics methods take such shapes and assemble Groups
 * of filled rectangles, outlines, circles, arrow triangles and text runs, using the shared color
 * constants and small private helpers. There is no instance state: every method is static and each
 * call builds new paths and pools.
 */
package com.belvovio.parser.internal.c.a.p.internal.html.rendering;

import com.belvovio.parser.internal.c.a.p.internal.html.HTMLElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLInputElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLOptionElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLSelectElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLTextAreaElement;
import com.belvovio.parser.internal.c.a.p.internal.html.TagNames;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Node;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.names.ElementKinds;
import com.belvovio.parser.internal.c.a.p.internal.geometry.ButtonShape;
import com.belvovio.parser.internal.c.a.p.internal.geometry.ClipMarker;
import com.belvovio.parser.internal.c.a.p.internal.geometry.CurveShape2;
import com.belvovio.parser.internal.c.a.p.internal.geometry.Element2;
import com.belvovio.parser.internal.c.a.p.internal.geometry.FormControlShape;
import com.belvovio.parser.internal.c.a.p.internal.geometry.Group;
import com.belvovio.parser.internal.c.a.p.internal.geometry.LabelElement;
import com.belvovio.parser.internal.c.a.p.internal.geometry.ObjectIndex;
import com.belvovio.parser.internal.c.a.p.internal.geometry.ObjectPool;
import com.belvovio.parser.internal.c.a.p.internal.geometry.PathElement;
import com.belvovio.parser.internal.c.a.p.internal.geometry.RadioButtonShape;
import com.belvovio.parser.internal.c.a.p.internal.geometry.TextBlock;
import com.belvovio.parser.internal.c.a.p.internal.geometry.TextBoxShape;
import com.belvovio.parser.internal.c.a.p.internal.geometry.TextRun;
import com.belvovio.parser.internal.drawing4.Brush2;
import com.belvovio.parser.internal.drawing4.Color2;
import com.belvovio.parser.internal.drawing4.Font2;
import com.belvovio.parser.internal.drawing4.Matrix2;
import com.belvovio.parser.internal.drawing4.Pen3;
import com.belvovio.parser.internal.drawing4.SolidBrush2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.lang.EnumHelper;
import com.belvovio.parser.internal.c.a.p.internal.kinds.ErrorKind;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;
import com.belvovio.parser.internal.c.a.p.internal.fonttables.TrueTypeFont;

import java.util.Iterator;

public class FormControlRenderer
{
	private static final Color2 primaryColor = Color2.White; // body color
	private static final Color2 checkColor = Color2.WhiteSmoke; // medium contrast color
	private static final Color2 borderColor = Color2.DarkGray; // border color
	private static final Color2 fillColor = Color2.Black; // text and check mark color
	/**
	 * At 1.0 every multiplication by this factor leaves values unchanged. It scales the text box
	 * inset and text offsets in createTextBoxGraphics and the rectangle in addNormalizedGeometry,
	 * but not the literal insets in createTextElement.
	 */
	private static final float unitScale = 1.0f;

	/**
	 * Wraps the rectangle as one closed pool inside a new path with no pen or brush; callers
	 * attach a stroke or fill afterwards, or add it bare.
	 */
	private static PathElement createBoundsGeometry(RectangleF2 bounds)
	{
		PathElement path = new PathElement();
		ObjectPool pool = new ObjectPool();
		pool.setBounds(bounds.copy());
		pool.setClosed(true);
		path.add(pool);
		return path;
	}

	/**
	 * Stroke only: a 1-unit DarkGray pen and no brush, so the interior stays as drawn beneath.
	 */
	private static void addOutlineRect(Group group, RectangleF2 bounds)
	{
		PathElement path = createBoundsGeometry(bounds.copy());
		path.add(new Pen3(borderColor, 1.0f));
		group.add(path);
	}

	/**
	 * Fill only: no pen is added, so the rectangle has no border of its own.
	 */
	private static void addFilledRect(Group group, RectangleF2 bounds, Color2 fill)
	{
		PathElement path = createBoundsGeometry(bounds.copy());
		path.add(new SolidBrush2(fill));
		group.add(path);
	}

	/**
	 * Draws a small filled triangle centred near the point. For up=true and point (100,50), the
	 * translation is (98,48), which places the vertices at (97,47), (103,47) and (100,51).
	 */
	private static void addArrowMarker(Group group, PointF2 point, boolean up, Color2 fill)
	{
		PathElement path = new PathElement();
		path.add(new SolidBrush2(fill));
		ObjectPool pool = new ObjectPool();
		pool.setPoints(new PointF2[]{new PointF2(-1, -1),
			new PointF2(5, -1),
			new PointF2(2, 3)});
		pool.setClosed(true);
		path.add(pool);
		float scaleY = 1;
		float offsetY = point.getY() - 2;
		// For up=false the negative Y scale mirrors the triangle, and the extra 4 keeps it around
		// the same point: with (100,50) the vertices become (97,53), (103,53) and (100,49).
		if (!up)
		{
			scaleY = -1;
			offsetY += 4;
		}
		path.add(new Matrix2(1, 0, 0, scaleY, point.getX() - 2, offsetY));
		group.add(path);
	}

	/**
	 * Strokes an open three-point polyline, since the pool is never closed, with a pen width of
	 * 0.2 × size, then translates it to the point. For size 10 the local points are (2,5), (4,8)
	 * and (8,2) with a 2-unit pen.
	 */
	private static void addCheckMark(Group group, PointF2 point, float size)
	{
		float p1 = 0.2f;
		float p2 = 0.5f;
		float p3 = 0.4f;
		float p4 = 0.8f;
		float p5 = 0.8f;
		float p6 = 0.2f;
		float p7 = 0.2f;

		PathElement path = new PathElement(new Pen3(fillColor, p7 * size));
		ObjectPool pool = new ObjectPool();
		pool.setPoints(new PointF2[]{new PointF2(p1 * size, p2 * size),
			new PointF2(p3 * size, p4 * size),
			new PointF2(p5 * size, p6 * size)});
		path.add(pool);
		path.add(new Matrix2(1, 0, 0, 1, point.getX(), point.getY()));
		group.add(path);
	}

	/**
	 * Scales the passed rectangle in place, so callers hand over a copy, then adds it as a bare
	 * bounds path with neither pen nor brush attached.
	 */
	private static void addNormalizedGeometry(Group group, RectangleF2 rect)
	{
		rect.scale(unitScale, unitScale);
		group.add(createBoundsGeometry(rect.copy()));
	}

	/**
	 * Builds the circle around the origin and moves it to (x, y) with a translation matrix,
	 * strokes it with a thin DarkGray pen, and fills it with the given brush.
	 */
	private static void addCircle(float x, float y, float radius, Group group, Brush2 brush)
	{
		// 0.55228 is the usual control-point distance, as a fraction of the radius, that lets one
		// cubic Bezier closely follow a quarter circle.
		float p1 = 0.55228f;
		float p2 = x + 0;
		float p3 = y + 0;

		PathElement path = new PathElement(new Pen3(borderColor, 0.7f));
		path.add(new Matrix2(1, 0, 0, 1, p2, p3));
		ObjectPool pool = new ObjectPool();
		pool.setClosed(true);
		path.add(pool);

		// four cubic Bezier arcs approximating a circle around the origin
		pool.addCurve(new CurveShape2(new PointF2(0 + 0, 0 + radius),
			new PointF2(0 + radius * p1, 0 + radius),
			new PointF2(0 + radius, 0 + radius * p1),
			new PointF2(0 + radius, 0 + 0)));
		// Each arc starts where the previous one ended, going (0,r) → (r,0) → (0,−r) → (−r,0) and
		// back to (0,r), so the closed pool forms one continuous loop.
		pool.addCurve(new CurveShape2(new PointF2(0 + radius, 0 + 0),
			new PointF2(0 + radius, 0 - radius * p1),
			new PointF2(0 + radius * p1, 0 - radius),
			new PointF2(0 + 0, 0 - radius)));
		pool.addCurve(new CurveShape2(new PointF2(0 + 0, 0 - radius),
			new PointF2(0 - radius * p1, 0 - radius),
			new PointF2(0 - radius, 0 - radius * p1),
			new PointF2(0 - radius, 0 + 0)));
		pool.addCurve(new CurveShape2(new PointF2(0 - radius, 0 + 0),
			new PointF2(0 - radius, 0 + radius * p1),
			new PointF2(0 - radius * p1, 0 + radius),
			new PointF2(0 + 0, 0 + radius)));
		path.add(brush);
		group.add(path);
	}

	/**
	 * Insets the shape bounds by 1.75 on the left and narrows them by 3.5, which leaves 1.75 on
	 * each side; bounds at x=10 with width 100 become x=11.75 with width 96.5. The result is
	 * filled white before any text is added.
	 */
	public static Group createTextBoxGraphics(TextBoxShape shape)
	{
		Group group = new Group();

		RectangleF2 rect = shape.getBounds().copy();
		rect.setX(rect.getX() + (float) (1.75 * unitScale));
		rect.setWidth(rect.getWidth() - (float) (3.5 * unitScale));
		addFilledRect(group, rect.copy(), primaryColor);

		if (!StringHelper.isNullOrEmpty(shape.getText()))
		{
			if (shape.isMultiline())
			{
				String[] lines = StringHelper.split(shape.getText(),  '\r', '\n', '\u2029');
				float baseLineSize = shape.getFont().getAscent() + shape.getFont().getDescent();
				// Uses the shape's own line spacing when it is positive; otherwise it uses ascent
				// + descent + 1, so ascent 9 and descent 3 give 13.
				float lineSpacing = shape.getLineSpacing() > 0 ? shape.getLineSpacing() : baseLineSize + 1;
				int lineIndex = 0;
				for (String line : lines)
				{
					TextRun run = new TextRun(shape.getFont(), fillColor, fillColor, new PointF2(0, 0), line, rect.getSize().copy(), 0);
					// lineIndex is pre-incremented, so line n sits at top + spacing × n − descent.
					// With top 20, spacing 13 and descent 3, the first baseline is at 30 and the
					// second at 43; x is always the left edge + 1.
					run.transform(new Matrix2(1, 0, 0, 1, rect.getLocation().getX() + 1 * unitScale, rect.getLocation().getY() + lineSpacing * ++lineIndex * unitScale - shape.getFont().getDescent()));
					group.add(run);
				}
			}
			else
			{
				TextRun run = new TextRun(shape.getFont(), fillColor, fillColor, new PointF2(0, 0), shape.getText(), rect.getSize().copy(), 0);
				// A single line is centred vertically: top + textHeight/2 + (ascent − descent)/2.
				// Top 20, text height 20, ascent 9 and descent 3 give 33.
				run.transform(new Matrix2(1, 0, 0, 1, rect.getLocation().getX() + 1 * unitScale, rect.getLocation().getY() + shape.getTextSize().getHeight() / 2 * unitScale + (shape.getFont().getAscent() - shape.getFont().getDescent()) / 2 * unitScale));
				group.add(run);
			}
		}

		// The fill and text above used the unscaled rectangle; only the outline and the bare
		// geometry added below use the rectangle after scale(0.5f, 0.5f).
		rect.scale(0.5f, 0.5f);
		addOutlineRect(group, rect.copy());
		addNormalizedGeometry(group, rect.copy());
		return group;
	}

	/**
	 * Uses a square whose side equals the label weight, placed at the label location. The
	 * WhiteSmoke fill is added before the outline, and a check mark of size weight goes at the
	 * top-left of the label bounds only when the label is selected.
	 */
	public static Group createCheckBoxGraphics(LabelElement label)
	{
		Group group = new Group();
		RectangleF2 rect = new RectangleF2(label.getLocation().copy(), new SizeF2(label.getWeight(), label.getWeight()));
		addFilledRect(group, rect.copy(), checkColor);
		addOutlineRect(group, rect.copy());
		if (label.isSelected())
		{
			RectangleF2 inner = label.getBounds().copy();
			addCheckMark(group, new PointF2(inner.getX(), inner.getY()), label.getWeight());
		}
		return group;
	}

	public static Group createComboBoxGraphics(TextBlock block)
	{
		// inner is the bounds with the height reduced by 1 and is used to test which items fit.
		// arrow is the bounds grown by 1 on every side and carries the scroll bar and the final
		// outline.
		RectangleF2 rect = block.getBounds().copy();
		RectangleF2 inner = new RectangleF2(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight() - 1);
		RectangleF2 arrow = new RectangleF2(rect.getX() - 1, rect.getY() - 1, rect.getWidth() + 2, rect.getHeight() + 2);

		Group group = new Group();

		if (block.getBackground() != null)
		{
			group.add(block.getBackground());
			// An identity matrix follows the background so the background keeps its own
			// coordinates.
			group.add(new Matrix2(1, 0, 0, 1, 0, 0));
		}

		if (block.getItems() != null)
		{
			// Items are laid out one per row here when spacing is above 1, or when the block has a
			// break with spacing 0 or 1. Any other spacing, negative values included, falls to the
			// single-item branch below.
			if (block.getSpacing() > 1
					|| (block.getSpacing() == 0 && block.isHasBreak())
					|| (block.getSpacing() == 1 && block.isHasBreak()))
			{
				// Counts items from the first one until the first whose bounds leave inner; later
				// items are never checked, even if they would fit. Items that are not visible
				// still add to the count.
				int visibleCount = 0;
				for (int i = 0; i < block.getItems().size(); i++)
				{
					ObjectIndex index = block.getItems().get_Item(i);
					if (!inner.contains(index.getBounds().copy()))
					{
						break;
					}
					++visibleCount;
					if (index.isVisible())
					{
						Group itemGroup = new Group();
						group.add(itemGroup);
						itemGroup.add(index.getGroup());
						// Each visible item gets its own group, holding the item's graphics plus
						// the bare inner geometry.
						addNormalizedGeometry(itemGroup, inner.copy());
						GenericList<TextRun> runs = new GenericList<TextRun>();
						collectTextRuns(index.getGroup(), runs);

						// A highlight is drawn only for a marker item that has at least one text
						// run, and only when the block has a break or the item's index equals the
						// block depth.
						if (index.isMarker() && runs.size() > 0 && (block.isHasBreak() || !block.isHasBreak() && i == block.getDepth()))
						{
							TextRun run = TypeHelper.cast(runs.get_Item(0), TextRun.class);
							if (run != null)
							{
								// The highlight starts 1.5 left of the first run and at the run's
								// top, found by subtracting the font baseline. A run at (4,12)
								// with baseline 10 in a block at (100,50) gives (102.5, 52).
								float markerX = run.getBounds().getX() + block.getBounds().getX() - 1.5f;
								float markerY = run.getBounds().getY() - run.getFont().getBaseline() + block.getBounds().getY();
								float markerWidth = index.getSize().getWidth();
								// When the next item is on a different line, the highlight
								// stretches to the block's right edge instead of using the item's
								// width.
								if (i + 1 < block.getItems().size() && index.getLine().getIndex() != block.getItems().get_Item(i + 1).getLine().getIndex())
								{
									markerWidth = block.getBounds().getRight() - markerX;
								}
								float markerHeight = index.getSize().getHeight();
								PathElement path = new PathElement();
								path.add(new SolidBrush2(Color2.DarkGray));
								ObjectPool pool = new ObjectPool();
								pool.setBounds(new RectangleF2(markerX, markerY, markerWidth, markerHeight));
								path.add(pool);
								// Inserting at index 0 makes the highlight the first child, ahead
								// of the item's text.
								index.getGroup().add(0, path);
							}
						}
						RectangleF2 bounds = new RectangleF2(0, 0, index.getSize().getWidth(), index.getSize().getHeight());
					}
				}
				// Spacing 1 with a break is drawn as if only one item were visible, which gives a
				// single centred arrow.
				if (block.getSpacing() == 1 && block.isHasBreak())
				{
					addScrollBar(group, arrow.copy(), block, 1);
				}
				else
				{
					addScrollBar(group, arrow.copy(), block, visibleCount);
				}
			}
			else
			{
				if (block.getItems().size() > 0)
				{
					// A depth of −1 (nothing selected) falls back to the first item.
					int depth = block.getDepth() == -1 ? 0 : block.getDepth();
					Group itemGroup = block.getItems().get_Item(depth).getGroup();
					if (itemGroup != null && itemGroup.size() > 0)
					{
						GenericList<TextRun> runs = new GenericList<TextRun>();
						collectTextRuns(itemGroup, runs);
						Group itemGroup0 = block.getItems().get_Item(0).getGroup();
						GenericList<TextRun> firstRuns = new GenericList<TextRun>();
						collectTextRuns(itemGroup0, firstRuns);
						if (runs.size() != 0 && firstRuns.size() != 0)
						{
							// closure is the group holding the first item's first run; the
							// selected item's runs are appended to it, so the chosen text appears
							// in the first item's place.
							Group closure = (Group) firstRuns.get_Item(0).getGroupRef();
							Iterator iterator = firstRuns.iterator();
							try
							{
								// The first item's groups are updated before their run bounds are
								// read for the offset below.
								while (iterator.hasNext())
								{
									TextRun firstRun = (TextRun) iterator.next();
									((Group) firstRun.getGroupRef()).updateLayout();
								}
							}
							finally
							{
								if (TypeHelper.isInstance(iterator, Disposable.class))
								{
									((Disposable) iterator).dispose();
								}
							}
							// Horizontal shift that lines the selected text up with the first
							// item's text. A first run at x=8 and a selected run at x=3 give 5, so
							// the selected run is moved by 3 + 5.
							float firstDeltaX = -runs.get_Item(0).getBounds().getX() + firstRuns.get_Item(0).getBounds().getX();
							Iterator runIterator = runs.iterator();
							try
							{
								while (runIterator.hasNext())
								{
									TextRun run = (TextRun) runIterator.next();
									closure.add(run);
									// Vertical offset: half the block height minus half the
									// selected item's height, plus the run's own y, minus the
									// difference between the first item's line index and the
									// padding index.
									float deltaY = block.getSize().getHeight() / 2 - block.getItems().get_Item(depth).getSize().getHeight() / 2 + run.getBounds().getY() - (block.getItems().get_Item(0).getLine().getIndex() - block.getPadding().getIndex());
									run.transform(new Matrix2(1, 0, 0, 1, run.getBounds().getX() + firstDeltaX, deltaY));
								}
							}
							finally
							{
								if (TypeHelper.isInstance(runIterator, Disposable.class))
								{
									((Disposable) runIterator).dispose();
								}
							}
						}
						ObjectIndex firstItem = block.getItems().get_Item(0);
						Group wrapper = new Group();
						group.add(wrapper);
						wrapper.add(firstItem.getGroup());
						addNormalizedGeometry(wrapper, inner.copy());
					}
				}
				// This branch always shows one item, so the scroll bar gets a count of 1.
				addScrollBar(group, arrow.copy(), block, 1);
			}
		}

		// Added last, so the outline around the grown rectangle comes after every item and scroll
		// bar part.
		addOutlineRect(group, arrow.copy());
		return group;
	}

	/**
	 * Collects runs depth-first in child order. A TextRun is taken without looking inside it,
	 * other Groups are searched recursively, and any other element is skipped.
	 */
	private static void collectTextRuns(Element2 element, GenericList<TextRun> runs)
	{
		TextRun run = TypeHelper.cast(element, TextRun.class);
		if (run != null)
		{
			runs.addItem(run);
			return;
		}

		Group group = TypeHelper.cast(element, Group.class);
		if (group == null)
		{
			return;
		}

		for (int i = 0; i < group.size(); i++)
		{
			collectTextRuns(group.get(i), runs);
		}
	}

	/**
	 * The outer circle has radius half the shape width and is centred at location + radius. A
	 * checked button adds a black circle at 0.428 × radius, so a width of 14 gives 7 and about 3.
	 */
	public static Group createRadioButtonGraphics(RadioButtonShape shape)
	{
		float p1 = 0.428f;
		Group group = new Group();
		float radius = shape.getWidth() / 2.0f;
		addCircle(shape.getLocation().getX() + radius, shape.getLocation().getY() + radius, radius, group, new SolidBrush2(checkColor));
		if (shape.isChecked())
		{
			addCircle(shape.getLocation().getX() + radius, shape.getLocation().getY() + radius, radius * p1, group, new SolidBrush2(fillColor));
		}
		return group;
	}

	/**
	 * Draws only the half-scaled outline and bare geometry; no fill and no text are added here.
	 */
	public static Group createButtonGraphics(ButtonShape shape)
	{
		Group group = new Group();
		RectangleF2 rect = shape.getBounds().copy();
		rect.scale(0.5f, 0.5f);
		addOutlineRect(group, rect.copy());
		addNormalizedGeometry(group, rect.copy());
		return group;
	}

	private static TextRun mergeTextRuns(GenericList<TextRun> runs)
	{
		TextRun run = runs.get_Item(0);
		float spaceWidth = run.getFont().getCharWidth(' ');
		for (int i = 1; i < runs.size(); i++)
		{
			TextRun tr = TypeHelper.cast(runs.get_Item(i), TextRun.class);
			if (tr != null)
			{
				int spaces = TypeHelper.round(MathHelper.round((tr.getLocation().getX() - (run.getLocation().getX() + run.getSize().getWidth())) / spaceWidth), 14);
				TextBuilder2 space = new TextBuilder2();
				float width = spaceWidth * spaces;
				for (int s = 0; s < spaces; s++)
				{
					space.append(' ');
				}
				space.append(tr.getText());
				width += tr.getSize().getWidth();
				run.setText(space.toString(), width);
			}
		}
		return run;
	}

	private static Group unwrapGroup(Group group)
	{
		if (group.size() > 0)
		{
			Group wrap = TypeHelper.cast(group.get(0), Group.class);
			if (group.size() == 3 && wrap != null && TypeHelper.isInstance(wrap.get(0), ClipMarker.class))
			{
				wrap = TypeHelper.cast(group.get(1), Group.class);
				group.set(0, group.get(0));
				group.set(1, group.get(1));
			}
			if (wrap != null)
			{
				return unwrapGroup(wrap);
			}
		}
		return group;
	}

	/**
	 * A 12-wide strip sits 1 inside the right, top and bottom edges. A rectangle at (0,0) sized
	 * 100×60 gives a strip at x=87, y=1, 12 wide and 58 tall.
	 */
	private static void addScrollBar(Group group, RectangleF2 rect, TextBlock block, int visibleCount)
	{
		float scrollbarWidth = 12;
		RectangleF2 scrollbarRect = new RectangleF2(rect.getRight() - scrollbarWidth - 1, rect.getY() + 1, scrollbarWidth, rect.getHeight() - 2);
		addFilledRect(group, scrollbarRect.copy(), checkColor);
		// With fewer than two visible items there is just one fill-colored arrow, centred
		// vertically.
		if (visibleCount < 2)
		{
			addArrowMarker(group, new PointF2(rect.getRight() - 6.5f, rect.getY() + rect.getHeight() / 2), true, fillColor);
		}
		else
		{
			// Otherwise a mirrored, border-colored arrow goes 5 below the top.
			addArrowMarker(group, new PointF2(rect.getRight() - 6.5f, rect.getTop() + 5), false, borderColor);
			if (visibleCount != block.getItems().size())
			{
				// visibleCount is at least 2 here and never exceeds the item count, so the
				// division is safe. The cursor length is the track (height − 24) times the visible
				// fraction, with a minimum of 9. Height 60 with 3 of 6 items visible gives 36 ×
				// 0.5 = 18.
				float slice = (float) visibleCount / block.getItems().size();
				float scrollbarHeight = 9;
				float scrollbarOffset = (rect.getHeight() - 2 * scrollbarWidth) * slice;
				if (scrollbarOffset < scrollbarHeight)
				{
					scrollbarOffset = scrollbarHeight;
				}
				// The cursor is drawn only when it is shorter than the whole track; for the
				// example above it sits at top + 12, 9 wide and 18 long.
				if (scrollbarOffset < rect.getHeight() - 2 * scrollbarWidth)
				{
					RectangleF2 scrollbarCursor = new RectangleF2(rect.getRight() - 10.7f, rect.getTop() + scrollbarWidth, scrollbarHeight, scrollbarOffset);
					addFilledRect(group, scrollbarCursor.copy(), borderColor);
				}
				addArrowMarker(group, new PointF2(rect.getRight() - 6.5f, rect.getBottom() - 5), true, fillColor);
			}
			else
			{
				// When every item fits, the bottom arrow is border-colored, like the top one, and
				// no cursor is drawn.
				addArrowMarker(group, new PointF2(rect.getRight() - 6.5f, rect.getBottom() - 5), true, borderColor);
			}
		}
	}

	/**
	 * Checks run in a fixed order: textarea, input, select, then any element whose tag kind is
	 * BUTTON. The first match decides the shape, and null means the node is not handled.
	 */
	public static FormControlShape createFormControlGraphics(Node node, RectangleF2 rect, GraphicContext context)
	{
		HTMLTextAreaElement textarea = TypeHelper.cast(node, HTMLTextAreaElement.class);
		if (textarea != null)
		{
			return createTextElement(textarea, rect.copy(), context);
		}
		HTMLInputElement input = TypeHelper.cast(node, HTMLInputElement.class);
		if (input != null)
		{
			// The input type string is parsed into an enum and switched on its numeric value. A
			// value not listed leaves the switch and continues to the later checks.
			switch (((ErrorKind) EnumHelper.forType(ErrorKind.class).parse(input.getType())).getValue())
			{
				case 12:
				case 3:
				case 8:
				case 4:
				case 2:
				case 13:
				case 6:
				case 1:
				case 5:
				case 7:
				case 11:
					return createTextElement(input, rect.copy(), context);
				case 16:
					return createCheckBox(input, rect.copy());
				case 17:
					return createRadioButton(input, rect.copy());
				case 21:
				case 22:
				case 19:
					return createButton(input, rect.copy(), context);
			}
		}
		HTMLSelectElement select = TypeHelper.cast(node, HTMLSelectElement.class);
		if (select != null)
		{
			return createComboBox(select, rect.copy(), context);
		}
		HTMLElement element = TypeHelper.cast(node, HTMLElement.class);
		if (element != null && TagNames.getKind(element.getTagName()).isKind(ElementKinds.BUTTON))
		{
			return createButton(element, rect.copy(), context);
		}
		return null;
	}

	/**
	 * Applies the same 1.75 left inset and 3.5 narrowing as createTextBoxGraphics. The font comes
	 * from the context only when it has one. Inputs get their value as text, textareas get their
	 * value and multiline, and other elements get no text.
	 */
	private static TextBoxShape createTextElement(HTMLElement element, RectangleF2 rect, GraphicContext context)
	{
		PointF2 location = new PointF2(rect.getLocation().getX() + 1.75f, rect.getLocation().getY());
		SizeF2 size = new SizeF2(rect.getSize().getWidth() - 3.5f, rect.getSize().getHeight());
		TextBoxShape shape = new TextBoxShape(location.copy(), element.getId_Rename_Namesake(), size.copy(), false);
		if (context.getFont() != null)
		{
			shape.setFont(new Font2(context.getFontSize(), context.getFontStyle(), (TrueTypeFont) context.getFont()));
		}
		HTMLInputElement inputElement = TypeHelper.cast(element, HTMLInputElement.class);
		if (inputElement != null)
		{
			shape.setText(inputElement.getValue());
		}
		else
		{
			HTMLTextAreaElement textareaElement = TypeHelper.cast(element, HTMLTextAreaElement.class);
			if (textareaElement != null)
			{
				shape.setText(textareaElement.getValue());
				shape.setMultiline(true);
			}
		}
		return shape;
	}

	private static LabelElement createCheckBox(HTMLInputElement element, RectangleF2 rect)
	{
		// The checked state is copied only when true; otherwise the label keeps its default.
		LabelElement label = new LabelElement(rect.getLocation().copy(), element.getId_Rename_Namesake(), MathHelper.toSize(rect.getWidth(), rect.getHeight()));
		if (element.getChecked())
		{
			label.setSelected(true);
		}
		label.setWeight(element.getValue());
		return label;
	}

	private static ButtonShape createButton(HTMLElement element, RectangleF2 rect, GraphicContext context)
	{
		// Only input elements get text, taken from their value, so button-tag elements have no
		// text here.
		ButtonShape button = new ButtonShape(rect.getLocation().copy(), element.getId_Rename_Namesake(), rect.getSize().copy());
		if (context.getFont() != null)
		{
			button.setFont(new Font2(context.getFontSize(), context.getFontStyle(), (TrueTypeFont) context.getFont()));
		}
		HTMLInputElement input = TypeHelper.cast(element, HTMLInputElement.class);
		if (input != null)
		{
			button.setText(input.getValue());
		}
		return button;
	}

	private static RadioButtonShape createRadioButton(HTMLInputElement element, RectangleF2 rect)
	{
		// Keyed by the element name rather than its id; the value is copied as well.
		RadioButtonShape shape = new RadioButtonShape(rect.getLocation().copy(), element.getName(), MathHelper.toSize(rect.getWidth(), rect.getHeight()));
		if (element.getChecked())
		{
			shape.setChecked(true);
		}
		shape.setValue(element.getValue());
		return shape;
	}

	private static TextBlock createComboBox(HTMLSelectElement element, RectangleF2 rect, GraphicContext context)
	{
		PointF2 location = new PointF2(rect.getLocation().getX(), rect.getLocation().getY());
		TextBlock block = new TextBlock(location.copy(), element.getId_Rename_Namesake(), new GenericList<String>(), 0);
		if (context.getFont() != null)
		{
			block.setFont(new Font2(context.getFontSize(), context.getFontStyle(), (TrueTypeFont) context.getFont()));
		}
		block.copySizeTo(rect.getSize().copy());
		// −1 means no option is selected yet.
		block.setDepth(-1);

		// The finally block disposes the iterator if it implements Disposable, even when the loop
		// throws.
		Iterator iterator = element.getOptions().iterator();
		try
		{
			while (iterator.hasNext())
			{
				HTMLOptionElement option = (HTMLOptionElement) iterator.next();
				if (option.getSelected())
				{
					// Uses the number of lines added so far, which is the index this option's line
					// is about to take. With several selected options the last one wins; options
					// A, B (selected), C give depth 1.
					block.setDepth(block.getLines().size());
				}
				// node type 3 is a text node
				if (option.getFirstChild() != null && option.getFirstChild().getNodeType() == 3)
				{
					String nodeValue = option.getFirstChild().getNodeValue();
					if (nodeValue == null)
					{
						nodeValue = StringHelper.EMPTY;
					}
					// A null text value becomes empty before it is normalized.
					block.getLines().addItem(StringHelper.normalize(nodeValue));
				}
				else
				{
					// Options without a leading text node still add an empty line, so line indices
					// stay aligned with option indices.
					block.getLines().addItem(StringHelper.EMPTY);
				}
			}
		}
		finally
		{
			if (TypeHelper.isInstance(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}

		// If no option is selected but lines exist, the first line becomes the depth.
		if (block.getDepth() == -1 && block.getLines().size() > 0)
		{
			block.setDepth(0);
		}
		return block;
	}


}
