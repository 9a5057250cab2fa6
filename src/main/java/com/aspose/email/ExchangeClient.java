/*
 * Drives a mail server over HTTP: it lists, fetches, moves, appends, sends and deletes messages,
 * manages folders and contacts, and copies folder trees to and from a PersonalStorage. Public
 * methods check their arguments and build each request through createRequest, which calls
 * createBaseRequest to copy the client's connection settings onto a new WebRequest. XML request
 * bodies come from buildXmlRequest, buildPropertyXml or fixed templates. Responses are read with
 * PropertyReader into FolderEntry, PropertyResult or MapiNamedProperty arrays, which listFolders
 * and MessageInfoList turn into collections. Instance state is shared across calls: mailboxInfo is
 * cached on first use, currentRequest is overwritten by several methods, and the switches depend
 * on positions in keywordLookup.
 */
package com.aspose.email;

import com.belvovio.parser.internal.core.api.email.impl.security.ClientCertificate;
import com.belvovio.parser.internal.core.api.email.impl.text.TextEncoding;
import com.belvovio.parser.internal.core.api.email.impl.text.TextBuilder;
import com.belvovio.parser.internal.core.api.email.impl.xml.XmlTransformer;
import com.belvovio.parser.internal.core.api.email.impl.xml.RestrictionNode;
import com.belvovio.parser.internal.core.api.email.impl.xml.PropertyReader;
import com.belvovio.parser.internal.core.api.email.impl.xml.MapiWriter;
import com.belvovio.parser.internal.core.api.email.impl.xml.XmlQueryWriter;
import com.belvovio.parser.internal.core.api.email.impl.lang.CharConverter;
import com.belvovio.parser.internal.core.api.email.impl.lang.DoubleParser;
import com.belvovio.parser.internal.core.api.email.impl.lang.ClassId;
import com.belvovio.parser.internal.core.api.email.impl.lang.HexParser;
import com.belvovio.parser.internal.core.api.email.impl.lang.IntParser;
import com.belvovio.parser.internal.core.api.email.impl.lang.FormatHelper;
import com.belvovio.parser.internal.core.api.email.impl.lang.RandomSource;
import com.belvovio.parser.internal.core.api.email.impl.lang.StringHelper;
import com.belvovio.parser.internal.core.api.email.impl.lang.UriParts;
import com.belvovio.parser.internal.core.api.email.impl.lang.Converter;
import com.belvovio.parser.internal.core.api.email.impl.lang.FloatParser;
import com.belvovio.parser.internal.core.api.email.impl.lang.IntegerConverter;
import com.belvovio.parser.internal.core.api.email.impl.streams.StreamCallback;
import com.belvovio.parser.internal.core.api.email.impl.streams.StreamCallbackRunner;
import com.belvovio.parser.internal.core.api.email.impl.helpers.PropertyNameSet;
import com.belvovio.parser.internal.core.api.email.impl.helpers.TypeHelper;
import com.belvovio.parser.internal.core.api.email.impl.net.CookieJar;
import com.belvovio.parser.internal.core.api.email.impl.net.WebErrorInfo;
import com.belvovio.parser.internal.core.api.email.impl.paths.PathHelper;
import com.belvovio.parser.internal.core.api.email.impl.regex.StringSplitter;
import com.belvovio.parser.internal.core.api.email.impl.globalization.EncodingOptions;
import com.belvovio.parser.internal.core.api.email.system.exceptions.ContactFormatException;
import com.belvovio.parser.internal.core.api.email.system.exceptions.NotSupportedException;
import com.belvovio.parser.internal.core.api.email.system.exceptions.WebRequestException;
import com.belvovio.parser.internal.core.api.email.system.DateTime;
import com.belvovio.parser.internal.core.api.email.system.BitConverter;
import com.belvovio.parser.internal.core.api.email.system.ArrayWrapper;
import com.belvovio.parser.internal.core.api.email.system.io.FileStreamHandle;
import com.belvovio.parser.internal.core.api.email.system.io.BinaryWriter;
import com.belvovio.parser.internal.core.api.email.system.io.StreamWrapper;
import com.belvovio.parser.internal.core.api.email.system.io.TextStreamReader;
import com.belvovio.parser.internal.core.api.email.system.io.StreamWriter;
import com.belvovio.parser.internal.core.api.email.system.collections.generic.ArrayList2;
import com.belvovio.parser.internal.core.api.email.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.core.api.email.system.collections.specialized.StringCollection;
import com.belvovio.parser.internal.core.api.email.system.Credentials;
import com.belvovio.parser.internal.core.api.email.system.NetworkCredential;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Client that works with an Exchange mailbox over WebDAV requests.
 */
public final class ExchangeClient extends ExchangeClientBase {
    private static final String delimiterList = StringHelper.concat(new String[]{zbno.a(new byte[]{}),
            zbno.a(new byte[]{}),
            zbno.a(new byte[]{}),
            zbno.a(new byte[]{}),
            zbno.a(new byte[]{}),
            zbno.a(new byte[]{}),
            zbno.a(new byte[]{}),
            zbno.a(new byte[]{}),
            zbno.a(new byte[]{}),
            zbno.a(new byte[]{}),
            zbno.a(new byte[]{}), " "});
    // property and operator names; the switches below depend on their positions
    private static final PropertyNameSet keywordLookup = new PropertyNameSet(zbno.a(new byte[]{}),
            zbno.a(new byte[]{}),
            zbno.a(new byte[]{}),
            zbno.a(new byte[]{}),
            zbno.a(new byte[]{}),
            zbno.a(new byte[]{}), "",
            zbno.a(new byte[]{}), zbno.a(new byte[]{}), zbno.a(new byte[]{}),
            "", zbno.a(new byte[]{}), zbno.a(new byte[]{}),
            zbno.a(new byte[]{}),
            zbno.a(new byte[]{}),
            zbno.a(new byte[]{}),
            zbno.a(new byte[]{}), zbno.a(new byte[]{}),
            zbno.a(new byte[]{}),
            zbno.a(new byte[]{}),
            zbno.a(new byte[]{}),
            zbno.a(new byte[]{}),
            zbno.a(new byte[]{}), "=",
            zbno.a(new byte[]{}), "!=", "<", ">=", "", "", "", "",
            "", "", "", "", "", "", "");
    /**
     * Final, and every constructor sets it to true, so queryItems in practice always declares a
     * Content-Length for its query body.
     */
    private final boolean contentLengthEnabled;
    /**
     * Final and set to true by every constructor; createBaseRequest copies it into each request's
     * auto-redirect setting.
     */
    private final boolean followRedirects;
    /**
     * No constructor assigns it, so it starts false; like the other flags it is copied into a
     * request only when that request is created.
     */
    private boolean sendChunked;
    /**
     * Every constructor sets it to true; a change through setKeepAlive affects only requests
     * created after the call, because createBaseRequest copies the value at creation time.
     */
    private boolean keepAlive;
    /**
     * True after construction; copied into each new request by createBaseRequest, so changing it
     * does not alter a request already built.
     */
    private boolean preAuthenticate;
    /**
     * Null unless set; when present, createBaseRequest adds this one certificate to every new
     * request's certificate list.
     */
    private ClientCertificate clientCertificate;
    /**
     * When non-null, the same container object is handed to every request created afterwards; when
     * null, requests get no container from this client.
     */
    private CookieJar cookieContainer;
    /**
     * UTF-8 by default. Several methods measure their Content-Length with this codec, so the
     * declared length matches the body only while the request writer encodes text the same way.
     */
    private TextEncoding encoding;
    /**
     * Cache filled on the first call to getMailboxInfo(); nothing in this class clears it, so
     * later calls reuse the first answer.
     */
    private ExchangeMailboxInfo mailboxInfo;
    /**
     * Each of the request-building methods that assign it overwrites the previous value, so it
     * only ever refers to the most recently started of those requests.
     */
    private WebRequest currentRequest;

    /**
     * Initializes a new instance of the class.
     *
     * @param mailboxUri Mailbox URI
     * @param username   User name
     * @param password   Password
     */
    public ExchangeClient(String mailboxUri, String username, String password) {
        super(UriEncoder.encode(mailboxUri), new NetworkCredential(username, password), null);

        if (mailboxUri == null)
            throw new AsposeArgumentNullException(zbno.a(new byte[]{}));

        if (mailboxUri.length() == 0)
            throw new AsposeArgumentException(zbno.a(new byte[]{}));

        // Defaults used by all three constructors: pre-authentication and keep-alive on, redirects
        // followed, content length declared, UTF-8 for request text; the certificate, cookie
        // container and mailbox cache stay null.
        this.preAuthenticate = true;
        this.encoding = TextEncoding.getUtf8();
        this.keepAlive = true;
        this.followRedirects = true;
        this.contentLengthEnabled = true;
        this.resetLogSettings();
    }

    /**
     * Initializes a new instance of the class.
     *
     * @param mailboxUri Mailbox URI
     * @param username   User name
     * @param password   Password
     * @param domain     User domain
     */
    public ExchangeClient(String mailboxUri, String username, String password,
                          String domain) {
        // The domain only goes into the NetworkCredential; everything else matches the user name
        // and password constructor.
        super(UriEncoder.encode(mailboxUri), new NetworkCredential(username, password, domain), null);

        if (mailboxUri == null)
            throw new AsposeArgumentNullException(zbno.a(new byte[]{}));

        if (mailboxUri.length() == 0)
            throw new AsposeArgumentException(zbno.a(new byte[]{}));

        // Same defaults as the other constructors, so the choice of constructor changes only how
        // credentials are built.
        this.preAuthenticate = true;
        this.encoding = TextEncoding.getUtf8();
        this.keepAlive = true;
        this.followRedirects = true;
        this.contentLengthEnabled = true;
        this.resetLogSettings();
    }

    /**
     * Initializes a new instance of the class.
     *
     * @param mailboxUri  Mailbox URI
     * @param credentials Credentials
     */
    public ExchangeClient(String mailboxUri, Credentials credentials) {
        // The given Credentials object is passed on as it is; unlike the other constructors, no
        // NetworkCredential is built here.
        super(UriEncoder.encode(mailboxUri), credentials, null);
        if (mailboxUri == null)
            throw new AsposeArgumentNullException(zbno.a(new byte[]{}));

        if (mailboxUri.length() == 0)
            throw new AsposeArgumentException(zbno.a(new byte[]{}));

        // Only this constructor checks the credentials argument, because the others build their
        // own credential object.
        if (credentials == null)
            throw new AsposeArgumentNullException(zbno.a(new byte[]{}));

        this.preAuthenticate = true;
        this.encoding = TextEncoding.getUtf8();
        this.keepAlive = true;
        this.followRedirects = true;
        this.contentLengthEnabled = true;
        this.resetLogSettings();
    }

    /**
     * Gets the client certificate.
     *
     * @return The client certificate.
     */
    public final ClientCertificate getClientCertificate() {
        return this.clientCertificate;
    }

    /**
     * Sets the client certificate.
     *
     * @param value The client certificate.
     */
    public final void setClientCertificate(ClientCertificate value) {
        this.clientCertificate = value;
    }

    /**
     * Indicates whether to keep the connection alive between requests.
     *
     * @return A boolean value.
     */
    public final boolean getKeepAlive() {
        return this.keepAlive;
    }

    /**
     * Indicates whether to keep the connection alive between requests.
     *
     * @param value A boolean value.
     */
    public final void setKeepAlive(boolean value) {
        this.keepAlive = value;
    }

    /**
     * Read by createBaseRequest when each request is built; the constructors set it to true.
     */
    public final boolean getPreAuthenticate() {
        return this.preAuthenticate;
    }

    public final void setPreAuthenticate(boolean value) {
        this.preAuthenticate = value;
    }

    /**
     * Gets the encoding that will be used to write requests.
     *
     * @return A java.nio.charset.Charset value.
     */
    public final Charset getEncoding() {
        // Converts the stored TextEncoding into a Charset on every call, so callers see the same
        // codec that request code uses.
        return EncodingConverter.toCharset(this.getEncodingCodec());
    }

    /**
     * Returns the stored codec itself, which getMailboxSize, searchProperties, queryItems and the
     * other request builders use to count body bytes.
     */
    TextEncoding getEncodingCodec() {
        return this.encoding;
    }

    /**
     * Sets the encoding that will be used to write requests.
     *
     * @param value A java.nio.charset.Charset value.
     */
    public final void setEncoding(Charset value) {
        // Converts the Charset and stores it through setEncodingCodec, so both setters write the
        // same field.
        this.setEncodingCodec(TextEncoding.fromCharset(value));
    }

    void setEncodingCodec(TextEncoding value) {
        this.encoding = value;
    }

    /**
     * Gets mailbox info.
     *
     * @return A ExchangeMailboxInfo object.
     */
    public final ExchangeMailboxInfo getMailboxInfo() {
        // Lazy cache: the first call issues a property search against the configured mailbox,
        // because a null mailbox argument resolves to getMailboxUri(); later calls return the
        // stored object without contacting the server.
        if (this.mailboxInfo == null)
            this.mailboxInfo = this.getMailboxInfo(null);
        return this.mailboxInfo;
    }

    /**
     * Gets the cookie container for subsequent HTTP connections.
     *
     * @return The cookie container.
     */
    public final CookieJar getCookieContainer() {
        return this.cookieContainer;
    }

    /**
     * Sets the cookie container for subsequent HTTP connections.
     *
     * @param value The cookie container.
     */
    public final void setCookieContainer(CookieJar value) {
        this.cookieContainer = value;
    }

    /**
     * Indicates whether to use chunked transfer encoding.
     *
     * @return A boolean value.
     */
    public final boolean getSendChunked() {
        return this.sendChunked;
    }

    /**
     * Indicates whether to use chunked transfer encoding.
     *
     * @param value A boolean value.
     */
    public final void setSendChunked(boolean value) {
        this.sendChunked = value;
    }

    /**
     * Move message to another folder.
     *
     * @param msgInfo              Message info.
     * @param destinationFolderUri Destination folder.
     */
    public final void moveMessage(ExchangeMessageInfo msgInfo, String destinationFolderUri) {
        // Both message-info overloads reject a null message info, a null destination and a
        // destination that trims to empty before any request is made.
        if (msgInfo == null)
            throw new AsposeArgumentNullException(zbno.a(new byte[]{}));

        if (destinationFolderUri == null)
            throw new AsposeArgumentNullException(zbno.a(new byte[]{}));

        // A destination made only of whitespace is rejected here, while the String-based overloads
        // below pass it on to moveItems, which tests only for null or empty.
        if (StringHelper.isNullOrEmpty(StringHelper.trim(destinationFolderUri)))
            throw new AsposeArgumentException(zbno.a(new byte[]{}));

        // The message's unique URI becomes a one-element array, so the single move takes the same
        // retry path as a batch move; overwrite is false.
        this.moveItems(destinationFolderUri, false, new String[]{msgInfo.getUniqueUri()});
    }

    /**
     * Move message to another folder.
     *
     * @param msgInfo              Message info.
     * @param destinationFolderUri Destination folder.
     * @param overwrite            Whether an existing item at the destination is overwritten.
     */
    public final void moveMessage(ExchangeMessageInfo msgInfo,
                                  String destinationFolderUri, boolean overwrite) {
        if (msgInfo == null)
            throw new AsposeArgumentNullException(zbno.a(new byte[]{}));

        if (destinationFolderUri == null)
            throw new AsposeArgumentNullException(zbno.a(new byte[]{}));

        if (StringHelper.isNullOrEmpty(StringHelper.trim(destinationFolderUri)))
            throw new AsposeArgumentException(zbno.a(new byte[]{}));

        // Same as the two-argument overload, with the caller's overwrite choice passed through.
        this.moveItems(destinationFolderUri, overwrite, new String[]{msgInfo.getUniqueUri()});
    }

    /**
     * Move message to another folder.
     *
     * @param destinationFolderUri Destination folder.
     * @param messageUri           Message URI.
     */
    public final void moveMessage(String destinationFolderUri, String messageUri) {
        // isNullOrEmpty rejects both null and empty values; both are reported with an argument
        // exception rather than the null-argument one.
        if (StringHelper.isNullOrEmpty(messageUri))
            throw new AsposeArgumentException(zbno.a(new byte[]{}));

        if (StringHelper.isNullOrEmpty(destinationFolderUri))
            throw new AsposeArgumentException(zbno.a(new byte[]{}));

        // Wraps the URI in a one-element array with overwrite off.
        this.moveItems(destinationFolderUri, false, new String[]{messageUri});
    }

    /**
     * Move message to another folder.
     *
     * @param destinationFolderUri Destination folder.
     * @param overwrite            Whether an existing item at the destination is overwritten.
     * @param messageUri           Message URI.
     */
    public final void moveMessage(String destinationFolderUri, boolean overwrite,
                                  String messageUri) {
        // Same checks as the overload without the overwrite argument.
        if (StringHelper.isNullOrEmpty(messageUri))
            throw new AsposeArgumentException(zbno.a(new byte[]{}));

        if (StringHelper.isNullOrEmpty(destinationFolderUri))
            throw new AsposeArgumentException(zbno.a(new byte[]{}));

        // Passes the caller's overwrite choice into the shared batch move.
        this.moveItems(destinationFolderUri, overwrite, new String[]{messageUri});
    }

    /**
     * Move all items to another folder.
     *
     * @param destinationFolderUri Destination folder.
     * @param itemsUriArray        URIs of the items to move.
     */
    public final void moveItems(String destinationFolderUri, String... itemsUriArray) {
        // Overwrite defaults to false for this overload.
        this.moveItems(destinationFolderUri, false, itemsUriArray);
    }

    /**
     * Move all items to another folder.
     *
     * @param destinationFolderUri Destination folder.
     * @param overwrite            Whether an existing item at the destination is overwritten.
     * @param itemsUriArray        URIs of the items to move.
     */
    public final void moveItems(String destinationFolderUri, boolean overwrite,
                                String... itemsUriArray) {
        // The destination is validated once for the whole batch, before any item is touched.
        if (StringHelper.isNullOrEmpty(destinationFolderUri))
            throw new AsposeArgumentException(zbno.a(new byte[]{}));

        // A null or empty array is rejected, so a call always moves at least one item.
        if (itemsUriArray == null || itemsUriArray.length == 0)
            throw new AsposeArgumentException(zbno.a(new byte[]{}));

        // One random source serves every item and every retry in this call.
        RandomSource rand = new RandomSource();
        // Items are moved in array order; an error that escapes the retry stops the loop, and
        // items already moved stay where they are.
        for (String uri : itemsUriArray) {
            boolean shouldContinue = true;
            // Each item repeats its move until it succeeds or fails with an error other than the
            // recognised name conflict; the loop continues as long as the server keeps reporting
            // that conflict.
            while (shouldContinue) {
                // every attempt gets a new unique destination name
                String dstUri = StringHelper.concat(new String[]{
                        destinationFolderUri,
                        "/",
                        FormatHelper.format(DateTime.getNow().getTicks()),
                        "-",
                        StringHelper.replace(ClassId.newGuid().toString(), "-", ""),
                        "-",
                        IntParser.format(rand.next())});
                // The destination is the folder plus a name built from the current tick count, the
                // GUID with its hyphens removed and a random integer, joined by hyphens, which
                // makes a clash on the next try unlikely.
                try {
                    // Each attempt uses the default depth and the client timeout; receipt
                    // suppression is off for user-initiated moves.
                    this.moveItem(uri, dstUri, overwrite, false,
                            HttpConstants.DEFAULT_DEPTH, this.getTimeout());

                    shouldContinue = false;
                } catch (WebRequestException exc) {
                    // The error response may not be a WebErrorInfo, so errorInfo can be null; that
                    // case is handled by the rethrow below.
                    WebErrorInfo errorInfo = TypeHelper.castAs(exc.getResponse(), WebErrorInfo.class);
                    // A missing status description becomes an empty string so the upper-casing in
                    // the retry test always has text to work on.
                    String errorMsg = errorInfo != null ? errorInfo.getStatusDescription() : null;
                    if (errorMsg == null)
                        errorMsg = StringHelper.EMPTY;

                    // retry with another name when the destination already exists
                    if (errorInfo != null && errorInfo.getStatusCode() == 412
                            && zbno.a(new byte[]{}).equals(StringHelper.toUpper(errorMsg))) {
                        // HTTP 412 (Precondition Failed) with the expected description starts
                        // another attempt with a new destination name.
                        continue;
                    }

                    // Any other failure, including a 412 with a different description, leaves the
                    // method unchanged.
                    throw exc;
                }
            }
        }
    }

    /**
     * Sends a single move request, with the destination, depth, overwrite and receipt flags as
     * headers and a per-call timeout. The status code is not inspected: only an exception from
     * getResponse signals failure, and the response is closed in the finally block either way.
     */
    private void moveItem(String msgUri, String dstUri, boolean overwrite,
                          boolean suppressReceipt, String depth, int timeout) {

        WebResponse response = null;
        try {
            // The request targets the source URI; the destination travels in a header set next.
            WebRequest request = this.createRequest(zbno.a(new byte[]{}), msgUri);
            request.getHeaders().set(zbno.a(new byte[]{}), dstUri);
            request.getHeaders().set(zbno.a(new byte[]{}), depth);
            // The timeout is set per call, so send can use a longer timeout than the client
            // default.
            request.setTimeout(timeout);
            request.getHeaders().set(zbno.a(new byte[]{}), overwrite ? "" : "");
            request.getHeaders().set(zbno.a(new byte[]{}), suppressReceipt ? "" : "");
            // Issuing the request is what performs the move; nothing is read from the body.
            response = request.getResponse();
        } finally {
            if (response != null)
                response.close();
        }
    }

    /**
     * Gets total size of the mailbox.
     *
     * @return The total size of the mailbox.
     */
    public final long getMailboxSize() {
        // A null mailbox makes resolveMailboxUri fall back to the configured mailbox URI.
        return this.getMailboxSize(null);
    }

    /**
     * Resolves the mailbox URI, sends a search built from a query template with that URI as
     * argument 0, and sums the sizes reported in the response.
     */
    public final long getMailboxSize(String mailbox) {
        String queryTemplate = zbno.a(new byte[]{});
        WebResponse response = null;
        // An empty or null mailbox means the configured mailbox; otherwise the path is joined to
        // the configured server address.
        String uri = resolveMailboxUri(mailbox);
        try {
            currentRequest = createRequest(zbno.a(new byte[]{}), uri);
            // buildXmlRequest gets no result spec and no output properties, so the body holds only
            // the formatted query.
            String requestXml = buildXmlRequest(StringHelper.format(queryTemplate, new Object[]{uri}), null, null);
            currentRequest.setContentType(zbno.a(new byte[]{}));
            currentRequest.getHeaders().set(zbno.a(new byte[]{}), "");
            // The declared length is counted with the encoding field, which has to agree with the
            // writer for the server to read the whole body.
            currentRequest.setContentLength((long) encoding.getByteCount(requestXml));
            StreamWriter writer = new StreamWriter(currentRequest.getRequestStream());
            try {
                // The writer is closed in a finally block, so the body is complete before
                // getResponse is called.
                writer.write(requestXml);
            } finally {
                writer.close();
            }
            response = currentRequest.getResponse();

            // computeTotalSize closes the response stream itself; the finally below then closes
            // the response.
            return computeTotalSize(response.getResponseStream());

        } catch (RuntimeException e) {
            throw e;
        } finally {
            if (response != null)
                response.close();
        }
    }

    /**
     * Get version info.
     *
     * @return A string.
     */
    public final String getVersionInfo() {
        // The body is a template formatted with the mailbox URI and encoded as UTF-8 whatever the
        // encoding field says; since the same byte array is both measured and written, the length
        // always matches.
        byte[] bytes = TextEncoding.getUtf8()
                .getBytes(StringHelper.format(zbno.a(new byte[]{}), new Object[]{getMailboxUri()}));

        WebRequest request = this.createRequest(zbno.a(new byte[]{}), this.getMailboxUri());

        request.setContentLength((long) bytes.length);
        request.setContentType(zbno.a(new byte[]{}));
        // The request stream is disposed before the response is requested, which finishes the
        // body.
        StreamWrapper reqStream = request.getRequestStream();
        try {
            reqStream.write(bytes, 0, bytes.length);
        } finally {
            if (reqStream != null)
                reqStream.dispose();
        }

        WebResponse response = request.getResponse();
        try {
            // Only one fixed response header is returned; the body is never read, and the response
            // is disposed in the finally block.
            return response.getHeaders().get(zbno.a(new byte[]{}));
        } finally {
            if (response != null)
                response.dispose();
        }
    }

    /**
     * Returns mailbox info.
     *
     * @param mailbox Mailbox path relative to the server, or null for the configured mailbox.
     * @return A ExchangeMailboxInfo object.
     */
    public final ExchangeMailboxInfo getMailboxInfo(String mailbox) {
        // The builder supplies the list of property descriptors; all of them are requested in one
        // search and the answers are matched back by name and namespace.
        MailboxInfoBuilder info = new MailboxInfoBuilder();
        try {
            String uri = this.resolveMailboxUri(mailbox);

            // One PropertyRequest per descriptor, in descriptor order.
            PropertyRequest[] requested = new PropertyRequest[info.getProperties().length];
            for (int i = 0; i < info.getProperties().length; i++) {
                String name = info.getProperties()[i].getName();
                String ns = info.getProperties()[i].getNamespace();
                requested[i] = new PropertyRequest(name, ns);
            }

            // One search request against the resolved URI.
            PropertyResult[] result = this.searchProperties(uri, requested);
            // Every descriptor is compared with every result; if the server returns the same name
            // and namespace twice, the later value wins, and descriptors with no match keep their
            // previous value.
            for (int i = 0; i < info.getProperties().length; i++) {
                for (int j = 0; j < result.length; j++) {
                    if (StringHelper.areEqual(info.getProperties()[i].getName(), result[j].getName())
                            && StringHelper.areEqual(info.getProperties()[i].getNamespace(), result[j].getNamespace())) {
                        // Values are URL-decoded before storing, for example "Inbox%20Old" becomes
                        // "Inbox Old" and a plus sign becomes a space.
                        info.getProperties()[i].setValue(urlDecode(result[j].getValue()));
                    }
                }
            }
            // The resolved absolute URI is stored, not the relative mailbox argument.
            info.setMailboxUri(uri);
            return info;
        } catch (ExchangeException e) {
            // ExchangeException passes through untouched so its message is not wrapped twice.
            throw e;
        } catch (RuntimeException e) {
            // Any other runtime failure is wrapped with its own message and kept as the cause.
            throw new ExchangeException(e.getMessage(), e);
        }
    }

    /**
     * Returns list of messages in the given folder, filtered by message class.
     *
     * @param folder       Folder URI.
     * @param messageClass Message class to match.
     * @param recursive    Whether to get message items from subfolders too.
     * @return A ExchangeMessageInfoCollection object.
     */
    public final ExchangeMessageInfoCollection listMessages(String folder,
                                                            String messageClass, boolean recursive) {
        // An empty or null folder is rejected before any request.
        if (StringHelper.isNullOrEmpty(folder))
            throw new AsposeArgumentException(zbno.a(new byte[]{}));

        // Two templates, one for listing only this folder and one for the whole subtree; recursive
        // picks one.
        String shallowTraversalFilter = StringHelper.concat(new String[]{});
        String deepTraversalFilter = StringHelper.concat(new String[]{});
        // The folder is encoded once; the encoded form is both the request target and argument 0
        // of the template.
        String uri = UriEncoder.encode(folder);

        // The message class is argument 1 of the template; the -1 limit makes queryItems send no
        // Range header.
        return MessageInfoList.create(queryItems(uri, StringHelper.format(
                recursive ? deepTraversalFilter : shallowTraversalFilter, new Object[]{uri, messageClass}), -1));
    }

    /**
     * Returns list of messages in the given folder.
     *
     * @param folder    Folder URI.
     * @param recursive Whether to get message items from subfolders too.
     * @return A ExchangeMessageInfoCollection object.
     */
    public final ExchangeMessageInfoCollection listMessages(String folder,
                                                            boolean recursive) {
        // The recursive flag maps to option bit 0x01; bit 0x02 (attachment info) is never set
        // here.
        int flags = (recursive) ? 0x01 : 0x00;
        return this.listMessagesByOption(folder, -1, flags);
    }

    /**
     * Returns list of messages in the given folder, filtered by the specified query.
     *
     * @param folder Folder URI.
     * @param query  Query text.
     * @return A ExchangeMessageInfoCollection object.
     */
    public final ExchangeMessageInfoCollection listMessages(String folder,
                                                            String query) {
        if (StringHelper.isNullOrEmpty(folder))
            throw new AsposeArgumentException(zbno.a(new byte[]{}));

        if (StringHelper.isNullOrEmpty(query))
            throw new AsposeArgumentException(zbno.a(new byte[]{}));

        // Both values are URL-encoded, and the encoded query is used whole as the filter, with no
        // template around it.
        return MessageInfoList.create(queryItems(UriEncoder.encode(folder), UriEncoder.encode(query), -1));
    }

    /**
     * Lists the messages in the folder according to a specified query.
     *
     * @param folder    Folder URI.
     * @param query     A query object.
     * @param recursive Whether to get message items from subfolders too.
     * @return A ExchangeMessageInfoCollection object.
     */
    public final ExchangeMessageInfoCollection listMessages(String folder,
                                                            MailQuery query, boolean recursive) {
        // Both a null and an empty folder raise the null-argument exception, which here takes two
        // arguments, unlike the other listMessages overloads.
        if (StringHelper.isNullOrEmpty(folder))
            throw new AsposeArgumentNullException(zbno.a(new byte[]{}),
                    zbno.a(new byte[]{}));

        if (query == null)
            throw new AsposeArgumentNullException(zbno.a(new byte[]{}),
                    zbno.a(new byte[]{}));

        String uri = UriEncoder.encode(folder);
        String shallowTraversalQuery = StringHelper.concat(new String[]{});
        String deepTraversalQuery = StringHelper.concat(new String[]{});
        // buildQueryXml turns the MailQuery into text that is already URL-decoded and trimmed; it
        // is encoded again here before going into the filter.
        String queryText = UriEncoder.encode(buildQueryXml(query));
        // Argument 0 is the encoded folder and argument 1 the encoded query text; recursive picks
        // the template.
        String filter = StringHelper.format(recursive ? deepTraversalQuery : shallowTraversalQuery,
                new Object[]{uri, queryText});
        int maxMessagesNum = -1;
        // No limit is passed, so all matches are returned.
        return MessageInfoList.create(queryItems(uri, filter, -1));
    }

    /**
     * Returns list of messages in the given folder that have the specified message ID.
     *
     * @param folder    Folder URI.
     * @param messageId Message ID.
     * @return A ExchangeMessageInfoCollection object.
     */
    public final ExchangeMessageInfoCollection listMessagesById(String folder,
                                                                String messageId) {
        if (StringHelper.isNullOrEmpty(folder))
            throw new AsposeArgumentException(zbno.a(new byte[]{}));

        if (StringHelper.isNullOrEmpty(messageId))
            throw new AsposeArgumentException(zbno.a(new byte[]{}));

        // The ID is wrapped in angle brackets only where missing: "abc@host" becomes "<abc@host>"
        // and "<abc@host" becomes "<abc@host>".
        if (!StringHelper.startsWith(messageId, "<"))
            messageId = StringHelper.concat(new String[]{"<", messageId});
        if (!StringHelper.endsWith(messageId, ">"))
            messageId = StringHelper.concat(messageId, ">");

        // The folder and the bracketed ID are formatted into the filter as given;
        // listMessages(String, String) then URL-encodes the folder and the whole filter.
        return this.listMessages(folder,
                StringHelper.format(StringHelper.concat(new String[]{}), new Object[]{folder, messageId}));
    }

    /**
     * Uses the given option bits with no message limit.
     */
    public final ExchangeMessageInfoCollection listMessagesByOption(String folder, int options) {
        return this.listMessagesByOption(folder, -1, options);
    }

    /**
     * Downloads the raw message into a file at the given path. The download uses the begin/end
     * calls back to back, so it blocks like a synchronous read, and the file handle is disposed in
     * the finally block even when the download throws.
     */
    public final void saveMessage(String messageUri, String path) {
        if (messageUri == null)
            throw new AsposeArgumentNullException(zbno.a(new byte[]{}));

        if (messageUri.length() == 0)
            throw new AsposeArgumentException(zbno.a(new byte[]{}));

        if (path == null)
            throw new AsposeArgumentNullException(zbno.a(new byte[]{}));

        if (path.length() == 0)
            throw new AsposeArgumentException(zbno.a(new byte[]{}));

        // The URI is encoded here, so callers pass it unencoded.
        String uri = UriEncoder.encode(messageUri);
        WebRequest request = this.createRequest(zbno.a(new byte[]{}), uri);
        // The header must be set before the response is requested, because the request is sent by
        // beginGetResponse.
        request.getHeaders().set(zbno.a(new byte[]{}), "");
        FileStreamHandle file = new FileStreamHandle(path, 2, 2);
        try {
            StreamWrapper data = request.endGetResponse(request.beginGetResponse(null, null)).getResponseStream();
            byte[] buffer = new byte[1024];
            // Copies 1024-byte chunks until a read returns zero or less.
            for (int read = data.endRead(data.beginRead(buffer, 0, buffer.length, null, null)); read > 0;
                 read = data.endRead(data.beginRead(buffer, 0, buffer.length, null, null))) {
                file.write(buffer, 0, read);
            }
            data.close();
            // With metering on, the whole file is recorded once after copying, while
            // saveMessageInternal records each chunk instead.
            if (MeteringSwitch.isEnabled())
                Metered.addUsage(file);
        } finally {
            if (file != null)
                file.dispose();
        }
    }

    /**
     * The OutputStream is wrapped by StreamCallback; the runner calls process with a StreamWrapper
     * target, and saveMessageInternal writes the message there.
     */
    public final void saveMessage(String messageUri, OutputStream stream) {
        StreamCallbackRunner.run(new StreamCallback(stream) {
            @Override
            public void process(StreamWrapper target) {
                ExchangeClient.this.saveMessageInternal(messageUri, target);
            }
        });
    }

    /**
     * Shared by saveMessage(OutputStream) and loadMessage; it writes at the target's current
     * position and leaves that stream open for the caller.
     */
    public void saveMessageInternal(String messageUri, StreamWrapper stream) {
        if (StringHelper.isNullOrEmpty(messageUri))
            throw new AsposeArgumentNullException(zbno.a(new byte[]{}),
                    zbno.a(new byte[]{}));

        if (stream == null)
            throw new AsposeArgumentNullException(zbno.a(new byte[]{}));

        // Encoded here, like the path-based overload.
        String uri = UriEncoder.encode(messageUri);
        WebRequest request = this.createRequest(zbno.a(new byte[]{}), uri);
        request.getHeaders().set(zbno.a(new byte[]{}), "");
        // Blocking download through back-to-back begin/end calls.
        StreamWrapper data = request.endGetResponse(request.beginGetResponse(null, null)).getResponseStream();
        byte[] buffer = new byte[1024];
        for (int read = data.endRead(data.beginRead(buffer, 0, buffer.length, null, null)); read > 0;
             read = data.endRead(data.beginRead(buffer, 0, buffer.length, null, null))) {
            // With metering on, each chunk's byte count is recorded as it arrives.
            if (MeteringSwitch.isEnabled())
                Metered.addUsage(read);
            // The target is not rewound; loadMessage rewinds its buffer itself before parsing.
            stream.write(buffer, 0, read);
        }
        data.close();
    }

    /**
     * Marks the caller's message as not a draft (this changes the caller's object), stores it
     * under a new name in the drafts folder, then moves it to the submission folder.
     */
    public final void send(MailMessage message) {
        if (message == null)
            throw new AsposeArgumentNullException(zbno.a(new byte[]{}));

        message.isDraft(false);
        String empty = StringHelper.EMPTY;
        String guid = ClassId.newGuid().toString();
        // The drafts URI comes from the cached mailbox info, so the first send may also cost a
        // property search; the name is a new GUID plus a fixed suffix.
        String draftUri = StringHelper.concat(new String[]{getMailboxInfo().getDraftsUri(), "/", guid,
                zbno.a(new byte[]{})});
        WebResponse response = null;
        try {
            WebRequest request = this.createRequest(zbno.a(new byte[]{}), draftUri);
            // The message is serialized into memory first so its length is known before the body
            // is written.
            BinaryWriter messageStream = new BinaryWriter();
            try {
                message.writeTo(messageStream);
                messageStream.setPosition(0L);
                byte[] buffer = messageStream.getBuffer();
                // The declared length is the length of the array returned by getBuffer.
                request.setContentLength((long) buffer.length);
                StreamWrapper stream = request.getRequestStream();
                // If the request offers no stream, no body is written and the status check below
                // decides the outcome.
                if (stream != null) {
                    stream.write(buffer, 0, buffer.length);
                    stream.close();
                }
            } finally {
                if (messageStream != null)
                    messageStream.dispose();
            }
            response = request.getResponse();
            // Only HTTP 201 (Created) counts as stored. The move that follows targets the
            // submission URI from the cached mailbox info, without overwrite, with a fixed timeout
            // of 86400000 instead of getTimeout().
            if (response.getStatusCode() != 201)
                throw new ExchangeException(zbno.a(new byte[]{}));

            // move the stored draft to the submission folder
            this.moveItem(draftUri, getMailboxInfo().getSubmissionUri(), false, false,
                    HttpConstants.DEFAULT_DEPTH, 86400000);
        } catch (ExchangeException e) {
            // ExchangeException passes through unchanged.
            throw e;
        } catch (RuntimeException e) {
            // Other runtime failures get a fixed message, with the original exception kept as the
            // cause.
            throw new ExchangeException(zbno.a(new byte[]{}), e);
        } finally {
            // Only the upload response is tracked here; moveItem closes its own response.
            if (response != null)
                response.close();
        }
    }

    /**
     * Delegates with suppressReceipt set to true.
     */
    public final void setReadFlag(String messageUri) {
        this.setReadFlag(messageUri, true);
    }

    /**
     * Sends a property-update body built from a template to the message URI as given, without
     * encoding it; the body length is counted in UTF-8 regardless of the encoding field.
     */
    public final void setReadFlag(String messageUri, boolean suppressReceipt) {
        if (StringHelper.isNullOrEmpty(messageUri))
            throw new AsposeArgumentException(zbno.a(new byte[]{}));

        String requestXml = StringHelper.format(StringHelper.concat(new String[]{}),
                new Object[]{});
        WebRequest request = this.createRequest(zbno.a(new byte[]{}), messageUri);
        request.setContentType(zbno.a(new byte[]{}));
        request.setContentLength((long) TextEncoding.getUtf8().getBytes(requestXml).length);
        StreamWriter writer = new StreamWriter(request.getRequestStream());
        try {
            writer.write(requestXml);
        } finally {
            writer.close();
        }
        // The response is closed at once and its status is not checked; only an exception from
        // getResponse reports failure.
        request.getResponse().close();
    }

    /**
     * Builds the server address from the cached mailbox root URI (scheme, host, and the port only
     * when isDefaultPort reports false), appends a fixed path, and lists the subfolders found
     * there.
     */
    public final ExchangeFolderInfoCollection listPublicFolders() {
        UriParts parts = new UriParts(getMailboxInfo().getRootUri());
        TextBuilder url = new TextBuilder();
        url.appendFormat(zbno.a(new byte[]{}), new Object[]{parts.getScheme(), parts.getHost()});
        if (!parts.isDefaultPort())
            url.appendFormat(zbno.a(new byte[]{}), Integer.valueOf(parts.getPort()));
        url.append(zbno.a(new byte[]{}));
        return listSubFolders(url.toString());
    }

    /**
     * No name filter, so every folder under the parent is returned.
     */
    public final ExchangeFolderInfoCollection listSubFolders(String parentFolderUri) {
        return listFolders(parentFolderUri, null);
    }

    /**
     * The whole message is downloaded into memory by loadMessage and parsed from there.
     */
    public final MailMessage fetchMessage(String messageUri) {
        if (messageUri == null)
            throw new AsposeArgumentNullException(zbno.a(new byte[]{}));

        if (messageUri.length() == 0)
            throw new AsposeArgumentException(zbno.a(new byte[]{}));

        return loadMessage(UriEncoder.encode(messageUri));
    }

    /**
     * Uses two requests: one downloads the MIME message and one fetches its named properties,
     * which are then added to the converted MapiMessage.
     */
    public final MapiMessage fetchMapiMessage(String messageUri) {
        if (messageUri == null)
            throw new AsposeArgumentNullException(zbno.a(new byte[]{}));

        if (messageUri.length() == 0)
            throw new AsposeArgumentException(zbno.a(new byte[]{}));

        MailMessage message = fetchMessage(messageUri);
        // fetchNamedProperties gets the URI already encoded, because it does not encode it itself.
        MapiNamedProperty[] namedProperties = fetchNamedProperties(UriEncoder.encode(messageUri));
        MapiMessage mapiMessage = MapiMessage.fromMailMessage(message);
        // Named properties are applied after conversion so they are added to the name-to-id
        // mapping the conversion created.
        applyNamedProperties(mapiMessage, namedProperties);
        return mapiMessage;
    }

    // Adds the fetched named properties to the message and registers them in its name-to-id mapping streams.
    private void applyNamedProperties(MapiMessage message, MapiNamedProperty[] namedProperties) {
        // The name-string stream is seeded with the existing data stored under key 262402, so new
        // names are appended after the names the message already has.
        BinaryWriter stringStream = new BinaryWriter();
        try {
            stringStream.write(message.namedPropertyMappingStorage.getProperties().get_Item(262402L).getData(), 0,
                    message.namedPropertyMappingStorage.getProperties().get_Item(262402L).getData().length);
            // The entry stream is seeded with the data under key 196866; every entry in it is 8
            // bytes long, which the index calculation below relies on.
            BinaryWriter entryStream = new BinaryWriter();
            try {
                entryStream.write(message.namedPropertyMappingStorage.getProperties().get_Item(196866L).getData(), 0,
                        message.namedPropertyMappingStorage.getProperties().get_Item(196866L).getData().length);
                for (MapiNamedProperty namedProperty : namedProperties) {
                    // The property with this fixed name sets the message content instead of being
                    // registered as a named property.
                    if (zbno.a(new byte[]{}).equals(namedProperty.getName())) {
                        message.setContentValue(namedProperty.getValue());
                    } else {
                        // Values arrive escaped and are unescaped before any type parsing.
                        String value = UriEncoder.unescape(namedProperty.getValue());
                        // The new name's offset is the current length of the string stream, kept
                        // as an unsigned 32-bit value.
                        long nameOffset = stringStream.getLength() & 0xffffffffL;
                        byte[] nameBytes = TextEncoding.getUnicode().getBytes(namedProperty.getName());
                        // Each name record is a 4-byte length, the name bytes, then zero padding
                        // to a multiple of 4: starting from length 0, a 6-byte name reaches 10
                        // bytes, 10 % 4 = 2, so 2 zero bytes pad it to 12.
                        stringStream.write(BitConverter.getBytesInt32(nameBytes.length), 0, 4);
                        stringStream.write(nameBytes, 0, nameBytes.length);
                        if (stringStream.getLength() % 4L > 0L) {
                            stringStream.write(new byte[(int) (4L - stringStream.getLength() % 4L)], 0,
                                    (int) (4L - stringStream.getLength() % 4L));
                        }
                        // The new entry's index is the count of existing 8-byte entries, for
                        // example 24 bytes of entries give index 3.
                        int entryIndex = (int) (entryStream.getLength() / 8L);
                        // The entry holds the name offset in 4 bytes, the constant 5 in 2 bytes
                        // and the index in 2 bytes.
                        entryStream.write(BitConverter.getBytesUInt32(nameOffset), 0, 4);
                        int nameKind = 5;
                        entryStream.write(BitConverter.getBytesInt16(5), 0, 2);
                        entryStream.write(BitConverter.getBytesInt16(entryIndex), 0, 2);
                        // Addition binds before the shift, so the tag is (32768 + index) shifted
                        // left 16, OR the type: index 2 with type 3 gives 32770 << 16 =
                        // 0x80020000, then 0x80020003.
                        long tag = 32768L + (entryIndex & 0xffff) << 16 | namedProperty.getType() & 0xffffffffL;
                        // The textual name (a fixed prefix plus the formatted tag) is used only by
                        // the default branch.
                        String tagName = StringHelper.concat(new String[]{zbno.a(new byte[]{}), FormatHelper.format(tag, "")});
                        // The 8-byte buffer starts zeroed; fixed-size values shorter than 8 bytes
                        // are copied to its start and the rest stays zero.
                        byte[] buffer = new byte[8];
                        MapiProperty property;
                        switch (namedProperty.getType()) {
                            // Both of these types are parsed by HexParser into a boolean, whose
                            // bytes go at the start of the 8-byte buffer.
                            case 2:
                            case 11:
                                ArrayWrapper.wrap(BitConverter.getBytesBoolean(HexParser.parse(value)))
                                        .copyTo(ArrayWrapper.wrap(buffer), 0);
                                property = new MapiProperty(tag, buffer);
                                break;
                            // 32-bit integer bytes go into the first 4 bytes of the 8-byte buffer.
                            case 3:
                                ArrayWrapper.wrap(BitConverter.getBytesInt32(IntParser.parse(value)))
                                        .copyTo(ArrayWrapper.wrap(buffer), 0);
                                property = new MapiProperty(tag, buffer);
                                break;
                            // Single-precision bytes, padded to 8 the same way.
                            case 4:
                                ArrayWrapper.wrap(BitConverter.getBytesSingle(FloatParser.parse(value)))
                                        .copyTo(ArrayWrapper.wrap(buffer), 0);
                                property = new MapiProperty(tag, buffer);
                                break;
                            // A double already occupies 8 bytes, so no padding buffer is needed.
                            case 5:
                                property = new MapiProperty(tag, BitConverter.getBytesDouble(DoubleParser.parse(value)));
                                break;
                            case 6: {
                                // The value is scaled by 10000 and stored as a 64-bit integer, for
                                // example "12.5" becomes 125000.
                                long currency = TypeHelper.convert(FloatParser.parse(value) * 10000.0F, 13);
                                property = new MapiProperty(tag, BitConverter.getBytesInt64(currency));
                                break;
                            }
                            case 20:
                                // 64-bit integer parsed by FormatHelper and stored as 8 bytes.
                                property = new MapiProperty(tag, BitConverter.getBytesInt64(FormatHelper.parse(value)));
                                break;
                            case 64:
                                // Dates are parsed and converted to UTC before being stored.
                                property = MapiProperty.fromDateTime(tag, DateTime.parse(value).toUniversalTime());
                                break;
                            default:
                                // Every other type is stored as ANSI-encoded text under its
                                // textual name.
                                property = new MapiProperty(tagName, tag, 6L, TextEncoding.getAnsi().getBytes(value));
                                break;
                        }
                        // The property is registered under the computed tag.
                        message.mapiProperties.add(tag, property);
                        // The checksum of the name bytes picks the mapping stream: ((checksum ^ 5)
                        // % 31) is added to 4096, shifted left 16 and OR-ed with 0x102, so
                        // checksum 100 gives 97 % 31 = 4 and tag 0x10040102.
                        long checksum = ChecksumCalculator.compute(nameBytes);
                        long streamTag = 4096L + (((checksum & 0xffffffffL ^ 5L) & 0xffffffffL) % 31L & 0xffffffffL) << 16 | 0x102L;
                        // The mapping entry stores the checksum, the constant 5 and the entry
                        // index, mirroring the entry written above.
                        byte[] entry = new byte[8];
                        ArrayWrapper.wrap(BitConverter.getBytesUInt32(checksum))
                                .copyTo(ArrayWrapper.wrap(entry), 0);
                        ArrayWrapper.wrap(BitConverter.getBytesInt16(5))
                                .copyTo(ArrayWrapper.wrap(entry), 4);
                        ArrayWrapper.wrap(BitConverter.getBytesInt16(entryIndex))
                                .copyTo(ArrayWrapper.wrap(entry), 6);
                        // An existing stream grows by exactly one 8-byte entry at its end;
                        // otherwise a new stream holding only this entry is added.
                        if (message.namedPropertyMappingStorage.getProperties().containsKey(streamTag)) {
                            byte[] combined = new byte[message.namedPropertyMappingStorage.getProperties().get_Item(streamTag)
                                    .getData().length + 8];
                            ArrayWrapper.wrap(message.namedPropertyMappingStorage.getProperties()
                                    .get_Item(streamTag).getData()).copyTo(ArrayWrapper.wrap(combined), 0);
                            ArrayWrapper.wrap(entry)
                                    .copyTo(ArrayWrapper.wrap(combined), combined.length - 8);
                            message.namedPropertyMappingStorage.getProperties().get_Item(streamTag).setData(combined);
                        } else {
                            message.namedPropertyMappingStorage.getProperties().add(streamTag, new MapiProperty(streamTag, entry));
                        }
                    }
                }
                // Entries and strings are written back only after the loop, so if a value fails to
                // parse neither stream changes, while properties already added to mapiProperties
                // stay there.
                message.namedPropertyMappingStorage.getProperties().get_Item(196866L).setData(entryStream.toArray());
            } finally {
                if (entryStream != null)
                    entryStream.dispose();
            }
            message.namedPropertyMappingStorage.getProperties().get_Item(262402L).setData(stringStream.toArray());
        } finally {
            if (stringStream != null)
                stringStream.dispose();
        }
    }

    /**
     * Delegates with receipt suppression off.
     */
    public final void deleteMessage(String messageUri) {
        this.deleteMessage(messageUri, false);
    }

    public final void deleteMessage(String messageUri, boolean suppressReceipt) {
        if (messageUri == null)
            throw new AsposeArgumentNullException(zbno.a(new byte[]{}));

        if (messageUri.length() == 0)
            throw new AsposeArgumentException(zbno.a(new byte[]{}));

        WebResponse response = null;
        // The delete itself goes to the encoded URI.
        String uri = UriEncoder.encode(messageUri);
        try {
            String requestXml = StringHelper.concat(new String[]{});
            // With suppressReceipt, an extra property update is sent first to the URI as passed;
            // its response is closed at once and its status is not checked.
            if (suppressReceipt) {
                WebRequest request = this.createRequest(zbno.a(new byte[]{}), messageUri);
                request.setContentType(zbno.a(new byte[]{}));
                request.setContentLength((long) TextEncoding.getUtf8().getBytes(requestXml).length);
                StreamWriter writer = new StreamWriter(request.getRequestStream());
                try {
                    writer.write(requestXml);
                } finally {
                    writer.close();
                }
                response = request.getResponse();
                response.close();
            }
            // The delete request counts as successful on HTTP 204, 200 or 202.
            response = this.createRequest(zbno.a(new byte[]{}), uri).getResponse();
            if (response.getStatusCode() != 204 && response.getStatusCode() != 200
                    && response.getStatusCode() != 202) {
                // This exception is caught by the clause below and rethrown as it is.
                throw new ExchangeException(StringHelper.concat(new String[]{}));
            }
        } catch (ExchangeException e) {
            throw e;
        } catch (RuntimeException e) {
            // Other runtime failures are wrapped with their own message.
            throw new ExchangeException(e.getMessage(), e);
        } finally {
            if (response != null)
                response.close();
        }
    }

    public final String appendMessage(String folder, MailMessage message) {
        // The message's own draft state decides markAsSent, so the three-argument overload never
        // needs to clone it.
        return this.appendMessage(folder, message, !message.isDraft());
    }

    public final String appendMessage(String folder, MailMessage message, boolean markAsSent) {
        if (StringHelper.isNullOrEmpty(folder))
            throw new AsposeArgumentException("Parameter '{0}' is not specified",
                    zbno.a(new byte[]{}));

        if (message == null)
            throw new AsposeArgumentNullException(zbno.a(new byte[]{}));

        // A copy is made only when the draft flag must change, so the caller's object is never
        // altered: a non-draft message appended with markAsSent false is cloned and the clone is
        // marked as a draft.
        boolean draft = !markAsSent;
        if (message.isDraft() != draft) {
            message = message.deepClone();
            message.isDraft(draft);
        }
        String guid = ClassId.newGuid().toString();
        // A slash is added only when missing, so "…/Inbox" and "…/Inbox/" both give "…/Inbox/"
        // plus a new GUID and a fixed suffix.
        String messageUri = StringHelper.concat(new String[]{
                folder.charAt(folder.length() - 1) == '/' ? folder : StringHelper.concat(new String[]{folder, "/"}),
                guid, zbno.a(new byte[]{})});
        WebResponse response = null;
        try {
            WebRequest request = this.createRequest(zbno.a(new byte[]{}), messageUri);
            // For a draft, an empty request is sent first and must return HTTP 201; a new request
            // object then carries the content.
            if (!markAsSent) {
                request.setContentLength(0L);
                response = request.getResponse();
                if (response.getStatusCode() != 201)
                    throw new ExchangeException(StringHelper.format(zbno.a(new byte[]{}),
                            new Object[]{response.getStatusDescription()}));
                response.close();
                request = this.createRequest(zbno.a(new byte[]{}), messageUri);
            }
            // The message is serialized into memory first so the body length is known before
            // writing.
            BinaryWriter messageStream = new BinaryWriter();
            try {
                message.writeTo(messageStream);
                messageStream.setPosition(0L);
                byte[] buffer = messageStream.getBuffer();
                request.setContentLength((long) buffer.length);
                StreamWrapper stream = request.getRequestStream();
                if (stream != null) {
                    stream.write(buffer, 0, buffer.length);
                    stream.close();
                }
            } finally {
                if (messageStream != null)
                    messageStream.dispose();
            }
            response = request.getResponse();
            // HTTP 200 or 201 both count as success for the content upload.
            if (response.getStatusCode() != 200 && response.getStatusCode() != 201)
                throw new ExchangeException(StringHelper.format(zbno.a(new byte[]{}),
                        new Object[]{response.getStatusDescription()}));
        } catch (ExchangeException e) {
            throw e;
        } catch (RuntimeException e) {
            // Other runtime failures get a fixed message with the original kept as the cause.
            throw new ExchangeException(zbno.a(new byte[]{}), e);
        } finally {
            if (response != null)
                response.close();
        }
        // The generated URI is returned because it is the only way the caller can address the new
        // item.
        return messageUri;
    }

    /**
     * Returns list of messages in the given folder.
     *
     * @param folder              Folder URI.
     * @param maxNumberOfMessages Maximum number of messages, or -1 for no limit.
     * @param options             Listing options: 1 includes subfolders, 2 also fetches attachment info.
     * @return A ExchangeMessageInfoCollection object.
     */
    public ExchangeMessageInfoCollection listMessagesByOption(String folder, int maxNumberOfMessages, int options) {
        if (StringHelper.isNullOrEmpty(folder))
            throw new AsposeArgumentException(zbno.a(new byte[]{}));

        String uri = UriEncoder.encode(folder);

        String shallowTraversalFilter = StringHelper.concat(new String[]{});
        String deepTraversalFilter = StringHelper.concat(new String[]{});

        // Option bit 0x01 picks the subtree template; the template gets only the encoded folder,
        // and the limit becomes a Range header inside queryItems.
        MessageInfoList list = MessageInfoList.create(this.queryItems(uri, StringHelper.format(
                ((options & 0x01) == 0x01) ? deepTraversalFilter : shallowTraversalFilter,
                new Object[]{uri}), maxNumberOfMessages));

        // Without bit 0x02 the listing is returned as it is, so options 1 means a recursive
        // listing without attachment info.
        if ((options & 0x02) != 0x02)
            return list;

        // With bit 0x02, each message costs one more request, whose response lists its
        // attachments; currentRequest moves on with every message.
        for (ExchangeMessageInfo info : list) {
            currentRequest = this.createRequest(zbno.a(new byte[]{}), info.getUniqueUri());
            WebResponse resp = currentRequest.getResponse();
            try {
                PropertyReader reader = new PropertyReader(resp.getResponseStream());
                try {
                    reader.read();
                    FolderEntry[] items = this.parseFolderTree(reader).getEntries();
                    // continue still runs both finally blocks, so the reader and the response are
                    // disposed even for a message with no entries.
                    if (items == null || items.length <= 0)
                        continue;
                    for (FolderEntry item : items) {
                        ExchangeAttachmentInfo[] attachmentR = {null};
                        // tryCreate reports success through its return value and writes the info
                        // into the one-element array; entries it cannot turn into attachment info
                        // are skipped.
                        boolean infoReady = ExchangeAttachmentInfo.tryCreate(item, attachmentR);
                        ExchangeAttachmentInfo attInfo = attachmentR[0];
                        if (infoReady)
                            info.getAttachments().addItem(attInfo);
                    }
                } finally {
                    if (reader != null)
                        reader.dispose();
                }
            } finally {
                if (resp != null)
                    resp.dispose();
            }
        }

        return list;
    }

    public final Attachment fetchAttachment(String attachmentUri) {
        if (StringHelper.isNullOrEmpty(attachmentUri))
            throw new AsposeArgumentException(zbno.a(new byte[]{}));

        // The file name is taken from the last path segment and decoded before the URI is encoded
        // for the request.
        String fileName = UriEncoder.decode(PathHelper.getFileName(attachmentUri));

        String uri = UriEncoder.encode(attachmentUri);
        currentRequest = this.createRequest(zbno.a(new byte[]{}), uri);
        currentRequest.getHeaders().set(zbno.a(new byte[]{}), "");

        WebResponse resp = currentRequest.getResponse();
        // The attachment is copied in 4096-byte chunks into an in-memory buffer.
        byte[] buffer = new byte[4096];
        StreamWrapper data = resp.getResponseStream();

        BinaryWriter binStream = new BinaryWriter();
        while (true) {
            int read = data.read(buffer, 0, buffer.length);
            // The first read returning less than 1 ends the download: the response is closed and
            // the buffer rewound so the Attachment reads from its start.
            if (read < 1) {
                resp.close();
                binStream.seek(0L, 0);
                if (MeteringSwitch.isEnabled())
                    Metered.addUsage(binStream);
                return new Attachment(binStream, fileName);
            }
            // The buffer grows with each chunk; the whole attachment is held in memory.
            binStream.write(buffer, 0, read);
        }
    }

    /**
     * Backup the specified folders and their content to the local file.
     *
     * @param folders  The specified folders that will be backed up to file.
     * @param fileName The name of local file.
     * @param options  The options of this operation.
     */
    public final void backup(ExchangeFolderInfoCollection folders,
                             String fileName, int options) {
        if (StringHelper.isNullOrEmpty(fileName))
            throw new AsposeArgumentException(zbno.a(new byte[]{}));

        // The storage file is created first and disposed in the finally block even when the backup
        // fails.
        PersonalStorage pst = PersonalStorage.create(fileName, 0);
        try {
            this.backupFolders(folders, pst, options);
        } finally {
            if (pst != null)
                pst.dispose();
        }
    }

    /**
     * Backup the specified folders and their contents to the stream.
     *
     * @param folders The collection of folders that will be backed up.
     * @param stream  The destination stream.
     * @param options The options of this operation.
     */
    public final void backup(ExchangeFolderInfoCollection folders,
                             OutputStream stream, int options) {
        // The OutputStream is wrapped by StreamCallback, and the runner hands backupInternal a
        // StreamWrapper target.
        StreamCallbackRunner.run(new StreamCallback(stream) {
            @Override
            public void process(StreamWrapper target) {
                ExchangeClient.this.backupInternal(folders, target, options);
            }
        });
    }

    public void backupInternal(ExchangeFolderInfoCollection folders,
                               StreamWrapper stream, int options) {

        if (folders == null)
            throw new AsposeArgumentNullException(zbno.a(new byte[]{}));

        if (stream == null)
            throw new AsposeArgumentNullException(zbno.a(new byte[]{}));

        // A target that cannot be written is rejected before the storage is created.
        if (!stream.canWrite())
            throw new NotSupportedException(zbno.a(new byte[]{}));

        // The storage is built over the caller's stream and disposed when the backup ends.
        PersonalStorage pst = PersonalStorage.create(stream, 0);
        try {
            backupFolders(folders, pst, options);
        } finally {
            if (pst != null)
                pst.dispose();
        }
    }

    /**
     * Returns folder info.
     *
     * @param folderUri Folder URI.
     * @return A ExchangeFolderInfo object.
     */
    public final ExchangeFolderInfo getFolderInfo(String folderUri) {
        if (StringHelper.isNullOrEmpty(folderUri))
            throw new AsposeArgumentException(zbno.a(new byte[]{}));

        // Six properties are requested; readFolderProperties maps the answers by name through
        // keywordLookup positions 0 to 5, so the order here does not matter.
        PropertyRequest[] requested = new PropertyRequest[6];
        requested[0] = new PropertyRequest(zbno.a(new byte[]{}),
                zbno.a(new byte[]{}));
        requested[1] = new PropertyRequest(zbno.a(new byte[]{}), zbno.a(new byte[]{}));
        requested[2] = new PropertyRequest(zbno.a(new byte[]{}),
                zbno.a(new byte[]{}));
        requested[3] = new PropertyRequest(zbno.a(new byte[]{}),
                zbno.a(new byte[]{}));
        requested[4] = new PropertyRequest(zbno.a(new byte[]{}),
                zbno.a(new byte[]{}));
        requested[5] = new PropertyRequest(zbno.a(new byte[]{}),
                zbno.a(new byte[]{}));

        // The folder URI is used as given, without encoding.
        PropertyResult[] result = this.searchProperties(folderUri, requested);
        // Without at least one result the folder counts as not found and an ExchangeException is
        // thrown.
        if (result != null && result.length >= 1) {
            ExchangeFolderInfo eInfo = new ExchangeFolderInfo();
            readFolderProperties(eInfo, result);
            return eInfo;
        }
        throw new ExchangeException(zbno.a(new byte[]{}));
    }

    /**
     * Applies the properties of every result whose status ends with a fixed suffix and which has
     * at least one property; a later result overwrites fields set by an earlier one.
     */
    private void readFolderInfo(ExchangeFolderInfo folderInfo,
                                FolderResult[] result) {
        if (result == null)
            throw new AsposeArgumentNullException(zbno.a(new byte[]{}));

        for (FolderResult folder : result) {
            if (folder.getStatus() != null
                    && StringHelper.endsWith(folder.getStatus(), zbno.a(new byte[]{}))
                    && folder.getPropStat() != null && folder.getPropStat().getProperties() != null
                    && folder.getPropStat().getProperties().length > 0)
                readFolderProperties(folderInfo, folder.getPropStat().getProperties());
        }
    }

    /**
     * Fills folder fields from name/value pairs. Names are lower-cased before the keywordLookup
     * search; names without a matching position fall to the default branch and are ignored.
     */
    private void readFolderProperties(ExchangeFolderInfo folderInfo,
                                      PropertyResult[] props) {
        int unreadItems = 0;
        int unreadItems2 = 0;
        int childFolderCount = 0;
        for (PropertyResult prop : props) {
            if (prop.getName() == null)
                continue;
            switch (keywordLookup.indexOf(StringHelper.toLower(prop.getName()))) {

                case 0: {
                    folderInfo.setUri(prop.getValue());
                    break;
                }

                case 1: {
                    folderInfo.setDisplayName(prop.getValue());
                    break;
                }

                case 2: {
                    {
                        // tryParse returns its number through a one-element array; seeding the
                        // slot with the current value and copying it back is how that
                        // out-parameter is used.
                        int[] childFolderCountR = new int[1];
                        childFolderCountR[0] = childFolderCount;
                        IntParser.tryParse(prop.getValue(), childFolderCountR);
                        childFolderCount = childFolderCountR[0];
                    }
                    // The child count is set even when parsing fails, using whatever tryParse left
                    // in the slot.
                    folderInfo.setChildFolderCount(childFolderCount);
                    break;
                }

                case 3: {
                    {
                        int[] unreadItemsR = new int[1];
                        unreadItemsR[0] = unreadItems2;
                        IntParser.tryParse(prop.getValue(), unreadItemsR);
                        // Position 3 is not stored directly; it is combined with position 4 after
                        // the loop.
                        unreadItems2 = unreadItemsR[0];
                    }
                    break;
                }

                case 4: {
                    {
                        int[] unreadItemsR = new int[1];
                        unreadItemsR[0] = unreadItems;
                        IntParser.tryParse(prop.getValue(), unreadItemsR);
                        // Position 4 only ever reduces the position 3 count.
                        unreadItems = unreadItemsR[0];
                    }
                    break;
                }

                case 5: {
                    folderInfo.setParentUri(prop.getValue());
                    break;
                }

                default: {
                    break;
                }

            }
        }

        // The unread count is position 3 minus position 4, for example 10 and 4 give 6; when the
        // position 3 value is zero, negative or absent, the unread count is left as it was.
        if (unreadItems2 > 0) {
            folderInfo.setUnreadCount(unreadItems2 - unreadItems);
        }
    }

    public final boolean folderExists(String parentFolderUri, String folderName) {
        // The throwaway one-element array satisfies the out-parameter of the three-argument
        // overload.
        return this.folderExists(parentFolderUri, folderName, new ExchangeFolderInfo[]{null});
    }

    /**
     * folder[0] is written on both paths, null when nothing matches, so the caller must pass an
     * array of at least one element.
     */
    public final boolean folderExists(String parentFolderUri,
                                      String folderName, ExchangeFolderInfo[] folder) {
        if (StringHelper.isNullOrEmpty(parentFolderUri))
            throw new AsposeArgumentException(zbno.a(new byte[]{}));

        if (StringHelper.isNullOrEmpty(folderName))
            throw new AsposeArgumentException(zbno.a(new byte[]{}));

        // The parent is listed with a name filter; when several folders match, the first one is
        // returned.
        ExchangeFolderInfoCollection infoList = listFolders(parentFolderUri,
                folderName);
        if (infoList.size() == 0) {
            folder[0] = null;

            return false;
        }

        folder[0] = infoList.get_Item(0);
        return true;
    }

    /**
     * Creates a new folder on a specified path.
     *
     * @param parentFolderUri URI of the parent folder.
     * @param name            Name of the new folder.
     * @return Always null.
     */
    public ExchangeFolderInfo createFolder(String parentFolderUri, String name) {
        if (StringHelper.isNullOrEmpty(parentFolderUri))
            throw new AsposeArgumentException(zbno.a(new byte[]{}));

        if (StringHelper.isNullOrEmpty(name))
            throw new AsposeArgumentException(zbno.a(new byte[]{}));

        // A slash is added to the parent only when missing, and one always ends the new URI:
        // "…/Inbox" and "Archive" give "…/Inbox/Archive/".
        String folderUri = StringHelper.concat(new String[]{
                parentFolderUri.charAt(parentFolderUri.length() - 1) == '/' ? parentFolderUri
                        : StringHelper.concat(new String[]{parentFolderUri, "/"}), name, "/"});

        // One request creates the folder; anything but HTTP 201 raises an ExchangeException with
        // the server's status description.
        WebResponse resp = this.createRequest(zbno.a(new byte[]{}), folderUri).getResponse();
        try {
            if (resp.getStatusCode() != 201)
                throw new ExchangeException(StringHelper.format(zbno.a(new byte[]{}),
                        new Object[]{resp.getStatusDescription()}));
        } finally {
            if (resp != null)
                resp.dispose();
        }

        // No folder info is built; callers that need it look the folder up afterwards, as
        // restoreFolderByPath does with folderExists.
        return null;
    }

    /**
     * Deletes the specified folder.
     *
     * @param folderUri URI of the folder.
     */
    public final void deleteFolder(String folderUri) {
        if (StringHelper.isNullOrEmpty(folderUri))
            throw new AsposeArgumentException(zbno.a(new byte[]{}));

        // The URI is used as given; HTTP 204, 200 and 202 count as deleted, anything else raises
        // an ExchangeException.
        WebResponse resp = this.createRequest(zbno.a(new byte[]{}), folderUri).getResponse();
        try {
            if (resp.getStatusCode() != 204 && resp.getStatusCode() != 200
                    && resp.getStatusCode() != 202) {
                throw new ExchangeException(StringHelper.format(zbno.a(new byte[]{}),
                        new Object[]{resp.getStatusDescription()}));
            }
        } finally {
            if (resp != null)
                resp.dispose();
        }
    }

    /**
     * Restore message items from the specified file.
     *
     * @param fileName The name of local file.
     * @param options  The options of this operation.
     */
    public final void restore(String fileName, int options) {
        if (StringHelper.isNullOrEmpty(fileName))
            throw new AsposeArgumentException(zbno.a(new byte[]{}));

        // The storage is opened from the file and disposed in the finally block even if restoring
        // fails.
        PersonalStorage pst = PersonalStorage.fromFile(fileName,
                false);
        try {
            this.restore(pst, options);
        } finally {
            if (pst != null)
                pst.dispose();
        }
    }

    /**
     * Restore message items from the specified stream.
     *
     * @param stream  The restored stream.
     * @param options The options of this operation.
     */
    public final void restore(InputStream stream, int options) {
        // Wraps the Java stream and leaves the readability check to restoreInternal.
        restoreInternal(StreamWrapper.fromJava(stream), options);
    }

    public void restoreInternal(StreamWrapper stream,
                                int options) {

        if (stream == null)
            throw new AsposeArgumentNullException(zbno.a(new byte[]{}));

        // A stream that cannot be read is rejected before the storage is opened.
        if (!stream.canRead())
            throw new NotSupportedException(zbno.a(new byte[]{}));

        // The storage is built over the caller's stream and disposed when restoring ends.
        PersonalStorage pst = PersonalStorage.openStream(stream, false);
        try {
            this.restore(pst, options);
        } finally {
            if (pst != null)
                pst.dispose();
        }
    }

    /**
     * Restore message items from the PersonalStorage object.
     *
     * @param pst     The personal storage to restore from.
     * @param options The options of this operation.
     */
    public final void restore(PersonalStorage pst, int options) {
        if (pst == null)
            throw new AsposeArgumentNullException(zbno.a(new byte[]{}));

        // Each top-level folder of the storage, except the one with a fixed display name, is
        // restored beneath the cached mailbox root URI; restoreFolderByPath creates server folders
        // that are missing.
        for (FolderInfo subRoot : pst.getRootFolder()
                .getSubFolders()) {
            if (!StringHelper.areEqual(subRoot.getDisplayName(),
                    zbno.a(new byte[]{}), (short) 5))
                restoreFolderByPath(pst, subRoot, this
                        .getMailboxInfo().getRootUri(), options);
        }
    }

    /**
     * Restore message items of the given folders from the specified file.
     *
     * @param fileName The backup file name.
     * @param folders  The collection of folders that will be restored.
     * @param options  The options of this operation.
     */
    public final void restore(String fileName,
                              ExchangeFolderInfoCollection folders, int options) {
        if (StringHelper.isNullOrEmpty(fileName))
            throw new AsposeArgumentException(zbno.a(new byte[]{}));

        PersonalStorage pst = PersonalStorage.fromFile(fileName,
                false);
        try {
            // The folders collection decides which server folders are restored from the storage
            // file.
            this.restore(pst, folders, options);
        } finally {
            if (pst != null)
                pst.dispose();
        }
    }

    /**
     * Restore message items of the given folders from the specified stream.
     *
     * @param stream  The restored stream.
     * @param folders The collection of folders that will be restored.
     * @param options The options of this operation.
     */
    public final void restore(InputStream stream,
                              ExchangeFolderInfoCollection folders, int options) {
        restoreInternal(StreamWrapper.fromJava(stream), folders, options);
    }

    public void restoreInternal(StreamWrapper stream,
                                ExchangeFolderInfoCollection folders, int options) {
        if (stream == null)
            throw new AsposeArgumentNullException(zbno.a(new byte[]{}));

        if (!stream.canRead())
            throw new NotSupportedException(zbno.a(new byte[]{}));

        PersonalStorage pst = PersonalStorage.openStream(stream, false);
        try {
            // Same folder-selective restore as the file overload, reading from the stream.
            this.restore(pst, folders, options);
        } finally {
            if (pst != null)
                pst.dispose();
        }
    }

    /**
     * Restore message items of the given folders from the PersonalStorage object.
     *
     * @param pst     The personal storage to restore from.
     * @param folders The collection of folders that will be restored.
     * @param options The options of this operation.
     */
    public final void restore(PersonalStorage pst,
                              ExchangeFolderInfoCollection folders, int options) {
        if (pst == null)
            throw new AsposeArgumentNullException(zbno.a(new byte[]{}));

        if (folders == null)
            throw new AsposeArgumentNullException(zbno.a(new byte[]{}));

        // An empty collection returns without touching the server.
        if (folders.size() == 0)
            return;

        // Each server folder is matched with the storage folder at the same path by restoreFolder;
        // folders with no counterpart are skipped there.
        for (ExchangeFolderInfo folder : folders) {
            this.restoreFolder(pst, folder, options);
        }
    }

    /**
     * Decodes plus signs and percent escapes, decoding each run of escapes as UTF-8; "a+b%41%42"
     * becomes "a bAB", and a null input returns null.
     */
    static String urlDecode(String s) {
        if (s == null)
            return null;
        // When nothing is decoded, the original string instance is returned instead of a copy.
        boolean needToChange = false;
        TextBuilder out = new TextBuilder();

        int len = s.length();
        int i = 0;
        while (i < len) {
            char c = s.charAt(i);

            switch (c) {
                case '+':
                    out.append(' ');
                    i++;
                    needToChange = true;
                    break;

                case '%':
                    // (len - i) / 3 is the most escape triples the rest of the string can hold:
                    // for "a+b%41%42" at i = 3 this is 6 / 3 = 2.
                    byte[] bytes = new byte[(len - i) / 3];
                    int pos = 0;

                    // Consecutive escapes are gathered before decoding, so a multi-byte sequence
                    // such as "%C3%A9" decodes to one character; a '%' needs two characters after
                    // it to count as an escape.
                    while (((i + 2) < len) && (c == '%')) {
                        // The two characters after '%' are read as a base-16 number.
                        bytes[pos++] = (byte) Converter.toInt32(
                                StringHelper.substring(s, i + 1, 2), 16);
                        i += 3;

                        // After a run, c holds the first character that is not '%', and the outer
                        // loop handles it on its next pass.
                        if (i < len)
                            c = s.charAt(i);
                    }

                    if (pos == 0) {
                        // a '%' without two following characters is kept as is
                        out.append(c);
                        i++;
                        break;
                    }

                    // Only the pos bytes actually filled are decoded.
                    out.append(TextEncoding.getUtf8().getString(bytes, 0, pos));
                    needToChange = true;
                    break;

                default:
                    out.append(c);
                    i++;
                    break;
            }
        }

        return (needToChange) ? out.toString() : s;
    }

    /**
     * Reads the whole response and adds up the numeric text of each fixed-name element found at
     * depth 4, so values "1024" and "2048" give 3072. It closes both the stream and the reader, so
     * the caller must not read the stream again.
     */
    final long computeTotalSize(StreamWrapper reqStream) {
        long size = 0L;
        PropertyReader reader = null;
        try {
            reader = new PropertyReader(reqStream);
            reader.setWhitespaceHandling(2);
            while (reader.read()) {
                if (reader.isStartElement(zbno.a(new byte[]{}),
                        zbno.a(new byte[]{})) && reader.getDepth() == 4) {
                    size += FormatHelper.parse(reader.readString());
                }
            }
        } catch (RuntimeException e) {
            throw e;
        } finally {
            if (reqStream != null)
                reqStream.close();
            if (reader != null)
                reader.close();
        }

        return size;
    }

    final String buildQueryXml(MailQuery query) {
        // The stub is formatted with the root element name and query namespace and is later
        // evaluated by the transformer against the serialized query.
        String queryStub = StringHelper.format(zbno.a(new byte[]{}),
                new Object[]{QueryFieldNames.ROOT_ELEMENT, QueryFieldNames.QUERY_NAMESPACE});
        XmlTransformer transformer = new XmlTransformer();
        BinaryWriter queryBuffer = new BinaryWriter();
        try {
            // The query is written under the root element into an in-memory buffer;
            // writeEndDocument closes any open elements, and flush makes the bytes available
            // before the buffer is rewound.
            XmlQueryWriter queryWriter = XmlQueryWriter.create(queryBuffer);
            queryWriter.writeStartElement(QueryFieldNames.ROOT_ELEMENT);
            query.writeXml(queryWriter);
            queryWriter.writeEndDocument();
            queryWriter.flush();
            // The buffer is rewound so the transformer loads the document from its first byte.
            queryBuffer.seek(0L, 0);
            transformer.load(queryBuffer);
            queryWriter.close();
        } finally {
            if (queryBuffer != null)
                queryBuffer.dispose();
        }

        // The result is URL-decoded and trimmed; the caller encodes it again before putting it
        // into a filter.
        return StringHelper.trim(urlDecode(transformer.evaluate(queryStub)));
    }

    /**
     * Sends a property request to the URI as passed (the caller encodes it) and parses the named
     * properties out of the response; it sets currentRequest.
     */
    final MapiNamedProperty[] fetchNamedProperties(String messageUri) {
        if (messageUri == null)
            throw new AsposeArgumentNullException(zbno.a(new byte[]{}));

        if (messageUri.length() == 0)
            throw new AsposeArgumentException(zbno.a(new byte[]{}));

        currentRequest = this.createRequest(zbno.a(new byte[]{}), messageUri);

        String requestXml = StringHelper.concat(new String[]{});

        currentRequest.setContentType(zbno.a(new byte[]{}));
        // This header is set to "0" before the body length is fixed.
        currentRequest.getHeaders().set(zbno.a(new byte[]{}), "0");
        // The length is counted with the encoding field, like the other request builders.
        currentRequest.setContentLength((long) encoding.getByteCount(requestXml));

        StreamWriter writer = new StreamWriter(currentRequest.getRequestStream());
        try {
            writer.write(requestXml);
        } finally {
            // The writer is disposed before the response is requested, which finishes the body.
            if (writer != null)
                writer.dispose();
        }

        WebResponse response = currentRequest.getResponse();
        try {
            // parseMapiProperties disposes its reader; the response is disposed afterwards in the
            // finally block.
            return parseMapiProperties(response.getResponseStream());
        } finally {
            if (response != null)
                response.dispose();
        }
    }

    /**
     * Sends the property list built by buildPropertyXml to the given resource, with a header set
     * to "0", and returns the properties read from the first matching container in the response.
     */
    final PropertyResult[] searchProperties(String resourceSpec,
                                            PropertyRequest[] properties) {
        WebResponse response = null;
        try {
            currentRequest = this.createRequest(zbno.a(new byte[]{}), resourceSpec);

            String requestXml = buildPropertyXml(properties);
            currentRequest.setContentType(zbno.a(new byte[]{}));
            currentRequest.getHeaders().set(zbno.a(new byte[]{}), "0");
            currentRequest.setContentLength((long) encoding.getByteCount(requestXml));

            StreamWriter writer = new StreamWriter(currentRequest.getRequestStream());
            writer.write(requestXml);
            writer.close();

            response = currentRequest.getResponse();

            // The response is closed in the finally block after parsing.
            return parseFolderProperties(response.getResponseStream());
        } catch (RuntimeException e) {
            throw e;
        } finally {
            if (response != null)
                response.close();
        }
    }

    /**
     * The whole message is buffered in memory through saveMessageInternal, then the buffer is
     * rewound so MailMessage.readFrom parses it from the start.
     */
    final MailMessage loadMessage(String messageUri) {
        BinaryWriter resultBuffer = new BinaryWriter();
        try {
            this.saveMessageInternal(messageUri, resultBuffer);
            resultBuffer.setPosition(0L);
            return MailMessage.readFrom(resultBuffer);
        } finally {
            if (resultBuffer != null)
                resultBuffer.dispose();
        }
    }

    /**
     * Collects named properties from the first container element with a fixed local name and
     * namespace; later containers are ignored because of the break below.
     */
    private static MapiNamedProperty[] parseMapiProperties(
            StreamWrapper responseStream) {
        PropertyReader reader = new PropertyReader(responseStream);
        try {
            ArrayList2<MapiNamedProperty> list = new ArrayList2<>();

            reader.setWhitespaceHandling(2);
            while (reader.read()) {
                if (!zbno.a(new byte[]{}).equals(reader.getLocalName())
                        || !zbno.a(new byte[]{}).equals(reader.getNamespaceUri())) {
                    continue;
                }
                // Properties are the container's direct children, one level deeper; the inner loop
                // ends when the reader leaves that depth.
                int curlevel = reader.getDepth() + 1;
                if (!reader.read()) {
                    continue;
                }
                // readElementContentAsString moves the reader past each child, which is what
                // advances this loop.
                while (reader.getDepth() == curlevel) {
                    String propertySpec = reader.getNamespaceUri();

                    MapiNamedProperty property = new MapiNamedProperty();
                    // Element names carry escaped characters, which decodePathSegments turns back
                    // into text.
                    property.setName(decodePathSegments(reader.getLocalName()));
                    String type = reader.getAttribute("",
                            zbno.a(new byte[]{}));
                    // A missing type attribute becomes an empty string rather than null.
                    if (type == null)
                        type = StringHelper.EMPTY;
                    property.setType(type);
                    property.setValue(reader.readElementContentAsString());

                    // A property is kept only when it has the special content name or an empty
                    // namespace; all others are dropped.
                    if (!zbno.a(new byte[]{}).equals(property.getName())
                            && !StringHelper.isNullOrEmpty(propertySpec))
                        continue;
                    list.addItem(property);
                }
                break;
            }

            return (MapiNamedProperty[]) list.toArray(new MapiNamedProperty[0]);
        } finally {
            if (reader != null)
                reader.dispose();
        }
    }

    /**
     * Splits the name on a fixed delimiter, drops empty segments, replaces each segment starting
     * with '_' by the character its embedded code gives, and joins everything back without
     * delimiters.
     */
    private static String decodePathSegments(String encodedPath) {
        String[] segments = StringSplitter.split(encodedPath, zbno.a(new byte[]{}));
        TextBuilder sb = new TextBuilder();
        for (String segment : segments) {
            if (StringHelper.isNullOrEmpty(segment))
                continue;
            if (segment.charAt(0) == '_') {
                // hex-escaped character code
                int code = IntegerConverter.parse(StringHelper.substring(segment, 2,
                        segment.length() - 3), 515);
                // The parsed code is turned into 2 bytes and decoded as Unicode text, so each such
                // segment yields exactly one character.
                sb.append(TextEncoding.getUnicode().getString(BitConverter.getBytesInt16(code)));
            } else {
                sb.append(segment);
            }
        }

        return sb.toString();
    }

    /**
     * Serializes a property request: the namespaces are declared on the root element first, then
     * each requested property is written as an empty prefixed element inside a container, and the
     * result is read back as UTF-8 text.
     */
    private static String buildPropertyXml(PropertyRequest[] requested) {
        int outProp = 0;

        Dictionary<String, String> namespaces = new Dictionary<>();
        // The dictionary is seeded with one fixed namespace, so properties in that namespace need
        // no extra declaration.
        namespaces.addItem(zbno.a(new byte[]{}), "");

        StreamWrapper rawRequest = new BinaryWriter();
        MapiWriter writer = new MapiWriter(rawRequest,
                TextEncoding.getUtf8());

        writer.writeStartDocument();
        writer.writeStartElement("", zbno.a(new byte[]{}), zbno.a(new byte[]{}));
        int nsIndex = 0;
        // The first pass declares every new namespace on the root before any child is written;
        // each gets the next counter value, so namespaces X, Y, X give X index 0 and Y index 1,
        // and repeats are declared once.
        for (int i = 0; i < requested.length; i++) {
            String ns = requested[i].getNamespace();
            if (!namespaces.containsKey(ns)) {
                namespaces.addItem(ns,
                        StringHelper.concat(new String[]{"", IntParser.format(nsIndex)}));
                writer.writeAttributeString(
                        StringHelper.concat(new String[]{zbno.a(new byte[]{}), IntParser.format(nsIndex)}),
                        ns);
                nsIndex++;
            }
        }

        writer.writeStartElement("", zbno.a(new byte[]{}), zbno.a(new byte[]{}));

        // Each property becomes an empty element named prefix:name, using the prefix assigned in
        // the first pass.
        for (int i = 0; i < requested.length; i++) {
            String name = requested[i].getName();
            String ns = requested[i].getNamespace();

            // A name passing this prefix test is rewritten and the flag set, so a replacement is
            // run over the finished text below.
            if (StringHelper.startsWith(name, "")) {
                name = StringHelper.replace(name, "", zbno.a(new byte[]{}));
                outProp = 1;
            }
            writer.writeStartElement(StringHelper.concat(new String[]{(String) namespaces.get_Item(ns), ":", name}));
            writer.writeEndElement();
        }
        writer.writeEndElement();
        writer.writeEndDocument();
        // Flushing before rewinding makes sure every written byte is read back.
        writer.flush();

        rawRequest.seek(0L, 0);
        TextStreamReader strReader = new TextStreamReader(
                rawRequest, TextEncoding.getUtf8());
        String text = strReader.readToEnd();
        writer.close();
        strReader.close();

        // The replacement runs on the serialized text only when some name was rewritten.
        if (outProp != 0)
            text = StringHelper.replace(text, zbno.a(new byte[]{}), "");

        return text;
    }

    /**
     * Builds a query document in memory: an optional result spec with optional output properties,
     * then the query element, which is always written last, and returns the document as UTF-8
     * text.
     */
    private static String buildXmlRequest(String query, String resultSpec,
                                          String[] outProps) {
        StreamWrapper rawRequest = new BinaryWriter();
        MapiWriter writer = new MapiWriter(rawRequest,
                TextEncoding.getUtf8());

        writer.writeStartDocument();
        writer.writeStartElement("", zbno.a(new byte[]{}),
                zbno.a(new byte[]{}));
        // With a non-null result spec the root gets an attribute and nested elements; an empty
        // spec still writes its element, only without text.
        if (resultSpec != null) {
            writer.writeAttributeString(zbno.a(new byte[]{}),
                    zbno.a(new byte[]{}));
            writer.writeStartElement(zbno.a(new byte[]{}),
                    zbno.a(new byte[]{}));
            writer.writeStartElement(zbno.a(new byte[]{}),
                    zbno.a(new byte[]{}));
            if (resultSpec.length() > 0)
                writer.writeString(resultSpec);

            writer.writeEndElement();

            // Each output property gets its own element inside one wrapper element.
            if (outProps != null) {
                writer.writeStartElement(zbno.a(new byte[]{}),
                        zbno.a(new byte[]{}));
                for (int i = 0; i < outProps.length; i++) {
                    writer.writeStartElement(zbno.a(new byte[]{}),
                            zbno.a(new byte[]{}));
                    writer.writeString(outProps[i]);
                    writer.writeEndElement();
                }
                writer.writeEndElement();
            }
            writer.writeEndElement();
        }
        writer.writeStartElement(zbno.a(new byte[]{}), zbno.a(new byte[]{}));

        writer.writeString(query);
        writer.writeEndElement();
        writer.writeEndDocument();
        writer.flush();

        // The buffer is rewound after flushing so the whole document is read back.
        rawRequest.seek(0L, 0);
        TextStreamReader strReader = new TextStreamReader(
                rawRequest, TextEncoding.getUtf8());
        String text = strReader.readToEnd();
        writer.close();
        strReader.close();

        return text;
    }

    /**
     * Turns a restriction tree into query text, recursing over child nodes: a node with a logic
     * attribute combines its children in parentheses, and a node with a field attribute becomes a
     * single clause.
     */
    private String buildRestriction(RestrictionNode node) {
        if (node == null)
            throw new AsposeArgumentNullException(zbno.a(new byte[]{}));

        String query = StringHelper.EMPTY;
        if (node.getAttributes() != null) {
            if (node.getAttributes().getNamedItem(QueryFieldNames.LOGIC_ATTRIBUTE) != null) {
                String slogic = node.getAttributes()
                        .getNamedItem(QueryFieldNames.LOGIC_ATTRIBUTE).getValue();
                TextBuilder state = new TextBuilder("(");
                // Children are combined only when the logic equals AND_LOGIC or one other fixed
                // value; with any other logic the state stays "(" and no child is added.
                if (QueryFieldNames.AND_LOGIC.equals(slogic)
                        || "".equals(slogic)) {
                    for (RestrictionNode rnode : (Iterable<RestrictionNode>) node.getChildNodes()) {
                        // The first child is appended bare because the state is still "("; each
                        // later one goes through the template with the upper-cased logic word, so
                        // three children give one bare clause and two templated ones.
                        state.append("(".equals(
                                state.toString()) ? buildRestriction(rnode)
                                : StringHelper.format(zbno.a(new byte[]{}),
                                new Object[]{StringHelper.toUpper(slogic), buildRestriction(rnode)}));
                    }
                }

                // The trimmed state is wrapped in a template to form this node's query.
                query = StringHelper.format(zbno.a(new byte[]{}),
                        new Object[]{StringHelper.trim(state.toString())});
            } else if (node.getAttributes().getNamedItem(QueryFieldNames.FIELD_ATTRIBUTE) != null) {
                // A field node's clause comes from buildRestrictionValue.
                String rnode = buildRestrictionValue(node);
                // An empty clause, which comes from a missing field or operator, is rejected with
                // ContactFormatException.
                if (StringHelper.isNullOrEmpty(rnode))
                    throw new ContactFormatException(zbno.a(new byte[]{}));

                query = StringHelper.concat(query,
                        StringHelper.format(zbno.a(new byte[]{}), new Object[]{rnode}));
            }
        }

        return query;
    }

    /**
     * Builds one clause from a node's field, operator and value attributes, choosing the clause
     * shape by the keywordLookup positions of the field and the operator.
     */
    private String buildRestrictionValue(RestrictionNode node) {
        if (node == null)
            throw new AsposeArgumentNullException(zbno.a(new byte[]{}));

        // A node without attributes gives an empty clause, which buildRestriction rejects.
        if (node.getAttributes() == null)
            return StringHelper.EMPTY;

        String field = StringHelper.EMPTY;
        String operator = StringHelper.EMPTY;
        String value = StringHelper.EMPTY;

        if (node.getAttributes().getNamedItem(QueryFieldNames.FIELD_ATTRIBUTE) != null) {
            field = node.getAttributes().getNamedItem(QueryFieldNames.FIELD_ATTRIBUTE).getValue();
        }
        if (node.getAttributes().getNamedItem(QueryFieldNames.OPERATOR_ATTRIBUTE) != null) {
            operator = node.getAttributes().getNamedItem(QueryFieldNames.OPERATOR_ATTRIBUTE).getValue();
        }
        if (node.getAttributes().getNamedItem(QueryFieldNames.VALUE_ATTRIBUTE) != null) {
            value = node.getAttributes().getNamedItem(QueryFieldNames.VALUE_ATTRIBUTE).getValue();
        }

        // Without both a field and an operator there is no clause; the value may be empty.
        if (StringHelper.isNullOrEmpty(field) || StringHelper.isNullOrEmpty(operator))
            return StringHelper.EMPTY;

        // The field is looked up as given, without the lower-casing that readFolderProperties
        // applies.
        switch (keywordLookup.indexOf(field)) {

            // Positions 6 to 14 are text fields; their clause shape depends on the operator's
            // position.
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14: {
                switch (keywordLookup.indexOf(operator)) {

                    // Position 20 builds a match clause, or an empty-match clause when no value is
                    // given.
                    case 20:
                        return !StringHelper.isNullOrEmpty(value)
                                ? StringHelper.format(zbno.a(new byte[]{}), new Object[]{QueryOperators.mapField(field),
                                QueryOperators.mapOperator(SqlOperator.MATCH), value})
                                : StringHelper.format(zbno.a(new byte[]{}),
                                new Object[]{QueryOperators.mapField(field), QueryOperators.mapOperator(SqlOperator.EMPTY_MATCH)});

                    // Position 21 is like position 20 with a suffix operator appended.
                    case 21:
                        return !StringHelper.isNullOrEmpty(value)
                                ? StringHelper.format(zbno.a(new byte[]{}),
                                new Object[]{QueryOperators.mapField(field), QueryOperators.mapOperator(SqlOperator.MATCH), value,
                                        QueryOperators.mapOperator(SqlOperator.SUFFIX)})
                                : StringHelper.format(zbno.a(new byte[]{}),
                                new Object[]{QueryOperators.mapField(field), QueryOperators.mapOperator(SqlOperator.EMPTY_MATCH),
                                        QueryOperators.mapOperator(SqlOperator.SUFFIX)});

                    // Position 22 ignores the value and always builds an empty-match clause with
                    // no suffix.
                    case 22:
                        return StringHelper.format(zbno.a(new byte[]{}),
                                new Object[]{QueryOperators.mapField(field), QueryOperators.mapOperator(SqlOperator.EMPTY_MATCH)});

                    // Position 23 is the "=" entry, passed to mapOperator as that literal; an
                    // empty value falls back to an empty match.
                    case 23:
                        return !StringHelper.isNullOrEmpty(value)
                                ? StringHelper.format(zbno.a(new byte[]{}), new Object[]{QueryOperators.mapField(field),
                                QueryOperators.mapOperator("="), value})
                                : StringHelper.format(zbno.a(new byte[]{}),
                                new Object[]{QueryOperators.mapField(field), QueryOperators.mapOperator(SqlOperator.EMPTY_MATCH)});

                    // Position 24 ignores the value and builds an empty match with the suffix.
                    case 24:
                        return StringHelper.format(zbno.a(new byte[]{}),
                                new Object[]{QueryOperators.mapField(field), QueryOperators.mapOperator(SqlOperator.EMPTY_MATCH),
                                        QueryOperators.mapOperator(SqlOperator.SUFFIX)});

                    // Position 25 is the "!=" entry; an empty value gives an empty match with the
                    // suffix.
                    case 25:
                        return !StringHelper.isNullOrEmpty(value)
                                ? StringHelper.format(zbno.a(new byte[]{}), new Object[]{QueryOperators.mapField(field),
                                QueryOperators.mapOperator("!="), value})
                                : StringHelper.format(zbno.a(new byte[]{}),
                                new Object[]{QueryOperators.mapField(field), QueryOperators.mapOperator(SqlOperator.EMPTY_MATCH),
                                        QueryOperators.mapOperator(SqlOperator.SUFFIX)});

                    // Any other operator, including one with no position, raises
                    // NotSupportedException naming the operator.
                    default:
                        throw new NotSupportedException(StringHelper.format(zbno.a(new byte[]{}),
                                new Object[]{operator}));
                }
            }

            case 15:
            case 16: {
                // Date fields are parsed with the invariant culture and converted to UTC before
                // formatting.
                DateTime dt = DateTime.parse(value, EncodingOptions.getInvariant()).toUniversalTime();
                String dtStr = StringHelper.format(zbno.a(new byte[]{}),
                        new Object[]{dt.toUniversalTime()});
                switch (keywordLookup.indexOf(operator)) {

                    case 23: {
                        // equality on a date means the whole day
                        String clause1 = StringHelper.format(zbno.a(new byte[]{}),
                                new Object[]{QueryOperators.mapField(field), QueryOperators.mapOperator(">="), dtStr});
                        // The range runs from the parsed instant to exactly one day later; the
                        // time of day is not cut off first.
                        DateTime nextDay = dt.addDays(1.0).toUniversalTime();
                        String nextDayStr = StringHelper.format(zbno.a(new byte[]{}),
                                new Object[]{nextDay.toUniversalTime()});
                        String clause2 = StringHelper.format(zbno.a(new byte[]{}),
                                new Object[]{QueryOperators.mapField(field), QueryOperators.mapOperator("<"), nextDayStr});
                        return StringHelper.format(zbno.a(new byte[]{}),
                                new Object[]{clause1, QueryOperators.mapOperator("&"), clause2});
                    }

                    // Positions 25, 26 and 27 are "!=", "<" and ">=", passed to mapOperator as
                    // written by the caller.
                    case 25:
                    case 26:
                    case 27:
                        return StringHelper.format(zbno.a(new byte[]{}),
                                new Object[]{QueryOperators.mapField(field), QueryOperators.mapOperator(operator), dtStr});

                    default:
                        throw new NotSupportedException(StringHelper.format(zbno.a(new byte[]{}),
                                new Object[]{operator}));
                }
            }

            case 17:
            case 18:
            case 19: {
                // Fields at positions 17 to 19 accept only the literal "=" operator, compared as a
                // string rather than through the lookup.
                if ("=".equals(operator)) {
                    return StringHelper.format(zbno.a(new byte[]{}),
                            new Object[]{QueryOperators.mapField(field), value});
                }
                throw new NotSupportedException(StringHelper.format(zbno.a(new byte[]{}),
                        new Object[]{operator}));
            }

            default:
                // A field with no supported position raises NotSupportedException naming the
                // field.
                throw new NotSupportedException(StringHelper.format(zbno.a(new byte[]{}),
                        new Object[]{field}));
        }
    }

    /**
     * Reads the direct children of the first container element with a fixed name and namespace as
     * name, namespace and value triples; the break below ignores any later container.
     */
    private PropertyResult[] parseFolderProperties(StreamWrapper responseStream) {
        ArrayList2<PropertyResult> list = new ArrayList2<>();

        PropertyReader reader = new PropertyReader(responseStream);

        reader.setWhitespaceHandling(2);
        while (reader.read()) {
            if (!zbno.a(new byte[]{}).equals(reader.getLocalName())
                    || !zbno.a(new byte[]{}).equals(reader.getNamespaceUri())) {
                continue;
            }
            int curlevel = reader.getDepth() + 1;
            if (!reader.read()) {
                continue;
            }
            while (reader.getDepth() == curlevel) {
                PropertyResult property = new PropertyResult();
                property.setName(reader.getLocalName());
                property.setNamespace(reader.getNamespaceUri());
                property.setValue(reader.readElementContentAsString());
                // With metering on, the UTF-8 byte count of each property's string form is
                // recorded.
                if (MeteringSwitch.isEnabled())
                    Metered.addUsage(TextEncoding.getUtf8().getByteCount(
                            property.toString()));

                list.addItem(property);
            }
            break;
        }

        return (PropertyResult[]) list.toArray(new PropertyResult[0]);
    }

    /**
     * Sends a query built from the filter to the URI, optionally limited by a Range header, and
     * parses the response into folder entries.
     */
    private FolderEntry[] queryItems(String uri, String filterExpr,
                                     int maxMessagesNum) {
        PropertyReader streamReader = null;
        WebResponse resp = null;
        try {
            currentRequest = this.createRequest(zbno.a(new byte[]{}), uri);
            String queryXml = buildXmlRequest(filterExpr, null, null);

            currentRequest.setContentType(zbno.a(new byte[]{}));
            // The limit becomes an inclusive range starting at 0, so 50 asks for items 0 to 49; -1
            // sends no Range header.
            if (maxMessagesNum != -1)
                currentRequest.addRange(zbno.a(new byte[]{}), 0, maxMessagesNum - 1);
            if (contentLengthEnabled)
                currentRequest.setContentLength((long) encoding.getByteCount(queryXml));

            StreamWriter writer = new StreamWriter(currentRequest.getRequestStream());
            writer.write(queryXml);
            writer.close();

            resp = currentRequest.getResponse();
            streamReader = new PropertyReader(resp.getResponseStream());
            // The first read positions the reader on the document; parseFolderTree continues from
            // there.
            streamReader.read();
            return parseFolderTree(streamReader).getEntries();
        } finally {
            // The response is closed before the reader, both in the finally block, so they are
            // released even if parsing throws.
            if (resp != null)
                resp.close();

            if (streamReader != null)
                streamReader.close();
        }
    }

    /**
     * Walks a multi-status style response by depth: a tree-level href and description, and for
     * each entry element its href, status, description and results. Each result holds its property
     * group, status and href; unknown elements are skipped.
     */
    private FolderTree parseFolderTree(PropertyReader reader) {
        ArrayList2<FolderEntry> list = new ArrayList2<>();
        FolderTree ft = new FolderTree();

        reader.setWhitespaceHandling(2);
        try {
            while (reader.read()) {
                // The tree href is taken only when a start element of one fixed name is directly
                // followed by an element of another fixed name.
                if (zbno.a(new byte[]{}).equals(reader.getLocalName())
                        && zbno.a(new byte[]{}).equals(reader.getNamespaceUri())
                        && reader.isStartElement() && reader.read()
                        && zbno.a(new byte[]{}).equals(reader.getLocalName())
                        && zbno.a(new byte[]{}).equals(reader.getNamespaceUri())) {
                    ft.setHref(reader.readString());
                    reader.skip();
                }
                if (zbno.a(new byte[]{}).equals(reader.getLocalName())
                        && zbno.a(new byte[]{}).equals(reader.getNamespaceUri())
                        && reader.isStartElement()) {
                    // The entry's children sit one level deeper; the loop ends when the reader
                    // leaves that depth.
                    int cur = reader.getDepth() + 1;
                    FolderEntry fe = new FolderEntry();
                    ArrayList2<FolderResult> frList = new ArrayList2<>();
                    if (reader.read()) {
                        while (reader.getDepth() == cur) {
                            if (zbno.a(new byte[]{}).equals(reader.getLocalName())
                                    && zbno.a(new byte[]{}).equals(reader.getNamespaceUri())
                                    && reader.isStartElement()) {
                                FolderResult fr = new FolderResult();
                                // The result's children sit one level deeper still.
                                int c = reader.getDepth() + 1;
                                if (!reader.read()) {
                                    continue;
                                }
                                while (reader.getDepth() == c) {
                                    if (zbno.a(new byte[]{}).equals(reader.getLocalName())
                                            && zbno.a(new byte[]{}).equals(reader.getNamespaceUri())
                                            && reader.isStartElement()) {
                                        FolderPropertyResult fpr = new FolderPropertyResult();
                                        ArrayList2<PropertyResult> prList = new ArrayList2<>();
                                        // Each child of a property group is a single property read
                                        // as name, namespace and value; readElementContentAsString
                                        // advances past it.
                                        int ci = reader.getDepth() + 1;
                                        if (reader.read()) {
                                            while (reader.getDepth() == ci) {
                                                PropertyResult pr = new PropertyResult();
                                                pr.setName(reader.getLocalName());
                                                pr.setNamespace(reader.getNamespaceUri());
                                                pr.setValue(reader.readElementContentAsString());
                                                prList.addItem(pr);
                                            }
                                        }
                                        PropertyResult[] prArray = new PropertyResult[prList.size()];
                                        for (int i = 0; i < prList.size(); i++)
                                            prArray[i] = (PropertyResult) prList.get_Item(i);
                                        fpr.setProperties(prArray);
                                        fr.setPropStat(fpr);
                                        // The reads inside the group have already moved the
                                        // reader, so the loop goes straight to its next check.
                                        continue;
                                    }
                                    if (zbno.a(new byte[]{}).equals(reader.getLocalName())
                                            && zbno.a(new byte[]{}).equals(reader.getNamespaceUri())) {
                                        // readString takes the text, and skip moves past the
                                        // element so the depth test sees the next sibling.
                                        fr.setStatus(reader.readString());
                                        reader.skip();
                                        continue;
                                    }
                                    if (zbno.a(new byte[]{}).equals(reader.getLocalName())
                                            && zbno.a(new byte[]{}).equals(reader.getNamespaceUri())) {
                                        fr.setHref(reader.readString());
                                        reader.skip();
                                        continue;
                                    }
                                    // Unknown children of a result are skipped whole.
                                    reader.skip();
                                }
                                // A result is added even without a property group; readFolderInfo
                                // checks for a null group.
                                frList.addItem(fr);
                                continue;
                            }
                            if (zbno.a(new byte[]{}).equals(reader.getLocalName())
                                    && zbno.a(new byte[]{}).equals(reader.getNamespaceUri())) {
                                fe.setHref(reader.readString());
                                reader.skip();
                                continue;
                            }
                            if (zbno.a(new byte[]{}).equals(reader.getLocalName())
                                    && zbno.a(new byte[]{}).equals(reader.getNamespaceUri())) {
                                fe.setStatus(reader.readString());
                                reader.skip();
                                continue;
                            }
                            if (zbno.a(new byte[]{}).equals(reader.getLocalName())
                                    && zbno.a(new byte[]{}).equals(reader.getNamespaceUri())) {
                                fe.setResponseDescription(reader.readString());
                                reader.skip();
                                continue;
                            }
                            if (zbno.a(new byte[]{}).equals(reader.getLocalName())
                                    && zbno.a(new byte[]{}).equals(reader.getNamespaceUri())) {
                                // This element is skipped on purpose and its contents are not
                                // recorded.
                                reader.skip();
                                continue;
                            }
                            reader.skip();
                        }

                        FolderResult[] frArray = new FolderResult[frList.size()];
                        for (int i = 0; i < frList.size(); i++)
                            frArray[i] = (FolderResult) frList.get_Item(i);
                        fe.setResults(frArray);
                    }
                    // An entry is added even when nothing could be read after its start tag,
                    // leaving its results null; listFolders skips such entries.
                    list.addItem(fe);
                    continue;
                }
                // The tree-level description is read wherever its element appears outside an
                // entry.
                if (zbno.a(new byte[]{}).equals(reader.getLocalName())
                        && zbno.a(new byte[]{}).equals(reader.getNamespaceUri())) {
                    ft.setResponseDescription(reader.readString());
                }
            }
            FolderEntry[] array = new FolderEntry[list.size()];
            for (int i = 0; i < list.size(); i++) {
                array[i] = (FolderEntry) list.get_Item(i);
            }
            ft.setEntries(array);
            return ft;
        } catch (RuntimeException e) {
            throw e;
        }
    }

    /**
     * Creates a request with the client's connection settings and copies the current flags,
     * timeout, cookie container, certificate, credentials, proxy and a fixed user agent onto it,
     * so later setter calls do not affect requests already built.
     */
    private WebRequest createBaseRequest(String uri) {
        try {
            WebRequest request = new WebRequest(uri, this.getConnectionSettings());
            request.setSendChunked(this.sendChunked);
            request.setAllowAutoRedirect(this.followRedirects);
            request.setPreAuthenticate(this.preAuthenticate);
            request.setKeepAlive(this.keepAlive);
            request.setTimeout(this.getTimeout());

            if (this.cookieContainer != null)
                request.setCookieContainer(this.cookieContainer);

            // The certificate is added to this request's own list each time, not shared through
            // the base class.
            if (this.clientCertificate != null)
                request.getClientCertificates().add(this.clientCertificate);

            // Credentials and proxy are copied only when set, leaving the request's own defaults
            // otherwise.
            if (this.getCredentials() != null)
                request.setCredentials(this.getCredentials());

            if (this.getProxy() != null)
                request.setProxy(this.getProxy());

            request.setUserAgent(zbno.a(new byte[]{}));

            return request;
        } catch (RuntimeException e) {
            throw e;
        }
    }

    /**
     * Every request goes through here, so the HTTP method is always set on top of the shared base
     * settings.
     */
    private WebRequest createRequest(String method, String resourceSpec) {
        WebRequest request = this.createBaseRequest(resourceSpec);

        request.setMethod(method);

        if (this.cookieContainer != null)
            request.setCookieContainer(this.cookieContainer);

        return request;
    }

    /**
     * A null or empty argument means the configured mailbox URI; otherwise the argument is a
     * server-relative path joined to the configured scheme, host and non-default port.
     */
    private String resolveMailboxUri(String folderUri) {
        if (StringHelper.isNullOrEmpty(folderUri)) {
            return this.getMailboxUri();
        }
        UriParts parts = new UriParts(this.getMailboxUri());
        TextBuilder url = new TextBuilder();
        url.appendFormat(zbno.a(new byte[]{}), new Object[]{parts.getScheme(), parts.getHost()});
        if (!parts.isDefaultPort())
            url.appendFormat(zbno.a(new byte[]{}), Integer.valueOf(parts.getPort()));
        url.appendFormat(zbno.a(new byte[]{}), folderUri);
        return url.toString();
    }

    /**
     * Sends a fixed listing body to the resource with the default depth and returns the open
     * response, which the caller must dispose; it sets currentRequest.
     */
    private WebResponse requestFolderListing(String resourceSpec) {
        currentRequest = this.createRequest(zbno.a(new byte[]{}), resourceSpec);
        String requestXml = StringHelper.concat(new String[]{});

        currentRequest.setContentType(zbno.a(new byte[]{}));
        currentRequest.getHeaders().set(zbno.a(new byte[]{}), HttpConstants.DEFAULT_DEPTH);
        // The length is counted with the encoding field.
        currentRequest.setContentLength((long) encoding.getByteCount(requestXml));

        StreamWriter writer = new StreamWriter(currentRequest.getRequestStream());
        try {
            writer.write(requestXml);
        } finally {
            if (writer != null)
                writer.dispose();
        }

        return currentRequest.getResponse();
    }

    /**
     * Returns list of folders in the given folder.
     *
     * @param folderUri  Parent folder URI.
     * @param folderName Folder name to match, or null for all folders.
     * @return A ExchangeFolderInfoCollection object.
     */
    private ExchangeFolderInfoCollection listFolders(String folderUri,
                                                     String folderName) {
        // Lists the folders under a parent, optionally filtered by name, and builds a folder info
        // from each entry that has results.
        if (StringHelper.isNullOrEmpty(folderUri))
            throw new AsposeArgumentException(zbno.a(new byte[]{}));

        String allFoldersFilter = StringHelper.concat(new String[]{});
        String namedFolderFilter = StringHelper.concat(new String[]{});
        String uri = UriEncoder.encode(folderUri);

        // The encoded parent URI is argument 0 of either template; the name, when given, goes in
        // unencoded as argument 1.
        FolderEntry[] result = this.queryItems(uri, StringHelper.isNullOrEmpty(folderName)
                ? StringHelper.format(allFoldersFilter, new Object[]{uri})
                : StringHelper.format(namedFolderFilter, new Object[]{uri, folderName}), -1);
        ExchangeFolderInfoCollection list = new ExchangeFolderInfoCollection();
        if (result != null && result.length > 0) {
            for (FolderEntry entry : result) {
                // Entries without results are skipped, so the collection holds only folders with
                // readable properties.
                if (entry != null && entry.getResults() != null
                        && entry.getResults().length > 0) {

                    ExchangeFolderInfo folderInfo = new ExchangeFolderInfo();
                    readFolderInfo(folderInfo, entry.getResults());
                    list.addItem(folderInfo);
                }
            }
        }

        return list;
    }

    /**
     * Backup folders to the PersonalStorage object.
     *
     * @param folders The source folders that will be backed up.
     * @param pst     The destination PersonalStorage.
     * @param flags   The options of this operation.
     */
    private void backupFolders(ExchangeFolderInfoCollection folders,
                               PersonalStorage pst, int flags) {
        // Backs up each top-level folder with a null root, so each one rebuilds its own path
        // inside the storage.
        if (folders == null)
            throw new AsposeArgumentNullException(zbno.a(new byte[]{}));

        if (pst == null)
            throw new AsposeArgumentNullException(zbno.a(new byte[]{}));

        if (folders.size() == 0)
            return;

        for (ExchangeFolderInfo folder : folders) {
            this.backupFolder(folder, pst, null, flags);
        }
    }

    /**
     * Copies one server folder into the storage: with no root it rebuilds the folder's path from
     * the storage root, otherwise it works directly under the given storage folder. Then it adds
     * every message and, with flag 1, recurses into the subfolders.
     */
    private void backupFolder(ExchangeFolderInfo sourceFolder,
                              PersonalStorage pst, FolderInfo root, int flags) {
        if (sourceFolder == null)
            throw new AsposeArgumentNullException(zbno.a(new byte[]{}));

        if (pst == null)
            throw new AsposeArgumentNullException(zbno.a(new byte[]{}));

        StringCollection listNamePathTree = new StringCollection();

        // For folder C under B under A, where A has no parent URI, the walk collects [C, B]; the
        // topmost ancestor's name is not added, and each step costs one getFolderInfo request.
        if (root == null) {
            listNamePathTree.addItem(sourceFolder.getDisplayName());
            ExchangeFolderInfo returnfolderInfo = sourceFolder;
            while (!StringHelper.isNullOrEmpty(returnfolderInfo.getParentUri())) {
                returnfolderInfo = this.getFolderInfo(returnfolderInfo.getParentUri());
                if (!StringHelper.isNullOrEmpty(returnfolderInfo.getParentUri())) {
                    listNamePathTree.addItem(returnfolderInfo.getDisplayName());
                }
            }

            // get root folder and create the relative path to it.
            FolderInfo folderobj = pst.getRootFolder();
            // The path is rebuilt from the outermost name inward (B, then C), reusing existing
            // storage folders and creating missing ones.
            for (int i = listNamePathTree.size() - 1; i >= 0; i--) {
                FolderInfo currentfolder = folderobj
                        .getSubFolder(listNamePathTree.get_Item(i));
                if (currentfolder == null) {
                    currentfolder = folderobj
                            .addSubFolder(listNamePathTree.get_Item(i));
                }
                folderobj = currentfolder;
            }

            root = folderobj;
        } else {
            // On recursive calls the folder is found or created directly under the parent's
            // storage folder.
            FolderInfo currentfolder = root.getSubFolder(sourceFolder
                    .getDisplayName());
            if (currentfolder == null) {
                currentfolder = root.addSubFolder(sourceFolder
                        .getDisplayName());
            }
            root = currentfolder;
        }
        // Add the contents to the pst folder.
        for (ExchangeMessageInfo msg : this.listMessages(sourceFolder.getUri())) {
            // Each message is downloaded whole and converted with the Unicode format option; this
            // costs one request per message.
            root.addMessage(MapiMessage.fromMailMessage(this.fetchMessage(msg.getUniqueUri()),
                    MapiConversionOptions.getUnicodeFormat()));
        }

        // With flag 1, subfolders are processed depth-first, each under the storage folder just
        // filled.
        if ((flags & 0x01) == 0x01) {
            for (ExchangeFolderInfo folder : listSubFolders(sourceFolder.getUri())) {
                backupFolder(folder, pst, root, flags);
            }
        }
    }

    /**
     * Makes sure a server folder with the storage folder's name exists under parentUri, creating
     * it when missing, then restores its contents with subfolder recursion.
     */
    private void restoreFolderByPath(PersonalStorage pst, FolderInfo folder,
                                     String parentUri, int flags) {
        if (pst == null)
            throw new AsposeArgumentNullException(zbno.a(new byte[]{}));

        if (folder == null)
            throw new AsposeArgumentNullException(zbno.a(new byte[]{}));

        ExchangeFolderInfo[] folderEInfoR = {null};
        boolean needToCreate = !this.folderExists(parentUri,
                folder.getDisplayName(), folderEInfoR);
        ExchangeFolderInfo folderEInfo = folderEInfoR[0];
        if (needToCreate) {
            // createFolder returns no info, so the folder is looked up again to get its URI.
            this.createFolder(parentUri, folder.getDisplayName());
            folderEInfoR[0] = folderEInfo;
            this.folderExists(parentUri, folder.getDisplayName(),
                    folderEInfoR);
            folderEInfo = folderEInfoR[0];
        }

        // Restoring by path always recurses into storage subfolders, whatever flag 1 says.
        restoreFolderContents(pst, folder, folderEInfo, flags, true);
    }

    /**
     * Restores one storage folder into a server folder. Flag 2 deletes server subfolders missing
     * from the storage, and flag 4 deletes server messages missing from it; messages present only
     * in the storage are appended.
     */
    private void restoreFolderContents(PersonalStorage pst, FolderInfo folder,
                                       ExchangeFolderInfo folderEInfo, int flags, boolean recursive) {
        if (pst == null)
            throw new AsposeArgumentNullException(zbno.a(new byte[]{}));

        if (folder == null)
            throw new AsposeArgumentNullException(zbno.a(new byte[]{}));

        FolderInfoCollection pstFolders = folder.getSubFolders();
        // Extra server subfolders are deleted before recursion, so the recursion works on the
        // remaining names.
        if ((flags & 0x02) == 0x02)
            this.deleteMissingFolders(pstFolders, this
                    .listSubFolders(folderEInfo.getUri()));

        // Recursion happens when the caller asks for it or flag 1 is set.
        if (recursive || (flags & 0x01) == 0x01) {
            for (FolderInfo pstFolder : pstFolders) {
                restoreFolderByPath(pst, pstFolder, folderEInfo.getUri(),
                        flags);
            }
        }

        Iterable contents = folder.getContents();
        // The server list is taken once, before any message is appended, and the flag 4 pass below
        // reuses it.
        Iterable serverMessages = this.listMessages(folderEInfo.getUri());
        // append the messages that are missing on the server
        for (MessageInfo msg : (Iterable<MessageInfo>) contents) {
            boolean isAppended = false;
            MapiMessage conmessage = pst.extractMessage(msg);
            for (ExchangeMessageInfo info : (Iterable<ExchangeMessageInfo>) serverMessages) {
                // Two messages match when their subjects are both null or equal, and either the
                // dates of the server time and the storage sent time agree or the server time is
                // MIN_VALUE.
                if ((info.getSubject() == null && conmessage.getSubject() == null
                        || info.getSubject() != null && StringHelper.areEqual(info.getSubject(), conmessage.getSubject()))
                        && (DateTime.areEqual(info.getDateTime().getDate(), conmessage.getSentDateTime().getDate())
                        || DateTime.areEqual(info.getDateTime(), DateTime.MIN_VALUE))) {
                    isAppended = true;
                    break;
                }
            }
            if (!isAppended) {
                // The storage message is rebuilt as a MailMessage for its message class and
                // appended with markAsSent taken from its own draft state.
                this.appendMessage(folderEInfo.getUri(), MailMessageBuilder.getInstance()
                        .forMessageClass(conmessage.getMessageClass())
                        .build(conmessage));
            }
        }

        // Because the server list predates the appends, messages appended above are not checked
        // again here.
        if ((flags & 0x04) == 0x04) {
            // delete the server messages that are missing in the storage
            for (ExchangeMessageInfo serverMessage : (Iterable<ExchangeMessageInfo>) serverMessages) {
                boolean isFound = false;
                for (MessageInfo msg : (Iterable<MessageInfo>) contents) {
                    MapiMessage pstmessage = pst.extractMessage(msg);
                    if ((serverMessage.getSubject() == null && pstmessage.getSubject() == null
                            || serverMessage.getSubject() != null
                            && StringHelper.areEqual(serverMessage.getSubject(), pstmessage.getSubject()))
                            && (DateTime.areEqual(serverMessage.getDateTime().getDate(), pstmessage.getSentDateTime().getDate())
                            || DateTime.areEqual(serverMessage.getDateTime(), DateTime.MIN_VALUE))) {
                        isFound = true;
                        break;
                    }
                }
                // A server message with no match in the storage is deleted by its unique URI.
                if (!isFound)
                    this.deleteMessage(serverMessage.getUniqueUri());
            }
        }
    }

    /**
     * Finds the storage folder at the same path as the server folder and restores its contents
     * without forced recursion; the path is rebuilt as in backupFolder.
     */
    private void restoreFolder(PersonalStorage pst, ExchangeFolderInfo folder, int flags) {
        if (pst == null)
            throw new AsposeArgumentNullException(zbno.a(new byte[]{}));

        StringCollection listNamePathTree = new StringCollection();
        listNamePathTree.addItem(folder.getDisplayName());
        ExchangeFolderInfo returnfolderInfo = folder;
        while (!StringHelper.isNullOrEmpty(returnfolderInfo.getParentUri())) {
            returnfolderInfo = this.getFolderInfo(returnfolderInfo.getParentUri());
            if (!StringHelper.isNullOrEmpty(returnfolderInfo.getParentUri())) {
                listNamePathTree.addItem(returnfolderInfo.getDisplayName());
            }
        }

        // find the matching folder in the storage; nothing to restore if it is absent
        FolderInfo folderobj = pst.getRootFolder();
        for (int i = listNamePathTree.size() - 1; i >= 0; i--) {
            folderobj = folderobj.getSubFolder(listNamePathTree.get_Item(i));
            // A missing storage folder anywhere on the path means there is nothing to restore, and
            // the method returns quietly.
            if (folderobj == null)
                return;
        }
        restoreFolderContents(pst, folderobj, folder, flags, false);
    }

    /**
     * Deletes each server folder whose display name matches no storage folder exactly; one delete
     * request per missing name.
     */
    private void deleteMissingFolders(FolderInfoCollection source,
                                      ExchangeFolderInfoCollection folders) {
        for (ExchangeFolderInfo folder : folders) {
            boolean bExists = false;
            for (FolderInfo info : source) {
                if (StringHelper.areEqual(folder.getDisplayName(),
                        info.getDisplayName())) {
                    bExists = true;
                    break;
                }
            }

            if (!bExists)
                this.deleteFolder(folder.getUri());
        }
    }

    /**
     * Adds a contact to the default contacts folder.
     *
     * @param contact A value.
     * @return The WebDAV id of the created contact.
     */
    public final String createContact(Contact contact) {
        if (contact == null)
            throw new AsposeArgumentNullException(zbno.a(new byte[]{}));

        try {
            // The contact's id is set to the contacts folder URI plus a new GUID before the
            // request is sent, and it stays set even if the upload fails.
            contact.getId().setWebDavId(StringHelper.concat(new String[]{
                    this.getMailboxInfo().getContactsUri(), "/", ClassId.newGuid().toString()}));
            WebRequest request = this.createRequest(zbno.a(new byte[]{}),
                    contact.getId().getWebDavId());

            BinaryWriter writer = new BinaryWriter();
            // The contact is serialized with format 1 into memory so its length is known in
            // advance.
            contact.writeWithFormat(writer, 1);
            byte[] buffer = writer.toArray();
            // This header is added rather than set, unlike the other requests in this class.
            request.getHeaders().add(zbno.a(new byte[]{}), "");
            request.setContentType(zbno.a(new byte[]{}));
            request.setContentLength((long) buffer.length);
            StreamWrapper stream = request.getRequestStream();
            try {
                stream.write(buffer, 0, buffer.length);
            } finally {
                if (stream != null)
                    stream.dispose();
            }

            WebResponse resp = request.getResponse();
            try {
                // HTTP 201 (Created) or 207 (Multi-Status) counts as success; anything else raises
                // an ExchangeException with the status description.
                if (resp.getStatusCode() != 201
                        && resp.getStatusCode() != 207)
                    throw new ExchangeException(StringHelper.format(zbno.a(new byte[]{}),
                            new Object[]{resp.getStatusDescription()}));
            } finally {
                if (resp != null)
                    resp.dispose();
            }
            // The stored id is returned so the caller can later delete the contact with it.
            return contact.getId().getWebDavId();
        } catch (ExchangeException e) {
            throw e;
        } catch (RuntimeException e) {
            // Other runtime failures get a fixed message with the original kept as the cause.
            throw new ExchangeException(zbno.a(new byte[]{}), e);
        }
    }

    /**
     * Deletes a contact.
     *
     * @param contact A value.
     */
    public final void deleteContact(Contact contact) {
        // Only a contact that already has an id can be deleted; otherwise an ExchangeException is
        // thrown without contacting the server.
        if (contact.getId() != null
                && !StringHelper.isNullOrEmpty(contact.getId().getWebDavId())) {
            deleteContact(contact.getId().getWebDavId());
            return;
        }
        throw new ExchangeException(zbno.a(new byte[]{}));
    }

    /**
     * Requires an id on the contact, then delegates to the id-based delete.
     */
    public final void deleteContact(MapiContact contact) {
        if (StringHelper.isNullOrEmpty(contact.getWebDavId()))
            throw new ExchangeException(zbno.a(new byte[]{}));

        deleteContact(contact.getWebDavId());
    }

    public final void deleteContact(String id) {
        if (id == null)
            throw new AsposeArgumentNullException("");

        if (id.length() == 0)
            throw new AsposeArgumentException(zbno.a(new byte[]{}));

        WebResponse response = null;
        // The id is encoded before use; HTTP 204, 200 and 202 count as deleted.
        String uri = UriEncoder.encode(id);
        try {
            response = this.createRequest(zbno.a(new byte[]{}), uri).getResponse();

            if (response.getStatusCode() != 204
                    && response.getStatusCode() != 200
                    && response.getStatusCode() != 202) {
                throw new ExchangeException(StringHelper.concat(new String[]{}));
            }
        } catch (ExchangeException e) {
            throw e;
        } catch (RuntimeException e) {
            throw new ExchangeException(e.getMessage(), e);
        } finally {
            if (response != null)
                response.close();
        }
    }

    /**
     * Returns the list of contacts that are stored on the server.
     *
     * @param folderUri Contact folder.
     * @return A Contact[] object.
     */
    public final Contact[] getContacts(String folderUri) {
        if (folderUri == null)
            throw new AsposeArgumentNullException(zbno.a(new byte[]{}));

        if (folderUri.length() == 0)
            throw new AsposeArgumentException(zbno.a(new byte[]{}));

        // The listing response is disposed in the finally block after all groups are converted.
        WebResponse response = requestFolderListing(folderUri);
        try {
            Iterable<Iterable<PropertyResult>> properties = parseContactGroups(response.getResponseStream());
            ArrayList2<Contact> list = new ArrayList2<>();
            for (Iterable<PropertyResult> prList : properties) {
                try {
                    // Each property group is turned into one contact; groups that fail with
                    // ContactFormatException are left out.
                    list.addItem(new VCardWriter(prList, 0).toContact());
                } catch (ContactFormatException e) {
                    // entries that are not valid contacts are skipped
                }
            }
            return (Contact[]) list.toArray(new Contact[0]);
        } finally {
            if (response != null)
                response.dispose();
        }
    }

    /**
     * Returns the list of contacts that are stored on the server.
     *
     * @param folderUri Contact folder.
     * @return A MapiContact[] object.
     */
    public final MapiContact[] listContacts(String folderUri) {
        if (folderUri == null)
            throw new AsposeArgumentNullException(zbno.a(new byte[]{}));

        if (folderUri.length() == 0)
            throw new AsposeArgumentException(zbno.a(new byte[]{}));

        // Same flow as getContacts, producing MapiContact objects instead.
        WebResponse response = requestFolderListing(folderUri);
        try {
            Iterable<Iterable<PropertyResult>> properties = parseContactGroups(response.getResponseStream());
            ArrayList2<MapiContact> list = new ArrayList2<>();
            for (Iterable<PropertyResult> prList : properties) {
                try {
                    list.addItem(new VCardWriter(prList, 0).toMapiContact());
                } catch (ContactFormatException e) {
                    // entries that are not valid contacts are skipped
                }
            }
            return (MapiContact[]) list.toArray(new MapiContact[0]);
        } finally {
            if (response != null)
                response.dispose();
        }
    }

    /**
     * Groups properties per response: the children of each fixed property element are added to the
     * current group, and a fixed boundary element closes a non-empty group. Three responses with
     * properties give three groups; groups with no properties never appear.
     */
    private static Iterable<Iterable<PropertyResult>> parseContactGroups(
            StreamWrapper responseStream) {
        PropertyReader reader = new PropertyReader(responseStream);

        try {
            reader.setWhitespaceHandling(2);
            ArrayList2 list = new ArrayList2<>();
            ArrayList2 sublist = new ArrayList2<>();
            while (reader.read()) {
                if (zbno.a(new byte[]{}).equals(reader.getLocalName())
                        && zbno.a(new byte[]{}).equals(reader.getNamespaceUri())) {
                    int curlevel = reader.getDepth() + 1;
                    if (reader.read()) {
                        // readElementContentAsString advances past each child, so the loop ends
                        // when the reader leaves the child depth.
                        while (reader.getDepth() == curlevel) {
                            PropertyResult property = new PropertyResult();
                            property.setName(reader.getLocalName());
                            property.setNamespace(reader.getNamespaceUri());
                            property.setValue(reader.readElementContentAsString());
                            // With metering on, the UTF-8 byte count of each property's string
                            // form is recorded.
                            if (MeteringSwitch.isEnabled())
                                Metered.addUsage(TextEncoding.getUtf8()
                                        .getByteCount(property.toString()));

                            sublist.addItem(property);
                        }
                    }
                }

                // a new group starts with each response element
                if (zbno.a(new byte[]{}).equals(reader.getLocalName())
                        && zbno.a(new byte[]{}).equals(reader.getNamespaceUri())
                        && sublist.size() > 0) {
                    // A fresh list starts after each closed group, so groups never share
                    // properties.
                    list.addItem(sublist);
                    sublist = new ArrayList2<>();
                }
            }
            // A group still open when the document ends is kept.
            if (sublist.size() > 0) {
                list.addItem(sublist);
            }

            return list;
        } finally {
            if (reader != null)
                reader.dispose();
        }
    }

    /**
     * Resolves explicit and implicit addresses.
     *
     * @param unresolvedEntry String containing explicit and/or implicit addresses
     * @return An array of parsed contacts.
     */
    public final Contact[] resolveContacts(String unresolvedEntry) {
        // Records come back in response order and each is converted to a Contact.
        ArrayList2<ContactRecord> contacts = new ArrayList2<>();

        findContacts(unresolvedEntry, contacts);

        ArrayList2<Contact> result = new ArrayList2<>();

        for (ContactRecord cr : contacts) {
            result.addItem(new VCardWriter(cr).toContact());
        }

        return (Contact[]) result.toArray(new Contact[0]);
    }

    /**
     * Appends to the caller's list every record returned by a name lookup on the server; the list
     * is not cleared first, so callers can collect the results of several lookups.
     */
    private void findContacts(String text, ArrayList2<ContactRecord> contacts) {
        if (StringHelper.isNullOrEmpty(text))
            throw new AsposeArgumentException("Parameter '{0}' is not specified",
                    zbno.a(new byte[]{}));

        if (contacts == null)
            throw new AsposeArgumentNullException(zbno.a(new byte[]{}));

        // construct base address
        UriParts parts = new UriParts(this.getMailboxUri());
        // The base address is the mailbox URI's scheme and host, plus the port when it is not the
        // default, followed by a fixed path.
        TextBuilder tb = new TextBuilder();
        tb.appendFormat(zbno.a(new byte[]{}), new Object[]{parts.getScheme(), parts.getHost()});
        if (!parts.isDefaultPort())
            tb.appendFormat(zbno.a(new byte[]{}), TypeHelper.box(parts.getPort()));
        tb.appendFormat(zbno.a(new byte[]{}));
        String baseAddr = tb.toString();

        // The text is inserted into the request address as given, without encoding.
        currentRequest = this.createRequest(zbno.a(new byte[]{}),
                StringHelper.format(zbno.a(new byte[]{}), new Object[]{baseAddr, text}));

        WebResponse response = currentRequest.getResponse();
        try {
            PropertyReader reader = new PropertyReader(response.getResponseStream());
            try {
                while (reader.read()) {
                    if (StringHelper.areEqual(reader.getLocalName(), zbno.a(new byte[]{}), (short) 5)) {
                        // Records are the nested elements found while the reader stays deeper than
                        // the list element.
                        int level = reader.getDepth();
                        while (reader.read() && reader.getDepth() > level) {
                            if (StringHelper.areEqual(reader.getLocalName(), zbno.a(new byte[]{}), (short) 5)) {
                                ContactRecord contact = new ContactRecord();
                                // The fields of a record are read while the reader stays deeper
                                // than the record element.
                                int recordLevel = reader.getDepth();
                                while (reader.read() && reader.getDepth() > recordLevel) {
                                    // Field names are lower-cased and looked up in keywordLookup;
                                    // positions 28 to 38 each fill one field of the record.
                                    switch (keywordLookup.indexOf(StringHelper.toLower(reader.getLocalName()))) {
                                        case 28:
                                            contact.setDisplayName(reader.readString());
                                            // With metering on, the UTF-8 byte count of every
                                            // field read is recorded.
                                            if (MeteringSwitch.isEnabled())
                                                Metered.addUsage(TextEncoding.getUtf8().getByteCount(contact.getDisplayName()));
                                            continue;
                                        case 29:
                                            contact.setAlias(reader.readString());
                                            if (MeteringSwitch.isEnabled())
                                                Metered.addUsage(TextEncoding.getUtf8().getByteCount(contact.getAlias()));
                                            continue;
                                        case 30:
                                            contact.setFirstName(reader.readString());
                                            if (MeteringSwitch.isEnabled())
                                                Metered.addUsage(TextEncoding.getUtf8().getByteCount(contact.getFirstName()));
                                            continue;
                                        case 31:
                                            contact.setOffice(reader.readString());
                                            if (MeteringSwitch.isEnabled())
                                                Metered.addUsage(TextEncoding.getUtf8().getByteCount(contact.getOffice()));
                                            continue;
                                        case 32:
                                            contact.setTitle(reader.readString());
                                            if (MeteringSwitch.isEnabled())
                                                Metered.addUsage(TextEncoding.getUtf8().getByteCount(contact.getTitle()));
                                            continue;
                                        case 33:
                                            contact.setLastName(reader.readString());
                                            if (MeteringSwitch.isEnabled())
                                                Metered.addUsage(TextEncoding.getUtf8().getByteCount(contact.getLastName()));
                                            continue;
                                        case 34:
                                            contact.setPhone(reader.readString());
                                            if (MeteringSwitch.isEnabled())
                                                Metered.addUsage(TextEncoding.getUtf8().getByteCount(contact.getPhone()));
                                            continue;
                                        case 35:
                                            contact.setCompany(reader.readString());
                                            if (MeteringSwitch.isEnabled())
                                                Metered.addUsage(TextEncoding.getUtf8().getByteCount(contact.getCompany()));
                                            continue;
                                        case 36:
                                            contact.setDepartment(reader.readString());
                                            if (MeteringSwitch.isEnabled())
                                                Metered.addUsage(TextEncoding.getUtf8().getByteCount(contact.getDepartment()));
                                            continue;
                                        case 37:
                                            contact.setEmail(reader.readString());
                                            if (MeteringSwitch.isEnabled())
                                                Metered.addUsage(TextEncoding.getUtf8().getByteCount(contact.getEmail()));
                                            continue;
                                        case 38:
                                            contact.setMobilePhone(reader.readString());
                                            if (MeteringSwitch.isEnabled())
                                                Metered.addUsage(TextEncoding.getUtf8().getByteCount(contact.getMobilePhone()));
                                            continue;
                                        default:
                                            // Unrecognised field names are ignored.
                                            continue;
                                    }
                                }

                                // The record is added after all its fields are read, even when
                                // none matched.
                                contacts.addItem(contact);
                            }
                        }
                    }
                }
            } finally {
                if (reader != null)
                    reader.dispose();
            }
        } finally {
            if (response != null)
                response.dispose();
        }
    }

    /**
     * Returns list of accounts from the global address list.
     *
     * @return A MapiContactCollection object.
     */
    public final MapiContactCollection listMailboxes() {
        // Sends one lookup for each letter from 'a' to 'z', 26 requests in all. Records are added
        // as returned without merging, so an entry returned by several lookups appears once for
        // each.
        MapiContactCollection contacts = new MapiContactCollection();
        ArrayList2<ContactRecord> contactList = new ArrayList2<>();
        for (char c = 'a'; c <= 'z'; c++) {
            findContacts(CharConverter.toString(c), contactList);
        }

        for (ContactRecord cr : contactList) {
            // Each collected record becomes a MapiContact.
            contacts.addItem(new VCardWriter(cr).toMapiContact());
        }

        return contacts;
    }

    /**
     * Returns list of accounts from the global address list.
     *
     * @return A Contact[] object.
     */
    public final Contact[] getMailboxes() {
        // Same 26 lookups as listMailboxes, producing Contact objects instead.
        ArrayList2<Contact> contacts = new ArrayList2<>();
        ArrayList2<ContactRecord> contactList = new ArrayList2<>();
        for (char c = 'a'; c <= 'z'; c++) {
            findContacts(CharConverter.toString(c), contactList);
        }

        for (ContactRecord cr : contactList) {
            contacts.addItem(new VCardWriter(cr).toContact());
        }

        return (Contact[]) contacts.toArray(new Contact[0]);
    }

    /**
     * Returns list of folders in the given folder.
     *
     * @param parentFolder The parent folder.
     * @return A ExchangeFolderInfoCollection object.
     */
    public final ExchangeFolderInfoCollection listSubFolders(
            ExchangeFolderInfo parentFolder) {
        // Lists the subfolders of the folder's URI.
        return listSubFolders(parentFolder.getUri());
    }

    /**
     * Returns list of messages in the given folder.
     *
     * @param folder Folder URI.
     * @return A ExchangeMessageInfoCollection object.
     */
    public final ExchangeMessageInfoCollection listMessages(String folder) {
        // Option bits 0: only this folder, no attachment info, no limit.
        return listMessagesByOption(folder, 0x0);
    }

    /**
     * Returns list of messages in the given folder.
     *
     * @param folder              Folder URI.
     * @param maxNumberOfMessages Maximum number of messages.
     * @return A ExchangeMessageInfoCollection object.
     */
    public final ExchangeMessageInfoCollection listMessages(String folder,
                                                            int maxNumberOfMessages) {
        // Limit only; the value goes into the Range header inside queryItems unless it is -1.
        return listMessagesByOption(folder, maxNumberOfMessages, 0x00);
    }

    /**
     * Returns list of messages in the given folder.
     *
     * @param folder              Folder URI.
     * @param maxNumberOfMessages Maximum number of messages.
     * @return A ExchangeMessageInfoCollection object.
     */
    public final ExchangeMessageInfoCollection listMessagesByMaxNumberOfMessages(
            String folder, int maxNumberOfMessages) {
        // Same as listMessages(String, int): a limit with no option bits.
        return listMessagesByOption(folder, maxNumberOfMessages, 0);
    }
}
