/*
 * An IEWSClient implementation whose behaviour comes entirely from ExchangeServiceClient; it only
 * exposes that base class's constructor.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ServerVersionInfo;
import com.belvovio.parser.internal.mapi.system.ICredentials;
import com.belvovio.parser.internal.mapi.system.WebProxy;

class EwsClient extends ExchangeServiceClient implements IEWSClient {


    public EwsClient(String connectionString, ICredentials credentials, WebProxy proxy, boolean trustAllCertificates,
                     String impersonatedEmail, ServerVersionInfo impersonatedVersion,
                     ValueHolder serverVersion) {
        // All seven arguments are passed through unchanged and in the same order, so any handling
        // of them happens in the base class.
        super(connectionString, credentials, proxy, trustAllCertificates, impersonatedEmail, impersonatedVersion,
                serverVersion);
    }
}
