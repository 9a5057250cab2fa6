package com.belvovio.parser.internal.c.a.s.internal.imageformats;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

/**
 * Builds a URL from the base URL, resource path and query map and sends it over HTTPS. For GET,
 * the response must echo the request nonce and carry a signature that matches the body.
 */
class HttpApiClient
{
	//
	// Instance variable
	//
	private String baseUrl = null;
	private RequestSigner signer = null;
    /**
     * This is static, so setVerbose on any instance changes the flag for every instance.
     */
    private static boolean verbose=false;
    
    /**
     * Each create call replaces this with the newest client.
     */
    private static HttpApiClient lastInstance = null;
    
    /// <summary>
    /// Create Http API client
    /// </summary>
    /// <param name="signer">signing object specific to the client</param>
    /// <param name="baseUrl">Get base URI</param>
    /// <returns>The Rest API Client.</returns>
	public static HttpApiClient create(RequestSigner signer, String baseUrl, boolean verbose)
    {
        HttpApiClient httpApiClient = new HttpApiClient();

        httpApiClient.setSigner(signer);

        if (baseUrl != null && baseUrl.length()> 0)
        {
            // Only one trailing slash is removed, so "x//" becomes "x/". A null or empty baseUrl
            // is never stored, and execute then fails with 1005.
            if("/".equals(baseUrl.substring(baseUrl.length() - 1)))
            {
                baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
            }
            httpApiClient.setBaseUrl(baseUrl);
        }

        httpApiClient.setVerbose(verbose);
        
        lastInstance = httpApiClient;
        return httpApiClient;
    }

	protected static String httpGet = "GET";
	protected static String httpPost = "POST";
	protected static String httpPut = "PUT";
	protected static String httpDelete = "DELETE"; 
	
    private void setSigner(RequestSigner textEncoder) {
		this.signer = textEncoder;
	}

	
	/// <summary>
    /// Get base URI
    /// </summary>
    /// <returns>Return the base URI</returns>
	private String getBaseUrl()
    {
        return this.baseUrl;
    }
    
    public void setBaseUrl(String baseUrl)
    {
        this.baseUrl = baseUrl;
    }
    
    /// <summary>
    /// Encapsulte http request
    /// </summary>
    /// <param name="resourcePath">the resource path</param>
    /// <param name="method">GET, POST, DELETE, PUT</param>
    /// <param name="queryParams">query parameters</param>
    /// <param name="postData">payload</param>
    /// <param name="headerParams">header parameters</param>
    /// <returns>the server response if the status code is OK</returns>
    public String execute(String resourcePath, String method, Map<String, String> queryParams, String postData, Map<String, String> headerParams)
        throws ApiException
    {

        // Fails before any network work. The params array carries the null or empty value.
        if (getBaseUrl() == null || getBaseUrl().length() == 0)
        {
            String[] params = {getBaseUrl()};
            throw new ApiException(1005, params);
        }

        StringBuilder b = new StringBuilder(getBaseUrl()).append(resourcePath);
        // queryParams must not be null. Keys and values are appended unencoded, in the map's
        // iteration order; for example {a=1, b=2} gives "?a=1&b=2".
        if (queryParams.keySet().size() > 0)
        {
            boolean hasParams = false;
            String prefix = "?";
            for (String param: queryParams.keySet())
            {
                if (hasParams == false)
                {
                    b.append(prefix).append(param).append("=").append(queryParams.get(param));
                    hasParams = true;
                }
                else
                {
                     b.append("&").append(param).append("=").append(queryParams.get(param));
                }
            }
        }        
       
       
        HashMap<String, String> hdrs = new HashMap<String, String>();
        // Only GET hands the URL builder to the signer. POST and PUT sign the body in applyHeaders
        // instead.
        if(method.equals(httpGet)) 
        {
	        if (signer != null) {
	            signer.appendTo(b, hdrs);	
	        }
        }
                    
        URL obj=null;
        try
        {
        	// A malformed URL becomes ApiException code 0.
        	obj=new URL(b.toString());
        }
        catch(Exception e)
        {
        	throw new ApiException(0, e.getMessage());
        }
        
        String uuid = UUID.randomUUID().toString();
        // The timestamp has minute resolution and a 12-hour hour with no AM/PM marker. The UUID is
        // what makes each nonce unique.
        String timeStamp = new SimpleDateFormat("MMddyyhhmm").format(Calendar.getInstance().getTime());
        String nonce = timeStamp + "," + uuid; 
            
        HttpsURLConnection connection=null;
        try
        {		
        	// For a non-https URL this cast fails, and the generic handler reports it as code 999.
        	connection=((HttpsURLConnection)obj.openConnection());
        
        
	        // Zero means no connect timeout.
	        connection.setConnectTimeout(0);
            connection.setRequestProperty("Content-Type","application/xml");
            
            connection.setRequestProperty("User-agent", VersionInfo.getVersion());
            // Caller headers are set after Content-Type and User-agent, so they can replace those
            // values.
            if (headerParams != null)
            {
                for (String key : headerParams.keySet())
                {
                    connection.setRequestProperty(key, headerParams.get(key));
                }
            }
      
            if (method.equals(httpGet)) 
            {
				connection.setRequestProperty("nonce", nonce);
	            connection.setRequestMethod("GET");
            }
            else if (method.equals(httpPost)) 
            {
            	String postMessage = postData;
				// Signed headers must be set before getOutputStream, because request properties
				// cannot be changed once the body stream is open.
				applyHeaders(hdrs, connection, postMessage);
					
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				OutputStream os = connection.getOutputStream();
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
				// postData must not be null, or the write fails and surfaces as code 999.
				writer.write(postMessage);
				writer.flush();
		        writer.close();
		        os.close();
	        
            	
            } 
            else if (method.equals(httpPut)) 
            {
            	String postMessage = postData;
				applyHeaders(hdrs, connection, postMessage);
					
				connection.setRequestMethod("PUT");
				connection.setDoOutput(true);
				OutputStream os = connection.getOutputStream();
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
				writer.write(postMessage);
				writer.flush();
		        writer.close();
		        os.close();
           	
            } 
            else if (method.equals(httpDelete)) {
				connection.setRequestMethod("DELETE");
            }
        	
            // The whole body is buffered in memory before the status is checked.
            InputStream stream=connection.getInputStream();
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            
            int len = 0;
            final int BUFFER_SIZE = 1024;
            byte[] buffer = new byte[BUFFER_SIZE];

           
            while ((len = stream.read(buffer, 0, buffer.length)) != -1)  
                os.write(buffer, 0, len);
            os.flush();
        
            byte[] retData = os.toByteArray();
            stream.close();
            os.close();
            int statusCode=(int)connection.getResponseCode();
            
            // Only 200, 201 and 202 are accepted. Any other code here raises ApiException with the
            // body text as its message.
            if(statusCode !=200 && statusCode !=202 && statusCode != 201)
            	throw new ApiException(statusCode, new String(retData,"utf8"));
            
            String str= new String(retData,"utf8");
        	if (method.equals(httpGet)) 
        	{
        		// The response must echo the request nonce and carry a valid signature
        		String respNonce = connection.getHeaderField("nonce");
        		if (respNonce == null || !respNonce.equals(nonce)) 
        		{
        			throw new ApiException(401, "not allowed");
        			
        		}
        		
				String signature = connection.getHeaderField("signature");
            	if(signature == null)
            	{
            		throw new ApiException(401, "not allowed");
            	}
            
				byte[] signedContent = str.getBytes("utf8");
				if (signedContent == null) {
					throw new ApiException(401, "not allowed");
				}

				byte[] timeStampBytes = timeStamp.getBytes("utf8");

				byte[] uuidBytes = uuid.getBytes("utf8");

				// The token is the body bytes, then the timestamp bytes, then the UUID bytes, with
				// no comma between them, unlike the nonce header. For example, body "ok" and
				// timestamp "0315241045" give "ok0315241045" followed by the UUID.
				byte[] token = new byte[signedContent.length + timeStampBytes.length + uuidBytes.length];
				System.arraycopy(signedContent, 0, token, 0, signedContent.length);
				System.arraycopy(timeStampBytes, 0, token, signedContent.length, timeStampBytes.length);
				System.arraycopy(uuidBytes, 0, token, signedContent.length + timeStampBytes.length, uuidBytes.length);

				if (signer == null) {
					throw new ApiException(401, "not allowed");
				}
				// The signer's text for the token must equal the signature header exactly.
				if (!signer.toText(token).equals(signature)) {
					throw new ApiException(401, "not allowed");
				}
	        }
        	return str;
        }
        catch(ApiException apiex)
        {
        	// Rethrown unchanged so the generic handler below does not rewrap it as 999.
        	throw apiex;
        }
        catch(java.io.IOException e)
        {	
        	// The status code is attached when it can still be read. Otherwise both messages go
        	// into an IllegalStateException.
        	if(connection != null)
        	{
        		try
        		{
        			int code=(int)connection.getResponseCode();
        			throw new ApiException(code,e.getMessage());
        		}
        		catch(IOException ee)
        		{
        			throw new IllegalStateException(e.getMessage()+"\r\n"+ee.getMessage());
        		}
        	}
        	else
        		throw new IllegalStateException(e.getMessage());
        	
        }
        catch(Exception e)
        {
        	throw new ApiException(999, e.getMessage());
        }
        
    }
    /**
     * Without a signer nothing is added. Otherwise hdrs is cleared, filled by the signer from the
     * body, and every entry becomes a request header. postMessage must be a String.
     */
    private void applyHeaders(Map<String, String> hdrs, HttpsURLConnection connection, Object postMessage) {
		if (signer != null) {
			hdrs.clear();
			signer.appendTo(new StringBuilder((String) postMessage), hdrs);

			for (String sign : hdrs.keySet()) {
				connection.setRequestProperty(sign, hdrs.get(sign));
			}
		}
	}
    
    /// <summary>
    /// return an empty string when value is null
    /// </summary>
    /// <param name="str"></param>
    /// <returns></returns>
    public static String nullToEmpty(String str)
    {
        return str == null ? "" : str;
    }
    
    /// <summary>
    ///Override method using Long type
    /// </summary>
    /// <param name="value"></param>
    /// <returns></returns>
    public static String longToString(Long value)
    {
        // value must not be null.
        return value.toString();

    }

    public void setVerbose(boolean verbose) {
        HttpApiClient.verbose=verbose;
    }
    
}
