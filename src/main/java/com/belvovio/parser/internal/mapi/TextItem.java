package com.belvovio.parser.internal.mapi;

class TextItem extends TextItemBase2 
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
}
