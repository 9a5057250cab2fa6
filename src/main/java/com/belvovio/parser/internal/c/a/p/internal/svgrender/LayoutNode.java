/*
 * Models one node of a layout document tree. Each node carries layout options, the owning HTML
 * document, an optional parent, and a visibility flag that starts false. Root nodes come from
 * create; createChild builds a node that takes its owner from this node and links back to it as
 * parent. dispose nulls the options, owner and parent, then hands the node to DisposeHelper.
 */
package com.belvovio.parser.internal.c.a.p.internal.svgrender;

import com.belvovio.parser.internal.c.a.p.internal.html.dom.HtmlDocument;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.LayoutOptions;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.DisposeHelper;

public class LayoutNode implements RenderDocument {

	private LayoutOptions options;
	private HtmlDocument owner;
	private RenderDocument parent;
	private boolean visible;

	private LayoutNode(LayoutOptions options, HtmlDocument owner) {
		this.setOptions(options);
		this.setOwner(owner);
	}

	/**
	 * The owner is read from the parent, so the parent must be non-null and not yet disposed, or
	 * the child's owner is null.
	 */
	private LayoutNode(RenderDocument parent, LayoutOptions options) {
		this(options, parent.getOwner());
		this.setParent(parent);
	}

	public static LayoutNode create(LayoutOptions options, HtmlDocument owner) {
		return new LayoutNode(options, owner);
	}

	@Override
	public LayoutOptions getOptions() {
		return this.options;
	}

	private void setOptions(LayoutOptions value) {
		this.options = value;
	}

	@Override
	public HtmlDocument getOwner() {
		return this.owner;
	}

	private void setOwner(HtmlDocument value) {
		this.owner = value;
	}

	@Override
	public boolean isVisible() {
		return this.visible;
	}

	@Override
	public void setVisible(boolean value) {
		this.visible = value;
	}

	@Override
	public RenderDocument getParent() {
		return this.parent;
	}

	private void setParent(RenderDocument value) {
		this.parent = value;
	}

	@Override
	public RenderDocument createChild(LayoutOptions options) {
		// The child gets its own options but shares this node's owner document.
		return new LayoutNode(this, options);
	}

	@Override
	public void dispose() {
		this.clear(true);
		DisposeHelper.dispose(this);
	}

	protected void clear(boolean disposing) {
		if (this.getOptions() != null)
			this.setOptions(null);

		if (this.getOwner() != null)
			this.setOwner(null);

		if (this.getParent() != null)
			this.setParent(null);
	}

}
