/*
 * Sends one HTTP request over a java.net.HttpURLConnection that the constructor opens for a
 * mailbox address. Callers set the method, timeout, redirects, credentials and headers, may write
 * a body into the stream from getRequestStream, and then call getResponse. getResponse applies
 * those settings to the connection, writes the body and reads the status. A status of 400 or above
 * and any I/O failure both reach the caller as a RetryableException carrying an HttpErrorInfo.
 * Settings are applied only inside getResponse, so every setter has to be called before it.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.shaded.email.mapi.internal.net.CookieContainer;
import com.belvovio.parser.internal.shaded.email.mapi.internal.net.CookieJar;
import com.belvovio.parser.internal.c.a.e.internal.util.MailboxUri;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.shaded.email.mapi.system.ICredentials;
import com.belvovio.parser.internal.shaded.email.mapi.system.NetworkCredential;
import com.belvovio.parser.internal.shaded.email.mapi.system.io.MemoryStream;
import com.belvovio.parser.internal.shaded.email.mapi.system.io.Stream;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class HttpWebRequest implements WebRequest
{
    private final HttpURLConnection connection;
    private MemoryStream requestBody;
    private String method;
    /**
     * Milliseconds, used for both the connect and read timeouts; the default 30 * 1000 is 30
     * seconds.
     */
    private int timeout = 30 * 1000;
    private boolean keepAlive;
    private ICredentials credentials;
    private boolean buffering;
    private boolean followRedirects;

    /**
     * openConnection does not contact the server yet; a malformed address or an open failure is
     * rethrown as ConfigurationException, keeping only the message.
     */
    public HttpWebRequest(MailboxUri uri)
    {
        try
        {
            connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        }
        catch (MalformedURLException ex)
        {
            throw new ConfigurationException(ex.getMessage());
        }
        catch (IOException ex)
        {
            throw new ConfigurationException(ex.getMessage());
        }
    }

    // Disposing is ignored so the body is still there when the request is sent.
    class NonDisposingMemoryStream extends MemoryStream
    {
        @Override
        protected void dispose(boolean disposing)
        {
        }

        @Override
        public void dispose()
        {
        }
    }

    /**
     * The body buffer is created on first use and the same one is returned later, so several
     * writes build one body.
     */
    @Override
    public Stream getRequestStream()
    {
        if (requestBody == null)
        {
            requestBody = new NonDisposingMemoryStream();
        }

        return requestBody;
    }

    /**
     * Null, or a user name that is null or empty, counts as no credentials; any other value must
     * be a NetworkCredential or the cast fails.
     */
    private boolean isCredentialsEmpty(ICredentials cred)
    {
        if (cred == null)
        {
            return true;
        }

        NetworkCredential credential = (NetworkCredential) cred;

        return credential.getUserName() == null || credential.getUserName().equals("");
    }

    @Override
    public WebResponse getResponse() throws RetryableException
    {
        // statusCode stays 0 until the response code is read, so a failure before that gives an
        // HttpErrorInfo whose isFaulted is false.
        int statusCode = 0;
        String responseMessage;

        try
        {
            // Caching is turned off so that each call reaches the server instead of a stored
            // reply.
            connection.setUseCaches(false);
            connection.setRequestMethod(method);

            // Credentials are sent only for the one method compared here, and only when a user
            // name is present.
            if (method.equals(StringDecoder.decode(new byte[] {}))
                && !isCredentialsEmpty(credentials))
            {
                NetworkCredential credential = (NetworkCredential) credentials;

                String domain = credential.getDomain() == null
                                ? ""
                                : credential.getDomain();

                domain = domain.equals("")
                         ? ""
                         : domain + "\\";

                String username = domain + credential.getUserName();
                String password = credential.getPassword();
                // The user:password text is base64-encoded and set as a header value following a
                // fixed prefix.
                String encodedCredentials = Base64Codec.encode((username + ":" + password).getBytes(StringDecoder.decode(new byte[] {})));
                connection.setRequestProperty(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}) + encodedCredentials);
            }

            // Timeouts and redirect handling are copied onto the connection here rather than in
            // the setters, so the values set before this call are the ones that apply.
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setInstanceFollowRedirects(followRedirects);

            // Output is enabled only when the body has bytes, because getOutputStream needs
            // setDoOutput(true); with no body or an empty one, nothing is written.
            if (requestBody != null && requestBody.getLength() > 0)
            {
                connection.setDoInput(true);
                connection.setDoOutput(true);

                BufferedOutputStream out = new BufferedOutputStream(connection.getOutputStream());
                byte[] buf = requestBody.toArray();

                out.write(buf, 0, buf.length);
                out.flush();
            }

            // Reading the response code sends the request if it has not been sent yet and waits
            // for the reply.
            statusCode = connection.getResponseCode();
            responseMessage = connection.getResponseMessage();

            // Statuses of 400 and above become an IOException so they share the catch path with
            // network errors; because statusCode is already set, a 401 ends up as error code 7.
            if (statusCode >= HttpURLConnection.HTTP_BAD_REQUEST)
            {
                throw new IOException(StringDecoder.decode(new byte[] {}) + statusCode + ") " + responseMessage);
            }

            return new HttpWebResponse(connection, statusCode, responseMessage);
        }
        catch (IOException ex)
        {
            throw new RetryableException(new HttpErrorInfo(ex, connection, statusCode));
        }
    }

    @Override
    public void setKeepAlive(boolean value)
    {
        keepAlive = value;
    }

    @Override
    public void setTimeout(int value)
    {
        timeout = value;
    }

    @Override
    public void setMethod(String value)
    {
        method = value;
    }

    @Override
    public void setContentType(String value)
    {
    }

    @Override
    public void setAllowAutoRedirect(boolean value)
    {
        followRedirects = value;
    }

    @Override
    public void setPreAuthenticate(boolean value)
    {
    }

    @Override
    public void setAccept(String value)
    {
    }

    /**
     * Sets two fixed request headers; setRequestProperty overwrites, so calling this again
     * replaces them instead of adding duplicates.
     */
    @Override
    public void setDefaultHeaders()
    {
        connection.setRequestProperty(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}));
        connection.setRequestProperty(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}));
    }

    @Override
    public void setCredentials(ICredentials credentials)
    {
        this.credentials = credentials;
    }

    @Override
    public void setBuffering(boolean flag)
    {
        this.buffering = flag;
    }

    @Override
    public boolean isBuffering()
    {
        return this.buffering;
    }

    @Override
    public void setCookies(CookieJar cookies)
    {

    }

    /**
     * A header already set under the same key is overwritten, not given a second value.
     */
    @Override
    public void addHeader(String key, String value)
    {
        connection.setRequestProperty(key, value);
    }

    @Override
    public void setProxy(CookieContainer proxy)
    {

    }

    /**
     * The dump is one formatted line with the method and URL, then one line for each request
     * property, then a blank line. HttpURLConnection refuses getRequestProperties once connected,
     * so call this before getResponse.
     */
    @Override
    public String dumpRequest()
    {
        TextBuilder2 result = new TextBuilder2();

        result.append(StringHelper.format(StringDecoder.decode(
                new byte[] {}), new Object[] {connection.getRequestMethod(), connection.getURL().toString()}));

        for (String name : connection.getRequestProperties().keySet())
        {
            result.append(StringHelper.format(StringDecoder.decode(
                    new byte[] {}),
                    new Object[] {name, connection.getRequestProperty(name)})
            );
        }

        result.append("\n");

        return result.toString();
    }
}
