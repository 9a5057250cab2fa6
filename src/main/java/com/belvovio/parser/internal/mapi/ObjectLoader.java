/*
 * Sends one HTTP request with HttpURLConnection and holds its typed result. execute calls
 * sendRequest, which builds the URL, calls invokeHttp, passes the body to onRequestSent and
 * returns getResult. execute retries on 503, 504 and 429. invokeHttp takes the method, body, ETag
 * and timeout from the BaseRequest getters and adds a token and headers. It throws
 * AsposeBadServerResponceException for a status of 400 or above, and throws a parsed error when a
 * successful body carries an error object whose code is not ignored.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.mapi.internal.properties.PropertyBag;
import com.belvovio.parser.internal.c.a.e.internal.util.ContactLabels;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.EnumExtensions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

abstract class ObjectLoader<T> extends BaseRequest
{
    /**
     * Each entry is set after the fixed headers, so an entry with the same name replaces a fixed
     * value, because setRequestProperty overwrites.
     */
    protected final Map<String, String> extraHeaders = new HashMap<String, String>();

    protected ObjectLoader(IGraphClient client)
    {
        super(client);
    }

    /**
     * Stays null until set; CollectionLoader relies on that null to recognize the first page.
     */
    T result;
    public T getResult() {
        return result;
    }

    protected void setResult(T value) {
        result = value;
    }

    // Retries up to twice with exponential backoff on 503, 504 and 429 responses.
    public T execute()
    {
        // tryNumber counts failures: the first sleeps 2^1 * 1000 = 2000 ms, the second 4000 ms,
        // and a third (tryNumber 2) is rethrown, so there are at most three attempts. Other error
        // codes are rethrown at once, and an interrupted sleep is ignored, so the next attempt
        // starts immediately.
        for(int tryNumber = 0 ; ; )
        {
            try
            {
                return sendRequest(tryNumber);
            }
            catch(AsposeBadServerResponceException ex)
            {
                if (ex.getErrorCode() == HttpURLConnection.HTTP_UNAVAILABLE || ex.getErrorCode() == 504 || ex.getErrorCode() == 429)
                {
                    if (tryNumber > 1)
                    {
                        throw ex;
                    }
                    else
                    {
                        try {
							Thread.sleep((int)Math.pow(2, tryNumber + 1) * 1000);
						} catch (InterruptedException e) {
							
						}
                    }
                }
                else
                {
                    throw ex;
                }
            }
            tryNumber ++;
        }
    }    
  
    // Adds the given values to a static String[] field of HttpURLConnection after clearing its final modifier.
    private static void appendToConnectionField(final String... values) {
        // Reads the static String[] field by reflection, clears its final bit through Field's
        // modifiers field, merges the old and new values in a LinkedHashSet (keeping order and
        // dropping duplicates) and writes the array back. The field is static, so the change
        // applies to every connection in the JVM. A missing or inaccessible field raises
        // IllegalStateException.
        try {
            Class<?> clazz =   HttpURLConnection.class;
            String fieldName = zbno.a(new byte[]{});
            Field targetField = clazz.getDeclaredField(fieldName);
                                
            Field modifiersField = Field.class.getDeclaredField(zbno.a(new byte[]{}));
            modifiersField.setAccessible(true);
            modifiersField.setInt(targetField, targetField.getModifiers() & ~Modifier.FINAL);

            targetField.setAccessible(true);
            String[] previousValues = (String[]) targetField.get(null);

            Set<String> allValues = new LinkedHashSet<>(Arrays.asList(previousValues));
            allValues.addAll(Arrays.asList(values));

            targetField.set(null, allValues.toArray(new String[0]));
        } catch (NoSuchFieldException | IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
    }
	/**
	 * Static, so every loader shares it and the field is patched at most once.
	 */
	static boolean connectionFieldPatched = false;
	
	protected String invokeHttp(String relativePath)
    {
				try {
				this.lastResponse = null;
				String urlPath = getRequestPath();
				// With no request path, the built URL is used as is; otherwise one of two formats
				// joins the URL and path, chosen by whether the URL already contains "?$".
				String url = StringHelper.isNullOrEmpty(urlPath) ? relativePath : relativePath.contains("?$") ? 
						StringHelper.format(zbno.a(new byte[]{}), new Object[]{relativePath, urlPath})
                        : StringHelper.format(zbno.a(new byte[]{}), new Object[]{relativePath, urlPath});
				URL targetUrl = new URL(url);
				HttpURLConnection connection = (HttpURLConnection) targetUrl.openConnection();
				// The same timeout applies to both connecting and reading.
				connection.setReadTimeout(getTimeoutMillis());
				connection.setConnectTimeout(getTimeoutMillis());
				String sendMethod = StringHelper.toUpperCase(EnumExtensions.toString(ModeEnum.class, getMethodType()));
				if(sendMethod.equals(zbno.a(new byte[]{})))
				{
					// if the connection rejects the method, patch the connection field once and retry
					try {		
						connection.setRequestMethod(zbno.a(new byte[]{}));
					} catch (Exception e) {
						// A second rejection, after the field has already been patched, is
						// rethrown.
						if(!connectionFieldPatched)
						{
							connectionFieldPatched = true;
							appendToConnectionField(zbno.a(new byte[]{}));
							connection.setRequestMethod(zbno.a(new byte[]{}));
						}
						else
						{
							throw e;
						}
					}
					
				}
				else
					connection.setRequestMethod(sendMethod);
				
				// The multiple-services provider is preferred and is asked for a token for this
				// endpoint; otherwise the single token provider is used.
				String token = (client.getMultipleServicesTokenProvider() != null
						? client.getMultipleServicesTokenProvider().getAccessToken(getEndpointUrl())
						: client.getTokenProvider().getAccessToken()).getToken();
				String authorization = StringHelper.concat(new String[]{});
				connection.setRequestProperty(zbno.a(new byte[]{}), authorization);
				
				String tag;
				tag = getEtag();
                // A null ETag is treated as blank, and a blank one adds no header.
                if( tag == null )
        	        tag = "";
				if (!"".equals(StringHelper.trim(tag))) {
					connection.setRequestProperty(zbno.a(new byte[]{}), getEtag());
				}
				// An empty or null body leaves a zero-length buffer, so no output is opened and no
				// length header is sent.
				byte buffer[] = new byte[] {};
				String body = getRequestBody();
				if (!StringHelper.isNullOrEmpty(body)) {					
					buffer = TextEncoding.getInstance().getBytes(body);
				}
				
				connection.setUseCaches(false);
				connection.setDoInput(true);
				// A fresh random UUID is generated for every call, so each retry from execute
				// carries its own value.
				connection.setRequestProperty(zbno.a(new byte[]{}), UUID.randomUUID().toString());
				connection.setRequestProperty(zbno.a(new byte[]{}),
					zbno.a(new byte[]{}));
                
                for (String key : extraHeaders.keySet()) {
                    connection.setRequestProperty(key, extraHeaders.get(key));
                }
	
				// The length header counts encoded bytes, not characters; a body encoded to 12
				// bytes sends "12". The stream is flushed and closed in finally even if the write
				// fails.
				if(buffer.length > 0) {
					connection.setDoOutput(true);
					connection.setRequestProperty(zbno.a(new byte[]{}),
						"" + buffer.length);
					connection.setRequestProperty(zbno.a(new byte[]{}),
							zbno.a(new byte[]{}));
					OutputStream out = connection.getOutputStream();
					try {
					    out.write(buffer, 0, buffer.length);
					} finally {
						out.flush();
					    out.close();
					}
				}
				connection.connect();	
				// The status code goes into the exception so that execute can decide whether to
				// retry; the error stream's text is added to the message.
				if(connection.getResponseCode() >= 400)
				{				
					throw new AsposeBadServerResponceException(connection.getResponseCode(), StringHelper.format(zbno.a(new byte[]{}), new Object[]{ "Operation failed.", connection.getResponseCode() + "/" + connection.getResponseMessage(), 
						readStream(connection.getErrorStream())
					}));
				}
				else
				{
					String responseBody = readStream(connection.getInputStream());				
					// A non-blank 2xx body can still carry an error object; parseError returns
					// null when there is none or when its code is ignored.
					if(!"".equals(StringHelper.trim(responseBody)))
					{
						AsposeException ex = this.parseError(responseBody, null);
						if (ex != null)
							throw ex;
					}				
					return responseBody;
				}
			} 
				catch (IOException e) 
			{
				// Wrapped in a plain AsposeException, which cannot be an
				// AsposeBadServerResponceException, so execute does not retry I/O failures.
				throw new AsposeException(e);
			}
    }

    protected T sendRequest(int tryNumber) {
        // The base onRequestSent does nothing, so the result stays null unless a subclass's
        // onRequestSent sets it.
        String str = invokeHttp(buildUrl());
        onRequestSent(str);
        return getResult();
    }
    
    /**
     * A null stream gives an empty string. Every line, the last included, is followed by
     * ContactLabels.newLine(). A read error is swallowed and whatever was read so far is returned.
     */
    private String readStream(InputStream reader) {
        if( reader == null )
            return "";
        BufferedReader in = new BufferedReader(new InputStreamReader(reader));
        StringBuilder result = new StringBuilder();
        try {
        String line;
        while ((line = in.readLine()) != null) {
            result.append(line + ContactLabels.newLine());
        }
        }
        catch(IOException e)
        {
                
        }
        return result.toString();
    }
    
    /**
     * Any parsing failure returns null, so a body that cannot be read as a property bag counts as
     * success. The exception built here carries only a formatted message of code, message and log
     * text, which is empty when logText is null, as it always is from invokeHttp.
     */
    final private AsposeException parseError(final String text, final TextBuilder2 logText) {
        try {
            final PropertyBag bag = new PropertyBag(text);
            if (!bag.containsObject(zbno.a(new byte[]{}))) {
                return null;
            }
            final String code = bag.getObject(zbno.a(new byte[]{})).getString(zbno.a(new byte[]{}));
            if (ignoredErrorCodes.containsItem(code)) {
                return null;
            }
            return new AsposeBadServerResponceException(StringHelper.format(zbno.a(new byte[]{}), new Object[]{code,
                bag.getObject(zbno.a(new byte[]{})).getString(zbno.a(new byte[]{})), logText != null ? logText.toString() : ""}));
        } catch (final Exception t) {
            return null;
        }
    }
}
