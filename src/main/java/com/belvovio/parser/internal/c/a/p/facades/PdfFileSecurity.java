/*
 * Applies password encryption, decryption, password changes and permission changes to a PDF
 * document, and optionally writes the result to an output stream. An input given by path or stream
 * is only held at first, and bindDocument loads it into the base facade's document on the first
 * operation, with or without a password. Every public operation ends in one of three private
 * workers: encryptDocument, decryptDocument or changePasswordsDocument. Each worker clears
 * lastException, binds the input, changes the document, saves to outputStream if one is set and
 * then closes the streams. The try-prefixed variants return false and record the error instead of
 * throwing, but only for the exceptions their worker catches.
 */
package com.belvovio.parser.internal.c.a.p.facades;

import com.belvovio.parser.internal.c.a.p.CryptoAlgorithm;
import com.belvovio.parser.internal.c.a.p.IDocument;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.FileHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.FileStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectDisposedException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.PdfEncryptionException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.RandomGenerator;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.scriptdetection.EngineDictReader;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.CryptoPairException;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class PdfFileSecurity extends SaveableFacade implements Disposable {
    private static final Logger logger = LoggerFactory.getLogger(PdfFileSecurity.class.getName());
    /**
     * True only when this instance opened the input file itself. closeStreams closes the input
     * only in that case, so streams supplied by a caller stay open.
     */
    private boolean inputOwned = false;
    private boolean outputOwned = false;
    /**
     * Set whenever an input source is assigned, and cleared once bindDocument has loaded it. A
     * failed bind leaves it set, so the next operation tries to bind again.
     */
    private boolean inputPending = false;
    private InputStream inputStream = null;
    private OutputStream outputStream = null;
    private String outputFile = null;
    /**
     * Cleared at the start of every worker, and set only to an exception that the worker catches.
     */
    private RuntimeException lastException = null;
    private RandomGenerator random = new RandomGenerator();
    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    // Binds a pending input stream; when a password is given for an unencrypted document,
    // the owned output file is deleted before failing.
    private void bindDocument(String password) {

        // A document passed to a constructor passes this check without any input stream. After
        // closeStreams clears the stream, a document that is already bound still passes.
        if (inputStream == null && document == null) {
            throw new IllegalStateException("Pdf document has not been provided yet or it was closed after changing document security properties.");
        }

        // Binding happens once for each input assignment, and later operations reuse the loaded
        // document.
        if (inputStream != null && inputPending) {
            if (password != null) {
                super.bindPdf(inputStream, password);

                if (!getDocument().isEncrypted()) {
                    if (outputOwned && outputStream instanceof FileOutputStream && outputFile != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            logger.log(Level.INFO, "Exception occur", e);
                        }

                        FileHelper.delete(outputFile);
                    }

                    throw new IllegalStateException("Pdf document is not encrypted, so don't provide password to get access.");
                }
            } else {
                super.bindPdf(inputStream);
            }
            // Reached only after a successful bind. If bindPdf throws, or the unencrypted check
            // throws, the flag stays true.
            inputPending = false;
        }
    }

    /**
     * x256 always maps to AES, while x40 and x128 map to RC4. A caller that wants AES at 128 bits
     * must replace the result afterwards. Any other value falls back to RC4x40.
     */
    private CryptoAlgorithm toCryptoAlgorithm(KeySize key) {
        switch (key) {
            case x40:
                return CryptoAlgorithm.RC4x40;
            case x256:
                return CryptoAlgorithm.AESx256;
            case x128:
                return CryptoAlgorithm.RC4x128;
            default:
                return CryptoAlgorithm.RC4x40;
        }
    }

    /**
     * Closes only the streams this instance opened, and logs close failures instead of throwing
     * them. It then clears both references in every case, so no later operation reuses or saves to
     * those streams.
     */
    private void closeStreams() {
        if (inputOwned && inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                logger.log(Level.INFO, "Exception occur", e);
            }
        }

        if (outputOwned && outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                logger.log(Level.INFO, "Exception occur", e);
            }
        }

        inputStream = null;
        outputStream = null;
    }

    /**
     * password is used only to open an input that is already encrypted, and user and owner become
     * the new passwords. Only PdfEncryptionException is caught and recorded. Any other runtime
     * exception, such as the IllegalStateException from bindDocument, passes through even when
     * exceptions is false, and lastException then stays null.
     */
    private boolean encryptDocument(String password, String user, String owner, int permition, CryptoAlgorithm crypto, boolean exceptions) {
        try {
            lastException = null;
            bindDocument(password);
            if (user == null)
                user = StringHelper.EMPTY;

            if (owner == null)
                owner = StringHelper.EMPTY;

            // Example: setPrivilege(privilege) passes two empty strings, so usePasswords is false
            // and only the permission bits and the algorithm are applied. A non-empty user or
            // owner password turns it on.
            boolean usePasswords = !EngineDictReader.isNullOrEmpty(user) || !EngineDictReader.isNullOrEmpty(owner);
            getDocument().encrypt(user, owner, permition, crypto, usePasswords);

            // With no output stream, the encrypted document stays in the facade and is not written
            // anywhere by this method.
            if (outputStream != null)
                getDocument().save(outputStream);
            return true;
        }
        catch (PdfEncryptionException e) {
            logger.log(Level.INFO, "Exception occur", e);
            lastException = e;
            if (exceptions)
                throw e;
        }
        finally {
            // Runs after both success and failure, so an output stream serves at most one
            // operation. A second call finds it null and saves nothing.
            if (outputStream != null)
                closeStreams();
        }
        return false;
    }

    /**
     * Picks each of the length characters with random.next(26) from the uppercase letters A to Z.
     * A length of 0 gives an empty string.
     */
    private String generateRandomText(int length) {
        char[] chars = new char[length];

        for (int i = 0; i < length; i++)
            chars[i] = ALPHABET.charAt(random.next(ALPHABET.length()));

        return StringHelper.newString(chars);
    }

    @Deprecated
    public void setInputFile(String value) {
        // Replaces the input and marks it owned, so closeStreams will close it. Parsing waits
        // until the next operation.
        inputStream = new FileStream2(value, 3, 1, 1).toInputStream();
        inputPending = true;
        inputOwned = true;
    }

    @Deprecated
    public void setInputStream(InputStream value) {
        // The caller keeps ownership, and this class never closes this stream.
        inputStream = value;
        inputPending = true;
        inputOwned = false;
    }

    @Deprecated
    public void setOutputFile(String value) {
        outputStream = new FileStream2(value, 2, 2, 2).toOutputStream();
        // Keeps the path so that bindDocument can delete the file when a password is given for an
        // unencrypted input.
        outputFile = value;
        outputOwned = true;
    }

    @Deprecated
    public void setOutputStream(OutputStream value) {
        outputStream = value;
        outputOwned = false;
    }

    @Deprecated
    public final boolean getAllowExceptions() {
        // Always reports true, and the setter below throws whatever value it is given. Whether a
        // failure throws is chosen per call instead, for example encryptFile versus
        // tryEncryptFile.
        return true;
    }

    @Deprecated
    public final void setAllowExceptions(boolean value) {
        throw new ObjectDisposedException2("The property is deprecated.");
    }

    public final RuntimeException getLastException() {
        return lastException;
    }

    @Deprecated
    public PdfFileSecurity(InputStream inputStream, OutputStream outputStream) {
        // Both streams stay owned by the caller, so closeStreams does not close either of them.
        this.inputStream = inputStream;
        this.outputStream = outputStream;
        this.inputPending = true;
    }

    @Deprecated
    public PdfFileSecurity(String inputFile, String outputFile) {
        // A FileNotFoundException from either path is rethrown as a RuntimeException with the same
        // message. Both files are owned and closed by this instance.
        try {
            inputStream = new FileStream2(inputFile, 3, 1, 1).toInputStream();
            outputStream = new FileOutputStream(outputFile);
            this.outputFile = outputFile;
            inputOwned = true;
            outputOwned = true;
            inputPending = true;
        }
        catch (FileNotFoundException e) {
            logger.log(Level.INFO, "Exception occur", e);
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    public PdfFileSecurity() {

    }

    public boolean encryptFile(String userPassword, String ownerPassword, DocumentPrivilege privilege, KeySize keySize) {
        // No input password is passed, so an input that is already encrypted is bound without one.
        // privilege.getValue() supplies the permission bits.
        return encryptDocument(null, userPassword, ownerPassword, privilege.getValue(), toCryptoAlgorithm(keySize), true);
    }

    public final boolean tryEncryptFile(String userPassword, String ownerPassword, DocumentPrivilege privilege, KeySize keySize) {
        return encryptDocument(null, userPassword, ownerPassword, privilege.getValue(), toCryptoAlgorithm(keySize), false);
    }

    public boolean encryptFile(String userPassword, String ownerPassword, DocumentPrivilege privilege, KeySize keySize, Algorithm cipher) {
        // Rejects RC4 at 256 bits and AES at 40 bits before anything is bound. Example: AES with
        // x128 first maps to RC4x128, and the next lines replace that with AESx128. AES with x256
        // keeps AESx256.
        if ((cipher == Algorithm.RC4 && keySize == KeySize.x256) || (cipher == Algorithm.AES && keySize == KeySize.x40)) {
            throw new CryptoPairException("Invalid crypto pair, use either AES with 128 or 256 bit keys, or RC4 with 40 or 128 bit keys.");
        }
        CryptoAlgorithm cryptoAlgorithm = toCryptoAlgorithm(keySize);
        if (keySize == KeySize.x128 && cipher == Algorithm.AES)
            cryptoAlgorithm = CryptoAlgorithm.AESx128;
        return encryptDocument(null, userPassword, ownerPassword, privilege.getValue(), cryptoAlgorithm, true);
    }

    /**
     * Unlike encryptDocument, this catches every RuntimeException. So tryDecryptFile also returns
     * false, with lastException set, when no document has been provided. password must open the
     * input.
     */
    private boolean decryptDocument(String password, boolean exceptions) {
        try {
            lastException = null;
            bindDocument(password);
            getDocument().decrypt();
            if (outputStream != null)
                getDocument().save(outputStream);
            return true;
        }
        catch (RuntimeException e) {
            logger.log(Level.INFO, "Exception occur", e);
            lastException = e;
            if (exceptions)
                throw e;
        }
        finally {
            if (outputStream != null)
                closeStreams();
        }
        return false;
    }

    public final boolean decryptFile(String ownerPassword) {
        return decryptDocument(ownerPassword, true);
    }

    public final boolean tryDecryptFile(String ownerPassword) {
        return decryptDocument(ownerPassword, false);
    }

    public boolean setPrivilege(DocumentPrivilege privilege) {
        // Empty passwords with x128 map to RC4x128 with usePasswords false, and a failure throws.
        return encryptFile(StringHelper.EMPTY, StringHelper.EMPTY, privilege, KeySize.x128);
    }

    public boolean setPrivilege(String userPassword, String ownerPassword, DocumentPrivilege privilege) {
        return encryptFile(userPassword, ownerPassword, privilege, KeySize.x128);
    }

    public final boolean trySetPrivilege(String userPassword, String ownerPassword, DocumentPrivilege privilege) {
        // Does the same as the three-argument setPrivilege, but returns false on
        // PdfEncryptionException instead of throwing it.
        return encryptDocument(null, userPassword, ownerPassword, privilege.getValue(), toCryptoAlgorithm(KeySize.x128), false);
    }

    private boolean changePasswordsDocument(String password, String user, String owner, boolean exceptions) {
        try {
            lastException = null;
            bindDocument(password);
            // The same password both opens the input and is passed to changePasswords as the
            // current password.
            getDocument().changePasswords(password, user, owner);
            if (outputStream != null)
                getDocument().save(outputStream);
            return true;
        }
        catch (PdfEncryptionException e) {
            logger.log(Level.INFO, "Exception occur", e);
            lastException = e;
            if (exceptions)
                throw e;
        }
        finally {
            if (outputStream != null)
                closeStreams();
        }
        return false;
    }

    public final boolean changePassword(String ownerPassword, String newUserPassword, String newOwnerPassword) {
        return changePasswordsDocument(ownerPassword, newUserPassword, newOwnerPassword, true);
    }

    public final boolean tryChangePassword(String ownerPassword, String newUserPassword, String newOwnerPassword) {
        return changePasswordsDocument(ownerPassword, newUserPassword, newOwnerPassword, false);
    }

    public boolean changePassword(String ownerPassword, String newUserPassword, String newOwnerPassword, DocumentPrivilege privilege, KeySize keySize) {
        // Unlike the three-argument form, this re-encrypts through encryptDocument with new
        // permissions and a new key size. ownerPassword is used only to open the input.
        return encryptDocument(ownerPassword, newUserPassword, newOwnerPassword, privilege.getValue(), toCryptoAlgorithm(keySize), true);
    }

    public final boolean tryChangePassword(String ownerPassword, String newUserPassword, String newOwnerPassword, DocumentPrivilege privilege, KeySize keySize) {
        return encryptDocument(ownerPassword, newUserPassword, newOwnerPassword, privilege.getValue(), toCryptoAlgorithm(keySize), false);
    }

    private boolean changePasswordWithCipher(String oldPassword, String newUserPassword, String newOwnerPassword, DocumentPrivilege permissions, KeySize keySize, Algorithm algorithm, boolean exceptions) {
        CryptoAlgorithm cryptoAlgorithm = toCryptoAlgorithm(keySize);
        // Applies the same AES override as encryptFile: AES with x128 becomes AESx128 instead of
        // RC4x128.
        if (keySize == KeySize.x128 && algorithm == Algorithm.AES)
            cryptoAlgorithm = CryptoAlgorithm.AESx128;
        return encryptDocument(oldPassword, newUserPassword, newOwnerPassword, permissions.getValue(), cryptoAlgorithm, exceptions);
    }

    public boolean changePassword(String ownerPassword, String newUserPassword, String newOwnerPassword, DocumentPrivilege privilege, KeySize keySize, Algorithm cipher) {
        return changePasswordWithCipher(ownerPassword, newUserPassword, newOwnerPassword, privilege, keySize, cipher, true);
    }

    public final boolean tryChangePassword(String ownerPassword, String newUserPassword, String newOwnerPassword, DocumentPrivilege privilege, KeySize keySize, Algorithm cipher) {
        return changePasswordWithCipher(ownerPassword, newUserPassword, newOwnerPassword, privilege, keySize, cipher, false);
    }

    public PdfFileSecurity(IDocument document) {
        // The base class receives the document and no input is pending, so bindDocument accepts
        // the call because document is not null.
        super(document);
    }

    @Deprecated
    public PdfFileSecurity(IDocument document, String outputFile) {
        super(document);
        outputStream = new FileStream2(outputFile, 2, 2, 2).toOutputStream();
        this.outputFile = outputFile;
        // The output file is owned, so it is closed after the first operation that saves to it.
        outputOwned = true;
    }

    @Deprecated
    public PdfFileSecurity(IDocument document, OutputStream outputStream) {
        super(document);
        // The caller keeps ownership of the output stream.
        this.outputStream = outputStream;
    }

    @Override
    public void bindPdf(String srcFile) {
        // Only records the source, and loading waits until the next operation.
        setInputFile(srcFile);
    }

    @Override
    public void bindPdf(InputStream srcStream) {
        setInputStream(srcStream);
    }

    @Override
    public void close() {
        // The base class closes first, and then the streams this instance owns are closed.
        super.close();
        closeStreams();
    }

    @Override
    public void dispose() {
        close();
    }
}
