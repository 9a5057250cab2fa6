/*
 * Sends one MailMessage as a JSON request over HttpURLConnection and turns the HTTP reply into a
 * DeliveryServiceResponse. The message is serialized by SendGridMessageSerializer using the
 * sandbox flag, written as the request body, and then the status code decides which stream is
 * read. The api key and sandbox flag are fixed at construction and shared by every send call; each
 * call opens its own connection. Any exception raised on the way is rethrown as an
 * AsposeException.
 */
package com.aspose.email;

import com.belvovio.parser.internal.core.port.runtime.helpers.json.JsonNode;
import com.belvovio.parser.internal.core.port.runtime.helpers.lang.Platform;
import com.belvovio.parser.internal.core.port.runtime.helpers.lang.StringHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class SendGridClient implements IDeliveryServiceClient
{
    private final String endpoint = StringDecoder.decode(new byte[]{});
    private final String apiKey;
    private final boolean sandBoxMode;

    private final String[] sandboxHeaders =
	        StringHelper.split(StringDecoder.decode(new byte[]{}), ',');

    /**
     Initializes a new instance of SendGridClient class
     
     * @param apiKey The api key
     */
    public SendGridClient(String apiKey) {
        // Sandbox mode is off when only a key is given.
        this(apiKey, false);
    }

    /**
     Initializes a new instance of SendGridClient class
     
     * @param apiKey The api key
     * @param sandBoxMode is in sand box mode
     */
    public SendGridClient(String apiKey, boolean sandBoxMode) {
        this.apiKey = apiKey;
        this.sandBoxMode = sandBoxMode;
    }

    //ExStart:Send
    /**
     Sends the specified email messages using certain email delivery provider.
     
     * @param message The email message to send
     * @return The delivery response
     * @throws AsposeException
     */
    @Override
    public final DeliveryServiceResponse send(MailMessage message) {
        // Delegates with no tags and no cancellation token.
        return send(message, null, null);
    }
    //ExEnd:Send

    /// <summary>
    /// Send the specified email message.
    /// </summary>
    /// <param name="tags">Messages tags.</param>
    /// <param name="token">The cancellation token.</param>
    /// <returns>Errors from providers delivery services. If empty - no errors</returns>
    //ExStart:SendWithTracking
    @Override
    public final DeliveryServiceResponse send(MailMessage message, List<String> tags, CancellationToken token) {
        try {
            HttpURLConnection httpConnection = (HttpURLConnection) (new URL(endpoint)).openConnection();
            // Applies the common connection settings first, before this method sets its own
            // request method and properties.
            HttpConnectionConfigurator.configure(httpConnection);
            httpConnection.setRequestMethod(StringDecoder.decode(new byte[]{}));
            httpConnection.setUseCaches(false);
            httpConnection.setDoInput(true);

            httpConnection.setRequestProperty(StringDecoder.decode(new byte[]{}),
                    StringDecoder.decode(new byte[]{}));
            // The api key is appended to a decoded prefix to form the header value; a null key
            // would become the text "null" through string concatenation.
            httpConnection.setRequestProperty(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + apiKey);
            httpConnection.setDoOutput(true);

            // The sandbox flag given at construction is passed on to the serializer.
            String messageAsJson = SendGridMessageSerializer.serialize(message, sandBoxMode);

            // The charset name is decoded at run time; an unsupported name throws, and the catch
            // below wraps that exception.
            byte[] requestBody = messageAsJson.getBytes(StringDecoder.decode(new byte[]{}));
            // The length is the byte count, not the character count, so it can be larger than the
            // JSON string's length under a multi-byte encoding.
            httpConnection.setRequestProperty(StringDecoder.decode(new byte[]{}),
                    "" + requestBody.length);
            httpConnection.setRequestProperty(StringDecoder.decode(new byte[]{}),
                    StringDecoder.decode(new byte[]{}));

            // Opening the output stream connects, so every request property must already be set;
            // HttpURLConnection rejects property changes after connecting.
            OutputStream postOutputStream = httpConnection.getOutputStream();

            try {
                postOutputStream.write(requestBody, 0, requestBody.length);
            } finally {
                // Flush and close run even if the write fails, and the write error then reaches
                // the outer catch.
                postOutputStream.flush();

                postOutputStream.close();
            }

            DeliveryServiceResponse response = new DeliveryServiceResponse();
            // Sends the request and blocks until the status line arrives.
            int responseCode = httpConnection.getResponseCode();
            // Copies one header value; HttpURLConnection gives null when the reply lacks it.
            response.setResponseHeader(httpConnection.getHeaderField(StringDecoder.decode(new byte[]{})));

            String responseBody;
            // Codes 400 and above are read from the error stream, because getInputStream throws
            // for such codes.
            if (responseCode >= 400) {
                responseBody = readStream(httpConnection.getErrorStream());
                // A JSON body adds one message per element of the decoded errors key. Any other
                // body is added whole, so a missing error stream, read as "", adds one empty
                // message.
                if (responseBody.startsWith("{"))
                {
                    JsonNode data = new JsonNode(responseBody);
                    if (data.has(StringDecoder.decode(new byte[]{})))
                    {
                        for (JsonNode e : (Iterable<JsonNode>) (Iterable) data.getList(StringDecoder.decode(new byte[]{}))) {
                            response.getErrorMessages().addItem(e.toString());
                        }
                    }
                } else {
                    response.getErrorMessages().addItem(responseBody);
                }
            } else {
                // On success the body is read to the end, and the response holds only the header
                // with no error messages.
                responseBody = readStream(httpConnection.getInputStream());
            }

            httpConnection.disconnect();
            return response;
        } catch (Exception ex) {
            throw new AsposeException(ex);
        }
    }
   //ExEnd:SendWithTracking

    private String readStream(InputStream stream) {
        // getErrorStream can return null when the server sent no body.
        if (stream == null) {
            return "";
        }

        // Decodes with the platform default charset.
        BufferedReader in = new BufferedReader(new InputStreamReader(stream));
        StringBuilder sb = new StringBuilder();
        String line;

        try {
            while ((line = in.readLine()) != null) {
                // Each line gets the platform newline, so mixed CRLF or LF endings come out
                // uniform and the text ends with a newline.
                sb.append(line).append(Platform.getNewLine());
            }
        } catch (IOException ex) {
        }

        // An IOException ends the loop, and the lines read before it are still returned.
        return sb.toString();
    }

    /**
     Dispose object
     
    */
    @Override
    public void dispose() {
    }

}
