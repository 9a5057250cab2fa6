/*
 * Sends one HTTP request on behalf of a subclass and hands the response back to it. executeCore
 * picks a transport from the shared static flag useHttpUrlConnection, which starts true, so the
 * java.net path runs unless something clears it. Both transports build the URL from getBaseUrl
 * plus buildQueryString, add an authorization header made from the client's access token, and then
 * apply the subclass hooks addHeaders, getBody and getContentType. Each passes the content type
 * and body bytes to handleResponse and then calls onHeadersReceived. Only the HttpRequestCore path
 * writes a request and response log through logMessage and records metered byte counts.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.mapi.internal.diagnostics.Logger;
import com.belvovio.parser.internal.mapi.internal.net.CookieContainer;
import com.belvovio.parser.internal.mapi.internal.net.ErrorResponse;
import com.belvovio.parser.internal.mapi.internal.net.HttpRequestCore;
import com.belvovio.parser.internal.mapi.internal.net.HttpWebRequestFactory;
import com.belvovio.parser.internal.mapi.internal.net.Reply;
import com.belvovio.parser.internal.mapi.internal.net.RequestOptions;
import com.belvovio.parser.internal.mapi.internal.net.ResponseStatus;
import com.belvovio.parser.internal.mapi.internal.collections.QueryParams;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.exceptions.WebException;
import com.belvovio.parser.internal.mapi.system.io.Stream;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Generic class for all Gmail requests.
 */
abstract class GmailRequest extends BaseCommand
{
    /**
     * Shared by every instance. True sends through HttpURLConnection; false sends through
     * HttpRequestCore, with logging and metering.
     */
    static boolean useHttpUrlConnection;
    /**
     * These markers frame each log entry in executeMailCommand: the header goes before the
     * request, the footer after it, and the separator at the end inside the finally block.
     */
    static final String logHeader = ByteStringDecoder.decode(new byte[] {});
    static final String logFooter = ByteStringDecoder.decode(new byte[] {});
    static final String logSeparator = ByteStringDecoder.decode(new byte[] {});

    static
    {
        GmailRequest.useHttpUrlConnection = true;
    }

    protected String path;
    protected String baseUrl;
    protected IBaseGmailClient client;
    /**
     * Set from the response code and message. On the HttpURLConnection path it is set only for
     * codes below 400; on the other path it is set for any response that arrives.
     */
    protected CommandStatus status;
    /**
     * Must be set before execution, because both transports use it directly and executeHttpRequest
     * calls toUpperCase on it.
     */
    protected String httpMethod;

    public String getBaseUrl()
    {
        return this.baseUrl;
    }

    public final CookieContainer getProxy()
    {
        return (this.client == null) ? null : this.client.getProxy();
    }

    /**
     * Used as both the read and the connect timeout on the HttpURLConnection path, where 0 means
     * waiting without limit.
     */
    public int getTimeout()
    {
        return (this.client == null) ? 0 : this.client.getTimeout();
    }

    /**
     * path and baseUrl start null. A subclass must set baseUrl before execution because both
     * transports build the request URL from it.
     */
    protected GmailRequest(final IBaseGmailClient client)
    {
        this.path = null;
        this.baseUrl = null;
        this.client = client;
    }

    @Override
    protected void executeCore()
    {
        if (GmailRequest.useHttpUrlConnection)
        {
            this.executeHttpRequest();
        }
        else
        {
            this.executeMailCommand();
        }
    }

    /**
     * The TextBuilder2 created here is only passed to handleResponse; this path writes nothing
     * through logMessage.
     */
    private void executeHttpRequest()
    {
        try
        {
            final TextBuilder2 logMessage = new TextBuilder2();
            final String query = this.buildQueryString();
            // An empty or null query uses the base URL alone; otherwise the base URL and the query
            // are joined by a format pattern.
            final HttpURLConnection connection = (HttpURLConnection)new URL(StringHelper.isNullOrEmpty(query) ? this.getBaseUrl() : StringHelper.format(ByteStringDecoder.decode(new byte[] {}), new Object[] { this.getBaseUrl(), query })).openConnection();
            // The method is upper-cased first, so the comparison ignores case. setRequestMethod
            // accepts only a fixed set of names and throws ProtocolException for any other.
            if (ByteStringDecoder.decode(new byte[] {}).equals(this.httpMethod.toUpperCase()))
            {
                connection.setRequestProperty(ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}));
                connection.setRequestMethod(ByteStringDecoder.decode(new byte[] {}));
            }
            else
            {
                connection.setRequestMethod(this.httpMethod.toUpperCase());
            }
            connection.setReadTimeout(this.getTimeout());
            connection.setConnectTimeout(this.getTimeout());
            // Despite its name, this variable holds the header value: a fixed prefix followed by
            // the access token.
            final String authorizationHeaderName = StringHelper.concat(new String[] { ByteStringDecoder.decode(new byte[] {}), this.client.getAccessToken() });
            connection.setRequestProperty(ByteStringDecoder.decode(new byte[] {}), authorizationHeaderName);
            // Subclass headers are applied after the authorization header, so one with the same
            // name replaces it, since setRequestProperty overwrites.
            final Reply headers = new Reply();
            this.addHeaders(headers);
            for (final String name : headers.getAllKeys())
            {
                final String value = headers.get(name);
                connection.setRequestProperty(name, value);
            }
            connection.setUseCaches(false);
            connection.setDoInput(true);
            // Overrides must return a non-null array for this path because .length is read
            // directly; only executeMailCommand maps null to empty.
            final byte[] bytes = this.getBody();
            // A body is sent only when it is non-empty; for example, a 12-byte body sets the
            // length property to "12" and adds the content type.
            if (bytes.length > 0)
            {
                connection.setDoOutput(true);
                connection.setRequestProperty(ByteStringDecoder.decode(new byte[] {}), "" + bytes.length);
                connection.setRequestProperty(ByteStringDecoder.decode(new byte[] {}), this.getContentType());
                // The stream is flushed and closed in finally even if the write fails, before
                // connect is called.
                final OutputStream stream = connection.getOutputStream();
                try
                {
                    stream.write(bytes, 0, bytes.length);
                }
                finally
                {
                    stream.flush();
                    stream.close();
                }
            }
            // connect has no effect if getOutputStream has already opened the connection.
            connection.connect();
            // For any code of 400 or above, for example 404, the code and message such as "404/Not
            // Found" and the error-stream text go into the exception; status, handleResponse and
            // the header hook are then skipped.
            if (connection.getResponseCode() >= 400)
            {
                throw new AsposeBadServerResponceException(StringHelper.format(ByteStringDecoder.decode(new byte[] {}), new Object[] { "Operation failed.", connection.getResponseCode() + "/" + connection.getResponseMessage(), this.readString(connection.getErrorStream()) }));
            }
            this.status = new CommandStatus(connection.getResponseCode(), connection.getResponseMessage());
            // The whole body is read into memory, and handleResponse runs even when it is empty.
            final byte[] responseBytes = this.readBytes(connection.getInputStream());
            this.handleResponse(connection.getContentType(), responseBytes, logMessage);
            final Reply reply = new Reply();
            connection.getHeaderFields().keySet();
            for (final String key : connection.getHeaderFields().keySet())
            {
                // HttpURLConnection reports the status line under a null key, which is skipped.
                // getHeaderField keeps only the last value of a repeated header.
                if (key != null)
                {
                    reply.add(key, connection.getHeaderField(key));
                }
            }
            this.onHeadersReceived(reply);
        }
        catch (IOException ex)
        {
            // I/O failures surface as an unchecked exception that wraps the cause.
            throw new AsposeException(ex);
        }
    }

    /**
     * Lines are joined without separators, so "a\nb" becomes "ab". InputStreamReader without a
     * charset uses the platform default, and a null stream yields "".
     */
    private String readString(final InputStream stream)
    {
        if (stream == null)
        {
            return "";
        }
        final BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        final StringBuilder message = new StringBuilder();
        try
        {
            String line;
            while ((line = reader.readLine()) != null)
            {
                message.append(line);
            }
        }
        catch (IOException ex)
        {}
        return message.toString();
    }

    /**
     * Reads in 4 KB chunks into memory; a null stream yields an empty array.
     */
    private byte[] readBytes(final InputStream stream)
    {
        if (stream == null)
        {
            return new byte[0];
        }
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        try
        {
            final byte[] buffer = new byte[4096];
            int count;
            while ((count = stream.read(buffer)) > 0)
            {
                output.write(buffer, 0, count);
            }
        }
        catch (IOException ex)
        {}
        return output.toByteArray();
    }

    /**
     * The log text grows as the exchange proceeds, and the finally block writes it even when an
     * exception escapes. A failed exchange is therefore still logged up to the point of failure.
     */
    private void executeMailCommand()
    {
        final TextBuilder2 message = new TextBuilder2();
        try
        {
            message.appendNewLine();
            message.appendLine(GmailRequest.logHeader);
            final String query = this.buildQueryString();
            final HttpRequestCore webRequest = (HttpRequestCore)HttpWebRequestFactory.create(StringHelper.isNullOrEmpty(query) ? this.getBaseUrl() : StringHelper.format(ByteStringDecoder.decode(new byte[] {}), new Object[] { this.getBaseUrl(), query }));
            // A proxy is set only when the client supplies one.
            if (this.getProxy() != null)
            {
                webRequest.setProxy(this.getProxy());
            }
            webRequest.setRequestOptions(RequestOptions.DEFAULT);
            webRequest.setTimeout(this.getTimeout());
            // Unlike the other path, the method is passed as given, without upper-casing.
            webRequest.setMethod(this.httpMethod);
            webRequest.setKeepAlive(true);
            final String authorization = StringHelper.concat(new String[] { ByteStringDecoder.decode(new byte[] {}), this.client.getAccessToken() });
            webRequest.getHeaders().add(ByteStringDecoder.decode(new byte[] {}), authorization);
            this.addHeaders(webRequest.getHeaders());
            final byte[] bytes = this.getBody();
            // A null body is treated as empty, and the content length is always set, even to 0.
            final byte[] inputBuffer = (bytes == null) ? new byte[0] : bytes;
            webRequest.setContentLength(inputBuffer.length);
            // The content type and the request stream are used only for a non-empty body. Metering
            // counts the request bytes only after the write succeeds.
            if (inputBuffer.length > 0)
            {
                webRequest.setContentType(this.getContentType());
                Stream stream = null;
                try
                {
                    stream = webRequest.getRequestStream();
                    stream.write(inputBuffer, 0, inputBuffer.length);
                }
                finally
                {
                    if (stream != null)
                    {
                        stream.dispose();
                    }
                }
                if (MeteredSettings.isEnabled())
                {
                    Metered.addConsumption(inputBuffer.length);
                }
            }
            ErrorResponse errorResponse;
            try
            {
                message.appendNewLine();
                message.appendLine(StringHelper.format(ByteStringDecoder.decode(new byte[] {}), new Object[] { this.httpMethod, webRequest.getRequestUri() }));
                message.appendNewLine();
                for (final String name : (Iterable<String>)webRequest.getHeaders().getKeys())
                {
                    final String value = webRequest.getHeaders().getItem(name);
                    // The authorization header carries the access token, which must not reach the log.
                    message.appendLine(StringHelper.format(ByteStringDecoder.decode(new byte[] {}), new Object[] { name, (value != null && value.equals(authorization)) ? "***" : value }));
                }
                message.appendNewLine();
                // The body is logged as UTF-8 whatever the content type.
                message.appendLine(TextEncoding.getUtf8().getString(inputBuffer));
                message.appendNewLine();
                message.appendLine(GmailRequest.logFooter);
                // The response is requested only after the request is logged, so the log shows the
                // request even if the call fails.
                errorResponse = (ErrorResponse)webRequest.getResponse();
            }
            catch (WebException ex)
            {
                // A WebException with no response is a transport failure. One that carries a
                // response, such as an HTTP error, is processed like a success below, so status
                // and handleResponse also see error bodies.
                if (ex.getResponse() == null)
                {
                    throw new GoogleClientException(StringHelper.format(ByteStringDecoder.decode(new byte[] {}), new Object[] { "Transport layer error", ex.getMessage() }));
                }
                errorResponse = (ErrorResponse)ex.getResponse();
            }
            catch (RuntimeException ex2)
            {
                throw new GoogleClientException(StringHelper.format(ByteStringDecoder.decode(new byte[] {}), new Object[] { "Transport layer error", ex2.getMessage() }));
            }
            message.appendNewLine();
            message.appendLine(StringHelper.concat(new String[] { ByteStringDecoder.decode(new byte[] {}), com.belvovio.parser.internal.mapi.system.Enum.getName(ResponseStatus.class, errorResponse.getStatusCode()) }));
            for (final String name : (Iterable<String>)errorResponse.getResponseHeaders().getKeys())
            {
                message.appendLine(StringHelper.format(ByteStringDecoder.decode(new byte[] {}), new Object[] { name, errorResponse.getResponseHeaders().getItem(name) }));
            }
            message.appendNewLine();
            // Here status is recorded for error responses too.
            this.status = new CommandStatus(errorResponse.getStatusCode(), errorResponse.getStatusDescription());
            Stream stream2 = null;
            try
            {
                stream2 = errorResponse.getResponseStream();
                final byte[] buffer = new byte[1024];
                final ByteArrayOutputStream output = new ByteArrayOutputStream();
                int count;
                while ((count = stream2.read(buffer, 0, buffer.length)) != 0)
                {
                    output.write(buffer, 0, count);
                }
                final byte[] responseBytes = output.toByteArray();
                // handleResponse and metering run only for a non-empty body, unlike the
                // HttpURLConnection path, which passes empty arrays too.
                if (responseBytes != null && responseBytes.length > 0)
                {
                    message.append(TextEncoding.getUtf8().getString(responseBytes));
                    this.handleResponse(errorResponse.getContentType(), responseBytes, message);
                    if (MeteredSettings.isEnabled())
                    {
                        Metered.addConsumption(responseBytes.length);
                    }
                }
            }
            finally
            {
                if (stream2 != null)
                {
                    stream2.dispose();
                }
            }
            // The header hook runs after the body has been handled.
            this.onHeadersReceived(errorResponse.getResponseHeaders());
        }
        finally
        {
            message.appendNewLine();
            message.appendLine(GmailRequest.logSeparator);
            this.logMessage(message.toString());
        }
    }

    /**
     * Gets the content type header string used when the request has a body.
     */
    public abstract String getContentType();

    /**
     * Handles response data.
     */
    protected abstract void handleResponse(final String p0, final byte[] p1, final TextBuilder2 p2);

    /**
     * This method will be called when all HTTP headers received. Override
     * to handle HTTP headers.
     */
    protected void onHeadersReceived(final Reply reply) {
    }

    /**
     * Builds the URL query string from the request parameters.
     */
    protected String buildQueryString()
    {
        // Each parameter becomes a pair formatted from its URL-encoded name and value, and pairs
        // are joined by "&". The first pair gets no leading "&" because the builder is still
        // empty, so two parameters give "pair1&pair2". With no parameters the result is "", and
        // callers then use the base URL alone.
        final TextBuilder2 query = new TextBuilder2();
        final QueryParams p = new QueryParams();
        this.addParameters(p);
        for (final String name : (Iterable<String>)p)
        {
            final String value = p.get(name);
            if (query.getSize() > 0)
            {
                query.append("&");
            }
            query.appendFormat(ByteStringDecoder.decode(new byte[] {}), new Object[] { UrlUtils.urlEncode(name), UrlUtils.urlEncode(value) });
        }
        return query.toString();
    }

    /**
     * Adds query parameters.
     */
    protected void addParameters(final QueryParams p) {
    }

    /**
     * Adds HTTP headers.
     */
    protected void addHeaders(final Reply headers) {
    }

    /**
     * Gets the request body.
     */
    protected byte[] getBody()
    {
        // The default empty body means no body is written and the content length is 0.
        return new byte[0];
    }

    /**
     * Logs a message.
     */
    protected void logMessage(final String message)
    {
        Logger.write(message);
    }
}
