/*
 * Holds one key-transport recipient as decode reads it: the encrypted content key, the algorithm
 * that wrapped it, the recipient identifier and a version. All four are stored as given and
 * returned unchanged by the overridden getters.
 */
package com.belvovio.parser.internal.c.a.p.internal.cms;

public final class KeyTransRecipientInfo extends RecipientInfo {
    private byte[] encryptedKey;
    private EncryptionAlgorithm keyEncryptionAlgorithm;
    private SignerIdentifier recipientIdentifier;
    private int version;

    public KeyTransRecipientInfo(byte[] bArr, EncryptionAlgorithm encryptionAlgorithm, SignerIdentifier signerIdentifier, int i) {
        // Passes 1 to the base class; getContent below returns the encrypted key.
        super(1);
        this.encryptedKey = bArr;
        this.keyEncryptionAlgorithm = encryptionAlgorithm;
        this.recipientIdentifier = signerIdentifier;
        this.version = i;
    }

    @Override
    public byte[] getContent() {
        return this.encryptedKey;
    }

    @Override
    public EncryptionAlgorithm getEncryptionAlgorithm() {
        return this.keyEncryptionAlgorithm;
    }

    @Override
    public SignerIdentifier getRecipientIdentifier() {
        return this.recipientIdentifier;
    }

    @Override
    public int getVersion() {
        return this.version;
    }
}
