/*
 * Wraps HTTP requests to a mailbox server in a client that moves, lists, fetches, uploads, sends
 * and deletes messages, manages folders and contacts, and copies folder trees to and from personal
 * storage. Nearly every public operation checks its arguments, builds a RequestWrapper through
 * createRequestFor, writes an XML or message body, and reads the response with PropertyReader into
 * PropertyEntry2, FolderResult or contact entries. createRequest copies the client's credentials,
 * proxy, cookies, certificate, timeout and flags onto each request. Folder uris come from
 * getMailboxInfo, which asks the server once and caches the result; send, restore and
 * createContact depend on it. Backup and restore recurse through folder trees by calling this
 * class's own listing, fetch, append and delete methods.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.GuidTable;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.AlphabetHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.DoubleParser;
import com.belvovio.parser.internal.c.a.e.internal.util.FloatFormatter;
import com.belvovio.parser.internal.c.a.e.internal.util.Guid;
import com.belvovio.parser.internal.c.a.e.internal.util.HexParser;
import com.belvovio.parser.internal.c.a.e.internal.util.IntConverter;
import com.belvovio.parser.internal.c.a.e.internal.util.LongParser;
import com.belvovio.parser.internal.c.a.e.internal.util.MailboxUri;
import com.belvovio.parser.internal.c.a.e.internal.util.SequenceCounter;
import com.belvovio.parser.internal.c.a.e.internal.util.ShortConverter;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.ValueConverter;
import com.belvovio.parser.internal.globalization.calendar.DateTimeFormatInfo;
import com.belvovio.parser.internal.mapi.internal.net.CookieJar;
import com.belvovio.parser.internal.mapi.internal.net.ErrorResponse;
import com.belvovio.parser.internal.mapi.internal.paths.PathUtil;
import com.belvovio.parser.internal.regex.StringSplitter;
import com.belvovio.parser.internal.mapi.internal.security.CertificatePolicyContext;
import com.belvovio.parser.internal.c.a.e.internal.streamcopy.DeferredStreamWriter;
import com.belvovio.parser.internal.c.a.e.internal.streamcopy.StreamUtils;
import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.mapi.internal.xml.ConfigXmlDocument;
import com.belvovio.parser.internal.mapi.internal.xml.ConfigXmlNode;
import com.belvovio.parser.internal.mapi.internal.xml.PropertyReader;
import com.belvovio.parser.internal.mapi.internal.xml.StructuredWriter;
import com.belvovio.parser.internal.mapi.internal.xml.XmlWriter;
import com.belvovio.parser.internal.mapi.system.Array;
import com.belvovio.parser.internal.mapi.system.BitConverter;
import com.belvovio.parser.internal.mapi.system.DateTime;
import com.belvovio.parser.internal.mapi.system.ICredentials;
import com.belvovio.parser.internal.mapi.system.NetworkCredential;
import com.belvovio.parser.internal.mapi.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;
import com.belvovio.parser.internal.mapi.system.collections.specialized.StringCollection;
import com.belvovio.parser.internal.mapi.system.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.mapi.system.exceptions.NotSupportedException;
import com.belvovio.parser.internal.mapi.system.exceptions.WebException;
import com.belvovio.parser.internal.mapi.system.io.FileStream;
import com.belvovio.parser.internal.mapi.system.io.MemoryStream;
import com.belvovio.parser.internal.mapi.system.io.Stream;
import com.belvovio.parser.internal.mapi.system.io.StreamReader;
import com.belvovio.parser.internal.mapi.system.io.StreamWriter;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Client for connecting to the server. This service class provides methods to carry out any operations and work with the server.
 */
public final class ExchangeClient extends ExchangeClientBase {
    /**
     * Built once in the static block by joining decoded fragments with a trailing space.
     */
    private static final String SEPARATOR;

    /**
     * Set to true by every constructor and never changed afterwards. findItems declares a content
     * length on its request only while this is true.
     */
    private final boolean contentLengthEnabled;
    /**
     * Set to true by every constructor. It is one of the four flags that createRequest copies onto
     * each new request.
     */
    private final boolean followRedirects;
    /**
     * Cache filled on the first call to getMailboxInfo(). Nothing in this class clears it, so
     * folder uris changed on the server later are not seen by this client.
     */
    private ExchangeMailboxInfo mailboxInfo;
    /**
     * Defaults to false because no constructor sets it. Only the setter below changes it.
     */
    private boolean sendChunked;
    /**
     * Body encoding, set to TextEncoding.getDefault() by the constructors. getMailboxSize,
     * getNamedProperties, queryProperties, findItems and openFolderStream use it to count the
     * bytes they declare as content length. setReadFlag, deleteMessage and getVersionInfo count
     * with the default encoding instead.
     */
    private TextEncoding encoding;
    /**
     * Holds the request most recently built by getMailboxSize, listMessagesByOption,
     * fetchAttachment, getNamedProperties, queryProperties, findItems, openFolderStream or
     * collectContacts. Each of these overwrites it, so once another of them runs it no longer
     * belongs to the earlier call.
     */
    private RequestWrapper currentRequest;
    /**
     * When set, createRequest passes it to each request's headers through setProxy.
     */
    private CertificatePolicyContext clientCertificate;
    /**
     * Null unless the setter is called. createRequest and createRequestFor attach it only when it
     * is non-null, so every request shares the one jar.
     */
    private CookieJar cookieContainer;
    private boolean keepAlive;
    /**
     * Set to true by all three constructors and copied into each request by createRequest.
     */
    private boolean preAuthenticate;
    /**
     * Lookup table built in the static block. Positions returned by its indexOf drive the switches
     * in applyFolderProperties, buildRestrictionClause and collectContacts, so reordering its
     * entries changes which case a given name reaches.
     */
    private static final GuidTable propertyTypeMap;

    /**
     * Creates new instance of ExchangeClient.
     *
     * @param mailboxUri Mailbox unique Uri.
     */
    public ExchangeClient(String mailboxUri, String username, String password) {
        // The base class receives the uri already escaped with UrlCodec.escapeHtml. The null and
        // empty checks below can run only after this call, because Java requires the super call
        // first.
        super(UrlCodec.escapeHtml(mailboxUri), new NetworkCredential(username, password), null);

        if (mailboxUri == null) {
            throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }
        if (mailboxUri.length() == 0) {
            throw new AsposeArgumentException(ByteStringDecoder.decode(new byte[]{}));
        }

        // All three constructors set the same defaults. Pre-authentication, keep-alive, redirect
        // following and content length are switched on, chunked sending stays off, the default
        // encoding is used, and logging is reset last.
        this.preAuthenticate = true;
        this.encoding = TextEncoding.getDefault();
        this.keepAlive = true;
        this.followRedirects = true;
        this.contentLengthEnabled = true;
        resetLogSettings();
    }

    /**
     * Creates new instance of ExchangeClient.
     *
     * @param mailboxUri Mailbox unique Uri.
     */
    public ExchangeClient(String mailboxUri, String username, String password, String domain) {
        // Same as the two-credential constructor, except that the NetworkCredential also carries
        // the domain.
        super(UrlCodec.escapeHtml(mailboxUri), new NetworkCredential(username, password, domain), null);

        if (mailboxUri == null) {
            throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }
        if (mailboxUri.length() == 0) {
            throw new AsposeArgumentException(ByteStringDecoder.decode(new byte[]{}));
        }

        this.preAuthenticate = true;
        this.encoding = TextEncoding.getDefault();
        this.keepAlive = true;
        this.followRedirects = true;
        this.contentLengthEnabled = true;
        resetLogSettings();
    }

    /**
     * Creates new instance of ExchangeClient.
     *
     * @param mailboxUri  Mailbox unique Uri.
     * @param credentials Network credentials.
     */
    public ExchangeClient(String mailboxUri, ICredentials credentials) {
        super(UrlCodec.escapeHtml(mailboxUri), credentials, null);

        if (mailboxUri == null) {
            throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }
        if (mailboxUri.length() == 0) {
            throw new AsposeArgumentException(ByteStringDecoder.decode(new byte[]{}));
        }
        // Only this constructor rejects null credentials. The other two always build their own
        // NetworkCredential from the given strings.
        if (credentials == null) {
            throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }

        this.preAuthenticate = true;
        this.encoding = TextEncoding.getDefault();
        this.keepAlive = true;
        this.followRedirects = true;
        this.contentLengthEnabled = true;
        resetLogSettings();
    }

    /**
     * Gets client side certificate for authentication on server.
     *
     * @return Client side certificate.
     */
    public final CertificatePolicyContext getClientCertificate() {
        return this.clientCertificate;
    }

    /**
     * Sets client side certificate for authentication on server.
     *
     * @param value Client side certificate.
     */
    public final void setClientCertificate(CertificatePolicyContext value) {
        this.clientCertificate = value;
    }

    /**
     * Enable or disable keep-alive header sending.
     *
     * @return Return True if keep-alive is enabled or False if disabled.
     */
    public final boolean getKeepAlive() {
        return this.keepAlive;
    }

    /**
     * Enable or disable keep-alive header sending.
     *
     * @param value True if keep-alive is enabled or False if disabled.
     */
    public final void setKeepAlive(boolean value) {
        this.keepAlive = value;
    }

    /**
     * Enable or disable pre-authentication mode.
     *
     * @return True if pre-authentication is enabled or False if disabled.
     */
    public final boolean getPreAuthenticate() {
        return this.preAuthenticate;
    }

    /**
     * Enable or disable pre-authentication mode.
     *
     * @param value True if pre-authentication is enabled or False if disabled.
     */
    public final void setPreAuthenticate(boolean value) {
        this.preAuthenticate = value;
    }

    /**
     * Gets the encoding used for request bodies.
     *
     * @return Encoding instance
     */
    public final Charset getEncoding() {
        // Converts the stored TextEncoding to a Java Charset on every call; no Charset is kept.
        return EncodingConverter.toCharset(getTextEncoding());
    }

    TextEncoding getTextEncoding() {
        return this.encoding;
    }

    /**
     * Sets the encoding used for request bodies.
     *
     * @param value Encoding instance
     */
    public final void setEncoding(Charset value) {
        // The Charset is converted to a TextEncoding before storing, so later content-length
        // counts use the converted form.
        setTextEncoding(TextEncoding.fromCharset(value));
    }

    void setTextEncoding(TextEncoding encoding) {
        this.encoding = encoding;
    }

    /**
     * Gets the mailbox information from the mailbox root uri. Contains original mailbox uri as well as its folder uris.
     *
     * @return Mailbox information.
     */
    public final ExchangeMailboxInfo getMailboxInfo() {
        // On first use this queries the client's own mailbox with getMailboxInfo(null) and caches
        // the result, and later calls return the cached object without contacting the server. If
        // the query throws, nothing is cached and the next call tries again. Two threads calling
        // at once may each run the query, and the last one to finish is kept.
        ExchangeMailboxInfo value = this.mailboxInfo;
        if (value == null) {
            value = getMailboxInfo(null);
            this.mailboxInfo = value;
        }
        return value;
    }

    public final CookieJar getCookieContainer() {
        return this.cookieContainer;
    }

    public final void setCookieContainer(CookieJar value) {
        this.cookieContainer = value;
    }

    /**
     * Enable or disable chunked encoding for sending HTTP requests.
     *
     * @return True if chunked encoding is enabled or False if disabled.
     */
    public final boolean getSendChunked() {
        return this.sendChunked;
    }

    /**
     * Enable or disable chunked encoding for sending HTTP requests.
     *
     * @param value True if chunked encoding is enabled or False if disabled.
     */
    public final void setSendChunked(boolean value) {
        this.sendChunked = value;
    }

    /**
     * Moves message(s) between folders.
     *
     * @param msgInfo            Message information.
     * @param destinationFolderUri Destiantion folder unique Uri.
     */
    public final void moveMessage(ExchangeMessageInfo msgInfo, String destinationFolderUri) {
        if (msgInfo == null) {
            throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }
        if (destinationFolderUri == null) {
            throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }
        // Besides null, a destination made only of whitespace is rejected here because it is
        // trimmed before the emptiness check.
        if (StringHelper.isNullOrEmpty(StringHelper.trim(destinationFolderUri))) {
            throw new AsposeArgumentException(ByteStringDecoder.decode(new byte[]{}));
        }

        // Delegates with overwrite false and a one-element array, so the retry-on-conflict logic
        // of moveItems applies to this single message.
        moveItems(destinationFolderUri, false, new String[]{msgInfo.getUniqueUri()});
    }

    /**
     * Moves message(s) between folders.
     *
     * @param destinationFolderUri Destination folder unique Uri.
     * @param messageUri         Unique message Uri.
     */
    public final void moveMessage(String destinationFolderUri, String messageUri) {
        // Unlike the overloads taking ExchangeMessageInfo, this check does not trim, so a
        // whitespace-only destination reaches moveItems and is sent as given.
        if (StringHelper.isNullOrEmpty(messageUri)) {
            throw new AsposeArgumentException(ByteStringDecoder.decode(new byte[]{}));
        }

        if (StringHelper.isNullOrEmpty(destinationFolderUri)) {
            throw new AsposeArgumentException(ByteStringDecoder.decode(new byte[]{}));
        }

        // Same single-item delegation as above, with overwrite false.
        moveItems(destinationFolderUri, false, new String[]{messageUri});
    }

    /**
     * Moves message(s) between folders.
     *
     * @param msgInfo            Message information.
     * @param destinationFolderUri Destiantion folder unique Uri.
     * @param overwrite          If set to true, overwrite existing messages.
     */
    public final void moveMessage(ExchangeMessageInfo msgInfo, String destinationFolderUri, boolean overwrite) {
        if (msgInfo == null) {
            throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }
        if (destinationFolderUri == null) {
            throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }
        if (StringHelper.isNullOrEmpty(StringHelper.trim(destinationFolderUri))) {
            throw new AsposeArgumentException(ByteStringDecoder.decode(new byte[]{}));
        }

        // Passes the caller's overwrite flag through to every request moveItems makes.
        moveItems(destinationFolderUri, overwrite, new String[]{msgInfo.getUniqueUri()});
    }

    /**
     * Moves message(s) between folders.
     *
     * @param destinationFolderUri Destination folder unique Uri.
     * @param overwrite          If set to true, overwrite existing messages.
     * @param messageUri         Unique message Uri.
     */
    public final void moveMessage(String destinationFolderUri, boolean overwrite, String messageUri) {
        if (StringHelper.isNullOrEmpty(messageUri)) {
            throw new AsposeArgumentException(ByteStringDecoder.decode(new byte[]{}));
        }

        if (StringHelper.isNullOrEmpty(destinationFolderUri)) {
            throw new AsposeArgumentException(ByteStringDecoder.decode(new byte[]{}));
        }

        moveItems(destinationFolderUri, overwrite, new String[]{messageUri});
    }

    /**
     * Moves message(s) between folders.
     *
     * @param destinationFolderUri Destination folder unique Uri.
     * @param itemsUriArray             Array of unique message Uri.
     */
    public final void moveItems(String destinationFolderUri, String... itemsUriArray) {
        // Varargs overload that never overwrites; an empty or null list is still rejected by the
        // method it calls.
        this.moveItems(destinationFolderUri, false, itemsUriArray);
    }

    /**
     * Moves message(s) between folders.
     *
     * @param destinationFolderUri Destination folder unique Uri.
     * @param overwrite          If set to true, overwrite existing messages.
     * @param itemsUriArray             Array of unique message Uri.
     */
    public final void moveItems(String destinationFolderUri, boolean overwrite, String... itemsUriArray) {
        // Items are moved one at a time in array order. If one item fails for any reason other
        // than the handled conflict, the items before it are already moved and the rest are not
        // tried.
        if (StringHelper.isNullOrEmpty(destinationFolderUri)) {
            throw new AsposeArgumentException(ByteStringDecoder.decode(new byte[]{}));
        }

        if (itemsUriArray == null || itemsUriArray.length == 0) {
            throw new AsposeArgumentException(ByteStringDecoder.decode(new byte[]{}));
        }

        // One counter serves the whole call, so each generated destination name also carries a
        // sequence number that differs between items and retries within this call.
        SequenceCounter sequenceCounter = new SequenceCounter();

        for (String itemUri : itemsUriArray) {
            boolean retry = true;
            // Loops until the request for this item succeeds. Only the specific 412 failure tested
            // below loops again; any other exception leaves the method.
            while (retry) {
                // Each pass builds a fresh destination name: the folder, "/", the current tick
                // count, "-", a new GUID with its dashes removed, "-", and the next counter value.
                // For folder F this gives F/<ticks>-<32 hex digits>-<n>, so a retry never reuses
                // the name that just failed.
                String destinationUri = StringHelper.concat(new String[]{destinationFolderUri, "/", LongParser
                        .format(DateTime.getNow().getTicks()), "-", StringHelper.replace(
                        Guid.newGuid().toString(), "-", ""), "-", IntConverter.formatInt(sequenceCounter
                        .nextValue())});
                try {
                    // The item uri is the request target and the generated name is the
                    // destination. The depth comes from HeaderValues.DEPTH and the timeout from
                    // the base class.
                    sendRequest(itemUri, destinationUri, overwrite, false, HeaderValues.DEPTH,
                            getTimeout());
                    retry = false;
                } catch (WebException webException) {
                    // The response is used as an ErrorResponse only when it has that type.
                    // Otherwise errorResponse is null, and the condition below rethrows.
                    ErrorResponse errorResponse = TypeHelper.castAs(webException.getResponse(),
                            ErrorResponse.class);
                    // A missing message becomes an empty string so that the unquote comparison
                    // below never receives null.
                    String errorMessage = errorResponse == null ? null : errorResponse.getMessage();
                    if (errorMessage == null) {
                        errorMessage = "";
                    }
                    // Retries with a new destination name on this specific failure.
                    if (errorResponse == null || errorResponse.getStatusCode() != 412
                            || !ByteStringDecoder.decode(new byte[]{}).equals(StringHelper.unquote(errorMessage))) {
                        // Anything other than status 412 with the expected unquoted message
                        // propagates unchanged and ends the whole move.
                        throw webException;
                    }
                }
            }
        }
    }

    /**
     * Sends one request that carries the destination, depth, timeout and two flag values in its
     * body map. The response content is never read. A failure surfaces as the exception thrown by
     * getResponse, which moveItems inspects for its retry rule.
     */
    private void sendRequest(String requestUrl, String destinationUri, boolean overwrite, boolean noRoot, String depth, int timeout) {
        ResponseWrapper response = null;
        try {
            RequestWrapper request = createRequestFor(ByteStringDecoder.decode(new byte[]{}), requestUrl);
            request.getBody().set(ByteStringDecoder.decode(new byte[]{}), destinationUri);
            request.getBody().set(ByteStringDecoder.decode(new byte[]{}), depth);
            request.setTimeout(timeout);
            request.getBody().set(ByteStringDecoder.decode(new byte[]{}), overwrite ? "" : "");
            request.getBody().set(ByteStringDecoder.decode(new byte[]{}), noRoot ? "" : "");
            // getResponse is where server errors are raised. The finally below finishes the
            // response only if one was obtained.
            response = request.getResponse();
        } finally {
            if (response != null) {
                response.finish();
            }
        }
    }

    /**
     * Returns total mailbox size in bytes.
     *
     * @return Total mailbox size in bytes.
     */
    public final long getMailboxSize() {
        // A null mailbox makes resolveMailboxUri return the client's own mailbox uri.
        return getMailboxSize(null);
    }

    /**
     * Returns total mailbox size in bytes.
     *
     * @param mailbox Mailbox name or null.
     * @return Total mailbox size in bytes.
     */
    public final long getMailboxSize(String mailbox) {
        String sizeEnvelopeTemplate = ByteStringDecoder.decode(new byte[]{});
        ResponseWrapper response = null;
        // Resolved before the try block, so a failure here never reaches the finally block.
        String path = resolveMailboxUri(mailbox);
        try {
            currentRequest = createRequestFor(ByteStringDecoder.decode(new byte[]{}), path);
            // The template is formatted with the resolved path and wrapped by buildSearchXml with
            // no depth and no property filter.
            String xml = buildSearchXml(StringHelper.format(sizeEnvelopeTemplate, new Object[]{path}), null, null);
            currentRequest.setContentType(ByteStringDecoder.decode(new byte[]{}));
            currentRequest.getBody().set(ByteStringDecoder.decode(new byte[]{}), "");
            // The declared length is counted with this client's encoding before any body bytes are
            // written. It has to describe the bytes the writer sends.
            currentRequest.setContentLength((long) (encoding.getByteCount(xml)));
            // Closing the writer in finally ends the request body before getResponse is called.
            StreamWriter writer = new StreamWriter(currentRequest.getOutputStream());
            try {
                writer.write(xml);
            } finally {
                writer.close();
            }
            response = currentRequest.getResponse();
            // calculateStreamSize reads and closes the response stream, and the finally below then
            // finishes the response itself.
            return calculateStreamSize(response.getResponseStream());
        } catch (RuntimeException exception) {
            throw exception;
        } finally {
            if (response != null) {
                response.finish();
            }
        }
    }

    /**
     * Returns the server version information.
     *
     * @return Value of the version header returned by the server.
     */
    public final String getVersionInfo() {
        // The body is a formatted template holding the mailbox uri, encoded up front with the
        // default encoding so its byte length is known before the request stream opens.
        byte[] data = TextEncoding.getDefault().encode(StringHelper.format(ByteStringDecoder.decode(new byte[]{}), new Object[]{getMailboxUri()}));
        RequestWrapper request = createRequestFor(ByteStringDecoder.decode(new byte[]{}), getMailboxUri());
        request.setContentLength((long) (data.length));
        request.setContentType(ByteStringDecoder.decode(new byte[]{}));
        Stream stream = request.getOutputStream();
        try {
            // The stream is disposed in finally, which completes the body before getResponse runs.
            stream.write(data, 0, data.length);
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
        ResponseWrapper response = request.getResponse();
        try {
            // Only one response header is returned. The body is ignored, and the response is
            // disposed whether or not reading the header succeeds.
            return response.getResponseHeaders().get(ByteStringDecoder.decode(new byte[]{}));
        } finally {
            if (response != null) {
                response.dispose();
            }
        }
    }

    /**
     * Gets the mailbox information from the specified mailbox. Contains original mailbox uri as well as its folder uris.
     *
     * @param mailbox Mailbox name or null.
     * @return Mailbox information.
     */
    public final ExchangeMailboxInfo getMailboxInfo(String mailbox) {
        // Holds the folder list. Each entry's name and namespace become one property query, and
        // the matching values are written back into the same entries.
        ExchangeFolderUris folderUris = new ExchangeFolderUris();
        try {
            String targetUri = resolveMailboxUri(mailbox);

            // One query per folder entry, in the same order as getFolderArray.
            PropertyQuery[] properties = new PropertyQuery[folderUris.getFolderArray().length];
            for (int index = 0; index < folderUris.getFolderArray().length; index++) {
                String prefix = folderUris.getFolderArray()[index].getName();
                String name = folderUris.getFolderArray()[index].getNamespace();
                properties[index] = new PropertyQuery(prefix, name);
            }

            // A single request fetches every folder property at once from the resolved mailbox.
            PropertyEntry2[] folderInfos = queryProperties(targetUri, properties);

            // Each folder name is compared with the returned property name, and each namespace
            // with its type, both ignoring case. When several returned entries match, the last one
            // wins because each match overwrites the value.
            for (int outerIndex = 0; outerIndex < folderUris.getFolderArray().length; outerIndex++) {
                for (int innerIndex = 0; innerIndex < folderInfos.length; innerIndex++) {
                    if (StringHelper
                            .equalsIgnoreCase(folderUris.getFolderArray()[outerIndex].getName(), folderInfos[innerIndex]
                                    .getName())
                            && StringHelper.equalsIgnoreCase(folderUris.getFolderArray()[outerIndex].getNamespace(),
                            folderInfos[innerIndex].getType())) {
                        String propertyValue = folderInfos[innerIndex].getValue();
                        // Values arrive URL-encoded. urlDecode turns "+" into spaces and runs of
                        // %XX into text.
                        propertyValue = urlDecode(propertyValue);
                        folderUris.getFolderArray()[outerIndex].setValue(propertyValue);
                    }
                }
            }
            // The resolved uri is stored as the mailbox uri, not the raw mailbox argument.
            folderUris.setMailboxUri(targetUri);
            return folderUris;
        } catch (ExchangeException exchangeException) {
            throw exchangeException;
        } catch (RuntimeException exception) {
            throw new ExchangeException(exception.getMessage(), exception);
        }
    }

    /**
     * List messages of the specified message class in the folder.
     *
     * @param folder       Parent folder Uri.
     * @param messageClass Message class.
     * @param recursive    If set to true, subfolders are searched too.
     * @return Result of messages found.
     */
    public final ExchangeMessageInfoCollection listMessages(String folder, String messageClass, boolean recursive) {
        if (StringHelper.isNullOrEmpty(folder)) {
            throw new AsposeArgumentException(ByteStringDecoder.decode(new byte[]{}));
        }

        // recursive picks the deep template over the shallow one. The chosen template is formatted
        // with the escaped folder uri and the message class.
        String shallowQuery = StringHelper.concat(new String[]{});
        String deepQuery = StringHelper.concat(new String[]{});
        String encodedParentFolderUri = UrlCodec.escapeHtml(folder);
        // -1 tells findItems to add no range limit, so the whole result set is returned.
        return MessageListParser.parse(findItems(encodedParentFolderUri, StringHelper.format(
                recursive ? deepQuery : shallowQuery, new Object[]{encodedParentFolderUri, messageClass}), -1));
    }

    /**
     * List all messages in the parent folder.
     *
     * @param folder    Parent folder Uri.
     * @param recursive If set to true, subfolders are searched too.
     * @return Result of messages found.
     */
    public final ExchangeMessageInfoCollection listMessages(String folder, boolean recursive) {
        // recursive maps to option bit 1, which listMessagesByOption uses to pick its deep
        // template. There is no item limit.
        return listMessagesByOption(folder, -1, recursive ? 1 : 0);
    }

    /**
     * List all messages in the parent folder that match specified mail query.
     *
     * @param folder    Parent folder Uri.
     * @param query     Mail query used to construct search criteria.
     * @param recursive If set to true, subfolders are searched too.
     * @return Result of messages found.
     */
    public final ExchangeMessageInfoCollection listMessages(String folder, MailQuery query, boolean recursive) {
        if (StringHelper.isNullOrEmpty(folder)) {
            throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}));
        }

        if (query == null) {
            throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}));
        }

        String encodedParentFolderUri = UrlCodec.escapeHtml(folder);

        String str = StringHelper.concat(new String[]{});
        String str2 = StringHelper.concat(new String[]{});

        // buildQueryXml turns the MailQuery into a restriction string. That string is escaped
        // before it is placed into the template.
        String queryXml = buildQueryXml(query);
        String requestString = UrlCodec.escapeHtml(queryXml);
        // Bit-free choice of template: recursive selects the second, the folder is the first
        // argument and the escaped restriction the second.
        requestString = StringHelper.format(recursive ? str2 : str,
                new Object[]{encodedParentFolderUri, requestString});

        // -1 is the same no-limit value that findItems checks for.
        int maxItemCount = -1;

        return MessageListParser.parse(findItems(encodedParentFolderUri, requestString, maxItemCount));
    }

    /**
     * List all messages in the parent folder with matching query.
     *
     * @param folder Parent folder Uri.
     * @param query  Query to search in messages.
     * @return Result of messages found.
     */
    public final ExchangeMessageInfoCollection listMessages(String folder, String query) {
        if (StringHelper.isNullOrEmpty(folder)) {
            throw new AsposeArgumentException(ByteStringDecoder.decode(new byte[]{}));
        }

        if (StringHelper.isNullOrEmpty(query)) {
            throw new AsposeArgumentException(ByteStringDecoder.decode(new byte[]{}));
        }

        int maxItemCount = -1;

        // The caller supplies the whole query, and it is only escaped here, not wrapped in any
        // template.
        folder = UrlCodec.escapeHtml(folder);
        return MessageListParser.parse(findItems(folder, UrlCodec.escapeHtml(query), maxItemCount));
    }

    /**
     * List messages by their id.
     *
     * @param folder    Parent folder Uri.
     * @param messageId Message id.
     * @return The result.
     */
    public final ExchangeMessageInfoCollection listMessagesById(String folder, String messageId) {
        if (StringHelper.isNullOrEmpty(folder)) {
            throw new AsposeArgumentException(ByteStringDecoder.decode(new byte[]{}));
        }

        if (StringHelper.isNullOrEmpty(messageId)) {
            throw new AsposeArgumentException(ByteStringDecoder.decode(new byte[]{}));
        }

        // Adds angle brackets where they are missing, so "abc", "<abc" and "abc>" all become
        // "<abc>", and "<abc>" is left as it is.
        if (!StringHelper.startsWith(messageId, "<")) {
            messageId = StringHelper.concat(new String[]{"<", messageId});
        }

        if (!StringHelper.endsWith(messageId, ">")) {
            messageId = StringHelper.concat(messageId, ">");
        }

        String queryTemplate = StringHelper.concat(new String[]{});
        // The formatted text goes through listMessages(folder, query), which escapes both the
        // folder and the query before sending.
        return listMessages(folder, StringHelper.format(queryTemplate, new Object[]{folder, messageId}));
    }

    /**
     * List all messages in the parent folder with specified options.
     *
     * @param folder  Parent folder Uri.
     * @param options Additional options.
     * @return Result of messages found.
     */
    public final ExchangeMessageInfoCollection listMessagesByOption(String folder, int options) {
        // -1 means no maximum.
        return listMessagesByOption(folder, -1, options);
    }

    /**
     * List all messages in the parent folder with specified options.
     *
     * @param folder              Parent folder Uri.
     * @param maxNumberOfMessages Maximum number of items.
     * @param options             Additional options.
     * @return Result of messages found.
     */
    public ExchangeMessageInfoCollection listMessagesByOption(String folder, int maxNumberOfMessages, int options) {
        // Bit 1 of options selects the deep template, and bit 2 also fetches attachment
        // information for each message. Options 3 does both; options 0 returns the plain list
        // right after the search.
        if (StringHelper.isNullOrEmpty(folder)) {
            throw new AsposeArgumentException(ByteStringDecoder.decode(new byte[]{}));
        }

        // Escaped once here, and the escaped form serves both as request target and as the
        // template argument.
        folder = UrlCodec.escapeHtml(folder);

        String requestString = StringHelper.concat(new String[]{});
        String str2 = StringHelper.concat(new String[]{});
        // maxNumberOfMessages reaches findItems unchanged, where -1 means no range.
        ExchangeMessageInfoCollection messageInfoCollection = MessageListParser.parse(
                findItems(folder, StringHelper.format(
                        (options & 1) == 1 ? str2 : requestString, new Object[]{folder}), maxNumberOfMessages));
        if ((options & 2) != 2) {
            return messageInfoCollection;
        }
        // One extra request is made per message, and it is parsed the same way findItems parses
        // its response. A failing request ends the loop with an exception, and the collection
        // built so far is not returned.
        for (ExchangeMessageInfo msg : messageInfoCollection) {
            currentRequest = createRequestFor(ByteStringDecoder.decode(new byte[]{}), msg.getUniqueUri());
            ResponseWrapper response = currentRequest.getResponse();
            try {
                PropertyReader reader = new PropertyReader(response.getResponseStream());
                try {
                    // Advances the reader once, as findItems does, before parseFolderResults takes
                    // over.
                    reader.read();
                    FolderResult[] folderResults = parseFolderResults(reader).getFolders();
                    if (folderResults != null && folderResults.length > 0) {
                        for (FolderResult folderResult : folderResults) {
                            // A one-element array serves as the out parameter of tryCreate.
                            // Results it rejects are dropped without error.
                            ExchangeAttachmentInfo[] temp1 = new ExchangeAttachmentInfo[]{null};
                            boolean temp = ExchangeAttachmentInfo.tryCreate(folderResult, temp1);
                            ExchangeAttachmentInfo attachmentInfo = temp1[0];
                            if (temp) {
                                msg.getAttachments().addItem(attachmentInfo);
                            }
                        }
                    }
                } finally {
                    if (reader != null) {
                        reader.dispose();
                    }
                }
            } finally {
                if (response != null) {
                    response.dispose();
                }
            }
        }
        return messageInfoCollection;
    }

    /**
     * Save message from the mailbox to the file.
     *
     * @param messageUri Unique message Uri.
     * @param path       Output file path.
     */
    public final void saveMessage(String messageUri, String path) {
        if (messageUri == null) {
            throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }
        if (messageUri.length() == 0) {
            throw new AsposeArgumentException(ByteStringDecoder.decode(new byte[]{}));
        }
        if (path == null) {
            throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }
        if (path.length() == 0) {
            throw new AsposeArgumentException(ByteStringDecoder.decode(new byte[]{}));
        }
        // Escaped before the request is built, as in saveMessageInternal.
        String escapedMessageUri = UrlCodec.escapeHtml(messageUri);
        RequestWrapper request = createRequestFor(ByteStringDecoder.decode(new byte[]{}), escapedMessageUri);
        request.getBody().set(ByteStringDecoder.decode(new byte[]{}), "");
        FileStream fileStream = new FileStream(path, 2, 2);
        try {
            // beginRequest and endRequest are paired back to back, so the call waits for the
            // response here. Each 1024-byte read uses the same pairing.
            Stream stream = request.endRequest(request.beginRequest(null, null)).getResponseStream();
            byte[] readBuffer = new byte[1024];
            int bytesRead = stream.endRead(stream.beginRead(readBuffer, 0, readBuffer.length, null, null));
            // A read of 0 bytes ends the copy. Chunks go to the file as they arrive, so the whole
            // message is never held in memory.
            while (bytesRead > 0) {
                fileStream.write(readBuffer, 0, bytesRead);
                bytesRead = stream.endRead(stream.beginRead(readBuffer, 0, readBuffer.length, null, null));
            }
            stream.close();
            // Consumption is counted once, using the file stream, after the copy.
            // saveMessageInternal counts each chunk instead.
            if (MeteredChecker.isMetered()) {
                Metered.incrementConsumption(fileStream);
            }
        } finally {
            // Only the file stream is disposed in finally. The response stream is closed on the
            // success path above.
            if (fileStream != null) {
                fileStream.dispose();
            }
        }
    }

    /**
     * Save message from the mailbox to the stream.
     *
     * @param messageUri Unique message Uri.
     * @param stream     Output stream.
     */
    public final void saveMessage(String messageUri, OutputStream stream) {
        // The anonymous writer hands the adapted stream to saveMessageInternal, using the
        // messageUri captured from the parameter.
        StreamUtils.invokeFlush(new DeferredStreamWriter(stream) {
            @Override
            public void writeTo(Stream outputStream) {
                ExchangeClient.this.saveMessageInternal(messageUri, outputStream);
            }
        });
    }

    /**
     * Streams a download into a caller-owned stream. It checks its arguments, escapes the uri,
     * then copies 1024-byte chunks until a read returns 0. The caller's stream is written but
     * neither closed nor rewound, and loadMailMessage resets the position itself.
     */
    public void saveMessageInternal(String messageUri, Stream stream) {
        if (StringHelper.isNullOrEmpty(messageUri)) {
            throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}));
        }
        if (stream == null) {
            throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }
        String escapedMessageUri = UrlCodec.escapeHtml(messageUri);
        RequestWrapper request = createRequestFor(ByteStringDecoder.decode(new byte[]{}), escapedMessageUri);
        request.getBody().set(ByteStringDecoder.decode(new byte[]{}), "");
        Stream responseStream = request.endRequest(request.beginRequest(null, null)).getResponseStream();
        byte[] readBuffer = new byte[1024];
        int bytesRead = responseStream.endRead(responseStream.beginRead(readBuffer, 0, readBuffer.length, null, null));
        while (bytesRead > 0) {
            // Consumption is counted per chunk with its byte count, before the chunk is written.
            if (MeteredChecker.isMetered()) {
                Metered.incrementConsumption(bytesRead);
            }
            stream.write(readBuffer, 0, bytesRead);
            bytesRead = responseStream.endRead(responseStream.beginRead(readBuffer, 0, readBuffer.length, null, null));
        }
        responseStream.close();
    }

    /**
     * Send mail message.
     *
     * @param message Message to send.
     */
    public final void send(MailMessage message) {
        if (message == null) {
            throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }
        // Changes the caller's message: it is marked as not a draft before it is serialized.
        message.isDraft(false);

        String destinationItemUri = StringHelper.EMPTY;
        // A random GUID name keeps the temporary item from clashing with existing drafts. The
        // message is stored under the drafts uri first and submitted afterwards.
        String tempMessageName = Guid.newGuid().toString();
        // getMailboxInfo may make a server request here if the mailbox information has not been
        // cached yet.
        String targetUrl = StringHelper.concat(new String[]{getMailboxInfo().getDraftsUri(), "/", tempMessageName,
                ByteStringDecoder.decode(new byte[]{})});
        ResponseWrapper response = null;
        try {
            RequestWrapper request = createRequestFor(ByteStringDecoder.decode(new byte[]{}), targetUrl);
            // The message is serialized into memory first so that its length is known before the
            // request body opens.
            MemoryStream memoryStream = new MemoryStream();
            try {
                message.saveToStream(memoryStream);
                memoryStream.setPosition(0L);
                byte[] messageBytes = memoryStream.getBuffer();
                request.setContentLength((long) (messageBytes.length));
                Stream outputStream = request.getOutputStream();
                // With a null output stream nothing is written, and the status check below still
                // decides whether the upload counts as done.
                if (outputStream != null) {
                    outputStream.write(messageBytes, 0, messageBytes.length);
                    outputStream.close();
                }
            } finally {
                if (memoryStream != null) {
                    memoryStream.dispose();
                }
            }
            response = request.getResponse();
            // Only 201 counts as a successful upload; any other status aborts before submission.
            if (response.getStatusCode() != 201) {
                throw new ExchangeException(ByteStringDecoder.decode(new byte[]{}));
            }
            // Second step: the stored draft is sent to the submission uri with a fixed timeout of
            // 86,400,000 ms, that is 24 hours, regardless of getTimeout().
            sendRequest(targetUrl, getMailboxInfo().getSubmissionUri(), false, false,
                    HeaderValues.DEPTH, 86400000);
        } catch (ExchangeException exchangeException) {
            throw exchangeException;
        } catch (RuntimeException exception) {
            throw new ExchangeException(ByteStringDecoder.decode(new byte[]{}), exception);
        } finally {
            // Finishes only the upload response. sendRequest finishes its own.
            if (response != null) {
                response.finish();
            }
        }
    }

    /**
     * Set message's read flag.
     *
     * @param messageUri Unique message Uri.
     */
    public final void setReadFlag(String messageUri) {
        // The one-argument form passes true for suppressReceipt.
        setReadFlag(messageUri, true);
    }

    /**
     * Set message's read flag.
     *
     * @param messageUri      Unique message Uri.
     * @param suppressReceipt Whether a read receipt should be suppressed.
     */
    public final void setReadFlag(String messageUri, boolean suppressReceipt) {
        if (StringHelper.isNullOrEmpty(messageUri)) {
            throw new AsposeArgumentException(ByteStringDecoder.decode(new byte[]{}));
        }

        // The body is a formatted template. Its length below is counted with the default encoding,
        // not the client's encoding field.
        String requestString = StringHelper.format(StringHelper.concat(new String[]{}), new Object[]{});

        RequestWrapper request = createRequestFor(ByteStringDecoder.decode(new byte[]{}), messageUri);
        request.setContentType(ByteStringDecoder.decode(new byte[]{}));

        request.setContentLength((long) (TextEncoding.getDefault().encode(requestString).length));
        StreamWriter writer = new StreamWriter(request.getOutputStream());
        try {
            writer.write(requestString);
        } finally {
            writer.close();
        }

        // The response is finished without checking its status, so only an exception from
        // getResponse reports a failure.
        ResponseWrapper response = request.getResponse();
        response.finish();
    }

    /**
     * Lists all available public folders.
     *
     * @return Folder information.
     */
    public final ExchangeFolderInfoCollection listPublicFolders() {
        // Derives a uri from the mailbox root's host and scheme, adds the port only when it is not
        // the scheme's default, appends a fixed suffix, and lists the direct subfolders found
        // there.
        MailboxUri mailboxUri = new MailboxUri(getMailboxInfo().getRootUri());

        TextBuilder2 folderUriBuilder = new TextBuilder2();
        folderUriBuilder
                .appendFormat(ByteStringDecoder.decode(new byte[]{}), new Object[]{mailboxUri.getHost(), mailboxUri.getScheme()});
        if (!mailboxUri.isDefaultPort()) {
            folderUriBuilder.appendFormat(ByteStringDecoder.decode(new byte[]{}), new Object[]{Integer.valueOf(mailboxUri.getPort())});
        }
        folderUriBuilder.append(ByteStringDecoder.decode(new byte[]{}));
        return listSubFolders(folderUriBuilder.toString());
    }

    /**
     * Lists all available subfolders of specified folder (non-recursive).
     *
     * @param parentFolderUri Parent folder Uri.
     * @return Folder information.
     */
    public final ExchangeFolderInfoCollection listSubFolders(String parentFolderUri) {
        // A null search string makes listFolders use its unfiltered template.
        return listFolders(parentFolderUri, null);
    }

    /**
     * Download message from the mailbox.
     *
     * @param messageUri Unique message Uri.
     * @return Instance of mail message.
     */
    public final MailMessage fetchMessage(String messageUri) {
        if (messageUri == null) {
            throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }
        if (messageUri.length() == 0) {
            throw new AsposeArgumentException(ByteStringDecoder.decode(new byte[]{}));
        }

        // Escaped here, so callers pass the uri as given. loadMailMessage forwards it to
        // saveMessageInternal, which escapes it once more.
        messageUri = UrlCodec.escapeHtml(messageUri);
        return loadMailMessage(messageUri);
    }

    /**
     * Download message from the mailbox.
     *
     * @param messageUri Unique message Uri.
     * @return Instance of MAPI specific mail message.
     */
    public final MapiMessage fetchMapiMessage(String messageUri) {
        if (messageUri == null) {
            throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }
        if (messageUri.length() == 0) {
            throw new AsposeArgumentException(ByteStringDecoder.decode(new byte[]{}));
        }

        // fetchMessage is given the raw uri and escapes it itself. The uri is then escaped
        // separately for the named-property request.
        MailMessage message = fetchMessage(messageUri);
        messageUri = UrlCodec.escapeHtml(messageUri);
        CodePageMapper[] namedPropertyMappings = getNamedProperties(messageUri);
        MapiMessage mm = MapiMessage.fromMailMessage(message);
        // The message is converted first and then extended with the server's named properties.
        // applyNamedProperties reads two entries from the converted message's mapping storage, so
        // those must already exist.
        applyNamedProperties(mm, namedPropertyMappings);
        return mm;
    }

    /**
     * Appends server-side named properties to a converted message. Two mapping-storage properties,
     * keyed 0x40102 and 0x30102 in this code, are copied into streams, and each mapping adds a
     * length-prefixed name to the first, an 8-byte entry to the second, a value to namedProperties
     * and an 8-byte hash entry to a bucket property. Both streams are written back at the end.
     */
    private void applyNamedProperties(MapiMessage mm, CodePageMapper[] namedPropertyMappings) {
        MemoryStream namedPropertyMappingStream = new MemoryStream();
        try {
            namedPropertyMappingStream.write(mm.namedPropertyMappingStorage.getProperties().get_Item(0x40102L)
                    .getData(), 0, mm.namedPropertyMappingStorage.getProperties().get_Item(0x40102L).getData().length);
            MemoryStream namedPropertyNamesStream = new MemoryStream();
            try {
                namedPropertyNamesStream.write(mm.namedPropertyMappingStorage.getProperties().get_Item(0x30102L)
                        .getData(), 0, mm.namedPropertyMappingStorage.getProperties().get_Item(0x30102L).getData().length);
                // Each mapping from the server either sets the message class, for one decoded
                // name, or becomes a new named property.
                for (CodePageMapper customNamedPropertyMapping : namedPropertyMappings) {
                    if (ByteStringDecoder.decode(new byte[]{}).equals(customNamedPropertyMapping.getEncodingName())) {
                        mm.setMessageClass(customNamedPropertyMapping.getEncodingAlias());
                    } else {
                        // The value text is unescaped before it is parsed below.
                        String value = UrlCodec.unescapeHtml(customNamedPropertyMapping.getEncodingAlias());
                        // The new name starts at the stream's current length, masked to an
                        // unsigned 32-bit value before it is written into the entry.
                        long nameOffset = namedPropertyMappingStream.getLength() & 0xffffffffL;
                        // Names are stored as Unicode-encoded bytes preceded by a 4-byte length.
                        byte[] nameBytes = TextEncoding.getUnicode().encode(customNamedPropertyMapping.getEncodingName());
                        namedPropertyMappingStream.write(BitConverter.getBytesInt32(nameBytes.length), 0, 4);
                        namedPropertyMappingStream.write(nameBytes, 0, nameBytes.length);
                        // Pads the name entry to a 4-byte boundary.
                        if (namedPropertyMappingStream.getLength() % 4L > 0L) {
                            // Example: if the stream is 10 bytes long after the name, 10 % 4 is 2,
                            // so 2 zero bytes are written and the length becomes 12.
                            namedPropertyMappingStream.write(new byte[(int) (4L - namedPropertyMappingStream.getLength() % 4L)], 0,
                                    (int) (4L - namedPropertyMappingStream.getLength() % 4L));
                        }
                        // The entry index is the number of 8-byte entries already present, so a
                        // 40-byte table gives index 5. Each entry holds the name offset (4 bytes),
                        // the value 5 (2 bytes) and the index (2 bytes), so the table grows by
                        // exactly 8 bytes per mapping.
                        int entryIndex = (int) (namedPropertyNamesStream.getLength() / 8L);
                        namedPropertyNamesStream.write(BitConverter.getBytesUInt32(nameOffset), 0, 4);
                        int entryKind = 5;
                        namedPropertyNamesStream.write(BitConverter.getBytesUInt16(5), 0, 2);
                        namedPropertyNamesStream.write(BitConverter.getBytesUInt16(entryIndex), 0, 2);
                        // Operator precedence makes this ((32768 + index) << 16) | codePageId. For
                        // index 2 and code 3, 32770 << 16 is 0x80020000, and OR-ing 3 gives
                        // 0x80020003: the high word is 0x8000 plus the index, the low word the
                        // mapping's code.
                        long namedPropertyID = 32768L + (entryIndex & 0xffff) << 16
                                | customNamedPropertyMapping.getCodePageId() & 0xffffffffL;
                        // The key string is a decoded prefix followed by the formatted id. Only
                        // the default case below uses it.
                        String namedPropertyKey = StringHelper.concat(new String[]{ByteStringDecoder.decode(new byte[]{}),
                                LongParser.format(namedPropertyID, "")});
                        // Shared 8-byte buffer for the value kinds narrower than 8 bytes. They are
                        // copied to offset 0 and the remaining bytes stay zero.
                        byte[] propertyValue = new byte[8];
                        MapiProperty mapiProperty;

                        // The mapping's code selects how the text is parsed: 20 as a long (8
                        // bytes), 3 as an int, 2 and 11 as a short, 5 as a double, 4 as a float, 6
                        // as a float scaled by 10000, 64 as a date stored as file time, and any
                        // other code as ANSI text.
                        switch (customNamedPropertyMapping.getCodePageId()) {
                            case 20:
                                mapiProperty = new MapiProperty(namedPropertyID, BitConverter
                                        .getBytesInt64(LongParser.parse(value)));
                                break;
                            case 3:
                                Array.boxing(BitConverter.getBytesInt32(IntConverter.parseInt(value)))
                                        .copyTo(Array.boxing(propertyValue), 0);
                                mapiProperty = new MapiProperty(namedPropertyID, propertyValue);
                                break;
                            case 2:
                            case 11:
                                Array.boxing(BitConverter.getBytesInt16(ShortConverter.parseShort(value)))
                                        .copyTo(Array.boxing(propertyValue), 0);
                                mapiProperty = new MapiProperty(namedPropertyID, propertyValue);
                                break;
                            case 5:
                                mapiProperty = new MapiProperty(namedPropertyID, BitConverter.getBytesDouble(DoubleParser.parse(value)));
                                break;
                            case 4:
                                Array.boxing(BitConverter.getBytesSingle(FloatFormatter.parse(value)))
                                        .copyTo(Array.boxing(propertyValue), 0);
                                mapiProperty = new MapiProperty(namedPropertyID, propertyValue);
                                break;
                            case 6:
                                // Scaled by 10000 before conversion, so the text "1.5" becomes
                                // 15000 before it reaches scaleFloatToLong.
                                long scaledValue = TypeHelper.scaleFloatToLong(FloatFormatter.parse(value) * 10000.0F, 13);
                                mapiProperty = new MapiProperty(namedPropertyID, BitConverter.getBytesInt64(scaledValue));
                                break;
                            case 64:
                                mapiProperty = MapiProperty.createMapiPropertyFromFileTime(namedPropertyID, DateTime.parse(value).Clone());
                                break;
                            default:
                                // The default case stores the text as ANSI bytes and is the only
                                // case that also passes the string key built above.
                                mapiProperty = new MapiProperty(namedPropertyKey, namedPropertyID, 6L, TextEncoding.getAnsi().encode(value));
                                break;
                        }
                        // Added under the computed id. A second mapping producing the same id goes
                        // through the dictionary's own add rules.
                        mm.namedProperties.add(namedPropertyID, mapiProperty);

                        long propertyNameCrc32 = ByteArrays.computeCrc32(nameBytes);
                        // The name's CRC32 picks a bucket: key = ((4096 + ((crc ^ 5) % 31)) << 16)
                        // | 0x102. If (crc ^ 5) % 31 is 7, the key is 0x10070102. There are 31
                        // possible keys, from 0x10000102 to 0x101E0102.
                        long namedPropertyIndex = 4096L + (((propertyNameCrc32 & 0xffffffffL ^ 5L) & 0xffffffffL) % 31L & 0xffffffffL) << 16 | 0x102L;
                        // The hash entry holds the CRC (4 bytes), the value 5 (2 bytes) and the
                        // entry index (2 bytes), the same layout as the table entry but with the
                        // CRC in place of the offset.
                        byte[] hashEntry = new byte[8];

                        Array.boxing(BitConverter.getBytesUInt32(propertyNameCrc32)).copyTo(Array.boxing(hashEntry), 0);
                        Array.boxing(BitConverter.getBytesUInt16(5)).copyTo(Array.boxing(hashEntry), 4);
                        Array.boxing(BitConverter.getBytesUInt16(entryIndex)).copyTo(Array.boxing(hashEntry), 6);

                        // An existing bucket gets the 8 bytes appended to a copy of its data;
                        // otherwise a new bucket property holds just this entry. Names that land
                        // in the same bucket therefore build up there in insertion order.
                        if (mm.namedPropertyMappingStorage.getProperties().containsKey(namedPropertyIndex)) {
                            byte[] extendedByteArray = new byte[mm.namedPropertyMappingStorage.getProperties().get_Item(namedPropertyIndex).getData().length + 8];
                            Array.boxing(mm.namedPropertyMappingStorage.getProperties().get_Item(namedPropertyIndex).getData())
                                    .copyTo(Array.boxing(extendedByteArray), 0);
                            Array.boxing(hashEntry).copyTo(Array.boxing(extendedByteArray), extendedByteArray.length - 8);
                            mm.namedPropertyMappingStorage.getProperties().get_Item(namedPropertyIndex)
                                    .setDataCopy(extendedByteArray);
                        } else {
                            mm.namedPropertyMappingStorage.getProperties().add(namedPropertyIndex, new MapiProperty(namedPropertyIndex, hashEntry));
                        }
                    }
                }
                // Written back only after every mapping has been processed, so each entry index
                // computed above matches its position in the final table.
                mm.namedPropertyMappingStorage.getProperties().get_Item(0x30102L)
                        .setDataCopy(namedPropertyNamesStream.toArray());
            } finally {
                if (namedPropertyNamesStream != null) {
                    namedPropertyNamesStream.dispose();
                }
            }
            mm.namedPropertyMappingStorage.getProperties().get_Item(0x40102L)
                    .setDataCopy(namedPropertyMappingStream.toArray());
        } finally {
            if (namedPropertyMappingStream != null) {
                namedPropertyMappingStream.dispose();
            }
        }
    }

    /**
     * Delete mail message from mailbox folder.
     *
     * @param messageUri Unique message Uri.
     */
    public final void deleteMessage(String messageUri) {
        // Deletes without the preliminary request.
        deleteMessage(messageUri, false);
    }

    /**
     * Delete mail message from mailbox folder.
     *
     * @param messageUri      Unique message Uri.
     * @param suppressReceipt If set to true, an additional request is sent before deleting.
     */
    public final void deleteMessage(String messageUri, boolean suppressReceipt) {
        if (messageUri == null) {
            throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }
        if (messageUri.length() == 0) {
            throw new AsposeArgumentException(ByteStringDecoder.decode(new byte[]{}));
        }

        ResponseWrapper response = null;
        // Only the delete request uses this escaped form.
        String escapedMessageUri = UrlCodec.escapeHtml(messageUri);
        try {
            String requestString = StringHelper.concat(new String[]{});
            // With suppressReceipt set, a preliminary request with a fixed body is sent to the uri
            // as given and finished before the delete. Its status is not checked.
            if (suppressReceipt) {
                RequestWrapper notifyRequest = createRequestFor(ByteStringDecoder.decode(new byte[]{}), messageUri);
                notifyRequest.setContentType(ByteStringDecoder.decode(new byte[]{}));
                notifyRequest.setContentLength((long) (TextEncoding.getDefault().encode(requestString).length));
                StreamWriter writer = new StreamWriter(notifyRequest.getOutputStream());
                try {
                    writer.write(requestString);
                } finally {
                    writer.close();
                }
                // The variable is reassigned below, so this first response is finished here
                // instead of relying on finally.
                response = notifyRequest.getResponse();
                response.finish();
            }
            RequestWrapper request = createRequestFor(ByteStringDecoder.decode(new byte[]{}), escapedMessageUri);
            response = request.getResponse();
            // The delete counts 204, 200 and 202 as success; any other status raises
            // ExchangeException.
            if (response.getStatusCode() == 204 || response.getStatusCode() == 200 ||
                    response.getStatusCode() == 202) {
                return;
            }
            throw new ExchangeException(StringHelper.concat(new String[]{}));
        } catch (ExchangeException exchangeException) {
            // ExchangeException passes through, and other runtime failures are wrapped with their
            // own message.
            throw exchangeException;
        } catch (RuntimeException exception) {
            throw new ExchangeException(exception.getMessage(), exception);
        } finally {
            if (response != null) {
                response.finish();
            }
        }
    }

    /**
     * Appends message to specified folder(upload message).
     *
     * @param folder  Folder Uri.
     * @param message Mail message to append.
     * @return Unique message Uri.
     */
    public final String appendMessage(String folder, MailMessage message) {
        // Keeps the message's own draft state, so a non-draft is stored as sent and no clone is
        // needed.
        return appendMessage(folder, message, !message.isDraft());
    }

    /**
     * Appends message to specified folder(upload message).
     *
     * @param folder     Folder Uri.
     * @param message    Mail message to append.
     * @param markAsSent If set to true, the message is stored without the draft flag.
     * @return Unique message Uri.
     */
    public final String appendMessage(String folder, MailMessage message, boolean markAsSent) {
        if (StringHelper.isNullOrEmpty(folder)) {
            throw new AsposeArgumentException("Parameter '{0}' is not specified",
                    ByteStringDecoder.decode(new byte[]{}));
        }

        if (message == null) {
            throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }

        boolean isDraft = !markAsSent;
        // When the requested state differs from the message's flag, a deep clone is changed
        // instead, leaving the caller's object untouched. When the states already agree, the
        // original is uploaded without copying.
        if (message.isDraft() != isDraft) {
            message = message.deepClone();
            message.isDraft(isDraft);
        }

        // A random name keeps the new item from colliding with existing ones, which is why the
        // method returns the uri.
        String messageId = Guid.newGuid().toString();
        String folderPrefix = folder;
        // A separator slash is added only when missing, so "F" and "F/" both produce "F/<guid>"
        // followed by the decoded suffix.
        if (folder.charAt(folder.length() - 1) != '/') {
            folderPrefix = StringHelper.concat(new String[]{folder, "/"});
        }

        String itemUri = StringHelper.concat(new String[]{folderPrefix, messageId, ByteStringDecoder.decode(new byte[]{})});
        ResponseWrapper response = null;
        try {
            RequestWrapper request = createRequestFor(ByteStringDecoder.decode(new byte[]{}), itemUri);
            // Draft path: an empty request (content length 0) must first return 201. A new request
            // is then built for the same uri to carry the content, because the first one has
            // already been sent.
            if (!markAsSent) {
                request.setContentLength(0L);
                response = request.getResponse();
                if (response.getStatusCode() != 201) {
                    throw new ExchangeException(StringHelper.format(ByteStringDecoder.decode(new byte[]{}), new Object[]{response.getStatusDescription()}));
                }
                // Finished before the next request is built, because the variable is reused for
                // the upload response.
                response.finish();
                request = createRequestFor(ByteStringDecoder.decode(new byte[]{}), itemUri);
            }
            MemoryStream memoryStream = new MemoryStream();
            try {
                message.saveToStream(memoryStream);
                memoryStream.setPosition(0L);
                byte[] messageBytes = memoryStream.getBuffer();
                // The declared length is the serialized buffer's length, written in a single call.
                request.setContentLength((long) (messageBytes.length));
                Stream outputStream = request.getOutputStream();
                if (outputStream != null) {
                    outputStream.write(messageBytes, 0, messageBytes.length);
                    outputStream.close();
                }
            } finally {
                if (memoryStream != null) {
                    memoryStream.dispose();
                }
            }
            response = request.getResponse();
            // 200 or 201 returns the generated item uri, which is the only way a caller learns the
            // random name.
            if (response.getStatusCode() == 200 || response.getStatusCode() == 201) {
                return itemUri;
            }
            throw new ExchangeException(StringHelper.format(ByteStringDecoder.decode(new byte[]{}), new Object[]{response.getStatusDescription()}));
        } catch (ExchangeException ex) {
            throw ex;
        } catch (RuntimeException ex) {
            throw new ExchangeException(ByteStringDecoder.decode(new byte[]{}), ex);
        } finally {
            if (response != null) {
                response.finish();
            }
        }
    }

    /**
     * Downloads message attachment from the mailbox.
     *
     * @param attachmentUri Unique attachment Uri.
     * @return Instance of mail Attachment.
     */
    public final Attachment fetchAttachment(String attachmentUri) {
        if (StringHelper.isNullOrEmpty(attachmentUri)) {
            throw new AsposeArgumentException(ByteStringDecoder.decode(new byte[]{}));
        }

        // The attachment name is the last path segment of the raw uri, URI-decoded.
        String attachmentName = UrlCodec.decodeUri(PathUtil.getFileName(attachmentUri));
        String escapedAttachmentUri = UrlCodec.escapeHtml(attachmentUri);
        currentRequest = createRequestFor(ByteStringDecoder.decode(new byte[]{}), escapedAttachmentUri);
        currentRequest.getBody().set(ByteStringDecoder.decode(new byte[]{}), "");

        ResponseWrapper response = currentRequest.getResponse();
        byte[] buffer = new byte[4096];
        int readBytes;
        Stream stream = response.getResponseStream();
        MemoryStream memoryStream = new MemoryStream();
        // A read returning less than 1 ends the loop. The whole attachment is gathered in memory
        // in 4096-byte chunks.
        while ((readBytes = stream.read(buffer, 0, buffer.length)) >= 1) {
            memoryStream.write(buffer, 0, readBytes);
        }
        response.finish();
        // Rewound so the Attachment reads from the start. The memory stream is handed over to the
        // Attachment and is not disposed here.
        memoryStream.seek(0L, 0);
        if (MeteredChecker.isMetered()) {
            Metered.incrementConsumption(memoryStream);
        }
        return new Attachment(memoryStream, attachmentName);
    }

    /**
     * Save contents of the specified folder to the file in the PersonalStorage(PST) format.
     *
     * @param folders  Folder information for the folder that should be stored.
     * @param fileName Output file name.
     * @param options  Backup options.
     */
    public final void backup(ExchangeFolderInfoCollection folders, String fileName, int options) {
        if (StringHelper.isNullOrEmpty(fileName)) {
            throw new AsposeArgumentException(ByteStringDecoder.decode(new byte[]{}));
        }

        // The storage is disposed in finally even when backupFolders throws part way through.
        PersonalStorage pst = PersonalStorage.create(fileName, 0);
        try {
            backupFolders(folders, pst, options);
        } finally {
            if (pst != null) {
                pst.dispose();
            }
        }
    }

    /**
     * Save contents of the specified folder to the stream in the PersonalStorage(PST) format.
     *
     * @param folders Folder information for the folder that should be stored.
     * @param stream  Output file stream.
     * @param options Backup options.
     */
    public final void backup(final ExchangeFolderInfoCollection folders, OutputStream stream, final int options) {
        // Same adapter as saveMessage: the Java stream is wrapped and handed to backupInternal
        // along with the captured arguments.
        StreamUtils.invokeFlush(new DeferredStreamWriter(stream) {
            @Override
            public void writeTo(Stream outputStream) {
                ExchangeClient.this.backupInternal(folders, outputStream, options);
            }
        });
    }

    public void backupInternal(ExchangeFolderInfoCollection folders, Stream stream, int options) {
        if (folders == null) {
            throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }
        if (stream == null) {
            throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }
        // Rejected before any storage is created, so a read-only stream causes no server traffic.
        if (!stream.canWrite()) {
            throw new NotSupportedException(ByteStringDecoder.decode(new byte[]{}));
        }

        PersonalStorage pst = PersonalStorage.create(stream, 0);
        try {
            backupFolders(folders, pst, options);
        } finally {
            if (pst != null) {
                pst.dispose();
            }
        }
    }

    /**
     * Get folder's information from the mailbox.
     *
     * @param folderUri Unique folder Uri.
     * @return Folder information.
     */
    public final ExchangeFolderInfo getFolderInfo(String folderUri) {
        if (StringHelper.isNullOrEmpty(folderUri)) {
            throw new AsposeArgumentException(ByteStringDecoder.decode(new byte[]{}));
        }

        // Asks for six properties. applyFolderProperties later matches the returned entries by
        // name, not by their position in this array.
        PropertyQuery[] properties = new PropertyQuery[6];
        properties[0] = new PropertyQuery(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}));
        properties[1] = new PropertyQuery(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}));
        properties[2] = new PropertyQuery(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}));
        properties[3] = new PropertyQuery(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}));
        properties[4] = new PropertyQuery(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}));
        properties[5] = new PropertyQuery(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}));
        PropertyEntry2[] folderInfos = queryProperties(folderUri, properties);

        // An empty result raises ExchangeException instead of returning an empty folder info.
        if (folderInfos == null || folderInfos.length < 1) {
            throw new ExchangeException(ByteStringDecoder.decode(new byte[]{}));
        }

        ExchangeFolderInfo folderInfo = new ExchangeFolderInfo();
        applyFolderProperties(folderInfo, folderInfos);
        return folderInfo;
    }

    /**
     * Only records whose name ends with the decoded suffix and that carry at least one property
     * entry are used. Every accepted record is applied to the same folderInfo, so later records
     * overwrite fields set by earlier ones.
     */
    private void applyFolderRecords(ExchangeFolderInfo folderInfo, FolderRecord[] fetchResults) {
        if (fetchResults == null) {
            throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }
        for (FolderRecord fetchResult : fetchResults) {
            if (fetchResult.getName() == null
                    || !StringHelper.endsWith(fetchResult.getName(), ByteStringDecoder.decode(new byte[]{}))
                    || fetchResult.getProperties() == null
                    || fetchResult.getProperties().getEntries() == null
                    || fetchResult.getProperties().getEntries().length <= 0) {
                continue;
            }

            PropertyEntry2[] folderInfos = fetchResult.getProperties().getEntries();
            applyFolderProperties(folderInfo, folderInfos);
        }
    }

    /**
     * Copies returned properties into folderInfo by looking up each lowercased name in
     * propertyTypeMap. Positions 0 to 5 set the uri, display name, total count and parent uri, or
     * hold the two counts used for the read count. Entries with a null name or any other name are
     * ignored.
     */
    private void applyFolderProperties(ExchangeFolderInfo folderInfo, PropertyEntry2[] folderProperties) {
        int messageCount = 0;
        int unreadCount = 0;
        int totalCount = 0;
        for (PropertyEntry2 folderInfo2 : folderProperties) {
            if (folderInfo2.getName() != null) {
                switch (propertyTypeMap.indexOf(StringHelper.toLower(folderInfo2.getName()))) {
                    case 0:
                        folderInfo.setUri(folderInfo2.getValue());
                        break;
                    case 1:
                        folderInfo.setDisplayName(folderInfo2.getValue());
                        break;
                    case 2: {
                        // A one-element array serves as tryParseInt's out parameter, starting from
                        // the current count.
                        int[] parsed = {totalCount};
                        IntConverter.tryParseInt(folderInfo2.getValue(), parsed);
                        totalCount = parsed[0];
                        folderInfo.setTotalCount(totalCount);
                        break;
                    }
                    case 3: {
                        int[] parsed = {messageCount};
                        IntConverter.tryParseInt(folderInfo2.getValue(), parsed);
                        messageCount = parsed[0];
                        break;
                    }
                    case 4: {
                        int[] parsed = {unreadCount};
                        IntConverter.tryParseInt(folderInfo2.getValue(), parsed);
                        unreadCount = parsed[0];
                        break;
                    }
                    case 5:
                        folderInfo.setParentUri(folderInfo2.getValue());
                        break;
                    default:
                        break;
                }
            }
        }
        // The read count is message count minus unread count, so 10 and 3 give 7. It is set only
        // when the message count is positive and after the loop, so the order of the entries does
        // not matter.
        if (messageCount > 0) {
            folderInfo.setReadCount(messageCount - unreadCount);
        }
    }

    /**
     * Checks if the folder with specified name exists in the specified parent folder.
     *
     * @param parentFolderUri Parent folder Uri.
     * @param folderName      Folder name.
     * @param folder          Found folder information.
     * @return True if exists or False otherwise.
     */
    public final boolean folderExists(String parentFolderUri, String folderName, ExchangeFolderInfo[] folder) {
        // folder acts as an out parameter, and index 0 receives the first folder found or null.
        // The name is sent to listFolders as a search string, so matching follows the server's
        // query, not a local comparison.
        if (StringHelper.isNullOrEmpty(parentFolderUri)) {
            throw new AsposeArgumentException(ByteStringDecoder.decode(new byte[]{}));
        }

        if (StringHelper.isNullOrEmpty(folderName)) {
            throw new AsposeArgumentException(ByteStringDecoder.decode(new byte[]{}));
        }

        ExchangeFolderInfoCollection folders = listFolders(parentFolderUri, folderName);
        if (folders.size() == 0) {
            folder[0] = null;
            return false;
        }

        folder[0] = folders.get_Item(0);
        return true;
    }

    /**
     * Checks if the folder with specified name exists in the specified parent folder.
     *
     * @param parentFolderUri Parent folder Uri.
     * @param folderName      Folder name.
     * @return True if exists or False otherwise.
     */
    public final boolean folderExists(String parentFolderUri, String folderName) {
        // The found folder is discarded by passing a throwaway one-element array.
        return folderExists(parentFolderUri, folderName, new ExchangeFolderInfo[]{null});
    }

    /**
     * Creates new mail folder.
     *
     * @param parentFolderUri Parent folder Uri.
     * @param name            Folder name.
     * @return Always {@code null}.
     */
    public ExchangeFolderInfo createFolder(String parentFolderUri, String name) {
        if (StringHelper.isNullOrEmpty(parentFolderUri)) {
            throw new AsposeArgumentException(ByteStringDecoder.decode(new byte[]{}));
        }

        if (StringHelper.isNullOrEmpty(name)) {
            throw new AsposeArgumentException(ByteStringDecoder.decode(new byte[]{}));
        }

        String folderPrefix = parentFolderUri;
        // A slash is added only when the parent does not already end with one.
        if (parentFolderUri.charAt(parentFolderUri.length() - 1) != '/') {
            folderPrefix = StringHelper.concat(new String[]{parentFolderUri, "/"});
        }

        // Folder uris end with a slash: parent "P" and name "N" give "P/N/".
        String itemUri = StringHelper.concat(new String[]{folderPrefix, name, "/"});
        ResponseWrapper response = createRequestFor(ByteStringDecoder.decode(new byte[]{}), itemUri).getResponse();
        try {
            // Only 201 counts as created. The response is disposed in finally either way.
            if (response.getStatusCode() != 201) {
                throw new ExchangeException(StringHelper.format(ByteStringDecoder.decode(new byte[]{}), new Object[]{response
                        .getStatusDescription()}));
            }
        } finally {
            if (response != null) {
                response.dispose();
            }
        }
        // Returns null even on success, which is why restoreFolder looks the folder up again with
        // folderExists.
        return null;
    }

    /**
     * Deletes existing mail folder.
     *
     * @param folderUri Unique folder Uri.
     */
    public final void deleteFolder(String folderUri) {
        if (StringHelper.isNullOrEmpty(folderUri)) {
            throw new AsposeArgumentException(ByteStringDecoder.decode(new byte[]{}));
        }

        // The folder uri is sent as given, without the escaping used for message and contact uris.
        ResponseWrapper response = createRequestFor(ByteStringDecoder.decode(new byte[]{}), folderUri).getResponse();
        try {
            // 204, 200 and 202 count as success; anything else raises ExchangeException with the
            // status description.
            if (response.getStatusCode() != 204 && response.getStatusCode() != 200 &&
                    response.getStatusCode() != 202) {
                throw new ExchangeException(StringHelper.format(ByteStringDecoder.decode(new byte[]{}), new Object[]{response.getStatusDescription()}));
            }
        } finally {
            if (response != null) {
                response.dispose();
            }
        }
    }

    /**
     * Restore entire contents of the specified PersonalStorage(PST) file to the mailbox.
     *
     * @param fileName Input PST file path.
     * @param options  Restore options.
     */
    public final void restore(String fileName, int options) {
        if (StringHelper.isNullOrEmpty(fileName)) {
            throw new AsposeArgumentException(ByteStringDecoder.decode(new byte[]{}));
        }

        // The storage is disposed in finally whether or not the restore succeeds.
        PersonalStorage pst = PersonalStorage.fromFile(fileName, false);
        try {
            restore(pst, options);
        } finally {
            if (pst != null) {
                pst.dispose();
            }
        }
    }

    /**
     * Restore entire contents of the specified PersonalStorage(PST) file to the mailbox.
     *
     * @param stream  Input PST stream.
     * @param options Restore options.
     */
    public final void restore(InputStream stream, int options) {
        // The Java stream is adapted to the internal Stream type before the checks in
        // restoreInternal.
        restoreInternal(Stream.fromJava(stream), options);
    }

    public void restoreInternal(Stream stream, int options) {
        if (stream == null) {
            throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }
        // Rejected before the storage is parsed.
        if (!stream.canRead()) {
            throw new NotSupportedException(ByteStringDecoder.decode(new byte[]{}));
        }

        PersonalStorage pst = PersonalStorage.fromStream(stream, false);
        try {
            restore(pst, options);
        } finally {
            if (pst != null) {
                pst.dispose();
            }
        }
    }

    /**
     * Restore entire contents of the specified PersonalStorage(PST) file to the mailbox.
     *
     * @param pst     Personal storage.
     * @param options Restore options.
     */
    public final void restore(PersonalStorage pst, int options) {
        if (pst == null) {
            throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }

        // Walks the storage root's direct subfolders. Each one except the folder skipped by its
        // decoded display name is restored under the mailbox root through restoreFolder, which
        // always descends through the whole subtree.
        FolderInfoCollection folders = pst.getRootFolder().getSubFolders();
        for (FolderInfo folderInfo : folders) {
            if (StringHelper
                    .equalsWithComparison(folderInfo.getDisplayName(), ByteStringDecoder.decode(new byte[]{}), (short) 5)) {
                continue;
            }

            // getMailboxInfo is called per folder but answers from its cache after the first call.
            restoreFolder(pst, folderInfo, getMailboxInfo().getRootUri(), options);
        }
    }

    /**
     * Restore contents of the specified folders in the specified PersonalStorage(PST) file to the mailbox.
     *
     * @param fileName Input file name.
     * @param folders  Folder information for the folder that should be overwritten.
     * @param options  Restore options.
     */
    public final void restore(String fileName, ExchangeFolderInfoCollection folders, int options) {
        if (StringHelper.isNullOrEmpty(fileName)) {
            throw new AsposeArgumentException(ByteStringDecoder.decode(new byte[]{}));
        }

        PersonalStorage pst = PersonalStorage.fromFile(fileName, false);
        try {
            restore(pst, folders, options);
        } finally {
            if (pst != null) {
                pst.dispose();
            }
        }
    }

    /**
     * Restore contents of the specified folders to the mailbox.
     *
     * @param stream  Input file stream.
     * @param folders Folder information for the folder that should be overwritten.
     * @param options Restore options.
     */
    public final void restore(InputStream stream, ExchangeFolderInfoCollection folders, int options) {
        restoreInternal(Stream.fromJava(stream), folders, options);
    }

    public void restoreInternal(Stream stream, ExchangeFolderInfoCollection folders, int options) {
        if (stream == null) {
            throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }
        if (!stream.canRead()) {
            throw new NotSupportedException(ByteStringDecoder.decode(new byte[]{}));
        }

        PersonalStorage pst = PersonalStorage.fromStream(stream, false);
        try {
            restore(pst, folders, options);
        } finally {
            if (pst != null) {
                pst.dispose();
            }
        }
    }

    /**
     * Restore contents of the specified folders to the mailbox.
     *
     * @param pst     Personal storage.
     * @param folders Folder information for the folder that should be overwritten.
     * @param options Restore options.
     */
    public final void restore(PersonalStorage pst, ExchangeFolderInfoCollection folders, int options) {
        // Restores only the listed mailbox folders. Each is found in the storage by its path of
        // display names, and a folder without a counterpart is skipped silently by
        // restoreFolderTree.
        if (pst == null) {
            throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }
        if (folders == null) {
            throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }
        // An empty list returns without contacting the server.
        if (folders.size() == 0) {
            return;
        }
        for (ExchangeFolderInfo folderInfo : folders) {
            restoreFolderTree(pst, folderInfo, options);
        }
    }

    /**
     * Decodes "+" as a space and each run of consecutive %XX escapes as bytes in the default
     * encoding, so a multi-byte sequence split over several escapes decodes in one piece. "a+b"
     * becomes "a b". Input with no "+" and no complete escape is returned as the same instance.
     */
    static String urlDecode(String encoded) {
        if (encoded == null) {
            return null;
        }
        boolean changed = false;
        TextBuilder2 output = new TextBuilder2();
        int length = encoded.length();
        int index = 0;
        while (index < length) {
            char ch = encoded.charAt(index);
            switch (ch) {
                case '+':
                    output.append(' ');
                    index++;
                    changed = true;
                    break;
                case '%':
                    // Upper bound on the bytes in this run: each escape takes three characters, so
                    // there can be at most (length - index) / 3 of them. For "%41%42" at index 0
                    // that is 6 / 3 = 2.
                    byte[] bytes = new byte[(length - index) / 3];
                    int bytePos = 0;
                    // Keeps going while a full escape fits and the current character is "%". When
                    // the run ends, ch holds the next character, and the outer loop reads it again
                    // from index.
                    while (index + 2 < length && ch == '%') {
                        bytes[bytePos++] = (byte) ValueConverter.parseInt32WithBase(StringHelper.substring(encoded, index + 1, 2), 16);
                        index += 3;
                        if (index < length) {
                            ch = encoded.charAt(index);
                        }
                    }
                    if (bytePos == 0) {
                        // A '%' without two following characters is kept as is.
                        output.append(ch);
                        index++;
                        break;
                    }
                    // For "%41%42" the two bytes 0x41 and 0x42 are decoded in a single call.
                    output.append(TextEncoding.getDefault().decode(bytes, 0, bytePos));
                    changed = true;
                    break;
                default:
                    output.append(ch);
                    index++;
                    break;
            }
        }
        return changed ? output.toString() : encoded;
    }

    /**
     * Seeks to depth 2 and adds up the numeric text of every element at depth 4 that matches the
     * decoded name pair, so values 100 and 250 give 350. The response stream and the reader are
     * both closed in finally, so callers must not reuse the stream.
     */
    final long calculateStreamSize(Stream responseStream) {
        long totalSize = 0L;
        PropertyReader reader = null;
        try {
            reader = new PropertyReader(responseStream);
            reader.seekDepth(2);
            while (reader.read()) {
                if (reader.matches(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}))
                        && reader.getDepth() == 4) {
                    String value = reader.getText();
                    totalSize += LongParser.parse(value);
                }
            }
        } catch (RuntimeException exception) {
            throw exception;
        } finally {
            if (responseStream != null) {
                responseStream.close();
            }
            if (reader != null) {
                reader.close();
            }
        }
        return totalSize;
    }

    /**
     * Serializes the query under a root element into memory, reloads it as a ConfigXmlDocument,
     * selects the node at the path built from the root and child element names, and turns it into
     * a restriction with buildRestriction. The writer is flushed and the stream rewound before
     * loading, so the document sees the whole XML.
     */
    final String buildQueryXml(MailQuery root) {
        String queryForXmlOpt =
                StringHelper.format(ByteStringDecoder.decode(new byte[]{}), new Object[]{ProtocolTokens.ROOT_ELEMENT, ProtocolTokens.CHILD_ELEMENT});
        ConfigXmlDocument xmlDocument = new ConfigXmlDocument();
        MemoryStream memoryStream = new MemoryStream();
        try {
            XmlWriter xmlWriter = XmlWriter.create(memoryStream);
            xmlWriter.writeStartElement(ProtocolTokens.ROOT_ELEMENT);
            root.writeXml(xmlWriter);
            xmlWriter.writeEndElement();
            xmlWriter.flush();

            memoryStream.seek(0L, 0);
            xmlDocument.load(memoryStream);
            xmlWriter.close();
        } finally {
            if (memoryStream != null) {
                memoryStream.dispose();
            }
        }
        // If selectNode finds nothing, buildRestriction receives null and throws its null-argument
        // exception.
        return StringHelper.trim(buildRestriction(xmlDocument.selectNode(queryForXmlOpt)));
    }

    final CodePageMapper[] getNamedProperties(String messageUrl) {
        if (messageUrl == null) {
            throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }
        if (messageUrl.length() == 0) {
            throw new AsposeArgumentException(ByteStringDecoder.decode(new byte[]{}));
        }
        // Overwrites the shared currentRequest with this property request.
        currentRequest = createRequestFor(ByteStringDecoder.decode(new byte[]{}), messageUrl);
        String list = StringHelper.concat(new String[]{});
        currentRequest.setContentType(ByteStringDecoder.decode(new byte[]{}));
        // A body entry is set to the literal "0", as in queryProperties.
        currentRequest.getBody().set(ByteStringDecoder.decode(new byte[]{}), "0");
        // Counted with the client's encoding before the body is written.
        currentRequest.setContentLength((long) (encoding.getByteCount(list)));
        StreamWriter writer = new StreamWriter(currentRequest.getOutputStream());
        try {
            writer.write(list);
        } finally {
            if (writer != null) {
                writer.dispose();
            }
        }

        ResponseWrapper response = currentRequest.getResponse();
        try {
            // The mappings are fully read before the response is disposed in finally.
            return readNamedProperties(response.getResponseStream());
        } finally {
            if (response != null) {
                response.dispose();
            }
        }
    }

    /**
     * Posts the property list built by buildPropertyQuery to the folder uri and returns the
     * entries read by readFolderProperties. The response is always finished in finally, after the
     * entries are read.
     */
    final PropertyEntry2[] queryProperties(String folderUri, PropertyQuery[] properties) {
        ResponseWrapper response = null;
        try {
            currentRequest = createRequestFor(ByteStringDecoder.decode(new byte[]{}), folderUri);
            String list = buildPropertyQuery(properties);
            currentRequest.setContentType(ByteStringDecoder.decode(new byte[]{}));
            currentRequest.getBody().set(ByteStringDecoder.decode(new byte[]{}), "0");
            currentRequest.setContentLength((long) (encoding.getByteCount(list)));
            StreamWriter writer = new StreamWriter(currentRequest.getOutputStream());
            writer.write(list);
            // Closing the writer ends the body before getResponse.
            writer.close();
            response = currentRequest.getResponse();
            Stream responseStream = response.getResponseStream();
            return readFolderProperties(responseStream);
        } catch (RuntimeException exception) {
            throw exception;
        } finally {
            if (response != null) {
                response.finish();
            }
        }
    }

    /**
     * Downloads the message into memory, rewinds to position 0 and parses it. The memory stream is
     * disposed once loadFromStream has returned.
     */
    final MailMessage loadMailMessage(String messageUrl) {
        MemoryStream ms = new MemoryStream();
        try {
            saveMessageInternal(messageUrl, ms);
            ms.setPosition(0L);
            return MailMessage.loadFromStream(ms);
        } finally {
            if (ms != null) {
                ms.dispose();
            }
        }
    }

    /**
     * Finds the first element after depth 2 that matches the decoded name and type, and turns each
     * of its direct children into a CodePageMapper. The decoded property name becomes its encoding
     * name, an attribute its label and the element's value its alias. The break after that element
     * means later matching elements are ignored.
     */
    private static CodePageMapper[] readNamedProperties(Stream inputStream) {
        PropertyReader reader = new PropertyReader(inputStream);
        try {
            List<CodePageMapper> mappings = new List<CodePageMapper>();
            reader.seekDepth(2);
            while (reader.read()) {
                if (!ByteStringDecoder.decode(new byte[]{}).equals(reader.getName())
                        || !ByteStringDecoder.decode(new byte[]{}).equals(reader.getType())) {
                    continue;
                }

                int childDepth = reader.getDepth() + 1;
                if (!reader.read()) {
                    continue;
                }

                while (reader.getDepth() == childDepth) {
                    String valueType = reader.getType();
                    CodePageMapper mapping = new CodePageMapper();
                    mapping.setEncodingName(decodePropertyName(reader.getName()));
                    String attribute =
                            reader.getAttribute("", ByteStringDecoder.decode(new byte[]{}));
                    // An absent attribute gives an empty label, never null.
                    if (attribute == null) {
                        attribute = StringHelper.EMPTY;
                    }
                    mapping.setEncodingLabel(attribute);
                    mapping.setEncodingAlias(reader.getValue());
                    // A child is kept when its name equals the decoded special name or its type is
                    // empty; all other typed children are dropped.
                    if (!ByteStringDecoder.decode(new byte[]{}).equals(mapping.getEncodingName())
                            && !StringHelper.isNullOrEmpty(valueType)) {
                        continue;
                    }

                    mappings.addItem(mapping);
                }
                break;
            }
            return mappings.toArray(new CodePageMapper[0]);
        } finally {
            if (reader != null) {
                reader.dispose();
            }
        }
    }

    /**
     * Splits on a decoded separator and rebuilds the name. Empty parts are dropped, plain parts
     * are kept, and each part starting with "_" is read as a hex code and replaced by that one
     * 16-bit Unicode character. For a 7-character part the code is the 4 characters from index 2,
     * dropping two leading and one trailing character.
     */
    private static String decodePropertyName(String value) {
        String[] parts = StringSplitter.split(value, ByteStringDecoder.decode(new byte[]{}));
        TextBuilder2 sb = new TextBuilder2();
        for (String part : parts) {
            if (!StringHelper.isNullOrEmpty(part)) {
                if (part.charAt(0) == '_') {
                    int id = HexParser.parse(StringHelper.substring(part, 2, part.length() - 3), 515);
                    sb.append(TextEncoding.getUnicode().decode(BitConverter.getBytesUInt16(id)));
                } else {
                    sb.append(part);
                }
            }
        }
        return sb.toString();
    }

    /**
     * Builds the XML request listing the wanted properties. The root element declares one numbered
     * prefix per new namespace, and a child element then holds one prefix:name value per property.
     * Prefixes are given in first-seen order, so namespaces N1, N2, N1 get "0", "1" and "0".
     */
    private static String buildPropertyQuery(PropertyQuery[] properties) {
        boolean raw = false;
        Dictionary<String, String> prefixes = new Dictionary<String, String>();
        // One namespace is registered before the loop, so it never gets an attribute of its own.
        prefixes.addItem(ByteStringDecoder.decode(new byte[]{}), "");

        Stream memoryStream = new MemoryStream();
        StructuredWriter writer = new StructuredWriter(memoryStream, TextEncoding.getDefault());
        writer.writeStartDocument();
        writer.writeStartElement("", ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}));

        int prefixOrder = 0;
        for (int index = 0; index < properties.length; index++) {
            String namespace = properties[index].getNamespace();
            // Namespaces already registered, including the pre-registered one, are skipped so that
            // each is declared once.
            if (prefixes.containsKey(namespace)) {
                continue;
            }

            prefixes.addItem(namespace, StringHelper.concat(new String[]{"", IntConverter
                    .formatInt(prefixOrder)}));
            writer.writeAttribute(StringHelper.concat(new String[]{ByteStringDecoder.decode(new byte[]{}), IntConverter
                    .formatInt(prefixOrder)}), namespace);
            prefixOrder++;
        }
        writer.writeStartElement("", ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}));
        for (int index = 0; index < properties.length; index++) {
            String propertyName = properties[index].getName();
            String propertyNamespace = properties[index].getNamespace();
            if (StringHelper.startsWith(propertyName, "")) {
                propertyName = StringHelper.replace(propertyName, "", ByteStringDecoder.decode(new byte[]{}));
                raw = true;
            }
            // Every namespace is in prefixes by now, so get_Item finds an entry for each property.
            writer.writeValue(StringHelper.concat(new String[]{prefixes.get_Item(propertyNamespace), ":",
                    propertyName}));
            writer.writeEndElement();
        }
        writer.writeEndElement();
        writer.writeEndDocument();
        writer.flush();
        // Rewound and read back with the same default encoding used for writing.
        memoryStream.seek(0L, 0);
        StreamReader reader = new StreamReader(memoryStream, TextEncoding.getDefault());
        String oxPropName = reader.readToEnd();
        writer.close();
        reader.close();
        // When raw was set, a decoded fragment is removed from the finished text.
        if (raw) {
            oxPropName = StringHelper.replace(oxPropName, ByteStringDecoder.decode(new byte[]{}), "");
        }
        return oxPropName;
    }

    /**
     * Writes a search request. A non-null deepness adds an attribute and a settings element
     * holding the deepness text (written only when non-empty) and, if propertyFilter is non-null,
     * one element per filter entry. The search term element always follows. Both callers in this
     * class pass null for both, so only the search term is written.
     */
    private static String buildSearchXml(String searchTerm, String deepness, String[] propertyFilter) {
        Stream memoryStream = new MemoryStream();
        StructuredWriter writer = new StructuredWriter(memoryStream, TextEncoding.getDefault());
        writer.writeStartDocument();
        writer.writeStartElement("", ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}));
        if (deepness != null) {
            writer.writeAttribute(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}));
            writer.writeStartElement(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}));

            writer.writeStartElement(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}));
            if (deepness.length() > 0) {
                writer.writeString(deepness);
            }
            writer.writeEndElement();

            if (propertyFilter != null) {
                writer.writeStartElement(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}));
                for (int index = 0; index < propertyFilter.length; index++) {
                    writer.writeStartElement(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}));
                    writer.writeString(propertyFilter[index]);
                    writer.writeEndElement();
                }
                writer.writeEndElement();
            }

            writer.writeEndElement();
        }

        writer.writeStartElement(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}));
        writer.writeString(searchTerm);
        writer.writeEndElement();

        writer.writeEndDocument();
        writer.flush();
        memoryStream.seek(0L, 0);
        StreamReader reader = new StreamReader(memoryStream, TextEncoding.getDefault());
        String searchQuery = reader.readToEnd();
        writer.close();
        reader.close();
        return searchQuery;
    }

    /**
     * Recursively turns a query node into restriction text. A node with a logical-operator
     * attribute joins its children's restrictions and wraps the result in a decoded template. A
     * node with a field attribute becomes one clause. A node with neither attribute, or with no
     * attributes, gives an empty string.
     */
    private String buildRestriction(ConfigXmlNode restrictionNode) {
        if (restrictionNode == null) {
            throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }
        String restriction = StringHelper.EMPTY;
        if (restrictionNode.getAttributes() != null) {
            if (restrictionNode.getAttributes().getAttribute(ProtocolTokens.LOGICAL_OPERATOR_ATTRIBUTE) != null) {
                String logicalOp =
                        restrictionNode.getAttributes().getAttribute(ProtocolTokens.LOGICAL_OPERATOR_ATTRIBUTE)
                                .getText();
                TextBuilder2 clauses = new TextBuilder2("(");
                // Children are combined only for the two operator values accepted here; for any
                // other value, clauses stays "(" and only that is wrapped.
                if (ProtocolTokens.DEFAULT_LOGICAL_OPERATOR.equals(logicalOp)
                        || "".equals(logicalOp)) {
                    for (ConfigXmlNode childNode : (Iterable<ConfigXmlNode>) restrictionNode.getChildNodes()) {
                        // clauses equals "(" only before the first child, which is how the first
                        // clause avoids a leading operator. Each later child is formatted together
                        // with the unquoted operator.
                        clauses
                                .append("(".equals(clauses.toString())
                                        ? buildRestriction(childNode)
                                        : StringHelper.format(ByteStringDecoder.decode(new byte[]{}), new Object[]{
                                                StringHelper.unquote(logicalOp),
                                                buildRestriction(childNode)}));
                    }
                }
                restriction = StringHelper.format(ByteStringDecoder.decode(new byte[]{}), new Object[]{
                        StringHelper.trim(clauses.toString())});
            } else if (restrictionNode.getAttributes().getAttribute(ProtocolTokens.FIELD_ATTRIBUTE) != null) {
                String clause = buildRestrictionClause(restrictionNode);
                // A field node that yields no clause, for example because its operator attribute
                // is empty, is an error here, not a silent skip.
                if (StringHelper.isNullOrEmpty(clause)) {
                    throw new InvalidOperationException(ByteStringDecoder.decode(new byte[]{}));
                }
                restriction = StringHelper.concat(restriction,
                        StringHelper.format(ByteStringDecoder.decode(new byte[]{}), new Object[]{clause}));
            }
        }
        return restriction;
    }

    /**
     * Builds one comparison from the node's field, operator and value attributes, choosing the
     * form by the key's position in propertyTypeMap and then by the operator's position. Missing
     * attributes default to empty. An empty key or operator returns an empty clause, which
     * buildRestriction rejects.
     */
    private String buildRestrictionClause(ConfigXmlNode rootNode) {
        if (rootNode == null) {
            throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }

        if (rootNode.getAttributes() == null) {
            return StringHelper.EMPTY;
        }

        String key = StringHelper.EMPTY;
        String operator = StringHelper.EMPTY;
        String searchTerm = StringHelper.EMPTY;
        if (rootNode.getAttributes().getAttribute(ProtocolTokens.FIELD_ATTRIBUTE) != null) {
            key = rootNode.getAttributes().getAttribute(ProtocolTokens.FIELD_ATTRIBUTE).getText();
        }
        if (rootNode.getAttributes().getAttribute(ProtocolTokens.OPERATOR_ATTRIBUTE) != null) {
            operator = rootNode.getAttributes().getAttribute(ProtocolTokens.OPERATOR_ATTRIBUTE).getText();
        }
        if (rootNode.getAttributes().getAttribute(ProtocolTokens.VALUE_ATTRIBUTE) != null) {
            searchTerm = rootNode.getAttributes().getAttribute(ProtocolTokens.VALUE_ATTRIBUTE).getText();
        }

        if (StringHelper.isNullOrEmpty(key) || StringHelper.isNullOrEmpty(operator)) {
            return StringHelper.EMPTY;
        }

        // Every inner case for keys 6 to 14 returns or throws, so control never falls through into
        // the date cases below.
        switch (propertyTypeMap.indexOf(key)) {
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
                // In the static table "=" is at position 23, "!=" at 25, "<" at 26 and ">=" at 27.
                // With an empty value, cases 25, 20, 21 and 23 fall back to the empty-operator
                // form, and 25 and 21 add the negation suffix. Cases 24 and 22 ignore the value
                // entirely.
                switch (propertyTypeMap.indexOf(operator)) {
                    case 24:
                        return StringHelper.format(ByteStringDecoder.decode(new byte[]{}), new Object[]{
                                RestrictionHelper.mapProperty(key),
                                RestrictionHelper.mapOperator(SearchOperator.EMPTY_OPERATOR),
                                RestrictionHelper.mapOperator(SearchOperator.NEGATION_SUFFIX)});

                    case 25:
                        return (!StringHelper.isNullOrEmpty(searchTerm))
                                ? StringHelper.format(ByteStringDecoder.decode(new byte[]{}), new Object[]{
                                        RestrictionHelper.mapProperty(key),
                                        RestrictionHelper.mapOperator("!="), searchTerm})
                                : StringHelper.format(ByteStringDecoder.decode(new byte[]{}), new Object[]{
                                        RestrictionHelper.mapProperty(key),
                                        RestrictionHelper.mapOperator(SearchOperator.EMPTY_OPERATOR),
                                        RestrictionHelper.mapOperator(SearchOperator.NEGATION_SUFFIX)});

                    case 20:
                        return (!StringHelper.isNullOrEmpty(searchTerm))
                                ? StringHelper.format(ByteStringDecoder.decode(new byte[]{}), new Object[]{
                                        RestrictionHelper.mapProperty(key),
                                        RestrictionHelper.mapOperator(SearchOperator.VALUE_OPERATOR), searchTerm})
                                : StringHelper.format(ByteStringDecoder.decode(new byte[]{}), new Object[]{
                                        RestrictionHelper.mapProperty(key),
                                        RestrictionHelper.mapOperator(SearchOperator.EMPTY_OPERATOR)});

                    case 21:
                        return (!StringHelper.isNullOrEmpty(searchTerm))
                                ? StringHelper.format(ByteStringDecoder.decode(new byte[]{}), new Object[]{
                                        RestrictionHelper.mapProperty(key),
                                        RestrictionHelper.mapOperator(SearchOperator.VALUE_OPERATOR), searchTerm,
                                        RestrictionHelper.mapOperator(SearchOperator.NEGATION_SUFFIX)})
                                : StringHelper.format(ByteStringDecoder.decode(new byte[]{}), new Object[]{
                                        RestrictionHelper.mapProperty(key),
                                        RestrictionHelper.mapOperator(SearchOperator.EMPTY_OPERATOR),
                                        RestrictionHelper.mapOperator(SearchOperator.NEGATION_SUFFIX)});

                    case 22:
                        return StringHelper.format(ByteStringDecoder.decode(new byte[]{}), new Object[]{
                                RestrictionHelper.mapProperty(key),
                                RestrictionHelper.mapOperator(SearchOperator.EMPTY_OPERATOR)});

                    case 23:
                        return (!StringHelper.isNullOrEmpty(searchTerm))
                                ? StringHelper.format(ByteStringDecoder.decode(new byte[]{}), new Object[]{
                                        RestrictionHelper.mapProperty(key),
                                        RestrictionHelper.mapOperator("="), searchTerm})
                                : StringHelper.format(ByteStringDecoder.decode(new byte[]{}), new Object[]{
                                        RestrictionHelper.mapProperty(key),
                                        RestrictionHelper.mapOperator(SearchOperator.EMPTY_OPERATOR)});

                    default:
                        throw new NotSupportedException(
                                StringHelper.format(ByteStringDecoder.decode(new byte[]{}), new Object[]{operator}));

                }
            // Keys 15 and 16 parse the value as a date with invariant format info before any
            // operator is checked.
            case 15:
            case 16:
                DateTime clauseDate = DateTime.parse(searchTerm, DateTimeFormatInfo.getInvariantInfo()).Clone();
                String formattedDate =
                        StringHelper.format(ByteStringDecoder.decode(new byte[]{}), new Object[]{clauseDate.Clone()});

                // Cases 25, 26 and 27 ("!=", "<", ">=") pass the operator text through mapOperator
                // unchanged.
                switch (propertyTypeMap.indexOf(operator)) {
                    case 25:
                    case 26:
                    case 27:
                        return StringHelper.format(ByteStringDecoder.decode(new byte[]{}),
                                new Object[]{RestrictionHelper.mapProperty(key), RestrictionHelper.mapOperator(operator),
                                        formattedDate});
                    case 23:
                        // Equality on a date matches the whole day.
                        String firstClause =
                                StringHelper.format(ByteStringDecoder.decode(new byte[]{}), new Object[]{RestrictionHelper.mapProperty(key),
                                        RestrictionHelper.mapOperator(">="), formattedDate});
                        // The upper bound is the following day and is exclusive: a value D gives
                        // key >= D and key < D plus one day, joined by the mapped "&".
                        DateTime secondDate = clauseDate.addDays(1.0).Clone();
                        String formattedSecondDate =
                                StringHelper.format(ByteStringDecoder.decode(new byte[]{}), new Object[]{secondDate.Clone()});
                        String secondClause =
                                StringHelper.format(ByteStringDecoder.decode(new byte[]{}), new Object[]{RestrictionHelper.mapProperty(key),
                                        RestrictionHelper.mapOperator("<"), formattedSecondDate});
                        String bothClauses = StringHelper.format(ByteStringDecoder.decode(new byte[]{}),
                                new Object[]{firstClause, RestrictionHelper.mapOperator("&"), secondClause});
                        return bothClauses;
                    default:
                        throw new NotSupportedException(
                                StringHelper.format(ByteStringDecoder.decode(new byte[]{}), new Object[]{operator}));
                }

            // Keys 17 to 19 accept only a literal "=" operator, compared directly instead of
            // through the table.
            case 17:
            case 18:
            case 19:
                if ("=".equals(operator)) {
                    return StringHelper.format(ByteStringDecoder.decode(new byte[]{}), new Object[]{RestrictionHelper.mapProperty(key), searchTerm});
                }
                throw new NotSupportedException(StringHelper.format(ByteStringDecoder.decode(new byte[]{}), new Object[]{operator}));
            // A key outside every handled position raises NotSupportedException naming the key.
            default:
                throw new NotSupportedException(StringHelper.format(ByteStringDecoder.decode(new byte[]{}), new Object[]{key}));
        }
    }

    /**
     * Finds the first element after depth 2 that matches the decoded name and type, and copies
     * each child at the next depth into a PropertyEntry2 with name, type and value. The break
     * after that element ignores any later ones.
     */
    private PropertyEntry2[] readFolderProperties(Stream responseStream) {
        List<PropertyEntry2> properties = new List<PropertyEntry2>();
        PropertyReader reader = new PropertyReader(responseStream);
        reader.seekDepth(2);
        while (reader.read()) {
            if (!ByteStringDecoder.decode(new byte[]{}).equals(reader.getName())
                    || !ByteStringDecoder.decode(new byte[]{}).equals(reader.getType())) {
                continue;
            }

            int childDepth = reader.getDepth() + 1;
            if (!reader.read()) {
                continue;
            }

            while (reader.getDepth() == childDepth) {
                PropertyEntry2 property = new PropertyEntry2();
                property.setName(reader.getName());
                property.setType(reader.getType());
                property.setValue(reader.getValue());
                // Consumption is counted as the byte length of each entry's text form.
                if (MeteredChecker.isMetered()) {
                    Metered.incrementConsumption(TextEncoding.getDefault().getByteCount(property.toString()));
                }
                properties.addItem(property);
            }
            break;
        }

        return properties.toArray(new PropertyEntry2[0]);
    }

    /**
     * Posts a search built from queryString to queryUrl and parses the reply into FolderResult
     * objects. Every listing method in this class goes through here.
     */
    private FolderResult[] findItems(String queryUrl, String queryString, int maxItemCount) {
        PropertyReader propertyReader = null;
        ResponseWrapper response = null;
        try {
            currentRequest = createRequestFor(ByteStringDecoder.decode(new byte[]{}), queryUrl);
            String list = buildSearchXml(queryString, null, null);
            currentRequest.setContentType(ByteStringDecoder.decode(new byte[]{}));
            // -1 is the value every listing method passes for no limit. A limit of 10 asks for
            // items 0 through 9.
            if (maxItemCount != -1) {
                // Limits the number of returned items.
                currentRequest.addRange(ByteStringDecoder.decode(new byte[]{}), 0, maxItemCount - 1);
            }

            // Always true as constructed, so the declared length is normally set from the client's
            // encoding.
            if (contentLengthEnabled) {
                currentRequest.setContentLength((long) (encoding.getByteCount(list)));
            }

            StreamWriter writer = new StreamWriter(currentRequest.getOutputStream());
            writer.write(list);
            writer.close();
            response = currentRequest.getResponse();
            propertyReader = new PropertyReader(response.getResponseStream());
            // One read before parsing, as in listMessagesByOption.
            propertyReader.read();
            return parseFolderResults(propertyReader).getFolders();
        } finally {
            // The response is finished before the reader is closed, on both success and failure.
            if (response != null) {
                response.finish();
            }
            if (propertyReader != null) {
                propertyReader.close();
            }
        }
    }

    /**
     * Walks the response from depth 2 and builds a FolderResults. One matched pair of elements
     * gives the root uri, another element gives the root name, and each result element becomes a
     * FolderResult whose direct children are records, uri, parent uri and name. Each record's
     * children are a property block, a name and a value, and unrecognized children are passed over
     * with reader.skip().
     */
    private FolderResults parseFolderResults(PropertyReader reader) {
        List<FolderResult> folders = new List<FolderResult>();
        FolderResults findItemResults = new FolderResults();
        reader.seekDepth(2);
        FolderResult fetchResult;
        FolderRecord folderRecord;
        try {
            while (reader.read()) {
                // The && chain reads one node further only after the outer name, type and
                // start-element tests pass, so the reader does not advance on other nodes.
                if (ByteStringDecoder.decode(new byte[]{}).equals(reader.getName())
                        && ByteStringDecoder.decode(new byte[]{}).equals(reader.getType())
                        && reader.isElementStart() && reader.read()
                        && ByteStringDecoder.decode(new byte[]{}).equals(reader.getName())
                        && ByteStringDecoder.decode(new byte[]{}).equals(reader.getType())) {
                    findItemResults.setRootUri(reader.getText());
                    reader.skip();
                }

                if (ByteStringDecoder.decode(new byte[]{}).equals(reader.getName())
                        && ByteStringDecoder.decode(new byte[]{}).equals(reader.getType())
                        && reader.isElementStart()) {
                    // Children of the result element are read while the depth equals this value;
                    // the first node deeper or shallower ends the loop.
                    int propNodeDepth = reader.getDepth() + 1;
                    fetchResult = new FolderResult();
                    List<FolderRecord> records = new List<FolderRecord>();
                    if (reader.read()) {
                        while (reader.getDepth() == propNodeDepth) {
                            if (ByteStringDecoder.decode(new byte[]{}).equals(reader.getName())
                                    && ByteStringDecoder.decode(new byte[]{}).equals(reader.getType())
                                    && reader.isElementStart()) {
                                folderRecord = new FolderRecord();
                                int entryDepth = reader.getDepth() + 1;
                                // If nothing can be read after the record start, the loop
                                // continues and this record is not added.
                                if (!reader.read()) {
                                    continue;
                                }

                                while (reader.getDepth() == entryDepth) {
                                    if (ByteStringDecoder.decode(new byte[]{}).equals(reader.getName())
                                            && ByteStringDecoder.decode(new byte[]{}).equals(reader
                                            .getType()) && reader.isElementStart()) {
                                        FolderPropertyRecord record = new FolderPropertyRecord();
                                        List<PropertyEntry2> entries =
                                                new List<PropertyEntry2>();
                                        PropertyEntry2 propertyEntry;

                                        int propNodeDepth2 = reader.getDepth() + 1;
                                        if (reader.read()) {
                                            while (reader.getDepth() == propNodeDepth2) {
                                                propertyEntry = new PropertyEntry2();
                                                propertyEntry.setName(reader.getName());
                                                propertyEntry.setType(reader.getType());
                                                propertyEntry.setValue(reader.getValue());
                                                entries.addItem(propertyEntry);
                                            }
                                        }
                                        // Copies the list into an array, preserving the server's
                                        // order.
                                        PropertyEntry2[] entriesArray =
                                                new PropertyEntry2[entries.size()];
                                        for (int index = 0; index < entries.size(); index++) {
                                            entriesArray[index] = entries.get_Item(index);
                                        }
                                        record.setEntries(entriesArray);

                                        folderRecord.setProperties(record);
                                    } else if (ByteStringDecoder.decode(new byte[]{}).equals(reader
                                            .getName())
                                            && ByteStringDecoder.decode(new byte[]{}).equals(reader
                                            .getType())) {
                                        folderRecord.setName(reader.getText());
                                        reader.skip();
                                    } else if (ByteStringDecoder.decode(new byte[]{}).equals(reader
                                            .getName())
                                            && ByteStringDecoder.decode(new byte[]{}).equals(reader
                                            .getType())) {
                                        folderRecord.setValue(reader.getText());
                                        reader.skip();
                                    } else {
                                        reader.skip();
                                    }
                                }

                                // The record is added even if it had no property block, name or
                                // value.
                                records.addItem(folderRecord);
                            } else if (ByteStringDecoder.decode(new byte[]{}).equals(reader
                                    .getName())
                                    && ByteStringDecoder.decode(new byte[]{}).equals(reader
                                    .getType())) {
                                fetchResult.setUri(reader.getText());
                                reader.skip();
                            } else if (ByteStringDecoder.decode(new byte[]{}).equals(reader
                                    .getName())
                                    && ByteStringDecoder.decode(new byte[]{}).equals(reader
                                    .getType())) {
                                fetchResult.setParentUri(reader.getText());
                                reader.skip();
                            } else if (ByteStringDecoder.decode(new byte[]{}).equals(reader
                                    .getName())
                                    && ByteStringDecoder.decode(new byte[]{}).equals(reader
                                    .getType())) {
                                fetchResult.setName(reader.getText());
                                reader.skip();
                            } else if (ByteStringDecoder.decode(new byte[]{}).equals(reader
                                    .getName())
                                    && ByteStringDecoder.decode(new byte[]{}).equals(reader
                                    .getType())) {
                                reader.skip();
                            } else {
                                reader.skip();
                            }
                        }

                        FolderRecord[] recordsArray = new FolderRecord[records.size()];
                        for (int index = 0; index < records.size(); index++) {
                            recordsArray[index] = records.get_Item(index);
                        }
                        fetchResult.setRecords(recordsArray);
                    }

                    // Added even when nothing could be read after its start element, in which case
                    // its records stay unset.
                    folders.addItem(fetchResult);
                } else if (ByteStringDecoder.decode(new byte[]{}).equals(reader
                        .getName())
                        && ByteStringDecoder.decode(new byte[]{}).equals(reader
                        .getType())) {
                    findItemResults.setRootName(reader.getText());
                }
            }

            // Copies the collected results into an array in document order.
            FolderResult[] foldersArray = new FolderResult[folders.size()];
            for (int index = 0; index < folders.size(); index++) {
                foldersArray[index] = folders.get_Item(index);
            }

            findItemResults.setFolders(foldersArray);
            return findItemResults;
        } catch (RuntimeException exception) {
            throw exception;
        }
    }

    /**
     * Builds a request from the base class's headers, applies this client's flags and timeout, and
     * attaches the cookie jar, the client certificate, the credentials and the proxy when each is
     * set. A decoded user agent is set last.
     */
    private RequestWrapper createRequest(String uri) {
        try {
            RequestWrapper request = new RequestWrapper(uri, getHeaders());
            request.setAllowAutoRedirect(sendChunked);
            request.setKeepAlive(followRedirects);
            request.setSendChunked(preAuthenticate);
            request.setPipelined(keepAlive);
            request.setTimeout(getTimeout());
            if (cookieContainer != null) {
                request.setCookieContainer(cookieContainer);
            }
            if (this.clientCertificate != null) {
                // The certificate travels through the headers' setProxy call, not through the
                // request's own proxy setter.
                request.getHeaders().setProxy(this.clientCertificate);
            }
            // Credentials are attached only when the base class holds some, as with the proxy
            // below.
            if (getCredentials() != null) {
                request.setCredentials(getCredentials());
            }
            if (getProxy() != null) {
                request.setProxy(getProxy());
            }
            request.setUserAgent(ByteStringDecoder.decode(new byte[]{}));
            return request;
        } catch (RuntimeException exception) {
            throw exception;
        }
    }

    /**
     * Sets the method on top of createRequest and attaches the cookie jar again when it is set.
     */
    private RequestWrapper createRequestFor(String method, String uri) {
        RequestWrapper request = createRequest(uri);
        request.setMethod(method);
        if (cookieContainer != null) {
            request.setCookieContainer(cookieContainer);
        }
        return request;
    }

    /**
     * A null or empty mailbox returns the configured uri unchanged. Otherwise a new uri is built
     * from that uri's host and scheme, the port only when it is not the default, and the mailbox
     * name, so a named mailbox is always addressed on the same server.
     */
    private String resolveMailboxUri(String mailboxUri) {
        if (StringHelper.isNullOrEmpty(mailboxUri)) {
            return getMailboxUri();
        }

        MailboxUri mailbox = new MailboxUri(getMailboxUri());
        TextBuilder2 targetUri = new TextBuilder2();
        targetUri.appendFormat(ByteStringDecoder.decode(new byte[]{}), new Object[]{mailbox.getHost(),
                mailbox.getScheme()});
        if (!mailbox.isDefaultPort()) {
            targetUri.appendFormat(ByteStringDecoder.decode(new byte[]{}), new Object[]{Integer.valueOf(mailbox.getPort())});
        }
        targetUri.appendFormat(ByteStringDecoder.decode(new byte[]{}), new Object[]{mailboxUri});
        return targetUri.toString();
    }

    /**
     * Sends a fixed property request with the HeaderValues.DEPTH body value to the folder and
     * returns the open response. The caller owns that response and must dispose it, as getContacts
     * and listContacts do in finally.
     */
    private ResponseWrapper openFolderStream(String folderUri) {
        currentRequest = createRequestFor(ByteStringDecoder.decode(new byte[]{}), folderUri);
        String list = StringHelper.concat(new String[]{});
        currentRequest.setContentType(ByteStringDecoder.decode(new byte[]{}));
        currentRequest.getBody().set(ByteStringDecoder.decode(new byte[]{}), HeaderValues.DEPTH);
        currentRequest.setContentLength((long) (encoding.getByteCount(list)));
        StreamWriter writer = new StreamWriter(currentRequest.getOutputStream());
        try {
            writer.write(list);
        } finally {
            if (writer != null) {
                writer.dispose();
            }
        }

        ResponseWrapper response = currentRequest.getResponse();
        return response;
    }

    /**
     * Searches folderUri with one of two templates: without searchString only the folder uri is
     * filled in, with it the search string as well. Results without records are left out, and each
     * remaining result becomes one ExchangeFolderInfo built by applyFolderRecords. Nothing
     * matching gives an empty collection, not null.
     */
    private ExchangeFolderInfoCollection listFolders(String folderUri, String searchString) {
        if (StringHelper.isNullOrEmpty(folderUri)) {
            throw new AsposeArgumentException(ByteStringDecoder.decode(new byte[]{}));
        }

        String requestString = StringHelper.concat(new String[]{});
        String str2 = StringHelper.concat(new String[]{});
        // Escaped here, so callers pass folder uris as given.
        folderUri = UrlCodec.escapeHtml(folderUri);
        FolderResult[] fetchResults = findItems(folderUri,
                StringHelper.isNullOrEmpty(searchString) ? StringHelper.format(requestString, new Object[]{folderUri})
                        : StringHelper.format(str2, new Object[]{folderUri, searchString}), -1);

        ExchangeFolderInfoCollection folders = new ExchangeFolderInfoCollection();
        if (fetchResults != null && fetchResults.length > 0) {
            for (FolderResult fetchResult : fetchResults) {
                if (fetchResult != null && fetchResult.getRecords() != null &&
                        fetchResult.getRecords().length > 0) {
                    ExchangeFolderInfo folderInfo = new ExchangeFolderInfo();
                    applyFolderRecords(folderInfo, fetchResult.getRecords());
                    folders.addItem(folderInfo);
                }
            }
        }
        return folders;
    }

    private void backupFolders(ExchangeFolderInfoCollection folderInfos, PersonalStorage pst, int options) {
        if (folderInfos == null) {
            throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }
        if (pst == null) {
            throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }
        // An empty list makes no requests and adds no storage folders.
        if (folderInfos.size() == 0) {
            return;
        }
        for (ExchangeFolderInfo folderInfo : folderInfos) {
            // A null storage folder tells backupFolder to rebuild the mailbox folder's full path
            // under the storage root.
            backupFolder(folderInfo, pst, null, options);
        }
    }

    /**
     * Copies one mailbox folder into the storage, and with option bit 1 its subfolders
     * recursively. On a top-level call the display names up the parent chain are collected,
     * leaving out the topmost folder that has no parent, and that path is found or created under
     * the storage root. Recursive calls find or create a child of the given storage folder.
     */
    private void backupFolder(ExchangeFolderInfo folderInfo, PersonalStorage pst, FolderInfo pstFolderInfo, int options) {
        if (folderInfo == null) {
            throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }
        if (pst == null) {
            throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }
        StringCollection pstFolderNames = new StringCollection();
        if (pstFolderInfo == null) {
            pstFolderNames.addItem(folderInfo.getDisplayName());

            ExchangeFolderInfo lastInfo = folderInfo;
            // Example: for A under B under R, where R has no parent uri, the names become [A, B]
            // and the loop below goes root → B → A. Each step up the chain costs one getFolderInfo
            // request.
            while (!StringHelper.isNullOrEmpty(lastInfo.getParentUri())) {
                lastInfo = getFolderInfo(lastInfo.getParentUri());
                if (!StringHelper.isNullOrEmpty(lastInfo.getParentUri())) {
                    pstFolderNames.addItem(lastInfo.getDisplayName());
                }
            }

            pstFolderInfo = pst.getRootFolder();
            // Walks the names from the outermost down, creating each storage folder that is
            // missing.
            for (int index = pstFolderNames.size() - 1; index >= 0; index--) {
                FolderInfo tempFolder = pstFolderInfo.getSubFolder(pstFolderNames.get_Item(index));
                if (tempFolder == null) {
                    tempFolder = pstFolderInfo.addSubFolder(pstFolderNames.get_Item(index));
                }
                pstFolderInfo = tempFolder;
            }
        } else {
            FolderInfo tempFolder = pstFolderInfo.getSubFolder(folderInfo.getDisplayName());
            if (tempFolder == null) {
                tempFolder = pstFolderInfo.addSubFolder(folderInfo.getDisplayName());
            }
            pstFolderInfo = tempFolder;
        }

        // Every message is downloaded again with fetchMessage and converted with Unicode format
        // options. Messages are added one at a time, so a failure part way leaves the earlier ones
        // in the storage.
        ExchangeMessageInfoCollection messages = listMessages(folderInfo.getUri());
        for (ExchangeMessageInfo message : messages) {
            MailMessage mailMessage = fetchMessage(message.getUniqueUri());
            MapiMessage mapiMessage = MapiMessage.fromMailMessage(mailMessage, MapiConversionOptions.getUnicodeFormat());
            pstFolderInfo.addMessage(mapiMessage);
        }
        // Bit 1 recurses into the direct subfolders, passing the storage folder just resolved as
        // their parent.
        if ((options & 1) == 1) {
            for (ExchangeFolderInfo subFolder : listSubFolders(folderInfo.getUri())) {
                backupFolder(subFolder, pst, pstFolderInfo, options);
            }
        }
    }

    /**
     * Makes sure a mailbox folder with the storage folder's display name exists under
     * defaultFolderUri, creating it if absent, then restores its contents with subfolders always
     * included, whatever the options.
     */
    private void restoreFolder(PersonalStorage pst, FolderInfo pstFolderInfo, String defaultFolderUri, int options) {
        if (pst == null) {
            throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }
        if (pstFolderInfo == null) {
            throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }

        ExchangeFolderInfo folderInfo = null;
        ExchangeFolderInfo[] temp = new ExchangeFolderInfo[]{folderInfo};
        boolean temp2 = folderExists(defaultFolderUri, pstFolderInfo.getDisplayName(), temp);
        folderInfo = temp[0];
        if (!temp2) {
            createFolder(defaultFolderUri, pstFolderInfo.getDisplayName());
            temp = new ExchangeFolderInfo[]{folderInfo};
            // A second lookup is needed for the new folder's uri because createFolder returns
            // null.
            folderExists(defaultFolderUri, pstFolderInfo.getDisplayName(), temp);
            folderInfo = temp[0];
        }

        restoreFolderContents(pst, pstFolderInfo, folderInfo, options, true);
    }

    /**
     * Brings one mailbox folder in line with a storage folder. Bit 2 deletes mailbox subfolders
     * whose name has no storage counterpart. Subfolders are restored when processSubFolders is
     * true or bit 1 is set. Each storage message without a mailbox match is appended, and bit 4
     * deletes mailbox messages without a storage match.
     */
    private void restoreFolderContents(PersonalStorage pst, FolderInfo pstFolderInfo, ExchangeFolderInfo folderInfo, int options, boolean processSubFolders) {
        if (pst == null) {
            throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }
        if (pstFolderInfo == null) {
            throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }
        FolderInfoCollection subFolderInfos = pstFolderInfo.getSubFolders();
        if ((options & 2) == 2) {
            deleteMissingFolders(subFolderInfos, listSubFolders(folderInfo.getUri()));
        }
        if (processSubFolders || (options & 1) == 1) {
            for (FolderInfo subFolderInfo : subFolderInfos) {
                restoreFolder(pst, subFolderInfo, folderInfo.getUri(), options);
            }
        }

        Iterable pstMessages = pstFolderInfo.getContents();
        // The mailbox listing is taken once, before any append, so messages appended below are
        // never candidates in the bit-4 deletion pass.
        Iterable exchangeMessages = listMessages(folderInfo.getUri());
        for (MessageInfo pstMessage : (Iterable<MessageInfo>) pstMessages) {
            boolean processDone = false;

            // Each storage message is extracted in full for the comparison, even when it turns out
            // to be present already.
            MapiMessage currentPstMessage = pst.extractMessage(pstMessage);
            for (ExchangeMessageInfo exchangeMessage : (Iterable<ExchangeMessageInfo>) exchangeMessages) {
                // Two messages match when their subjects are equal ignoring case (or both null)
                // and their universal internal dates are equal. A mailbox date equal to
                // DateTime.MinValue matches any storage date, so such a message counts as present
                // whenever the subjects match.
                if (((exchangeMessage.getSubject() == null && currentPstMessage.getSubject() == null) || (exchangeMessage.getSubject() != null && StringHelper
                        .equalsIgnoreCase(exchangeMessage.getSubject(), currentPstMessage.getSubject())))
                        && (DateTime.op_Equality(exchangeMessage.getInternalDate().toUniversalTime(),
                        currentPstMessage.getInternalDate().toUniversalTime()) || DateTime.op_Equality(exchangeMessage.getInternalDate(),
                        DateTime.MinValue))) {
                    processDone = true;
                    break;
                }
            }
            if (!processDone) {
                // The converter is chosen by message class. The two-argument appendMessage keeps
                // the converted message's own draft flag.
                appendMessage(folderInfo.getUri(), MessageConverter.getInstance()
                        .getConverter(currentPstMessage.getMessageClass()).convert(currentPstMessage));
            }
        }
        // The inner loop extracts every storage message again for each mailbox message, so this
        // pass performs mailbox-count times storage-count extractions.
        if ((options & 4) == 4) {
            for (ExchangeMessageInfo exchangeMessage : (Iterable<ExchangeMessageInfo>) exchangeMessages) {
                boolean processDone = false;

                for (MessageInfo pstMessage : (Iterable<MessageInfo>) pstMessages) {
                    MapiMessage currentPstMessage = pst.extractMessage(pstMessage);
                    if (((exchangeMessage.getSubject() == null && currentPstMessage.getSubject() == null) || (exchangeMessage.getSubject() != null && StringHelper
                            .equalsIgnoreCase(exchangeMessage.getSubject(), currentPstMessage.getSubject())))
                            && (DateTime.op_Equality(exchangeMessage.getInternalDate().toUniversalTime(),
                            currentPstMessage.getInternalDate().toUniversalTime()) || DateTime.op_Equality(exchangeMessage
                            .getInternalDate(), DateTime.MinValue))) {
                        processDone = true;
                        break;
                    }
                }

                if (!processDone) {
                    // Deleted with the default form, which sends no preliminary request.
                    deleteMessage(exchangeMessage.getUniqueUri());
                }
            }
        }
    }

    /**
     * Maps a mailbox folder to its storage counterpart by the same display-name path that
     * backupFolder builds, then restores its contents without forcing subfolders. Unlike
     * backupFolder it creates no missing storage folders: any missing step ends the method before
     * anything in the mailbox is changed.
     */
    private void restoreFolderTree(PersonalStorage pst, ExchangeFolderInfo folderInfo, int options) {
        if (pst == null) {
            throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }

        FolderInfo pstFolderInfo;
        StringCollection pstFolderNames = new StringCollection();
        pstFolderNames.addItem(folderInfo.getDisplayName());

        ExchangeFolderInfo lastInfo = folderInfo;
        while (!StringHelper.isNullOrEmpty(lastInfo.getParentUri())) {
            lastInfo = getFolderInfo(lastInfo.getParentUri());
            if (!StringHelper.isNullOrEmpty(lastInfo.getParentUri())) {
                pstFolderNames.addItem(lastInfo.getDisplayName());
            }
        }
        pstFolderInfo = pst.getRootFolder();
        for (int index = pstFolderNames.size() - 1; index >= 0; index--) {
            pstFolderInfo = pstFolderInfo.getSubFolder(pstFolderNames.get_Item(index));
            if (pstFolderInfo == null) {
                return;
            }
        }
        restoreFolderContents(pst, pstFolderInfo, folderInfo, options, false);
    }

    /**
     * Each mailbox subfolder whose display name matches no storage subfolder, ignoring case, is
     * deleted with deleteFolder. Matching is by name only, so a folder renamed on either side
     * counts as missing.
     */
    private void deleteMissingFolders(FolderInfoCollection pstFolderInfos, ExchangeFolderInfoCollection folderInfos) {
        for (ExchangeFolderInfo folderInfo : folderInfos) {
            boolean folderExists = false;

            for (FolderInfo pstFolderInfo : pstFolderInfos) {
                if (StringHelper
                        .equalsIgnoreCase(folderInfo.getDisplayName(), pstFolderInfo.getDisplayName())) {
                    folderExists = true;
                    break;
                }
            }

            if (!folderExists) {
                deleteFolder(folderInfo.getUri());
            }
        }
    }

    /**
     * Create contact in the contacts folder.
     *
     * @param contact Contact to create.
     * @return Returns contact unique Uri.
     */
    public final String createContact(Contact contact) {
        if (contact == null) {
            throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }
        try {
            // The contact is given a new id under the contacts folder (contacts uri, "/", GUID)
            // before sending, so it keeps that id even if the upload then fails.
            contact.getId()
                    .setWebDavId(StringHelper.concat(new String[]{getMailboxInfo().getContactsUri(), "/",
                            Guid.newGuid().toString()}));
            RequestWrapper request = createRequestFor(ByteStringDecoder.decode(new byte[]{}),
                    contact.getId().getWebDavId());
            MemoryStream memoryStream = new MemoryStream();

            // Serialized into memory so that the buffer length can be declared as the content
            // length.
            contact.writeTo(memoryStream, 1);
            byte[] buffer = memoryStream.toArray();

            request.getBody().add(ByteStringDecoder.decode(new byte[]{}), "");
            request.setContentType(ByteStringDecoder.decode(new byte[]{}));
            request.setContentLength((long) (buffer.length));
            Stream stream = request.getOutputStream();
            try {
                stream.write(buffer, 0, buffer.length);
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
            ResponseWrapper response = request.getResponse();

            try {
                // 201 and 207 both count as success.
                if (response.getStatusCode() != 201 && response.getStatusCode() != 207) {
                    throw new ExchangeException(StringHelper.format(ByteStringDecoder.decode(new byte[]{}), new Object[]{response
                            .getStatusDescription()}));
                }
            } finally {
                if (response != null) {
                    response.dispose();
                }
            }
        } catch (ExchangeException ex) {
            // ExchangeException passes through, and other runtime failures are wrapped under one
            // decoded message.
            throw ex;
        } catch (RuntimeException ex) {
            throw new ExchangeException(ByteStringDecoder.decode(new byte[]{}), ex);
        }
        // Returns the id assigned above, which deleteContact(Contact) later reads.
        return contact.getId().getWebDavId();
    }

    /**
     * Delete created contact.
     *
     * @param contact Contact to delete.
     */
    public final void deleteContact(Contact contact) {
        // A contact without an id or with an empty web id raises ExchangeException before any
        // request is made.
        if (contact.getId() == null || StringHelper.isNullOrEmpty(contact.getId().getWebDavId())) {
            throw new ExchangeException(ByteStringDecoder.decode(new byte[]{}));
        }
        deleteContact(contact.getId().getWebDavId());
    }

    /**
     * Delete created contact.
     *
     * @param contact Contact to delete.
     */
    public final void deleteContact(MapiContact contact) {
        // Same check for a MAPI contact, which carries the web id directly.
        if (StringHelper.isNullOrEmpty(contact.getWebDavId())) {
            throw new ExchangeException(ByteStringDecoder.decode(new byte[]{}));
        }
        deleteContact(contact.getWebDavId());
    }

    /**
     * Delete created contact.
     *
     * @param id Uri of the contact to delete.
     */
    public final void deleteContact(String id) {
        if (id == null) {
            throw new AsposeArgumentNullException("");
        }
        if (id.length() == 0) {
            throw new AsposeArgumentException(ByteStringDecoder.decode(new byte[]{}));
        }
        ResponseWrapper response = null;
        // Escaped here, so callers pass the id as given.
        String contactUri = UrlCodec.escapeHtml(id);
        try {
            response = createRequestFor(ByteStringDecoder.decode(new byte[]{}), contactUri).getResponse();
            // 204, 200 and 202 count as success, as in deleteMessage.
            if (response.getStatusCode() == 204 || response.getStatusCode() == 200 ||
                    response.getStatusCode() == 202) {
                return;
            }
            throw new ExchangeException(StringHelper.concat(new String[]{}));
        } catch (ExchangeException exchangeException) {
            throw exchangeException;
        } catch (RuntimeException exception) {
            throw new ExchangeException(exception.getMessage(), exception);
        } finally {
            if (response != null) {
                response.finish();
            }
        }
    }

    /**
     * List all contacts in the parent folder.
     *
     * @param folderUri Parent folder Uri.
     * @return Result of contacts extracted from ressultset.
     */
    public final Contact[] getContacts(String folderUri) {
        if (folderUri == null) {
            throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }
        if (folderUri.length() == 0) {
            throw new AsposeArgumentException(ByteStringDecoder.decode(new byte[]{}));
        }
        // The response is owned here and disposed in finally after all groups are converted.
        ResponseWrapper response = openFolderStream(folderUri);
        try {
            Iterable<Iterable<PropertyEntry2>> contactsList = readContactGroups(response.getResponseStream());
            List<Contact> contacts = new List<Contact>();
            // Groups that throw InvalidOperationException during conversion are left out, so the
            // array can be shorter than the number of groups.
            for (Iterable<PropertyEntry2> properties : contactsList) {
                try {
                    contacts.addItem(new ContactConverter(properties, 0).toContact());
                } catch (InvalidOperationException invalidOperationException) {
                    // Entries that cannot be converted to a contact are skipped.
                }
            }
            return contacts.toArray(new Contact[0]);
        } finally {
            if (response != null) {
                response.dispose();
            }
        }
    }

    /**
     * List all MAPI contacts in the parent folder.
     *
     * @param folderUri Parent folder Uri.
     * @return Result of contacts extracted from ressultset.
     */
    public final MapiContact[] listContacts(String folderUri) {
        if (folderUri == null) {
            throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }
        if (folderUri.length() == 0) {
            throw new AsposeArgumentException(ByteStringDecoder.decode(new byte[]{}));
        }
        ResponseWrapper response = openFolderStream(folderUri);
        try {
            Iterable<Iterable<PropertyEntry2>> contactsList = readContactGroups(response.getResponseStream());
            List<MapiContact> contacts = new List<MapiContact>();
            // Same filtering as getContacts, but each group is converted to a MapiContact.
            for (Iterable<PropertyEntry2> properties : contactsList) {
                try {
                    contacts.addItem(new ContactConverter(properties, 0).toMapiContact());
                } catch (InvalidOperationException invalidOperationException) {
                    // Entries that cannot be converted to a contact are skipped.
                }
            }
            return contacts.toArray(new MapiContact[0]);
        } finally {
            if (response != null) {
                response.dispose();
            }
        }
    }

    /**
     * Splits the response into one property list per item. Entries come from the direct children
     * of each element matching the first decoded name and type, and an element matching the second
     * pair closes the current list when it is non-empty. A list still open after the loop is added
     * too, so a last item with no closing element still counts.
     */
    private static Iterable<Iterable<PropertyEntry2>> readContactGroups(Stream inputStream) {
        PropertyReader reader = new PropertyReader(inputStream);
        try {
            reader.seekDepth(2);
            List<Iterable<PropertyEntry2>> contactGroups = new List<Iterable<PropertyEntry2>>();
            List<PropertyEntry2> properties = new List<PropertyEntry2>();
            while (reader.read()) {
                if (ByteStringDecoder.decode(new byte[]{}).equals(reader.getName())
                        && ByteStringDecoder.decode(new byte[]{}).equals(reader.getType())) {
                    int childDepth = reader.getDepth() + 1;
                    if (reader.read()) {
                        while (reader.getDepth() == childDepth) {
                            PropertyEntry2 propertyEntry = new PropertyEntry2();
                            propertyEntry.setName(reader.getName());
                            propertyEntry.setType(reader.getType());
                            propertyEntry.setValue(reader.getValue());
                            if (MeteredChecker.isMetered()) {
                                Metered.incrementConsumption(TextEncoding.getDefault().getByteCount(propertyEntry.toString()));
                            }
                            properties.addItem(propertyEntry);
                        }
                    }
                }

                if (ByteStringDecoder.decode(new byte[]{}).equals(reader.getName())
                        && ByteStringDecoder.decode(new byte[]{}).equals(reader.getType())
                        && properties.size() > 0) {
                    contactGroups.addItem(properties);
                    // A fresh list is started, because the closed one is now held by
                    // contactGroups.
                    properties = new List<PropertyEntry2>();
                }
            }

            if (properties.size() > 0) {
                contactGroups.addItem(properties);
            }

            return contactGroups;
        } finally {
            if (reader != null) {
                reader.dispose();
            }
        }
    }


    /**
     * Resolves one search text into contacts through collectContacts, keeping the order in which
     * the entries were parsed.
     */
    public final Contact[] resolveContacts(String unresolvedEntry) {
        List<ContactEntry> contactEntries = new List<ContactEntry>();
        collectContacts(unresolvedEntry, contactEntries);
        List<Contact> contacts = new List<Contact>();

        for (ContactEntry contactEntry : contactEntries) {
            contacts.addItem(new ContactConverter(contactEntry).toContact());
        }

        return contacts.toArray(new Contact[0]);
    }

    /**
     * Builds a uri from the mailbox host and scheme, the port when it is not the default, and a
     * fixed path, then formats it with the search text into the request target. Each matching
     * entry in the reply is parsed into a ContactEntry and appended to contactEntries, a list
     * shared with the caller that only grows and is never deduplicated.
     */
    private void collectContacts(String alpha, List<ContactEntry> contactEntries) {
        if (StringHelper.isNullOrEmpty(alpha)) {
            throw new AsposeArgumentException("Parameter '{0}' is not specified", ByteStringDecoder.decode(new byte[]{}));
        }
        if (contactEntries == null) {
            throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }

        MailboxUri uri = new MailboxUri(getMailboxUri());
        TextBuilder2 outlookContactsUri = new TextBuilder2();
        outlookContactsUri
                .appendFormat(ByteStringDecoder.decode(new byte[]{}), new Object[]{uri.getHost(), uri.getScheme()});
        if (!uri.isDefaultPort()) {
            outlookContactsUri.appendFormat(
                    ByteStringDecoder.decode(new byte[]{}),
                    new Object[]{TypeHelper.intToString(uri.getPort())});
        }
        outlookContactsUri.appendFormat(ByteStringDecoder.decode(new byte[]{}), new Object[0]);

        String contactRequestXml = StringHelper.format(ByteStringDecoder.decode(new byte[]{}),
                new Object[]{outlookContactsUri.toString(), alpha});
        currentRequest = createRequestFor(ByteStringDecoder.decode(new byte[]{}), contactRequestXml);
        ResponseWrapper response = currentRequest.getResponse();
        try {
            PropertyReader reader = new PropertyReader(response.getResponseStream());
            try {
                while (reader.read()) {
                    if (!StringHelper
                            .equalsWithComparison(reader.getName(), ByteStringDecoder.decode(new byte[]{}), (short) 5)) {
                        continue;
                    }
                    int depth = reader.getDepth();
                    // Reads inside the matched element while the depth stays greater, so the first
                    // node back at its own level ends this scan.
                    while (reader.read() && reader.getDepth() > depth) {
                        if (!StringHelper
                                .equalsWithComparison(reader.getName(), ByteStringDecoder.decode(new byte[]{}), (short) 5)) {
                            continue;
                        }
                        ContactEntry contact = new ContactEntry();
                        int valueDepth = reader.getDepth();
                        while (reader.read() && reader.getDepth() > valueDepth) {
                            // Lowercased child names are looked up in propertyTypeMap. Positions
                            // 28 to 38 fill the display name through the office location, and any
                            // other name is ignored.
                            switch (propertyTypeMap.indexOf(StringHelper.toLower(reader.getName()))) {
                                case 28:
                                    contact.setDisplayName(reader.getText());
                                    if (MeteredChecker.isMetered()) {
                                        Metered.incrementConsumption(TextEncoding.getDefault()
                                                .getByteCount(contact.getDisplayName()));
                                    }
                                    break;
                                case 29:
                                    contact.setNickName(reader.getText());
                                    if (MeteredChecker.isMetered()) {
                                        Metered.incrementConsumption(TextEncoding.getDefault()
                                                .getByteCount(contact.getNickName()));
                                    }
                                    break;
                                case 30:
                                    contact.setPrimaryEmail(reader.getText());
                                    if (MeteredChecker.isMetered()) {
                                        Metered.incrementConsumption(TextEncoding.getDefault()
                                                .getByteCount(contact.getPrimaryEmail()));
                                    }

                                    break;
                                case 31:
                                    contact.setFirstName(reader.getText());
                                    if (MeteredChecker.isMetered()) {
                                        Metered.incrementConsumption(TextEncoding.getDefault()
                                                .getByteCount(contact.getFirstName()));
                                    }
                                    break;
                                case 32:
                                    contact.setLastName(reader.getText());
                                    if (MeteredChecker.isMetered()) {
                                        Metered.incrementConsumption(TextEncoding.getDefault()
                                                .getByteCount(contact.getLastName()));
                                    }

                                    break;
                                case 33:
                                    contact.setUserName(reader.getText());
                                    if (MeteredChecker.isMetered()) {
                                        Metered.incrementConsumption(TextEncoding.getDefault()
                                                .getByteCount(contact.getUserName()));
                                    }

                                    break;
                                case 34:
                                    contact.setCellularNumber(reader.getText());
                                    if (MeteredChecker.isMetered()) {
                                        Metered.incrementConsumption(TextEncoding.getDefault()
                                                .getByteCount(contact.getCellularNumber()));
                                    }

                                    break;
                                case 35:
                                    contact.setAdditionalName(reader.getText());
                                    if (MeteredChecker.isMetered()) {
                                        Metered.incrementConsumption(TextEncoding.getDefault()
                                                .getByteCount(contact.getAdditionalName()));
                                    }

                                    break;
                                case 36:
                                    contact.setHomeCity(reader.getText());
                                    if (MeteredChecker.isMetered()) {
                                        Metered.incrementConsumption(TextEncoding.getDefault()
                                                .getByteCount(contact.getHomeCity()));
                                    }

                                    break;
                                case 37:
                                    contact.setBusinessHomePage(reader.getText());
                                    if (MeteredChecker.isMetered()) {
                                        Metered.incrementConsumption(TextEncoding.getDefault()
                                                .getByteCount(contact.getBusinessHomePage()));
                                    }

                                    break;
                                case 38:
                                    contact.setOfficeLocation(reader.getText());
                                    if (MeteredChecker.isMetered()) {
                                        Metered.incrementConsumption(TextEncoding.getDefault()
                                                .getByteCount(contact.getOfficeLocation()));
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                        contactEntries.addItem(contact);
                    }
                }
            } finally {
                if (reader != null) {
                    reader.dispose();
                }
            }
        } finally {
            if (response != null) {
                response.dispose();
            }
        }
    }

    public final MapiContactCollection listMailboxes() {
        MapiContactCollection contacts = new MapiContactCollection();
        List<ContactEntry> contactEntries = new List<ContactEntry>();
        // Makes 26 lookups, one per letter from "a" to "z", all feeding one list. A mailbox found
        // under several letters appears once per letter, because nothing removes repeats.
        for (char alpha = 'a'; alpha <= 'z'; alpha++) {
            collectContacts(AlphabetHelper.letterToString(alpha), contactEntries);
        }
        for (ContactEntry contactEntry : contactEntries) {
            contacts.addItem(new ContactConverter(contactEntry).toMapiContact());
        }
        return contacts;
    }

    public final Contact[] getMailboxes() {
        List<Contact> list = new List<Contact>();
        List<ContactEntry> contactEntries = new List<ContactEntry>();
        // Same 26 lookups as listMailboxes, with the same repeats, converted to Contact objects.
        for (char alpha = 'a'; alpha <= 'z'; alpha++) {
            collectContacts(AlphabetHelper.letterToString(alpha), contactEntries);
        }

        for (ContactEntry contactEntry : contactEntries) {
            list.addItem(new ContactConverter(contactEntry).toContact());
        }
        return list.toArray(new Contact[0]);
    }

    /**
     * Lists all available subfolders of specified folder (non-recursive).
     *
     * @param parentFolder Parent folder information.
     * @return Folder information.
     */
    public final ExchangeFolderInfoCollection listSubFolders(ExchangeFolderInfo parentFolder) {
        // Uses the parent's uri; a null parentFolder fails on getUri.
        return listSubFolders(parentFolder.getUri());
    }

    /**
     * List all messages in the parent folder.
     *
     * @param folder Parent folder Uri.
     * @return Result of messages found.
     */
    public final ExchangeMessageInfoCollection listMessages(String folder) {
        // Option 0 means no deep search and no attachment loading.
        return listMessagesByOption(folder, 0);
    }

    /**
     * List all messages in the parent folder.
     *
     * @param folder              Parent folder Uri.
     * @param maxNumberOfMessages Maximum number of items.
     * @return Result of messages found.
     */
    public final ExchangeMessageInfoCollection listMessages(String folder, int maxNumberOfMessages) {
        // Passes the caller's maximum with option 0.
        return listMessagesByOption(folder, maxNumberOfMessages, 0);
    }

    /**
     * List all messages in the parent folder.
     *
     * @param folder              Parent folder Uri.
     * @param maxNumberOfMessages Maximum number of items.
     * @return Result of messages found.
     */
    public final ExchangeMessageInfoCollection listMessagesByMaxNumberOfMessages(String folder, int maxNumberOfMessages) {
        // Same call as listMessages(folder, maxNumberOfMessages).
        return listMessagesByOption(folder, maxNumberOfMessages, 0);
    }

    static {
        // Runs once when the class loads.
        SEPARATOR = StringHelper.concat(new String[]{ByteStringDecoder.decode(new byte[]{}),
                ByteStringDecoder.decode(new byte[]{}),
                ByteStringDecoder.decode(new byte[]{}),
                ByteStringDecoder.decode(new byte[]{}),
                ByteStringDecoder.decode(new byte[]{}),
                ByteStringDecoder.decode(new byte[]{}),
                ByteStringDecoder.decode(new byte[]{}),
                ByteStringDecoder.decode(new byte[]{}),
                ByteStringDecoder.decode(new byte[]{}),
                ByteStringDecoder.decode(new byte[]{}),
                ByteStringDecoder.decode(new byte[]{}), " "});
        // Each entry's position is what the switch statements compare against. Positions 0 to 5
        // are folder properties, 6 to 19 restriction keys, 20 to 27 operators (the literals "=",
        // "!=", "<" and ">=" sit at 23, 25, 26 and 27) and 28 to 38 contact fields.
        propertyTypeMap = new GuidTable(
                ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}),
                ByteStringDecoder.decode(new byte[]{}),
                ByteStringDecoder.decode(new byte[]{}),
                ByteStringDecoder.decode(new byte[]{}),
                ByteStringDecoder.decode(new byte[]{}), "",
                ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}),
                "", ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}),
                ByteStringDecoder.decode(new byte[]{}),
                ByteStringDecoder.decode(new byte[]{}),
                ByteStringDecoder.decode(new byte[]{}),
                ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}),
                ByteStringDecoder.decode(new byte[]{}),
                ByteStringDecoder.decode(new byte[]{}),
                ByteStringDecoder.decode(new byte[]{}),
                ByteStringDecoder.decode(new byte[]{}),
                ByteStringDecoder.decode(new byte[]{}), "=",
                ByteStringDecoder.decode(new byte[]{}), "!=", "<", ">=", "", "", "", "",
                "", "", "", "", "", "", "");
    }
}
