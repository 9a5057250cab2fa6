/*
 * Text item whose value lives in one field shared by two accessor pairs, plus an enabled flag.
 * setText and the single-value constructors store text unchanged, while setValue, also used by the
 * AttributeCollection constructor, first replaces one decoded string with another. Three shared
 * instances are built from decoded names.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

class TextItem extends TextItemBase2 implements Enableable
{
  public static final TextItem defaultName = new TextItem(StringDecoder.decode(new byte[]{}));
  public static final TextItem alternateName = new TextItem(StringDecoder.decode(new byte[]{}));
  public static final TextItem fallbackName = new TextItem(StringDecoder.decode(new byte[]{}));
  private String value;

  public TextItem()
  {
	  super(ITEM_TYPE);
  }

  public TextItem(String value)
  {
	  this();
    this.value = value;
  }

  public TextItem(ItemAttributes attributes, String value)
  {
	  super(ITEM_TYPE, attributes);
	 this.value = value;
  }

  @Override
  protected void setText(String value)
  {
	this.value = value;
  }

  @Override
  protected String getText()
  {
    return value;
  }

    /**
     * Starts false; only setEnabled changes it.
     */
    private boolean enabled;

    public TextItem(AttributeCollection attribute, String value) {
        super(TEXT_KIND, attribute);
        enabled = false;
        setValue(value);
    }

    @Override
    protected void setValue(String value) {
        // A null value stays null rather than being passed to replace.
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
