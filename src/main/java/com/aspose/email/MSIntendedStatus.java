package com.aspose.email;

import com.belvovio.parser.internal.compat.platform.runtime.system.ConstantEnum;

/**
 * Specifies the meeting's intended status for display purposes. 
  <p>The IntendedStatus is the intended status of the meeting.<br>
   The status shown in the display value <b>MeetingIntendedBusyStatus</b> is only applicable when the server sends 
   an updated response for one or more RecipientInfo objects in propose new time.<br>
   The displayed status must be the intended status of the user applied for the updated response 
   regardless of their response status for the original or the updated meeting.<br>
   The value of <b>MeetingIntendedBusyStatus</b> depends on the server's proposed busy status property as follows:
  </p><ul><li>If the server's value is set to NotDefined, then the meetings intended status is iMeetingProposedBusyStatus.</li>
  <li>If the server's value is not set to NotDefined, then the meetings intended status is the value in the server's proposed busy status property.
  </li></ul>
  *
 */
public final class MSIntendedStatus extends ConstantEnum
{
 /**
 The busy status of the intended time has not been set.
 */
    public static final int NotDefined = -1;
    
    /**
     The user is intended to be free during the meeting.
     */
    public static final int Free = 0;

    /**
     The user is intended to be tentative during the meeting.
     */
    public static final int Tentative = 1;
    
    /**
     The user is intended to be busy during the meeting.
     */
    public static final int Busy = 2;
    
    /**
     The user is intended to be out of office during the meeting.
     */
    public static final int Oof = 3;
    
    /**
     The user is intended to be working elsewhere during the meeting.
     */
    public static final int WorkingElsewhere = 4;
    private MSIntendedStatus()
    {
    }
    
    static
    {
        ConstantEnum.register(new ConstantEnum.Definition(MSIntendedStatus.class, Integer.class) 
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
