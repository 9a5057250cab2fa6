/*
 * Draws an SVG node tree onto a Graphics2 canvas. renderChildren feeds each child to
 * renderElement, which diverts nested svg roots, pushes the element's transform, sets up its clip
 * path and then calls renderShape. renderShape checks visibility, display, media and matching CSS
 * class rules, then builds a path for basic shapes, feeds text to a GlyphRunFactory or draws an
 * image, and finally recurses into renderChildren. The canvas transform and matrixStack are shared
 * across the recursion, so every pushTransform has to be paired with a popTransform. A non-null
 * brush switches shapes from being drawn to being accumulated into that brush through finishGroup.
 */
package com.belvovio.parser.internal.c.a.s.internal.paths;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Stack;
import com.belvovio.parser.internal.c.a.s.internal.graphics2.Graphics2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.StyleEntry;
import com.belvovio.parser.internal.c.a.s.internal.svg4.DebugFlags;
import com.belvovio.parser.internal.c.a.s.internal.dom.SvgElement;
import com.belvovio.parser.internal.c.a.s.internal.dom.SvgException;
import com.belvovio.parser.internal.svg.dom.SvgNode;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.fill.FillRuleHelper;
import com.belvovio.parser.internal.render.FontMapper;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.core.imaging.svg.internal.elements.PathProvider;
import com.belvovio.parser.internal.svg.shapes.CircleShape;
import com.belvovio.parser.internal.svg.shapes.EllipseShape2;
import com.belvovio.parser.internal.c.a.s.internal.styling.ImageRenderer;
import com.belvovio.parser.internal.c.a.s.internal.render.SvgStyleUtils;
import com.belvovio.parser.internal.svg2.ResourceLoader;
import com.belvovio.parser.internal.svg2.ResourceSource;
import com.belvovio.parser.internal.svg2.StyleRegistry;
import com.belvovio.parser.internal.svg2.SvgHelper;
import com.belvovio.parser.internal.svg2.TransformParser;
import com.belvovio.parser.internal.svg2.UnitConverter;
import com.belvovio.parser.internal.svg3.SvgGroupElement;
import com.belvovio.parser.internal.svg3.SvgImageElement;
import com.belvovio.parser.internal.svg3.SvgRootElement;
import com.belvovio.parser.internal.c.a.s.internal.render6.GlyphRunFactory;
import com.belvovio.parser.internal.c.a.s.internal.text2.LayoutMarker;
import com.belvovio.parser.internal.c.a.s.internal.textnodes.RawText;
import com.belvovio.parser.internal.c.a.s.internal.textnodes.TextContentElement;
import com.belvovio.parser.internal.c.a.s.internal.text2.TextStyle;
import com.belvovio.parser.internal.svgvalues.ViewBox;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

public class SvgRenderer {
	private Graphics2 canvas;
	private final ResourceLoader document;
	private final ResourceRenderer state;
	private final StyleRegistry nodeFactory;
	private final UnitConverter elements;
	private final ResourceSource fonts;
	private final TransformParser textMeasurer;
	private final FontMapper pathBuilder = new FontMapper();
	/**
	 * Holds the canvas transforms saved by pushTransform, innermost last. Each push must be undone
	 * by exactly one popTransform, or later siblings are drawn under a stale transform.
	 */
	private final Stack<Matrix2> matrixStack = new Stack<Matrix2>();
	/**
	 * Replaced whenever a text element is rendered. The tspan and rawText cases append to whatever
	 * factory is current, so they rely on an enclosing text element having set it first.
	 */
	private GlyphRunFactory textRenderer;
	/**
	 * Built from six zeros. renderElement skips any element whose parsed transform equals this
	 * matrix, together with all of that element's children.
	 */
	private final Matrix2 identityMatrix = new Matrix2(0f, 0f, 0f, 0f, 0f, 0f);
	
    /**
     * The position in this table is the switch key in renderShape: 0 circle, 1 ellipse, 2 to 6
     * path-like shapes, 7 text, 8 tspan, 9 rawText, 10 image. Reordering the table silently
     * changes which branch each tag takes.
     */
    private static final NameTable SHAPE_TAGS = new NameTable(
            "circle",   "ellipse",  "line",         "rect",     "polyline", 
            "polygon",  "path",     "text",         "tspan",    "rawText", 
            "image");

	
    public final Graphics2 getCanvas() {
    	return this.canvas;
    }

    public final ResourceLoader getDocument() {
    	return this.document;
    }

    public final ResourceRenderer getState() {
    	return this.state;
    }

    public final StyleRegistry getNodeFactory() {
    	return this.nodeFactory;
    }

    public final UnitConverter getElements() {
    	return this.elements;
    }

    public final ResourceSource getFonts() {
    	return this.fonts;
    }

    public final TransformParser getTextMeasurer() {
    	return this.textMeasurer;
    }

    public final FontMapper getPathBuilder() {
    	return this.pathBuilder;
    }
	
	public SvgRenderer(Graphics2 canvas, ResourceRenderer state, 
			StyleRegistry factory, UnitConverter elementList, 
			ResourceSource fontSource, TransformParser textMeasurer, 
			ResourceLoader document)
	{
		this.canvas = canvas;
		this.state = state;
        this.nodeFactory = factory;
        this.elements = elementList;
        this.fonts = fontSource;
        this.textMeasurer = textMeasurer;
        this.document = document;
	}
	
	/**
	 * Each child receives its own size.copy(). A RuntimeException stops the loop, so the remaining
	 * siblings are not drawn. The exception is rethrown unless DebugFlags.ignoreErrors is set, in
	 * which case it is dropped silently.
	 */
	public final void renderChildren(SvgNode node, SizeF2 size, Brush2 region) {
	    try {
	        for (int i = 0; i < node.getChildren().getCount(); i++) {
	            final SvgNode child = node.getChildren().getItem(i);
	            // raw text is only rendered inside text containers
	            if (!"rawText".equals(child.tagName) || 
	            		ObjectCasts.isInstanceOf(child.getParent(), LayoutMarker.class) || 
	            		ObjectCasts.isInstanceOf(child.parent, TextContentElement.class)) {
	                renderElement(child, size.copy(), region);
	            }
	        }
	    }
	    catch (final RuntimeException exc) {
	        if (!DebugFlags.ignoreErrors) {
	            throw exc;
	        }
	    }
	}

	/**
	 * The steps run in a fixed order: skip non-renderable nodes, hand nested svg roots off, push
	 * the transform, prepare the clip, render, then undo the clip and the transform in finally.
	 * The undo step is what keeps the canvas state balanced for the next sibling.
	 */
	public final void renderElement(SvgNode node, SizeF2 size, Brush2 brush) {
	    if (!SvgHelper.isRenderable(node)) {
	        return;
	    }
	    
	    Brush2 region1 = null;
	    final SvgRootElement root = ObjectCasts.<SvgRootElement>castTo(node, SvgRootElement.class);
	    if (root != null) {
            renderNestedSvg(root, size.copy(), brush);
	        return;
	    }
	    
	    final boolean hasTransform = node.attributes.hasAttribute("transform");
	    
	    if (hasTransform) {
	    	// The transform attribute is parsed against a copy of the current viewport size before
	    	// anything is pushed.
	    	final Matrix2 matrix = this.textMeasurer.parseTransform(
	                node.attributes.getAttribute("transform"), size.copy());
	        // This return happens before pushTransform, so nothing has to be popped here.
	        if (matrix.equals(this.identityMatrix)) {
	            return;
	        }
	        this.pushTransform(matrix);
	    }
	    
	    Brush2 savedRegion = null;
	    Brush2 savedBrush = null;
	    if (ObjectCasts.isInstanceOf(node, SvgElement.class) == true) {
	        final Brush2 clip;
	        try {
	            clip = SvgStyleUtils.createClipPath(this, (SvgElement)node, size.copy(), node);
	        }
	        catch (final RuntimeException exc) {
	            // The transform was already pushed, so it is popped before rethrowing to keep the
	            // stack balanced. This exception is rethrown even when ignoreErrors is set.
	            if (hasTransform) {
	                popTransform();
	            }
	            throw exc;
	        }
	        if (clip != null) {
	            // With no brush, the current canvas region is saved and the clip is filled with
	            // mode 1. With a brush, the clip is kept and intersected into that brush after the
	            // shape has been accumulated.
	            if (brush == null) {
	                savedRegion = this.getCanvas().getRegion();
	                this.getCanvas().fillRegion(clip, 1);
	            }
	            else {
		            savedBrush = brush;
	                region1 = clip;
	            }
	        }
	    }
	    
	    try {
	        renderShape(node, size.copy(), brush);
	    }
	    catch (final RuntimeException exc) {
	        if (!DebugFlags.ignoreErrors) {
	            throw exc;
	        }
	        // This return still runs the finally block, so the region is restored and the
	        // transform popped even when an error is swallowed.
	        return;
	    }
	    finally {
            // The saved region is put back with mode 0, undoing the clip applied before rendering.
            if (savedRegion != null) {
                this.getCanvas().fillRegion(savedRegion, 0);
            }
	    	
            if (region1 != null) {
                savedBrush.intersect(region1);
            }
            if (hasTransform) {
                popTransform();
            }
	    }
	}

	/**
	 * Lays the root out against the parent size, optionally clips the canvas to those bounds, then
	 * maps viewBox space onto the aligned bounds. Example: with viewBox 0 0 100 50 and an aligned
	 * rect of (10, 20, 200, 100), the matrix scales by 2 and 2, then translates by 10 and 20. The
	 * finally block pops one transform and restores the saved canvas region.
	 */
	private void renderNestedSvg(SvgRootElement root, SizeF2 size, Brush2 brush) {
	    final RectangleF2 bounds = root.layout(this.elements, size.copy()).copy();

	    // Width and height are rounded. The rounded size serves both as the clip rectangle's size
	    // and as the viewport size when there is no viewBox.
	    SizeF2 bounds1 = new SizeF2((float) MathHelper.round(bounds.getWidth()), (float) MathHelper.round(bounds.getHeight()));
	    
	    final Brush2 savedRegion = this.getCanvas().getRegion();
	    try {
		    if (root.clipsContent()) {
		        this.getCanvas().setRegion(new Brush2(
		                new RectangleF2(new PointF2(bounds.getX(), bounds.getY()), bounds1.copy())));
		    }
	
		    final Matrix2 matrix = new Matrix2();
		    final ViewBox box = root.getViewBox();
		    // Children are laid out against this size: the viewBox size when a viewBox exists,
		    // otherwise the rounded bounds.
		    final SizeF2 size3 = (box != null) 
		    			? box.toRect(this.getElements()).getSize().copy() 
		    			: bounds1.copy();
		    final RectangleF2 rect3 = SvgHelper.computeAlignedBounds(
		                root.getPreserveAspectRatio(), 
		                new RectangleF2(PointF2.EMPTY.copy(), size3.copy()), bounds.copy()).copy();
		    
		    // The viewBox origin is shifted to zero first, so the scale and the final translate
		    // act on origin-relative coordinates.
		    if (box != null) {
		        matrix.translate(-box.toRect(this.getElements()).getX(), 
		        		-box.toRect(this.getElements()).getY(), 
		        		1);
		    }
		    
		    matrix.scale(rect3.getWidth() / size3.getWidth(), rect3.getHeight() / size3.getHeight(), 
		    		1);
		    matrix.translate(rect3.getX(), rect3.getY(), 1);
		    this.pushTransform(matrix);
		    this.renderChildren((SvgNode)root, size3.copy(), brush);
	    }
	    finally {
            this.popTransform();
            this.getCanvas().setRegion(savedRegion);
	    }
	}

	/**
	 * A visibility of hidden or collapse skips the element and its whole subtree, because
	 * renderChildren is only reached inside this block.
	 */
	public final void renderShape(SvgNode node, SizeF2 size, Brush2 brush) {
        final String visibility = node.attributes.getAttribute("visibility");
        
        if (!StringHelper.areEqual("hidden", visibility, 
				(short) 3)
        		&& !StringHelper.areEqual("collapse", visibility, 
        				(short) 3)) {
            
        	if (StringHelper.areEqual("none", node.attributes.getAttribute("display"), 
        			(short) 3)) {
                return;
            }
            if (!SvgHelper.isMediaApplicable(node)) {
                return;
            }
            
            // For group elements, the CSS rules matching the class attribute are checked. Any rule
            // that hides the group or sets display none drops the group and all of its
            // descendants.
            if (ObjectCasts.isInstanceOf(node, SvgGroupElement.class) == true) {
	            final Iterator<StyleEntry> iterator = SvgStyleUtils.findMatchingCssRules(
	                    this.getFonts().getStyleSheets(), node.attributes.getAttribute("class"), null).iterator();
	            try {
		            while (iterator.hasNext()) {
		                final StyleEntry entry = iterator.next();
		                if (StringHelper.areEqual("hidden", entry.getVisibility(), 
		    					(short) 3)
		    					|| StringHelper.areEqual("collapse", entry.getVisibility(),
		    							(short) 3)) {
		                    return;
		                }
		                if (StringHelper.areEqual("none", entry.getDisplay(), 
		                		(short) 3)) {
		                    return;
		                }
		            }
	            }
	            finally {
	            	// The iterator is disposed only when it implements IDisposable, and the
	            	// finally block makes this happen on the early returns as well.
	            	if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
		            	((IDisposable)iterator).dispose();
	            	}
	            }
            }
		    
		    try {
	            // The clip rule applies when accumulating into a brush, and the fill rule applies
	            // when drawing directly.
	            final int fillRule = FillRuleHelper.toFillMode(
	                    (brush != null) ? node.getClipRule() : node.getFillRule());
	            
		        switch (SHAPE_TAGS.indexOf(node.tagName)) {
		            case 0: {
		                final CircleShape shape = (CircleShape)node;
		                final GraphicsPath2 path = new GraphicsPath2(fillRule);
		                path.addEllipse(shape.getBounds(this.elements, size.copy()).copy());
		                if (brush != null) {
		                    SvgStyleUtils.finishGroup(brush, path, this, node, size.copy());
		                }
		                else {
		                	SvgStyleUtils.renderShape(this, path, node, size.copy());
		                }
		                break;
		            }
		            case 1: {
		                final EllipseShape2 shape = (EllipseShape2)node;
		                final GraphicsPath2 path = new GraphicsPath2(fillRule);
		                path.addEllipse(shape.getBounds(this.getElements(), size.copy()).copy());
		                if (brush != null) {
		                    SvgStyleUtils.finishGroup(brush, path, this, node, size.copy());
		                }
		                else {
		                	SvgStyleUtils.renderShape(this, path, node, size.copy());
		                }
		                break;
		            }
		            // Line, rect, polyline, polygon and path all supply path data through
		            // PathProvider. PathConverter turns that data into a GraphicsPath2, whose fill
		            // mode is then set.
		            case 6:
		            case 5:
		            case 4: 
		            case 3: 
		            case 2: {
		                final GraphicsPath2 path = PathConverter.toPath(
		                		((PathProvider)node).getPathData(this.elements, size.copy()));
		                path.setFillMode(fillRule);
		                if (brush != null) {
			                SvgStyleUtils.finishGroup(brush, path, this, node, size.copy());
		                }
		                else {
		                	SvgStyleUtils.renderShape(this, path, node, size.copy());
		                }
		                break;
		            }
		            // Starts a new glyph run bound to this renderer and the current brush. Its
		            // tspan and rawText descendants reach this factory later through
		            // renderChildren at the end of this method.
		            case 7:
		                this.textRenderer = new GlyphRunFactory(this, brush);
		                this.textRenderer.appendElement((TextStyle)node, size.copy());
		                break;
		            case 8: {
		                this.textRenderer.appendElement((TextStyle)node, size.copy());
		                break;
		            }
		            case 9: {
		                // Raw text is appended only when its direct parent is a text or tspan
		                // element.
		                if ("text".equals(node.parent.tagName) || "tspan".equals(node.parent.tagName)) {
		                    this.textRenderer.appendRawText((RawText)node, size.copy());
		                }
		                break;
		            }
		            case 10: {
		                // An SvgException from image rendering is ignored. Because this case has
		                // no break, control falls into the default case, which only breaks.
		                try {
				        	ImageRenderer.render(
				        			this, (SvgImageElement)node, size.copy());
		                }
		                catch (final SvgException ex) { }
		            }
		            default: {
		                break;
		            }
		        }
		        // Children are rendered after every case with the same brush. This is how text
		        // content reaches the glyph run started by case 7.
		        this.renderChildren(node, size.copy(), brush);
		    }
		    catch (final RuntimeException exc) {
		        if (!DebugFlags.ignoreErrors) {
		            throw exc;
		        }
		    }

		}
	}

	/**
	 * Saves the current canvas transform, multiplies a copy of it by the target, and installs the
	 * product. popTransform restores the saved entry.
	 */
	public final void pushTransform(Matrix2 target) {
		this.matrixStack.push(this.canvas.getTransform());
		final Matrix2 clonedMatrix = this.canvas.getTransform().copy();
		clonedMatrix.multiply(target, 0);
		this.canvas.setTransform(clonedMatrix);
	}

	public final void popTransform() {
        this.canvas.setTransform(this.matrixStack.pop());
    }
}
