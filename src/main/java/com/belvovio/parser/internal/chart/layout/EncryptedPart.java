/*
 * Reads one named part from a Canvas container through PartReader and runs it through the crypto
 * provider when one is set. Decrypting means decrypt and then inflate; encrypting means deflate
 * and then encrypt, the same steps in reverse order. Without a provider, getDecryptedBytes returns
 * the stored bytes unchanged, while encrypt refuses to run. setCrypto can add or swap the provider
 * after construction.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.support.common.DeflateHelper;

class EncryptedPart {

    // part name inside the container
    private String name;
    // crypto provider, null when the part is not encrypted
    private CryptoProvider crypto;
    // container the part is read from
    private com.belvovio.parser.internal.chart.layout.Canvas source;

    EncryptedPart(String name, CryptoProvider crypto, com.belvovio.parser.internal.chart.layout.Canvas source) {
        this.name = name;
        this.crypto = crypto;
        this.source = source;
    }

    void setCrypto(CryptoProvider crypto) {
        this.crypto = crypto;
    }

    /**
     * The password is checked only after the part has been read and only when a provider is set; a
     * null pwd then raises CellsException with code 8. checkIntegrity is passed straight to the
     * provider.
     */
    byte[] getDecryptedBytes(String pwd, boolean checkIntegrity) throws Exception {
        byte[] bytes = com.belvovio.parser.internal.chart.layout.storage.PartReader.read(source, name, false);
        if (this.crypto == null) {
            return bytes;
        }

        if (pwd == null) {
            throw new CellsException(8, "Please provide password for the Workbook file.");
        }

        return DeflateHelper.inflate(this.crypto.decrypt(bytes, pwd, checkIntegrity));
    }

    /**
     * Returns the stored bytes as read, with no decryption or inflation, whether or not a provider
     * is set.
     */
    byte[] getRawBytes() throws Exception {
        return com.belvovio.parser.internal.chart.layout.storage.PartReader.read(source, name, false);
    }

    /**
     * The password check comes first, so a call with neither a password nor a provider fails with
     * code 8, not 7.
     */
    byte[] encrypt(String pwd) throws Exception {
        if (pwd == null) {
            throw new CellsException(8, "Need a password to encrypt the file.");
        }

        if (this.crypto == null) {
            throw new CellsException(7, "Please set crypto first.");
        }

        byte[] bytes = com.belvovio.parser.internal.chart.layout.storage.PartReader.read(source, name, false);
        // {3, 0} is the deflated form of empty data
        bytes = "Configurations2/accelerator/current.xml".equals(name) && bytes.length == 0 ? new byte[]{3, 0} : DeflateHelper.deflate(bytes);
        return this.crypto.encrypt(bytes, pwd);
    }
}
