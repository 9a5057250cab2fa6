/*
 * Item that keeps its own text and an enabled flag; every constructor starts the flag at false,
 * and the text-taking ones store it through the overridden setText, so getText returns exactly
 * what was passed, null included.
 */
package com.belvovio.parser.internal.mapi;

class NamedItem extends BaseItem implements Enableable
{
    private String text;
    private boolean enabled;
    
    public NamedItem() {
        super(dataStream);
        this.enabled = false;
    }
    
    public NamedItem(final String s) {
        super(dataStream);
        this.enabled = false;
        this.setText(s);
    }
    
    public NamedItem(final AttributeSet set, final String s) {
        super(dataStream, set);
        this.enabled = false;
        this.setText(s);
    }
    
    @Override
    protected void setText(final String text) {
        this.text = text;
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
    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }
}
