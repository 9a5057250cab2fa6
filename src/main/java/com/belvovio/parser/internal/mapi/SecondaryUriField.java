/*
 * Item of kind BaseItem.pageNameMap that holds its text as a UriValue, parsed from a string by
 * setText or stored directly by the UriValue constructor; getText returns an empty string, not
 * null, while no UriValue is held.
 */
package com.belvovio.parser.internal.mapi;

class SecondaryUriField extends BaseItem {
	private UriValue uri;

	public UriValue getUri() {
		return uri;
	}

	public SecondaryUriField() {
		super(BaseItem.pageNameMap);
	}

	public SecondaryUriField(String text) {
		super(BaseItem.pageNameMap);
		setText(text);
	}

	/**
	 * The length argument is used as the text and parsed through setText.
	 */
	public SecondaryUriField(ItemReader reader, String length) {
		super(BaseItem.pageNameMap, reader);
		setText(length);
	}

	public SecondaryUriField(UriValue uri) {
		super(BaseItem.pageNameMap);
		this.uri = uri;
	}

	@Override
	protected void setText(String value) {
		uri = new UriValue(value);
	}

	@Override
	protected String getText() {
		return uri != null ? uri.toString() : "";
	}
}
