package com.belvovio.parser.legacy;

/**
 * Represents the notification message to be logged.
 */
public final class NotificationMessage {

    private final int level;
    private final String description;
    private final Exception exception;

    /**
     * Instances come only from the factory methods, which fix the level for each kind of message.
     */
    private NotificationMessage(int level, String description, Exception exception) {
        this.level = level;
        this.description = description;
        this.exception = exception;
    }

    /**
     * Gets notification message level.
     */
    public int getNotificationLevel() {
        return level;
    }

    /**
     * Gets notification message description.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Gets reference to the exception instance which is a source of notification message.
     */
    public Exception getException() {
        // Only error messages can carry an exception; warning and information messages always have
        // null here.
        return exception;
    }

    /**
     * Creates error message.
     *
     * @param description Error message description.
     * @return Error notification message.
     */
    public static NotificationMessage createErrorMessage(String description) {
        // Same as the two-argument form with no source exception.
        return createErrorMessage(description, null);
    }

    /**
     * Creates error message and sets exception.
     *
     * @param description Error message description.
     * @param exception Exception instance as a source of error.
     * @return Error notification message.
     */
    public static NotificationMessage createErrorMessage(String description, Exception exception) {
        return new NotificationMessage(NotificationLevel.Error, description, exception);
    }

    /**
     * Creates warning message.
     *
     * @param description Warning message description.
     * @return Warning notification message.
     */
    public static NotificationMessage createWarningMessage(String description) {
        return new NotificationMessage(NotificationLevel.Warning, description, null);
    }

    /**
     * Creates information message.
     *
     * @param description Information message description.
     * @return Information notification message.
     */
    public static NotificationMessage createInformationMessage(String description) {
        return new NotificationMessage(NotificationLevel.Information, description, null);
    }
}
