/*
 * Holds the per-element state that SVG layout needs: the element, the viewport lengths that sizes
 * resolve against, the rendering options, a text-mode flag, and lazily built styles, font and view
 * CSS. Boxes form a chain through the parent context. A root box takes an explicit viewport, while
 * a child box derives its viewport from its parent, so a nested viewport element can start a new
 * size. Resolution comes from the options when they are set, and otherwise from the document's
 * device information service. dispose drops the references and disposes the cached styles.
 */
package com.belvovio.parser.internal.c.a.p.internal.svgrender;

import com.belvovio.parser.internal.c.a.p.internal.html.dom.Element;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.ElementSelectors;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.HtmlDocument;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CssStyleContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.ICSSStyleDeclaration;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.IViewCSS;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.StyleValues;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.ISVGFitToViewBox;
import com.belvovio.parser.internal.c.a.p.internal.html.drawing.Length;
import com.belvovio.parser.internal.c.a.p.internal.html.drawing.LengthSize;
import com.belvovio.parser.internal.c.a.p.internal.html.drawing.Resolution;
import com.belvovio.parser.internal.c.a.p.internal.html.drawing.Unit;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.RenderingOptions;
import com.belvovio.parser.internal.c.a.p.internal.html.services.IDeviceInformationService;
import com.belvovio.parser.internal.c.a.p.internal.svgstyle.RenderContext2;
import com.belvovio.parser.internal.c.a.p.internal.svgcontext.ViewCssStyles;
import com.belvovio.parser.internal.c.a.p.internal.typeutils.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.render2.RenderItem;
import com.belvovio.parser.internal.drawing4.Font2;
import com.belvovio.parser.internal.c.a.p.internal.fontquery.FontRequest;
import com.belvovio.parser.internal.c.a.p.internal.fontservice.FontMetricsService;

public class ElementBox implements RenderContext2 {

	private RenderingOptions options;
	private Element element;
	private RenderContext2 parentContext;
	private LengthSize viewport;
	private boolean textMode;
	private Font2 textMetrics;
	private RenderItem surface;
	private StyleValues styles;
	private IViewCSS viewCss;

	/**
	 * Root constructor: there is no parent, so getParentContext returns null and text mode starts
	 * false. The viewport is taken as given.
	 */
	public ElementBox(LengthSize viewport, Element element) {
		this.setViewport(viewport);
		this.setElement(element);
	}

	/**
	 * Child constructor. Text mode is copied from the parent, so once a text element turns it on,
	 * every box below it keeps accepting text nodes. Viewport rule: a viewport-element parent with
	 * a viewBox gives the viewBox size, so viewBox "0 0 200 100" yields 200px by 100px whatever
	 * the parent's own width is. A viewport-element parent without a viewBox gives its computed
	 * width and height. Any other parent passes its viewport down unchanged.
	 */
	public ElementBox(RenderContext2 parent, Element element) {
		this.setElement(element);

		this.setParentContext(parent);
		this.setTextMode(parent.isTextMode());
		if (ElementSelectors.Svg.VIEWPORT_ELEMENT.matches(parent.getElement())) {
			if (parent.getElement().hasAttribute("viewBox")) {
				// The cast requires every element that matches the viewport selector to implement
				// ISVGFitToViewBox.
				ISVGFitToViewBox fit = (ISVGFitToViewBox) parent.getElement();
				this.setViewport(new LengthSize(Unit.fromPixels(fit.getViewBox().getAnimVal().getWidth()),
						Unit.fromPixels(fit.getViewBox().getAnimVal().getHeight())));
			} else {
				this.setViewport(new LengthSize(
						TypeHelper.cast(parent.getStyles().getWidth(), Length.class),
						TypeHelper.cast(parent.getStyles().getHeight(), Length.class)));
			}
		} else {
			this.setViewport(parent.getViewport());
		}
	}

	@Override
	public RenderingOptions getOptions() {
		return this.options;
	}

	@Override
	public void setOptions(RenderingOptions options) {
		this.options = options;
	}

	@Override
	public Resolution getHorizontalResolution() {
		// With no options, the resolution is read from the device information service of the
		// element's owner document context, so the element must still be set; after dispose this
		// path dereferences null.
		if (this.getOptions() == null)
			return this.getElement().getOwnerDocument().getContext().getService(IDeviceInformationService.class)
					.getHorizontalResolution();

		return this.getOptions().getHorizontalResolution();
	}

	@Override
	public Resolution getVerticalResolution() {
		if (this.getOptions() == null)
			return this.getElement().getOwnerDocument().getContext().getService(IDeviceInformationService.class)
					.getVerticalResolution();

		return this.getOptions().getVerticalResolution();
	}

	@Override
	public Font2 getTextMetrics() {
		// The font is resolved once, from this box's styles with this box as context, and is then
		// cached. Nothing here resets it, including dispose.
		if (this.textMetrics == null) {
			FontRequest request = new FontRequest(this.getStyles(), this);
			this.textMetrics = this.getElement().getOwnerDocument().getContext()
					.getService(FontMetricsService.class).resolve(request).getFont();
		}

		return this.textMetrics;
	}

	@Override
	public StyleValues getStyles() {
		// Styles are built over this box on first use. dispose disposes and nulls them, so a later
		// call builds a fresh instance.
		if (this.styles == null)
			this.styles = new ViewCssStyles(this);

		return this.styles;
	}

	@Override
	public RenderContext2 getParentContext() {
		return parentContext;
	}

	private void setParentContext(RenderContext2 parentContext) {
		this.parentContext = parentContext;
	}

	@Override
	public LengthSize getViewport() {
		return viewport;
	}

	private void setViewport(LengthSize viewport) {
		this.viewport = viewport;
	}

	@Override
	public Element getElement() {
		return element;
	}

	private void setElement(Element element) {
		this.element = element;
	}

	@Override
	public boolean isTextMode() {
		return textMode;
	}

	@Override
	public void setTextMode(boolean textMode) {
		this.textMode = textMode;
	}

	@Override
	public HtmlDocument getDocument() {
		return this.getElement().nodeDocument;
	}

	@Override
	public IViewCSS getViewCss() {
		if (this.viewCss == null) {
			// The view CSS is the document context's window, cast to IViewCSS and cached after the
			// first call.
			this.viewCss = (IViewCSS) this.getDocument().getContext().getWindow();
		}

		return this.viewCss;
	}

	@Override
	public ICSSStyleDeclaration computeStyle() {
		// Only element nodes (DOM node type 1) get a computed style; any other node type returns
		// null. The mask reads the type as an unsigned 16-bit value.
		if ((this.getElement().getNodeType() & 0xFFFF) != 1)
			return null;

		return this.getViewCss().getComputedStyle(this.getElement());
	}

	@Override
	public RenderItem getSurface() {
		return this.surface;
	}

	@Override
	public void setSurface(RenderItem surface) {
		this.surface = surface;
	}

	@Override
	public CssStyleContext getParentStyles() {
		// The parent context also serves as the parent style context; for a root box this is null.
		return this.getParentContext();
	}

	@Override
	public void dispose() {

		// Only references are cleared here; options, surface, text mode and the cached font keep
		// their values.
		if (this.getParentContext() != null) {
			this.setParentContext(null);
		}

		if (this.getElement() != null) {
			this.setElement(null);
		}

		if (this.viewCss != null) {
			this.viewCss = null;
		}

		if (this.getViewport() != null) {
			this.setViewport(null);
		}

		if (this.styles != null) {
			this.styles.dispose();
			this.styles = null;
		}
	}

}
