/*
 * Maps algorithm names to implementing classes and to OID strings, and encodes dotted OID strings
 * as tag, length and content bytes. Three static lookup tables are built together by initTables
 * under a shared lock on first use: names and signature URIs to classes, transform and extension
 * keys to type-name strings, and names to dotted OIDs. createInstance tries the class table, then
 * the type-name table, then treats the name itself as a type name, and instantiates the result
 * reflectively, returning null on any exception. getOid reads the OID table, while encodeOid
 * relies on encodeOidPart for arcs above 0x7F.
 */
package com.belvovio.parser.internal.c.a.e.internal.digest;

import com.belvovio.parser.internal.c.a.e.internal.util.EnumType;
import com.belvovio.parser.internal.c.a.e.internal.util.ArrayCopier;
import com.belvovio.parser.internal.c.a.e.internal.util.DefaultNumberData;
import com.belvovio.parser.internal.c.a.e.internal.util.ObjectHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.ValueConverter;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.maps.MapHelper;
import com.belvovio.parser.internal.c.a.e.internal.resources.ResourceHelper;
import com.belvovio.parser.internal.c.a.e.system.Array;
import com.belvovio.parser.internal.c.a.e.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.e.system.exceptions.CryptographicUnexpectedOperationException;
import com.belvovio.parser.internal.c.a.e.system.exceptions.OverflowException;
import com.belvovio.parser.internal.c.a.e.system.security.RSACryptoServiceProvider;

import java.util.TreeMap;

public class CryptoConfig2 {
    /**
     * Guards only the lazy table build; lookups after the build read the maps without holding it.
     */
    private final static Object syncLock = new Object();

    /**
     * Stays null until initTables runs, and createInstance uses its null state to decide whether
     * to build all three tables.
     */
    private static TreeMap<String, Class> nameToClass = null;

    private static TreeMap<String, String> nameToTypeName = null;

    /**
     * getOid tests this table for null, but either test triggers a build of all three.
     */
    private static TreeMap<String, String> nameToOid = null;

    /**
     * Targets for the class table. initTables reads these field values when it first runs, so
     * reassigning a field afterwards does not change what createInstance finds.
     */
    static Class sha1Class = Sha1Digest.class;
    static Class md5Class = Md5Digest.class;
    static Class sha256Class = Sha256Digest.class;
    static Class sha384Class = Sha384Digest.class;
    static Class sha512Class = Sha512Digest.class;
    static Class rsaClass = RSACryptoServiceProvider.class;
    static Class dsaClass = DsaProvider.class;
    static Class desClass = DesProvider.class;
    static Class tripleDesClass = TripleDesProvider.class;
    static Class rc2Class = Rc2Provider.class;
    static Class rijndaelClass = RijndaelProvider.class;
    static Class randomNumberGeneratorClass = RandomNumberProvider.class;
    static Class keyedHashClass = HmacSha1.class;
    static Class macTripleDesClass = MacTripleDes.class;
    static Class dsaSha1Class = DsaSha1Signature.class;
    static Class rsaSha1Class = RsaSha1Signature.class;
    static Class ripemd160Class = Ripemd160Digest.class;
    static Class hmacMd5Class = HmacMd5.class;
    static Class hmacRipemd160Class = HmacRipemd160.class;
    static Class hmacSha256Class = HmacSha256.class;
    static Class hmacSha384Class = HmacSha384.class;
    static Class hmacSha512Class = HmacSha512.class;


    public CryptoConfig2() {
    }

    /**
     * Fills three local maps and assigns them to the static fields only at the end, so the null
     * tests made under the lock see either no tables or all three.
     */
    private static void initTables() {
        // Key ordering and matching in all three maps come from the comparer supplied by
        // DefaultNumberData, not from plain String ordering.
        TreeMap c = new TreeMap(DefaultNumberData.getComparer());
        c.put("SHA", sha1Class);
        c.put("SHA1", sha1Class);
        c.put("System.Security.Cryptography.SHA1", sha1Class);
        // A general category name maps to one concrete default class, here sha1Class for
        // HashAlgorithm. AsymmetricAlgorithm, SymmetricAlgorithm, KeyedHashAlgorithm and HMAC work
        // the same way below.
        c.put("System.Security.Cryptography.HashAlgorithm", sha1Class);
        c.put("MD5", md5Class);
        c.put("System.Security.Cryptography.MD5", md5Class);
        c.put("SHA256", sha256Class);
        c.put("SHA-256", sha256Class);
        c.put("System.Security.Cryptography.SHA256", sha256Class);
        c.put("SHA384", sha384Class);
        c.put("SHA-384", sha384Class);
        c.put("System.Security.Cryptography.SHA384", sha384Class);
        c.put("SHA512", sha512Class);
        c.put("SHA-512", sha512Class);
        c.put("System.Security.Cryptography.SHA512", sha512Class);
        c.put("RSA", rsaClass);
        c.put("System.Security.Cryptography.RSA", rsaClass);
        c.put("System.Security.Cryptography.AsymmetricAlgorithm", rsaClass);
        c.put("DSA", dsaClass);
        c.put("System.Security.Cryptography.DSA", dsaClass);
        c.put("DES", desClass);
        c.put("System.Security.Cryptography.DES", desClass);
        c.put("3DES", tripleDesClass);
        c.put("TripleDES", tripleDesClass);
        c.put("Triple DES", tripleDesClass);
        c.put("System.Security.Cryptography.TripleDES", tripleDesClass);
        c.put("RC2", rc2Class);
        c.put("System.Security.Cryptography.RC2", rc2Class);
        c.put("Rijndael", rijndaelClass);
        c.put("System.Security.Cryptography.Rijndael", rijndaelClass);
        c.put("System.Security.Cryptography.SymmetricAlgorithm", rijndaelClass);
        c.put("RandomNumberGenerator", randomNumberGeneratorClass);
        c.put("System.Security.Cryptography.RandomNumberGenerator", randomNumberGeneratorClass);
        c.put("System.Security.Cryptography.KeyedHashAlgorithm", keyedHashClass);
        c.put("HMACSHA1", keyedHashClass);
        c.put("System.Security.Cryptography.HMACSHA1", keyedHashClass);
        c.put("MACTripleDES", macTripleDesClass);
        c.put("System.Security.Cryptography.MACTripleDES", macTripleDesClass);
        c.put("RIPEMD160", ripemd160Class);
        c.put("RIPEMD-160", ripemd160Class);
        c.put("System.Security.Cryptography.RIPEMD160", ripemd160Class);
        c.put("System.Security.Cryptography.HMAC", keyedHashClass);
        c.put("HMACMD5", hmacMd5Class);
        c.put("System.Security.Cryptography.HMACMD5", hmacMd5Class);
        c.put("HMACRIPEMD160", hmacRipemd160Class);
        c.put("System.Security.Cryptography.HMACRIPEMD160", hmacRipemd160Class);
        c.put("HMACSHA256", hmacSha256Class);
        c.put("System.Security.Cryptography.HMACSHA256", hmacSha256Class);
        c.put("HMACSHA384", hmacSha384Class);
        c.put("System.Security.Cryptography.HMACSHA384", hmacSha384Class);
        c.put("HMACSHA512", hmacSha512Class);
        c.put("System.Security.Cryptography.HMACSHA512", hmacSha512Class);
        // Type-name table, whose keys resolve to type-name strings that createInstance later loads
        // by name instead of from a Class reference.
        TreeMap s = new TreeMap(DefaultNumberData.getComparer());
        // Although they are written among the type-name entries, these signature and digest URI
        // keys are added to the class table c.
        c.put("http://www.w3.org/2000/09/xmldsig#dsa-sha1", dsaSha1Class);
        c.put("http://www.w3.org/2000/09/xmldsig#rsa-sha1", rsaSha1Class);
        c.put("http://www.w3.org/2000/09/xmldsig#sha1", sha1Class);
        // Values here are assembly-qualified strings. createInstance keeps only the text before
        // the first comma, then prefixes it with this library's ms package before Class.forName.
        s.put("http://www.w3.org/TR/2001/REC-xml-c14n-20010315", "System.Security.Cryptography.Xml.XmlDsigC14NTransform, System.Security, Version=2.0.0.0, Culture=neutral, PublicKeyToken=b03f5f7f11d50a3a");
        s.put("http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments", "System.Security.Cryptography.Xml.XmlDsigC14NWithCommentsTransform, System.Security, Version=2.0.0.0, Culture=neutral, PublicKeyToken=b03f5f7f11d50a3a");
        s.put("http://www.w3.org/2000/09/xmldsig#base64", "System.Security.Cryptography.Xml.XmlDsigBase64Transform, System.Security, Version=2.0.0.0, Culture=neutral, PublicKeyToken=b03f5f7f11d50a3a");
        s.put("http://www.w3.org/TR/1999/REC-xpath-19991116", "System.Security.Cryptography.Xml.XmlDsigXPathTransform, System.Security, Version=2.0.0.0, Culture=neutral, PublicKeyToken=b03f5f7f11d50a3a");
        s.put("http://www.w3.org/TR/1999/REC-xslt-19991116", "System.Security.Cryptography.Xml.XmlDsigXsltTransform, System.Security, Version=2.0.0.0, Culture=neutral, PublicKeyToken=b03f5f7f11d50a3a");
        s.put("http://www.w3.org/2000/09/xmldsig#enveloped-signature", "System.Security.Cryptography.Xml.XmlDsigEnvelopedSignatureTransform, System.Security, Version=2.0.0.0, Culture=neutral, PublicKeyToken=b03f5f7f11d50a3a");
        s.put("http://www.w3.org/2001/10/xml-exc-c14n#", "System.Security.Cryptography.Xml.XmlDsigExcC14NTransform, System.Security, Version=2.0.0.0, Culture=neutral, PublicKeyToken=b03f5f7f11d50a3a");
        s.put("http://www.w3.org/2001/10/xml-exc-c14n#WithComments", "System.Security.Cryptography.Xml.XmlDsigExcC14NWithCommentsTransform, System.Security, Version=2.0.0.0, Culture=neutral, PublicKeyToken=b03f5f7f11d50a3a");
        s.put("http://www.w3.org/2002/07/decrypt#XML", "System.Security.Cryptography.Xml.XmlDecryptionTransform, System.Security, Version=2.0.0.0, Culture=neutral, PublicKeyToken=b03f5f7f11d50a3a");
        c.put("http://www.w3.org/2001/04/xmlenc#sha256", sha256Class);
        c.put("http://www.w3.org/2001/04/xmlenc#sha512", sha512Class);
        c.put("http://www.w3.org/2001/04/xmldsig-more#hmac-sha256", hmacSha256Class);
        c.put("http://www.w3.org/2001/04/xmldsig-more#hmac-sha384", hmacSha384Class);
        c.put("http://www.w3.org/2001/04/xmldsig-more#hmac-sha512", hmacSha512Class);
        c.put("http://www.w3.org/2001/04/xmldsig-more#hmac-ripemd160", hmacRipemd160Class);
        s.put("http://www.w3.org/2000/09/xmldsig# X509Data", "System.Security.Cryptography.Xml.KeyInfoX509Data, System.Security, Version=2.0.0.0, Culture=neutral, PublicKeyToken=b03f5f7f11d50a3a");
        s.put("http://www.w3.org/2000/09/xmldsig# KeyName", "System.Security.Cryptography.Xml.KeyInfoName, System.Security, Version=2.0.0.0, Culture=neutral, PublicKeyToken=b03f5f7f11d50a3a");
        s.put("http://www.w3.org/2000/09/xmldsig# KeyValue/DSAKeyValue", "System.Security.Cryptography.Xml.DSAKeyValue, System.Security, Version=2.0.0.0, Culture=neutral, PublicKeyToken=b03f5f7f11d50a3a");
        s.put("http://www.w3.org/2000/09/xmldsig# KeyValue/RSAKeyValue", "System.Security.Cryptography.Xml.RSAKeyValue, System.Security, Version=2.0.0.0, Culture=neutral, PublicKeyToken=b03f5f7f11d50a3a");
        s.put("http://www.w3.org/2000/09/xmldsig# RetrievalMethod", "System.Security.Cryptography.Xml.KeyInfoRetrievalMethod, System.Security, Version=2.0.0.0, Culture=neutral, PublicKeyToken=b03f5f7f11d50a3a");
        // Dotted certificate-extension OIDs and X509Chain map to type names without an assembly
        // part, so no comma trimming applies to them.
        s.put("2.5.29.14", "System.Security.Cryptography.X509Certificates.X509SubjectKeyIdentifierExtension");
        s.put("2.5.29.15", "System.Security.Cryptography.X509Certificates.X509KeyUsageExtension");
        s.put("2.5.29.19", "System.Security.Cryptography.X509Certificates.X509BasicConstraintsExtension");
        s.put("2.5.29.37", "System.Security.Cryptography.X509Certificates.X509EnhancedKeyUsageExtension");
        s.put("X509Chain", "System.Security.Cryptography.X509Certificates.X509Chain");
        // OID table, mapping names to dotted OID strings for getOid, where several names share one
        // OID string.
        TreeMap o = new TreeMap(DefaultNumberData.getComparer());
        o.put("System.Security.Cryptography.SHA1CryptoServiceProvider", "1.3.14.3.2.26");
        o.put("System.Security.Cryptography.SHA1Managed", "1.3.14.3.2.26");
        o.put("SHA1", "1.3.14.3.2.26");
        o.put("System.Security.Cryptography.SHA1", "1.3.14.3.2.26");
        o.put("System.Security.Cryptography.MD5CryptoServiceProvider", "1.2.840.113549.2.5");
        o.put("MD5", "1.2.840.113549.2.5");
        o.put("System.Security.Cryptography.MD5", "1.2.840.113549.2.5");
        o.put("System.Security.Cryptography.SHA256Managed", "2.16.840.1.101.3.4.2.1");
        o.put("SHA256", "2.16.840.1.101.3.4.2.1");
        o.put("System.Security.Cryptography.SHA256", "2.16.840.1.101.3.4.2.1");
        o.put("System.Security.Cryptography.SHA384Managed", "2.16.840.1.101.3.4.2.2");
        o.put("SHA384", "2.16.840.1.101.3.4.2.2");
        o.put("System.Security.Cryptography.SHA384", "2.16.840.1.101.3.4.2.2");
        o.put("System.Security.Cryptography.SHA512Managed", "2.16.840.1.101.3.4.2.3");
        o.put("SHA512", "2.16.840.1.101.3.4.2.3");
        o.put("System.Security.Cryptography.SHA512", "2.16.840.1.101.3.4.2.3");
        o.put("System.Security.Cryptography.RIPEMD160Managed", "1.3.36.3.2.1");
        o.put("RIPEMD160", "1.3.36.3.2.1");
        o.put("System.Security.Cryptography.RIPEMD160", "1.3.36.3.2.1");
        o.put("TripleDESKeyWrap", "1.2.840.113549.1.9.16.3.6");
        o.put("DES", "1.3.14.3.2.7");
        o.put("TripleDES", "1.2.840.113549.3.7");
        o.put("RC2", "1.2.840.113549.3.2");
        nameToClass = c;
        nameToTypeName = s;
        nameToOid = o;
    }

    /**
     * Passes a null argument array, which takes the no-argument newInstance path.
     */
    public static Object createInstance(String name) {
        return createInstance(name, null);
    }

    /**
     * Accepts an algorithm alias, a mapped key, or a plain type name, and a null name throws
     * ArgumentNullException before any table work.
     */
    public static Object createInstance(String name, Object... args) {

        if (name == null) throw new ArgumentNullException("name");

        // The check and the build both run under syncLock, so concurrent first calls build the
        // tables only once.
        synchronized (syncLock) {
            if (nameToClass == null) {
                initTables();
            }
        }

        try {
            Class className;
            {
                Class found;
                boolean res;
                {
                    Class[] classOut;
                    classOut = new Class[] { null };
                    // res is true on a miss, so className ends up null when the name is absent and
                    // the fallback below runs.
                    res = !MapHelper.tryGetValue(nameToClass, name, classOut);
                    found = classOut[0];
                }
                className = res ? null : found;
            }
            // not a registered algorithm name: resolve it as a type name
            if (className == null) {
                String typeName;
                {
                    String found;
                    boolean res;
                    {
                        String[] typeNameOut;
                        typeNameOut = new String[] { null };
                        res = !MapHelper.tryGetValue(nameToTypeName, name, typeNameOut);
                        found = typeNameOut[0];
                    }
                    typeName = res ? null : found;
                }
                // When neither table has the name, the name itself is taken as the type name.
                if (typeName == null) {
                    typeName = name;
                }
                // An assembly-qualified name keeps only the type part before the first comma.
                int comma = typeName.indexOf(',');
                if (comma >= 0) {
                    typeName = typeName.substring(0, comma).trim();
                }
                // Names in this namespace are redirected into this library's package. For example,
                // X509Chain resolves to System.Security.Cryptography.X509Certificates.X509Chain,
                // which is then loaded with com.belvovio.parser.internal.c.a.e.internal.ms. in
                // front.
                if (typeName.startsWith("System.Security.Cryptography"))
                    typeName = "com.belvovio.parser.internal.c.a.e.internal.ms." + typeName;

                // Class.forName throws when the class is absent instead of returning null, and the
                // catch below turns that into a null result.
                className = Class.forName(typeName);
            }

            if (className == null) {
                return null;
            }

            // The constructor is chosen from each argument's runtime class, so a null element
            // throws NullPointerException at getClass, which the catch also turns into null.
            if (args != null && args.length > 0) {
                EnumType[] argTypes = new EnumType[args.length];
                for (int i = 0; i < args.length; i++)
                    argTypes[i] = TypeHelper.typeOf(args[i].getClass());

                return TypeHelper.typeOf(className).getConstructor(argTypes).invoke(args);
            }

            // Without arguments, the class's no-argument constructor is called through
            // Class.newInstance.
            return className.newInstance();
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Looks up the dotted OID string registered for a name, and a null name throws
     * ArgumentNullException.
     */
    public static String getOid(String name) {

        if (name == null) {
            throw new ArgumentNullException("name");
        }

        // Uses the same lazy build as createInstance, keyed on the OID table being null.
        synchronized (syncLock) {
            if (nameToOid == null) {
                initTables();
            }
        }

        String oid;
        {
            String[] oidOut;
            oidOut = new String[] { null };
            // The found flag is ignored, and the result is whatever the one-element array, preset
            // to null, holds afterwards.
            MapHelper.tryGetValue(nameToOid, name, oidOut);
            oid = oidOut[0];
        }
        return oid;
    }

    /**
     * Example with 1.2.840: the first two arcs share one byte, 1*40+2 = 42 (0x2A), and 840 becomes
     * 0x86 0x48. The result is 06 03 2A 86 48.
     */
    public static byte[] encodeOid(String str) {
        if (str == null) {
            throw new ArgumentNullException("str");
        }

        String[] parts = StringHelper.split(str, new char[] { '.' });
        // Fewer than two dot-separated parts cannot form the combined first byte, so such input is
        // rejected.
        if (parts.length < 2) throw new CryptographicUnexpectedOperationException(ResourceHelper.getString("OID must have at least two parts"));

        // Scratch buffer sized by the input's character count, where slots 0 and 1 are reserved
        // for the tag and length that are later written into result.
        byte[] hdr2 = new byte[str.length()];
        int hdrOffset = 2;

        // calculate first two parts which are encoded in one byte
        try {
            // Both leading arcs are parsed as bytes and combined as first*40+second, and an
            // exception of the library's Exception type raised here is reported as an invalid OID.
            hdr2[hdrOffset++] = ValueConverter.toByte((ValueConverter.parseByte(parts[0]) & 0xFF) * 40 + (ValueConverter.parseByte(parts[1]) & 0xFF));
        } catch (com.belvovio.parser.internal.c.a.e.system.exceptions.Exception e) {
            throw new CryptographicUnexpectedOperationException(ResourceHelper.getString("Invalid OID"));
        }

        // encode the rest of the parts
        for (int i = 2; i < parts.length; i++) {
            long part = ValueConverter.parseLong(parts[i]);
            if (part > 0x7F) {
                byte[] encodedPart = encodeOidPart(part);
                {
                    // Copied through boxed arrays at the current offset, which then advances by
                    // the encoded length.
                    ArrayCopier.copy(Array.boxing(encodedPart), 0, Array.boxing(hdr2), hdrOffset, encodedPart.length);
                }
                hdrOffset += encodedPart.length;
            } else {
                hdr2[hdrOffset++] = ValueConverter.toByte(part);
            }
        }

        // resulting buffer
        byte[] result = new byte[hdrOffset];
        result[0] = 0x06; // OID type
        // The length goes into a single byte, so a total over 127 bytes, header included, is
        // rejected.
        if (hdrOffset > 127) throw new CryptographicUnexpectedOperationException(ResourceHelper.getString("OID > 127 bytes"));

        // The content length excludes the two header bytes, and for the 1.2.840 example it is 3.
        result[1] = ValueConverter.toByte(hdrOffset - 2);
        {
            // Copies only the content bytes and skips the two reserved slots of the scratch
            // buffer.
            ArrayCopier.copy(Array.boxing(hdr2), 2, Array.boxing(result), 2, hdrOffset - 2);
        }

        return result;
    }

    // Encodes the value in base 128, most significant group first; all but the last byte have the high bit set.
    private static byte[] encodeOidPart(long part) {
        // Values outside the int range are rejected because the byte count below is computed on an
        // int copy.
        if (part > Integer.MAX_VALUE || part < Integer.MIN_VALUE)
            throw new OverflowException(ResourceHelper.getString("Part of OID doesn't fit in Int32"));

        // Counts 7-bit groups. For 840, one shift leaves 6, which fits, giving 2 bytes.
        int numBytes = 1, remainder = (int) part;
        while (remainder > 0x7F) {
            remainder >>= 7;
            numBytes++;
        }

        byte[] result = new byte[numBytes];
        // For 840, i=0 puts 840 & 0x7F = 72 (0x48) in the last slot, and i=1 puts 6 plus 0x80 =
        // 0x86 in the first slot.
        for (int i = 0; i < numBytes; i++) {
            long x = (part >> (7 * i)) & 0x7F;
            result[numBytes - i - 1] = ValueConverter.toByte(i != 0 ? (x + 0x80) : x);
        }

        return result;
    }

    /**
     * Takes the text after the last '.' (char code 46) of the runtime type's full name and
     * prefixes the System.Security.Cryptography namespace, so a full name ending in .CryptoConfig2
     * gives System.Security.Cryptography.CryptoConfig2.
     */
    @Override
    public String toString() {
        String shortName = ObjectHelper.getType(this).getFullName().substring(ObjectHelper.getType(this).getFullName().lastIndexOf(46) + 1);
        return "System.Security.Cryptography." + shortName;
    }
}
