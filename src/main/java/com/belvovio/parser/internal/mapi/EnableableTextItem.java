package com.belvovio.parser.internal.mapi;

class EnableableTextItem
        extends BaseItem implements Enableable {

    /**
     * Content
     */
    private String text;

    /**
     * Whether item is enabled
     */
    private boolean enabled;

    /**
     * Initializes a new instance of the class.
     */
    public EnableableTextItem() {
        super(currentAttrs);
    }

    /**
     * Initializes a new instance of the {@link EnableableTextItem} class.
     *
     * @param text Content of the text item.
     */
    public EnableableTextItem(String text) {
        super(currentAttrs);
        this.setText(text);
    }

    public EnableableTextItem(AttributeCollection attributes, String text) {

    	super(currentAttrs, attributes);
    	this.setText(text);
    }
    
    @Override
    protected void setText(String value) {
        this.text = value;
    }

    @Override
    protected String getText() {
        return this.text;
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public void setEnabled(boolean value) {
        this.enabled = value;
    }
}
