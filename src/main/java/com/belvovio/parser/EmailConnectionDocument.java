/*
 * Document handler for a live mail connection rather than a file. It has no document source and
 * builds, at construction, a container that matches the connection's runtime type. That
 * container's items are the only feature it supports. Disposing releases the container once and
 * clears the reference before the base class disposes.
 */
package com.belvovio.parser;

import com.belvovio.parser.data.ContainerItem;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.c.a.ms.System.NotSupportedException;
import com.belvovio.parser.internal.c.a.ms.lang.Operators;
import com.belvovio.parser.internal.c.a.ms.lang.StringSwitchMap;
import com.belvovio.parser.options.EmailConnection;
import com.belvovio.parser.options.EmailEwsConnection;
import com.belvovio.parser.options.EmailImapConnection;
import com.belvovio.parser.options.EmailPopConnection;

/// <summary>Responsible for handling Mail connections.</summary>
final class EmailConnectionDocument extends AbstractDocumentHandler {
    private static final StringSwitchMap featureSwitchMap = new StringSwitchMap("Container");

    @Override
    public boolean isFeatureSupported(String featureName) {
        // The switch map holds only "Container", at index 0, so every other feature name reports
        // false.
        switch (featureSwitchMap.of(featureName)) {
            case 0: return true;
            default: return false;
        }
    }

    private ContainerItemSource connectionContainer;

    public EmailConnectionDocument(EmailConnection connection, ParserContext settings) {
        // The base gets no document source and a context that carries only the settings, because
        // the items come from the connection and not from a stream.
        super(null, new ExtractionContext(null, settings, null, null));

        if (connection == null)
            throw new IllegalArgumentException("connection");

        connectionContainer = createContainer(connection);
    }

    @Override
    public IGenericEnumerable<ContainerItem> getContainers() {
        return connectionContainer.getItems();
    }

    @Override
    protected void dispose(boolean disposing) {
        // Clearing the reference makes a second dispose skip the container; calls with disposing
        // false leave it untouched.
        if (disposing && connectionContainer != null) {
            connectionContainer.dispose();
            connectionContainer = null;
        }

        super.dispose(disposing);
    }

    /**
     * The runtime type is checked in the order EWS, POP, IMAP, so an object matching more than one
     * of these gets the first match; any other connection type throws NotSupportedException.
     */
    private ContainerItemSource createContainer(EmailConnection connection) {
        // cast to the supported connection types
        EmailPopConnection popConnection = Operators.as(connection, EmailPopConnection.class);
        EmailImapConnection imapConnection = Operators.as(connection, EmailImapConnection.class);
        EmailEwsConnection ewsConnection = Operators.as(connection, EmailEwsConnection.class);

        // create container
        if (ewsConnection != null)
            return new EmailEwsContainer(ewsConnection, getDataSource());
        else if (popConnection != null)
            return new EmailPopContainer(popConnection, getDataSource());
        else if (imapConnection != null)
            return new ImapEmailLoader(imapConnection, getDataSource());
        else
            throw new NotSupportedException();
    }
}
