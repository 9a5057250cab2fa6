/*
 * Item of kind BaseItem.closeDocument that keeps its text as a UriValue, either built from a
 * string through setText or taken as given by the UriValue constructor; getText gives an empty
 * string rather than null while no value is held.
 */
package com.belvovio.parser.internal.mapi;

class PrimaryUriField extends BaseItem {
	private UriValue uri;

	public UriValue getUri() {
		return uri;
	}

	public PrimaryUriField() {
		super(BaseItem.closeDocument);
	}

	public PrimaryUriField(String text) {
		super(BaseItem.closeDocument);
		setText(text);
	}

	/**
	 * The length argument is used as the text and parsed into a UriValue.
	 */
	public PrimaryUriField(ItemReader reader, String length) {
		super(BaseItem.closeDocument, reader);
		setText(length);
	}

	public PrimaryUriField(UriValue uri) {
		super(BaseItem.closeDocument);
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
