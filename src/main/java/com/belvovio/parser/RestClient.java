/*
 * Sends HTTPS requests to a fixed base URL and returns the response body as UTF-8 text. create
 * normalizes the base URL and records the built client in a static field. execute appends the path
 * and query, adds caller headers and, through the ContentWriter, signing headers for POST and PUT
 * bodies. A GET sends a timestamp-and-nonce header and is accepted only if the server echoes it
 * and sends a signature equal to the writer's text for body, timestamp and nonce. Errors surface
 * as ApiException with an HTTP or internal code, or as IllegalStateException when no status can be
 * read.
 */
package com.belvovio.parser;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

class RestClient {
	private String baseUrl = null;
	private ContentWriter signer = null;
	/**
	 * Static, so the value set through any client's setDebugMode applies to all of them.
	 */
	private static boolean debugMode;
	public static RestClient create(ContentWriter signer, String baseUrl, boolean debugMode){
		RestClient rest = new RestClient();
		rest.setSigner(signer);
		if(baseUrl!=null && baseUrl.length()>0){
			// One trailing slash is removed, so a base ending in "/api/" is stored ending in
			// "/api" and request paths are expected to start with '/'. A null or empty base is not
			// stored, and execute then fails with code 1005.
			if("/".equals(baseUrl.substring(baseUrl.length()-1))){
				baseUrl = baseUrl.substring(0, baseUrl.length()-1);
			}
			rest.setBaseUrl(baseUrl);
		}
		rest.setDebugMode(debugMode);
		// The most recently created client replaces any earlier one here.
		instance = rest;
		return rest;
	}
	private void setSigner(ContentWriter signer){
		this.signer = signer;
	}
	private String getBaseUrl() {
		return baseUrl;
	}
	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}
	private static RestClient instance = null;
	/**
	 * Submits a POST/GET/DELETE/PUT request over HTTPS.
     * @throws IllegalStateException if reading the response fails
	 */
	public String execute(String requestUrl, String method, Map<String,String> params, String postBody, Map<String,String> headers) throws ApiException {
		String baseUrl = getBaseUrl();
		Map<String,String> callerHeaders = headers;
		if(baseUrl==null || baseUrl.length() == 0) {
			throw new ApiException(1005, baseUrl);
		}
   	    StringBuilder url = new StringBuilder(baseUrl).append(requestUrl);
   	    // params must not be null. Pairs are appended as given, with no encoding, in the map's
   	    // iteration order: {a=1, b=2} yields ?a=1&b=2.
   	    if (params.keySet().size() > 0) {
   	    	boolean first = true;
   	    	String paramStart = "?";
   	        for (String param : params.keySet()) {
   	            if (first) {
   	            	first = false; }
   	            else {
   	            	paramStart = "&"; }
   	            url.append(paramStart).append(param).append("=").append(params.get(param));
   	        }
   	    }
   	    URL urlObj;
   	    // The caller's map stays in callerHeaders and is not modified; this fresh map only
   	    // collects headers produced by the signer.
   	    headers = new HashMap<String, String>();		
		if(method.equals(methodGet) && this.signer!=null){
			// This runs before the URL object is built, so anything the signer adds to the builder
			// becomes part of the request URL.
			this.signer.appendTo(url, headers);			
		}		
		InputStream inStreamData = null;
		try{
			urlObj = new URL(url.toString()); }
		catch (Exception e){
			throw new ApiException(0, e.getMessage()); }		
		String nonce = UUID.randomUUID().toString();
		// Ten-character timestamp of month, day, two-digit year, 12-hour hour and minute in local
		// time; it and the UUID are reused to check a GET response.
		DateFormat formatter = new SimpleDateFormat("MMddyyhhmm"); 
		Date date = Calendar.getInstance().getTime();
		String timestamp = formatter.format(date);		
		String nonceHdr = timestamp+","+nonce;
		HttpsURLConnection conn = null;
		try{
			conn = (HttpsURLConnection)urlObj.openConnection();			
			// A timeout of 0 means the connect waits without limit.
			conn.setConnectTimeout(0);			
			conn.setRequestProperty("Content-Type", "application/xml");
			conn.setRequestProperty("User-agent", ClientInfo.getUserAgent());
			// Caller headers are set first; for POST and PUT the signer's headers are set later
			// and replace any with the same name.
			if(callerHeaders!=null){
				for (String key : callerHeaders.keySet()) {
					conn.setRequestProperty(key, callerHeaders.get(key));
				}
			}
			if(method.equals(methodGet)){				
				conn.setRequestProperty("nonce", nonceHdr);
				conn.setRequestMethod("GET");
			}
			else if(method.equals(methodPost)){
				Object postContent = postBody;
				// Headers must be set before getOutputStream, which starts the request.
				applyHeaders(headers, conn, postContent);
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				OutputStream outputStask = conn.getOutputStream();
				Writer writer = new BufferedWriter(new OutputStreamWriter(outputStask, "UTF-8"));
				// The body is cast to String and written as UTF-8; a null body fails here and ends
				// as ApiException 999.
				writer.write((String)postContent);
				writer.flush();
				writer.close();
				outputStask.close();
			}
			else if(method.equals(methodPut)){
				Object putContent = postBody;
				applyHeaders(headers, conn, putContent);
				conn.setRequestMethod("PUT");
				conn.setDoOutput(true);
				OutputStream outputStask = conn.getOutputStream();
				Writer writer = new BufferedWriter(new OutputStreamWriter(outputStask, "UTF-8"));
				writer.write((String)putContent);
				writer.flush();
				writer.close();
				outputStask.close();
			}
			else if(method.equals(methodDelete)){
				// Any other method string sets no method, so the connection's default GET is used,
				// without the nonce header or the response check.
				conn.setRequestMethod("DELETE");
			}                              
			// For error statuses getInputStream throws IOException, which the handler below turns
			// into an ApiException carrying the status code.
			inStreamData = conn.getInputStream();				
			ByteArrayOutputStream bao = new ByteArrayOutputStream();
	 
	          byte[] buffer = new byte[1024];
	 
	          int readLen = 0;
	 
	          while ((readLen = inStreamData.read(buffer, 0, buffer.length)) != -1) {
	 
	              bao.write(buffer, 0, readLen);
	 
	          }
	          bao.flush();
	          byte[] dataBytes = bao.toByteArray();
	          
	          inStreamData.close();
	          bao.close();			
			int responceCode = conn.getResponseCode();				
	        // Only 200, 201 and 202 are accepted; any other code, such as 204, becomes an
	        // ApiException with the body as its message.
	        if(responceCode != 200 && responceCode != 202 && responceCode != 201){
	        	throw new ApiException(responceCode,new String( dataBytes, "utf8" ));
	        }
	        
	        String contentText = new String( dataBytes, "utf8" );
	        
	        if(method.equals(methodGet)){
	        	String responseNonce = conn.getHeaderField("nonce");
	        	// The nonce header must come back exactly as sent: timestamp, comma, UUID.
	        	if(responseNonce==null ||!responseNonce.equals(nonceHdr)){
					throw new ApiException(401,"not allowed");
				}
				String signatureHdr = conn.getHeaderField("signature");
				if(signatureHdr==null){
					throw new ApiException(401,"not allowed");
				}	  
				byte[] contentBytes = contentText.getBytes("utf8");
				if(contentBytes==null){
					throw new ApiException(401,"not allowed");
				}
				byte[] timestampBytes = timestamp.getBytes("utf8");
				byte[] nonceBytes = nonce.getBytes("utf8");	
	            
	            // The signed message is the body bytes, then the timestamp, then the UUID without
	            // the comma. A 5-byte body gives 5 + 10 + 36 = 51 bytes.
	            byte[] msgBytes = new byte[contentBytes.length+timestampBytes.length+nonceBytes.length];
				
	            System.arraycopy(contentBytes, 0, msgBytes, 0, contentBytes.length);
	            
	            System.arraycopy(timestampBytes, 0, msgBytes, contentBytes.length, timestampBytes.length);
	            
	            System.arraycopy(nonceBytes, 0, msgBytes, contentBytes.length+timestampBytes.length, nonceBytes.length);
	            
	            String signature = signer.toText(msgBytes);
                if(!signature.equals(signatureHdr)){
                	throw new ApiException(401,"not allowed");
                }		    	 
	        }
	        
	        return contentText;
		}
		catch (ApiException e){
			// Rethrown here so the general handler below does not rewrap it as code 999.
			throw e;
		}
		catch (IOException e){
			if (conn != null){
				try{
					// Reading the status after a failed read gives the HTTP code for the
					// ApiException; if that also fails, both messages are combined.
					int responseCode = conn.getResponseCode(); 
				    throw new ApiException(responseCode, e.getMessage());
				}
				catch (IOException e2)
				{
				    throw new IllegalStateException(e.getMessage() + "\r\n" + e2.getMessage());
				}
			}
			else{
				// No connection was opened, so there is no status to report.
				throw new IllegalStateException(e.getMessage());
			}
		}
		catch (Exception e){
			// Anything else, such as a non-HTTPS URL failing the cast, becomes code 999.
			throw new ApiException(999, e.getMessage());
		}
	}
	private void applyHeaders(Map<String, String> headers, HttpsURLConnection conn, Object postContent) {
		if(this.signer!=null){
			// The map is cleared so only headers the signer derives from this body are set;
			// without a signer nothing is added.
			headers.clear();
			this.signer.appendTo(new StringBuilder((String)postContent), headers);
			for (String key : headers.keySet()) {
				conn.setRequestProperty(key, headers.get(key));
		    }
		}		
	}
	public static String encodeOrEmpty(String value)
    {
        // Null becomes an empty string before encoding.
        return encode(value == null ? "" : value);
    }
    public static String encodeLong(Long value)
    {
        // value must not be null.
        return encode(value.toString());
    }
	private static String encode(String value)	{		
		// Values are returned unchanged.
		return value;
	}    
    /**
     * execute compares its method argument to these with equals, so matching is case-sensitive.
     */
    protected static String methodPost = "POST";
    protected static String methodGet = "GET";
    protected static String methodPut = "PUT";
    protected static String methodDelete = "DELETE";
	public void setDebugMode(boolean debugMode) {
		
		RestClient.debugMode = debugMode;
		
	}
}
