package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.vendor.email.mapi.internal.net.DecodedName;
import com.belvovio.parser.internal.vendor.email.mapi.internal.net.NameEntry;
import com.belvovio.parser.internal.vendor.email.mapi.internal.net.NameParser;
import com.belvovio.parser.internal.vendor.email.mapi.internal.net.ParseResult;
import com.belvovio.parser.internal.vendor.email.mapi.system.exceptions.FormatException;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

class SignatureVerifier {

    private RuntimeException lastError;
    private String[] selectors;
    private int keySize = 53;
    private int timeout = 6000;
    private RecordTable result;

    /**
     * <p>Cached list of known selectors.</p>
     */
    private static List<String> cachedNames = null;

    /**
     * <p>Initializes a new instance of the {@link SignatureVerifier}
     * class.</p>
     */
    public SignatureVerifier() {
    }

    /**
     * <p>Parses a name, falling back to a lenient lookup, and wraps the first match with the given number.</p>
     *
     * @param name
     * 		The name to parse.
     * @param partSize
     * 		The number stored with the entry.
     * @return Returns the generated entry.
     */
    private NameEntry parseSignature(String name, int partSize) {
        DecodedName decoded = null;
        try {
            decoded = DecodedName.parse(name);
        } catch (FormatException exp) {
            ParseResult parseResult = NameParser.parseLenient(name);
            if (parseResult != null && parseResult.getItems().length > 0) {
                decoded = parseResult.getItems()[0];
            }
        }
        return new NameEntry(decoded, partSize);
    }

    /**
     * <p>Compute signature using specified name.</p>
     *
     * @param nameBytes
     * 		The manifest bytes.
     * @param sigName
     * 		The name of the signature.
     *
     * @return System.Byte[].
     */
    private byte[] hashWithAlgorithm(byte[] nameBytes, String sigName) {
        try {
            VerifierSession verifierSession = null;
            try {
                verifierSession = new VerifierSession();
                verifierSession.setTimeout(timeout);
                verifierSession.init(nameBytes, nameBytes.length, parseSignature(sigName, keySize));

                NameEntry entry = new NameEntry(DecodedName.DEFAULT_VALUE, 0);
                NameEntry[] entries = new NameEntry[]{entry};
                byte[] decodedBytes = verifierSession.extract(entries);

                return decodedBytes;
            } finally {
                if (verifierSession != null) {
                    verifierSession.dispose();
                    verifierSession = null;
                }
            }
        } catch (RuntimeException exp) {
            String message = StringDecoder.decode(new byte[]{});
            throw new DkimException(message, exp);
        }
    }

    /**
     * <p>Verify specified signature info.</p>
     *
     * @param record
     * 		The signature info.
     *
     * @return bool.
     */
    public final boolean verify(NameRecord record) {
        if (null == record) {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        }
        return verifySignature(new RecordTable(record));
    }


    /**
     * <p>Verify specified signature info.</p>
     *
     * @param manifest
     * 		The signature info.
     * @return Returns true if a parsed result has headers, false otherwise or on error.
     */
    public final boolean verifySignature(RecordTable manifest) {
        if (null == manifest) {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        if (manifest.getNames() == null || manifest.getNames().size() == 0) {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        }
        lastError = null;
        try {
            if (null == getSelectors() || getSelectors().length == 0) {
                throw new DkimException(StringDecoder.decode(new byte[]{}));
            }

            // Get the manifest bytes
            byte[] nameBytes = manifest.toBytes();
            // Iterate through names
            for (String sigName : getSelectors()) {
                try {
                    // Compute the signature
                    byte[] sigBytes = hashWithAlgorithm(nameBytes, sigName);
                    if (null == sigBytes || sigBytes.length <= 0) {
                        continue;
                    }
                    // Parse the signature
                    result = RecordTable.parse(sigBytes, 0, sigBytes.length);
                    // Check header count
                    if ((result.getHeaderCount() & 0xFFFF) > 0)
                    {
                        return true;
                    }
                } catch (RuntimeException exp) {
                    lastError = exp;
                }
            }
        } catch (RuntimeException ex) {
            lastError = ex;
        }
        // Return failure
        return false;
    }

    /**
     * <p>Loads the known selectors.</p>
     *
     * @return System.String[].
     */
    public static String[] loadKnownSelectors() {
        try {
            // Check if selectors list is loaded
            if (null == cachedNames) {
                // Initialize list
                cachedNames = new ArrayList<String>();
                Set<String> selectors = SelectorSource.loadAll();
                cachedNames.addAll(selectors);
            }
        } catch (Throwable ex) {
            // On failure start with an empty list
            cachedNames = new ArrayList<String>();
        }
        // Check for empty selector list
        if (cachedNames.size() == 0) {
            // Fall back to a single built-in selector
            cachedNames.add(StringDecoder.decode(new byte[]{}));
        }
        // Return the selector list
        return cachedNames.toArray(new String[]{});
    }

    /**
     * <p>Gets the selectors.</p>
     *
     * @return System.String[].
     */
    public final String[] getSelectors() {
        if (selectors == null || selectors.length <= 0) {
            selectors = loadKnownSelectors();
        }
        return selectors;
    }

    /**
     * <p>Sets the selectors.</p>
     *
     * @param value
     * 		The value to set.
     */
    public final void setSelectors(String[] value) {
        selectors = value;
    }

    /**
     * <p>Sets the timeout milliseconds.</p>
     *
     * @param value
     * 		The value to set.
     */
    public final void setTimeout(int value) {
        timeout = value;
    }

    /**
     * <p>Gets the verification result.</p>
     *
     * @return Returns RecordTable.
     */
    public final RecordTable getResult() {
        return result;
    }

}
