package com.belvovio.parser.internal.c.a.s.internal.gdi;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumBase;

/**
 * Enumeration of predefined graphics device interface (GDI) objects that can be retrieved
 * with #GetStockObject.
 */
public final class StockObjects extends EnumBase
{
	static
	{
		/**
		 * Enumeration of predefined graphics device interface (GDI) objects that can be retrieved
		 * with #GetStockObject.
		 */
		EnumBase.register(new PlainEnumInfo(StockObjects.class, Long.class)
		{
			{
				addConstant("WHITE_BRUSH", 0x80000000L);
				addConstant("LTGRAY_BRUSH", 0x80000001L);
				addConstant("GRAY_BRUSH", 0x80000002L);
				addConstant("DKGRAY_BRUSH", 0x80000003L);
				addConstant("BLACK_BRUSH", 0x80000004L);
				addConstant("NULL_BRUSH", 0x80000005L);
				addConstant("WHITE_PEN", 0x80000006L);
				addConstant("BLACK_PEN", 0x80000007L);
				// There is no constant for 0x80000009.
				addConstant("NULL_PEN", 0x80000008L);
				addConstant("OEM_FIXED_FONT", 0x8000000AL);
				addConstant("ANSI_FIXED_FONT", 0x8000000BL);
				addConstant("ANSI_VAR_FONT", 0x8000000CL);
				addConstant("SYSTEM_FONT", 0x8000000DL);
				addConstant("DEVICE_DEFAULT_FONT", 0x8000000EL);
				addConstant("DEFAULT_PALETTE", 0x8000000FL);
				addConstant("SYSTEM_FIXED_FONT", 0x80000010L);
				addConstant("DEFAULT_GUI_FONT", 0x80000011L);
				addConstant("DC_BRUSH", 0x80000012L);
				addConstant("DC_PEN", 0x80000013L);
			}
		});
	}
	
	private StockObjects()
	{
		
	}
}
