/*
 * Checks one DER-encoded X.509 certificate, first its validity dates, then whether PKIX path
 * building links it through caller-supplied intermediates to an anchor from the runtime's default
 * trust manager. Failures surface as GeneralSecurityException from the JDK calls; success returns
 * nothing.
 */
package com.belvovio.parser.internal.core.api.bundled.internal.imaging.internal.x509;

import java.io.ByteArrayInputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertPathBuilder;
import java.security.cert.CertStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXBuilderParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Certificate validity and trust-chain check shared by the signed-message verifiers.
 */
public final class CertificateChainCheck {
    private CertificateChainCheck() {
    }

    /**
     * Throws unless the DER-encoded certificate is within its validity period and chains, through
     * the given DER-encoded certificates, to a root in the Java runtime's default trust store.
     * Revocation is not checked.
     */
    public static void check(byte[] certificate, Collection<byte[]> chainCertificates) throws GeneralSecurityException {
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        X509Certificate target = (X509Certificate) certificateFactory.generateCertificate(new ByteArrayInputStream(certificate));
        // Dates are checked against the current time before any chain work, so an expired
        // certificate fails here.
        target.checkValidity();
        List<Certificate> intermediates = new ArrayList<Certificate>();
        for (byte[] chainCertificate : chainCertificates) {
            intermediates.add(certificateFactory.generateCertificate(new ByteArrayInputStream(chainCertificate)));
        }
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the runtime's default trust store.
        trustManagerFactory.init((KeyStore) null);
        Set<TrustAnchor> trustAnchors = new HashSet<TrustAnchor>();
        // Only the first trust manager is read; each accepted issuer becomes an anchor without
        // name constraints.
        for (X509Certificate root : ((X509TrustManager) trustManagerFactory.getTrustManagers()[0]).getAcceptedIssuers()) {
            trustAnchors.add(new TrustAnchor(root, null));
        }
        X509CertSelector targetSelector = new X509CertSelector();
        targetSelector.setCertificate(target);
        PKIXBuilderParameters parameters = new PKIXBuilderParameters(trustAnchors, targetSelector);
        // PKIX checks revocation by default, which needs revocation data; here it is skipped.
        parameters.setRevocationEnabled(false);
        parameters.addCertStore(CertStore.getInstance("Collection", new CollectionCertStoreParameters(intermediates)));
        // The built path is discarded; a missing path throws CertPathBuilderException.
        CertPathBuilder.getInstance("PKIX").build(parameters);
    }
}
