package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.g;

/**
 * Contains information for DKIMSignature.
 * 
 */
public class DKIMSignatureInfo
{
    private DKIMSignatureInfo()
    {
    }

    /** Initialises the initial instance of DKIMSignatureInfo the specified publicKeyDnsSelector and publicKeyDnsDomain.
     * Public key in DNS record should be located at @selector._domainKey.@domain public TXT record.
     * Public key should be in public key info format (from openssl rsa -pubout).
     * @param publicKeyDnsSelector In most cases, use MailAddress of the sender here.
     * @param publicKeyDnsDomain In most cases, use the same domain as in the From or Sender header so that the DKIM-Signature header would be aligned with From and Sender headers of the message.*/
    public DKIMSignatureInfo(String publicKeyDnsSelector, String publicKeyDnsDomain)
    {
        domain = publicKeyDnsDomain;
        selector = publicKeyDnsSelector;
    }

    private int bodyCanonicalization = 1;
    /** type of canonicalization for body DKIM signature, mandatory.*/
    public final int getBodyCanonicalization()
    {
        return bodyCanonicalization;
    }
    public final void setBodyCanonicalization(int value)
    {
        bodyCanonicalization = value;
    }

    private int headerCanonicalization = 1;
    /** canonicalization for headers DKIM signature, mandatory.*/
    public final int getHeaderCanonicalization()
    {
        return headerCanonicalization;
    }
    public final void setHeaderCanonicalization(int value)
    {
        headerCanonicalization = value;
    }

    private String selector;
    /** DKIM selector. In most cases, use MailAddress of the sender here.*/
    public final String getSelector()
    {
        return selector;
    }
    public final void setSelector(String value)
    {
        selector = value;
    }

    private String domain;
    /** DKIM signature domain, mandatory.*/
    public final String getDomain()
    {
        return domain;
    }
    public final void setDomain(String value)
    {
        domain = value;
    }

    private g time = new g();
    /** DKIM signature time UTC, optional.*/
    public final g getTime()
    {
        return time;
    }
    public final void setTime(g value)
    {
        value.F(time);
    }

    private int hashAlgorithm = DKIMHashAlgorithm.RSASha256;
    /** DKIM signature hash algorithm, optional.*/
    public int getHashAlgorithm()
    {
        return hashAlgorithm;
    }
    public final void setHashAlgorithm(int value)
    {
        hashAlgorithm = value;
    }

    private final HeaderList headers = new HeaderList();
    /** List of headers to sign according to DKIM.*/
    public final HeaderList getHeaders()
    {
        return headers;
    }

    private final String version = "1";
    /** Version of the implemented specification. Mandatory. Always equals 1.*/
    final String getVersion()
    {
        return version;
    }
}
