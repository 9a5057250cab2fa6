/*
 * Picks an IntegerSource implementation from the current page number of the TIFF options: page 0
 * gives a FixedIntegerList, page 1 gives a DefaultIntegerList, and any other page gives an
 * IntegerValueSource.
 */
package com.belvovio.parser.internal.c.a.b.internal.filters2;

import com.belvovio.parser.internal.c.a.b.internal.ffg.DefaultIntegerList;
import com.belvovio.parser.internal.c.a.b.internal.ffg.FixedIntegerList;
import com.belvovio.parser.internal.c.a.b.internal.ffg.IntegerSource;
import com.belvovio.parser.internal.c.a.b.internal.ffg.IntegerValueSource;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.vendor.graphics.engine.internal.options.TiffOptions;

public class EncoderFactory
{
    public static IntegerSource createEncoder(TiffOptions options)
    {
    	// A null options throws ArgumentNullException2 naming the parameter, before any source is
    	// built.
    	if (options == null)
        {
    	    throw new ArgumentNullException2("options");
    	}

    	IntegerSource encoder;
    	switch (options.getCurrentPage())
    	{
    	case 0:
    	    encoder = new FixedIntegerList();
    	    break;
    	case 1:
    	    encoder = new DefaultIntegerList();
    	    break;
    	default:
    	    encoder = new IntegerValueSource();
    	}
    
    	return encoder;
    }
}
