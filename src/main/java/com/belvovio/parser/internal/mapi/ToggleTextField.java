/*
 * Item of kind BaseItem.writeInlineStyles that holds plain text plus the enabled flag required by
 * Toggleable; every constructor starts it disabled, and setText stores the string as given, so
 * getText returns null until text is set.
 */
package com.belvovio.parser.internal.mapi;

class ToggleTextField extends BaseItem implements Toggleable {
	private boolean enabled;
	private String text;

	public ToggleTextField() {
		super(BaseItem.writeInlineStyles);
		enabled = false;
	}

	public ToggleTextField(String text) {
		super(BaseItem.writeInlineStyles);
		enabled = false;
		setText(text);
	}

	/**
	 * The length argument is stored as the text.
	 */
	public ToggleTextField(ItemReader reader, String length) {
		super(BaseItem.writeInlineStyles, reader);
		enabled = false;
		setText(length);
	}

	@Override
	protected void setText(String value) {
		text = value;
	}

	@Override
	protected String getText() {
		return text;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public void setEnabled(boolean value) {
		enabled = value;
	}

}
