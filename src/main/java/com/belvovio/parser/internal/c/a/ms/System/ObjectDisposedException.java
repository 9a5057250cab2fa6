package com.belvovio.parser.internal.c.a.ms.System;

/**
 * System.ObjectDisposedException: the one-argument form takes the object name, which the message
 * shows on its own line.
 */
public class ObjectDisposedException extends InvalidOperationException {

    private final String objectName;

    public ObjectDisposedException(String objectName) {
        this(objectName, "Cannot access a disposed object.");
    }

    public ObjectDisposedException(String objectName, String message) {
        super(message);
        this.objectName = objectName;
    }

    @Override
    public String getMessage() {
        String message = super.getMessage();
        // With no name the message stands alone. Otherwise "Object name: 'x'." follows on a new
        // line using the environment's newline.
        if (objectName == null || objectName.length() == 0) {
            return message;
        }
        return message + Environment.get_NewLine() + "Object name: '" + objectName + "'.";
    }
}
