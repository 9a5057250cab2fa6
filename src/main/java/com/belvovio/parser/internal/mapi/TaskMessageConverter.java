/*
 * Converts a MAPI message to a mail message using the base conversion. When the source, or its
 * single embedded message, converts to a task, the task's VTODO text is added as an alternate
 * view.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextEncoding;

import static com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper.tryCast;

/// <summary>
/// Converts a task <see cref="MapiMessage" /> to <see cref="MailMessage" />.
/// </summary>
class TaskMessageConverter extends AbstractNode {
    /// <summary>
    /// Creates the message.
    /// </summary>
    /// <param name="sourceMessage">The source message.</param>
    /// <returns>
    /// New <see cref="MailMessage" /> instance.
    /// </returns>
    @Override
    MailMessage convertMessage(MapiMessage sourceMessage) {
        Preconditions.requireNonNull(sourceMessage, ByteStringDecoder.decode(new byte[]{}));

        MailMessage message = super.convertMessage(sourceMessage);

        MapiTask task;

        // set task
        if (ByteStringDecoder.decode(new byte[]{}).equals(sourceMessage.getMessageClass())
                && sourceMessage.getAttachments().size() == 1
                && sourceMessage.getAttachments().get_Item(0).getObjectData() != null
                && sourceMessage.getAttachments().get_Item(0).getObjectData().isOutlookMessage()) {
            // Taken when the message class matches a decoded constant and the only attachment's
            // object data passes isOutlookMessage. The embedded message is rebuilt with the source
            // headers, and the converted message's attachments are cleared.
            task = tryCast(MapiMessage.fromObjectData(sourceMessage.getAttachments().get_Item(0).getObjectData(), sourceMessage.getHeaders()).toMapiMessageItem(), MapiTask.class);
            message.getAttachments().clear();
        } else {
            // Otherwise the source itself is converted and cast. If the cast gives null, no view
            // is added.
            task = tryCast(sourceMessage.toMapiMessageItem(), MapiTask.class);
        }

        if (task != null) {
            // The view text is the VTODO built with null options, using the default text encoding.
            AlternateView alternateView = AlternateView.createAlternateView(task.buildVTodo((TodoOptions) null).toString(), TextEncoding.getDefault(), ByteStringDecoder.decode(new byte[]{}));
            message.getAlternateViews().addItem(alternateView);
        }
        return message;
    }

    @Override
    AbstractNode newInstance() {
        return new TaskMessageConverter();
    }
}
