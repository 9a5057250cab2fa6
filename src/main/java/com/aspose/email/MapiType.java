/*
 * Defines MAPI property type codes and registers them with ConstantEnum through a
 * ValueRegistration. MapiTaskUsers passes two of these numbers directly: 3 (PT_LONG) for the
 * ownership value and 258 (PT_BINARY) for its byte blob. Single-value codes run from 2 to 258, and
 * each PT_MV_ code is its single-value partner plus 4096 (0x1000).
 */
package com.aspose.email;

import com.belvovio.parser.internal.common.platform.runtime.system.ConstantEnum;

public final class MapiType extends  ConstantEnum
{
    static
    {    
        ConstantEnum.register(new ValueRegistration(MapiType.class, Integer.class)
        {
            {

                // Registration follows declaration order, so PT_UNICODE (31) is added before
                // PT_STRING8 (30). None is 0 and stands for no type.
                addConstant(ByteStringDecoder.decode(new byte[] {}), MapiType.None);
                addConstant(ByteStringDecoder.decode(new byte[] {}), MapiType.PT_SHORT);
                addConstant(ByteStringDecoder.decode(new byte[] {}), MapiType.PT_LONG);
                addConstant(ByteStringDecoder.decode(new byte[] {}), MapiType.PT_FLOAT);
                addConstant(ByteStringDecoder.decode(new byte[] {}), MapiType.PT_DOUBLE);
                addConstant(ByteStringDecoder.decode(new byte[] {}), MapiType.PT_CURRENCY);
                addConstant(ByteStringDecoder.decode(new byte[] {}), MapiType.PT_APPTIME);
                addConstant(ByteStringDecoder.decode(new byte[] {}), MapiType.PT_ERROR);
                addConstant(ByteStringDecoder.decode(new byte[] {}), MapiType.PT_BOOLEAN);
                addConstant(ByteStringDecoder.decode(new byte[] {}), MapiType.PT_OBJECT);
                addConstant(ByteStringDecoder.decode(new byte[] {}), MapiType.PT_LONGLONG);
                addConstant(ByteStringDecoder.decode(new byte[] {}), MapiType.PT_UNICODE);
                addConstant(ByteStringDecoder.decode(new byte[] {}), MapiType.PT_STRING8);
                addConstant(ByteStringDecoder.decode(new byte[] {}), MapiType.PT_SYSTIME);
                addConstant(ByteStringDecoder.decode(new byte[] {}), MapiType.PT_CLSID);
                addConstant(ByteStringDecoder.decode(new byte[] {}), MapiType.PT_BINARY);
                addConstant(ByteStringDecoder.decode(new byte[] {}), MapiType.PT_MV_SHORT);
                addConstant(ByteStringDecoder.decode(new byte[] {}), MapiType.PT_MV_LONG);
                addConstant(ByteStringDecoder.decode(new byte[] {}), MapiType.PT_MV_FLOAT);
                addConstant(ByteStringDecoder.decode(new byte[] {}), MapiType.PT_MV_DOUBLE);
                addConstant(ByteStringDecoder.decode(new byte[] {}), MapiType.PT_MV_CURRENCY);
                addConstant(ByteStringDecoder.decode(new byte[] {}), MapiType.PT_MV_APPTIME);
                addConstant(ByteStringDecoder.decode(new byte[] {}), MapiType.PT_MV_LONGLONG);
                addConstant(ByteStringDecoder.decode(new byte[] {}), MapiType.PT_MV_UNICODE);
                addConstant(ByteStringDecoder.decode(new byte[] {}), MapiType.PT_MV_STRING8);
                addConstant(ByteStringDecoder.decode(new byte[] {}), MapiType.PT_MV_SYSTIME);
                addConstant(ByteStringDecoder.decode(new byte[] {}), MapiType.PT_MV_CLSID);
                addConstant(ByteStringDecoder.decode(new byte[] {}), MapiType.PT_MV_BINARY);

            }
        });
    }
    
    public static final int None = 0;
    
    public static final int PT_SHORT = 2;
    
    public static final int PT_LONG = 3;
    
    public static final int PT_FLOAT = 4;
    
    public static final int PT_DOUBLE = 5;
    
    public static final int PT_CURRENCY = 6;
    
    public static final int PT_APPTIME = 7;
    
    /**
     * The codes are sparse: this list has no 1, 8, 9 or 12 among the small values.
     */
    public static final int PT_ERROR = 10;
    
    public static final int PT_BOOLEAN = 11;
    
    public static final int PT_OBJECT = 13;
    
    public static final int PT_LONGLONG = 20;
    
    /**
     * PT_UNICODE 0x1F and PT_STRING8 0x1E differ by 1. That is why MapiTaskUsers adds 1 to a tag
     * ending in 0x1E to get the Unicode form.
     */
    public static final int PT_UNICODE = 31;
    
    public static final int PT_STRING8 = 30;
    
    public static final int PT_SYSTIME = 64;
    
    public static final int PT_CLSID = 72;
    
    /**
     * PT_BINARY is 258, or 0x0102, the only single-value code here above 0xFF.
     */
    public static final int PT_BINARY = 258;
    
    /**
     * From here on, each code sets bit 0x1000 on its single-value partner, for example PT_MV_SHORT
     * 4098 = 0x1000 | PT_SHORT 2.
     */
    public static final int PT_MV_SHORT = 4098;
    
    public static final int PT_MV_LONG = 4099;
    
    public static final int PT_MV_FLOAT = 4100;
    
    public static final int PT_MV_DOUBLE = 4101;
    
    public static final int PT_MV_CURRENCY = 4102;
    
    public static final int PT_MV_APPTIME = 4103;
    
    public static final int PT_MV_LONGLONG = 4116;
    
    /**
     * PT_MV_UNICODE 4127 (0x101F) and PT_MV_STRING8 4126 (0x101E) keep the same 1 difference as
     * their single-value forms.
     */
    public static final int PT_MV_UNICODE = 4127;
    
    public static final int PT_MV_STRING8 = 4126;
    
    public static final int PT_MV_SYSTIME = 4160;
    
    public static final int PT_MV_CLSID = 4168;
    
    /**
     * PT_MV_BINARY is 0x1102, the 0x1000 bit over PT_BINARY 0x0102.
     */
    public static final int PT_MV_BINARY = 4354;
    
}
