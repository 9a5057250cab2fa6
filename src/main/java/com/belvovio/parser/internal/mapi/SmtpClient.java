package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.internal.io.PathUtil;
import com.belvovio.parser.internal.mapi.internal.io.FileUtil;
import com.belvovio.parser.internal.c.a.e.internal.util.Guid;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.mapi.system.Array;
import com.belvovio.parser.internal.mapi.system.AsyncCallback;
import com.belvovio.parser.internal.mapi.system.EventHandler;
import com.belvovio.parser.internal.mapi.system.IAsyncResult;
import com.belvovio.parser.internal.mapi.system.io.FileStream;
import com.belvovio.parser.internal.mapi.system.io.Stream;

import java.io.InputStream;

/**
 * Allows applications to send e-mail by using the Simple Mail Transfer Protocol
 * (SMTP).
 */
public final class SmtpClient extends EmailClient implements IMailTransferAgent {

    /**
     * Initializes a new instance of the SmtpClient class without specify host and port.
     */
    public SmtpClient() {
        super(protocolName);
    }

    /**
     * Initializes a new instance of the SmtpClient class that sends e-mail by
     * using the specified SMTP server host name.
     *
     * @param host A String that contains the IP address or host name of the SMTP server
     *             to use for sending e-mail.
     */
    public SmtpClient(String host) {
        super(protocolName, host, 25);
    }

    /**
     * Initializes a new instance of the SmtpClient class that sends e-mail by
     * using the specified SMTP server host name and port number.
     *
     * @param host    A String that contains the IP address or host name of the SMTP
     *                server to use for sending e-mail.
     * @param options A {@link Short} that specifies which secure socket layer should be used for sending email.
     */
    public SmtpClient(String host, short options) {
        super(protocolName, host, 25, options);
    }

    /**
     * Initializes a new instance of the SmtpClient class that sends e-mail by
     * using the specified SMTP server host name and port number.
     *
     * @param host A String that contains the IP address or host name of the SMTP
     *             server to use for sending e-mail.
     * @param port An Integer greater than zero that contains the port to be used
     *             on host.
     */
    public SmtpClient(String host, int port) {
        super(protocolName, host, port);
    }

    /**
     * Initializes a new instance of the SmtpClient class that sends e-mail using the specified SMTP server host name and port.
     *
     * @param host    A String that contains the IP address or host name of the SMTP server to use for sending e-mail.
     * @param port    A Integer that contains the port to be used on host.
     * @param options A Integer that specifies which secure socket layer should be used for sending e-mail.
     */
    public SmtpClient(String host, int port, int options) {
        super(protocolName, host, port, options);
    }

    /**
     * Initializes a new instance of the SmtpClient class that sends e-mail using the specified SMTP server host name, user name and password.
     *
     * @param host     A String that contains the IP address or host name of the SMTP server to use for sending e-mail.
     * @param userName A String that contains the user name for connection on host.
     * @param password A String that contains the password or OAuth2 token for connection on host.
     */
    public SmtpClient(String host, String userName, String password) {
        super(protocolName, host, 25, userName, password);
    }

    /**
     * Initializes a new instance of the SmtpClient class that sends e-mail using the specified SMTP server host name, port number and user credentials.
     *
     * @param host     A String that contains the IP address or host name of the SMTP server to use for sending e-mail.
     * @param userName A String that contains the user name for connection on host.
     * @param password A String that contains the password or OAuth2 token for connection on host.
     * @param options  A Integer value that specifies which secure socket layer should be used for sending e-mail.
     */
    public SmtpClient(String host, String userName, String password, int options) {
        super(protocolName, host, 25, userName, password, options);
    }

    /**
     * Initializes a new instance of the SmtpClient class that sends e-mail using the specified SMTP server host name, port number and user credentials.
     *
     * @param host     A String that contains the IP address or host name of the SMTP server to use for sending e-mail.
     * @param port     A Integer that contains the port to be used on host.
     * @param userName A String that contains the user name for connection on host.
     * @param password A String that contains the password or OAuth2 token for connection on host.
     */
    public SmtpClient(String host, int port, String userName, String password) {
        super(protocolName, host, port, userName, password);
    }

    /**
     * Initializes a new instance of the SmtpClient class that sends e-mail using the specified SMTP server host name, port number and user credentials.
     *
     * @param host     A String that contains the IP address or host name of the SMTP server to use for sending e-mail.
     * @param port     A Integer that contains the port to be used on host.
     * @param userName A String that contains the user name for connection on host.
     * @param password A String that contains the password or OAuth2 token for connection on host.
     * @param options  A Integer value that specifies which secure socket layer should be used for sending e-mail.
     */
    public SmtpClient(String host, int port, String userName, String password, int options) {
        super(protocolName, host, port, userName, password, options);
    }

    /**
     * Initializes a new instance of the SmtpClient class that sends e-mail using the specified SMTP server host name, port number, user credentials and and authentication type.
     *
     * @param host               A String that contains the IP address or host name of the SMTP server to use for sending e-mail.
     * @param userName           A String that contains the user name for connection on host.
     * @param password           A String that contains the password or OAuth2 token for connection on host.
     * @param useAuthentification Specifies authentication type.
     */
    public SmtpClient(String host, String userName, String password, boolean useAuthentification) {
        super(protocolName, host, 25, userName, password, useAuthentification);
    }

    /**
     * Initializes a new instance of the SmtpClient class that sends e-mail using the specified SMTP server host name, port number, user credentials and and authentication type.
     *
     * @param host               A String that contains the IP address or host name of the SMTP server to use for sending e-mail.
     * @param userName           A String that contains the user name for connection on host.
     * @param password           A String that contains the password or OAuth2 token for connection on host.
     * @param useAuthentification Specifies authentication type.
     * @param options            A Integer value that specifies which secure socket layer should be used for sending e-mail.
     */
    public SmtpClient(String host, String userName, String password, boolean useAuthentification, int options) {
        super(protocolName, host, 25, userName, password, useAuthentification, options);
    }

    /**
     * Initializes a new instance of the SmtpClient class that sends e-mail using the specified SMTP server host name, port number, user credentials and and authentication type.
     *
     * @param host               A String that contains the IP address or host name of the SMTP server to use for sending e-mail.
     * @param port               A Integer that contains the port to be used on host.
     * @param userName           A String that contains the user name for connection on host.
     * @param password           A String that contains the password or OAuth2 token for connection on host.
     * @param useAuthentification Specifies authentication type.
     */
    public SmtpClient(String host, int port, String userName, String password, boolean useAuthentification) {
        super(protocolName, host, port, userName, password, useAuthentification);
    }

    /**
     * Initializes a new instance of the SmtpClient class that sends e-mail using the specified SMTP server host name, port number, user credentials and and authentication type.
     *
     * @param host               A String that contains the IP address or host name of the SMTP server to use for sending e-mail.
     * @param port               A Integer that contains the port to be used on host.
     * @param userName           A String that contains the user name for connection on host.
     * @param password           A String that contains the password or OAuth2 token for connection on host.
     * @param useAuthentification Specifies authentication type.
     * @param options            A Integer value that specifies which secure socket layer should be used for sending e-mail.
     */
    public SmtpClient(String host, int port, String userName, String password, boolean useAuthentification, int options) {
        super(protocolName, host, port, userName, password, useAuthentification, options);
    }

    /**
     * Initializes a new instance of the SmtpClient class that sends e-mail by
     * using the specified SMTP server host name and OAuth2 token provider.
     *
     * @param host          A String that contains the IP address or host name of the SMTP server to use for sending e-mail.
     * @param userName      A String that contains the user name for connection on host.
     * @param tokenProvider Interface to get OAuth2 token for connection on host.
     */
    public SmtpClient(String host, String userName, ITokenProvider tokenProvider) {
        super(protocolName, host, 25, userName, tokenProvider);
    }

    /**
     * Initializes a new instance of the SmtpClient class that sends e-mail using the specified SMTP server host name, port number and OAuth2 token provider.
     *
     * @param host          A String that contains the IP address or host name of the SMTP server to use for sending e-mail.
     * @param userName      A String that contains the user name for connection on host.
     * @param tokenProvider Interface to get OAuth2 token for connection on host.
     * @param options       A Integer value that specifies which secure socket layer should be used for sending e-mail.
     */
    public SmtpClient(String host, String userName, ITokenProvider tokenProvider, int options) {
        super(protocolName, host, 25, userName, tokenProvider, options);
    }

    /**
     * Initializes a new instance of the SmtpClient class that sends e-mail using the specified SMTP server host name, port number and OAuth2 token provider.
     *
     * @param host          A String that contains the IP address or host name of the SMTP server to use for sending e-mail.
     * @param port          A Integer that contains the port to be used on host.
     * @param userName      A String that contains the user name for connection on host.
     * @param tokenProvider Interface to get OAuth2 token for connection on host.
     */
    public SmtpClient(String host, int port, String userName, ITokenProvider tokenProvider) {
        super(protocolName, host, port, userName, tokenProvider);
    }

    /**
     * Initializes a new instance of the SmtpClient class that sends e-mail using the specified SMTP server host name, port number and OAuth2 token provider.
     *
     * @param host          A String that contains the IP address or host name of the SMTP server to use for sending e-mail.
     * @param port          A Integer that contains the port to be used on host.
     * @param userName      A String that contains the user name for connection on host.
     * @param tokenProvider Interface to get OAuth2 token for connection on host.
     * @param options       A Integer value that specifies which secure socket layer should be used for sending e-mail.
     */
    public SmtpClient(String host, int port, String userName, ITokenProvider tokenProvider, int options) {
        super(protocolName, host, port, userName, tokenProvider, options);
    }

    @Override
    void initSettings() {
        settings = new SmtpClientSettings(this);
    }

    @Override
    EmailClientSettings getBaseSettings() {
        return settings;
    }

    final SmtpClientSettings getSettings() {
        return settings;
    }

    private SmtpClientSettings settings;
    private static final String protocolName = StringDecoder.decode(new byte[]{});

    @Override
    public int getDefaultPort() {
        return 25;
    }

    /**
     * Gets or sets the hello message used in communication with the SMTP.
     */
    public final String getHelloMessage() {
        return getSettings().getHelloMessage();
    }

    public final void setHelloMessage(String value) {
        getSettings().setHelloMessage(value);
    }

    /**
     * Gets a value indicating how email messages are delivered.
     */
    public final int getDeliveryMethod() {
        return getSettings().getDeliveryMethod();
    }

    public final void setDeliveryMethod(int value) {
        getSettings().setDeliveryMethod(value);
    }

    /**
     * Gets or sets the directory from which messages are picked up for
     * delivery.
     */
    public final String getPickupDirectoryLocation() {
        return getSettings().getPickupDirectoryLocation();
    }

    public final void setPickupDirectoryLocation(String value) {
        getSettings().setPickupDirectoryLocation(value);
    }

    /**
     * Gets or sets the directory location for the offline queue
     */
    public final String getSmtpQueueLocation() {
        return getSettings().getSmtpQueueLocation();
    }

    public final void setSmtpQueueLocation(String value) {
        getSettings().setSmtpQueueLocation(value);
    }

    /**
     * Occurs when email sending is failed
     */
    public void setFailedSending(EventHandler<FailedMailMessageEventArgs> value) {
        getSettings().failedSending = value;
    }

    /**
     * Occurs when email sending is completed
     */
    @Deprecated
    public void setSucceededQueueSending(EventHandler<MailMessageEventArgs> value) {
        getSettings().succeededSending = value;
    }

    /**
     * Occurs when email sending is completed
     */
    public void setSucceededSending(EventHandler<MailMessageEventArgs> value) {
        getSettings().succeededSending = value;
    }

    @Override
    public boolean getUseDefaultCredentials() {
        switch (getDeliveryMethod()) {
            case SmtpDeliveryMethod.SpecifiedPickupDirectory:
            case SmtpDeliveryMethod.PickupDirectoryFromIis:
                return false;
            default:
                return getBaseSettings().getUseDefaultCredentials();
        }
    }

    @Override
    public void setUseDefaultCredentials(boolean value) {
        switch (getDeliveryMethod()) {
            case SmtpDeliveryMethod.SpecifiedPickupDirectory:
            case SmtpDeliveryMethod.PickupDirectoryFromIis:
                break;
            default:
                getBaseSettings().setUseDefaultCredentials(value);
                break;
        }
    }

    /**
     * Gets or sets the value indicating that TNEF must be used for processing
     * outgoing message
     */
    public final boolean getUseTnef() {
        return getSettings().getUseTnef();
    }

    public final void setUseTnef(boolean value) {
        getSettings().setUseTnef(value);
    }

    /**
     * Gets or sets actual authentication methods.
     */
    public final long getAllowedAuthentication() {
        return getSettings().getAllowedAuthentication();
    }

    public final void setAllowedAuthentication(long value) {
        getSettings().setAllowedAuthentication(value);
    }

    /**
     * Gets supported SMTP authentication methods.
     */
    public final long getSupportedAuthentication() {
        return getSettings().getSupportedAuthentication();
    }


    // -----------------------------
    // Forwarding email
    // -----------------------------
    public final IAsyncResult beginForward(IConnection connection, String from, String recipients,
                                           MailMessage message) {
        return beginForward(connection, from, MailAddressCollection.to_MailAddressCollection(recipients), message, null,
                null);
    }

    public final IAsyncResult beginForward(IConnection connection, String from, String recipients, MailMessage message,
                                           AsyncCallback callback) {
        return beginForward(connection, from, MailAddressCollection.to_MailAddressCollection(recipients), message,
                callback, null);
    }

    public final IAsyncResult beginForward(IConnection connection, String from, String recipients, MailMessage message,
                                           AsyncCallback callback, Object state) {
        return beginForward(connection, from, MailAddressCollection.to_MailAddressCollection(recipients), message,
                callback, state);
    }

    public final IAsyncResult beginForward(String from, String recipients, MailMessage message) {
        return beginForward((IConnection) null, from, MailAddressCollection.to_MailAddressCollection(recipients), message,
                null, null);
    }

    public final IAsyncResult beginForward(String from, String recipients, MailMessage message,
                                           AsyncCallback callback) {
        return beginForward((IConnection) null, from, MailAddressCollection.to_MailAddressCollection(recipients), message,
                callback, null);
    }

    public final IAsyncResult beginForward(String from, String recipients, MailMessage message,
                                           AsyncCallback callback, Object state) {
        return beginForward((IConnection) null, from, MailAddressCollection.to_MailAddressCollection(recipients), message,
                callback, state);
    }

    public final IAsyncResult beginForward(IConnection connection, String from, MailAddressCollection recipients,
                                           MailMessage message) {
        return beginForward(connection, from, recipients, message, null, null);
    }

    public final IAsyncResult beginForward(IConnection connection, String from, MailAddressCollection recipients,
                                           MailMessage message, AsyncCallback callback) {
        return beginForward(connection, from, recipients, message, callback, null);
    }

    public final IAsyncResult beginForward(IConnection connection, String from, MailAddressCollection recipients,
                                           MailMessage message, AsyncCallback callback, Object state) {
        if (from == null) {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        if (recipients == null) {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        if (message == null) {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        SmtpSendTask task = connection == null
                ? new SmtpSendTask(SmtpClient.this, MailAddress.to_MailAddress(from), recipients, message)
                : new SmtpSendTask(connection, MailAddress.to_MailAddress(from), recipients, message);
        return task.beginExecute(callback, state);
    }

    public final IAsyncResult beginForward(String from, MailAddressCollection recipients, MailMessage message) {
        return beginForward((IConnection) null, from, recipients, message, null, null);
    }

    public final IAsyncResult beginForward(String from, MailAddressCollection recipients, MailMessage message,
                                           AsyncCallback callback) {
        return beginForward((IConnection) null, from, recipients, message, callback, null);
    }

    public final IAsyncResult beginForward(String from, MailAddressCollection recipients, MailMessage message,
                                           AsyncCallback callback, Object state) {
        return beginForward((IConnection) null, from, recipients, message, callback, state);
    }

    public final void endForward(IAsyncResult asyncResult) {
        endOperation(asyncResult);
    }

    public final void forward(IConnection connection, String from, String recipients, MailMessage message) {
        forward(connection, from, MailAddressCollection.to_MailAddressCollection(recipients), message);
    }

    public final void forward(IConnection connection, String from, MailAddressCollection recipients,
                              MailMessage message) {
        endForward(beginForward(connection, from, recipients, message, null, null));
    }

    public final void forward(String from, String recipients, MailMessage message) {
        forward(null, from, MailAddressCollection.to_MailAddressCollection(recipients), message);
    }

    public final void forward(String from, MailAddressCollection recipients, MailMessage message) {
        forward(null, from, recipients, message);
    }

    public final void forward(IConnection connection, String from, MailAddressCollection recipients, InputStream message) {
        forwardMessage(connection, from, recipients, Stream.fromJava(message));
    }

    void forwardMessage(IConnection connection, String from, MailAddressCollection recipients, Stream message) {
        if (recipients == null || recipients.size() == 0) {
            throw new AsposeInvalidOperationException("A recipient must be specified.");
        }

        if (from == null) {
            throw new AsposeInvalidOperationException("Parameter can not be null");
        }

        if (message == null) {
            throw new AsposeInvalidOperationException("Parameter can not be null");
        }

        // Raw message streams can only be forwarded over the network.
        switch (getDeliveryMethod()) {
            case SmtpDeliveryMethod.Network: {
                SmtpSendTask task = connection == null
                        ? new SmtpSendTask(SmtpClient.this, MailAddress.to_MailAddress(from), recipients, message)
                        : new SmtpSendTask(connection, MailAddress.to_MailAddress(from), recipients, message);
                task.execute();
                break;
            }
            default: {
                throw new AsposeInvalidOperationException(
                        "This feature is not supported in current implementation");
            }
        }
    }

    public final void forward(String from, MailAddressCollection recipients, InputStream message) {
        forwardMessage(from, recipients, Stream.fromJava(message));
    }

    void forwardMessage(String from, MailAddressCollection recipients, Stream message) {
        forwardMessage(null, from, recipients, message);
    }


    // ------------------------------
    // -- TEST THE CONNECTION --
    // ------------------------------
    public final IAsyncResult beginNoop(IConnection connection) {
        return beginNoop(connection, null, null);
    }

    public final IAsyncResult beginNoop(IConnection connection, AsyncCallback callback) {
        return beginNoop(connection, callback, null);
    }

    public final IAsyncResult beginNoop(IConnection connection, AsyncCallback callback, Object state) {
        switch (getDeliveryMethod()) {
            case SmtpDeliveryMethod.SpecifiedPickupDirectory:
            case SmtpDeliveryMethod.PickupDirectoryFromIis:
                throw new AsposeInvalidOperationException("This feature is not supported in current implementation");
            default:
                break;
        }

        SmtpNoopTask task = connection == null ? new SmtpNoopTask(this) : new SmtpNoopTask(connection);
        return task.beginExecute(callback, state);
    }

    public final IAsyncResult beginNoop() {
        return beginNoop((IConnection) null, null, null);
    }

    public final IAsyncResult beginNoop(AsyncCallback callback) {
        return beginNoop((IConnection) null, callback, null);
    }

    public final IAsyncResult beginNoop(AsyncCallback callback, Object state) {
        return beginNoop((IConnection) null, callback, state);
    }

    public final void endNoop(IAsyncResult asyncResult) {
        endOperation(asyncResult);
    }

    @Override
    public void noop(IConnection connection) {
        endNoop(beginNoop(connection, null, null));
    }

    @Override
    public void noop() {
        noop((IConnection) null);
    }

    @Override
    void noopWithCount(SessionBase session, int commandCount) {
        SmtpNoopTask task = new SmtpNoopTask(session);
        task.setCommandCount(commandCount);

        endNoop(task.executeSynchronously());
    }

    // ---------------------------------
    // --- SENDING EMAIL ---
    // ---------------------------------
    public final IAsyncResult beginSend(IConnection connection, MailMessage message) {
        return beginSend(connection, Array.toGenericList(new MailMessage[]{message}), null, (AsyncCallback) null, null);
    }

    public final IAsyncResult beginSend(IConnection connection, MailMessage message, AsyncCallback callback) {
        return beginSend(connection, Array.toGenericList(new MailMessage[]{message}), null, callback, null);
    }

    public final IAsyncResult beginSend(IConnection connection, MailMessage message, AsyncCallback callback,
                                        Object state) {
        return beginSend(connection, Array.toGenericList(new MailMessage[]{message}), null, callback, state);
    }

    public final IAsyncResult beginSend(IConnection connection, String from, String recipients, String subject,
                                        String body) {
        MailMessage mailMessage = new MailMessage(from, recipients, subject, body);
        return beginSend(connection, Array.toGenericList(new MailMessage[]{mailMessage}), null, (AsyncCallback) null, null);
    }

    public final IAsyncResult beginSend(IConnection connection, String from, String recipients, String subject,
                                        String body, AsyncCallback callback) {
        MailMessage mailMessage = new MailMessage(from, recipients, subject, body);
        return beginSend(connection, Array.toGenericList(new MailMessage[]{mailMessage}), null, callback, null);
    }

    public final IAsyncResult beginSend(IConnection connection, String from, String recipients, String subject,
                                        String body, AsyncCallback callback, Object state) {
        MailMessage mailMessage = new MailMessage(from, recipients, subject, body);
        return beginSend(connection, Array.toGenericList(new MailMessage[]{mailMessage}), null, callback, state);
    }

    public final IAsyncResult beginSend(IConnection connection, MailMessage... messages) {
        return beginSend(connection, Array.toGenericList(messages), null, (AsyncCallback) null, null);
    }

    public final IAsyncResult beginSend(IConnection connection, Iterable<MailMessage> messages) {
        return beginSend(connection, messages, null, (AsyncCallback) null, null);
    }

    public final IAsyncResult beginSend(IConnection connection, Iterable<MailMessage> messages,
                                        AsyncCallback callback) {
        return beginSend(connection, messages, null, callback, null);
    }

    public final IAsyncResult beginSend(IConnection connection, Iterable<MailMessage> messages, AsyncCallback callback,
                                        Object userToken) {
        return beginSend(connection, messages, null, callback, userToken);
    }

    public final IAsyncResult beginSend(MailMessage message) {
        return beginSend((IConnection) null, Array.toGenericList(new MailMessage[]{message}), null, (AsyncCallback) null, null);
    }

    public final IAsyncResult beginSend(MailMessage message, AsyncCallback callback) {
        return beginSend((IConnection) null, Array.toGenericList(new MailMessage[]{message}), null, callback, null);
    }

    public final IAsyncResult beginSend(MailMessage message, AsyncCallback callback, Object state) {
        return beginSend((IConnection) null, Array.toGenericList(new MailMessage[]{message}), null, callback, state);
    }

    public final IAsyncResult beginSend(String from, String recipients, String subject, String body) {
        MailMessage mailMessage = new MailMessage(from, recipients, subject, body);
        return beginSend((IConnection) null, Array.toGenericList(new MailMessage[]{mailMessage}), null, (AsyncCallback) null, null);
    }

    public final IAsyncResult beginSend(String from, String recipients, String subject, String body,
                                        AsyncCallback callback) {
        MailMessage mailMessage = new MailMessage(from, recipients, subject, body);
        return beginSend((IConnection) null, Array.toGenericList(new MailMessage[]{mailMessage}), null, callback, null);
    }

    public final IAsyncResult beginSend(String from, String recipients, String subject, String body,
                                        AsyncCallback callback, Object state) {
        MailMessage mailMessage = new MailMessage(from, recipients, subject, body);
        return beginSend((IConnection) null, Array.toGenericList(new MailMessage[]{mailMessage}), null, callback, state);
    }

    public final IAsyncResult beginSend(MailMessage... messages) {
        return beginSend((IConnection) null, Array.toGenericList(messages), null, (AsyncCallback) null, null);
    }

    public final IAsyncResult beginSend(Iterable<MailMessage> messages) {
        return beginSend((IConnection) null, messages, null, (AsyncCallback) null, null);
    }

    public final IAsyncResult beginSend(Iterable<MailMessage> messages, AsyncCallback callback) {
        return beginSend((IConnection) null, messages, null, callback, null);
    }

    public final IAsyncResult beginSend(Iterable<MailMessage> messages, AsyncCallback callback, Object userToken) {
        return beginSend((IConnection) null, messages, null, callback, userToken);
    }

    public final IAsyncResult beginSend(IConnection connection, Iterable<MailMessage> messages,
                                        EventHandler<MailMessageEventArgs> messageSentDelegate) {
        return beginSend(connection, messages, messageSentDelegate, (AsyncCallback) null, null);
    }

    public final IAsyncResult beginSend(IConnection connection, Iterable<MailMessage> messages,
                                        EventHandler<MailMessageEventArgs> messageSentDelegate, AsyncCallback callback) {
        return beginSend(connection, messages, messageSentDelegate, callback, null);
    }

    @Deprecated
    public final IAsyncResult beginSend(IConnection connection, Iterable<MailMessage> messages,
                                        EventHandler<MailMessageEventArgs> messageSentDelegate, AsyncCallback callback, Object userToken) {
        if (messages == null) {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        SmtpSendTask task = connection == null
                ? new SmtpSendTask(SmtpClient.this, messages, null, getDeliveryMethod(), getPickupDirectoryLocation())
                : new SmtpSendTask(connection, messages, null, getDeliveryMethod(), getPickupDirectoryLocation());
        if (messageSentDelegate != null) {
            setSucceededSending(messageSentDelegate);
        }
        return task.beginExecute(callback, userToken);
    }

    public final IAsyncResult beginSend(Iterable<MailMessage> messages,
                                        EventHandler<MailMessageEventArgs> messageSentDelegate) {
        return beginSend((IConnection) null, messages, messageSentDelegate, (AsyncCallback) null, null);
    }

    public final IAsyncResult beginSend(Iterable<MailMessage> messages,
                                        EventHandler<MailMessageEventArgs> messageSentDelegate, AsyncCallback callback) {
        return beginSend((IConnection) null, messages, messageSentDelegate, callback, null);
    }

    public final IAsyncResult beginSend(Iterable<MailMessage> messages,
                                        EventHandler<MailMessageEventArgs> messageSentDelegate, AsyncCallback callback, Object userToken) {
        return beginSend((IConnection) null, messages, messageSentDelegate, callback, userToken);
    }

    public final void endSend(IAsyncResult asyncResult) {
        endOperation(asyncResult);
    }


    public final void send(String from, String recipients, String subject, String body) {
        send(null, Array.toGenericList(new MailMessage[]{new MailMessage(from, recipients, subject, body)}));
    }

    @Override
    public final void send(MailMessage message) {
        send(null, Array.toGenericList(new MailMessage[]{message}));
    }

    public final void send(MailMessage... messages) {
        send(null, Array.toGenericList(messages));
    }

    public final void send(MailMessageCollection messages) {
        send((IConnection) null, (Iterable<MailMessage>) messages);
    }

    public final void send(Iterable<MailMessage> messages) {
        send((IConnection) null, messages);
    }

    public final void send(IConnection connection, String from, String recipients, String subject, String body) {
        MailMessage mailMessage = new MailMessage(from, recipients, subject, body);
        endSend(beginSend(connection, Array.toGenericList(new MailMessage[]{mailMessage}), null, (AsyncCallback) null, null));
    }

    public final void send(IConnection connection, MailMessage message) {
        endSend(beginSend(connection, Array.toGenericList(new MailMessage[]{message}), null, (AsyncCallback) null, null));
    }

    public final void send(IConnection connection, MailMessage... messages) {
        send(connection, Array.toGenericList(messages));
    }

    public final void send(IConnection connection, MailMessageCollection messages) {
        send(connection, (Iterable<MailMessage>) messages);
    }

    public final void send(IConnection connection, Iterable<MailMessage> messages) {
        endSend(beginSend(connection, messages, null, (AsyncCallback) null, null));
    }


    // ------------------------------------
    // SENDING EMAIL FROM OFFLINE QUEUE
    // ------------------------------------
    public final IAsyncResult beginSendQueue() {
        return beginSendQueue(null, (Object) null);
    }

    public final IAsyncResult beginSendQueue(AsyncCallback callback) {
        return beginSendQueue(callback, (Object) null);
    }

    public final IAsyncResult beginSendQueue(AsyncCallback callback, Object asyncState) {
        // A queue sending that is already running is returned instead of starting a new one.
        if (getSettings().hasQueueSendingResult()) {
            return getSettings().getQueueSendingResult();
        }

        String queueDirectoryPath = getSmtpQueueLocation();
        if (queueDirectoryPath == null) {
            queueDirectoryPath = "";
        }

        if ("".equals(StringHelper.trim(queueDirectoryPath))) {
            throw new AsposeArgumentException(
                    "Property '{0}' is not specified",
                    StringDecoder.decode(new byte[]{}));
        }

        SmtpQueueWorker worker = (SmtpQueueWorker) (getSettings().createWorker(false, null));
        IAsyncResult asyncResult = new SmtpQueueSendTask(worker).beginExecute(callback, asyncState);
        getSettings().setQueueSendingResult(asyncResult);

        return asyncResult;
    }

    public final void endBeginSendQueue(IAsyncResult asyncResult) {
        endOperation(asyncResult);
    }

    public final void sendToQueue(Iterable<MailMessage> messages) {
        String queueDirectoryPath = getSmtpQueueLocation();
        if (queueDirectoryPath == null) {
            queueDirectoryPath = "";
        }

        if ("".equals(StringHelper.trim(queueDirectoryPath))) {
            throw new AsposeArgumentException(
                    "Property '{0}' is not specified",
                    StringDecoder.decode(new byte[]{}));
        }

        for (MailMessage message : messages) {
            // Pick a file name that does not exist in the queue directory yet.
            String emlPath;
            do {
                emlPath = PathUtil.combine(queueDirectoryPath, StringHelper.concat(new String[]{Guid.newGuid().toString(),
                        StringDecoder.decode(new byte[]{})}));
            } while (FileUtil.exists(emlPath));

            FileStream fs = FileUtil.create(emlPath);
            try {
                message.saveAsEml(fs);
                fs.flush();
            } finally {
                if (fs != null) {
                    fs.dispose();
                }
            }
        }
    }


    // -------------------------------
    // --- VALIDATE CREDENTIALS ---
    // -------------------------------
    public final IAsyncResult beginValidateCredentials(IConnection connection) {
        return beginValidateCredentials(connection, null, null);
    }

    public final IAsyncResult beginValidateCredentials(IConnection connection, AsyncCallback callback) {
        return beginValidateCredentials(connection, callback, null);
    }

    public final IAsyncResult beginValidateCredentials(IConnection connection, AsyncCallback callback, Object state) {
        switch (getDeliveryMethod()) {
            case SmtpDeliveryMethod.SpecifiedPickupDirectory:
            case SmtpDeliveryMethod.PickupDirectoryFromIis:
                throw new AsposeInvalidOperationException("This feature is not supported in current implementation");
            default:
                break;
        }

        SmtpValidateCredentialsTask task = connection == null ? new SmtpValidateCredentialsTask(this) : new SmtpValidateCredentialsTask(connection);
        return task.beginExecute(callback, state);
    }

    public final IAsyncResult beginValidateCredentials() {
        return beginValidateCredentials((IConnection) null, null, null);
    }

    public final IAsyncResult beginValidateCredentials(AsyncCallback callback) {
        return beginValidateCredentials((IConnection) null, callback, null);
    }

    public final IAsyncResult beginValidateCredentials(AsyncCallback callback, Object state) {
        return beginValidateCredentials((IConnection) null, callback, state);
    }

    public final boolean endValidateCredentials(IAsyncResult asyncResult) {
        return TypeHelper.unbox(endOperation(asyncResult), boolean.class);
    }

    public final boolean validateCredentials(IConnection connection) {
        try {
            return endValidateCredentials(beginValidateCredentials(connection, null, null));
        } catch (RuntimeException ex) {
            return false;
        }
    }

    @Override
    public boolean validateCredentials() {
        return validateCredentials((IConnection) null);
    }
}
