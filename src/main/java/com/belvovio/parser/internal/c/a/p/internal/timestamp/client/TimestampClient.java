/*
 * Sends a time-stamp query over HTTP and returns the parsed, validated reply. requestTimestamp
 * builds a request that asks for the certificate, picks the digest OID from the settings, POSTs
 * the DER bytes and buffers the whole response in memory. It then checks the response against the
 * same request object before returning it.
 */
package com.belvovio.parser.internal.c.a.p.internal.timestamp.client;

import com.belvovio.parser.internal.c.a.p.TimestampSettings;
import com.belvovio.parser.internal.core.engine.pdf.exceptions.PdfException;
import com.belvovio.parser.internal.core.engine.pdf.internal.encoding.EncodingHelper;
import com.belvovio.parser.internal.c.a.p.internal.timestamp.request.TimestampRequest;
import com.belvovio.parser.internal.c.a.p.internal.timestamp.request.TimestampRequestBuilder;
import com.belvovio.parser.internal.core.engine.pdf.internal.timestampresponse.TimestampResponse;
import com.belvovio.parser.internal.core.engine.pdf.internal.ms.System.Convert2;
import com.belvovio.parser.internal.core.engine.pdf.internal.ms.System.ObjectDisposedException2;
import com.belvovio.parser.internal.core.engine.pdf.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.core.engine.pdf.internal.ms.System.SystemArray;
import com.belvovio.parser.internal.core.engine.pdf.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.core.engine.pdf.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.core.engine.pdf.internal.ms.System.Net.HttpWebRequest;
import com.belvovio.parser.internal.core.engine.pdf.internal.ms.System.Net.HttpWebResponse;
import com.belvovio.parser.internal.core.engine.pdf.internal.ms.System.Net.WebRequest;

import java.math.BigInteger;

public class TimestampClient {
    
    /**
     * Supplies the digest algorithm code, server URL and optional Basic credentials, all read on
     * every call.
     */
    private final TimestampSettings settings;
    
    public TimestampClient(TimestampSettings settings) {

        this.settings = settings;
    }

    public TimestampResponse requestTimestamp(byte[] messageDigest) {

        // A null digest is rejected before any request is built or sent.
        if (messageDigest == null) {

            throw new TimestampException("The messageDigest parameter in null.");
        }

        TimestampRequestBuilder tqGenerator = new TimestampRequestBuilder();
        tqGenerator.setCertReq(true);

        byte[] encodedRequest;
        TimestampRequest request;
        String algOid;

        // Codes 0, 1 and 2 map to the SHA-1, SHA-256 and SHA-512 OIDs; any other code throws
        // before any network call.
        switch (settings.getDigestHashAlgorithm()) {

            case 0: // SHA-1
                algOid = "1.3.14.3.2.26";
                break;

            case 1: // SHA-256
                algOid = "2.16.840.1.101.3.4.2.1";
                break;

            case 2: // SHA-512
                algOid = "2.16.840.1.101.3.4.2.3";
                break;

            default:
                throw new ObjectDisposedException2("Not supported digest hash algorithm.");
        }

        // The nonce 100 is encoded by BigInteger.toByteArray as the single byte 0x64; the request
        // object is kept so the response can be validated against it below.
        request = tqGenerator.build(algOid, messageDigest, BigInteger.valueOf(100));

        encodedRequest = request.getEncoded();

        try {

            HttpWebRequest webRequest = (HttpWebRequest) WebRequest.create(settings.getServerUrl());
            webRequest.setMethod("POST");
            webRequest.setContentType("application/timestamp-query");

            // The header is added only for non-null, non-empty credentials, which are turned into
            // bytes by the shared encoding and Base64-encoded after the "Basic " prefix.
            if (settings.getBasicAuthCredentials() != null && !StringHelper.equals(settings.getBasicAuthCredentials(), StringHelper.EMPTY)) {

                webRequest.getHeaders()
                        .add("Authorization", StringHelper.concat(new String[]{"Basic ",
                        Convert2.toBase64String(EncodingHelper.getEncoding().getBytes(settings.getBasicAuthCredentials()))}));
            }

            webRequest.setContentLength(SystemArray.wrap(encodedRequest).getLongLength());

            Stream requestStream = webRequest.getRequestStream();

            try {

                requestStream.write(encodedRequest, 0, SystemArray.wrap(encodedRequest).getLength());
                // The body stream is closed before the response is requested; the outer finally
                // disposes it again whatever happens.
                requestStream.close();

                HttpWebResponse webResponse = (HttpWebResponse) webRequest.getResponse();

                try {

                    Stream responseStream = webResponse.getResponseStream();

                    try {

                        MemoryStream2 stream = new MemoryStream2();

                        try {

                            int bytesRead;
                            byte[] buffer = new byte[16384];

                            // Reads in 16 KB chunks until read returns zero or less, so the whole
                            // reply is in memory before parsing.
                            while ((bytesRead = responseStream.read(buffer, 0, buffer.length)) > 0) {

                                stream.write(buffer, 0, bytesRead);
                            }

                            TimestampResponse response = new TimestampResponse(stream);
                            // Validation compares the reply with the request just sent; the
                            // response is returned only if this call returns normally.
                            response.validate(request);

                            return response;

                        } finally {

                            // The finally blocks release resources in reverse order of acquisition
                            // (buffer, response stream, response, then request stream), even when
                            // parsing or validation throws.
                            stream.dispose();
                        }

                    } finally {

                        responseStream.dispose();
                    }

                } finally {

                    if (webResponse != null) {

                        webResponse.dispose();
                    }
                }

            } finally {

                if (requestStream != null) {

                    requestStream.dispose();
                }
            }

        } catch (SecurityException e) {

            // A SecurityException from the HTTP exchange is rethrown as a PdfException; other
            // exceptions propagate unchanged.
            throw new PdfException("Unable to run method in the partial trust environment");
        }
    }
}
