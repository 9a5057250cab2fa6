package com.aspose.email;

import com.belvovio.parser.internal.compat.platform.runtime.system.ConstantEnum;

/**
 * Specifies the busy status of the appointment during the meeting.
 * 
 */
public final class MSBusyStatus extends ConstantEnum
{
    /**
     * The <b>BusyStatus</b> property isn't set.
     */
    public static final int NotDefined = -1;
    /**
     * The client is not scheduled to be in a meeting or appointment during the time period shown in the <b>ShowAs</b> property of the appointment to which this object belongs.
     */
    public static final int Free = 0;
    /**
     * The client is tentatively scheduled to be in a meeting or appointment during the time period shown in the <b>ShowAs</b> property of the appointment to which this object belongs.
     */
    public static final int Tentative = 1;
    /**
     * The client is scheduled to be in a meeting or appointment during the time period shown in the <b>ShowAs</b> property of the appointment to which this object belongs.
     */
    public static final int Busy = 2;
    
    /**
     * The client is scheduled for out of office activities during the time period shown in the <b>ShowAs</b> property of the appointment to which this object belongs.
     */
    public static final int Oof = 3;
    
    /**
     * The client is scheduled to be working at a remote location or another site but not in this office (a virtual presence) during the time period shown in the <b>ShowAs</b> property of the appointment to which this object belongs.
     */
    public static final int WorkingElsewhere = 4;
    
    private MSBusyStatus()
    {
    }
    
    static
    {
        ConstantEnum.register(new ConstantEnum.Definition(MSBusyStatus.class, Integer.class) 
        {
            {
            	addConstant(StringDecoder.decode(new byte[]{}), (long) -1);
            	addConstant(StringDecoder.decode(new byte[]{}), (long) 0);
            	addConstant(StringDecoder.decode(new byte[]{}), (long) 1);
            	addConstant(StringDecoder.decode(new byte[]{}), (long) 2);
            	addConstant(StringDecoder.decode(new byte[]{}), (long) 3);
            	addConstant(StringDecoder.decode(new byte[]{}), (long) 4);
            }
        });
	}
}
