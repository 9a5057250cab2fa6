/*
 * Declares three int codes for where a document is printed. The static block registers a name for
 * each code with EnumBase, so 0, 1 and 2 map to PrintToFile, PrintToPreview and PrintToPrinter.
 */
package com.belvovio.parser.internal.c.a.b.internal.printing;

import com.belvovio.parser.internal.barcode.core.EnumBase;

/**
 * Identifies the destination of a document being printed. 
 **/
public final class PrintDestination extends EnumBase
{

    private PrintDestination() 
    {
    }

	public static final int PRINT_TO_FILE = 0;
	public static final int PRINT_TO_PREVIEW = 1;
	public static final int PRINT_TO_PRINTER = 2;

	static
	{
		EnumBase.register(new EnumBase.ValueMap(PrintDestination.class, Integer.class)
		{{
				add("PrintToFile", 0L);
				add("PrintToPreview", 1L);
				add("PrintToPrinter", 2L);
			}});
	}
}
