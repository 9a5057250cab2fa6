/*
 * Abstract base for EWS mailbox clients that also builds the concrete client classes. Static
 * factories pick a concrete Exchange client in one of two ways. They either map a version number
 * given by the caller, with no network traffic, or send a FindItem probe to the inbox and switch
 * on the major and minor version the server reports. The probe's ServiceBinding, cookie jar and
 * timeout pass to the new client, so the session carries on from the probe. The class also keeps
 * per-folder notification events, notification timings and event filters as plain fields. It
 * converts folder class strings to folder type numbers and back.
 */
package com.aspose.email;

import com.belvovio.parser.internal.bundled.mail.runtime.helpers.encoding.TextEncoding;
import com.belvovio.parser.internal.bundled.mail.runtime.helpers.util.StringHelper;
import com.belvovio.parser.internal.bundled.mail.runtime.helpers.util.Uri;
import com.belvovio.parser.internal.bundled.mail.runtime.helpers.net.AuthHeader;
import com.belvovio.parser.internal.bundled.mail.runtime.helpers.net.ComponentFactory;
import com.belvovio.parser.internal.bundled.mail.runtime.helpers.net.HeaderElement;
import com.belvovio.parser.internal.bundled.mail.runtime.helpers.net.WebRequest;
import com.belvovio.parser.internal.bundled.mail.runtime.helpers.net.WebResponse;
import com.belvovio.parser.internal.bundled.mail.runtime.ms.schemas.exchange.services._2006.messages.FindItemRequest;
import com.belvovio.parser.internal.bundled.mail.runtime.ms.schemas.exchange.services._2006.messages.MessageFactory;
import com.belvovio.parser.internal.bundled.mail.runtime.ms.schemas.exchange.services._2006.types.DistinguishedFolder;
import com.belvovio.parser.internal.bundled.mail.runtime.ms.schemas.exchange.services._2006.types.DistinguishedFolderId;
import com.belvovio.parser.internal.bundled.mail.runtime.ms.schemas.exchange.services._2006.types.ExchangeVersion;
import com.belvovio.parser.internal.bundled.mail.runtime.ms.schemas.exchange.services._2006.types.FieldDefinition;
import com.belvovio.parser.internal.bundled.mail.runtime.ms.schemas.exchange.services._2006.types.FolderIdCollection;
import com.belvovio.parser.internal.bundled.mail.runtime.ms.schemas.exchange.services._2006.types.ItemShape;
import com.belvovio.parser.internal.bundled.mail.runtime.ms.schemas.exchange.services._2006.types.PropertyPathCollection;
import com.belvovio.parser.internal.bundled.mail.runtime.ms.schemas.exchange.services._2006.types.PropertyType;
import com.belvovio.parser.internal.bundled.mail.runtime.ms.schemas.exchange.services._2006.types.RequestServerVersion;
import com.belvovio.parser.internal.bundled.mail.runtime.ms.schemas.exchange.services._2006.types.ServerVersion;
import com.belvovio.parser.internal.bundled.mail.runtime.ms.schemas.exchange.services._2006.types.ShapeType;
import com.belvovio.parser.internal.bundled.mail.runtime.ms.schemas.exchange.services._2006.types.TypeFactory;
import com.belvovio.parser.internal.bundled.mail.runtime.system.Credentials;
import com.belvovio.parser.internal.bundled.mail.runtime.system.Event;
import com.belvovio.parser.internal.bundled.mail.runtime.system.EventHandler;
import com.belvovio.parser.internal.bundled.mail.runtime.system.EnumUtil;
import com.belvovio.parser.internal.bundled.mail.runtime.system.NetworkCredential;
import com.belvovio.parser.internal.bundled.mail.runtime.system.WebProxy;
import com.belvovio.parser.internal.bundled.mail.runtime.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.bundled.mail.runtime.system.exceptions.SoapFaultException;
import com.belvovio.parser.internal.bundled.mail.runtime.system.io.StreamWrapper;

import java.net.URL;

public abstract class EWSClient extends ExchangeClientBase
{
	/**
	 * Static, so it is shared by every client in the JVM. The setter below changes it for all
	 * clients at once.
	 */
	static boolean itemsWithChangeKeyEnabled = false;
	public static void listItemsWithChangeKey(boolean value)
	{
		itemsWithChangeKeyEnabled = value;
	}

	public static void useSAAJAPI(boolean value)
	{
		// Enables or disables the SAAJ API for communicating with the EWS endpoint
		ServiceBinding.useSaajApi = value;
		// Writes the same value into both static holders so they never disagree. Like the flag
		// above, it applies to every client in the JVM.
		SaajSettings.useSaajApi = value;
	}

	public static void useOAUTHImpersonation(boolean value)
	{
		// Enables or disables OAUTH impersonation when communicating with the server
		ServiceBinding.oauthImpersonation = value;
	}

	@Deprecated
	public static void disableSAAJCertificateValidation()
	{
		// Has no effect.
	}

	/**
	 * Shared singletons for building EWS type and message objects. Factory builds the extra
	 * property path in the version probe.
	 */
	protected static final TypeFactory Factory = TypeFactory.getInstance();
	protected static final MessageFactory Factory2 = MessageFactory.getInstance();

	protected CookieJar cookieContainer;
	protected URL saajUrl; //in case if ewsclient is created via URL, not location string
	protected int auto_NotificationTimeout;
	protected int auto_NotificationsCheckInterval;
	/**
	 * This delegate field has no initializer, so the handler that the event's constructor writes
	 * into it during field initialization stays in place. An initializer placed after the event
	 * field would reset it. The same pattern repeats for every folder below.
	 */
	protected EventHandler<ServerNotificationEventArgs> RootFolderServerNotificationsDelegate;
	/**
	 * Created in a field initializer with this, before the EWSClient constructor body runs. The
	 * numeric suffixes of the event classes do not follow folder order: $2 is sent items and $3 is
	 * tasks.
	 */
	public final Event<EventHandler<ServerNotificationEventArgs>> RootFolderServerNotifications = new EWSClient$1(this);

	protected EventHandler<ServerNotificationEventArgs> CalendarFolderServerNotificationsDelegate;
	public final Event<EventHandler<ServerNotificationEventArgs>> CalendarFolderServerNotifications = new EWSClient$4(this);

	protected EventHandler<ServerNotificationEventArgs> ContactsFolderServerNotificationsDelegate;
	public final Event<EventHandler<ServerNotificationEventArgs>> ContactsFolderServerNotifications = new EWSClient$5(this);

	protected EventHandler<ServerNotificationEventArgs> DeletedItemsFolderServerNotificationsDelegate;
	public final Event<EventHandler<ServerNotificationEventArgs>> DeletedItemsFolderServerNotifications = new EWSClient$6(this);

	protected EventHandler<ServerNotificationEventArgs> DraftsFolderServerNotificationsDelegate;
	public final Event<EventHandler<ServerNotificationEventArgs>> DraftsFolderServerNotifications = new EWSClient$7(this);

	protected EventHandler<ServerNotificationEventArgs> InboxFolderServerNotificationsDelegate;
	public final Event<EventHandler<ServerNotificationEventArgs>> InboxFolderServerNotifications = new EWSClient$8(this);

	protected EventHandler<ServerNotificationEventArgs> JournalFolderServerNotificationsDelegate;
	public final Event<EventHandler<ServerNotificationEventArgs>> JournalFolderServerNotifications = new EWSClient$9(this);

	protected EventHandler<ServerNotificationEventArgs> NotesFolderServerNotificationsDelegate;
	public final Event<EventHandler<ServerNotificationEventArgs>> NotesFolderServerNotifications = new EWSClient$10(this);

	protected EventHandler<ServerNotificationEventArgs> OutboxFolderServerNotificationsDelegate;
	public final Event<EventHandler<ServerNotificationEventArgs>> OutboxFolderServerNotifications = new EWSClient$11(this);

	protected EventHandler<ServerNotificationEventArgs> SentItemsFolderServerNotificationsDelegate;
	public final Event<EventHandler<ServerNotificationEventArgs>> SentItemsFolderServerNotifications = new EWSClient$2(this);

	protected EventHandler<ServerNotificationEventArgs> TasksFolderServerNotificationsDelegate;
	public final Event<EventHandler<ServerNotificationEventArgs>> TasksFolderServerNotifications = new EWSClient$3(this);

	/**
	 * Event filters are plain ints that default to 0. Their setters store any value without
	 * checking it.
	 */
	protected int auto_RootFolderEventFilter;
	protected int auto_CalendarFolderEventFilter;
	protected int auto_ContactsFolderEventFilter;
	protected int auto_DeletedItemsFolderEventFilter;
	protected int auto_DraftsFolderEventFilter;
	protected int auto_InboxFolderEventFilter;
	protected int auto_JournalFolderEventFilter;
	protected int auto_NotesFolderEventFilter;
	protected int auto_OutboxFolderEventFilter;
	protected int auto_SentItemsFolderEventFilter;
	protected int auto_TasksFolderEventFilter;
	/**
	 * In the probing factory this is replaced by the probe's binding. It is disposed in dispose
	 * when it is not null.
	 */
	protected ServiceBinding serviceBinding;

	/**
	 * Package-private, so only subclasses in this package can call it. resetLogSettings runs after
	 * the base constructor returns.
	 */
	EWSClient(String mailboxUri, Credentials credentials, WebProxy proxy)
	{
		super(mailboxUri, credentials, proxy);
		resetLogSettings();
	}

	public static IEWSClient getEWSClient(URL mailboxUrl)
	{
		// Probes with an empty NetworkCredential and a timeout of 0, not the 180000 used by the
		// string overloads. The cast throws ClassCastException unless the probed client is an
		// Exchange2007Client or a subclass of it.
		Exchange2007Client client = (Exchange2007Client) createClientForLocation(mailboxUrl, new NetworkCredential("", ""), null, 0);
		// Set after creation. The probe has already received the same URL through setUrl on its
		// binding.
		client.saajUrl = mailboxUrl;
		return client;
	}

    /**
     * Creates a client for the given server version and mailbox URL without querying the server.
     * An unknown version number throws an exception.
     */
	public static IEWSClient getEWSClient(URL mailboxUrl, int serverVersion)
	{
		// mailboxUrl.toString() runs before any null check, so a null URL throws
		// NullPointerException here rather than the argument exception raised for null strings.
		Exchange2007Client ewsClient = (Exchange2007Client) getEWSClient(serverVersion, false, null, mailboxUrl.toString(),
		   new NetworkCredential("", ""), null);
		ewsClient.saajUrl = mailboxUrl;
		return ewsClient;
	}

	public static IEWSClient getEWSClient(String mailboxUri, Credentials credentials)
	{
		// A null proxy, and through the three-argument overload the 180000 timeout.
		return getEWSClient(mailboxUri, credentials, null);
	}

	public static IEWSClient getEWSClient(String mailboxUri, String username, String password)
	{
		return getEWSClient(mailboxUri, new NetworkCredential(username, password), null);
	}

	public static IEWSClient getEWSClient(String mailboxUri, String username, String password, WebProxy proxy)
	{
		return getEWSClient(mailboxUri, new NetworkCredential(username, password), proxy);
	}

	public static IEWSClient getEWSClient(String mailboxUri, String username, String password, String domain)
	{
		return getEWSClient(mailboxUri, new NetworkCredential(username, password, domain), null);
	}

	public static IEWSClient getEWSClient(String mailboxUri, String username, String password, String domain, WebProxy proxy)
	{
		return getEWSClient(mailboxUri, new NetworkCredential(username, password, domain), proxy);
	}

	/**
	 * Creates a client for the given server version and mailbox URI without querying the server.
	 * An unknown version number throws an exception.
	 */
	public static IEWSClient getEWSClient(int serverVersion, String mailboxUri, String username, String password)
	{
		return getEWSClient(serverVersion,
		   false, null,
		   mailboxUri,
		   new NetworkCredential(username, password), null);
	}

	public static IEWSClient getEWSClient(int serverVersion, String mailboxUri, Credentials credentials, WebProxy proxy)
	{
		return getEWSClient(serverVersion,
		   false, null,
		   mailboxUri,
		   credentials, proxy);
	}

	public static IEWSClient getEWSClient(int serverVersion,
	   boolean formbasedAuthenticationRequired,
	   String formbasedAuthenticationLocation,
	   String mailboxUri,
	   Credentials credentials,
	   WebProxy proxy
		)
	{
		// Validates its arguments but never contacts the server. The form-based authentication
		// flag and location pass straight to the chosen client's constructor.
		return createClient(serverVersion,
		   formbasedAuthenticationRequired,
		   formbasedAuthenticationLocation,
		   mailboxUri,
		   credentials,
		   proxy);
	}

	private static IEWSClient createClient(int serverVersion,
			                         boolean formbasedAuthenticationRequired,
			                         String formbasedAuthenticationLocation,
			                         String mailboxUri,
			                         Credentials credentials,
			                         WebProxy proxy)
	{
		// Credentials are checked before the URI, so when both are null the credentials error is
		// the one reported.
		if (credentials == null)
		{
			throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
		}

		if (mailboxUri == null)
		{
			throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
		}

		// Only a zero-length URI is rejected. A URI made only of spaces passes.
		if (mailboxUri.length() == 0)
		{
			throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
		}

		// Shared by cases 0 to 6. Each case returns, so only one branch ever fills it. Case 7
		// builds its own object.
		ServerVersion version = new ServerVersion();

		switch(serverVersion)
		{
			case 0:
			case 1 :
			    version.setMajorVersion(8);
				version.setMinorVersion(1);
				version.setMajorBuildNumber(240);
				version.setMinorBuildNumber(6);
				return new Exchange2007Client(mailboxUri, credentials, proxy, formbasedAuthenticationRequired, formbasedAuthenticationLocation, version, new CookieJar());
			case 2 :
			case 3 :
			case 4 :
			    version.setMajorVersion(14);
				version.setMinorVersion(2);
				version.setMajorBuildNumber(247);
				version.setMinorBuildNumber(5);
				return new Exchange2010Client(mailboxUri, credentials, proxy, formbasedAuthenticationRequired, formbasedAuthenticationLocation, version, new CookieJar());
			case 5:
			case 6 : 
			    version.setMajorVersion(15);
				version.setMinorVersion(0);
				version.setMajorBuildNumber(847);
				version.setMinorBuildNumber(32);
				return new Exchange2010Sp1Client(mailboxUri, credentials, proxy, formbasedAuthenticationRequired, formbasedAuthenticationLocation, version, new CookieJar());
			case 7 :
			{
				ServerVersion version1 = new ServerVersion();
				version1.setMajorVersion(15);
				version1.setMinorVersion(1);
				version1.setMajorBuildNumber(225);
				version1.setMinorBuildNumber(42);
				return new Exchange2013Client(mailboxUri, credentials, proxy, formbasedAuthenticationRequired,
				  formbasedAuthenticationLocation, version1, new CookieJar());
			}
		 
			// Any number outside 0 to 7, such as -1 or 8, ends here.
			default:
				throw new AsposeException("Server version is unknown.");
		}
	}

	public static IEWSClient getEWSClient(String mailboxUri, Credentials credentials, WebProxy proxy)
	{
		// 180000 is the default timeout handed to the probe binding and later to the client.
		return getEWSClient(mailboxUri, credentials, proxy, 180000);
	}

	public static IEWSClient getEWSClient(String mailboxUri, Credentials credentials, WebProxy proxy, int timeout)
	{
		return createClientForLocation(mailboxUri, credentials, proxy, timeout);
	}

	/**
	 * location may be a String or a URL. Any other type leaves mailboxUri empty and is rejected
	 * below with an argument exception.
	 */
	static IEWSClient createClientForLocation(Object location, Credentials credentials, WebProxy proxy, int timeout)
	{
		if (credentials == null)
		{
			throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
		}

		if (location == null)
		{
			throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
		}

		String mailboxUri = "";
		URL url = null;
		if (location instanceof String)
		{
			mailboxUri = (String)location;
		}

		// Only a URL location sets url. For a String, url stays null and is passed to setUrl as
		// null.
		if (location instanceof URL)
		{
			url = (URL)location;
			mailboxUri = url.toString();
		}

		if (mailboxUri.length() == 0)
		{
			throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
		}

		// Probe the server with a FindItem request on the inbox to learn its version
		ProbeClient probe = new ProbeClient();

		probe.serviceBinding.setTimeout(timeout);

		// The same jar goes to the client built below, so cookies collected during the probe,
		// including any from the authentication retry, stay with that client.
		CookieJar cookieJar = new CookieJar();

		probe.serviceBinding.setCookieContainer(cookieJar);

		probe.serviceBinding.setCredentials(credentials);

		probe.serviceBinding.setMailboxUri(mailboxUri);
		probe.serviceBinding.setUrl(url);

		// The request carries a fixed EXCHANGE_2007_SP_1 version. The version the server reports
		// back, not this one, decides which client class is built.
		RequestServerVersion requestVersion = new RequestServerVersion();

		requestVersion.setVersion(ExchangeVersion.EXCHANGE_2007_SP_1);
		probe.serviceBinding.setRequestServerVersion(requestVersion);

		if (proxy != null)
		{
			probe.serviceBinding.setProxy(proxy);
		}

		// Builds a FindItem on the inbox that asks only for item ids plus one integer property.
		// The response items are never read, and the only thing used afterwards is the server
		// version recorded by the binding.
		FolderIdCollection folderIds = new FolderIdCollection();

		DistinguishedFolderId folderId = new DistinguishedFolderId();
 
		folderId.setFolder(DistinguishedFolder.INBOX);

		folderIds.getFolderIds().add(folderId);

		FindItemRequest findRequest = new FindItemRequest();
 

		findRequest.setParentFolderIds(folderIds);

		findRequest.setItemShape(new ItemShape());

			findRequest.getItemShape().setBaseShape(ShapeType.ID_ONLY);

			FieldDefinition fieldDefinition = new FieldDefinition();

			fieldDefinition.setName(StringDecoder.decode(new byte[]{}));
			fieldDefinition.setPropertyType(PropertyType.INTEGER);

			PropertyPathCollection propertyPaths = new PropertyPathCollection();

			propertyPaths.getPath().add(Factory.createPathToProperty(fieldDefinition));

			findRequest.getItemShape().setAdditionalProperties(propertyPaths);

		// Both values are passed to the client constructor as its form-based authentication
		// settings. They stay false and null unless the retry below succeeds.
		boolean needsAuthHeader = false;

		String authLocation = null;



		try
		{
		   // The return value is discarded. The send must leave the server version on the binding,
		   // because it is read right after.
		   probe.serviceBinding.send(findRequest);
		}
		catch (SoapFaultException fault)
		{
			String authValue = null;

			// With no fault object, authLocation stays null and the fault is rethrown unchanged.
			if (fault.getFault() != null)
			{
				authLocation = fault.getFault().getFaultDetail().getValue(StringDecoder.decode(new byte[]{}));
				authValue = fault.getFault().getFaultDetail().getValue(StringDecoder.decode(new byte[]{}));
			}

			// The retry happens only when the message is exactly this text and both detail values
			// are present. Any other fault is rethrown as is.
			if ("Empty response was received" .equals(fault.getMessage()) && authLocation != null && authValue != null)
			{
				// Authenticate at the location given in the fault detail and repeat the request
				AuthHeader authHeader = requestAuthHeader(authLocation, credentials.getCredential(null, null));
				// The header list is changed before the resend so the second request carries the
				// auth header. The resend sits outside the try, so a fault on it reaches the
				// caller directly.
				probe.serviceBinding.getSoapHeader().add(new HeaderElement());
				probe.serviceBinding.getSoapHeader().getHeaders().add(authHeader);
				probe.serviceBinding.send(findRequest);
				// Set only after the resend has returned without throwing.
				needsAuthHeader = true;
			}
			else
			{
				throw fault;
			}
		}

		// A successful send that recorded no version still fails here rather than producing a
		// client.
		if (probe.serviceBinding.getServerVersion() == null)
		{
			throw new AsposeException("Server version hasn't been retrieved.");
		}

		ServerVersion serverVersion = probe.serviceBinding.getServerVersion();

		IEWSClient client;

		// For example, major 8 gives Exchange2007Client, 14 gives Exchange2010Client, 15.0 gives
		// Exchange2010Sp1Client, and 15.1 or any other 15.x gives Exchange2013Client. A major of
		// 12 reaches the default and throws.
		switch (serverVersion.getMajorVersion())
		{
			case 8:
				client = new Exchange2007Client(mailboxUri, credentials, proxy, needsAuthHeader, authLocation, serverVersion, cookieJar);
				break;
			case 14:
				client = new Exchange2010Client(mailboxUri, credentials, proxy, needsAuthHeader, authLocation, serverVersion, cookieJar);
				break;
			case 15:
			{
				// Both inner branches return, so control never falls through into the outer
				// default.
				switch (serverVersion.getMinorVersion())
				{
					case 0:
						client = new Exchange2010Sp1Client(mailboxUri, credentials, proxy, needsAuthHeader, authLocation, serverVersion, cookieJar);
						client.setTimeout(timeout);
						((EWSClient) client).serviceBinding = probe.serviceBinding;
						return client;
					default:
					{
						// Copies the four numbers into a new ServerVersion instead of passing the
						// object held by the probe's binding.
						ServerVersion version = new ServerVersion();
						version.setMajorVersion(serverVersion.getMajorVersion());
						version.setMinorVersion(serverVersion.getMinorVersion());
						version.setMajorBuildNumber(serverVersion.getMajorBuildNumber());
						version.setMinorBuildNumber(serverVersion.getMinorBuildNumber());
						client = new Exchange2013Client(mailboxUri, credentials, proxy, needsAuthHeader,
						  authLocation, version, cookieJar);
						client.setTimeout(timeout);
						((EWSClient) client).serviceBinding = probe.serviceBinding;
						return client;
					}
				}
			}
		 
			default:
				throw new AsposeException("Server version is unknown.");
		}

		// The timeout is applied after construction. The client then takes over the probe's
		// binding, keeping its credentials, cookies, proxy, added auth header and recorded
		// version.
		client.setTimeout(timeout);
		((EWSClient)client).serviceBinding = probe.serviceBinding;

		return client;
	}

	// Posts the credentials as a form to the given location and returns the authentication data of the response
	static AuthHeader requestAuthHeader(String location, NetworkCredential credential)
	{
		try
		{
			Uri uri = new Uri(location);
			// Splitting on '?' and taking the last piece gives the same pairs whether or not the
			// query text still starts with '?'. For example, "x=1&y=2" gives the pairs "x=1" and
			// "y=2".
			String[] parts = StringHelper.split(uri.getQuery(), '?'); 
			String[] pairs = new String[0];

			// If the split yields nothing, pairs stays empty and both looked-up values below fall
			// back to the empty string.
			if (parts.length > 0)
			{
				pairs = StringHelper.split(parts[parts.length - 1], '&'); 
			}

			Dictionary params = new Dictionary();

			for (String pair : pairs)
			{
				String[] keyValue = StringHelper.split(pair, '=');
				// Pairs without exactly one '=' are skipped. For example, "flag" splits into one
				// part and "a=b=c" into three, so neither is kept.
				if (keyValue.length == 2)
				{
					params.addItem(keyValue[0], keyValue[1]);
				}
			}

			String text1 = params.containsKey(StringDecoder.decode(new byte[]{}))? (String)params.get_Item(StringDecoder.decode(new byte[]{})) : StringHelper.EMPTY; 
			String text2 = params.containsKey(StringDecoder.decode(new byte[]{}))? (String)params.get_Item(StringDecoder.decode(new byte[]{})) : StringHelper.EMPTY; 

			WebRequest request = (WebRequest) ComponentFactory.create(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[] { }));  
			request.setContentType(StringDecoder.decode(new byte[]{}));
			request.addHeader(new HeaderElement());
			request.setSoapAction(StringDecoder.decode(new byte[]{}));
			request.setUrl(location);

			String domainUser = StringHelper.isNullOrEmpty(credential.getDomain())? credential.getUserName() : 
			StringHelper.concat(new String[]{credential.getDomain(), "\\", credential.getUserName()});
			// The eight values fill the placeholders by position. The last visible segment uses
			// {7}, which receives "Log On". The user field and the password fill {5} and {6}.
			String requestBody = StringHelper.format(
					  StringHelper.concat(new String[]{StringDecoder.decode(new byte[]{}),
					  StringDecoder.decode(new byte[]{}),
					  StringDecoder.decode(new byte[]{}),
					  StringDecoder.decode(new byte[]{}),
					  StringDecoder.decode(new byte[]{}),
					  StringDecoder.decode(new byte[]{}),
					  StringDecoder.decode(new byte[]{}),
					  "SubmitCreds={7}"})
			, new Object[]{text1, 0, 0 , text2, 0, domainUser, credential.getPassword(), "Log On"});  
			// The content length is the byte count after encoding, not the string length. The two
			// differ for characters that need more than one byte.
			byte[] bytes = TextEncoding.getDefault().getBytes(requestBody);
			request.setContentLength((long) bytes.length);
			// The body is written unbuffered, so the length is set before the stream is opened and
			// written.
			request.setBuffered(false);
			StreamWrapper stream = request.getRequestStream();
			stream.write(bytes, 0, bytes.length);
			stream.close();

			WebResponse response = (WebResponse)request.getResponse();

			// A response with no auth headers is treated as a failed logon.
			if (response.getAuthHeader().size() < 1)
			{
				throw new AsposeException(StringDecoder.decode(new byte[]{}));
			}

			return response.getAuthHeader();
		}
		catch (AsposeException e)
		{
			throw e;
		}
		catch (RuntimeException ex)
		{
			throw new AsposeException(StringHelper.concat(new String[] { }), ex);  
		}
	}

	/**
	 * The notification timeout and the check interval are stored as given, with no range checks.
	 */
	public int getNotificationTimeout()
	{
		return auto_NotificationTimeout;
	}
	public void setNotificationTimeout(int value)
	{
		auto_NotificationTimeout = value;
	}
	public int getNotificationsCheckInterval()
	{
		return auto_NotificationsCheckInterval;
	}
	public void setNotificationsCheckInterval(int value)
	{
		auto_NotificationsCheckInterval = value;
	}
	/**
	 * Each folder's event filter has a plain getter and setter over its auto_ field, with no
	 * validation.
	 */
	public int getRootFolderEventFilter()
	{
		return auto_RootFolderEventFilter;
	}
	public void setRootFolderEventFilter(int value)
	{
		auto_RootFolderEventFilter = value;
	}
	public int getCalendarFolderEventFilter()
	{
		return auto_CalendarFolderEventFilter;
	}
	public void setCalendarFolderEventFilter(int value)
	{
		auto_CalendarFolderEventFilter = value;
	}
	public int getContactsFolderEventFilter()
	{
		return auto_ContactsFolderEventFilter;
	}
	public void setContactsFolderEventFilter(int value)
	{
		auto_ContactsFolderEventFilter = value;
	}
	public int getDeletedItemsFolderEventFilter()
	{
		return auto_DeletedItemsFolderEventFilter;
	}
	public void setDeletedItemsFolderEventFilter(int value)
	{
		auto_DeletedItemsFolderEventFilter = value;
	}
	public int getDraftsFolderEventFilter()
	{
		return auto_DraftsFolderEventFilter;
	}
	public void setDraftsFolderEventFilter(int value)
	{
		auto_DraftsFolderEventFilter = value;
	}
	public int getInboxFolderEventFilter()
	{
		return auto_InboxFolderEventFilter;
	}
	public void setInboxFolderEventFilter(int value)
	{
		auto_InboxFolderEventFilter = value;
	}
	public int getJournalFolderEventFilter()
	{
		return auto_JournalFolderEventFilter;
	}
	public void setJournalFolderEventFilter(int value)
	{
		auto_JournalFolderEventFilter = value;
	}
	public int getNotesFolderEventFilter()
	{
		return auto_NotesFolderEventFilter;
	}
	public void setNotesFolderEventFilter(int value)
	{
		auto_NotesFolderEventFilter = value;
	}
	public int getOutboxFolderEventFilter()
	{
		return auto_OutboxFolderEventFilter;
	}
	public void setOutboxFolderEventFilter(int value)
	{
		auto_OutboxFolderEventFilter = value;
	}
	public int getSentItemsFolderEventFilter()
	{
		return auto_SentItemsFolderEventFilter;
	}
	public void setSentItemsFolderEventFilter(int value)
	{
		auto_SentItemsFolderEventFilter = value;
	}
	public int getTasksFolderEventFilter()
	{
		return auto_TasksFolderEventFilter;
	}
	public void setTasksFolderEventFilter(int value)
	{
		auto_TasksFolderEventFilter = value;
	}

	/**
	 * Null or empty gives 0. The prefix tests run in order and the first match wins, so moving a
	 * test could change the result for a class that starts with two of the prefixes. Any class
	 * matching no prefix gives 12.
	 */
	protected static int folderClassToFolderType(String folderClass)
	{
		if (StringHelper.isNullOrEmpty(folderClass))
		{
			return 0;
		}

		if (StringHelper.startsWith(folderClass, StringDecoder.decode(new byte[]{}), (short)5))
		{
			return 1;
		}

		if (StringHelper.startsWith(folderClass, StringDecoder.decode(new byte[]{}), (short)5))
		{
			return 2;
		}

		if (StringHelper.startsWith(folderClass, StringDecoder.decode(new byte[]{}), (short)5))
		{
			return 3;
		}

		if (StringHelper.startsWith(folderClass, StringDecoder.decode(new byte[]{}), (short)5))
		{
			return 4;
		}

		if (StringHelper.startsWith(folderClass, StringDecoder.decode(new byte[]{}), (short)5))
		{
			return 5;
		}

		if (StringHelper.startsWith(folderClass, StringDecoder.decode(new byte[]{}), (short)5))
		{
			return 6;
		}

		if (StringHelper.startsWith(folderClass, StringDecoder.decode(new byte[]{}), (short)5))
		{
			return 7;
		}

		if (StringHelper.startsWith(folderClass, StringDecoder.decode(new byte[]{}), (short)5))
		{
			return 8;
		}

		if (StringHelper.startsWith(folderClass, StringDecoder.decode(new byte[]{}), (short)5))
		{
			return 9;
		}

		if (StringHelper.startsWith(folderClass, StringDecoder.decode(new byte[]{}), (short)5))
		{
			return 10;
		}

		if (StringHelper.startsWith(folderClass, StringDecoder.decode(new byte[]{}), (short)5))
		{
			return 11;
		}

		return 12;
	}

	/**
	 * With no custom class, type 12 maps to null, so a round trip from a custom class string needs
	 * the two-argument overload.
	 */
	protected static String folderTypeToFolderClass(int folderType)
	{
		return folderTypeToFolderClass(folderType, null);
	}
	/**
	 * The inverse of folderClassToFolderType for types 0 to 11. 0 gives null and 12 returns the
	 * caller's custom class.
	 */
	protected static String folderTypeToFolderClass(int folderType, String customFolderClass)
	{
		switch (folderType)
		{
			case 0:
			{
				return null;
			}

			case 1:
			{
				return StringDecoder.decode(new byte[]{});
			}

			case 2:
			{
				return StringDecoder.decode(new byte[]{});
			}

			case 3:
			{
				return StringDecoder.decode(new byte[]{});
			}

			case 4:
			{
				return StringDecoder.decode(new byte[]{});
			}

			case 5:
			{
				return StringDecoder.decode(new byte[]{});
			}

			case 6:
			{
				return StringDecoder.decode(new byte[]{});
			}

			case 7:
			{
				return StringDecoder.decode(new byte[]{});
			}

			case 8:
			{
				return StringDecoder.decode(new byte[]{});
			}

			case 9:
			{
				return StringDecoder.decode(new byte[]{});
			}

			case 10:
			{
				return StringDecoder.decode(new byte[]{});
			}

			case 11:
			{
				return StringDecoder.decode(new byte[]{});
			}

			case 12:
			{
				return customFolderClass;
			}

			// Any value outside 0 to 12, such as 13 or -1, throws. The message includes the
			// ExchangeFolderType name for the value.
			default:
				throw new AsposeArgumentOutOfRangeException("Unexpected value is discovered: {0}",
				  EnumUtil.toString(ExchangeFolderType.class, folderType));
		}
	}

	@Override
	public void dispose()
	{
		// The base is disposed first, then the binding. The null check covers clients that never
		// received a binding.
		super.dispose();
		if (serviceBinding != null)
		{
			serviceBinding.dispose();
		}
	}

	/**
	 * A minimal concrete client used only for the version probe. Its base gets an empty URI and
	 * null credentials because the real credentials are set on its own ServiceBinding, which logs
	 * through this client's logger.
	 */
	private static class ProbeClient extends EWSClient
	{
		public ProbeClient()
		{
		   super("", null, null);
		   serviceBinding = new ServiceBinding();
		   serviceBinding.setLogger(getLogger());
		}

		/**
		 * Left empty and without calling super, so the binding handed to the real client is not
		 * disposed along with the probe.
		 */
		@Override
		public void dispose() 
		{ 
		}
	}
}
