/*
 * Holds the parts of one signer entry, which are passed in at package-private construction and
 * exposed through getters. It also signs the stored certificate into the associated SignedCms.
 * sign builds SignedData from the certificate, hands it to the SignedCms, and turns any CMS,
 * certificate or crypto failure into a CryptographicException. Removal by index checks bounds
 * against the signatures list before acting.
 */
package com.belvovio.parser.internal.c.a.p.internal.cms;

import com.belvovio.parser.internal.c.a.p.internal.crypto2.CryptoKeyConverter;
import com.belvovio.parser.internal.c.a.p.internal.x509.StoredCertificate;
import com.belvovio.parser.internal.c.a.p.internal.pkcs.CmsException;
import com.belvovio.parser.internal.c.a.p.internal.pkcs.SignedCms;
import com.belvovio.parser.internal.c.a.p.internal.pkcs.SignedData;
import com.belvovio.parser.internal.c.a.p.internal.pkcsutil.SignedDataBuilder;
import com.belvovio.parser.internal.c.a.p.internal.crypto.CryptoException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.NotSupportedException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectDisposedException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Security.Cryptography.CryptographicException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Security.Cryptography.Oid;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Security.Cryptography.SignerCollection;

import java.security.cert.CertificateException;

public final class SignerInfo {
    private SignerIdentifier context;
    private StoredCertificate document;
    private Oid algorithm;
    private SignerInfoList signatures;
    private SignerCollection signers;
    private SignerCollection counterSigners;
    private int count;
    /**
     * Receives the computed signature in sign, so it must be non-null before sign is called.
     */
    private SignedCms signedDocument;

    /**
     * Arguments are stored by position, not by parameter name: first to context, second to
     * document, third to algorithm, fourth to signatures, fifth to signers, sixth to
     * counterSigners, seventh to count and eighth to signedDocument.
     */
    SignerInfo(SignerIdentifier certificate, StoredCertificate privateKey,
               Oid providerInfo, SignerInfoList algorithm, SignerCollection keyPair,
               SignerCollection cmsSignerSource, int numericAlgorithm, SignedCms cmsSignerDestination) {
        this.context = certificate;
        this.document = privateKey;
        this.algorithm = providerInfo;
        this.signatures = algorithm;
        this.signers = keyPair;
        this.counterSigners = cmsSignerSource;
        // Kept as given; no method here changes it.
        this.count = numericAlgorithm;
        this.signedDocument = cmsSignerDestination;
    }

    public SignerCollection getSigners() {
        return this.signers;
    }

    public StoredCertificate getDocument() {
        return this.document;
    }

    public SignerInfoList getSignatures() {
        return this.signatures;
    }

    public Oid getAlgorithm() {
        return this.algorithm;
    }

    public SignerIdentifier getContext() {
        return this.context;
    }

    public SignerCollection getCounterSigners() {
        return this.counterSigners;
    }

    public int getCount() {
        return this.count;
    }

    public void reset() {
    }

    public void sign(boolean digest) {
        try {
            com.belvovio.parser.internal.c.a.p.internal.pkcsutil.SignedDataBuilder sedb = new SignedDataBuilder();
            // The certificate passes through CryptoKeyConverter before the builder turns it into
            // SignedData; both steps can raise the checked exceptions caught below.
            SignedData sd = sedb.build(CryptoKeyConverter.fromSignedList(this.document));
            this.signedDocument.computeSignature(sd);
        } catch (CmsException ex) {
            // Each catch keeps only the message, so callers handle a single unchecked
            // CryptographicException type.
            throw new CryptographicException(ex.getMessage());
        } catch (CertificateException ex) {
            throw new CryptographicException(ex.getMessage());
        } catch (CryptoException ex) {
            throw new CryptographicException(ex.getMessage());
        }
    }

    public void computeCounterSignature() {
        throw new ObjectDisposedException2("This requires that the current process is running in user interactive mode. Try to use ComputeCounterSignature(CmsSigner) method.");
    }

    public void addSigner(CmsSigner signer) {
        if (signer == null) {
            throw new ArgumentNullException2("signer");
        }
        throw new NotSupportedException2();
    }

    public void addCounterSignature(SignerInfo counterSignature) {
        throw new NotSupportedException2();
    }

    public void removeAt(int index) {
        // Valid indexes run from 0 to size minus one; with three signatures, index 3 or -1 throws
        // ArgumentException3 before any lookup.
        if (index < 0 || index >= this.signatures.size()) {
            throw new ArgumentException3("index was out of range");
        }
        SignerInfo signerInfo = this.signatures.itemAt(index);
        this.addCounterSignature(signerInfo);
    }
}
