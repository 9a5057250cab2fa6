package com.belvovio.parser.internal.core.api.ms.System.Security.Cryptography.Pkcs;

import com.belvovio.parser.internal.core.api.ms.System.ArgumentException;
import com.belvovio.parser.internal.core.api.ms.System.ArgumentNullException;
import com.belvovio.parser.internal.core.api.ms.System.NotImplementedException;
import com.belvovio.parser.internal.core.api.ms.System.NotSupportedException;
import com.belvovio.parser.internal.core.api.ms.System.Security.Cryptography.CryptographicAttributeObjectCollection;
import com.belvovio.parser.internal.core.api.ms.System.Security.Cryptography.CryptographicException;
import com.belvovio.parser.internal.core.api.ms.System.Security.Cryptography.Oid;
import com.belvovio.parser.internal.core.api.ms.System.Security.Cryptography.X509Certificates.X509Certificate2;
import com.belvovio.parser.internal.core.api.ms.System.Security.Cryptography.X509Certificates.X509Certificate2Collection;
import com.belvovio.parser.internal.core.api.ms.core.bc.cms.SignerInformation;
import com.belvovio.parser.internal.core.api.ms.core.bc.security.DotNetUtilities;
import com.belvovio.parser.internal.core.api.bundled.internal.imaging.internal.x509.CertificateChainCheck;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

/**
* The SignerInfo class represents a signer of a signed cryptographic message syntax (CMS) 
* structure. 
*/
public final class SignerInfo
{
  private SubjectIdentifier _signer;
  private X509Certificate2 _certificate;
  private Oid _digest;
  private SignerInfoCollection _counter;
  private CryptographicAttributeObjectCollection _signed;
  private CryptographicAttributeObjectCollection _unsigned;
  private int _version;
  private SignerInformation _si;
  
  SignerInfo(SubjectIdentifier signer, X509Certificate2 certificate, Oid digest, SignerInfoCollection counterSigners, CryptographicAttributeObjectCollection signedAttr, CryptographicAttributeObjectCollection unsignedAttr, int version, SignerInformation si)
  {
    this._signer = signer;
    this._certificate = certificate;
    this._digest = digest;
    this._counter = counterSigners;
    this._signed = signedAttr;
    this._unsigned = unsignedAttr;
    this._version = version;
    this._si = si;
  }
  
  public CryptographicAttributeObjectCollection getSignedAttributes()
  {
    return _signed;
  }
  
  public X509Certificate2 getCertificate()
  {
    return _certificate;
  }
  
  public SignerInfoCollection getCounterSignerInfos()
  {
    return _counter;
  }
  
  public Oid getDigestAlgorithm()
  {
    return _digest;
  }
  
  public SubjectIdentifier getSignerIdentifier()
  {
    return _signer;
  }
  
  public CryptographicAttributeObjectCollection getUnsignedAttributes()
  {
    return _unsigned;
  }
  
  public int getVersion()
  {
    return _version;
  }
  
  /**
   * Hash verification is not performed by this implementation.
  */
  public void checkHash()
  {
  }
  
  /**
   * Verifies the signature of a CMS/PKCS #7 Signedcms message using the signer's public key.
   * @param verifySignatureOnly When false, the signer's certificate must also pass
   * CertificateChainCheck.check.
   */
  public void checkSignature(boolean verifySignatureOnly)
  {
     if (!_si.verify(DotNetUtilities.fromX509Certificate(_certificate)))
        throw new CryptographicException("Invalid signature");
     if (!verifySignatureOnly)
        checkCertificate(_certificate, new ArrayList<byte[]>());
  }
  
  /**
   * Verifies the signature of a CMS/PKCS #7 Signedcms message using the public key of each given certificate.
   * @param extraStore An X509Certificate2Collection object whose certificates are used for the verification.
   * @param verifySignatureOnly When false, the certificate that verified the signature must also
   * pass CertificateChainCheck.check, with the given certificates as possible issuers.
   */
  public void checkSignature(X509Certificate2Collection extraStore, boolean verifySignatureOnly)
  {
     Iterable<X509Certificate2> certs = extraStore;
     boolean verified = false;
     X509Certificate2 signerCertificate = null;
     List<byte[]> chainCertificates = new ArrayList<byte[]>();
     for (X509Certificate2 selector : certs)
     {
        chainCertificates.add(selector.getRawData());
     }
     for (X509Certificate2 selector : certs)
     {
     	if (_si.verify(DotNetUtilities.fromX509Certificate(selector)))
     	{
     	   verified = true;
     	   signerCertificate = selector;
     	   break;
     	}
     }
     if (!verified && _certificate != null)
     {
        verified = _si.verify(DotNetUtilities.fromX509Certificate(_certificate));
        signerCertificate = _certificate;
     }
     if (!verified)
        throw new CryptographicException("Invalid signature");
     if (!verifySignatureOnly)
        checkCertificate(signerCertificate, chainCertificates);
  }

  /**
   * Runs CertificateChainCheck.check on the certificate, with the given certificates as possible
   * issuers, and throws its failure as a CryptographicException.
   */
  private static void checkCertificate(X509Certificate2 certificate, List<byte[]> chainCertificates)
  {
     try
     {
        CertificateChainCheck.check(certificate.getRawData(), chainCertificates);
     }
     catch (GeneralSecurityException e)
     {
        throw new CryptographicException(e.toString());
     }
  }
  
  /**
   * Not supported; use computeCounterSignature(CmsSigner) instead.
  */
  public void computeCounterSignature()
  {
	  throw new NotSupportedException("This requires that the current process is running in user interactive mode. Try to use ComputeCounterSignature(CmsSigner) method.");
  }
  
  /**
   * Counter signing is not implemented.
   * @param signer A CmsSigner value that specifies the signing parameters. Must not be null.
   */
  public void computeCounterSignature(CmsSigner signer)
  {
    if (signer == null) 
    {
        throw new ArgumentNullException("signer");
    }
    throw new NotImplementedException();
  }

  /**
   * Removing a counter signer is not implemented.
   * @param counterSignerInfo The SignerInfo value that represents the counter signature to remove.
  */
  public void removeCounterSignature(SignerInfo counterSignerInfo)
  {
      throw new NotImplementedException();
  }
  
  /**
   * Removes a counter signer from the zero-based specific index of the collection of counter signature signers.
   * @param index An integer value that represents a zero-based index position within the counter signature collection, specifying the position of the signature to remove.
  */
  public void removeCounterSignature(int index)
  {
    if (index < 0 || index >= _counter.size())
      throw new ArgumentException("index was out of range");
    removeCounterSignature(_counter.get_Item(index));
  }
}
