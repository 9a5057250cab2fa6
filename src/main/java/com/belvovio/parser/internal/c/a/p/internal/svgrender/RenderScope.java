/*
 * Bundles the rendering options and HTML document for one SVG rendering pass, and creates
 * SvgRenderer views bound to this scope. Instances come only from create. dispose nulls both
 * references and then passes the scope to DisposeHelper.
 */
package com.belvovio.parser.internal.c.a.p.internal.svgrender;

import com.belvovio.parser.internal.c.a.p.internal.html.dom.HtmlDocument;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.RenderingOptions;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.DisposeHelper;

public class RenderScope implements Disposable {

	private RenderingOptions options;
	private HtmlDocument document;

	private RenderScope(RenderingOptions options, HtmlDocument document) {
		this.setOptions(options);
		this.setDocument(document);
	}

	public static RenderScope create(RenderingOptions options, HtmlDocument document) {
		return new RenderScope(options, document);
	}

	public RenderingOptions getOptions() {
		return this.options;
	}

	private void setOptions(RenderingOptions value) {
		this.options = value;
	}

	public HtmlDocument getDocument() {
		return this.document;
	}

	private void setDocument(HtmlDocument value) {
		this.document = value;
	}

	public SvgRenderer createView() {
		// Each call makes a new renderer over this same scope rather than reusing one.
		return new SvgRenderer(this);
	}

	@Override
	public void dispose() {
		this.clear(true);
		DisposeHelper.dispose(this);
	}

	protected void clear(boolean disposing) {
		if (this.getOptions() != null)
			this.setOptions(null);

		if (this.getDocument() != null)
			this.setDocument(null);
	}

}
