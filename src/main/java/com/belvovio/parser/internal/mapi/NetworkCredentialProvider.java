package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.internal.net.CredentialProvider;
import com.belvovio.parser.internal.mapi.system.NetworkCredential;

/**
 * Network credential with an empty domain that acts as its own provider.
 */
class NetworkCredentialProvider extends NetworkCredential implements CredentialProvider
{

    public NetworkCredentialProvider()
    {
    }

    /**
     * @param userName String.
     * @param password String.
     */
    public NetworkCredentialProvider(String userName, String password)
    {
        super(userName, password, StringHelper.Empty);
    }

    /**
     * Returns this credential for any host, port and authentication type.
     *
     * @param host String.
     * @param port int.
     * @param authenticationType String.
     * @return NetworkCredential.
     */
    @Override
    public final NetworkCredential getCredential(String host, int port, String authenticationType) {
        return this;
    }
}
