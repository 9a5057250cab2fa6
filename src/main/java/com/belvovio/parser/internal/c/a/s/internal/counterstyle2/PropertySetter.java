/*
 * Receives parsed declarations and stores them through a declaration block chosen at construction.
 * That block is an element-bound binder when an element is given and a default binder for the
 * sheet otherwise. setProperty looks up the lower-cased name on the style sheet. It parses
 * longhand values itself and adds them to the block, and hands shorthand values, along with this
 * setter, to the property's parser.
 */
package com.belvovio.parser.internal.c.a.s.internal.counterstyle2;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class PropertySetter implements DeclarationBlock {
	private com.belvovio.parser.internal.c.a.s.internal.counters.CssDeclarationBlock handler;
	private com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet context;

	public PropertySetter(com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet styleSheet,
			com.belvovio.parser.internal.c.a.s.internal.dom3.Element2 element) {
		this.context = styleSheet;
		if (element != null) {
			this.handler = new com.belvovio.parser.internal.c.a.s.internal.counters.StyleSheetBinder(
					new com.belvovio.parser.internal.c.a.s.internal.cssvalue.DeclarationBuilder(styleSheet), element,
					styleSheet);
		} else {
			this.handler = new com.belvovio.parser.internal.c.a.s.internal.counters.DefaultStyleBinder(styleSheet);
		}
	}

	public final com.belvovio.parser.internal.c.a.s.internal.counters.CssDeclarationBlock getHandler() {
		return this.handler;
	}

	@Override
	public final void setProperty(String name, ComponentValue values, boolean important) {
		// Lower-casing makes the property lookup case-insensitive.
		int propertyId = this.context.getPropertyId(StringHelper.toLowerCase(name));
		// An unknown name (id -1) is reported to the sheet's error handler and dropped, without
		// throwing.
		if (propertyId != -1) {
			com.belvovio.parser.internal.c.a.s.internal.valueparsers.ValueParserBase parser = this.context.getProperty(propertyId);
			if (!this.context.isShorthandProperty(propertyId)) {
				com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value value = parser.parse(values, this.context);
				// A chain of more than one component (values.getPrevious() non-null) is accepted
				// only when the parsed value has type code 2; otherwise this throws before
				// anything is added to the handler.
				if( value.getTypeCode() != 2 && values.getPrevious() != null) {
					throw ErrorFactory.invalidPropertyValues(name);
				}
				this.handler.addDeclaration(propertyId, value, important);
			} else {
				// A shorthand's parser must be a ReadOnlyValueParser. It receives this setter, the
				// values and the importance flag, and does the writing itself.
				com.belvovio.parser.internal.c.a.s.internal.valueparsers.ReadOnlyValueParser readonlyParser = com.belvovio.parser.internal.c.a.s.internal.runtime.CastHelper.castTo(parser, com.belvovio.parser.internal.c.a.s.internal.valueparsers.ReadOnlyValueParser.class);
				readonlyParser.writeProperty(this.context, this, values, important);
			}
		} else {
			this.context.getErrorHandler().report(new CssException(StringHelper.format("Invalid property name '{0}'.", new Object[]{name})));
		}
	}

}
