/*
 * Lists MAPI property type codes as int constants, and a static initializer registers each one
 * with its name. Multi-value codes are the single-value code ORed with PT_MV_xxx (0x1000):
 * PT_MV_STRING8 is 0x1000 | 0x1e = 0x101e, and PT_MV_BINARY is 0x1000 | 0x102 = 0x1102. None and
 * PT_UNSPECIFIED share the value 0. The document's other methods compare property data types
 * against these codes: isStoreUnicodeOk tests PT_UNICODE and PT_STRING8, and getStreamData
 * switches on the same values written in decimal.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/** 
 <p>Specifies a Microsoft Outlook property type.</p>
*/
public final class MapiPropertyType extends j
{
	/**
	 * Private, so no instances are made and only the static constants are used.
	 */
	private MapiPropertyType()
	{
	}

	/** 
	 Constant
	 
	*/
	public static final int None = (int)0x0;

	/** 
	 <p>PT_SHORT - type signed short</p>
	*/
	public static final int PT_SHORT = (int)0x2;

	/** 
	 <p>PT_LONG - type signed long</p>
	*/
	public static final int PT_LONG = (int)0x3;

	/** 
	 <p>PT_ERROR - type error</p>
	*/
	public static final int PT_ERROR = (int)0xa;

	/** 
	 <p>PT_BOOLEAN - type boolean</p>
	*/
	public static final int PT_BOOLEAN = (int)0xb;

	/** 
	 <p>PT_OBJECT - type embedded object</p>
	*/
	public static final int PT_OBJECT = (int)0xd;

	/** 
	 <p>PT_LONGLONG - type 8 byte signed int</p>
	*/
	public static final int PT_LONGLONG = (int)0x14;

	/** 
	 <p>PT_STRING8 - type 8-bit char string</p>
	*/
	public static final int PT_STRING8 = (int)0x1e;

	/** 
	 <p>PT_UNICODE - type 16-bit char string</p>
	*/
	public static final int PT_UNICODE = (int)0x1f;

	/** 
	 <p>PT_SYSTIME - type FILETIME (64-bit int)</p>
	*/
	public static final int PT_SYSTIME = (int)0x40;

	/** 
	 <p>PT_CLSID - type OLE GUID</p>
	*/
	public static final int PT_CLSID = (int)0x48;

	/** 
	 <p>PT_SRESTRICTION - Internal</p>
	*/
	public static final int PT_SRESTRICTION = (int)0xfd;

	/** 
	 <p>PT_ACTIONS - Internal</p>
	*/
	public static final int PT_ACTIONS = (int)0xfe;

	/** 
	 <p>PT_BINARY - type uninterrupted array of bytes</p>
	*/
	public static final int PT_BINARY = (int)0x102;

	/** 
	 <p>PT_MV_xxx - multi-value variants of above</p>
	*/
	public static final int PT_MV_xxx = (int)0x1000;

	/** 
	 <p>PT_MV_STRING8</p>
	*/
	public static final int PT_MV_STRING8 = (int)0x101e;

	/** 
	 <p>PT_MV_UNICODE</p>
	*/
	public static final int PT_MV_UNICODE = (int)0x101f;

	/** 
	 <p>PT_MV_BINARY</p>
	*/
	public static final int PT_MV_BINARY = (int)0x1102;

	/** 
	 <p>PT_DOUBLE - type 64-bit IEEE double</p>
	*/
	public static final int PT_DOUBLE = (int)0x5;

	/** 
	 <p>PT_FLOAT - type 32-bit real</p>
	*/
	public static final int PT_FLOAT = (int)0x4;

	/** 
	 <p>PT_MV_FLOAT</p>
	*/
	public static final int PT_MV_FLOAT = (int)0x1004;

	/** 
	 <p>PT_MV_DOUBLE</p>
	*/
	public static final int PT_MV_DOUBLE = (int)0x1005;

	/** 
	 <p>PT_MV_CURRENCY</p>
	*/
	public static final int PT_MV_CURRENCY = (int)0x1006;

	/** 
	 <p>PT_MV_APPTIME</p>
	*/
	public static final int PT_MV_APPTIME = (int)0x1007;

	/** 
	 <p>PT_MV_LONGLONG</p>
	*/
	public static final int PT_MV_LONGLONG = (int)0x1014;

	/** 
	 <p>PT_MV_CLSID - type OLE GUID</p>
	*/
	public static final int PT_MV_CLSID = (int)0x1048;

	/** 
	 <p>PT_MV_SHORT</p>
	*/
	public static final int PT_MV_SHORT = (int)0x1002;

	/** 
	 <p>PT_MV_SYSTIME</p>
	*/
	public static final int PT_MV_SYSTIME = (int)0x1040;

	/** 
	 <p>PT_MV_BOOLEAN</p>
	*/
	public static final int PT_MV_BOOLEAN = (int)0x100b;

	/** 
	 <p>PT_SVREID</p>
	*/
	public static final int PT_SVREID = (int)0xfb;

	/** 
	 <p>PT_UNSPECIFIED</p>
	*/
	public static final int PT_UNSPECIFIED = (int)0x0;

	/** 
	 <p>PT_NULL</p>
	*/
	public static final int PT_NULL = (int)0x1;

	/** 
	 Pt mv type is MVEntry
	 
	*/
	public static final int PT_MV_LONG = (int)0x1003;

	/**
	 * Runs once, when the class is initialized, and registers all 33 declared constants in
	 * declaration order.
	 */
	static
	{
		// The anonymous subclass's instance initializer makes the addConstant calls while the
		// object is being constructed, so it is already filled when register receives it.
		register(new e(MapiPropertyType.class, Integer.class)
		{
			{
				// None and PT_UNSPECIFIED, which is registered near the end, both have the value
				// 0, so two names map to the same number.
				addConstant(StringDecoder.decode(new byte[]{}), MapiPropertyType.None);
				addConstant(StringDecoder.decode(new byte[]{}), MapiPropertyType.PT_SHORT);
				addConstant(StringDecoder.decode(new byte[]{}), MapiPropertyType.PT_LONG);
				addConstant(StringDecoder.decode(new byte[]{}), MapiPropertyType.PT_ERROR);
				addConstant(StringDecoder.decode(new byte[]{}), MapiPropertyType.PT_BOOLEAN);
				addConstant(StringDecoder.decode(new byte[]{}), MapiPropertyType.PT_OBJECT);
				// PT_LONGLONG is 0x14, decimal 20, one of the fixed-size types that getStreamData
				// returns unchanged.
				addConstant(StringDecoder.decode(new byte[]{}), MapiPropertyType.PT_LONGLONG);
				addConstant(StringDecoder.decode(new byte[]{}), MapiPropertyType.PT_STRING8);
				// PT_UNICODE is 0x1f, decimal 31; getStreamData sizes it as the data length plus
				// two.
				addConstant(StringDecoder.decode(new byte[]{}), MapiPropertyType.PT_UNICODE);
				addConstant(StringDecoder.decode(new byte[]{}), MapiPropertyType.PT_SYSTIME);
				addConstant(StringDecoder.decode(new byte[]{}), MapiPropertyType.PT_CLSID);
				addConstant(StringDecoder.decode(new byte[]{}), MapiPropertyType.PT_SRESTRICTION);
				addConstant(StringDecoder.decode(new byte[]{}), MapiPropertyType.PT_ACTIONS);
				// PT_BINARY is 0x102, decimal 258, sized in getStreamData with the same marker
				// value as objects.
				addConstant(StringDecoder.decode(new byte[]{}), MapiPropertyType.PT_BINARY);
				// PT_MV_xxx is the bare 0x1000 flag that the multi-value codes below add to their
				// base type.
				addConstant(StringDecoder.decode(new byte[]{}), MapiPropertyType.PT_MV_xxx);
				addConstant(StringDecoder.decode(new byte[]{}), MapiPropertyType.PT_MV_STRING8);
				addConstant(StringDecoder.decode(new byte[]{}), MapiPropertyType.PT_MV_UNICODE);
				// PT_MV_BINARY is 4354 in decimal, and getStreamData sizes it at eight bytes per
				// entry.
				addConstant(StringDecoder.decode(new byte[]{}), MapiPropertyType.PT_MV_BINARY);
				addConstant(StringDecoder.decode(new byte[]{}), MapiPropertyType.PT_DOUBLE);
				addConstant(StringDecoder.decode(new byte[]{}), MapiPropertyType.PT_FLOAT);
				addConstant(StringDecoder.decode(new byte[]{}), MapiPropertyType.PT_MV_FLOAT);
				addConstant(StringDecoder.decode(new byte[]{}), MapiPropertyType.PT_MV_DOUBLE);
				addConstant(StringDecoder.decode(new byte[]{}), MapiPropertyType.PT_MV_CURRENCY);
				addConstant(StringDecoder.decode(new byte[]{}), MapiPropertyType.PT_MV_APPTIME);
				addConstant(StringDecoder.decode(new byte[]{}), MapiPropertyType.PT_MV_LONGLONG);
				addConstant(StringDecoder.decode(new byte[]{}), MapiPropertyType.PT_MV_CLSID);
				addConstant(StringDecoder.decode(new byte[]{}), MapiPropertyType.PT_MV_SHORT);
				addConstant(StringDecoder.decode(new byte[]{}), MapiPropertyType.PT_MV_SYSTIME);
				addConstant(StringDecoder.decode(new byte[]{}), MapiPropertyType.PT_MV_BOOLEAN);
				// PT_SVREID is 0xfb, decimal 251, grouped with the object and binary types in
				// getStreamData.
				addConstant(StringDecoder.decode(new byte[]{}), MapiPropertyType.PT_SVREID);
				addConstant(StringDecoder.decode(new byte[]{}), MapiPropertyType.PT_UNSPECIFIED);
				addConstant(StringDecoder.decode(new byte[]{}), MapiPropertyType.PT_NULL);
				// PT_MV_LONG is 0x1003, decimal 4099, which getStreamData sizes by data length
				// rather than by entry count.
				addConstant(StringDecoder.decode(new byte[]{}), MapiPropertyType.PT_MV_LONG);
			}
		});
	}
}
