/*
 * Models an encryption-data element: checksum-type and checksum attributes plus algorithm, an
 * optional start-key-generation and key-derivation children. The reader constructor matches both
 * attributes and children against childNames, with attributes at indexes 0–1 and children at 2–4.
 * The no-arg constructor instead creates empty algorithm and key-derivation parts for building the
 * element in code. writeTo emits both attributes and the algorithm and key-derivation children
 * without checks, adds start-key-generation only when one exists, and puts every child under the
 * manifest prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.engine.office.lib.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.engine.office.lib.ms.System.Xml.XmlReader;

public class EncryptionData extends OoxmlHelper {
    // <checksum_type> ::= 'manifest:checksum-type' $<ValueName>
    private String checksumType;

    // <checksum> ::= 'manifest:checksum' $<Base64Binary>
    private String checksum;

    // <algorithm> ::= 'algorithm' &<algorithm>
    private EncryptionAlgorithm algorithm;
    // <start_key_generation> ::= 'start-key-generation' &<start_key_generation>
    private KeyGenerationInfo startKeyGeneration;

    // <key_derivation> ::= 'key-derivation' &<key_derivation>
    private KeyDerivation keyDerivation;


    // Constructors

    public EncryptionData(XmlReader reader) {
        // Read attributes
        readAttributes(reader, new AttributeHandler() {

            @Override
            public boolean handle(String localName, String value) {
                // Only indexes 0 and 1 are handled here; any other name, including the child
                // element names, returns false.
                switch (childNames.indexOf(localName)) {
                    case 0: // checksum-type
                        checksumType = value;
                        return true;

                    case 1: // checksum
                        checksum = value;
                        return true;

                    default:
                        return false;
                }
            }

        });

        // Read child elements
        readChildren(reader, new ElementHandler() {

            @Override
            public boolean handle(XmlReader node) {
                // Child names are looked up in the same table. A repeated child replaces the
                // object read earlier.
                switch (childNames.indexOf(reader.getLocalName())) {
                    case 2: // algorithm
                        algorithm = new EncryptionAlgorithm(reader);
                        return true;

                    case 3: // start-key-generation
                        startKeyGeneration = new KeyGenerationInfo(reader);
                        return true;

                    case 4: // key-derivation
                        keyDerivation = new KeyDerivation(reader);
                        return true;

                    default:
                        return false;
                }
            }

        });
    }

    /**
     * Creates algorithm and keyDerivation because writeTo calls both without null checks.
     * startKeyGeneration stays null until createStartKeyGeneration is called.
     */
    public EncryptionData() {
        algorithm = new EncryptionAlgorithm();
        keyDerivation = new KeyDerivation();
    }


    //  Serializing

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        // Start element
        writer.writeStartElement(prefix, localName, null);

        // checksum_type
        writer.writeMappedAttribute("manifest:checksum-type", checksumType);

        // checksum
        writer.writeMappedAttribute("manifest:checksum", checksum);

        // algorithm
        algorithm.writeTo("manifest", writer, "algorithm");

        // start_key_generation
        if (startKeyGeneration != null) {
            // Optional child, written between algorithm and key-derivation.
            startKeyGeneration.writeTo("manifest", writer, "start-key-generation");
        }

        // key_derivation
        keyDerivation.writeTo("manifest", writer, "key-derivation");

        // End element
        writer.writeEndElement();
    }


    // Methods

    // <start_key_generation> ::= 'start-key-generation' &<start_key_generation>
    public final KeyGenerationInfo createStartKeyGeneration() {
        // Is already created?
        if (startKeyGeneration != null) {
            // Throws rather than replacing, so a second call cannot discard the object returned by
            // the first.
            throw new Exception("Only one <start_key_generation> element can be added.");
        }

        // Return created a key generation info
        startKeyGeneration = new KeyGenerationInfo();
        // Returns the new, empty object for the caller to fill; this same instance is what writeTo
        // later serializes.
        return startKeyGeneration;
    }


    // Fields

    // <checksum_type> ::= 'manifest:checksum-type' $<ValueName>
    public final String getChecksumType() {
        return checksumType;
    }

    /**
     * Stores the value as given, with no format check; writeTo emits it as the checksum-type
     * attribute.
     */
    public final void setChecksumType(String value) {
        checksumType = value;
    }

    // <checksum> ::= 'manifest:checksum' $<Base64Binary>
    public final String getChecksum() {
        return checksum;
    }

    /**
     * Stores the checksum text as given, with no Base64 check.
     */
    public final void setChecksum(String value) {
        checksum = value;
    }

    // <algorithm> ::= 'algorithm' &<algorithm>
    public final EncryptionAlgorithm getAlgorithm() {
        return algorithm;
    }

    // <start_key_generation> ::= 'start-key-generation' &<start_key_generation>
    public final KeyGenerationInfo getStartKeyGeneration() {
        return startKeyGeneration;
    }

    // <key_derivation> ::= 'key-derivation' &<key_derivation>
    public final KeyDerivation getKeyDerivation() {
        return keyDerivation;
    }


    // Scope

    private static final NameTable childNames = new NameTable(
        "manifest:checksum-type",
        "manifest:checksum",
        "algorithm",
        "start-key-generation",
        "key-derivation");
}
