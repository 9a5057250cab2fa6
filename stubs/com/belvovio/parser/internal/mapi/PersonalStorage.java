package com.belvovio.parser.internal.mapi;

import com.pff.PSTException;
import com.pff.PSTFile;
import com.pff.PSTMessage;
import com.pff.PSTObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for the email engine's personal storage: a PST or OST file read with java-libpst. A
 * message's entry id is its java-libpst descriptor node id. java-libpst reads a storage held in
 * memory wrongly, so the stream is copied to a temporary file, deleted on dispose.
 */
public final class PersonalStorage {
    private final PSTFile file;
    private final Path path;

    private PersonalStorage(PSTFile file, Path path) {
        this.file = file;
        this.path = path;
    }

    public static PersonalStorage fromStream(InputStream stream) {
        Path path = null;
        try {
            path = Files.createTempFile("storage", ".pst");
            Files.copy(stream, path, StandardCopyOption.REPLACE_EXISTING);
            return new PersonalStorage(new PSTFile(path.toFile()), path);
        } catch (IOException | PSTException e) {
            delete(path);
            throw new MailEngineException(e.getMessage(), e);
        }
    }

    public FolderInfo getRootFolder() {
        try {
            return new FolderInfo(file.getRootFolder(), null);
        } catch (IOException | PSTException e) {
            throw new MailEngineException(e.getMessage(), e);
        }
    }

    /** Returns the message of the entry id, or null when the storage holds no message under it. */
    public MapiMessage extractMessage(String entryId) {
        try {
            PSTObject item = PSTObject.detectAndLoadPSTObject(file, Long.parseLong(entryId));
            return item instanceof PSTMessage ? MapiMessage.fromPst((PSTMessage) item) : null;
        } catch (NumberFormatException | PSTException e) {
            return null;
        } catch (IOException e) {
            throw new MailEngineException(e.getMessage(), e);
        }
    }

    public void dispose() {
        try {
            file.close();
        } catch (IOException e) {
            throw new MailEngineException(e.getMessage(), e);
        } finally {
            delete(path);
        }
    }

    private static void delete(Path path) {
        if (path != null) {
            path.toFile().delete();
        }
    }
}
