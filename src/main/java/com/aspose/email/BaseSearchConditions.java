/*
 * Holds search settings shared by search condition classes: a UID flag, a charset, search text and
 * a since date. The since date is kept as an internal g field. The public Date accessors convert
 * through g.E and g.f, while getSinceValue and setSinceValue read and write the field directly.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.g;

import java.util.Date;

public abstract class BaseSearchConditions
{
	
	private boolean useUId;

	public final boolean getUseUId()
	{ 
		return useUId;
	}
	
    public final void setUseUId(boolean value)
	{
		useUId = value;
	}

    private String charset;

	public final String getCharset()
	{
		return charset; 
	}
	
	public final void setCharset(String value)
	{ 
		charset = value;
	}

    private String text;

	public final String getText() 
	{
		return text;
	}
	
	public final void setText(String value)
	{
		text = value; 
	}

    private g since;

	public final Date getSince() 
	{
		return g.E(getSinceValue());
	}

    g getSinceValue()
	{
        return since;
	}

    public final void setSince(Date value)
	{
    	setSinceValue(g.f(value));
	}

    void setSinceValue(g value)
	{
        since = value;
	}

}
