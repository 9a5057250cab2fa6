package com.belvovio.parser;

/**
 * Receives all messages  related to the {@link Parser} class.
 */
public interface INotificationReceiver {

    /**
     * Processes a notification message.
     */
    void processMessage(NotificationMessage message);
}
