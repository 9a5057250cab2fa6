package com.belvovio.parser.internal.mapi;

class NamedEntryBase extends TextItemBase2 implements Enableable {

    /**
     * Initializes a new instance of the NamedEntryBase class.
     */
    public NamedEntryBase(String directory) {
        super(directory);
    }

    /**
     * Initializes a new instance of the NamedEntryBase class.
     */
    public NamedEntryBase(String directory, final String change) {
        super(directory);
        setValue(change);
    }

    /**
     * Initializes a new instance of the NamedEntryBase class.
     */
    public NamedEntryBase(String directory, AttributeCollection attributeString, final String change) {
        super(directory, attributeString);
        setValue(change);
    }

    protected String value;

    /**
     *
     * @param value The value.
     */
    @Override
    protected void setValue(String value) {
        this.value = value;
    }

    @Override
    protected String getValue() {
        return value;
    }

    protected boolean flag;

    @Override
    public boolean isEnabled() {
        return flag;
    }

    /**
     *
     * @param value The value.
     */
    @Override
    public void setEnabled(boolean value) {
        flag = value;
    }
}
