/*
 * Immutable rendering settings: an optional indent, a tab size, an optional style and an inline
 * flag. Every shorter constructor forwards to the four-argument one, which fills in defaults.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.Nullable;

/**
 *  Render options.
 */
final class RenderOptions {
	
	public static final RenderOptions DEFAULT = new RenderOptions();
	/**
	 * The tab size 2 passed here is the same value an unset tab size falls back to.
	 */
	public static final RenderOptions INLINE = new RenderOptions(new Nullable<Integer>(), new Nullable<Integer>(2), null, true);
	
	private final Nullable<Integer> indent = new Nullable<Integer>();
	private final int tabSize;
	private final String style;
	private final boolean inline;
	
	public RenderOptions() {
		this(new Nullable<Integer>(), new Nullable<Integer>(), null, false);
	}
	
	public RenderOptions(Nullable<Integer> indent) {
		this(indent, new Nullable<Integer>(), null, false);
	}
	
	public RenderOptions(Nullable<Integer> indent, Nullable<Integer> tabSize, String style) {
		this(indent, tabSize, style, false);
	}
	
	public RenderOptions(Nullable<Integer> indent, Nullable<Integer> tabSize, String style, boolean inline) {
		indent.CloneTo(this.indent);
		// An unset tab size becomes 2, so DEFAULT also ends up with a tab size of 2.
		this.tabSize = !tabSize.hasValue() ? 2 : tabSize.getValue();
		this.style = style;
		this.inline = inline;
	}

	public final Nullable<Integer> getIndent() {
		return indent;
	}

	public final int getTabSize() {
		return tabSize;
	}

	public final String getStyle() {
		return style;
	}

	public final boolean isInline() {
		return inline;
	}
}
