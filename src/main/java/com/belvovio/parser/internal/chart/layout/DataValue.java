package com.belvovio.parser.internal.chart.layout;

/**
 * Holds a value together with its text form; subclasses define the type, the index and how a copy
 * is made.
 */
public abstract class DataValue
{
	private Object value;
	private String text;
	
	/**
	* Gets the stored value.
	* 
	* @return the stored value.
	*/
    public Object getValue()
    {
        return this.value;
    }
    
    /**
    * Gets the stored text.
    * 
    * @return the stored text.
    */
    public String getText() 
	{
		return text;
	}
	
	/**
	 * The value and the text are copied by reference, so a mutable value ends up shared between
	 * the two objects.
	 */
	void copyFrom(DataValue other) 
	{
		this.value = other.value;
		this.text = other.text;
	}
	
	abstract DataValue copy();
	
	public abstract int getType();
	
	public abstract int getIndex();
	
	/**
	 * Clearing resets both fields to null, so callers must treat null as meaning no data.
	 */
	void clear() 
	{
		this.value = null;
		this.text = null;
	}
	
	void setValue(Object value) 
	{
		this.value = value;
	}
	
	void setText(String text) 
	{
        this.text = text;
	}
}
