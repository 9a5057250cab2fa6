/*
 * Names SMTP reply codes as int constants and registers each name with its value in EnumBase.
 * Twenty-five constants are declared, and the static block registers the same twenty-five pairs.
 */
package com.belvovio.parser.internal.smtp;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class SmtpReplyCode extends EnumBase {
    /**
     * The first digit follows the SMTP reply classes: 2xx completed, 3xx waiting for more input,
     * 4xx transient failure and 5xx permanent failure.
     */
    public static final int BadCommandSequence = 503;
    public static final int CannotVerifyUserWillAttemptDelivery = 252;
    public static final int ClientNotPermitted = 454;
    public static final int CommandNotImplemented = 502;
    public static final int CommandParameterNotImplemented = 504;
    public static final int CommandUnrecognized = 500;
    public static final int ExceededStorageAllocation = 552;
    /**
     * -1 lies outside the three-digit reply range, so it cannot collide with a code a server
     * sends.
     */
    public static final int GeneralFailure = -1;
    public static final int HelpMessage = 214;
    public static final int InsufficientStorage = 452;
    public static final int LocalErrorInProcessing = 451;
    public static final int MailboxBusy = 450;
    public static final int MailboxNameNotAllowed = 553;
    public static final int MailboxUnavailable = 550;
    public static final int Ok = 250;
    public static final int ServiceClosingTransmissionChannel = 221;
    public static final int ServiceNotAvailable = 421;
    public static final int ServiceReady = 220;
    public static final int StartMailInput = 354;
    public static final int SyntaxError = 501;
    public static final int SystemStatus = 211;
    public static final int TransactionFailed = 554;
    public static final int UserNotLocalTryAlternatePath = 551;
    public static final int UserNotLocalWillForward = 251;
    public static final int MustIssueStartTlsFirst = 530;

    /**
     * The private constructor leaves the constants and their registration as the only use of this
     * type.
     */
    private SmtpReplyCode() {
        super();
    }

    static {
        // Values are passed as long literals with Integer as the value type. Each name string must
        // match its constant, and a new constant needs a matching add here.
        register(new Registration(SmtpReplyCode.class,Integer.class) {{

            add("BadCommandSequence",503L);
            add("CannotVerifyUserWillAttemptDelivery",252L);
            add("ClientNotPermitted",454L);
            add("CommandNotImplemented",502L);
            add("CommandParameterNotImplemented",504L);
            add("CommandUnrecognized",500L);
            add("ExceededStorageAllocation",552L);
            add("GeneralFailure",-1L);
            add("HelpMessage",214L);
            add("InsufficientStorage",452L);
            add("LocalErrorInProcessing",451L);
            add("MailboxBusy",450L);
            add("MailboxNameNotAllowed",553L);
            add("MailboxUnavailable",550L);
            add("Ok",250L);
            add("ServiceClosingTransmissionChannel",221L);
            add("ServiceNotAvailable",421L);
            add("ServiceReady",220L);
            add("StartMailInput",354L);
            add("SyntaxError",501L);
            add("SystemStatus",211L);
            add("TransactionFailed",554L);
            add("UserNotLocalTryAlternatePath",551L);
            add("UserNotLocalWillForward",251L);
            add("MustIssueStartTlsFirst",530L);
        }});
    }
}
