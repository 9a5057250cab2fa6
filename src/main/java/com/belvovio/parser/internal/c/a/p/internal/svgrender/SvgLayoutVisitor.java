/*
 * Walks an SVG element tree while keeping a current ElementBox for the element being visited, so
 * builders can read its styles and viewport. Each entry point resets the SvgPainter result, picks
 * or builds a starting box (from a page size, a parent context or a given box), and starts the
 * walk. traverseElement pushes a child box per element and pops back to the parent after its
 * subtree. Container elements look up the box of their parent element. Leaf shapes and text nodes
 * are built by a shared ShapeBuilder and appended to boxes kept per element in a dictionary. Every
 * box created here gets the scope's rendering options.
 */
package com.belvovio.parser.internal.c.a.p.internal.svgrender;

import com.belvovio.parser.internal.c.a.p.internal.geometry2.SvgTreeWalker;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Element;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Node;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.ShadowRoot;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Text;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CssKeywords;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGAElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGCircleElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGClipPathElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGEllipseElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGForeignObjectElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGGElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGImageElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGLineElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGMarkerElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGPathElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGPatternElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGPolygonElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGPolylineElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGRectElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGSVGElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGSymbolElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGTSpanElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGTextElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGTextPathElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGUseElement;
import com.belvovio.parser.internal.c.a.p.internal.html.drawing.LengthSize;
import com.belvovio.parser.internal.c.a.p.internal.html.drawing.Size;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.PageSetup;
import com.belvovio.parser.internal.c.a.p.internal.svgstyle.RenderContext2;
import com.belvovio.parser.internal.c.a.p.internal.render2.RenderingContext;
import com.belvovio.parser.internal.c.a.p.internal.render2.RenderItemList;
import com.belvovio.parser.internal.c.a.p.internal.render2.RenderNode;
import com.belvovio.parser.internal.c.a.p.internal.render2.SvgPainter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.NotSupportedException;
import com.belvovio.parser.internal.c.a.p.internal.typeutils.TypeHelper;

import java.util.Iterator;

class SvgLayoutVisitor extends SvgTreeWalker {

	/**
	 * Static, so every visitor instance uses the same builder.
	 */
	private static final ShapeBuilder shapeBuilder = new ShapeBuilder();

	/**
	 * Maps an element to the rendering context that receives its content. getBox throws for a
	 * missing key, so an element must be registered before anything is appended under it.
	 */
	private final Dictionary<Element, RenderingContext> boxes = new Dictionary<Element, RenderingContext>();

	private RenderScope context;
	/**
	 * Box of the element being visited. Parent links make it act as a stack: traverseElement
	 * replaces it on entry and restores the parent on exit.
	 */
	private RenderContext2 currentBox;

	private SvgPainter result;

	public SvgLayoutVisitor(RenderScope context) {
		this.context = context;
	}

	/**
	 * Throws NotSupportedException for a null or unregistered element instead of returning null.
	 */
	public final RenderingContext getBox(Element element) {
		if (element == null || !this.boxes.containsKey(element)) { throw new NotSupportedException(); }

		return this.boxes.get_Item(element);
	}

	public final void addRenderItem(RenderItemList item) {
		this.boxes.addItem(item.getElement(), item);
	}

	public final SvgPainter layoutSvg(SVGSVGElement element) {
		this.result = new SvgPainter();
		this.visitElement((SVGElement) element);

		throw new NotSupportedException();
	}

	/**
	 * The page size doubles as the parent size, and the element itself is visited, not only its
	 * children.
	 */
	public final SvgPainter layout(SVGElement element, LengthSize pageSize) {
		return this.layoutElement(element, pageSize, new Size(pageSize.getWidth(), pageSize.getHeight()), false);
	}

	private SvgPainter layoutElement(SVGElement element, LengthSize pageSize, Size parentSize, boolean subelements) {
		this.result = new SvgPainter();
		this.currentBox = this.createContext(element, pageSize);

		if (subelements) {
			super.visitElement(element);
		} else {
			this.visitElement(element);
		}

		return this.result;
	}

	public final SvgPainter layoutWithContext(SVGElement element, RenderContext2 parentContext, Size parentSize,
			boolean subelements) {
		this.result = new SvgPainter();
		// The new box's viewport comes from the caller's context. Text mode is forced off even if
		// that context was inside text, so visitText skips text directly under this element until
		// a text element turns it back on.
		this.currentBox = this.createContext(element, parentContext);
		this.currentBox.setTextMode(false);

		if (subelements) {
			super.visitElement(element);
		} else {
			this.visitElement(element);
		}

		return this.result;
	}

	public final SvgPainter layoutWithBox(SVGElement element, ElementBox box) {
		this.result = new SvgPainter();
		// The given box is used as is; addBox is not applied, so its options stay as the caller
		// set them.
		this.currentBox = box;
		super.visitElement(element);

		return this.result;
	}

	public final RenderNode layoutTo(SVGElement element, RenderContext2 parentContext) {
		this.result = new SvgPainter();
		this.currentBox = this.createContext(element, parentContext);
		super.visitElement(element);

		throw new NotSupportedException();
	}

	/**
	 * Each element gets its own root box from the page size, and all of them draw into one shared
	 * result.
	 */
	public final SvgPainter layoutAll(GenericList<SVGElement> elements, LengthSize pageSize, Size parentSize) {
		this.result = new SvgPainter();
		Iterator iterator = elements.iterator();
		try {
			while (iterator.hasNext()) {
				SVGElement e = (SVGElement) iterator.next();
				this.currentBox = this.createContext(e, pageSize);
				this.visitElement(e);
			}
		} finally {
			// Runs even when a visit throws, so a disposable iterator is always released.
			if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}

		return this.result;
	}

	/**
	 * Page choice is the first page if set, else the left page, else any page. For example, a
	 * setup with only left and any pages yields the left page size.
	 */
	static LengthSize selectPage(PageSetup setup) {
		return setup.getFirstPage() != null ? LengthSize.fromPage(setup.getFirstPage())
				: (setup.getLeftPage() != null ? LengthSize.fromPage(setup.getLeftPage()) : LengthSize.fromPage(setup.getAnyPage()));
	}

	public void traverseElement(SVGElement element) {
		// Excluded elements are skipped together with their subtree, and no box is created, so
		// currentBox is left as it was.
		if (element.flags.has(Node.NodeFlags.EXCLUDED)) {
			return;
		}

		// Without a current box, which happens when the walk was not started through an entry
		// point, a root box is sized from the scope's page setup. Otherwise the new box is a child
		// of the current one.
		if (this.currentBox == null) {
			this.currentBox = this.createContext(element, selectPage(this.context.getOptions().getPageSetup()));
		} else {
			this.currentBox = this.createContext(element, this.currentBox);
		}

		// A hidden element is not visited; the parent context is restored before returning.
		if (this.currentBox.getStyles().getDisplay().equals(CssKeywords.Values.NONE)) {
			this.currentBox = this.currentBox.getParentContext();
			return;
		}

		super.visitElement(element);
		// Popping after the subtree keeps currentBox correct for siblings. Popping a root box sets
		// currentBox to null, so the next traverseElement builds a fresh root.
		this.currentBox = this.currentBox.getParentContext();
	}

	private void attachToParent(SVGElement current) {
		RenderingContext parentBox = null;
		// node type 11: the parent is a shadow root, so attach to its host
		if (current.getParentNode().getNodeType() == 11) {
			parentBox = getBox(((ShadowRoot) current.getParentNode()).getHost());
		} else {
			parentBox = getBox(current.getParentElement());
		}
		RenderItemList node = null;
		if (node == null) {
			throw new NotSupportedException();
		}
		parentBox.addItem(node);
		this.addRenderItem(node);
	}

	/**
	 * The node goes to the box registered for the parent element of the wrapped DOM node.
	 */
	private <T extends Node> void appendNode(RenderNode<T> node) {
		this.appendNodeTo(node, node.getNode().getParentElement());
	}

	private <T extends Element> void appendNodeTo(RenderNode node, T parent) {
		// In restricted rendering mode, content under an element flagged as restricted content or
		// restricted root is refused with NotSupportedException before anything is added.
		if (this.currentBox.getStyles().getRenderingMode().equals(CssKeywords.Values.RESTRICTED)
				&& (this.currentBox.getElement().flags.has(Node.NodeFlags.RESTRICTED_CONTENT)
						|| this.currentBox.getElement().flags.has(Node.NodeFlags.RESTRICTED_ROOT))) {
			throw new NotSupportedException();
		}

		this.getBox(parent).addNode(node);
	}

	private <T extends SVGElement> void attachNode(RenderNode<T> node) {
		// The element is attached under its parent first; appendNodeTo then looks up the box for
		// the element itself, which getBox requires to be registered.
		this.attachToParent(node.getNode());
		this.appendNodeTo(node, (Element) node.getNode());
	}

	private ElementBox createContext(SVGElement element, RenderContext2 parentContext) {
		return this.addBox(new ElementBox(parentContext, element));
	}

	private ElementBox createContext(SVGElement element, LengthSize pageSize) {
		return this.addBox(new ElementBox(pageSize, element));
	}

	private ElementBox addBox(ElementBox contoller) {
		// Setting options here means resolution for these boxes comes from the options rather than
		// the device information service.
		contoller.setOptions(this.context.getOptions());
		return contoller;
	}

	// ------ EXPAND ------

	@Override
	protected boolean enterSVGPattern(SVGPatternElement element) {
		this.attachToParent(element);
		return true;
	}

	@Override
	protected boolean enterSVGSVG(SVGSVGElement element) {
		this.attachToParent(element);
		return true;
	}

	@Override
	protected boolean enterSVGG(SVGGElement element) {
		this.attachToParent(element);
		return true;
	}

	@Override
	protected boolean enterSVGUse(SVGUseElement element) {
		this.attachToParent(element);
		// The instance tree of the referenced content is visited with this same visitor. The
		// method returns false, where the other enter methods return true.
		if (element.getAnimatedInstanceRoot() != null) {
			this.visitElement(element.getAnimatedInstanceRoot());
		}

		return false;
	}

	@Override
	protected boolean enterSVGTSpan(SVGTSpanElement element) {
		this.attachToParent(element);
		return true;
	}

	@Override
	protected boolean enterSVGTextPath(SVGTextPathElement element) {
		this.attachToParent(element);
		return true;
	}

	@Override
	protected boolean enterSVGA(SVGAElement element) {
		this.attachToParent(element);
		return true;
	}

	@Override
	protected boolean enterSVGClipPath(SVGClipPathElement element) {
		this.attachToParent(element);
		return true;
	}

	@Override
	protected boolean enterSVGText(SVGTextElement element) {
		// Turned on before attaching. Child boxes copy this flag in their constructor, so text
		// nodes in nested elements such as tspan are also accepted by visitText.
		this.currentBox.setTextMode(true);
		this.attachToParent(element);
		return true;
	}

	@Override
	protected boolean enterSVGSymbol(SVGSymbolElement element) {
		this.attachToParent(element);
		return true;
	}

	@Override
	protected boolean enterSVGMarker(SVGMarkerElement element) {
		this.attachToParent(element);
		return true;
	}

	// ------ LEAFS ------

	@Override
	protected boolean enterSVGCircle(SVGCircleElement element) {

		// The shape is built against the current box, which supplies the styles and viewport its
		// lengths resolve against.
		this.attachNode(shapeBuilder.build(element, this.currentBox));
		return true;
	}

	@Override
	protected boolean enterSVGEllipse(SVGEllipseElement element) {

		this.attachNode(shapeBuilder.build(element, this.currentBox));
		return true;
	}

	@Override
	protected boolean enterSVGLine(SVGLineElement element) {

		this.attachNode(shapeBuilder.build(element, this.currentBox));
		return true;
	}

	@Override
	protected boolean enterSVGPath(SVGPathElement element) {

		this.attachNode(shapeBuilder.build(element, this.currentBox));
		return true;
	}

	@Override
	protected boolean enterSVGPolygon(SVGPolygonElement element) {

		this.attachNode(shapeBuilder.build(element, this.currentBox));
		return true;
	}

	@Override
	protected boolean enterSVGForeignObject(SVGForeignObjectElement element) {

		this.attachNode(shapeBuilder.build(element, this.currentBox));
		return true;
	}

	@Override
	protected boolean enterSVGPolyline(SVGPolylineElement element) {

		this.attachNode(shapeBuilder.build(element, this.currentBox));
		return true;
	}

	@Override
	protected boolean enterSVGRect(SVGRectElement element) {

		this.attachNode(shapeBuilder.build(element, this.currentBox));
		return true;
	}
	

	@Override
	protected boolean enterSVGImage(SVGImageElement element) {
		attachNode(shapeBuilder.build(element, this.currentBox));
		return true;
	}

	// ---- LEAFS ----

	@Override
	public void visitText(Text text) {
		// Text outside any text element, or under a context whose text mode was forced off, is
		// dropped without building anything.
		if (!this.currentBox.isTextMode()) {
			return;
		}
		// Appended to the box of the text node's parent element, which must already be registered.
		this.appendNode(shapeBuilder.build(text, this.currentBox));
	}

}
