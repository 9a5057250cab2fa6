package com.aspose.email;

import com.belvovio.parser.internal.core.port.runtime.system.ConstantEnum;

/**
 
 Enum for email Security Options.
*/
public final class SecurityOptions extends ConstantEnum {
    /**
     Don't use secure connection.
     
    */
    public final static short None = 0;

    /**
     Use the SSL Explicit.
     
    */
    public final static short SSLExplicit = 1;

    /**
     Use the SSL Implicit.
     
    */
    public final static short SSLImplicit = 2;

    /**
     Use the SSL Auto.
     
    */
    public final static short SSLAuto = 4;

    /**
     Auto Detect Secure Connection.
     
    */
    public final static short Auto = 256;
    static {
        ConstantEnum.register(new Definition(SecurityOptions.class, Short.class){{
            addConstant(StringDecoder.decode(new byte[]{}), None);
            addConstant(StringDecoder.decode(new byte[]{}), SSLExplicit);
            addConstant(StringDecoder.decode(new byte[]{}), SSLImplicit);
            addConstant(StringDecoder.decode(new byte[]{}), SSLAuto);
            addConstant(StringDecoder.decode(new byte[]{}), Auto);
        }});
    }

    private SecurityOptions() {
    }
}
