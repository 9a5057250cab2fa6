/*
 * Builds, decodes, verifies and rewrites CMS/PKCS#7 signed messages, converting between .NET-style
 * certificate and attribute types and Bouncy Castle-style CMS classes through DotNetUtilities. The
 * current message lives in _cmsSignedData and is mirrored into _content, _certs and the SignerInfo
 * wrappers in _info. encode serializes that object, so decode or computeSignature must run first.
 * computeSignature and removeSignature both feed a CmsSignedDataGenerator and regenerate the whole
 * message from _content. Verification and decoding find each signer's certificate either by issuer
 * and serial number or by a subject key identifier, which is taken from the certificate extension
 * or computed as a SHA-1 hash of the public key info.
 */
package com.belvovio.parser.internal.core.api.ms.System.Security.Cryptography.Pkcs;

import com.belvovio.parser.internal.core.api.ms.System.ArgumentException;
import com.belvovio.parser.internal.core.api.ms.System.ArgumentNullException;
import com.belvovio.parser.internal.core.api.ms.System.Array;
import com.belvovio.parser.internal.core.api.ms.System.ByteExtensions;
import com.belvovio.parser.internal.core.api.ms.System.Collections.DictionaryEntry;
import com.belvovio.parser.internal.core.api.ms.System.Collections.Hashtable;
import com.belvovio.parser.internal.core.api.ms.System.Collections.ICollection;
import com.belvovio.parser.internal.core.api.ms.System.Collections.IEnumerator;
import com.belvovio.parser.internal.core.api.ms.System.Collections.IList;
import com.belvovio.parser.internal.core.api.ms.System.NotImplementedException;
import com.belvovio.parser.internal.core.api.ms.System.NotSupportedException;
import com.belvovio.parser.internal.core.api.ms.System.NullReferenceException;
import com.belvovio.parser.internal.core.api.ms.System.Security.Cryptography.CryptoConfig;
import com.belvovio.parser.internal.core.api.ms.System.Security.Cryptography.CryptographicException;
import com.belvovio.parser.internal.core.api.ms.System.Security.Cryptography.Oid;
import com.belvovio.parser.internal.core.api.ms.System.Security.Cryptography.SHA1;
import com.belvovio.parser.internal.core.api.ms.System.Security.Cryptography.X509Certificates.X509Certificate2;
import com.belvovio.parser.internal.core.api.ms.System.Security.Cryptography.X509Certificates.X509Certificate2Collection;
import com.belvovio.parser.internal.core.api.ms.System.Security.Cryptography.X509Certificates.X509Store;
import com.belvovio.parser.internal.core.api.ms.System.Security.Cryptography.Xml.X509IssuerSerial;
import com.belvovio.parser.internal.core.api.ms.System.StringExtensions;
import com.belvovio.parser.internal.core.api.ms.System.Text.msStringBuilder;
import com.belvovio.parser.internal.core.api.ms.core.System.Security.Cryptography.ASN1;
import com.belvovio.parser.internal.core.api.ms.core.System.Security.Cryptography.X509Certificates.X509Extension;
import com.belvovio.parser.internal.core.api.ms.core.bc.cms.CmsProcessableByteArray;
import com.belvovio.parser.internal.core.api.ms.core.bc.cms.CmsSignedData;
import com.belvovio.parser.internal.core.api.ms.core.bc.cms.CmsSignedDataGenerator;
import com.belvovio.parser.internal.core.api.ms.core.bc.cms.SignerID;
import com.belvovio.parser.internal.core.api.ms.core.bc.cms.SignerInformation;
import com.belvovio.parser.internal.core.api.ms.core.bc.security.DotNetUtilities;
import com.belvovio.parser.internal.core.api.ms.core.bc.utilities.encoders.Hex;
import com.belvovio.parser.internal.core.api.ms.core.bc.x509.X509Certificate;
import com.belvovio.parser.internal.core.api.ms.core.bc.x509.store.IX509Store;
import com.belvovio.parser.internal.core.api.ms.core.bc.x509.store.X509CollectionStore;
import com.belvovio.parser.internal.core.api.ms.core.bc.x509.store.X509CollectionStoreParameters;
import com.belvovio.parser.internal.core.api.ms.core.bc.x509.store.X509StoreFactory;
import com.belvovio.parser.internal.core.api.ms.lang.Operators;
import com.belvovio.parser.internal.org.bouncycastle.asn1.x500.X500Name;
import com.belvovio.parser.internal.core.api.bundled.internal.imaging.internal.x509.CertificateChainCheck;
import com.belvovio.parser.internal.org.bouncycastle.crypto.params.AsymmetricKeyParameter;

import java.util.ArrayList;
import java.util.List;

/**
* The SignedCms class represents the signed cryptographic message syntax (CMS)/public-key
* cryptography standard 7 (PKCS#7) structure.
*/
// CMS or PKCS7 are two names for the same standard 
public final class SignedCms
{
  /**
   * Content that gets signed; it stays null after the no-argument constructor until decode or
   * getContentInfo fills it.
   */
  private ContentInfo _content;
  /**
   * When true, generate is called with encapsulation off (it receives !_detached); decode sets it
   * when the parsed message carries no signed content.
   */
  private boolean _detached;
  /**
   * Wrappers for the message's signers: rebuilt by decode, appended to by computeSignature, and
   * replaced by removeSignature.
   */
  private SignerInfoCollection _info;
  /**
   * Certificates exposed through getCertificates; decode replaces the whole collection with the
   * message's certificates.
   */
  private X509Certificate2Collection _certs = new X509Certificate2Collection();
  private int _type;
  /**
   * Taken from the parsed message in decode; stays 0 for messages built only by computeSignature.
   */
  private int _version;
 
  // helpers for creating CMS objects 
  private CmsSignedDataGenerator _gen;    
  /**
   * Current parsed or generated message; null until decode or computeSignature succeeds, and
   * encode refuses to run while it is null.
   */
  private CmsSignedData _cmsSignedData;
  
  /**
   * Verifies every signature; unless verifySignatureOnly is set, the certificate that verified each
   * signer must also pass CertificateChainCheck.check, with the message's and the extra
   * certificates as possible issuers.
   */
  private void verifySignatures(X509Certificate2Collection extraStore, boolean verifySignatureOnly) {
	  try
	  {
	    // A null or empty extra store leaves the message's own certificate store in use unchanged.
	    boolean haveExtras = extraStore != null && extraStore.size() > 0;
	    IX509Store certs = _cmsSignedData.getCertificates("Collection");
	
	    if (haveExtras)
	    {
	    	// Extra certificates go first, then every certificate embedded in the message; the
	    	// merged store replaces certs for both signer lookup and chain building below.
	    	List list = new ArrayList();
	      for ( X509Certificate2 c : (Iterable<X509Certificate2>) extraStore)
	      {
	        X509Certificate bc = DotNetUtilities.fromX509Certificate(c);
	        list.add(bc);
	      }
	
	      ICollection<X509Certificate> matches = (ICollection<X509Certificate>) certs.getMatches(null);
	      for ( X509Certificate c : matches)
	    	  list.add(c);
	
	      certs = new X509CollectionStore(com.belvovio.parser.internal.core.api.ms.System.Collections.ArrayList.fromJava(list));
	    }
	
	    for ( SignerInformation s : (ICollection<SignerInformation>) _cmsSignedData.getSignerInfos().getSigners())
	    {
	      ICollection certList = null;
	      // Signers named by a subject key identifier are matched here by computing each
	      // candidate's key identifier, not through getMatches on the SignerID.
	      if (s.getSignerID().getSubjectKeyIdentifier() != null)
	      {
	    	  // find certificates from the identifier  
	         SubjectIdentifier id = DotNetUtilities.toSubjectIdentifier(s.getSignerID());
	         List list=new ArrayList();
	         ICollection<X509Certificate> match = (ICollection<X509Certificate>) certs.getMatches(null);
	         for ( X509Certificate cert : match)
	         {
	            X509Certificate ix = cert;
	            // The key identifier becomes uppercase hex in byte order, e.g. bytes {0x1A, 0x2B}
	            // give "1A2B", and is compared as text with the identifier value.
	            String hash = SignedCms.toString(getKeyIdentifier(new com.belvovio.parser.internal.core.api.ms.core.System.Security.Cryptography.X509Certificates.X509Certificate(ix.getEncoded())), false);
	            if (StringExtensions.equals(hash, (String)id.getValue()))
	            {
	              list.add(cert);
	            }
	         }
	
	         certList = com.belvovio.parser.internal.core.api.ms.System.Collections.ArrayList.fromJava(list);
	      }
	      else
	      {
	         // Issuer-and-serial signers are resolved by the store's own matching on the SignerID.
	         certList = certs.getMatches(s.getSignerID());
	      }
	
	      // take the first matching certificate
	      IEnumerator enumerator = certList.iterator();
	      enumerator.hasNext();
	      X509Certificate cert1 = (X509Certificate) enumerator.next();
	
	      // The signature is checked against the public key of the chosen certificate only; other
	      // matches are never tried.
	      if (!s.verify(cert1))
	        throw new CryptographicException("Invalid signature");
	      if (!verifySignatureOnly)
	      {
	        // Every certificate in the store, extras included, is offered to the chain check as a
	        // possible issuer.
	        List<byte[]> chainCertificates = new ArrayList<byte[]>();
	        for ( X509Certificate cert : (ICollection<X509Certificate>) certs.getMatches(null))
	          chainCertificates.add(cert.getEncoded());
	        CertificateChainCheck.check(cert1.getEncoded(), chainCertificates);
	      }
	    }
	  }
	  catch (Exception ex)
	  {
	    // Any failure inside the loop is rewrapped, so callers see only CryptographicException
	    // carrying the original message text.
	    throw new CryptographicException(ex.getMessage());
	  }
  }
  
  /**
   * Resolves a signer's certificate for decode. Type 1 compares issuer name and serial number
   * strings against certs and returns the first match. Type 2 walks the table, whose values are
   * core certificates built from the same bytes as the keys, computes each key identifier and
   * returns the key whose hex matches. Any other type or no match returns null.
   */
  private X509Certificate2 getX509Certificate2(Iterable<DictionaryEntry> table, Iterable<X509Certificate2> certs, SubjectIdentifier id)
  {
    if (id.getType() == 1)
    {
	  for ( X509Certificate2 element : certs)
      {
        if (StringExtensions.equals(element.get_IssuerName().getName(), Operators.unboxing(id.getValue(), X509IssuerSerial.class).getIssuerName()))
        {
          if (StringExtensions.equals(element.get_SerialNumber(), Operators.unboxing(id.getValue(), X509IssuerSerial.class).getSerialNumber()))
          {
            return element;
          }
        }
      }
    }
    else if (id.getType() == 2)
    {
      for ( DictionaryEntry element : table)
      {
        String hash = SignedCms.toString(getKeyIdentifier((com.belvovio.parser.internal.core.api.ms.core.System.Security.Cryptography.X509Certificates.X509Certificate)element.getValue()), false);
        if (StringExtensions.equals(hash, (String)id.getValue()))
        {
          return (X509Certificate2)element.getKey();
        }
      }
    }
    return null;
  }

  /**
   Initializes a new instance of the SignedCms class.
  */
  public SignedCms()
  {
    // Every other constructor chains here, so _info and _gen always exist even when _content is
    // still null.
    _info = new SignerInfoCollection();
    
    // A fresh generator with no signers; computeSignature replaces it when a message already
    // exists.
    _gen = new CmsSignedDataGenerator();
  }

  /**
   Initializes a new instance of the SignedCms class with a specified eContent value.
  */
  public SignedCms(ContentInfo contentInfo)
  {
    this(contentInfo, false);
  }

  /**
   * Starts a new SignedCms with the provided ContentInfo and detached value.
   * @param content The ContentInfo to use. The content is required.
   * @param detached Set <c>true</c> for detached encoding, <c>false</c> for nested encoding.
   */
  public SignedCms(ContentInfo content, boolean detached)
  {
    this();
    // Null content is rejected here, unlike the no-argument constructor, which leaves _content
    // null.
    if (content == null)
    {
      throw new ArgumentNullException("content");
    }
    _content = content;
    _detached = detached;
  }
  
  public SignedCms(int type)
  {
    this();
    this._type = type;
  }
  
  public SignedCms(int type, ContentInfo content)
  {
    this(content, false);
    this._type = type;
  }

  /**
   Initializes a new instance of the SignedCms class with a specified type of identifier and eContent value.
  */
  public SignedCms(int type, ContentInfo content, boolean detached)
  {
    this(content, detached);
    this._type = type;
  }

  public X509Certificate2Collection getCertificates()
  {
    // Returns the live collection; computeSignature adds the signing certificate to it through
    // this getter.
    return _certs;
  }

  public ContentInfo getContentInfo()
  {
    // Lazily installs a fixed content type with empty content. After this call, computeSignature
    // no longer fails with "content is empty" and signs zero bytes.
    if (_content == null)
    {
      Oid oid = new Oid("1.2.840.113549.1.7.1");
      byte[] bytes = new byte[0];
      _content = new ContentInfo(oid, bytes);
    }
    return _content;
  }

  public boolean getDetached()
  {
    return _detached;
  }
  
  public SignerInfoCollection getSignerInfos()
  {
    return _info;
  }

  /**
   * Reports 0 until decode has parsed a message.
   */
  public int getVersion()
  {
    return _version;
  }
  
  public void checkHash()
  {
      throw new NotImplementedException();
  }
  
  public void checkSignature(boolean verifySignatureOnly)
  {
    // With no extra store, only certificates embedded in the message can verify the signers.
    checkSignature((X509Certificate2Collection)null, verifySignatureOnly);
  }

  public void checkSignature(X509Certificate2Collection extraStore, boolean verifySignatureOnly)
  {
      verifySignatures(extraStore, verifySignatureOnly);
  }

  public void computeSignature()
  {
      // Both outcomes throw: CryptographicException when there is no content, otherwise
      // NotSupportedException.
      if (_content == null) 
      {
          throw new CryptographicException("content is empty");   
      }
      throw new NotSupportedException("This requires that the current process is running in user interactive mode. Try to use ComputeSignature(CmsSigner) method.");
  }

  public void computeSignature(CmsSigner signer)
  {
      // Content and a signing certificate are both required before any generator work starts.
      if (_content == null) {
          throw new CryptographicException("content is empty");   
      }
      if (signer.getCertificate() == null) {
          throw new CryptographicException("Certificate == null");
      }
    
      try
      {
          // When a message already exists, a new generator is seeded with its signers and
          // certificates, so the new signature is added beside the old ones and does not replace
          // them.
          if (_cmsSignedData != null)
        {
          _gen = new CmsSignedDataGenerator();
          _gen.addSigners(_cmsSignedData.getSignerInfos());
          _gen.addCertificates(_cmsSignedData.getCertificates("Collection"));
        }
        
		X509Certificate2 cert = signer.getCertificate();
		X509Certificate x509c = DotNetUtilities.fromX509Certificate(cert);
        // The private key is taken from the signing certificate itself, so that certificate must
        // carry one.
        AsymmetricKeyParameter privateKey = DotNetUtilities.getKeyPair(cert.getPrivateKey()).getPrivate();
          
        // The digest algorithm is passed to the generator as its dotted OID string.
        String digest = signer.getDigestAlgorithm().getValue();
         _gen.addSigner(privateKey, x509c, digest,
                 DotNetUtilities.fromCryptographicAttributeObjectCollection(signer.getSignedAttributes()),
                 DotNetUtilities.fromCryptographicAttributeObjectCollection(signer.getUnsignedAttributes()));
		
        // The signing certificate is added to the public collection only once, however many times
        // computeSignature runs with it.
        if (!getCertificates().contains(cert)) 
        {
        	getCertificates().add(cert);
        }
       
        // make sure we have the certificate and all chained certificates in the generated list
        IList chainList = new com.belvovio.parser.internal.core.api.ms.System.Collections.ArrayList();
        chainList.addItem(x509c);
        if (signer.getCertificates() != null) 
        {
        	for ( X509Certificate2 c : (Iterable<X509Certificate2>) signer.getCertificates())
          {
            chainList.addItem(DotNetUtilities.fromX509Certificate(c));
          }
        }
			
        // skip certificates already taken over from the existing message
		if (_cmsSignedData != null) 
		{          
        	// These certificates were already given to _gen from the existing message, so they are
        	// removed from chainList to avoid adding them a second time.
        	ICollection<X509Certificate> matches = (ICollection<X509Certificate>) _cmsSignedData.getCertificates("Collection").getMatches(null);
        	for ( X509Certificate m : matches) 
        	{
				if (chainList.contains(m)) 
				{
					chainList.removeItem(m);
				}
			}
		}			  
		X509CollectionStoreParameters param = new X509CollectionStoreParameters(chainList);
		IX509Store certs = X509StoreFactory.create("Certificate/Collection", param);
		_gen.addCertificates(certs);

		// The whole message is regenerated from _content; passing !_detached embeds the content
		// only for nested encoding.
		_cmsSignedData = _gen.generate(new CmsProcessableByteArray(_content.getContent()), !_detached);
        
        // update signer info
        SubjectIdentifier subjectID = null;
          
        // now get the signed attribute, so we can put the right values in the right fields
        // we have all the signerinfo objects and must assume one of them has the same serial and key identifier
        // or issuer to be our newly added signer 
        SignerInformation newSigner = null;
        X509Certificate2 certWithPrivateKey = signer.getCertificate();          
        // Finds which generated signer is the new one, first by equal issuer name plus serial
        // number, otherwise by comparing the signer's serial bytes with the certificate's key
        // identifier.
        for ( SignerInformation s : (ICollection<SignerInformation>) _cmsSignedData.getSignerInfos().getSigners())
        {
            SignerID id = s.getSignerID();
            if (id.getIssuer() != null && certWithPrivateKey.getIssuer() != null) 
            {
                X500Name x500 = X500Name.getInstance(id.getIssuer());
                X500Name x500Cert = X500Name.getInstance(certWithPrivateKey.getInternalCertificate().getIssuerName().getBytes());
                // check if this is our certificate
                if (x500.equals(x500Cert) && id.getSerialNumber() != null && certWithPrivateKey.get_SerialNumber() != null)
				{
					// Both serial forms are uppercased before comparing, so hex letter case cannot
					// cause a mismatch.
					String newIssuer = Hex.toHexString(id.getSerialNumber().toByteArray()).toUpperCase();
					String afterIssuer = certWithPrivateKey.get_SerialNumber().toUpperCase();
					if (newIssuer.equals(afterIssuer))
					{
						newSigner = s;
						X509IssuerSerial serial = new X509IssuerSerial(certWithPrivateKey.getIssuer(), certWithPrivateKey.get_SerialNumber());
						subjectID = new SubjectIdentifier(1, serial);
						break;
					}
				}
            }
			// otherwise compare the serial number with the subject key identifier
			if (id.getSerialNumber() != null) 
			{
				// subjectID is set to a key-identifier form even when this signer does not match;
				// a later match or break overwrites it.
				byte[] skid = getKeyIdentifier(certWithPrivateKey.getInternalCertificate());
				subjectID = new SubjectIdentifier(2, Hex.toHexString(skid).toUpperCase());
				String id1 = Hex.toHexString(id.getSerialNumber().toByteArray()).toUpperCase();
				String id2 = Hex.toHexString(skid).toUpperCase(); 
				if (id1.equals(id2))
				{
					newSigner = s;
					subjectID = new SubjectIdentifier(2, Hex.toHexString(skid).toUpperCase());
					break;
				} 
			}                                    
         }
         // If no generated signer can be tied to the certificate, the method fails, and the catch
         // below rewraps the error.
         if(newSigner == null)
         		throw new CryptographicException("invalid state");
          
        // now construct our signerinfo
        SignerInfo si = new SignerInfo(subjectID, certWithPrivateKey, signer.getDigestAlgorithm(), new SignerInfoCollection(), 
        		signer.getSignedAttributes(), signer.getUnsignedAttributes(), newSigner.getVersion(), newSigner);
        _info.add(si);        
    }
    catch (Exception e)
    {
      // Every failure, including the checks above, reaches callers as CryptographicException with
      // only the message text.
      throw new CryptographicException(e.getMessage());
    }
  }

  public void computeSignature(CmsSigner signer, boolean silent)
  {
    // Only the non-silent call rejects a missing certificate with NotSupportedException; a silent
    // call reaches computeSignature, which throws CryptographicException instead.
    if (!silent && signer.getCertificate() == null)
    {
      throw new NotSupportedException("This requires that the current process is running in user interactive mode. Try to use ComputeSignature(CmsSigner) method.");
    }
    computeSignature(signer);
  }

  /**
   Returns the subject key identifier of the certificate, or the SHA-1 hash of its public key info if it has none.
  */
  private static byte[] getKeyIdentifier(com.belvovio.parser.internal.core.api.ms.core.System.Security.Cryptography.X509Certificates.X509Certificate x509)
  {
    X509Extension skiExtension = x509.getExtensions().get_Item("2.5.29.14"); // id-subjectKeyIdentifier
    if (skiExtension != null)
    {
      // The extension value is a DER-wrapped octet string, and its inner value is the raw
      // identifier bytes.
      return new ASN1(skiExtension.getValue().getValue()).getValue();
    }
    else
    {

      // Builds SEQUENCE { SEQUENCE { algorithm OID, parameters }, BIT STRING key } and hashes its
      // encoding, so the computed identifier is a 20-byte SHA-1 digest.
      ASN1 data = new ASN1((byte)0x30);
      ASN1 pi = data.add(new ASN1((byte)0x30));
      pi.add(new ASN1(CryptoConfig.encodeOID(x509.getKeyAlgorithm())));
      pi.add(new ASN1(x509.getKeyAlgorithmParameters()));
      byte[] key = x509.getPublicKey();
      // One extra leading byte, e.g. a 270-byte key gives a 271-byte bit string whose first byte
      // stays 0.
      byte[] bits = new byte[key.length + 1];
      // this first byte is the number of unused bits, and is zero as we get a full
      // (8 bits) array 
      Array.copy(Array.boxing(key), 0, Array.boxing(bits), 1, key.length); 
      data.add(new ASN1((byte)0x03, bits));

      SHA1 sha1 = SHA1.create();
      return sha1.computeHash(data.getBytes());
    }
  }
  
  /**
   * Each byte becomes two uppercase hex digits. For {0x0A, 0xFF}, reversed false gives "0AFF" and
   * reversed true walks from the last byte to give "FF0A"; an empty array gives an empty string.
   */
  public static String toString(byte [] bytes, boolean reversed){
      // convert to hexa
      msStringBuilder sb = new msStringBuilder();
      if (reversed) {
          for (int i = bytes.length - 1; i >= 0; i--) {
              sb.append(ByteExtensions.toString(bytes[i], "X2"));
          }     
      } else {
          for (int i = 0; i < bytes.length; i++) {
              sb.append(ByteExtensions.toString(bytes[i], "X2"));
          } 
      }
      return sb.toString();
  }
		
  public void decode(byte [] encodedMessage){
      if (encodedMessage == null) {
          throw new ArgumentNullException("encodedMessage");
      }
      try
      {
        // Parsing replaces the current message before any other state changes, so a later failure
        // leaves _cmsSignedData already updated.
        _cmsSignedData = new CmsSignedData(encodedMessage);
        Hashtable pub = new Hashtable();
        // A message without encapsulated content is treated as detached.
        _detached = _cmsSignedData.getSignedContent() == null;
        if (_detached)
        {
          // A detached message keeps any content supplied by the constructor; otherwise a
          // placeholder with the message's content type and empty bytes is used.
          if (_content == null)
            _content = new ContentInfo(new Oid(_cmsSignedData.getContentInfo().getContentType().getId()), new byte [0]);
        }
        else
        {
          _content = new ContentInfo(new Oid(_cmsSignedData.getSignedContentType().getId()), (byte [])_cmsSignedData.getSignedContent().getContent());
        }
        _version = _cmsSignedData.getVersion();
        ICollection certsBC = _cmsSignedData.getCertificates("Collection").getMatches(null);
        X509Certificate2Collection certs = new X509Certificate2Collection();
        for ( X509Certificate c : (ICollection<X509Certificate>) certsBC)
        {
          X509Certificate2 c2 = new X509Certificate2(c.getEncoded());
          // pub pairs each certificate with a core certificate of the same encoding, which
          // getX509Certificate2 needs for key-identifier lookup.
          pub.addItem(c2, new com.belvovio.parser.internal.core.api.ms.core.System.Security.Cryptography.X509Certificates.X509Certificate(c.getEncoded()));
          certs.add(c2);
        }
        // Earlier entries in _certs, including any added by computeSignature, are dropped.
        _certs = certs;

        // _info is rebuilt from scratch; one signer without a matching certificate aborts decode
        // after _certs has already been replaced.
        _info = new SignerInfoCollection();
        for ( SignerInformation s : (ICollection<SignerInformation>) _cmsSignedData.getSignerInfos().getSigners())
        {
          SubjectIdentifier id = DotNetUtilities.toSubjectIdentifier(s.getSignerID());
          // find the signer's certificate
          X509Certificate2 cert = getX509Certificate2(pub, certs, id);
          if (cert == null)
            throw new CryptographicException("Certificate was not found");
          // Counter signers are not read from the message, so each decoded signer gets an empty
          // collection.
          SignerInfoCollection counterSigners = new SignerInfoCollection();
          SignerInfo si = new SignerInfo(id, cert, new Oid(s.toSignerInfo().getDigestAlgorithm().getObjectId().getId()), 
        		  counterSigners, DotNetUtilities.toCryptographicAttributeObjectCollection(s.getSignedAttributes()),
        		  DotNetUtilities.toCryptographicAttributeObjectCollection(s.getUnsignedAttributes()), s.getVersion(), s);
          _info.add(si);
        }
      }
      catch (Exception e)
      {
        throw new CryptographicException(e.getMessage());
      }
  }

  /**
   Encodes a SignedCms object that represents an ASN.1-BER-encoded signed message.
  */
  public byte [] encode()
  {
    // Only decode or computeSignature set the message this needs.
    if (_cmsSignedData == null)
      throw new NullReferenceException();

    try 
    {
        return _cmsSignedData.getEncoded();
    }
    catch (RuntimeException e)
    {
        // Only runtime exceptions are rewrapped here.
        throw new CryptographicException(e.getMessage());
    }
  }

  /**
   Removes the signature of the given signer from the SignedCms object.
  */
  public void removeSignature(SignerInfo signerInfo)
  {
      if (signerInfo == null) {
          throw new ArgumentNullException("signerInfo");
      }
      // create new collection
      SignerInfoCollection newCollection = new SignerInfoCollection();
      // Every entry equal to signerInfo is removed. If none matches, the collection is unchanged
      // but the message is still regenerated below.
      for ( SignerInfo info : (Iterable<SignerInfo>) _info)
      {
          // if don't equals, add to new collection
          if (!info.equals(signerInfo))
            newCollection.add(info);
      }
      // set new collection to signer collection 
      _info = newCollection;
      
      // All remaining signers are signed again from scratch with a new generator, so each needs a
      // usable private key.
      _gen = new CmsSignedDataGenerator(); 
  
      IList list = new com.belvovio.parser.internal.core.api.ms.System.Collections.ArrayList();
      // sign all signers 
      for ( SignerInfo s : (Iterable<SignerInfo>) newCollection)
      {
          // create new cms signer
    	  CmsSigner signer = new CmsSigner(s.getSignerIdentifier().getType(), s.getCertificate());
          X509Certificate2 cert = signer.getCertificate();
          // look up the private key in the certificate store if the certificate has none
          if(cert.getPrivateKey() == null){
        	  // When the certificate has no key, the store is searched for an equal certificate
        	  // that has one; the first such certificate replaces it.
        	  X509Store myStore = new X509Store();
              myStore.open(0);
              // iterate over all certificates in the store
              for ( Object o : myStore.getCertificates())
              {
            	if (!(o instanceof X509Certificate2))
          			continue;
        		X509Certificate2 c = (X509Certificate2) o;
                if (cert.equals(c) && c.getPrivateKey() != null)
                {
                  cert = c;
                  break;
                }
              }
              myStore.close();             
          }
          // convert .net to bouncycastle classes
          X509Certificate x509c = DotNetUtilities.fromX509Certificate(cert);
          // Fails through the key conversion if neither the certificate nor the store supplied a
          // private key.
          AsymmetricKeyParameter privateKey = DotNetUtilities.getKeyPair(cert.getPrivateKey()).getPrivate();
          _gen.addSigner(privateKey, x509c, s.getDigestAlgorithm().getValue(), 
              DotNetUtilities.fromCryptographicAttributeObjectCollection(s.getSignedAttributes()),
              DotNetUtilities.fromCryptographicAttributeObjectCollection(s.getUnsignedAttributes()));
          // list starts with the certificates of the remaining signers and is extended below.
          list.addItem(x509c);
      }

      // add cert chain to possible existing list of certificates     
      if (_cmsSignedData != null) 
      {
    	  // The message's embedded certificates are added when not already present. Certificates
    	  // reach the generator only inside this branch, when a previous message exists.
    	  ICollection<X509Certificate> certsBC = (ICollection<X509Certificate>) _cmsSignedData.getCertificates("Collection").getMatches(null);
    	  for ( X509Certificate c : certsBC)
    	  {
    		  if (!list.contains(c)) 
				{
					list.addItem(c);
				}
    	  }
    	  X509CollectionStoreParameters param = new X509CollectionStoreParameters(list);
          IX509Store certs = X509StoreFactory.create("Certificate/Collection", param);
          _gen.addCertificates(certs);
      }    
      // Regenerates with the same content and encapsulation as computeSignature, so the signature
      // bytes of the remaining signers are new.
      _cmsSignedData = _gen.generate(new CmsProcessableByteArray(_content.getContent()), !_detached);
  }

  /**
   Removes a signature at a specific index from a SignedCms object.
  */
  public void removeSignature(int index)
  {
    // Valid indexes run from 0 to size minus 1, so an empty collection rejects every index.
    if (index < 0 || index >= _info.size())
      throw new ArgumentException("index was out of range");
    // Delegates by object, so entries equal to this one at other indexes are removed too.
    removeSignature(_info.get_Item(index));
  }
}
