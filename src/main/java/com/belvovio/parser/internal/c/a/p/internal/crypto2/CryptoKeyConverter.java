package com.belvovio.parser.internal.c.a.p.internal.crypto2;

import com.belvovio.parser.internal.c.a.p.internal.keyinfo.KeyInfo;
import com.belvovio.parser.internal.c.a.p.internal.cms.SignerIdentifier;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder;
import com.belvovio.parser.internal.c.a.p.internal.signedkeys.SignedKeyEntry;
import com.belvovio.parser.internal.c.a.p.internal.signedkeys.SignedKeyMap;
import com.belvovio.parser.internal.c.a.p.internal.asn1.KeyEncoding;
import com.belvovio.parser.internal.c.a.p.internal.asn1.DerWriter;
import com.belvovio.parser.internal.c.a.p.internal.asn1.KeyOid;
import com.belvovio.parser.internal.c.a.p.internal.asn1.KeyValueSet;
import com.belvovio.parser.internal.c.a.p.internal.asn1.ItemList;
import com.belvovio.parser.internal.c.a.p.internal.asn1.KeyEntry;
import com.belvovio.parser.internal.c.a.p.internal.bundles.KeyBundle;
import com.belvovio.parser.internal.c.a.p.internal.decoding.KeyDecoder;
import com.belvovio.parser.internal.c.a.p.internal.signing.SignedKeyContainer;
import com.belvovio.parser.internal.c.a.p.internal.signing.KeyMaterial;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Security.Cryptography.SignedKeyList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Security.Cryptography.KeyPairEntry;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Security.Cryptography.CryptographicException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Security.Cryptography.DsaKeyGenParams;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Security.Cryptography.DsaKeyParameters;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Security.Cryptography.AlgorithmIdentifier;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Security.Cryptography.RsaKeyGenParams;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Security.Cryptography.RsaKeyParameters;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Security.Cryptography.KeyParams;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Security.Cryptography.AttributeValue;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Security.Cryptography.AttributeList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.NotSupportedException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.HexFormatter;
import com.belvovio.parser.internal.c.a.p.internal.strings.ConcatenatedString;

import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Map;
import java.util.Set;

/**
 * This class provides the conversion methods between different key representations.
 */
public final class CryptoKeyConverter {
    /**
     * Only static conversion methods are exposed, so the class is never instantiated.
     */
    private CryptoKeyConverter() {
    }

    /**
     * Creates and returns a new {@link KeyBundle} instance mapped from the specified {@link KeyInfo} implementer.
     *
     * @param subjectKeyInfo The subject key information to convert.
     * @return A new {@link KeyBundle} instance mapped from the specified key information.
     */
    public static KeyBundle encodeKeyInfo(KeyInfo subjectKeyInfo) {
        try {
            // The encoded key info is parsed back into a sequence before decoding, so the bundle
            // is built from the DER form rather than from the source object.
            KeyEncoding keyEncoding = new KeyEncoding(subjectKeyInfo.getEncoded());
            return new KeyBundle(KeyDecoder.decode(keyEncoding.toSequence()));
        } catch (IOException exception) {
            // Parse failures surface as CryptographicException with the original message, and the
            // IOException cause is not kept.
            throw new CryptographicException(exception.getMessage());
        }
    }

    /**
     * Creates a key pair from the exported parameters of the specified DSA key.
     *
     * @param parameters The DSA key generation parameters to use.
     * @return A new KeyPair instance.
     */
    public static KeyPair exportDsaKeyPair(DsaKeyGenParams parameters) {
        // Passing true asks for the parameters including the private part, which the private key
        // spec below needs.
        return createDsaKeyPair(parameters.toKeyParameters(true).getParameters());
    }

    /**
     * Creates a key pair from the specified DSA parameters.
     *
     * @param parameters The DSA key pair parameters to use.
     * @return A new KeyPair instance.
     */
    public static KeyPair createDsaKeyPair(DsaKeyParameters parameters) {
        try {
            // The signum 1 on every BigInteger reads each byte array as an unsigned big-endian
            // magnitude, so a leading byte of 0x80 or above never yields a negative value.
            KeyFactory keyFactory = KeyFactory.getInstance("DSA");
            PublicKey publicKey = keyFactory
                    .generatePublic(new DSAPublicKeySpec(new BigInteger(1, parameters.y),
                            new BigInteger(1, parameters.p), new BigInteger(1, parameters.q),
                            new BigInteger(1, parameters.g)));
            PrivateKey privateKey = keyFactory
                    .generatePrivate(new DSAPrivateKeySpec(new BigInteger(1, parameters.x),
                            new BigInteger(1, parameters.p), new BigInteger(1, parameters.q),
                            new BigInteger(1, parameters.g)));
            return new KeyPair(publicKey, privateKey);
        } catch (NoSuchAlgorithmException exception) {
            throw new CryptographicException(exception.getMessage());
        } catch (InvalidKeySpecException exception) {
            throw new CryptographicException(exception.getMessage());
        }
    }

    /**
     * Creates a key pair from the exported parameters of the specified RSA key.
     *
     * @param parameters The RSA key generation parameters to use.
     * @return A new KeyPair instance.
     */
    public static KeyPair exportRsaKeyPair(RsaKeyGenParams parameters) {
        return createRsaKeyPair(parameters.toKeyParameters(true).getParameters());
    }

    /**
     * Creates a key pair from the specified RSA parameters.
     *
     * @param parameters The RSA key pair parameters to use.
     * @return A new KeyPair instance.
     */
    public static KeyPair createRsaKeyPair(RsaKeyParameters parameters) {
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");

            // Modulus and public exponent are built once and shared by the public and the private
            // CRT spec, so both keys use the same values.
            BigInteger modulus = new BigInteger(1, parameters.modulus);
            BigInteger publicExponent = new BigInteger(1, parameters.publicExponent);
            PublicKey publicKey = keyFactory
                    .generatePublic(new RSAPublicKeySpec(modulus, publicExponent));

            // The CRT spec needs all eight components; a null array in any of them fails before
            // the key factory is reached.
            PrivateKey privateKey = keyFactory.generatePrivate(new RSAPrivateCrtKeySpec(
                    modulus, publicExponent, new BigInteger(1, parameters.privateExponent),
                    new BigInteger(1, parameters.prime1),
                    new BigInteger(1, parameters.prime2),
                    new BigInteger(1, parameters.exponent1),
                    new BigInteger(1, parameters.exponent2),
                    new BigInteger(1, parameters.coefficient)));
            return new KeyPair(publicKey, privateKey);
        } catch (NoSuchAlgorithmException exception) {
            throw new CryptographicException(exception.getMessage());
        } catch (InvalidKeySpecException exception) {
            throw new CryptographicException(exception.getMessage());
        }
    }

    /**
     * Creates a key pair from the specified DSA or RSA key.
     *
     * @param privateKey The key parameters to use.
     * @return A new KeyPair instance.
     */
    public static KeyPair exportKeyPair(KeyParams privateKey) {
        // DSA is checked first; a key matching neither type, including null, is rejected as an
        // unsupported algorithm.
        if (TypeHelper.isInstance(privateKey, DsaKeyGenParams.class)) {
            return exportDsaKeyPair((DsaKeyGenParams) privateKey);
        }
        if (TypeHelper.isInstance(privateKey, RsaKeyGenParams.class)) {
            return exportRsaKeyPair((RsaKeyGenParams) privateKey);
        }
        throw new ArgumentException3("Unsupported algorithm specified", "privateKey");
    }

    /**
     * This method converts the specified {@link SignedKeyList} instance
     * to a {@link SignedKeyContainer} instance.
     *
     * @param list The list to convert.
     * @return the container instance or null if the list is null or contains no elements.
     */
    public static SignedKeyContainer toSignedKeyContainer(SignedKeyList list) {
        // Null and empty input both give null rather than an empty container, so callers must
        // check for null.
        if ((list == null) || (list.size() == 0)) {
            return null;
        }

        ItemList valueList = new ItemList();
        for (KeyPairEntry key : (Iterable<KeyPairEntry>) list) {
            ItemList signedKeys = new ItemList();
            for (AttributeValue attribute : (Iterable<AttributeValue>) key.getAttributes()) {
                try {
                    // Each attribute value is DER-encoded on its own and keeps the order of the
                    // source list.
                    signedKeys.add(DerWriter.encode(attribute.getBytes()));
                } catch (IOException exception) {
                    throw new CryptographicException(exception.getMessage());
                }
            }
            // Each entry is keyed by the OID built from the key bytes; the order of the outer list
            // is kept in valueList.
            valueList.add(new SignedKeyEntry(new KeyOid(key.getKey().getBytes()), new KeyValueSet(signedKeys)));
        }

        return new SignedKeyContainer(new SignedKeyMap(valueList));
    }

    /**
     * This method converts the specified {@link SignedKeyMap} instance
     * to a {@link SignedKeyList} instance.
     *
     * @param signedKeyMap The signed key map to convert.
     * @return A {@link SignedKeyList} instance, empty if the parameter is null.
     * @throws IOException
     */
    public static SignedKeyList toSignedKeyList(SignedKeyMap signedKeyMap) throws IOException {
        // Unlike toSignedKeyContainer, a null input gives an empty list here, not null.
        if (signedKeyMap == null) {
            return new SignedKeyList();
        }

        SignedKeyList signedKeys = new SignedKeyList();
        // The output order follows the map's entry set, which may differ from the order the
        // entries were added in.
        for (Map.Entry entry : (Set<Map.Entry>) signedKeyMap.getMap().entrySet()) {
            KeyOid key = (KeyOid) entry.getKey();
            AlgorithmIdentifier algorithm = new AlgorithmIdentifier(key.getBytes());
            AttributeList attributes = new AttributeList();
            for (KeyEntry attribute : ((SignedKeyEntry) entry.getValue()).getValueSet().getItems()) {
                attributes.add(new AttributeValue(attribute.getData().getBytes()));
            }
            signedKeys.add(new KeyPairEntry(algorithm, attributes));
        }
        return signedKeys;
    }

    /**
     * This method formats the identifier of the specified key context.
     *
     * @param keyContext The key context.
     * @return A new signer identifier instance.
     */
    public static SignerIdentifier formatKeyIdentifier(KeyMaterial keyContext) {
        // Raw bytes take priority, and the modulus/exponent pair is used only when raw bytes are
        // null.
        if (keyContext.getRawBytes() != null) {
            // Identifier type for a hex string of the raw key bytes.
            int signerIdentifierType = 2;
            TextBuilder builder = new TextBuilder();
            for (int i = 0; i < keyContext.getRawBytes().length; i++) {
                // Each byte becomes two uppercase hex digits, so the three bytes 0x0A 0xFF 0x01
                // give "0AFF01".
                builder.append(HexFormatter.format(keyContext.getRawBytes()[i], "X2"));
            }
            return new SignerIdentifier(signerIdentifierType, builder.toString());
        } else if ((keyContext.getModulus() != null) && (keyContext.getExponent() != null)) {
            // Identifier type for the modulus text paired with the hex exponent.
            int signerIdentifierType = 1;
            TextBuilder builder = new TextBuilder();
            // toByteArray is two's complement and may carry a leading 0x00 sign byte, so an
            // exponent of 65537 gives "010001" and 255 gives "00FF".
            for (int i = 0; i < keyContext.getExponent().toByteArray().length; i++) {
                builder.append(HexFormatter.format(keyContext.getExponent().toByteArray()[i], "X2"));
            }
            return new SignerIdentifier(signerIdentifierType,
                    TypeHelper.toText(new ConcatenatedString(keyContext.getModulus().toString(), builder.toString())));
        }
        // Reached when raw bytes are null and the modulus or the exponent is missing.
        throw new NotSupportedException2();
    }
}
