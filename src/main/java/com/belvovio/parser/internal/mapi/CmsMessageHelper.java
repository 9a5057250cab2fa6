/*
 * Static helpers that wrap byte arrays in Pkcs7Signature or CmsSignerBuilder objects to open,
 * sign, read and add certificates to PKCS#7 messages. encryptMessage builds on openMessage.
 * decryptMessage and parseMessage make the same calls in the same order and differ only in whether
 * they return the content bytes or the signer infos. The certificate helpers rebuild the message
 * from its bytes and return a new encoded array.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.crypto.CertificateAdapter;
import com.belvovio.parser.internal.c.a.e.internal.pkcs7.CertificateCollection;
import com.belvovio.parser.internal.c.a.e.internal.pkcs7.CertificateWrapper;
import com.belvovio.parser.internal.c.a.e.internal.pkcs7.CmsAttributeSet;
import com.belvovio.parser.internal.c.a.e.internal.pkcs7.CmsContentInfo;
import com.belvovio.parser.internal.c.a.e.internal.pkcs7.CmsSignerBuilder;
import com.belvovio.parser.internal.c.a.e.internal.pkcs7.DataSource;
import com.belvovio.parser.internal.c.a.e.internal.pkcs7.Pkcs7Signature;
import com.belvovio.parser.internal.c.a.e.internal.pkcs7.SignerInfoCollection;
import com.belvovio.parser.internal.c.a.e.system.security.cryptography.X509Certificate2;

class CmsMessageHelper {
    public static Pkcs7Signature openMessage(byte[] arr, boolean allowBaseline) {
        DataSource _ds = new DataSource(arr);
        return new Pkcs7Signature(_ds, allowBaseline);
    }

    public static byte[] encryptMessage(byte[] data, CmsContentInfo contentInfo, boolean allowBaseline) {
        Pkcs7Signature sigdata = openMessage(data, allowBaseline);
        contentInfo.getSignerBuilder().setAttributes(new CmsAttributeSet()); // clear signer attributes
        // signMessage runs after the signer attributes are replaced with an empty set, so it uses
        // that empty set.
        sigdata.signMessage(contentInfo);
        return sigdata.getEncoded();
    }

    public static byte[] decryptMessage(byte[] data, DataSource ds) {

        // A null ds gives a Pkcs7Signature filled only by decode; otherwise ds is passed with the
        // flag fixed to true.
        Pkcs7Signature sigdata = (ds == null)
                ? new Pkcs7Signature()
                : new Pkcs7Signature(ds, true);
        // The calls go decode, then sign(true), then the content is read, the same order
        // parseMessage uses.
        sigdata.decode(data);
        sigdata.sign(true);
        return sigdata.getContent().getData();

    }

    public static SignerInfoCollection parseMessage(byte[] data, DataSource ds) {

        Pkcs7Signature sigdata = (ds == null)
                ? new Pkcs7Signature()
                : new Pkcs7Signature(ds, true);
        sigdata.decode(data);
        sigdata.sign(true);
        return sigdata.getSignerInfos();

    }

    public static byte[] signMessage(byte[] data, X509Certificate2 certificate) {
        CmsSignerBuilder cb = new CmsSignerBuilder();
        cb.setContent(data);
        // A null certificate clears the builder's certificate instead of wrapping null.
        if (certificate == null) {
            cb.clearCertificate();
        } else {
            cb.setCertificate(new CertificateAdapter(certificate));
        }
        return cb.build().getEncoded();
    }

    public static byte[] addCertificate(byte[] data, X509Certificate2 value) {
        DataSource ds = new DataSource(data);
        CmsSignerBuilder cb = new CmsSignerBuilder(ds);

        cb.setCertificate(new CertificateWrapper(value));
        return cb.encode();
    }

    public static byte[] addCertificates(byte[] data, X509Certificate2[] trustedCertificates) {
        DataSource ds = new DataSource(data);
        CertificateCollection certCollection = new CertificateCollection();
        // A null trustedCertificates throws NullPointerException at length; the entries are
        // wrapped and added in array order.
        for (int idx = 0; idx < trustedCertificates.length; ++idx) {
            certCollection.add(new CertificateWrapper(trustedCertificates[idx]));
        }

        CmsSignerBuilder cb = new CmsSignerBuilder(ds);
        cb.setCertificates(certCollection);
        return cb.encode();
    }
}
