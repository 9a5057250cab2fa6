/*
 * Integer sensitivity levels, from -1 for undetermined up to 3 for confidential, are registered
 * with ConstantEnum when the class initializes.
 */
package com.aspose.email;

import com.belvovio.parser.internal.core.port.runtime.system.ConstantEnum;

/**
 
 Sensitivity choices for encoded messages.
*/
public final class SensitivityChoices extends ConstantEnum {
    /**
     Undetermined sensitivity choice.
     
    */
    public final static int Undefined = -1;

    /**
     Normal sensitivity choice.
     
    */
    public final static int Normal = 0;

    /**
     Personal sensitivity choice.
     
    */
    public final static int Personal = 1;

    /**
     Private sensitivity choice.
     
    */
    public final static int Private = 2;

    /**
     Confidential sensitivity choice.
     
    */
    public final static int Confidential = 3;
    static {
        // Each decoded name is paired with the same literal as a field above, so any change to a
        // field value must be made here too.
        ConstantEnum.register(new Definition(SensitivityChoices.class, Integer.class){{
        	addConstant(StringDecoder.decode(new byte[]{}) , -1);
            addConstant(StringDecoder.decode(new byte[]{}) , 0);
            addConstant(StringDecoder.decode(new byte[]{}) , 1);
            addConstant(StringDecoder.decode(new byte[]{}) , 2);
            addConstant(StringDecoder.decode(new byte[]{}) , 3);
        }});
    }

    /**
     * Private, so only the static constants are used.
     */
    private SensitivityChoices() {
    }
}
