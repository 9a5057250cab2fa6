/*
 * Loads and checks a license. validate registers the given instance, hands the stream to
 * LicenseValidator and calls loadLicense only when the resulting license type is Licensed.
 * loadLicense opens the first class-path resource found among four candidates, or a fallback
 * resource whose name comes from the registered instance. It reads that resource once to build a
 * key table through CipherState and KeyTableBuilder. It then opens the resource again, decrypts it
 * with decrypt and passes the UTF-8 result to LicenseValidator.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.DateTime;
import com.belvovio.parser.internal.c.a.ms.System.Globalization.CultureInfo;
import com.belvovio.parser.internal.c.a.ms.System.IO.MemoryStream;
import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.ms.System.Reflection.Assembly;
import com.belvovio.parser.internal.c.a.ms.System.Security.Cryptography.CryptoStream;
import com.belvovio.parser.internal.c.a.ms.System.Security.Cryptography.Rfc2898DeriveBytes;
import com.belvovio.parser.internal.c.a.ms.System.Security.Cryptography.Rijndael;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.ms.System.Text.Encoding;
import com.belvovio.parser.internal.c.a.ms.System.Text.msStringBuilder;
import com.belvovio.parser.internal.c.a.ms.lang.Operators;

import java.io.InputStream;

class LicenseManager {

    private static final byte[] password = new byte[0];
    private static final byte[] KeyBytes = new byte[0];

    public void loadLicense() throws Exception {
        Assembly executingAssembly = Assembly.getExecutingAssembly();
        
        // The candidate resource names are tried in this order through the class loader, and the
        // first one present supplies the data.
        byte[][] resourcePaths = {
                new byte[] { 0x63, 0x6F, 0x6D, 0x2F, 0x67, 0x72, 0x6F, 0x75, 0x70, 0x64, 0x6F, 0x63, 0x73, 0x2F, 0x63, 0x6F, 0x6D, 0x70, 0x61, 0x72, 0x69, 0x73, 0x6F, 0x6E, 0x2F, 0x69, 0x6E, 0x74, 0x65, 0x72, 0x6E, 0x61, 0x6C, 0x2F, 0x63, 0x2F, 0x67, 0x2F, 0x66, 0x2F, 0x6C, 0x2F, 0x6C, 0x2E, 0x63, 0x6C, 0x61, 0x7A, 0x7A },
                new byte[] { 0x63, 0x6F, 0x6D, 0x2F, 0x67, 0x72, 0x6F, 0x75, 0x70, 0x64, 0x6F, 0x63, 0x73, 0x2F, 0x61, 0x6E, 0x6E, 0x6F, 0x74, 0x61, 0x74, 0x69, 0x6F, 0x6E, 0x2F, 0x69, 0x6E, 0x74, 0x65, 0x72, 0x6E, 0x61, 0x6C, 0x2F, 0x63, 0x2F, 0x67, 0x2F, 0x66, 0x2F, 0x6C, 0x2F, 0x6C, 0x2E, 0x63, 0x6C, 0x61, 0x7A, 0x7A },
                new byte[] { 0x63, 0x6F, 0x6D, 0x2F, 0x67, 0x72, 0x6F, 0x75, 0x70, 0x64, 0x6F, 0x63, 0x73, 0x2F, 0x76, 0x69, 0x65, 0x77, 0x65, 0x72, 0x2F, 0x69, 0x6E, 0x74, 0x65, 0x72, 0x6E, 0x61, 0x6C, 0x2F, 0x63, 0x2F, 0x67, 0x2F, 0x66, 0x2F, 0x6C, 0x2F, 0x6C, 0x2E, 0x63, 0x6C, 0x61, 0x7A, 0x7A },
                new byte[] { 0x63, 0x6F, 0x6D, 0x2F, 0x67, 0x72, 0x6F, 0x75, 0x70, 0x64, 0x6F, 0x63, 0x73, 0x2F, 0x63, 0x6F, 0x6E, 0x76, 0x65, 0x72, 0x73, 0x69, 0x6F, 0x6E, 0x2F, 0x69, 0x6E, 0x74, 0x65, 0x72, 0x6E, 0x61, 0x6C, 0x2F, 0x63, 0x2F, 0x67, 0x2F, 0x66, 0x2F, 0x6C, 0x2F, 0x6C, 0x2E, 0x63, 0x6C, 0x61, 0x7A, 0x7A }
        };

        byte[] licenseResourcePath = new byte[] { 0x63, 0x6F, 0x6D, 0x2F, 0x67, 0x72, 0x6F, 0x75, 0x70, 0x64, 0x6F, 0x63, 0x73, 0x2F, 0x66, 0x6F, 0x75, 0x6E, 0x64, 0x61, 0x74, 0x69, 0x6F, 0x6E, 0x2F, 0x6C, 0x69, 0x63, 0x65, 0x6E, 0x73, 0x65, 0x2F, 0x6C, 0x2E, 0x63, 0x6C, 0x61, 0x7A, 0x7A };

        Stream stream = null;

        InputStream assemblyStream = null;
        // The loop stops at the first non-null stream, so later candidates are ignored once one is
        // found.
        for(int z = 0; z < resourcePaths.length && assemblyStream == null; z++) {
            assemblyStream = LicenseValidator.class.getClassLoader().getResourceAsStream(new String(resourcePaths[z]));
        }
        if (assemblyStream != null) {
            stream = StreamAdapter.fromInputStream(assemblyStream);
        } else {

            // This fallback applies when no candidate exists. The name is the registered
            // instance's key bytes with every j replaced by s and the first z replaced by r.
            // Class.getResourceAsStream resolves it relative to ResourceHost's package unless it
            // begins with a slash.
            assemblyStream = ResourceHost.class.getResourceAsStream(new String(ObfuscatedStrings.getInstance().getKeyBytes()).replace("j", "s").replaceFirst("z", "r"));
            stream = StreamAdapter.fromInputStream(assemblyStream);
        }

            try {
                // The whole resource is read and each byte is XOR-decoded into the key string that
                // KeyTableBuilder uses.
                String key = readObfuscatedText(stream);
                DateTime parsedDate = DateTime.parseExact(ObfuscatedStrings.getInstance().getVersion(), "yyyy.MM.dd", CultureInfo.getInvariantCulture());
                DateTime date = parsedDate.Clone();
                // isExpired is true when the parsed version date is no later than 30 days from
                // now. A date 10 days ahead lies before now plus 30 days and gives true, while a
                // date 40 days ahead gives false.
                boolean isExpired = DateTime.op_GreaterThan(DateTime.getNow().addDays(30), date);
                byte[] sourceBytes = DateTimeFormatter.streamToByteArray(stream);
                CipherState cipherState = new CipherState(sourceBytes, isExpired);
                cipherState.reset(cipherState.getCounter(), isExpired);

                int seedLength = cipherState.computeLength(sourceBytes);

                KeyTableBuilder tableBuilder = new KeyTableBuilder(cipherState, key);

                int[] keyTable = new int[sourceBytes.length];

                // The parity of seedLength only decides whether keyTable is filled front to back
                // or back to front, and slot i receives sourceBytes[i] either way.
                if((seedLength % 2) == 0) {
                    for (int i = 0; i < sourceBytes.length; i++) {
                        keyTable[i] = Operators.castToInt32(sourceBytes[i], 6);
                    }
                } else {
                    for (int i = sourceBytes.length - 1; i >= 0; i--) {
                        keyTable[i] = Operators.castToInt32(sourceBytes[i], 6);
                    }
                }

                tableBuilder.buildTable(seedLength, keyTable);
                // The stream is closed explicitly here, and the finally block still disposes it if
                // any step above throws.
                stream.close();
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
        
        // The first stream has been disposed, so the same lookup runs again to get a fresh stream
        // for decryption.
        stream = null;

        assemblyStream = null;
        for(int z = 0; z < resourcePaths.length && assemblyStream == null; z++) {
            assemblyStream = LicenseValidator.class.getClassLoader().getResourceAsStream(new String(resourcePaths[z]));
        }
        if (assemblyStream != null) {
            stream = StreamAdapter.fromInputStream(assemblyStream);
        } else {
            assemblyStream = ResourceHost.class.getResourceAsStream(new String(ObfuscatedStrings.getInstance().getKeyBytes()).replace("j", "s").replaceFirst("z", "r"));
            stream = StreamAdapter.fromInputStream(assemblyStream);
        }

        byte[] decrypted = decryptStream(stream);

        // The decrypted bytes are decoded as UTF-8 and re-encoded into an in-memory stream for
        // LicenseValidator.
        Stream licenseStream = toStream(Encoding.getUTF8().getString(decrypted));

        new LicenseValidator().loadLicense(licenseStream, "gb.clazz", "cb.clazz");
    }

    public static byte[] decryptStream(Stream stream){
        // Reads everything left in the stream and decrypts it in a single call.
        byte[] bytes = DateTimeFormatter.streamToByteArray(stream);
        return decrypt(bytes);
    }

    public static byte[] decrypt(byte[] bytes){
        Rijndael rijndael = Rijndael.create();
        try {
            KeyInfo keyInfo = KeyProvider.createDefaultKey();
            // The key material is derived from KeyProvider's default key and salt.
            Rfc2898DeriveBytes rfc2898DeriveBytes = new Rfc2898DeriveBytes(keyInfo.getKey(), keyInfo.getSalt());

            // Successive getBytes calls continue the derived sequence, so the 32-byte key and the
            // 16-byte IV that follows it are different bytes.
            rijndael.setKey(rfc2898DeriveBytes.getBytes(32));
            rijndael.setIV(rfc2898DeriveBytes.getBytes(16));

            com.belvovio.parser.internal.c.a.ms.System.IO.MemoryStream memStream = new MemoryStream();
            CryptoStream cryptoStream = new CryptoStream(memStream, rijndael.createDecryptor(), 1);

            cryptoStream.write(bytes, 0, bytes.length);
            // Closing the crypto stream flushes the final block into memStream, and toArray would
            // miss data if it ran before this.
            cryptoStream.close();

            return memStream.toArray();
        } finally {
            // The cipher is disposed even when decryption throws.
            if (rijndael != null) {
                rijndael.dispose();
            }
        }
    }

    /**
     * Reads every remaining byte and XORs each one with 94, giving one char per byte. For example,
     * 0x61 ^ 0x5E = 0x3F, and an empty stream yields an empty string.
     */
    private String readObfuscatedText(Stream stream) {
        int m_tableIndex = 94;   // XOR key
        byte[] byteSrc = DateTimeFormatter.streamToByteArray(stream);
        msStringBuilder sb = new msStringBuilder();
        for (int i = 0; i < byteSrc.length; i++) {
            int c = Operators.castToInt32(Byte.valueOf(byteSrc[i]), 6) ^ m_tableIndex;
            sb.append((char) c);
        }

        return sb.toString();
    }

    private Stream toStream(String str) {
        // A null string becomes an empty stream instead of failing.
        return new MemoryStream(Encoding.getUTF8().getBytes(str != null ? str : StringExtensions.Empty));
    }

    /**
     * Validates by license data stream.
     *
     * @param licenseStream license stream
     * @param obfuscatedStrings instance to register as current
     * @return true if license is validated
     */
    public boolean validate(Stream licenseStream, ObfuscatedStrings obfuscatedStrings) {
        // The instance is registered first so that loadLicense, which looks up the shared
        // instance, uses the one given here.
        ObfuscatedStrings.setInstance(obfuscatedStrings);

        LicenseValidator licenseValidator = new LicenseValidator();

        try {
            if (licenseStream == null) {
                return false;
            }

            licenseStream.seek(0, 0);

            licenseValidator.loadLicense(licenseStream, "gb.clazz", "cb.clazz");

            boolean result = LicenseState.getCurrentLicenseType() == LicenseType.Licensed;

            // The embedded license is loaded only after the given stream has produced a Licensed
            // state.
            if (result) {
                loadLicense();
            }
            return result;
        }catch (Exception ex) {
            // Any exception turns the result into false, including one thrown by loadLicense after
            // a successful check.
            return false;
        }
    }
}
