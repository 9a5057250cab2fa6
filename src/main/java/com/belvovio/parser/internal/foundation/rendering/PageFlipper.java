/*
 * A pipeline stage that reads pages from an input tray and sends out, for each one, a rebuilt copy
 * whose y axis is flipped against the page height. run drives the loop, and the copying is an
 * ElementVisitor walk. Each visit builds a node and attaches it to the container on top of a
 * stack, and start and end visits push and pop containers so the copy keeps the original nesting.
 * visitPageStart sets the flip matrix and page height that later visits depend on. Glyph runs,
 * paths and single-image canvases get their transforms rewritten, while segments, bookmarks,
 * outline items and form fields are attached as the same objects.
 */
package com.belvovio.parser.internal.foundation.rendering;

import java.util.Map;

import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.pipeline.Diagnostics;
import com.belvovio.parser.internal.c.a.p.internal.pipeline.Pipe;
import com.belvovio.parser.internal.c.a.p.internal.pipeline.PageKey;
import com.belvovio.parser.internal.c.a.p.internal.pipeline.Stage;
import com.belvovio.parser.internal.c.a.p.internal.pipeline.Tray;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.NodeStack;

public final class PageFlipper extends ElementVisitor implements Stage<Page2> {
	private Tray<Page2> input;
	private Pipe<Page2> output;
	/**
	 * Containers under construction, where addNode attaches to the top; each start visit pushes
	 * and the matching end visit pops.
	 */
	private final NodeStack<ApsNode> stack = new NodeStack<>();
	/**
	 * Root group of the current flatten call; visitPageStart adds pages here rather than to the
	 * stack top.
	 */
	private GroupNode result;
	/**
	 * Set per page to (1, 0, 0, -1, 0, height), which maps y to height - y, so y 100 on an
	 * 800-high page becomes 700.
	 */
	private Matrix2 currentTransform;
	private float pageHeight;

	public Tray<Page2> getInput() {
		return input;
	}

	public void setInput(Tray<Page2> value) {
		input = value;
	}

	public Pipe<Page2> getOutput() {
		return output;
	}

	public void setOutput(Pipe<Page2> value) {
		output = value;
	}

	public int getPriority() {
		return Integer.MAX_VALUE;
	}

	public void setTimeout(long value) {
	}

	public void run() {
		// Both ends must be set beforehand; these throws happen before the try, so the output is
		// neither failed nor closed.
		if (input == null) {
			throw new IllegalArgumentException("Input tray not specified.");
		}
		if (output == null) {
			throw new IllegalArgumentException("Output pipe not specified.");
		}
		try {
			Diagnostics.trace("started", this);
			// The walk runs on a separate instance, held in a local that shadows the field result,
			// so this stage's own stack stays untouched; that instance is disposed however the
			// loop ends.
			PageFlipper result = new PageFlipper();
			try {
				Map.Entry<Integer, Page2> e;
				// Reads until the tray returns key -1 or a null page. Each page is wrapped in a
				// group so that flatten visits it as a child, and child 0 of the returned root is
				// the page copy.
				while ((e = input.next()).getKey() != -1 && e.getValue() != null) {
					GroupNode pageGroup = new GroupNode(e.getValue());
					GroupNode doc = result.flatten(pageGroup);
					Page2 flippedPage = (Page2) doc.getChild(0);
					// The copy's id is the original id with "-flipped" appended, so "p3" becomes
					// "p3-flipped".
					flippedPage.setId(e.getValue().getId() + "-flipped");
					output.put(new PageKey(e.getKey()), flippedPage, "flipped page with key " + e.getKey(), this);
				}
			} finally {
				if (result != null)
					result.dispose();
			}
		} catch (Exception exc) {
			// Any exception ends the loop and is handed to the output, which the finally block
			// then closes.
			output.fail(exc);
		} finally {
			output.close();
			Diagnostics.trace("terminated", this);
		}
	}

	public GroupNode flatten(GroupNode document)

	{
		stack.push(result = new GroupNode());
		for (int i = 0; i < document.getChildCount(); i++) {
			document.getChild(i).accept(this);
		}
		return result;
	}

	@Override
	public void visitPageStart(Page2 page) {
		// Only width, height and id carry over to the new page.
		Page2 newPage = new Page2(page.getWidth(), page.getHeight());
		newPage.setId(page.getId());
		result.addChild((ApsNode) newPage);
		stack.push(newPage);
		currentTransform = new Matrix2(1f, 0, 0, -1f, 0, page.getHeight());
		pageHeight = page.getHeight();
	}

	@Override
	public void visitPageEnd(Page2 page) {
		stack.pop();
	}

	@Override
	public void visitCanvasStart(RenderNodeList canvas) {
		RenderNodeList newCanvas = copyCanvas(canvas);
		((ContainerNode) stack.peek()).addChild((ApsNode) newCanvas);
		stack.push(newCanvas);
		// A canvas holding exactly one image is the only route by which images enter the copy,
		// since visitImage does nothing. The image node is attached as it is, and the canvas
		// transform is rewritten to place it.
		if (canvas.size() == 1 && canvas.get(0) instanceof ImageSource) {
			addNode(canvas.get(0));
			applyImageScale(newCanvas);
		}
	}

	@Override
	public void visitCanvasEnd(RenderNodeList canvas) {
		stack.pop();
	}

	@Override
	public void visitGlyphs(Glyphs glyphs) {
		// A new run is built so that flipGlyphs can rewrite its transform and origin without
		// altering the source node.
		Glyphs newGlyphs = new Glyphs(glyphs.getFont(), glyphs.getFontSource(), glyphs.getFontDescriptor(),
				glyphs.getFontSize(), glyphs.getOrigin(), glyphs.getText(), glyphs.getSize(), glyphs.getBaseline());
		newGlyphs.setBrush(glyphs.getBrush());
		newGlyphs.setClip(glyphs.getClip());
		newGlyphs.setTransform(glyphs.getTransform());
		newGlyphs.setTag(glyphs.getTag());
		newGlyphs.setFontSource(glyphs.getFontSource());
		newGlyphs.setClipPath(glyphs.getClipPath());
		newGlyphs.setId(glyphs.getId());
		flipGlyphs(newGlyphs);
		addNode(newGlyphs);
	}

	@Override
	public void visitPathStart(AnnotationNode path) {
		// The page flip is folded into the path's transform, so the figures and segments below
		// keep their coordinates.
		AnnotationNode newPath = copyPath(path);
		addNode(newPath);
		stack.push(newPath);
	}

	@Override
	public void visitPathEnd(AnnotationNode path) {
		stack.pop();
	}

	@Override
	public void visitPathFigureStart(PathFigure figure) {
		PathFigure newFigure = copyFigure(figure);
		addNode(newFigure);
		stack.push(newFigure);
	}

	@Override
	public void visitPathFigureEnd(PathFigure figure) {
		stack.pop();
	}

	@Override
	public void visitPolyLineSegment(PolyLineSegment polyLine) {
		// Attached unchanged, because the enclosing path's transform does the flipping.
		addNode(polyLine);
	}

	@Override
	public void visitBezierSegment(BezierSegment bezier) {
		addNode(bezier);
	}

	@Override
	public void visitImage(ImageSource image) {
	}

	@Override
	public void visitBookmark(Bookmark bookmark) {
		addNode(bookmark);
	}

	@Override
	public void visitOutlineItem(OutlineItem outlineItem) {
		addNode(outlineItem);
	}

	@Override
	public void visitFormFieldText(TextFormField textFormField) {
		addNode(textFormField);
	}

	@Override
	public void visitFormComboBox(ComboBoxField comboBoxField) {
		addNode(comboBoxField);
	}

	@Override
	public void visitFormFieldCheckbox(CheckBoxField checkBoxField) {
		addNode(checkBoxField);
	}

	@Override
	public boolean visitGroup(GroupNode group) {
		GroupNode newGroup = new GroupNode();
		for (Attribute attr : group.getAttributes()) {
			newGroup.getAttributes().put(attr.getKey(), attr.getValue());
		}
		newGroup.setId(group.getId());
		((ContainerNode) stack.peek()).addChild((ApsNode) newGroup);
		stack.push(newGroup);
		return true;
	}

	@Override
	public void endVisitGroup(GroupNode group) {
		stack.pop();
	}

	private AnnotationNode copyPath(AnnotationNode nd) {
		AnnotationNode result = new AnnotationNode(nd.getKind());
		result.setFillMode(nd.getFillMode());
		result.setStroke(nd.getStroke());
		result.setPen(nd.getPen());
		result.setTransform(combineTransform(nd.getTransform()));
		result.setOpacity(nd.getOpacity());
		return result;
	}

	private RenderNodeList copyCanvas(RenderNodeList nd)

	{
		RenderNodeList result = new RenderNodeList();
		result.setTransform(nd.getTransform());
		result.setClip(nd.getClip());
		return result;
	}

	private Matrix2 combineTransform(Matrix2 orig) {
		// Starts from identity, adds the node's own transform if it has one, then the page flip; a
		// result within 0.01 of identity becomes null.
		Matrix2 m = new Matrix2();
		if (orig != null) {
			m.append(orig, 1);
		}

		m.append(currentTransform, 1);
		return isIdentity(m) ? null : m;
	}

	// moves the origin into the transform and flips the y axis against the page height
	private void flipGlyphs(Glyphs glyphs) {
		// Uses the form x' = a x + c y + e, y' = b x + d y + f. The origin is pushed through the
		// existing transform into the translation, and c and d are negated so the glyph's local y
		// axis reverses; identity with origin (50, 100) gives (1, 0, 0, -1, 50, 100).
		Matrix2 newTransform = glyphs.getTransform() != null ? glyphs.getTransform() : new Matrix2();

		glyphs.setTransform(new Matrix2(newTransform.getA(), newTransform.getB(), -newTransform.getC(),
				-newTransform.getD(),
				newTransform.getA() * glyphs.getOrigin().getX() + newTransform.getC() * glyphs.getOrigin().getY()
						+ newTransform.getE(),
				newTransform.getB() * glyphs.getOrigin().getX() + newTransform.getD() * glyphs.getOrigin().getY()
						+ newTransform.getF()));

		glyphs.getTransform().append(new Matrix2(1f, 0, 0, -1f, 0, pageHeight), 1);
		glyphs.setTransform(isIdentity(glyphs.getTransform()) ? null : glyphs.getTransform());
		// The origin is reset because its position now lives in the translation.
		glyphs.setOrigin(new PointF2(0f, 0f));
	}

	private void applyImageScale(RenderNodeList canvas)

	{
		Matrix2 t = canvas.getTransform();
		// Builds a fresh matrix so the canvas's previous transform object is not altered.
		Matrix2 newTransform = t != null ? new Matrix2(t.getA(), t.getB(), t.getC(), t.getD(), t.getE(), t.getF()) : new Matrix2();

		ImageSource imageSource = (ImageSource) canvas.get(0);
		// Maps the image to a unit square with y reversed: for a 200x100 image the matrix is
		// (0.005, 0, 0, -0.01, 0, 1), sending (0, 0) to (0, 1) and (200, 100) to (1, 0).
		newTransform.append(
				new Matrix2(1.0f / imageSource.getSize().getWidth(), 0, 0, -1.0f / imageSource.getSize().getHeight(), 0,
						1),
				0);
		newTransform.append(new Matrix2(1f, 0, 0, -1f, 0, pageHeight), 1);
		canvas.setTransform(isIdentity(newTransform) ? null : newTransform);
	}

	private boolean isIdentity(Matrix2 m) {
		// The tolerance applies to each component, so a translation of 0.005 still counts as
		// identity and the caller drops the transform.
		float epsilon = 0.01f;

		boolean result = Math.abs(m.getA() - 1f) <= epsilon && Math.abs(m.getD() - 1f) <= epsilon;
		result &= Math.abs(m.getB()) <= epsilon && Math.abs(m.getC()) <= epsilon;
		result &= Math.abs(m.getE()) <= epsilon && Math.abs(m.getF()) <= epsilon;

		return result;
	}

	private void addNode(ApsNode nd) {
		((ContainerNode) stack.peek()).addChild(nd);
	}

	private PathFigure copyFigure(PathFigure nd) {
		PathFigure result = new PathFigure();
		result.setClosed(nd.isClosed());
		return result;
	}

	@Override
	public void dispose() {
		// Only the stack is cleared; result and currentTransform keep their references.
		stack.clear();
	}
}
