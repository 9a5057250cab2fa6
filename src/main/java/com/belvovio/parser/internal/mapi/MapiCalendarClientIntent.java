package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.Enum;

/**
 * {@code MapiCalendarClientIntent} mask:
 * <table><tr><td>Value</td><td>Meaning</td></tr>
 * <tr>
 * <td>{@code Manager}</td>
 * <td>Attendees manager.</td>
 * </tr>
 * <tr>
 * <td>{@code Delegate}</td>
 * <td>Attendees delegate of the meeting</td>
 * </tr>
 * <tr>
 * <td>{@code DeletedWithNoResponse}</td>
 * <td>Meeting deleted with no response to organizer.</td>
 * </tr>
 * <tr>
 * <td>{@code DeletedExceptionWithNoResponse}</td>
 * <td>One of the occurrences of the meeting is deleted, no response to the organiser.</td>
 * </tr>
 * <tr>
 * <td>{@code RespondedTentative}</td>
 * <td>The meeting is tentative.</td>
 * </tr>
 * <tr>
 * <td>{@code RespondedAccept}</td>
 * <td>The meeting is accepted.</td>
 * </tr>
 * <tr>
 * <td>{@code RespondedDecline}</td>
 * <td>The meeting is declined.</td>
 * </tr>
 * <tr>
 * <td>{@code ModifiedStartTime}</td>
 * <td>Modified start time of the meeting request..</td>
 * </tr>
 * <tr>
 * <td>{@code ModifiedEndTime}</td>
 * <td>Modified end time of the meeting request.</td>
 * </tr>
 * <tr>
 * <td>{@code ModifiedLocation}</td>
 * <td>Modified location of the meeting request.</td>
 * </tr>
 * <tr>
 * <td>{@code RespondedExceptionDecline}</td>
 * <td>Responded declined exception with no response received from organizer.</td>
 * </tr>
 * <tr>
 * <td>{@code Canceled}</td>
 * <td>Meeting Request canceled.</td>
 * </tr>
 * <tr>
 * <td>{@code ExceptionCanceled}</td>
 * <td>Occurrence of the meeting request canceled..</td>
 * </tr>
 * </table>
 */
public final class MapiCalendarClientIntent extends Enum {
    /**
     * Attendees manager.
     */
    public static final int Manager = 0x00000001;

    /**
     * Attendees delegate of the meeting
     */
    public static final int Delegate = 0x00000002;

    /**
     * Meeting deleted with no response to organizer.
     */
    public static final int DeletedWithNoResponse = 0x00000004;

    /**
     * One of the occurrences of the meeting is deleted, no response to the organiser.
     */
    public static final int DeletedExceptionWithNoResponse = 0x00000008;

    /**
     * The meeting is tentative.
     */
    public static final int RespondedTentative = 0x00000010;

    /**
     * The meeting is accepted.
     */
    public static final int RespondedAccept = 0x00000020;

    /**
     * The meeting is declined.
     */
    public static final int RespondedDecline = 0x00000040;
    /**
     * Modified start time of the meeting request.
     */
    public static final int ModifiedStartTime = 0x00000080;
    /**
     * Modified end time of the meeting request.
     */
    public static final int ModifiedEndTime = 0x00000100;
    /**
     * Modified location of the meeting request.
     */
    public static final int ModifiedLocation = 0x00000200;
    /**
     * Responded declined exception with no response received from organizer.
     */
    public static final int RespondedExceptionDecline = 0x00000400;
    /**
     * Meeting Request canceled.
     */
    public static final int Canceled = 0x00000800;

    /**
     * Occurrence of the meeting request canceled..
     */
    public static final int ExceptionCanceled = 0x00001000;

    private MapiCalendarClientIntent() {
    }

    static {
        Enum.register(new FlaggedEnum(MapiCalendarClientIntent.class, Integer.class) {
            {
                addConstant(StringExtensions.newString(
                    new byte[] {}), Manager);
                addConstant(StringExtensions.newString(
                    new byte[] {}), Delegate);
                addConstant(StringExtensions.newString(
                    new byte[] {}), DeletedWithNoResponse);
                addConstant(StringExtensions.newString(
                    new byte[] {}), DeletedExceptionWithNoResponse);
                addConstant(StringExtensions.newString(
                    new byte[] {}), RespondedTentative);
                addConstant(StringExtensions.newString(
                    new byte[] {}), RespondedAccept);
                addConstant(StringExtensions.newString(
                    new byte[] {}), RespondedDecline);
                addConstant(StringExtensions.newString(
                    new byte[] {}), ModifiedStartTime);
                addConstant(StringExtensions.newString(
                    new byte[] {}), ModifiedEndTime);
                addConstant(StringExtensions.newString(
                    new byte[] {}), ModifiedLocation);
                addConstant(StringExtensions.newString(
                    new byte[] {}), RespondedExceptionDecline);
                addConstant(StringExtensions.newString(
                    new byte[] {}), Canceled);
                addConstant(StringExtensions.newString(
                    new byte[] {}), ExceptionCanceled);
            }
        });
    }
}
