package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.Enum;

/// Possible values for the status of a Participant.
public final class ParticipationStatus extends Enum {
    /// The status of the participant is unknown.
    public static final int NeedsAction = 0;
    /// The participant has accepted the event.
    public static final int Accepted = 1;
    /// The participant has declined to attend the event.
    public static final int Declined = 2;
    /// The participant has tentatively accepted the event.
    public static final int Tentative = 3;
    /// The participant has delegated attendance at the event to another person.
    public static final int Delegated = 4;

    private ParticipationStatus() {
    }

    static {
        Enum.register(new SimpleEnum(ParticipationStatus.class, Integer.class) {
            {
                addConstant(StringDecoder.decode(new byte[]{}), NeedsAction);
                addConstant(StringDecoder.decode(new byte[]{}), Accepted);
                addConstant(StringDecoder.decode(new byte[]{}), Declined);
                addConstant(StringDecoder.decode(new byte[]{}), Tentative);
                addConstant(StringDecoder.decode(new byte[]{}), Delegated);
            }
        });
    }
}
