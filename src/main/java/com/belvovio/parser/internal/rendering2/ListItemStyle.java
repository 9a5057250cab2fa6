/*
 * Gives a list item block display, a bullet style chosen by how many list elements enclose it, and
 * a fixed start padding.
 */
package com.belvovio.parser.internal.rendering2;

final class ListItemStyle extends AttributeStyleBase {
	@Override
	protected final void apply(HtmlElement2 element, DeclarationsBuilder declarations) {
		declarations.add(new CssProperty("display", CssKeyword.block));

		// Count enclosing lists, up to two levels, to pick the bullet style.
		int listDepth = 0;
		for (HtmlNode parent = element.getParentNode(); parent != null && listDepth < 2; parent = parent.getParentNode()) {
			if ("ol".equals(parent.getTagName()) || "ul".equals(parent.getTagName()) || "dir".equals(parent.getTagName()) || "menu".equals(parent.getTagName())) {
				++listDepth;
			}
		}

		PaperNameValue listStyle;
		// For example, an item directly inside one ul has depth 1 and gets circle, while a depth
		// of two or more gets square.
		switch (listDepth) {
			case 0:
				listStyle = CssKeyword.disc;
				break;
			case 1:
				listStyle = CssKeyword.circle;
				break;
			default:
				listStyle = CssKeyword.square;
		}

		declarations.add(new CssProperty("list-style-type", listStyle));
		declarations.add(new CssProperty("-aw-padding-start", new PageDimension(40.0D, 6)));
	}
}
