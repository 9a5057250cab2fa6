package com.aspose.email;

import com.belvovio.parser.internal.core.port.runtime.system.collections.generic.ArrayList2;
import com.belvovio.parser.internal.core.port.runtime.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.core.port.runtime.system.collections.generic.KeyValuePair;

import java.util.List;

/// <summary>
/// Send messages result for delivery provider service.
/// </summary>
public class SendMessagesResult {
    //ExStart:SendMessagesResultGetSucceeded
    /// <summary>
    /// Gets list of succeeded email messages.
    /// </summary>
    public final List<MailMessage> getSucceeded() {
        return ArrayList2.toJava(getSucceededItems());
    }

    private final ArrayList2<MailMessage> succeeded = new ArrayList2<MailMessage>();

    ArrayList2<MailMessage> getSucceededItems() {
        return succeeded;
    }
    //ExEnd:SendMessagesResultGetSucceeded

    //ExStart:SendMessagesResultFailed
    /// <summary>
    /// Gets list of email messages those are failed to send.
    /// </summary>
    public final Dictionary<MailMessage, Throwable> getFailed() {
        return failed;
    }

    private final Dictionary<MailMessage, Throwable> failed = new Dictionary<MailMessage, Throwable>();
    //ExEnd:SendMessagesResultFailed

    //ExStart:SendMessagesResultNotHandled
    /// <summary>
    /// Gets list of email messages those were not send (may be by cancelling the operation).
    /// </summary>
    public final List<MailMessage> getNotHandled() {
        return ArrayList2.toJava(getNotHandledItems());
    }

    private final ArrayList2<MailMessage> notHandled = new ArrayList2<MailMessage>();

    ArrayList2<MailMessage> getNotHandledItems() {
        return notHandled;
    }


    final SendMessagesResult merge(SendMessagesResult _other) {
        SendMessagesResult other = _other;
        if (other == null) {
            return this;
        }

        for (MailMessage message : other.getSucceededItems()) {
            if (!getSucceededItems().containsItem(message)) {
                getSucceededItems().addItem(message);
            }
        }

        for (MailMessage message : other.getNotHandledItems()) {
            if (!getNotHandledItems().containsItem(message)) {
                getNotHandledItems().addItem(message);
            }
        }

        for (KeyValuePair<MailMessage, Throwable> item : other.getFailed()) {
            if (!getFailed().containsKey(item.getKey())) {
                getFailed().addItem(item.getKey(), item.getValue());
            }
        }

        return this;
    }
    //ExEnd:SendMessagesResultNotHandled
}
