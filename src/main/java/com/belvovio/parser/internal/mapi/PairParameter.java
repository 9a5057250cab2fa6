package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.DecimalHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.ValueConverter;

/**
 Range parameter
*/
class PairParameter extends TextItemBase2
{
	private DecimalHelper rangeStart = new DecimalHelper();
	
	public DecimalHelper getRangeStart()
	{
		return this.rangeStart;
	}
	
	private DecimalHelper rangeEnd = new DecimalHelper();
	
	public DecimalHelper getRangeEnd()
	{
		return this.rangeEnd;
	}

	/** 
	 Initializes a new instance 
	*/
	public PairParameter()
	{
        super(HANDLER);
		this.rangeStart = DecimalHelper.valueOf(0);
		this.rangeEnd = DecimalHelper.valueOf(0);        
	}

	/** 
	 Initializes a new instance from string.
	 
	 @param attr Attributes
	 @param value String, that contains range values
	*/
    public PairParameter(TextItemAttributes attr, String value)
    {
        super(HANDLER, attr);

		this.parse(value);                
    }


	@Override 
    protected void parse(String value)
	{
		ArgumentGuard.checkNotNull(value, StringDecoder.decode(new byte[]{}));

		// set rangeStart from the part before ';'
		DecimalHelper.parse(StringHelper.substring(value, 0, StringHelper.indexOf(value, ';') - 0), 511).copyTo(this.rangeStart);
		// set rangeEnd from the part after ';'
		DecimalHelper.parse(StringHelper.substring(value, StringHelper.indexOf(value, ';') + 1), 511).copyTo(this.rangeEnd);                
    }


	@Override 
    protected String format() 
	{
		return StringHelper.concat(new String[] { ValueConverter.decimalToStringDefault(this.getRangeStart().copy()), ";", ValueConverter.decimalToStringDefault(this.getRangeEnd().copy()) }); 
    }
}
