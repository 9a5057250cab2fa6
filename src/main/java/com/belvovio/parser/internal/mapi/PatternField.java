/*
 * Item of kind BaseItem.ImageRenderer that stores its text as a MailboxUri: setText wraps each
 * string, and getText turns it back with toString, returning null while no value is set.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.MailboxUri;

class PatternField extends BaseItem {
	private MailboxUri value;

	public PatternField() {
		super(BaseItem.ImageRenderer);
	}

	/**
	 * The string passed as length becomes the item's text through setText.
	 */
	public PatternField(ItemReader reader, String length) {
		super(BaseItem.ImageRenderer, reader);
		setText(length);
	}

	@Override
	protected void setText(String value) {
		this.value = new MailboxUri(value);
	}

	@Override
	protected String getText() {
		return value == null ? null : value.toString();
	}
}
