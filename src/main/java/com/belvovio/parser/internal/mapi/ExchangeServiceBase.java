/*
 * Sends typed SOAP requests and returns typed responses, holding the connection, identity, version
 * and time zone settings that shape every request. Each public operation method passes its request
 * and the expected response class to callService. callService marshals the request after
 * wrapRequest picks its JAXB element, adds version, time zone and impersonation headers, and hands
 * the message to the subclass's sendSoapRequest. It then checks the reply for a SOAP fault and
 * unmarshals the body. Impersonation is worked out again on every call from the impersonation
 * field, the credentials and the static impersonationEnabled flag. JAXB contexts are cached per
 * class in one static map that all instances share.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.security.AreaPath;
import com.belvovio.parser.internal.mapi.internal.security.DateParser;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.IntConverter;
import com.belvovio.parser.internal.mapi.internal.net.SizeF2;

import com.belvovio.parser.internal.mapi.internal.compression.DeflateDecompressStream;
import com.belvovio.parser.internal.mapi.internal.compression.GzipDecompressStream;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.AddDelegateResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.AddDelegateType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ApplyConversationActionResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ApplyConversationActionType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ArchiveItemResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ArchiveItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ConvertIdResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ConvertIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.CopyItemResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.CopyItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.CreateAttachmentResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.CreateAttachmentType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.CreateFolderPathResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.CreateFolderPathType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.CreateFolderResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.CreateFolderType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.CreateItemResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.CreateItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.CreateUserConfigurationResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.CreateUserConfigurationType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.DeleteAttachmentResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.DeleteAttachmentType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.DeleteFolderResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.DeleteFolderType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.DeleteItemResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.DeleteItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.DeleteUserConfigurationResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.DeleteUserConfigurationType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.DisconnectPhoneCallResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.DisconnectPhoneCallType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.EmptyFolderResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.EmptyFolderType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ExpandDLResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ExpandDLType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ExportItemsResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ExportItemsType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.FindConversationResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.FindConversationType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.FindFolderResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.FindFolderType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.FindItemResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.FindItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.FindMessageTrackingReportRequestType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.FindMessageTrackingReportResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.FindPeopleResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.FindPeopleType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetAttachmentResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetAttachmentType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetConversationItemsResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetConversationItemsType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetDelegateResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetDelegateType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetEventsResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetEventsType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetFolderResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetFolderType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetInboxRulesRequestType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetInboxRulesResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetItemResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetMailTipsResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetMailTipsType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetMessageTrackingReportRequestType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetMessageTrackingReportResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetPhoneCallInformationResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetPhoneCallInformationType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetSearchableMailboxesResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetSearchableMailboxesType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetServerTimeZonesResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetServerTimeZonesType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetServiceConfigurationResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetServiceConfigurationType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetUserAvailabilityRequestType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetUserAvailabilityResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetUserConfigurationResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetUserConfigurationType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.MarkAllItemsAsReadResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.MarkAllItemsAsReadType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.MarkAsJunkResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.MarkAsJunkType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.MoveItemResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.MoveItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.PlayOnPhoneResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.PlayOnPhoneType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.RemoveDelegateResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.RemoveDelegateType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ResolveNamesResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ResolveNamesType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.SendItemResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.SendItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.SubscribeResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.SubscribeType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.SyncFolderHierarchyResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.SyncFolderHierarchyType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.SyncFolderItemsResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.SyncFolderItemsType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.UnsubscribeResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.UnsubscribeType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.UpdateDelegateResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.UpdateDelegateType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.UpdateFolderResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.UpdateFolderType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.UpdateInboxRulesRequestType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.UpdateInboxRulesResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.UpdateItemResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.UpdateItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.UpdateUserConfigurationResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.UpdateUserConfigurationType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.UploadItemsResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.UploadItemsType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ConnectingSIDType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ExchangeImpersonationType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ExchangeVersionType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ObjectFactory;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.RequestServerVersion;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ServerVersionInfo;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.TimeZoneContextType;
import com.belvovio.parser.internal.mapi.system.DateTime;
import com.belvovio.parser.internal.mapi.system.ICredentials;
import com.belvovio.parser.internal.mapi.system.NetworkCredential;
import com.belvovio.parser.internal.mapi.system.WebProxy;
import com.belvovio.parser.internal.mapi.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.mapi.system.collections.generic.KeyValuePair;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;
import com.belvovio.parser.internal.mapi.system.exceptions.WebException;
import com.belvovio.parser.internal.mapi.system.io.MemoryStream;
import com.belvovio.parser.internal.mapi.system.io.Stream;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFactory;
import javax.xml.soap.SOAPFault;
import javax.xml.soap.SOAPHeaderElement;
import javax.xml.soap.SOAPMessage;

import org.w3c.dom.Document;

/**
 * Subclasses supply only sendSoapRequest; header building, marshalling and response parsing all
 * live here. callService reads the settings fields at the moment of each call, so a value changed
 * through a setter takes effect on the next request, not on one already running.
 */
abstract class ExchangeServiceBase
{
    /**
     * Both logMessage and the failure path in callService go through this accessor, so a null
     * logger turns all logging from this class into a no-op.
     */
    Logger getLogger()   
    {
        return logger;
    }

    /**
     * Replacing the logger affects later entries only; nothing is queued while the logger is null,
     * because logMessage returns before it builds an entry.
     */
    void setLogger(Logger value)
    {
        logger = value;
    }

    /**
     * No default is assigned in this class, so the field stays null until setLogger is called.
     */
    protected Logger logger;

    /**
     * The argument goes through MathHelper.max together with 1 before it is stored, so the raw
     * value is never written directly.
     */
    public void setConcurrency(int value)   
    {
        concurrency = MathHelper.max(1, value);
    }

    /**
     * Starts at 1 for instances whose setter is never called; it is protected so subclasses can
     * read it.
     */
    protected int concurrency = 1;

    /**
     * Static and not final, so one value is shared by every instance in the JVM.
     * getImpersonationSetting passes it to resolveImpersonation on each request. With it false, no
     * impersonation is derived from OAuth credentials, but an impersonation set through
     * setImpersonation is still returned and sent.
     */
    static boolean impersonationEnabled = true;
    /**
     * Assigned once in the static block below; callService uses it to wrap the impersonation
     * object in its named element before marshalling it into the header.
     */
    protected static final ObjectFactory typesFactory;

    /**
     * Runs once when the class is initialised, before any instance or static method can use the
     * factory.
     */
    static
    {
        typesFactory = ObjectFactory.getInstance();
    }

    /**
     * Factory for the message-level request elements, used by wrapRequest for every supported
     * request type. The fully qualified name is needed because the imported types package already
     * supplies a class with the simple name ObjectFactory.
     */
    protected static final com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ObjectFactory messagesFactory;

    /**
     * Static blocks run in source order, so both factories are assigned before the contextCache
     * block further down runs.
     */
    static
    {
        messagesFactory = com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ObjectFactory.getInstance();
    }

	/** 
	 <summary>
	 Validation callback that accepts every input.
	 </summary>
	 <param name="value">Object being validated</param>
	 <param name="dateParser">Not used</param>
	 <param name="areaPath">Not used</param>
	 <param name="lineNumber">Not used</param>
	 <returns>Always true</returns>
	*/
	public static boolean validateCallback(Object value, DateParser dateParser, AreaPath areaPath, int lineNumber)
    {
        return true;
    }

    /**
     * Returns the list object held in the field, not a copy, so changes made through it are seen
     * by anything else that holds it. It is a different list from the one getImpersonationHeaders
     * builds.
     */
    List<KeyValuePair<String, String>> getHeaders()
    {
        return headers;
    }

    /**
     * Keeps the caller's list by reference; null is accepted and stored as is.
     */
    void setHeaders(List<KeyValuePair<String, String>> value)
    {
        headers = value;
    }

    /**
     * Nothing in this class puts these pairs into the SOAP message; callService builds its own
     * header elements.
     */
    protected List<KeyValuePair<String, String>> headers;

    /**
     * Tested by type in two places: isOAuthImpersonation looks for OAuthNetworkCredential, and
     * logMessage looks for NetworkCredential so it can add the user name to log entries.
     */
    protected ICredentials credentials;

    /**
     * Address text that getServiceUrl parses only when serviceUrl is null.
     */
    protected String urlText;

    /**
     * When non-null, getServiceUrl returns this object and ignores urlText.
     */
    protected URL serviceUrl;

    protected WebProxy proxy;

    /**
     * Returned unchanged by getClientSettings and null until setClientSettings is called.
     */
    protected ValueHolder clientSettings;

    /**
     * Zero until setConnectionTimeout is called, since Java gives int fields 0 by default.
     */
    protected int connectionTimeout;

    /**
     * When null, callService writes the EXCHANGE_2007_SP_1 value into the version header; when
     * set, the value of its getVersion result is used.
     */
    protected RequestServerVersion requestServerVersion;

    /**
     * Filled by the first callService that gets as far as reading the response header. It is never
     * overwritten, because callService only parses the header while this field is still null.
     */
    protected ServerVersionInfo serverVersionInfo;

    /**
     * Impersonation set by the caller. resolveImpersonation returns it as is whenever it is
     * non-null, even when OAuth credentials would otherwise produce one.
     */
    protected ExchangeImpersonationType impersonation;

    /**
     * When non-null, callService adds a header whose child element carries
     * getTimeZoneDefinition().getId(). A null definition throws inside callService's try block and
     * reaches the caller wrapped in RuntimeException.
     */
    protected TimeZoneContextType timeZoneContext;

    /**
     * Set to false by the instance initializer below and changed afterwards only through
     * setLoggingEnabled.
     */
    protected boolean loggingEnabled;

    {
        // The instance initializer runs for every new object during construction, before the
        // constructor body. false is also Java's default for a boolean field.
        loggingEnabled = false;
    }

	/** 
	 <summary>
	 Sets the credentials used for requests.
	 </summary>
	*/
	public void setCredentials(ICredentials value)
    {
        // The type of the value decides impersonation. An OAuthNetworkCredential with a non-empty
        // user name makes resolveImpersonation build a ConnectingSID from that name when no
        // impersonation was set explicitly. A NetworkCredential adds its user name to log entries.
        credentials = value;
    }

    public void setUrlText(String value)
    {
        // No parsing happens here; a malformed value only fails later, when getServiceUrl is
        // called while serviceUrl is still null.
        urlText = value;
    }

    public void setServiceUrl(URL value)
    {
        // Setting null makes getServiceUrl parse urlText again on each call.
        serviceUrl = value;
    }

	/** 
	 <summary>
	 Service URL
	 </summary>
	*/
	public URL getServiceUrl()   
    {
        // A URL object set through setServiceUrl takes priority over the text form.
        if (serviceUrl != null)
            return serviceUrl;

        try 
        {
            // urlText is parsed anew on every call, so each call made while serviceUrl is null
            // yields a new URL object.
            return new URL(urlText);
        }
        catch (MalformedURLException ex)
        {
            // The checked MalformedURLException is wrapped in an unchecked RuntimeException so the
            // getter needs no throws clause; callers find the parse error as its cause.
            throw new RuntimeException(ex);
        }
    }

    public void setProxy(WebProxy value)
    {
        proxy = value;
    }

	/** 
	 <summary>
	 The set of client settings that will be used for this service.
	 </summary>
	 <value>The client settings.</value>
	*/
	public void setClientSettings(ValueHolder value)
    {
        clientSettings = value;
    }

	/** 
	 <summary>
	 The connection timeout
	 </summary>
	*/
	public void setConnectionTimeout(int value)
    {
        // No range check is made, so zero and negative values are stored as given.
        connectionTimeout = value;
    }

	/** 
	 <summary>
	 The requested server version - Default is Exchange2007_SP1
	 </summary>
	*/
	public void setRequestServerVersion(RequestServerVersion value)
    {
        // Passing null brings back the version that callService writes into the version header
        // when none is set.
        requestServerVersion = value;
    }

	/** 
	 <summary>
	 The impersonation to use
	 </summary>
	*/
	public void setImpersonation(ExchangeImpersonationType value)
    {
        // A non-null value overrides the impersonation that resolveImpersonation would otherwise
        // derive from OAuth credentials; setting null allows that derivation again.
        impersonation = value;
    }

	/** 
	 <summary>
	 Determines whether the credentials are OAuth credentials with a user name.
	 </summary>
	*/
	private boolean isOAuthImpersonation()   
    {
        // All three conditions must hold: the credentials are present, they are an
        // OAuthNetworkCredential, and their user name is neither null nor empty by
        // StringHelper.isNullOrEmpty. instanceof is false for null, and the && order ensures the
        // cast only runs after the type check has passed.
        return credentials != null && credentials instanceof OAuthNetworkCredential && !StringHelper.isNullOrEmpty(((OAuthNetworkCredential)credentials).getUserName());
    }

	/** 
	 <summary>
	 Gets the headers (if any) that are required for impersonation with OAuth.
	 </summary>
	*/
	List<KeyValuePair<String, String>> getImpersonationHeaders() 
    {
        // Headers are produced only for OAuth credentials that carry a user name; every other
        // credential type gives null.
        if (this.isOAuthImpersonation())
        {
            // Passes true instead of the static impersonationEnabled flag, so the header is built
            // even when impersonation is switched off for SOAP requests.
            ExchangeImpersonationType impersonation = resolveImpersonation(true);
            // The result is either the explicit impersonation or one derived from the OAuth user
            // name. An explicit impersonation without a ConnectingSID yields no header.
            if (impersonation != null && impersonation.getConnectingSID() != null)
            {
                String smtpAddress = impersonation.getConnectingSID().getSmtpAddress();
                // A null or empty SMTP address gives null rather than a header with an empty
                // value.
                if (!StringHelper.isNullOrEmpty(smtpAddress))
                {
                    // A new list holding one pair is built on every call; it is not the headers
                    // field.
                    List<KeyValuePair<String, String>> headers = new List<KeyValuePair<String, String>>();
                    // The key comes from StringDecoder, and the value is the SMTP address taken
                    // from the ConnectingSID.
                    headers.add(new KeyValuePair<String, String>(StringDecoder.decode(new byte[] { }), smtpAddress));

                    return headers;
                }
            }
        }
        // Null rather than an empty list means no impersonation header applies, so callers must
        // test for null before they iterate.
        return null;
    }

	/** 
	 <summary>
	 Resolves the impersonation; with OAuth credentials and impersonation enabled,
	 one is built from the credentials' user name when none is set.
	 </summary>
	*/
	private ExchangeImpersonationType resolveImpersonation(boolean isImpersonationEnabled)   
    {
        // An impersonation is derived only when the OAuth check passes and the caller allows it.
        // Otherwise the field is returned as is, possibly null. For example, an OAuth credential
        // with user name U, the flag true and no explicit impersonation gives a new object whose
        // ConnectingSID has SMTP address U. With the flag false, the same credential returns the
        // field, which is null.
        if (isOAuthImpersonation() && isImpersonationEnabled)
        {
            // An explicit impersonation always wins over a derived one.
            if (impersonation != null)
                return impersonation;

            // The local variable shadows the field. The derived object is built anew on every call
            // and never stored, so the field stays null and the next call derives again.
            ExchangeImpersonationType impersonation = new ExchangeImpersonationType();
            impersonation.setConnectingSID(new ConnectingSIDType());
            // The cast holds because isOAuthImpersonation has just confirmed the type; the
            // credential's user name becomes the SMTP address.
            impersonation.getConnectingSID().setSmtpAddress(((OAuthNetworkCredential)credentials).getUserName());
            return impersonation;
        }
        
        // Reached for credentials that are not OAuth, OAuth credentials without a user name, or
        // when isImpersonationEnabled is false.
        return impersonation;
    }

	/** 
	 <summary>
	 Gets the impersonation setting.
	 </summary>
	*/
	ExchangeImpersonationType getImpersonationSetting()   
    {
        // Reads the static flag at call time, so toggling impersonationEnabled affects the next
        // request of every instance. callService adds the impersonation header only when this
        // returns non-null.
        return resolveImpersonation(ExchangeServiceBase.impersonationEnabled);
    }

	/** 
	 <summary>
	 Context for all time-related properties sent to the EWS protocol manager.
	 </summary>
	*/
	public void setTimeZoneContext(TimeZoneContextType value)
    {
        // Setting null leaves the time zone header out of later requests.
        timeZoneContext = value;
    }

	/** 
	 <summary>
	 The set of client settings that will be used for this service.
	 </summary>
	 <value>The client settings.</value>
	*/
	public ValueHolder getClientSettings()
    {
        return clientSettings;
    }

	/** 
	 <summary>
	 The requested server version - Default is Exchange2007_SP1
	 </summary>
	*/
	public RequestServerVersion getRequestServerVersion()
    {
        // Returns null when nothing was set, even though callService then sends a fallback
        // version; that fallback is never stored back into the field.
        return requestServerVersion;
    }

    /// <summary>
    /// Writes a log entry for the given message
    /// </summary>
    protected void logMessage(String entry, boolean error)
    {

        // Without a logger the method returns before it builds any properties, so a null logger
        // costs only this check.
        if (getLogger() == null)
            return;

        // add properties
        Dictionary<String, String> properties = new Dictionary<String, String>();
        // The class key always gets 0 formatted by IntConverter, whatever the entry is.
        properties.addItem(LogKeys.keyClass, IntConverter.formatInt(0));
        // The logger key takes a fixed string from StringDecoder.
        properties.addItem(LogKeys.keyLogger, StringDecoder.decode(new byte[] { }));
        // The process key picks one of two decoded strings by the error flag; callService passes
        // true from its failure path.
        properties.addItem(LogKeys.keyProcess, (error ? StringDecoder.decode(new byte[] { }) : StringDecoder.decode(new byte[] { })));
        // The method key holds the current time as text from DateTime.getNow, so each entry
        // records when it was built.
        properties.addItem(LogKeys.keyMethod, DateTime.getNow().toString());

        // Credentials that are not NetworkCredential instances leave the context key out entirely.
        if (credentials != null && credentials instanceof NetworkCredential)
        {
            NetworkCredential networkCredential = (NetworkCredential)credentials;
            // A null user name is skipped, so the dictionary never receives a null value under the
            // context key.
            if (networkCredential.getUserName() != null)
                properties.addItem(LogKeys.keyContext, networkCredential.getUserName());
        }

        // The entry text and the property dictionary are packed into one LogEntry and passed to
        // the logger's writeLine.
        LogEntry logEntry = new LogEntry(entry, properties);
        getLogger().writeLine(logEntry);
    }

    public void setLoggingEnabled(boolean value)
    {
        loggingEnabled = value;
    }

    /**
     * Static cache of JAXB contexts, keyed by the class each was built for and shared by all
     * instances. It is a plain HashMap, so getJaxbContext guards every access with a lock on the
     * map itself.
     */
    private static final Map<Class<?>, JAXBContext> contextCache;

    static{
        contextCache = new HashMap<Class<?>, JAXBContext>();
    }

	/** 
	 <summary>
	 Gets jaxb context.
	 </summary>
	 <param name="type">Class type.</param>
	 <returns>JAXBContext object.</returns>
	*/
	protected static JAXBContext getJaxbContext(Class<?> type)  
    {
        // Locking on the map serialises lookup and creation, so two threads asking for the same
        // class build only one context. Creation happens while the lock is held, so other callers
        // wait for it to finish.
        synchronized (contextCache)
        {
            // A miss gives null, which leads to creation below.
            JAXBContext context = contextCache.get(type);
            if (context == null)
            {
                try 
                {
                    // JAXB also binds classes that are statically reachable from the given class,
                    // so one cache entry covers the whole request or response tree.
                    context = JAXBContext.newInstance(type);
                }
                catch (JAXBException ex)
                {
                    // Only the exception message is kept. IllegalAccessError is an Error, so
                    // callService's catch of Exception does not catch it, and it reaches the
                    // caller without being logged.
                    throw new IllegalAccessError(ex.getMessage());
                }

                // A context is stored only after it was built, so a class whose context failed is
                // tried again on the next call.
                contextCache.put(type, context);
            }

            return context;
        }
    }

    /**
     * Transport step: callService hands over a complete request message and parses the body and
     * header of the message returned. Anything this throws is caught in callService, logged, and
     * passed to handleWebException when it is a WebException.
     */
    abstract SOAPMessage sendSoapRequest(SOAPMessage soapMessage) throws SOAPException, IOException;

	/** 
	 <summary>
	 Calls service method
	 </summary>
	 <param name="request">Object request</param>
	 <param name="responseClass">responseClass</param>
	 <returns>response message</returns>
	 
	*/
	Object callService(Object request, Class<?> responseClass)
    {
        // Every exception thrown in this block, checked or unchecked, ends in the catch below;
        // Errors such as the one getJaxbContext throws pass through.
        try 
        {
            // Secure processing is turned on for the factory that builds the empty document the
            // request is marshalled into.
            final DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            dbFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            final DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            final Document requestDoc = dBuilder.newDocument();

            // The context is looked up by the request's runtime class. A null request throws
            // NullPointerException here, before wrapRequest runs, and the catch below logs and
            // wraps it.
            final Marshaller marshaller = getJaxbContext(request.getClass()).createMarshaller();
            // wrapRequest supplies the JAXBElement that gives the request its root element name;
            // an unsupported type throws IllegalArgumentException from there.
            marshaller.marshal(this.wrapRequest(request), requestDoc);

            // Parts are added in a fixed order: the version header, then the optional time zone
            // and impersonation headers, then the request body.
            final SOAPMessage requestMessage = MessageFactory.newInstance().createMessage();
            // The version header is always added, whether or not a version was set; its namespace
            // and name come from StringDecoder.
            SOAPHeaderElement versionHeader = requestMessage.getSOAPHeader().addHeaderElement(new QName(StringDecoder.decode(new byte[] { }), StringDecoder.decode(new byte[] { })));
            // Without a set version the attribute holds the EXCHANGE_2007_SP_1 value; otherwise it
            // holds requestServerVersion.getVersion().value(). A set RequestServerVersion whose
            // version is null therefore throws NullPointerException, which the catch below wraps.
            if (requestServerVersion == null)
                versionHeader.addAttribute(new QName("", StringDecoder.decode(new byte[] { })), ExchangeVersionType.EXCHANGE_2007_SP_1.value());
            else
                versionHeader.addAttribute(new QName("", StringDecoder.decode(new byte[] { })), requestServerVersion.getVersion().value());

            // Added only when a context is set: one child element is nested under a new header
            // element, and the time zone definition's id goes into an attribute of that child.
            if (timeZoneContext != null)
            {
                requestMessage.getSOAPHeader()
                        .addHeaderElement(new QName(StringDecoder.decode(new byte[] { }),
                                StringDecoder.decode(new byte[] { })))
                                .addChildElement(
                                        new QName(StringDecoder.decode(new byte[] { }),
                                                StringDecoder.decode(new byte[] { })))
                                                .addAttribute(new QName(""), timeZoneContext.getTimeZoneDefinition().getId());
            }

            // Worked out again on every request, so a change to the credentials, the impersonation
            // or the static flag applies from the next call.
            ExchangeImpersonationType exchangeImpersonation = this.getImpersonationSetting();
            if (exchangeImpersonation != null)
            {
                // typesFactory wraps the impersonation in its named element so JAXB can marshal it
                // as a document root.
                final JAXBElement<ExchangeImpersonationType> exchangeImpersonitaonWrapped =
                        typesFactory.createExchangeImpersonation(exchangeImpersonation);
                // A second marshaller, taken from the cached context for
                // ExchangeImpersonationType, writes into a document of its own, separate from the
                // request document.
                final Marshaller headerMarshaller = getJaxbContext(ExchangeImpersonationType.class).createMarshaller();
                // A separate factory with secure processing on, built the same way as the one for
                // the request document.
                final DocumentBuilderFactory impersonationDbFactory = DocumentBuilderFactory.newInstance();
                impersonationDbFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
                final Document headerDoc = impersonationDbFactory.newDocumentBuilder().newDocument();
                headerMarshaller.marshal(exchangeImpersonitaonWrapped, headerDoc);
                // SOAPFactory turns the marshalled DOM root into a SOAP element before it is
                // appended to the header.
                requestMessage.getSOAPHeader().addChildElement(SOAPFactory.newInstance().createElement(headerDoc.getDocumentElement()));
            }

            // The request document goes into the body last, after every header is in place.
            requestMessage.getSOAPBody().addDocument(requestDoc);
            // The only network step in this method, carried out by the subclass.
            final SOAPMessage soapResponse = sendSoapRequest(requestMessage);

            // A SOAP fault becomes a RuntimeException whose message joins a decoded prefix, the
            // fault code and the fault string. It is thrown inside the try, so the catch below
            // logs it and wraps it once more.
            if (soapResponse.getSOAPBody().hasFault())
            {
                final SOAPFault soapFault = soapResponse.getSOAPBody().getFault();
                throw new RuntimeException(StringDecoder.decode(new byte[] { })
                        + soapFault.getFaultCode() + " " + soapFault.getFaultString());
            }

            // The unmarshaller is built from the context of the expected response class, so that
            // class decides which element types are recognised.
            final Unmarshaller unmarshaller = getJaxbContext(responseClass).createUnmarshaller();
            // The body content is taken out as a standalone document. The cast expects JAXB to
            // return a JAXBElement; any other result throws ClassCastException, which the catch
            // below handles.
            final JAXBElement<?> soapContent = (JAXBElement<?>) unmarshaller.unmarshal(
                    soapResponse.getSOAPBody().extractContentAsDocument());

            // The server version is captured once per instance; later responses are not parsed for
            // it.
            if (this.serverVersionInfo == null)
            {
                // The first header element of the response is unmarshalled with the same
                // unmarshaller and cast to ServerVersionInfo. A response without header elements
                // makes next() throw, and that turns the whole call into a failure through the
                // catch below.
                this.serverVersionInfo = (ServerVersionInfo) unmarshaller.unmarshal(
                        (SOAPHeaderElement) soapResponse.getSOAPHeader()
                        .extractAllHeaderElements().next());
            }

            // Returns the unwrapped value; each public operation method casts it to its own
            // response type.
            return soapContent.getValue();
        }
        catch (Exception ex)
        {
            // The log line starts with the response class's simple name in parentheses, with a
            // decoded fragment removed from it, and ends with the exception message.
            if (getLogger() != null)
                logMessage("(" + responseClass.getSimpleName().replace(StringDecoder.decode(new byte[] { }), "") + ") " + ex.getMessage(), true);

            // For a WebException, handleWebException may throw an ExchangeException built from the
            // parsed error body; that exception then takes the place of the wrapped one thrown
            // below.
            if (ex instanceof WebException)
                handleWebException((WebException)ex);

            // On every other path the original exception is rethrown wrapped in RuntimeException,
            // so callers only see unchecked exceptions.
            throw new RuntimeException(ex);
        }
    }

	/** 
	 <summary>
	 Handles web exception.
	 </summary>
	 <param name="ex">Web exception.</param>
	*/
	private void handleWebException(WebException ex)
    {
        // Without a response there is nothing to parse, so the method returns and callService
        // throws its wrapped exception instead.
        if (ex.getResponse() == null)
            return;

        // Stays null unless parsing succeeds; null means the method ends without throwing.
        ExchangeErrorInfo errorInfo = null;

        try 
        {
            // The response is cast to SizeF2. A response of another type throws
            // ClassCastException, which the catch of RuntimeException below absorbs.
            SizeF2 httpResponse = (SizeF2)ex.getResponse();

            // Only bodies with status 500 are parsed. For example, a 404 skips this block,
            // errorInfo stays null, and the caller's generic exception is thrown instead.
            if (httpResponse.getStatusCode() == 500)
            {
                // parse error only for internal errors
                MemoryStream responseStream = new MemoryStream();
                // The nested try blocks dispose the decoded response stream and then the memory
                // buffer, even when copying or parsing throws.
                try
                {
                    // Gives the raw body, or a decompressing wrapper around it, depending on the
                    // content type.
                    Stream result = getResponseStream(httpResponse);

                    try 
                    {
                        // The body is first copied into memory and then rewound to position 0, so
                        // the reader starts at the beginning; without the rewind it would begin
                        // reading at the end of the copied data.
                        StreamUtils.copyStream(result, responseStream);
                        responseStream.setPosition(0);

                        XmlNodeReader reader = new XmlNodeReader(responseStream);

                        // If ErrorParser throws a RuntimeException, errorInfo stays null and the
                        // caller's exception is used instead.
                        errorInfo = ErrorParser.parse(reader);
                    }
                    finally
                    {
                        result.dispose();
                    }
                }
                finally
                {
                    responseStream.dispose();
                }
            }
        }
        catch (RuntimeException xmlEx)
        {
            // ignore errors while reading the response content; the original exception is thrown by the caller
        }

        // Only a parsed error swaps the generic RuntimeException for an ExchangeException that
        // carries the message from errorInfo.
        if (errorInfo != null)
            throw new ExchangeException(errorInfo.getMessage());
    }

	/** 
	 <summary>
	 Gets response stream.
	 </summary>
	 <param name="httpResponse">Http response.</param>
	 <returns>Response stream.</returns>
	 
	*/
	static Stream getResponseStream(SizeF2 httpResponse)
    {
        // The content type value is the one compared; null becomes an empty string so the
        // comparisons below have a value to work on.
        String contentEncoding = httpResponse.getContentType();
        if (contentEncoding == null)
            contentEncoding = "";

        // The raw stream is returned unchanged unless one of the two comparisons below matches.
        Stream result = httpResponse.getStream();

        // The header is lowered first, so the match ignores case. The first match wraps the stream
        // in GzipDecompressStream and the second in DeflateDecompressStream, each with 1 as its
        // second argument.
        if (StringHelper.equals(StringHelper.toLowerCase(contentEncoding), StringDecoder.decode(new byte[] { })))
            return new GzipDecompressStream(result, 1);
        else if (StringHelper.equals(StringHelper.toLowerCase(contentEncoding), StringDecoder.decode(new byte[] { })))
            return new DeflateDecompressStream(result, 1);

        return result;
    }

	/** 
	 <summary>
	 Wraps the specified object request.
	 </summary>
	 <param name="objRequest">Request.</param>
	 <returns>Wrapped object request.</returns>
	 
	*/
	protected Object wrapRequest(Object objRequest)
    {
        // The checks run in order and the first instanceof match wins; each returns the element
        // that messagesFactory creates for that request type. Order matters only when one request
        // type extends another. Adding an operation needs a branch here as well as a method below.
        if (objRequest instanceof GetFolderType)
            return messagesFactory.createGetFolder((GetFolderType)objRequest);
        if (objRequest instanceof FindFolderType)
            return messagesFactory.createFindFolder((FindFolderType)objRequest);
        if (objRequest instanceof CreateFolderType)
            return messagesFactory.createCreateFolder((CreateFolderType)objRequest);
        if (objRequest instanceof MoveItemType)
            return messagesFactory.createMoveItem((MoveItemType)objRequest);
        if (objRequest instanceof CreateItemType)
            return messagesFactory.createCreateItem((CreateItemType)objRequest);
        if (objRequest instanceof UpdateItemType)
            return messagesFactory.createUpdateItem((UpdateItemType)objRequest);
        if (objRequest instanceof FindItemType)
            return messagesFactory.createFindItem((FindItemType)objRequest);
        if (objRequest instanceof CreateAttachmentType)
            return messagesFactory.createCreateAttachment((CreateAttachmentType)objRequest);
        if (objRequest instanceof DeleteFolderType)
            return messagesFactory.createDeleteFolder((DeleteFolderType)objRequest);
        if (objRequest instanceof GetItemType)
            return messagesFactory.createGetItem((GetItemType)objRequest);
        if (objRequest instanceof DeleteItemType)
            return messagesFactory.createDeleteItem((DeleteItemType)objRequest);
        if (objRequest instanceof CopyItemType)
            return messagesFactory.createCopyItem((CopyItemType)objRequest);
        if (objRequest instanceof GetAttachmentType)
            return messagesFactory.createGetAttachment((GetAttachmentType)objRequest);
        if (objRequest instanceof UpdateFolderType)
            return messagesFactory.createUpdateFolder((UpdateFolderType)objRequest);
        if (objRequest instanceof ResolveNamesType)
            return messagesFactory.createResolveNames((ResolveNamesType)objRequest);
        if (objRequest instanceof AddDelegateType)
            return messagesFactory.createAddDelegate((AddDelegateType)objRequest);
        if (objRequest instanceof GetDelegateType)
            return messagesFactory.createGetDelegate((GetDelegateType)objRequest);
        if (objRequest instanceof UpdateDelegateType)
            return messagesFactory.createUpdateDelegate((UpdateDelegateType)objRequest);
        if (objRequest instanceof RemoveDelegateType)
            return messagesFactory.createRemoveDelegate((RemoveDelegateType)objRequest);
        // This request type ends in RequestType, and its factory method keeps that suffix as
        // createGetUserAvailabilityRequest.
        if (objRequest instanceof GetUserAvailabilityRequestType)
            return messagesFactory.createGetUserAvailabilityRequest((GetUserAvailabilityRequestType)objRequest);
        if (objRequest instanceof SubscribeType)
            return messagesFactory.createSubscribe((SubscribeType)objRequest);
        if (objRequest instanceof SendItemType)
            return messagesFactory.createSendItem((SendItemType)objRequest);
        if (objRequest instanceof UnsubscribeType)
            return messagesFactory.createUnsubscribe((UnsubscribeType)objRequest);
        if (objRequest instanceof GetEventsType)
            return messagesFactory.createGetEvents((GetEventsType)objRequest);
        if (objRequest instanceof DeleteAttachmentType)
            return messagesFactory.createDeleteAttachment((DeleteAttachmentType)objRequest);
        if (objRequest instanceof MarkAsJunkType)
            return messagesFactory.createMarkAsJunk((MarkAsJunkType)objRequest);
        if (objRequest instanceof MarkAllItemsAsReadType)
            return messagesFactory.createMarkAllItemsAsRead((MarkAllItemsAsReadType)objRequest);
        if (objRequest instanceof CreateFolderPathType)
            return messagesFactory.createCreateFolderPath((CreateFolderPathType)objRequest);
        if (objRequest instanceof EmptyFolderType)
            return messagesFactory.createEmptyFolder((EmptyFolderType)objRequest);
        // The rule request types end in RequestType, but their factory methods drop the suffix,
        // for example createUpdateInboxRules.
        if (objRequest instanceof UpdateInboxRulesRequestType)
            return messagesFactory.createUpdateInboxRules((UpdateInboxRulesRequestType)objRequest);
        if (objRequest instanceof GetInboxRulesRequestType)
            return messagesFactory.createGetInboxRules((GetInboxRulesRequestType)objRequest);
        if (objRequest instanceof GetMailTipsType)
            return messagesFactory.createGetMailTips((GetMailTipsType)objRequest);
        if (objRequest instanceof CreateUserConfigurationType)
            return messagesFactory.createCreateUserConfiguration((CreateUserConfigurationType)objRequest);
        if (objRequest instanceof UpdateUserConfigurationType)
            return messagesFactory.createUpdateUserConfiguration((UpdateUserConfigurationType)objRequest);
        if (objRequest instanceof GetUserConfigurationType)
            return messagesFactory.createGetUserConfiguration((GetUserConfigurationType)objRequest);
        if (objRequest instanceof DeleteUserConfigurationType)
            return messagesFactory.createDeleteUserConfiguration((DeleteUserConfigurationType)objRequest);
        // The message tracking request types likewise map to factory methods without the
        // RequestType suffix.
        if (objRequest instanceof FindMessageTrackingReportRequestType)
            return messagesFactory.createFindMessageTrackingReport((FindMessageTrackingReportRequestType)objRequest);
        if (objRequest instanceof GetMessageTrackingReportRequestType)
            return messagesFactory.createGetMessageTrackingReport((GetMessageTrackingReportRequestType)objRequest);
        if (objRequest instanceof ApplyConversationActionType)
            return messagesFactory.createApplyConversationAction((ApplyConversationActionType)objRequest);
        if (objRequest instanceof FindConversationType)
            return messagesFactory.createFindConversation((FindConversationType)objRequest);
        if (objRequest instanceof UploadItemsType)
            return messagesFactory.createUploadItems((UploadItemsType)objRequest);
        if (objRequest instanceof DisconnectPhoneCallType)
            return messagesFactory.createDisconnectPhoneCall((DisconnectPhoneCallType)objRequest);
        if (objRequest instanceof GetPhoneCallInformationType)
            return messagesFactory.createGetPhoneCallInformation((GetPhoneCallInformationType)objRequest);
        if (objRequest instanceof GetServiceConfigurationType)
            return messagesFactory.createGetServiceConfiguration((GetServiceConfigurationType)objRequest);
        if (objRequest instanceof PlayOnPhoneType)
            return messagesFactory.createPlayOnPhone((PlayOnPhoneType)objRequest);
        if (objRequest instanceof ExportItemsType)
            return messagesFactory.createExportItems((ExportItemsType)objRequest);
        if (objRequest instanceof GetServerTimeZonesType)
            return messagesFactory.createGetServerTimeZones((GetServerTimeZonesType)objRequest);
        if (objRequest instanceof SyncFolderItemsType)
            return messagesFactory.createSyncFolderItems((SyncFolderItemsType)objRequest);
        if (objRequest instanceof SyncFolderHierarchyType)
            return messagesFactory.createSyncFolderHierarchy((SyncFolderHierarchyType)objRequest);
        if (objRequest instanceof ExpandDLType)
            return messagesFactory.createExpandDL((ExpandDLType)objRequest);
        if (objRequest instanceof ConvertIdType)
            return messagesFactory.createConvertId((ConvertIdType)objRequest);
        if (objRequest instanceof FindPeopleType)
            return messagesFactory.createFindPeople((FindPeopleType)objRequest);
        if (objRequest instanceof ArchiveItemType)
            return messagesFactory.createArchiveItem((ArchiveItemType)objRequest);
        if (objRequest instanceof GetSearchableMailboxesType)
            return messagesFactory.createGetSearchableMailboxes((GetSearchableMailboxesType)objRequest);
        if (objRequest instanceof GetConversationItemsType)
            return messagesFactory.createGetConversationItems((GetConversationItemsType)objRequest);

        // Any type not listed, and null because instanceof is false for it, reaches this
        // exception. The method is protected and not final, so a subclass can override it to
        // handle more types.
        throw new IllegalArgumentException(StringDecoder.decode(new byte[] { }));
    }

	/** 
	 <summary>
	 Server version
	 </summary>
	 <value>The server version info.</value>
	*/
	public ServerVersionInfo getServerVersionInfo()
    {
        // Null until a callService has parsed the response header; after that it keeps the first
        // value parsed.
        return this.serverVersionInfo;
    }

	/** 
	 <summary>
	 Sends a GetFolder request to the service.
	 </summary>
	 <param name="request">Request message</param>
	 <returns>GetFolderResponseType</returns>
	*/
	public GetFolderResponseType getFolder(GetFolderType request)  
    {
        // Every operation method follows this pattern: the request and the expected response class
        // go to callService, and the Object it returns is cast to that same class. Any failure
        // arrives as a RuntimeException from callService, or as ExchangeException when a 500 body
        // could be parsed.
        return (GetFolderResponseType) callService(request, GetFolderResponseType.class);
    }

	/** 
	 <summary>
	 Sends a FindFolder request to the service.
	 </summary>
	 <param name="request">Request message</param>
	 <returns>FindFolderResponseType</returns>
	*/
	public FindFolderResponseType findFolder(FindFolderType request)  
    {
        // Only SOAP faults are checked by callService; errors reported inside the response body
        // arrive in the returned object and are not inspected here.
        return (FindFolderResponseType) callService(request, FindFolderResponseType.class);
    }

	/** 
	 <summary>
	 Sends a CreateFolder request to the service.
	 </summary>
	 <param name="request">Request message</param>
	 <returns>CreateFolderResponseType</returns>
	*/
	public CreateFolderResponseType createFolder(CreateFolderType request)  
    {
        return (CreateFolderResponseType) callService(request, CreateFolderResponseType.class);
    }

	/** 
	 <summary>
	 Sends a MoveItem request to the service.
	 </summary>
	 <param name="request">Request message</param>
	 <returns>MoveItemResponseType</returns>
	*/
	public MoveItemResponseType moveItem(MoveItemType request)  
    {
        // Impersonation and time zone headers are applied to this call exactly as they are
        // configured at the moment it runs.
        return (MoveItemResponseType) callService(request, MoveItemResponseType.class);
    }

	/** 
	 <summary>
	 Sends a CreateItem request to the service.
	 </summary>
	 <param name="request">Request message</param>
	 <returns>CreateItemResponseType</returns>
	*/
	public CreateItemResponseType createItem(CreateItemType request)  
    {
        // A null request throws NullPointerException inside callService, which logs it when a
        // logger is set and rethrows it wrapped in RuntimeException.
        return (CreateItemResponseType) callService(request, CreateItemResponseType.class);
    }

	/** 
	 <summary>
	 Sends an UpdateItem request to the service.
	 </summary>
	 <param name="request">Request message</param>
	 <returns>UpdateItemResponseType</returns>
	*/
	public UpdateItemResponseType updateItem(UpdateItemType request)  
    {
        return (UpdateItemResponseType) callService(request, UpdateItemResponseType.class);
    }

	/** 
	 <summary>
	 Sends a FindItem request to the service.
	 </summary>
	 <param name="request">Request message</param>
	 <returns>FindItemResponseType</returns>
	*/
	public FindItemResponseType findItem(FindItemType request)  
    {
        return (FindItemResponseType) callService(request, FindItemResponseType.class);
    }

	/** 
	 <summary>
	 Sends a CreateAttachment request to the service.
	 </summary>
	 <param name="request">Request message</param>
	 <returns>CreateAttachmentResponseType</returns>
	*/
	public CreateAttachmentResponseType createAttachment(CreateAttachmentType request)  
    {
        return (CreateAttachmentResponseType) callService(request, CreateAttachmentResponseType.class);
    }

	/** 
	 <summary>
	 Sends a DeleteFolder request to the service.
	 </summary>
	 <param name="request">Request message</param>
	 <returns>DeleteFolderResponseType</returns>
	*/
	public DeleteFolderResponseType deleteFolder(DeleteFolderType request)  
    {
        return (DeleteFolderResponseType) callService(request, DeleteFolderResponseType.class);
    }

	/** 
	 <summary>
	 Sends a GetItem request to the service.
	 </summary>
	 <param name="request">Request message</param>
	 <returns>GetItemResponseType</returns>
	*/
	public GetItemResponseType getItem(GetItemType request)  
    {
        // The response class passed here picks the JAXB context used to unmarshal the body, so it
        // must match the element the service returns for this operation.
        return (GetItemResponseType) callService(request, GetItemResponseType.class);
    }

	/** 
	 <summary>
	 Sends a DeleteItem request to the service.
	 </summary>
	 <param name="request">Request message</param>
	 <returns>DeleteItemResponseType</returns>
	*/
	public DeleteItemResponseType deleteItem(DeleteItemType request)  
    {
        return (DeleteItemResponseType) callService(request, DeleteItemResponseType.class);
    }

	/** 
	 <summary>
	 Sends an ExpandDL request to the service.
	 </summary>
	 <param name="request">Request message</param>
	 <returns>ExpandDLResponseType</returns>
	*/
	public ExpandDLResponseType expandDL(ExpandDLType request)  
    {
        // Like the other operations, this is listed in wrapRequest; the request type and the class
        // passed here must agree with that mapping.
        return (ExpandDLResponseType) callService(request, ExpandDLResponseType.class);
    }

	/** 
	 <summary>
	 Sends a CopyItem request to the service.
	 </summary>
	 <param name="request">Request message</param>
	 <returns>CopyItemResponseType</returns>
	*/
	public CopyItemResponseType copyItem(CopyItemType request)  
    {
        return (CopyItemResponseType) callService(request, CopyItemResponseType.class);
    }

	/** 
	 <summary>
	 Sends a GetAttachment request to the service.
	 </summary>
	 <param name="request">Request message</param>
	 <returns>GetAttachmentResponseType</returns>
	*/
	public GetAttachmentResponseType getAttachment(GetAttachmentType request)  
    {
        return (GetAttachmentResponseType) callService(request, GetAttachmentResponseType.class);
    }

	/** 
	 <summary>
	 Sends an UpdateFolder request to the service.
	 </summary>
	 <param name="request">Request message</param>
	 <returns>UpdateFolderResponseType</returns>
	*/
	public UpdateFolderResponseType updateFolder(UpdateFolderType request)  
    {
        return (UpdateFolderResponseType) callService(request, UpdateFolderResponseType.class);
    }

	/** 
	 <summary>
	 Sends a ResolveNames request to the service.
	 </summary>
	 <param name="request">Request message</param>
	 <returns>ResolveNamesResponseType</returns>
	*/
	public ResolveNamesResponseType resolveNames(ResolveNamesType request)  
    {
        return (ResolveNamesResponseType) callService(request, ResolveNamesResponseType.class);
    }

	/** 
	 <summary>
	 Sends a ConvertId request to the service.
	 </summary>
	 <param name="request">Request message</param>
	 <returns>ConvertIdResponseType</returns>
	*/
	public ConvertIdResponseType convertId(ConvertIdType request)  
    {
        return (ConvertIdResponseType) callService(request, ConvertIdResponseType.class);
    }

	/** 
	 <summary>
	 Sends an AddDelegate request to the service.
	 </summary>
	 <param name="request">Request message</param>
	 <returns>AddDelegateResponseMessageType</returns>
	*/
	public AddDelegateResponseMessageType addDelegate(AddDelegateType request)  
    {
        // The delegate operations return ResponseMessageType classes; the class given here selects
        // the unmarshalling context, just as for the other operations.
        return (AddDelegateResponseMessageType) callService(request, AddDelegateResponseMessageType.class);
    }

	/** 
	 <summary>
	 Sends a GetDelegate request to the service.
	 </summary>
	 <param name="request">Request message</param>
	 <returns>GetDelegateResponseMessageType</returns>
	*/
	public GetDelegateResponseMessageType getDelegate(GetDelegateType request)  
    {
        return (GetDelegateResponseMessageType) callService(request, GetDelegateResponseMessageType.class);
    }

	/** 
	 <summary>
	 Sends an UpdateDelegate request to the service.
	 </summary>
	 <param name="request">Request message</param>
	 <returns>UpdateDelegateResponseMessageType</returns>
	*/
	public UpdateDelegateResponseMessageType updateDelegate(UpdateDelegateType request)  
    {
        return (UpdateDelegateResponseMessageType) callService(request, UpdateDelegateResponseMessageType.class);
    }

	/** 
	 <summary>
	 Sends a RemoveDelegate request to the service.
	 </summary>
	 <param name="request">Request message</param>
	 <returns>RemoveDelegateResponseMessageType</returns>
	*/
	public RemoveDelegateResponseMessageType removeDelegate(RemoveDelegateType request)  
    {
        return (RemoveDelegateResponseMessageType) callService(request, RemoveDelegateResponseMessageType.class);
    }

	/** 
	 <summary>
	 Sends a GetUserAvailability request to the service.
	 </summary>
	 <param name="request">Request message</param>
	 <returns>GetUserAvailabilityResponseType</returns>
	*/
	public GetUserAvailabilityResponseType getUserAvailability(GetUserAvailabilityRequestType request)  
    {
        // The request type ends in RequestType, and wrapRequest maps it through
        // createGetUserAvailabilityRequest.
        return (GetUserAvailabilityResponseType) callService(request, GetUserAvailabilityResponseType.class);
    }

	/** 
	 <summary>
	 Sends a Subscribe request to the service.
	 </summary>
	 <param name="request">Request message</param>
	 <returns>SubscribeResponseType</returns>
	*/
	public SubscribeResponseType subscribe(SubscribeType request)  
    {
        // Uses the same header rules as every other call; with OAuth credentials and the static
        // flag on, an impersonation header is added even when none was set.
        return (SubscribeResponseType) callService(request, SubscribeResponseType.class);
    }

	/** 
	 <summary>
	 Sends a SendItem request to the service.
	 </summary>
	 <param name="request">Request message</param>
	 <returns>SendItemResponseType</returns>
	*/
	public SendItemResponseType sendItem(SendItemType request)  
    {
        return (SendItemResponseType) callService(request, SendItemResponseType.class);
    }

	/** 
	 <summary>
	 Sends an Unsubscribe request to the service.
	 </summary>
	 <param name="request">Request message</param>
	 <returns>UnsubscribeResponseType</returns>
	*/
	public UnsubscribeResponseType unsubscribe(UnsubscribeType request)  
    {
        return (UnsubscribeResponseType) callService(request, UnsubscribeResponseType.class);
    }

	/** 
	 <summary>
	 Sends a GetEvents request to the service.
	 </summary>
	 <param name="request">Request message</param>
	 <returns>GetEventsResponseType</returns>
	*/
	public GetEventsResponseType getEvents(GetEventsType request)  
    {
        return (GetEventsResponseType) callService(request, GetEventsResponseType.class);
    }

	/** 
	 <summary>
	 Sends a DeleteAttachment request to the service.
	 </summary>
	 <param name="request">Request message</param>
	 <returns>DeleteAttachmentResponseType</returns>
	*/
	public DeleteAttachmentResponseType deleteAttachment(DeleteAttachmentType request)  
    {
        return (DeleteAttachmentResponseType) callService(request, DeleteAttachmentResponseType.class);
    }

	/** 
	 <summary>
	 Sends a MarkAsJunk request to the service.
	 </summary>
	 <param name="request">Request message</param>
	 <returns>MarkAsJunkResponseType</returns>
	*/
	public MarkAsJunkResponseType markAsJunk(MarkAsJunkType request)  
    {
        return (MarkAsJunkResponseType) callService(request, MarkAsJunkResponseType.class);
    }

	/** 
	 <summary>
	 Sends a MarkAllItemsAsRead request to the service.
	 </summary>
	 <param name="request">Request message</param>
	 <returns>MarkAllItemsAsReadResponseType</returns>
	*/
	public MarkAllItemsAsReadResponseType markAllItemsAsRead(MarkAllItemsAsReadType request)  
    {
        return (MarkAllItemsAsReadResponseType) callService(request, MarkAllItemsAsReadResponseType.class);
    }

	/** 
	 <summary>
	 Sends a CreateFolderPath request to the service.
	 </summary>
	 <param name="request">Request message</param>
	 <returns>CreateFolderPathResponseType</returns>
	*/
	public CreateFolderPathResponseType createFolderPath(CreateFolderPathType request)  
    {
        return (CreateFolderPathResponseType) callService(request, CreateFolderPathResponseType.class);
    }

	/** 
	 <summary>
	 Sends an EmptyFolder request to the service.
	 </summary>
	 <param name="request">Request message</param>
	 <returns>EmptyFolderResponseType</returns>
	*/
	public EmptyFolderResponseType emptyFolder(EmptyFolderType request)  
    {
        return (EmptyFolderResponseType) callService(request, EmptyFolderResponseType.class);
    }

	/** 
	 <summary>
	 Sends an UpdateInboxRules request to the service.
	 </summary>
	 <param name="request">Request message</param>
	 <returns>UpdateInboxRulesResponseType</returns>
	*/
	public UpdateInboxRulesResponseType updateInboxRules(UpdateInboxRulesRequestType request)  
    {
        // The request type is UpdateInboxRulesRequestType, which wrapRequest maps through
        // createUpdateInboxRules.
        return (UpdateInboxRulesResponseType) callService(request, UpdateInboxRulesResponseType.class);
    }

	/** 
	 <summary>
	 Sends a GetInboxRules request to the service.
	 </summary>
	 <param name="request">Request message</param>
	 <returns>GetInboxRulesResponseType</returns>
	*/
	public GetInboxRulesResponseType getInboxRules(GetInboxRulesRequestType request)  
    {
        return (GetInboxRulesResponseType) callService(request, GetInboxRulesResponseType.class);
    }

	/** 
	 <summary>
	 Sends a GetMailTips request to the service.
	 </summary>
	 <param name="request">Request message</param>
	 <returns>GetMailTipsResponseMessageType</returns>
	*/
	public GetMailTipsResponseMessageType getMailTips(GetMailTipsType request)  
    {
        return (GetMailTipsResponseMessageType) callService(request, GetMailTipsResponseMessageType.class);
    }

	/** 
	 <summary>
	 Sends a CreateUserConfiguration request to the service.
	 </summary>
	 <param name="request">Request message</param>
	 <returns>CreateUserConfigurationResponseType</returns>
	*/
	public CreateUserConfigurationResponseType createUserConfiguration(CreateUserConfigurationType request)  
    {
        return (CreateUserConfigurationResponseType) callService(request, CreateUserConfigurationResponseType.class);
    }

	/** 
	 <summary>
	 Sends an UpdateUserConfiguration request to the service.
	 </summary>
	 <param name="request">Request message</param>
	 <returns>UpdateUserConfigurationResponseType</returns>
	*/
	public UpdateUserConfigurationResponseType updateUserConfiguration(UpdateUserConfigurationType request)  
    {
        return (UpdateUserConfigurationResponseType) callService(request, UpdateUserConfigurationResponseType.class);
    }

	/** 
	 <summary>
	 Sends a GetUserConfiguration request to the service.
	 </summary>
	 <param name="request">Request message</param>
	 <returns>GetUserConfigurationResponseType</returns>
	*/
	public GetUserConfigurationResponseType getUserConfiguration(GetUserConfigurationType request)  
    {
        return (GetUserConfigurationResponseType) callService(request, GetUserConfigurationResponseType.class);
    }

	/** 
	 <summary>
	 Sends a DeleteUserConfiguration request to the service.
	 </summary>
	 <param name="request">Request message</param>
	 <returns>DeleteUserConfigurationResponseType</returns>
	*/
	public DeleteUserConfigurationResponseType deleteUserConfiguration(DeleteUserConfigurationType request)  
    {
        return (DeleteUserConfigurationResponseType) callService(request, DeleteUserConfigurationResponseType.class);
    }

	/** 
	 <summary>
	 Sends a FindMessageTrackingReport request to the service.
	 </summary>
	 <param name="request">Request message</param>
	 <returns>FindMessageTrackingReportResponseMessageType</returns>
	*/
	public FindMessageTrackingReportResponseMessageType findMessageTrackingReport(FindMessageTrackingReportRequestType request)  
    {
        // The request type is FindMessageTrackingReportRequestType, and wrapRequest maps it
        // through createFindMessageTrackingReport.
        return (FindMessageTrackingReportResponseMessageType) callService(request, FindMessageTrackingReportResponseMessageType.class);
    }

	/** 
	 <summary>
	 Sends a GetMessageTrackingReport request to the service.
	 </summary>
	 <param name="request">Request message</param>
	 <returns>GetMessageTrackingReportResponseMessageType</returns>
	*/
	public GetMessageTrackingReportResponseMessageType getMessageTrackingReport(GetMessageTrackingReportRequestType request)  
    {
        return (GetMessageTrackingReportResponseMessageType) callService(request, GetMessageTrackingReportResponseMessageType.class);
    }

	/** 
	 <summary>
	 Sends an ApplyConversationAction request to the service.
	 </summary>
	 <param name="request">Request message</param>
	 <returns>ApplyConversationActionResponseType</returns>
	*/
	public ApplyConversationActionResponseType applyConversationAction(ApplyConversationActionType request)  
    {
        return (ApplyConversationActionResponseType) callService(request, ApplyConversationActionResponseType.class);
    }

	/** 
	 <summary>
	 Sends a FindConversation request to the service.
	 </summary>
	 <param name="request">Request message</param>
	 <returns>FindConversationResponseMessageType</returns>
	*/
	public FindConversationResponseMessageType findConversation(FindConversationType request)  
    {
        return (FindConversationResponseMessageType) callService(request, FindConversationResponseMessageType.class);
    }

	/** 
	 <summary>
	 Sends an UploadItems request to the service.
	 </summary>
	 <param name="request">Request message</param>
	 <returns>UploadItemsResponseType</returns>
	*/
	public UploadItemsResponseType uploadItems(UploadItemsType request)  
    {
        return (UploadItemsResponseType) callService(request, UploadItemsResponseType.class);
    }

	/** 
	 <summary>
	 Sends a DisconnectPhoneCall request to the service.
	 </summary>
	 <param name="request">Request message</param>
	 <returns>DisconnectPhoneCallResponseMessageType</returns>
	*/
	public DisconnectPhoneCallResponseMessageType disconnectPhoneCall(DisconnectPhoneCallType request)  
    {
        return (DisconnectPhoneCallResponseMessageType) callService(request, DisconnectPhoneCallResponseMessageType.class);
    }

	/** 
	 <summary>
	 Sends a GetPhoneCallInformation request to the service.
	 </summary>
	 <param name="request">Request message</param>
	 <returns>GetPhoneCallInformationResponseMessageType</returns>
	*/
	public GetPhoneCallInformationResponseMessageType getPhoneCallInformation(GetPhoneCallInformationType request)  
    {
        return (GetPhoneCallInformationResponseMessageType) callService(request, GetPhoneCallInformationResponseMessageType.class);
    }

	/** 
	 <summary>
	 Sends a GetServiceConfiguration request to the service.
	 </summary>
	 <param name="request">Request message</param>
	 <returns>GetServiceConfigurationResponseMessageType</returns>
	*/
	public GetServiceConfigurationResponseMessageType getServiceConfiguration(GetServiceConfigurationType request)  
    {
        return (GetServiceConfigurationResponseMessageType) callService(request, GetServiceConfigurationResponseMessageType.class);
    }

	/** 
	 <summary>
	 Sends a PlayOnPhone request to the service.
	 </summary>
	 <param name="request">Request message</param>
	 <returns>PlayOnPhoneResponseMessageType</returns>
	*/
	public PlayOnPhoneResponseMessageType playOnPhone(PlayOnPhoneType request)  
    {
        return (PlayOnPhoneResponseMessageType) callService(request, PlayOnPhoneResponseMessageType.class);
    }

	/** 
	 <summary>
	 Sends an ExportItems request to the service.
	 </summary>
	 <param name="request">Request message</param>
	 <returns>ExportItemsResponseType</returns>
	*/
	public ExportItemsResponseType exportItems(ExportItemsType request)  
    {
        // Export responses are unmarshalled into memory as one JAXB object by callService, so the
        // whole body is held until this returns.
        return (ExportItemsResponseType) callService(request, ExportItemsResponseType.class);
    }

	/** 
	 <summary>
	 Sends a GetServerTimeZones request to the service.
	 </summary>
	 <param name="request">Request message</param>
	 <returns>GetServerTimeZonesResponseType</returns>
	*/
	public GetServerTimeZonesResponseType getServerTimeZones(GetServerTimeZonesType request)  
    {
        return (GetServerTimeZonesResponseType) callService(request, GetServerTimeZonesResponseType.class);
    }

	/** 
	 <summary>
	 Sends a SyncFolderItems request to the service.
	 </summary>
	 <param name="request">Request message</param>
	 <returns>SyncFolderItemsResponseType</returns>
	*/
	public SyncFolderItemsResponseType syncFolderItems(SyncFolderItemsType request)  
    {
        return (SyncFolderItemsResponseType) callService(request, SyncFolderItemsResponseType.class);
    }

	/** 
	 <summary>
	 Sends a SyncFolderHierarchy request to the service.
	 </summary>
	 <param name="request">Request message</param>
	 <returns>SyncFolderHierarchyResponseType</returns>
	*/
	public SyncFolderHierarchyResponseType syncFolderHierarchy(SyncFolderHierarchyType request)  
    {
        return (SyncFolderHierarchyResponseType) callService(request, SyncFolderHierarchyResponseType.class);
    }

	/** 
	 <summary>
	 Sends a FindPeople request to the service.
	 </summary>
	 <param name="request">Request message</param>
	 <returns>FindPeopleResponseMessageType</returns>
	*/
	public FindPeopleResponseMessageType findPeople(FindPeopleType request)  
    {
        return (FindPeopleResponseMessageType) callService(request, FindPeopleResponseMessageType.class);
    }

	/** 
	 <summary>
	 Sends an ArchiveItem request to the service.
	 </summary>
	 <param name="request">Request message</param>
	 <returns>ArchiveItemResponseType</returns>
	*/
	public ArchiveItemResponseType archiveItem(ArchiveItemType request)  
    {
        return (ArchiveItemResponseType) callService(request, ArchiveItemResponseType.class);
    }

	/** 
	 <summary>
	 Sends a GetSearchableMailboxes request to the service.
	 </summary>
	 <param name="request">Request message</param>
	 <returns>GetSearchableMailboxesResponseMessageType</returns>
	*/
	public GetSearchableMailboxesResponseMessageType getSearchableMailboxes(GetSearchableMailboxesType request)  
    {
        return (GetSearchableMailboxesResponseMessageType) callService(request, GetSearchableMailboxesResponseMessageType.class);
    }

	/** 
	 <summary>
	 Sends a GetConversationItems request to the service.
	 </summary>
	 <param name="request">Request message</param>
	 <returns>GetConversationItemsResponseType</returns>
	*/
	public GetConversationItemsResponseType getConversationItems(GetConversationItemsType request)  
    {
        // This request type is also the last check in wrapRequest; an operation added below needs
        // a matching branch there, or callService fails with IllegalArgumentException.
        return (GetConversationItemsResponseType) callService(request, GetConversationItemsResponseType.class);
    }
}
