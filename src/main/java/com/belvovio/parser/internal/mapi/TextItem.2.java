package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

class TextItem extends BaseItem implements Enableable {
    private boolean enabled;
    private String value;

    public TextItem() {
        super(TEXT_KIND);
        enabled = false;
    }

    public TextItem(String value) {
        super(TEXT_KIND);
        enabled = false;
        setValue(value);
    }

    public TextItem(AttributeCollection attribute, String value) {
        super(TEXT_KIND, attribute);
        enabled = false;
        setValue(value);
    }

    @Override
    protected void setValue(String value) {
        this.value = value != null ? StringHelper.replace(value, StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{})) : null;
    }

    @Override
    protected String getValue() {
        return value;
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
