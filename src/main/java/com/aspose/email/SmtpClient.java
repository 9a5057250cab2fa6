package com.aspose.email;

import com.belvovio.parser.internal.compat.mail.core.helpers.base.ClassId;
import com.belvovio.parser.internal.compat.mail.core.helpers.base.StringHelper;
import com.belvovio.parser.internal.compat.mail.core.helpers.files.FileHelper;
import com.belvovio.parser.internal.compat.mail.core.helpers.files.PathHelper;
import com.belvovio.parser.internal.compat.mail.core.helpers.types.TypeHelper;
import com.belvovio.parser.internal.compat.mail.core.system.Guid;
import com.belvovio.parser.internal.compat.mail.core.system.AsyncCallback;
import com.belvovio.parser.internal.compat.mail.core.system.io.FileStreamHandle;
import com.belvovio.parser.internal.compat.mail.core.system.io.StreamWrapper;
import com.belvovio.parser.internal.compat.mail.core.system.EventHandler;
import com.belvovio.parser.internal.compat.mail.core.system.AsyncResult;

import java.io.InputStream;

/**
	 * Sends email messages to an SMTP server for delivery.  
 <font color="silver">This class cannot be inherited</font>.

	 <p>Connects to the SMTP host, and through it sends e-mails to recipients.</p>

	 <p><code>SmtpClient</code> allows the user to specify how outgoing mail messages are delivered -
	 the delivery method can be set by the <code>DeliveryMethod</code> property. The enumeration 
	 <code>SmtpDeliveryMethod</code> specifies the different ways in which email can be delivered:
	 <ul>
	 <li><b>Network</b> -- mail is delivered directly to an SMTP server.</li>
	 <li><b>SpecifiedPickupDirectory</b> -- mail is delivered to the pickup directory from which the SMTP service reads.</li>
	 <li><b>PickupDirectoryFromIis</b> -- pickup directory location is taken from some local Web Server (e.g. IIS).</li>
	 </ul>
	 </p>

	*/
	
public final class SmtpClient extends EmailClient implements IMailTransferAgent
{
    private SmtpSettings settings;
    private static final String protocolName = StringDecoder.decode(new byte[]{});
	
	/**
	 	Constructor that creates an instance of <code>SmtpClient</code> class 
	 with empty parameters.
	 */
	public SmtpClient()
	{
		super(SmtpClient.protocolName);
	}
	
	/**
	 	Constructor that creates an instance of <code>SmtpClient</code> class 
	 and takes the host name or IP address of the SMTP server on the network, 
	 which is used to send e-mails to the user.
	
	  @param host Host name or IP address of the SMTP host.
	 */
	public SmtpClient(String host)
	{
		super(SmtpClient.protocolName, host, 25);
	}
	
	/**
	 	Constructor that creates an instance of <code>SmtpClient</code> class 
	 and takes the host name or IP address of the SMTP server on the network, 
	 which is used to send e-mails to the user.
	
	 @param host Host name or IP address of the SMTP host.
	
	 @param securityOptions Cryptographic security options.
	 */
	public SmtpClient(String host, short securityOptions)
	{
		super(SmtpClient.protocolName, host, 25, securityOptions);
	}
	
	/**
	 	Constructor that creates an instance of <code>SmtpClient</code> class 
	 and takes the host name or IP address of the SMTP server on the network, 
	 which is used to send e-mails to the user and port number, which 
	 is used to connect to the SMTP server.
	
	 @param host Host name or IP address of the SMTP host.
	
	 @param port Port number of the SMTP host.
	 */
	public SmtpClient(String host, int port)
	{
		super(SmtpClient.protocolName, host, port);
	}
	
	/**
	 	Constructor that creates an instance of <code>SmtpClient</code> class 
	 and takes the host name or IP address of the SMTP server on the network, 
	 which is used to send e-mails to the user and port number, which 
	 is used to connect to the SMTP server.
	
	 @param host Host name or IP address of the SMTP host.
	
	 @param port Port number of the SMTP host.
	
	 @param securityOptions Cryptographic security options.
	 */
	public SmtpClient(String host, int port, int securityOptions)
	{
		super(SmtpClient.protocolName, host, port, securityOptions);
	}
	
	/**
	 	Constructor that creates an instance of <code>SmtpClient</code> class 
	 and takes the host name or IP address of the SMTP server on the network, 
	 which is used to send e-mails to the user and Username and Password that are used to 
	 connect to the SMTP server.
	
	 @param host Host name or IP address of the SMTP host.
	
	 @param username Username of the SMTP client.
	
	 @param password Specifies <b>Password</b> for authenticating the <b>Username</b>.
	 */
	public SmtpClient(String host, String username, String password)
	{
		super(SmtpClient.protocolName, host, 25, username, password);
	}
	
	/**
	 	Constructor that creates an instance of <code>SmtpClient</code> class 
	 and takes the host name or IP address of the SMTP server on the network, 
	 which is used to send e-mails to the user and Username and Password that are used to 
	 connect to the SMTP server.
	
	 @param host Host name or IP address of the SMTP host.
	
	 @param username Username of the SMTP client.
	
	 @param password Specifies <b>Password</b> for authenticating the <b>Username</b>.
	
	 @param securityOptions Cryptographic security options.
	 */
	public SmtpClient(String host, String username, String password, int securityOptions)
	{
		super(SmtpClient.protocolName, host, 25, username, password, securityOptions);
	}
	
	/**
	 	Constructor that creates an instance of <code>SmtpClient</code> class 
	 and takes the host name or IP address of the SMTP server on the network, 
	 which is used to send e-mails to the user, port number, which 
	 is used to connect to the SMTP server and Username and Password that are used to 
	 connect to the SMTP server.
	
	 @param host Host name or IP address of the SMTP host.
	
	 @param port Port number of the SMTP host.
	
	 @param username Username of the SMTP client.
	
	 @param password Specifies <b>Password</b> for authenticating the <b>Username</b>.
	 */
	public SmtpClient(String host, int port, String username, String password)
	{
		super(SmtpClient.protocolName, host, port, username, password);
	}
	
	/**
	 	Constructor that creates an instance of <code>SmtpClient</code> class 
	 and takes the host name or IP address of the SMTP server on the network, 
	 which is used to send e-mails to the user, port number, which 
	 is used to connect to the SMTP server and Username and Password that are used to 
	 connect to the SMTP server.
	
	 @param host Host name or IP address of the SMTP host.
	
	 @param port Port number of the SMTP host.
	
	 @param username Username of the SMTP client.
	
	 @param password Specifies <b>Password</b> for authenticating the <b>Username</b>.
	
	 @param securityOptions Cryptographic security options.
	 */
	public SmtpClient(String host, int port, String username, String password, int securityOptions)
	{
		super(SmtpClient.protocolName, host, port, username, password, securityOptions);
	}
	
	/**
     Creates an instance of <see cref="SmtpClient"/> class 
     and initializes it with the host and authentication-related information.

     @param host Host name or IP address of the SMTP host.
     @param username Username of the SMTP client.
     @param authInfo Authentication information for the <b>Username</b>.
     @param useOAuth used to identify the authentication mechanism of the client.
     */
	public SmtpClient(String host, String username, String authInfo, boolean useOAuth)
	{
		super(SmtpClient.protocolName, host, 25, username, authInfo, useOAuth);
	}

	/**
     Creates an instance of <see cref="SmtpClient"/> class 
     and initializes it with the host and authentication-related information.

     @param host Host name or IP address of the SMTP host.
     @param username Username of the SMTP client.
     @param authInfo Authentication information for the <b>Username</b>.
     @param useOAuth used to identify the authentication mechanism of the client.
     @param securityOptions Cryptographic security options.
     */
	public SmtpClient(String host, String username, String authInfo, boolean useOAuth, int securityOptions)
	{
		super(SmtpClient.protocolName, host, 25, username, authInfo, useOAuth, securityOptions);
	}

	  /**
     Creates an instance of <see cref="SmtpClient"/> class 
     and initializes it with the host and port information.

     @param host Host name or IP address of the SMTP host.
     @param port Port number of the SMTP host.
     @param username Username of the SMTP client.
     @param authInfo Authentication information for the <b>Username</b>.
     @param useOAuth used to identify the authentication mechanism of the client.
     */
    public SmtpClient(String host, int port, String username, String authInfo, boolean useOAuth)
    {
         super(SmtpClient.protocolName, host, port, username, authInfo, useOAuth);
    }

    /**
     Creates an instance of <see cref="SmtpClient"/> class 
     and initializes it with the host and port information.

     @param host Host name or IP address of the SMTP host.
     @param port Port number of the SMTP host.
     @param username Username of the SMTP client.
     @param authInfo Authentication information for the <b>Username</b>.
     @param useOAuth used to identify the authentication mechanism of the client.
     @param securityOptions Cryptographic security options.
     */
    public SmtpClient(String host, int port, String username, String authInfo,
	            boolean useOAuth, int securityOptions)
    {
         super(SmtpClient.protocolName, host, port, username, authInfo, useOAuth, securityOptions);
    }

    /**
     Creates an instance of <see cref="SmtpClient"/> class 
     and initializes it with the host and authentication-related information.

     @param host Host name or IP address of the SMTP host.
     @param username Username of the SMTP client.
     @param tokenProvider Provides the authentication token for the <b>Username</b>.
     */
	public SmtpClient(String host, String username, ITokenProvider tokenProvider) 
	{
		super(SmtpClient.protocolName, host, 25, username, tokenProvider);
	}

	  /**
     Creates an instance of <see cref="SmtpClient"/> class 
     and initializes it with the host and authentication-related information.

     @param host Host name or IP address of the SMTP host.     
     @param username Username of the SMTP client.          
     @param tokenProvider Provides the authentication token for the <b>Username</b>.     
     @param securityOptions Cryptographic security options.
     */
    public SmtpClient(String host, String username, ITokenProvider tokenProvider,
                             int securityOptions)
    {
         super(SmtpClient.protocolName, host, 25, username, tokenProvider, securityOptions);
    }
    
    /**
     Creates an instance of <see cref="SmtpClient"/> class 
     and initializes it with the host and port information.

     @param host Host name or IP address of the SMTP host.
     @param port Port number of the SMTP host.
     @param username Username of the SMTP client.
     @param tokenProvider Provides the authentication token for the <b>Username</b>.     
     */
    public SmtpClient(String host, int port, String username, ITokenProvider tokenProvider)
    {
         super(SmtpClient.protocolName, host, port, username, tokenProvider);
    }

    /**
     Creates an instance of <see cref="SmtpClient"/> class 
     and initializes it with the host and port information.

     @param host Host name or IP address of the SMTP host.
     @param port Port number of the SMTP host.          
     @param username Username of the SMTP client.
     @param tokenProvider Provides the authentication token for the <b>Username</b>.     
     @param securityOptions Cryptographic security options.
     */
    public SmtpClient(String host, int port, String username, ITokenProvider tokenProvider,
	            int securityOptions)
    {
         super(SmtpClient.protocolName, host, port, username, tokenProvider, securityOptions);
    }

	@Override
	void initSettings()
	{
		this.settings = new SmtpSettings(this);
	}
	
	@Override
	ClientSettings getSettings()
	{
		return this.settings;
	}
	
	final SmtpSettings getSmtpSettings()
	{
		return this.settings; 
	}
	
	@Override
	public int getDefaultPort()
	{
		return 25;
	}
	
	/**
	 	Gets the value that will be sent with <b>HELO</b> or <b>EHLO</b> SMTP command.
	
	 @return The string that specifies the value to send with <b>HELO</b>
	 or <b>EHLO</b> SMTP command.
	 */
	public final String getHelloMessage()
	{
		return getSmtpSettings().getHelloMessage();
	}
	
	/**
	 	Sets the value that will be sent with <b>HELO</b> or <b>EHLO</b> SMTP command.
	
	 @param value The string that specifies the value to send with <b>HELO</b>
	 or <b>EHLO</b> SMTP command.
	 */
	public final void setHelloMessage(String value)
	{
		getSmtpSettings().setHelloMessage(value);
	}
	
	/**
	 	Provides access to the DeliveryMethod.
	
	 @return A value that specifies the way in which the email messages are sent.
	 */
	public final int getDeliveryMethod()
	{
		return getSmtpSettings().getDeliveryMethod();
	}
	
	/**
	 	Provides access to the DeliveryMethod.
	
	 @param value A value that specifies the way in which the email messages are sent.
	 */
	public final void setDeliveryMethod(int value)
	{
		getSmtpSettings().setDeliveryMethod(value);
	}
	
	/**
	 	Gets the directory location to use to store the email files.
	 At sending, objects that represent e-mails are transformed into MIME
	 files that are stored in a <bold>Pickup</bold> directory.
	
	 @return A String that specifies that location of the Pickup directory.  
	 */
	public final String getPickupDirectoryLocation()
	{
		return getSmtpSettings().getPickupDirectoryLocation();
	}
	
	/**
	 	Sets the directory location to use to store the email files.
	 At sending, objects that represent e-mails are transformed into MIME
	 files that are stored in a <bold>Pickup</bold> directory.
	
	 @param value A String that specifies that location of the Pickup directory.  
	 */
	public final void setPickupDirectoryLocation(String value)
	{
		getSmtpSettings().setPickupDirectoryLocation(value);
	}

    /**
     Gets the directory location used to store queued email files.
     Objects that represent e-mails are transformed into MIME files that are stored in a <b>Queue</b> directory.

     @return A String that specifies the Queue directory location.  
     */
    public final String getSmtpQueueLocation()
    {
         return getSmtpSettings().getSmtpQueueLocation();
    }

    /**
     Sets the directory location used to store queued email files.
     Objects that represent e-mails are transformed into MIME files that are stored in a <b>Queue</b> directory.

     @param value A String that specifies the Queue directory location.
     */
    public final void setSmtpQueueLocation(String value)
    {
         getSmtpSettings().setSmtpQueueLocation(value);
    }

    /**
     Sets the handler of the event raised if an error occurs when sending a message to SMTP server.

     The event handler receives an argument of type FailedMailMessageEventArgs 
     containing data related to this event.
     */
    public void setFailedSending(EventHandler<FailedMailMessageEventArgs> handler)
    {
         getSmtpSettings().failedSendingHandler = handler;
    }

    public @Deprecated void setSucceededQueueSending(EventHandler<MailMessageEventArgs> handler)
    {
         getSmtpSettings().succeededSendingHandler = handler;
    }

    /**
     Sets the handler of the event raised if a message is successfully sent to SMTP server.

     The event handler receives an argument of type MailMessageEventArgs containing 
     data related to this event.
     */
    public void setSucceededSending(EventHandler<MailMessageEventArgs> handler)
    {
         getSmtpSettings().succeededSendingHandler = handler;
    }

	/**
     Gets a Boolean value that controls whether the credentials 
     of the client or the default System Credentials are sent to the authentication server to verify the credentials. 
     For the pickup directory delivery methods this value is always false.

     @return a Boolean value that controls whether the default System Credentials are sent 
     with requests.
 */
 
	@Override
	public boolean getUseDefaultCredentials()
	{
		switch (getDeliveryMethod())
        {
            case 1:

            case 2:
                return false;
            default:
                return getSettings().getUseDefaultCredentials();
        }
	}

/**
     Sets a Boolean value that controls whether the credentials 
     of the client or the default System Credentials are sent to the authentication server to verify the credentials.
     The value is ignored for the pickup directory delivery methods.

     @param value a Boolean value that controls whether the default System Credentials are sent 
     with requests.
 */
 
	@Override
	public void setUseDefaultCredentials(boolean value)
	{
		 switch (getDeliveryMethod())
         {
             case 1:
             case 2:
                 return;
             default:
                 getSettings().setUseDefaultCredentials(value);
                 return;
         }
	}

	/**
     Gets a value indicating whether to use TNEF format while sending email messages. 

     @return a value indicating whether to use TNEF format while sending email messages. 
 */
 
	public final boolean getUseTnef()
	{
		return getSmtpSettings().getUseTnef();
	}
	
	/**
     Sets a value indicating whether to use TNEF format while sending email messages. 

     @param value a value indicating whether to use TNEF format while sending email messages. 
 */
 
	public final void setUseTnef(boolean value)
	{
		getSmtpSettings().setUseTnef(value);
	}

	/**
	 Returns custom authentication methods set by user. This is used in opposite to {@link #getSupportedAuthentication()} 
	 which returns actual supported authentication methods by server.
	*/
	
	public final long getAllowedAuthentication()
	{
		return getSmtpSettings().getAllowedAuthentication();
	}
	
	/**
	 Sets custom authentication methods. This is used in opposite to {@link #getSupportedAuthentication()} 
	 which returns actual supported authentication methods by server.
	*/
	
	public final void setAllowedAuthentication(long value)
	{
		getSmtpSettings().setAllowedAuthentication(value);
	}
	
	/**
	 Returns the authentication methods supported by the server.
	*/
	
	public final long getSupportedAuthentication()
	{
		return getSmtpSettings().getSupportedAuthentication();
	}
	
	/**
	 The asynchronous version of <see cref="Forward(String, String, MailMessage)" /> method. Begins an asynchronous operation to forward the
	 e-mail message - with the given sender and recipient information - to the user using an <see cref="IAsyncResult"/> parameter to indicate the end of the task.
	 
	 @param from Address of the sender.
	 
	 @param to Address of the recipient.
	 
	 @param message The message that user wishes to send.
	 
	 @return The <see cref="IAsyncResult">IAsyncResult</see> interface represents the asynchronous send opeation.
	*/
	public final AsyncResult beginForward(IConnection connection, String from, String to, MailMessage message)
	{
		return beginForward(connection, from, MailAddressCollection.to_MailAddressCollection(to), message, null, null);
	}

	/**
	 The asynchronous version of <see cref="Forward(String, String, MailMessage)" /> method. Begins an asynchronous operation to forward the
	 e-mail message - with the given sender and recipient information - to the user using an <see cref="IAsyncResult"/> parameter to indicate the end of the task.
	 
	 @param from Address of the sender.
	 
	 @param to Address of the recipient.
	 
	 @param message The message that user wishes to send.
	 
	 @param callback The method to run when the main thread wishes to receive new message - when forwarding is completed.
	 
	 @return The <see cref="IAsyncResult">IAsyncResult</see> interface represents the asynchronous send opeation.
	*/
	public final AsyncResult beginForward(IConnection connection, String from, String to, MailMessage message, AsyncCallback callback)
	{
		return beginForward(connection, from, MailAddressCollection.to_MailAddressCollection(to), message, callback, null);
	}

	/**
	 The asynchronous version of <see cref="Forward(String, String, MailMessage)" /> method. Begins an asynchronous operation to forward the
	 e-mail message - with the given sender and recipient information - to the user using an <see cref="IAsyncResult"/> parameter to indicate the end of the task.
	 
	 @param from Address of the sender.
	 
	 @param to Address of the recipient.
	 
	 @param message The message that user wishes to send.
	 
	 @param callback The method to run when the main thread wishes to receive new message - when forwarding is completed.
	 
	 @param asyncState A user defined object that qualifies or contains information about asynchronous forward operation.
	 
	 @return The <see cref="IAsyncResult">IAsyncResult</see> interface represents the asynchronous send opeation.
	*/
	public final AsyncResult beginForward(IConnection connection, String from, String to, MailMessage message, AsyncCallback callback, Object asyncState)
	{
		return beginForward(connection, from, MailAddressCollection.to_MailAddressCollection(to), message, callback, asyncState);
	}

	/**
	 The asynchronous version of <see cref="Forward(String, String, MailMessage)" /> method. Begins an asynchronous operation to forward the
	 e-mail message - with the given sender and recipient information - to the user using an <see cref="IAsyncResult"/> parameter to indicate the end of the task.
	 
	 @param from Address of the sender.
	 
	 @param to Address of the recipient.
	 
	 @param message The message that user wishes to send.
	 
	 @return The <see cref="IAsyncResult">IAsyncResult</see> interface represents the asynchronous send opeation.
	*/
	public final AsyncResult beginForward(String from, String to, MailMessage message)
	{
		return beginForward(null, from, MailAddressCollection.to_MailAddressCollection(to), message, null, null);
	}

	/**
	 The asynchronous version of <see cref="Forward(String, String, MailMessage)" /> method. Begins an asynchronous operation to forward the
	 e-mail message - with the given sender and recipient information - to the user using an <see cref="IAsyncResult"/> parameter to indicate the end of the task.
	 
	 @param from Address of the sender.
	 
	 @param to Address of the recipient.
	 
	 @param message The message that user wishes to send.
	 
	 @param callback The method to run when the main thread wishes to receive new message - when forwarding is completed.
	 
	 @return The <see cref="IAsyncResult">IAsyncResult</see> interface represents the asynchronous send opeation.
	*/	
	public final AsyncResult beginForward(String from, String to, MailMessage message, AsyncCallback callback)
	{
		return beginForward(null, from, MailAddressCollection.to_MailAddressCollection(to), message, callback, null);
	}

	/**
	 The asynchronous version of <see cref="Forward(String, String, MailMessage)" /> method. Begins an asynchronous operation to forward the
	 e-mail message - with the given sender and recipient information - to the user using an <see cref="IAsyncResult"/> parameter to indicate the end of the task.
	 
	 @param from Address of the sender.
	 
	 @param to Address of the recipient.
	 
	 @param message The message that user wishes to send.
	 
	 @param callback The method to run when the main thread wishes to receive new message - when forwarding is completed.
	 
	 @param asyncState A user defined object that qualifies or contains information about asynchronous forward operation.
	 
	 @return The <see cref="IAsyncResult">IAsyncResult</see> interface represents the asynchronous send opeation.
	*/	
	public final AsyncResult beginForward(String from, String to, MailMessage message, AsyncCallback callback, Object asyncState)
	{
		return beginForward(null, from, MailAddressCollection.to_MailAddressCollection(to), message, callback, asyncState);
	}
	
	/**
	 The asynchronous version of <see cref="Forward(String, MailAddressCollection, MailMessage)" /> method. Begins an asynchronous operation to forward the
	 e-mail message - with the given sender and recipient information - to the user using an <see cref="IAsyncResult"/> parameter to indicate the end of the task.
	 
	 @param from Address of the sender.
	 
	 @param collection Addresses of the recipients.
	 
	 @param message The message that user wishes to send.
	 
	 @return The <see cref="IAsyncResult">IAsyncResult</see> interface represents the asynchronous send opeation.
	*/	
	public final AsyncResult beginForward(IConnection connection, String from, MailAddressCollection collection, MailMessage message)
	{
		return beginForward(connection, from, collection, message, null, null);
	}

	/**
	 The asynchronous version of <see cref="Forward(String, MailAddressCollection, MailMessage)" /> method. Begins an asynchronous operation to forward the
	 e-mail message - with the given sender and recipient information - to the user using an <see cref="IAsyncResult"/> parameter to indicate the end of the task.
	 
	 @param from Address of the sender.
	 
	 @param collection Addresses of the recipients.
	 
	 @param message The message that user wishes to send.
	 
	 @param callback The method to run when the main thread wishes to receive new message - when forwarding is completed.
	 
	 @return The <see cref="IAsyncResult">IAsyncResult</see> interface represents the asynchronous send opeation.
	*/	
	public final AsyncResult beginForward(IConnection connection, String from, MailAddressCollection collection, MailMessage message, AsyncCallback callback)
	{
		return beginForward(connection, from, collection, message, callback, null);
	}

	/**
	 The asynchronous version of <see cref="Forward(String, MailAddressCollection, MailMessage)" /> method. Begins an asynchronous operation to forward the
	 e-mail message - with the given sender and recipient information - to the user using an <see cref="IAsyncResult"/> parameter to indicate the end of the task.
	 
	 @param from Address of the sender.
	 
	 @param collection Addresses of the recipients.
	 
	 @param message The message that user wishes to send.
	 
	 @param callback The method to run when the main thread wishes to receive new message - when forwarding is completed.
	 
	 @param asyncState A user defined object that qualifies or contains information about asynchronous forward operation.
	 
	 @return The <see cref="IAsyncResult">IAsyncResult</see> interface represents the asynchronous send opeation.
	*/	
	public final AsyncResult beginForward(IConnection connection, String from, MailAddressCollection collection, MailMessage message, AsyncCallback callback, Object asyncState)
	{
		if (from == null)
			throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
		if (collection == null)
			throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
		if (message == null)
			throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
		SmtpSendTask task = connection == null ? new SmtpSendTask(this, MailAddress.to_MailAddress(from), collection, message) : new SmtpSendTask(connection, MailAddress.to_MailAddress(from), collection, message);
		return task.begin(callback, asyncState);
	}

	/**
	 The asynchronous version of <see cref="Forward(String, String, MailMessage)" /> method. Begins an asynchronous operation to forward the
	 e-mail message - with the given sender and recipient information - to the user using an <see cref="IAsyncResult"/> parameter to indicate the end of the task.
	 
	 @param from Address of the sender.
	 
	 @param collection Addresses of the recipients.
	 
	 @param message The message that user wishes to send.
	 
	 @return The <see cref="IAsyncResult">IAsyncResult</see> interface represents the asynchronous send opeation.
	*/	
	public final AsyncResult beginForward(String from, MailAddressCollection collection, MailMessage message)
	{
		return beginForward(null, from, collection, message, null, null);
	}

	/**
	 The asynchronous version of <see cref="Forward(String, String, MailMessage)" /> method. Begins an asynchronous operation to forward the
	 e-mail message - with the given sender and recipient information - to the user using an <see cref="IAsyncResult"/> parameter to indicate the end of the task.
	 
	 @param from Address of the sender.
	 
	 @param collection Addresses of the recipients.
	 
	 @param message The message that user wishes to send.
	 
	 @param callback The method to run when the main thread wishes to receive new message - when forwarding is completed.
	 
	 @return The <see cref="IAsyncResult">IAsyncResult</see> interface represents the asynchronous send opeation.
	*/	
	public final AsyncResult beginForward(String from, MailAddressCollection collection, MailMessage message, AsyncCallback callback)
	{
		return beginForward(null, from, collection, message, callback, null);
	}
	
	/**
	 The asynchronous version of <see cref="Forward(String, String, MailMessage)" /> method. Begins an asynchronous operation to forward the
	 e-mail message - with the given sender and recipient information - to the user using an <see cref="IAsyncResult"/> parameter to indicate the end of the task.
	 
	 @param from Address of the sender.
	 
	 @param collection Addresses of the recipients.
	 
	 @param message The message that user wishes to send.
	 
	 @param callback The method to run when the main thread wishes to receive new message - when forwarding is completed.
	 
	 @param asyncState A user defined object that qualifies or contains information about asynchronous forward operation.
	 
	 @return The <see cref="IAsyncResult">IAsyncResult</see> interface represents the asynchronous send opeation.
	*/	
	public final AsyncResult beginForward(String from, MailAddressCollection collection, MailMessage message, AsyncCallback callback, Object asyncState)
	{
		return beginForward(null, from, collection, message, callback, asyncState);
	}
	
	/**
	 This method is used to end an asynchronous forward operation. This should be called by a user defined method that is passed to the BeginForward method.
	 
	 @param asyncResult The result of asynchronous operation.
	*/	
	public final void endForward(AsyncResult asyncResult)
	{
		endOperation(asyncResult);
	}
	
	/**
	 Forwards the <code>message</code> to the user with the specified sender and recipient information.
	 
	 @param from The name and address of the sender.
	 
	 @param to The name and address of the recipient.
	 
	 @param message The <see cref="MailMessage"/> object representing the message to forward.
	*/	
	public final void forward(IConnection connection, String from, String to, MailMessage message)
	{
		forward(connection, from, MailAddressCollection.to_MailAddressCollection(to), message);
	}
	
	/**
	 Forwards the <code>message</code> to the user with the specified sender and recipient information.
	 
	 @param from The name and address of the sender.
	 
	 @param collection The addresses of the recipients.
	 
	 @param message The <see cref="MailMessage"/> object representing the message to forward.
	*/	
	public final void forward(IConnection connection, String from, MailAddressCollection collection, MailMessage message)
	{
		endForward(beginForward(connection, from, collection, message, null, null));
	}
	
	/**
	 Forwards the <code>message</code> to the user with the specified sender and recipient information.
	 
	 @param from The name and address of the sender.
	 
	 @param to The name and address of the recipient.
	 
	 @param message The <see cref="MailMessage"/> object representing the message to forward.
	*/		
	public final void forward(String from, String to, MailMessage message)
	{
		forward(null, from, MailAddressCollection.to_MailAddressCollection(to), message);
	}
	
	/**
	 Forwards the <code>message</code> to the user with the specified sender and recipient information.
	 
	 @param from The name and address of the sender.
	 
	 @param collection The addresses of the recipients.
	 
	 @param message The <see cref="MailMessage"/> object representing the message to forward.
	*/	
	public final void forward(String from, MailAddressCollection collection, MailMessage message)	
	{
		forward(null, from, collection, message);
	}

    /**
     Forwards the message to the user with the specified sender and recipient information.

     @param from The name and address of the sender.
     @param collection The list of addresses to which user wishes to forward the message.
     @param messageStream The MIME message that user wishes to forward.
     */
    public final void forward(IConnection connection, String from, MailAddressCollection collection, InputStream messageStream)
    {
         forwardInternal(connection, from, collection, StreamWrapper.fromJava(messageStream));
    }

    void forwardInternal(IConnection connection, String from, MailAddressCollection collection, StreamWrapper messageStream)
    {

        if (collection == null || collection.size() == 0)
            throw new AsposeInvalidOperationException("A recipient must be specified.");
        if (from == null)
            throw new AsposeInvalidOperationException("Parameter can not be null");
        if (messageStream == null)
            throw new AsposeInvalidOperationException("Parameter can not be null");
        if (getDeliveryMethod() != SmtpDeliveryMethod.Network)
            throw new AsposeInvalidOperationException("This feature is not supported in current implementation");
        SmtpSendTask task = connection == null ? new SmtpSendTask(this, MailAddress.to_MailAddress(from), collection, messageStream) : new SmtpSendTask(connection, MailAddress.to_MailAddress(from), collection, messageStream);
        task.execute();
    }

    /**
     Forwards the message to the user with the specified sender and recipient information.

     @param from The name and address of the sender.
     @param collection The list of addresses to which user wishes to forward the message.
     @param messageStream The MIME message that user wishes to forward.
     */
    public final void forward(String from, MailAddressCollection collection, InputStream messageStream)
    {
         forwardInternal(from, collection, StreamWrapper.fromJava(messageStream));
    }

    void forwardInternal(String from, MailAddressCollection collection, StreamWrapper messageStream)
    {
         forwardInternal(null, from, collection, messageStream);
    }

    /**
     Begins an asynchronous no-operation command on the SMTP client.

     @return IAsyncResult.
     */
    public final AsyncResult beginNoop(IConnection connection)
    {
         return beginNoop(connection, null, null);
    }

    /**
     Begins an asynchronous no-operation command on the SMTP client.

     @param callback The method to run when the operation is completed.
     @return IAsyncResult.
     */
    public final AsyncResult beginNoop(IConnection connection, AsyncCallback callback)
    {
         return beginNoop(connection, callback, null);
    }

    /**
     Begins an asynchronous no-operation command on the SMTP client.

     @param callback The method to run when the operation is completed.
     @param asyncState The user defined object to pass custom data to the callback method.
     @return IAsyncResult.
     */
    public final AsyncResult beginNoop(IConnection connection, AsyncCallback callback,
               Object asyncState)
    {
         switch (getDeliveryMethod())
         {
             // pickup directory delivery has no server to talk to
             case 1:

             case 2:
                 throw new AsposeInvalidOperationException("This feature is not supported in current implementation");
             default:
                 {
                     NoopTask task = connection == null ? new NoopTask(this) : new NoopTask(connection);
                     return task.begin(callback, asyncState);
                 }
         }
    }

    /**
     Begins an asynchronous no-operation command on the SMTP client.

     @return IAsyncResult.
     */
    public final AsyncResult beginNoop()
    {
         return beginNoop(null, null, null);
    }

    /**
     Begins an asynchronous no-operation command on the SMTP client.

     @param callback The method to run when the operation is completed.
     @return IAsyncResult.
     */
    public final AsyncResult beginNoop(AsyncCallback callback)
    {
         return beginNoop(null, callback, null);
    }

    /**
     Begins an asynchronous no-operation command on the SMTP client.

     @param callback The method to run when the operation is completed.
     @param asyncState The user defined object to pass custom data to the callback method.
     @return IAsyncResult.
     */
    public final AsyncResult beginNoop(AsyncCallback callback, Object asyncState)
    {
         return beginNoop(null, callback, asyncState);
    }

    /**
     This method is used to end an asynchronous no-operation command. This should be called by a user defined method that is passed to the {@link #beginNoop(AsyncCallback,Object) beginNoop} method.

     @param asyncResult The result of asynchronous operation.
     */
    public final void endNoop(AsyncResult asyncResult)
    {
         endOperation(asyncResult);
    }

    /**
     Sends a no-operation command to the SMTP host. 
     */
    @Override
    public void noop(IConnection connection)
    {
         endNoop(beginNoop(connection, null, null));
    }

    /**
     Sends a no-operation command to the SMTP host. 
     */
    @Override
    public void noop()
    {
         noop((IConnection)null);
    }

    @Override
    void sendNoop(AsyncTask caller, int timeout)
    {
         NoopTask task = new NoopTask(caller);
         task.setTimeout(timeout);
         endNoop(task.getAsyncResult());
    }	
	
	/**
	 The asynchronous version of <see cref="Send(MailMessageCollection)" /> method. Begins an asynchronous operation to send the
	 e-mail messages to the specified recipients using an <see cref="IAsyncResult"/> parameter to indicate the end of the task.
	 
	 @param message The message that user wishes to send.
	 
	 @return The <see cref="IAsyncResult">IAsyncResult</see> interface represents the asynchronous send opeation.
	*/	
	public final AsyncResult beginSend(IConnection connection, MailMessage message)
	{
		return beginSend(connection, Guid.asIterable(new MailMessage[] { message }), null, null, null);
	}

	/**
	 The asynchronous version of <see cref="Send(MailMessageCollection)" /> method. Begins an asynchronous operation to send the
	 e-mail messages to the specified recipients using an <see cref="IAsyncResult"/> parameter to indicate the end of the task.
	 
	 @param message The message that user wishes to send.

	 @param callback The method delegate to call when asynchronous operation is completed.
	 
	 @return The <see cref="IAsyncResult">IAsyncResult</see> interface represents the asynchronous send opeation.
	*/	
	public final AsyncResult beginSend(IConnection connection, MailMessage message, AsyncCallback callback)
	{
		return beginSend(connection, Guid.asIterable(new MailMessage[] { message }), null, callback, null);
	}
	
	/**
	 The asynchronous version of <see cref="Send(MailMessageCollection)" /> method. Begins an asynchronous operation to send the
	 e-mail messages to the specified recipients using an <see cref="IAsyncResult"/> parameter to indicate the end of the task.
	 
	 @param message The message that user wishes to send.

	 @param callback The method delegate to call when asynchronous operation is completed.
	 
	 @param asyncResult The user defined object to pass custom data to the callback method.
	 
	 @return The <see cref="IAsyncResult">IAsyncResult</see> interface represents the asynchronous send opeation.
	*/	
	public final AsyncResult beginSend(IConnection connection, MailMessage message, AsyncCallback callback, Object asyncResult)
	{
		return beginSend(connection, Guid.asIterable(new MailMessage[] { message }), null, callback, asyncResult);
	}
	
	/**
	 The asynchronous version of <see cref="Send(String, String, String, String)" /> method. Begins an asynchronous operation to send the
	 e-mail messages to the specified recipients using an <see cref="IAsyncResult"/> parameter to indicate the end of the task.
	 
	 @param from Address of the sender.
	 
	 @param to Address of the recipients separated by commas or semicolons.
	 
	 @param subject Subject of the message.
	 
	 @param body The body of the message.
	 
	 @return The <see cref="IAsyncResult">IAsyncResult</see> interface represents the asynchronous send opeation.
	*/	
	public final AsyncResult beginSend(IConnection connection, String from, String to, String subject, String body)
	{
		MailMessage message = new MailMessage(from, to, subject, body);
		return beginSend(connection, Guid.asIterable(new MailMessage[] { message }), null, null, null);
	}

	/**
	 The asynchronous version of <see cref="Send(String, String, String, String)" /> method. Begins an asynchronous operation to send the
	 e-mail messages to the specified recipients using an <see cref="IAsyncResult"/> parameter to indicate the end of the task.
	 
	 @param from Address of the sender.
	 
	 @param to Address of the recipients separated by commas or semicolons.
	 
	 @param subject Subject of the message.
	 
	 @param body The body of the message.
	 
	 @param callback The method delegate to call when asynchronous operation is completed.
	 
	 @return The <see cref="IAsyncResult">IAsyncResult</see> interface represents the asynchronous send opeation.
	*/	
	public final AsyncResult beginSend(IConnection connection, String from, String to, String subject, String body, AsyncCallback callback)
	{
		MailMessage message = new MailMessage(from, to, subject, body);
		return beginSend(connection, Guid.asIterable(new MailMessage[] { message }), null, callback, null);
	}

	/**
	 The asynchronous version of <see cref="Send(String, String, String, String)" /> method. Begins an asynchronous operation to send the
	 e-mail messages to the specified recipients using an <see cref="IAsyncResult"/> parameter to indicate the end of the task.
	 
	 @param from Address of the sender.
	 
	 @param to Address of the recipients separated by commas or semicolons.
	 
	 @param subject Subject of the message.
	 
	 @param body The body of the message.
	 
	 @param callback The method delegate to call when asynchronous operation is completed.
	 
	 @param asyncResult The user defined object to pass custom data to the callback method.
	 
	 @return The <see cref="IAsyncResult">IAsyncResult</see> interface represents the asynchronous send opeation.
	*/	
	public final AsyncResult beginSend(IConnection connection, String from, String to, String subject, String body, AsyncCallback callback, Object asyncResult)		
	{
		MailMessage message = new MailMessage(from, to, subject, body);
		return beginSend(connection, Guid.asIterable(new MailMessage[] { message }), null, callback, asyncResult);
	}

	/**
	 The asynchronous version of <see cref="Send(MailMessageCollection)" /> method. Begins an asynchronous operation to send the
	 e-mail messages to the specified recipients using an <see cref="IAsyncResult"/> parameter to indicate the end of the task.
	 
	 @param messages An array of the messages that user wishes to send.
	 
	 @return The <see cref="IAsyncResult">IAsyncResult</see> interface represents the asynchronous send opeation.
	*/	
	public final AsyncResult beginSend(IConnection connection, MailMessage...messages)
	{
		return beginSend(connection, Guid.asIterable(messages), null, null, null);
	}

	/**
	 The asynchronous version of <see cref="Send(MailMessageCollection)" /> method. Begins an asynchronous operation to send the
	 e-mail messages to the specified recipients using an <see cref="IAsyncResult"/> parameter to indicate the end of the task.
	 
	 @param messages List of the messages that user wishes to send.
	 
	 @return The <see cref="IAsyncResult">IAsyncResult</see> interface represents the asynchronous send opeation.
	*/	
	public final AsyncResult beginSend(IConnection connection, Iterable<MailMessage> messages)
	{
		return beginSend(connection, messages, null, null, null);
	}

	/**
	 The asynchronous version of <see cref="Send(MailMessageCollection)" /> method. Begins an asynchronous operation to send the
	 e-mail messages to the specified recipients using an <see cref="IAsyncResult"/> parameter to indicate the end of the task.
	 
	 @param messages List of the messages that user wishes to send.
	 
	 @param callback The method delegate to call when asynchronous operation is completed.
	 
	 @return The <see cref="IAsyncResult">IAsyncResult</see> interface represents the asynchronous send opeation.
	*/	
	public final AsyncResult beginSend(IConnection connection, Iterable<MailMessage> messages, AsyncCallback callback)		
	{
		return beginSend(connection, messages, null, callback, null);
	}

	/**
	 The asynchronous version of <see cref="Send(MailMessageCollection)" /> method. Begins an asynchronous operation to send the
	 e-mail messages to the specified recipients using an <see cref="IAsyncResult"/> parameter to indicate the end of the task.
	 
	 @param messages List of the messages that user wishes to send.
	 
	 @param callback The method delegate to call when asynchronous operation is completed.
	 
	 @param asyncResult The user defined object to pass custom data to the callback method.
	 
	 @return The <see cref="IAsyncResult">IAsyncResult</see> interface represents the asynchronous send opeation.
	*/	
	public final AsyncResult beginSend(IConnection connection, Iterable<MailMessage> messages, AsyncCallback callback, Object asyncResult)
	{
		return beginSend(connection, messages, null, callback, asyncResult);
	}

	/**
	 The asynchronous version of <see cref="Send(MailMessageCollection)" /> method. Begins an asynchronous operation to send the
	 e-mail messages to the specified recipients using an <see cref="IAsyncResult"/> parameter to indicate the end of the task.
	 
	 @param message The message that user wishes to send.
	 
	 @return The <see cref="IAsyncResult">IAsyncResult</see> interface represents the asynchronous send opeation.
	*/	
	public final AsyncResult beginSend(MailMessage message)
	{
		return beginSend(null, Guid.asIterable(new MailMessage[] { message }), null, null, null);
	}
	
	/**
	 The asynchronous version of <see cref="Send(MailMessageCollection)" /> method. Begins an asynchronous operation to send the
	 e-mail messages to the specified recipients using an <see cref="IAsyncResult"/> parameter to indicate the end of the task.
	 
	 @param message The message that user wishes to send.

	 @param callback The method delegate to call when asynchronous operation is completed.
	 
	 @return The <see cref="IAsyncResult">IAsyncResult</see> interface represents the asynchronous send opeation.
	*/	
	public final AsyncResult beginSend(MailMessage message, AsyncCallback callback)
	{
		return beginSend(null, Guid.asIterable(new MailMessage[] { message }), null, callback, null);
	}

	/**
	 The asynchronous version of <see cref="Send(MailMessageCollection)" /> method. Begins an asynchronous operation to send the
	 e-mail messages to the specified recipients using an <see cref="IAsyncResult"/> parameter to indicate the end of the task.
	 
	 @param message The message that user wishes to send.

	 @param callback The method delegate to call when asynchronous operation is completed.
	 
	 @param asyncResult The user defined object to pass custom data to the callback method.
	 
	 @return The <see cref="IAsyncResult">IAsyncResult</see> interface represents the asynchronous send opeation.
	*/	
	public final AsyncResult beginSend(MailMessage message, AsyncCallback callback, Object asyncResult)		
	{
		return beginSend(null, Guid.asIterable(new MailMessage[] { message }), null, callback, asyncResult);
	}
	
	/**
	 The asynchronous version of <see cref="Send(String, String, String, String)" /> method. Begins an asynchronous operation to send the
	 e-mail messages to the specified recipients using an <see cref="IAsyncResult"/> parameter to indicate the end of the task.
	 
	 @param from Address of the sender.
	 
	 @param to Address of the recipients separated by commas or semicolons.
	 
	 @param subject Subject of the message.
	 
	 @param body The body of the message.
	 
	 @return The <see cref="IAsyncResult">IAsyncResult</see> interface represents the asynchronous send opeation.
	*/	
	public final AsyncResult beginSend(String from, String to, String subject, String body)
	{
		MailMessage message = new MailMessage(from, to, subject, body);
		return beginSend(null, Guid.asIterable(new MailMessage[] { message }), null, null, null);
	}

	/**
	 The asynchronous version of <see cref="Send(String, String, String, String)" /> method. Begins an asynchronous operation to send the
	 e-mail messages to the specified recipients using an <see cref="IAsyncResult"/> parameter to indicate the end of the task.
	 
	 @param from Address of the sender.
	 
	 @param to Address of the recipients separated by commas or semicolons.
	 
	 @param subject Subject of the message.
	 
	 @param body The body of the message.
	 
	 @param callback The method delegate to call when asynchronous operation is completed.
	 
	 @return The <see cref="IAsyncResult">IAsyncResult</see> interface represents the asynchronous send opeation.
	*/	
	public final AsyncResult beginSend(String from, String to, String subject, String body, AsyncCallback callback)
	{
		MailMessage message = new MailMessage(from, to, subject, body);
		return beginSend(null, Guid.asIterable(new MailMessage[] { message }), null, callback, null);
	}

	/**
	 The asynchronous version of <see cref="Send(String, String, String, String)" /> method. Begins an asynchronous operation to send the
	 e-mail messages to the specified recipients using an <see cref="IAsyncResult"/> parameter to indicate the end of the task.
	 
	 @param from Address of the sender.
	 
	 @param to Address of the recipients separated by commas or semicolons.
	 
	 @param subject Subject of the message.
	 
	 @param body The body of the message.
	 
	 @param callback The method delegate to call when asynchronous operation is completed.

	 @param asyncResult The user defined object to pass custom data to the callback method.
	 
	 @return The <see cref="IAsyncResult">IAsyncResult</see> interface represents the asynchronous send opeation.
	*/	
	public final AsyncResult beginSend(String from, String to, String subject, String body, AsyncCallback callback, Object asyncResult)		
	{
		MailMessage message = new MailMessage(from, to, subject, body);
		return beginSend(null, Guid.asIterable(new MailMessage[] { message }), null, callback, asyncResult);
	}

	/**
	 The asynchronous version of <see cref="Send(MailMessageCollection)" /> method. Begins an asynchronous operation to send the
	 e-mail messages to the specified recipients using an <see cref="IAsyncResult"/> parameter to indicate the end of the task.
	 
	 @param messages An array of the messages that user wishes to send.
	 
	 @return The <see cref="IAsyncResult">IAsyncResult</see> interface represents the asynchronous send opeation.
	*/	
	public final AsyncResult beginSend(MailMessage...messages)
	{
		return beginSend(null, Guid.asIterable(messages), null, null, null);
	}

	/**
	 The asynchronous version of <see cref="Send(MailMessageCollection)" /> method. Begins an asynchronous operation to send the
	 e-mail messages to the specified recipients using an <see cref="IAsyncResult"/> parameter to indicate the end of the task.
	 
	 @param messages List of the messages that user wishes to send.
	 
	 @return The <see cref="IAsyncResult">IAsyncResult</see> interface represents the asynchronous send opeation.
	*/	
	public final AsyncResult beginSend(Iterable<MailMessage> messages)
	{
		return beginSend(null, messages, null, null, null);
	}

	/**
	 The asynchronous version of <see cref="Send(MailMessageCollection)" /> method. Begins an asynchronous operation to send the
	 e-mail messages to the specified recipients using an <see cref="IAsyncResult"/> parameter to indicate the end of the task.
	 
	 @param messages List of the messages that user wishes to send.
	 
	 @param callback The method delegate to call when asynchronous operation is completed.
	 
	 @return The <see cref="IAsyncResult">IAsyncResult</see> interface represents the asynchronous send opeation.
	*/	
	public final AsyncResult beginSend(Iterable<MailMessage> messages, AsyncCallback callback)		
	{
		return beginSend(null, messages, null, callback, null);
	}

	/**
	 The asynchronous version of <see cref="Send(MailMessageCollection)" /> method. Begins an asynchronous operation to send the
	 e-mail messages to the specified recipients using an <see cref="IAsyncResult"/> parameter to indicate the end of the task.
	 
	 @param messages List of the messages that user wishes to send.

	 @param callback The method delegate to call when asynchronous operation is completed.
	 
	 @param asyncResult The user defined object to pass custom data to the callback method.
	 
	 @return The <see cref="IAsyncResult">IAsyncResult</see> interface represents the asynchronous send opeation.
	*/	
	public final AsyncResult beginSend(Iterable<MailMessage> messages, AsyncCallback callback, Object asyncResult)
	{
		return beginSend(null, messages, null, callback, asyncResult);
	}
	
	/**
     Begins an asynchronous operation to send each message in a MailMessageCollection in the API.

      @param messages A fully qualified {@link MailMessageCollection} object representing the message to be sent.
      @param delegate The method to call when an email message is sent.
       
      @return An instance of  {@link AsyncResult} and represents the destination e-mail operation.
 */
	public final AsyncResult beginSend(IConnection connection, Iterable<MailMessage> messages, EventHandler<MailMessageEventArgs> delegate)
	{
		return beginSend(connection, messages, delegate, null, null);
	}
	
	/**
     Begins an asynchronous operation to send each message in a MailMessageCollection in the API.

      @param messages A fully qualified {@link MailMessageCollection} object representing the message to be sent.
      @param messageSentDelegate The method to call when an email message is sent.
      @param callback The method delegate to call when asynchronous operation is completed.
       
      @return An instance of  {@link AsyncResult} and represents the destination e-mail operation.
 */
	public final AsyncResult beginSend(IConnection connection, Iterable<MailMessage> messages, EventHandler<MailMessageEventArgs> messageSentDelegate, AsyncCallback callback)
	{
		return beginSend(connection, messages, messageSentDelegate, callback, null);
	}
	
	/**
     Begins an asynchronous operation to send each message in a MailMessageCollection in the API.
     The <c>asyncResult</c> parameter is passed by the caller of this method to the callback method specified by <paramref name="callback"/> parameter. 

      @param messages A fully qualified {@link MailMessageCollection} object representing the message to be sent.
      @param messageSentDelegate The method to call when an email message is sent.
      @param callback The method delegate to call when asynchronous operation is completed.
      @param asyncResult The user defined object to pass custom data to the callback method.
       
      @return An instance of  {@link AsyncResult} and represents the destination e-mail operation.
 */
	@Deprecated
	public final AsyncResult beginSend(IConnection connection, Iterable<MailMessage> messages, EventHandler<MailMessageEventArgs> messageSentDelegate, AsyncCallback callback, Object asyncResult)
	{
		if (messages == null)
			throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
		SmtpSendTask task = connection == null ? new SmtpSendTask(this, messages, null, getDeliveryMethod(), getPickupDirectoryLocation()) : new SmtpSendTask(connection, messages, null, getDeliveryMethod(), getPickupDirectoryLocation());
		if (messageSentDelegate != null)
			setSucceededSending(messageSentDelegate);
		return task.begin(callback, asyncResult);
	}
	
	/**
     Begins an asynchronous operation to send each message in a MailMessageCollection in the API.

      @param messages A fully qualified {@link MailMessageCollection} object representing the message to be sent.
      @param delegate The method to call when an email message is sent.
       
      @return An instance of  {@link AsyncResult} and represents the destination e-mail operation.
 */
	public final AsyncResult beginSend(Iterable<MailMessage> messages, EventHandler<MailMessageEventArgs> delegate)
	{
		return beginSend(null, messages, delegate, null, null);
	}
	
	/**
     Begins an asynchronous operation to send each message in a MailMessageCollection in the API.

      @param messages A fully qualified {@link MailMessageCollection} object representing the message to be sent.
      @param delegate The method to call when an email message is sent.
      @param callback The method delegate to call when asynchronous operation is completed.
       
      @return An instance of  {@link AsyncResult} and represents the destination e-mail operation.
 */
	public final AsyncResult beginSend(Iterable<MailMessage> messages, EventHandler<MailMessageEventArgs> delegate, AsyncCallback callback)
	{
		return beginSend(null, messages, delegate, callback, null);
	}
	
	/**
     Begins an asynchronous operation to send each message in a MailMessageCollection in the API.
     The <c>asyncResult</c> parameter is passed by the caller of this method to the callback method specified by <paramref name="callback"/> parameter. 

      @param messages A fully qualified {@link MailMessageCollection} object representing the message to be sent.
      @param delegate The method to call when an email message is sent.
      @param callback The method delegate to call when asynchronous operation is completed.
      @param asyncResult The user defined object to pass custom data to the callback method.
       
      @return An instance of  {@link AsyncResult} and represents the destination e-mail operation.
 */
	public final AsyncResult beginSend(Iterable<MailMessage> messages, EventHandler<MailMessageEventArgs> delegate, AsyncCallback callback, Object asyncResult)
	{
		return beginSend(null, messages, delegate, callback, asyncResult);
	}

    /**
     This method is used to end an asynchronous send operation. This should be called by a user defined method that is passed to the BeginSend method.
     
     @param asyncResult The result of asynchronous operation.
     */
    public final void endSend(AsyncResult asyncResult)
    {
         endOperation(asyncResult);
    }

    /**
     Sends the message with the specified sender, recipient, body and subject information.

     @param from The From field of the <see cref="MailMessage"/> object.
     @param to The To field of the <see cref="MailMessage"/> object.
     @param subject The Subject field of the <see cref="MailMessage"/> object.
     @param body The Body field of the <see cref="MailMessage"/> object.
     */
    public final void send(String from, String to, String subject, String body)    {
         send(null, Guid.asIterable(new MailMessage[] { new MailMessage(from, to, subject, body) }));
    }

    /**
     Sends the specified message to an SMTP server for delivery.

     @param message The message that user wishes to send.
     */
    @Override
    public final void send(MailMessage message)           {
         send(null, Guid.asIterable(new MailMessage[] { message }));
    }

    /**
     Sends the list of specified messages to an SMTP server for delivery.

     @param messages An array of the messages that user wishes to send.
     */
    public final void send(MailMessage... messages)
    {
         send(null, Guid.asIterable(messages));
    }

    /**
     Sends the specified messages to an SMTP server for delivery.

     @param messages A list of the messages that user wishes to send.
     */
    public final void send(MailMessageCollection messages) {
         send((IConnection)null, (Iterable<MailMessage>)messages);
    }
	
    /**
     Sends the specified messages to an SMTP server for delivery.

     @param messages A list of the messages that user wishes to send.
     */
    public final void send(Iterable<MailMessage> messages) {
         send(null, messages);
    }

    /**
     Sends the message with the specified sender, recipient, body and subject information.

     @param from The From field of the <see cref="MailMessage"/> object.
     @param to The To field of the <see cref="MailMessage"/> object.
     @param subject The Subject field of the <see cref="MailMessage"/> object.
     @param body The Body field of the <see cref="MailMessage"/> object.
     */
    public final void send(IConnection connection, String from, String to, String subject, String body)
    {
         send(connection, Guid.asIterable(new MailMessage[] { new MailMessage(from, to, subject, body) }));
    }

    /**
     Sends the specified message to an SMTP server for delivery.

     @param message The message that user wishes to send.
     */
    public final void send(IConnection connection, MailMessage message)          {
         send(connection, Guid.asIterable(new MailMessage[] { message }));
    }

    /**
     Sends the list of specified messages to an SMTP server for delivery.

     @param messages An array of the messages that user wishes to send.
     */
    public final void send(IConnection connection, MailMessage... messages) {
         send(connection, Guid.asIterable(messages));
    }

    /**
     Sends the list of specified messages to an SMTP server for delivery.

     @param messages A list of the messages that user wishes to send.
     */
    public final void send(IConnection connection, MailMessageCollection messages)
    {
         send(connection, (Iterable<MailMessage>)messages);
    }

    /**
     Sends the list of specified messages to an SMTP server for delivery.

     @param messages A list of the messages that user wishes to send.
     */
    public final void send(IConnection connection, Iterable<MailMessage> messages)
    {
         endSend(beginSend(connection, messages, null, null, null));
    }
	
	/**
     Begins an asynchronous operation to send queued messages from the queue store.

      @return An instance of  {@link AsyncResult} and represents the asynchronous operation.
 */
	public final AsyncResult beginSendQueue()
	{
		return beginSendQueue(null, null);
	}
	
	/**
     Begins an asynchronous operation to send queued messages from the queue store.

      @param callback The method delegate to call when asynchronous operation is completed.
      @return An instance of  {@link AsyncResult} and represents the asynchronous operation.
 */
	public final AsyncResult beginSendQueue(AsyncCallback callback)
	{
		return beginSendQueue(callback, null);
	}
	
	/**
     Begins an asynchronous operation to send queued messages from the queue store.
     If such an operation is already running, it is returned instead.

      @param callback The method delegate to call when asynchronous operation is completed.
      @param asyncState The user defined object to pass custom data to the callback method.
      @return An instance of  {@link AsyncResult} and represents the asynchronous operation.
 */
	public final AsyncResult beginSendQueue(AsyncCallback callback, Object asyncState)
	{
		if (getSmtpSettings().hasQueuedOperation())
			return getSmtpSettings().getQueuedOperation();
		String location = getSmtpQueueLocation();
		if (location == null)
			location = "";
		if ("".equals(StringHelper.trim(location)))
			throw new AsposeArgumentException("Property '{0}' is not specified", StringDecoder.decode(new byte[]{}));
		QueueSession session = (QueueSession)getSmtpSettings().getSession(false, null);
		AsyncResult operation = new QueueSendOperation(session).begin(callback, asyncState);
		getSmtpSettings().setQueuedOperation(operation);
		return operation;
	}
	
	/**
     This method is used to end an asynchronous queue send operation. This should be called by a user defined method that is passed to the {@link #beginSendQueue(AsyncCallback,Object)} method.
     @param asyncResult The result of asynchronous operation.
 */
	public final void endBeginSendQueue(AsyncResult asyncResult)
	{
		endOperation(asyncResult);
	}
	
	/**
     Writes each message as a file with a unique name into the queue folder.
     @param messages The list of messages to be queued.
 */
	public final void sendToQueue(Iterable<MailMessage> messages)
	{
		String location = getSmtpQueueLocation();
		if (location == null)
			location = "";
		if ("".equals(StringHelper.trim(location)))
			throw new AsposeArgumentException("Property '{0}' is not specified", StringDecoder.decode(new byte[]{}));
		for (final MailMessage message : messages)
		{
			String filePath;
			do
			{
				filePath = PathHelper.combine(location, StringHelper.concat(new String[] { ClassId.newId().toString(), StringDecoder.decode(new byte[]{}) }));
			}
			while (FileHelper.exists(filePath));
			FileStreamHandle stream = FileHelper.create(filePath);
			try
			{
				message.writeTo(stream);
				stream.flush();
			}
			finally
			{
				if (stream != null)
					stream.dispose();
			}
		}		
	}
	
	/**
     Begins an asynchronous operation to validate credentials with server.

      @return An instance of  {@link AsyncResult} and represents the asynchronous operation.
 */
	public final AsyncResult beginValidateCredentials(IConnection connection)
	{
		return beginValidateCredentials(connection, null, null);
	}
	
	/**
     Begins an asynchronous operation to validate credentials with server.

      @param callback The method delegate to call when asynchronous operation is completed.
      @return An instance of  {@link AsyncResult} and represents the asynchronous operation.
 */
	public final AsyncResult beginValidateCredentials(IConnection connection, AsyncCallback callback)
	{
		return beginValidateCredentials(connection, callback, null);
	}
	
	/**
     Begins an asynchronous operation to validate credentials with server.
     The <c>asyncState</c> parameter is passed by the caller of this method to the callback method specified by <paramref name="callback"/> parameter. 

      @param callback The method delegate to call when asynchronous operation is completed.
      @param asyncState The user defined object to pass custom data to the callback method.
      @return An instance of  {@link AsyncResult} and represents the asynchronous operation.
 */
	public final AsyncResult beginValidateCredentials(IConnection connection, AsyncCallback callback, Object asyncState)
	{
		switch (getDeliveryMethod())
		{
			// pickup directory delivery has no server to talk to
			case 1:
			case 2:
				throw new AsposeInvalidOperationException("This feature is not supported in current implementation");

			default:
				CredentialsValidation task = connection == null ? new CredentialsValidation(this) : new CredentialsValidation(connection);
				return task.begin(callback, asyncState);
		}
	}
	
	/**
     Begins an asynchronous operation to validate credentials with server.

      @return An instance of  {@link AsyncResult} and represents the asynchronous operation.
 */
	public final AsyncResult beginValidateCredentials()
	{
		return beginValidateCredentials(null, null, null);
	}
	
	/**
     Begins an asynchronous operation to validate credentials with server.

      @param callback The method delegate to call when asynchronous operation is completed.
      @return An instance of  {@link AsyncResult} and represents the asynchronous operation.
 */
	public final AsyncResult beginValidateCredentials(AsyncCallback callback)
	{
		return beginValidateCredentials(null, callback, null);
	}

	/**
     Begins an asynchronous operation to validate credentials with server.
     The <c>asyncState</c> parameter is passed by the caller of this method to the callback method specified by <paramref name="callback"/> parameter. 

      @param callback The method delegate to call when asynchronous operation is completed.
      @param asyncState The user defined object to pass custom data to the callback method.
      @return An instance of  {@link AsyncResult} and represents the asynchronous operation.
 */
	public final AsyncResult beginValidateCredentials(AsyncCallback callback, Object asyncState)
	{
		return beginValidateCredentials(null, callback, asyncState);
	}
	
	/**
     This method is used to end an asynchronous credentials validation. This should be called by a user defined method that is passed to the {@link #beginValidateCredentials(AsyncCallback,Object)} method.
     @param asyncResult The result of asynchronous operation.
 */
	public final boolean endValidateCredentials(AsyncResult asyncResult)
	{
		return TypeHelper.unbox(endOperation(asyncResult), boolean.class);
	}
	
	/**
 Verifies the credentials against the server and return true if valid and false if invalid. 
 */
	public final boolean validateCredentials(IConnection connection)
	{
		try
		{
			return endValidateCredentials(beginValidateCredentials(connection, null, null));
		}
		catch (RuntimeException e)
		{
			return false;
		}

	}
	
	/**
 Verifies the credentials against the server and return true if valid and false if invalid. 
 */
	@Override
	public boolean validateCredentials()
	{
		return validateCredentials((IConnection)null);
	}
}
