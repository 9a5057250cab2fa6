/*
 * Item holding a plain string value and an enabled switch. Both constructors pass PropertyCache to
 * the base class.
 */
package com.belvovio.parser.internal.mapi;

class PropertyItem extends BaseItem implements Enableable {
    private String value;
    /**
     * Items start disabled, and only setEnabled changes this.
     */
    private boolean enabled = false;

    public PropertyItem() {
        super(PropertyCache);
    }

    public PropertyItem(AttributeCollection attrs, String value) {
        super(PropertyCache, attrs);
        // Goes through the overridable setValue, so a subclass override runs during construction.
        setValue(value);
    }

    @Override
    protected void setValue(final String value) {
        this.value = value;
    }

    @Override
    protected String getValue() {
        return this.value;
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
