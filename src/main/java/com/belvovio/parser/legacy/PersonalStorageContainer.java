/*
 * Exposes the messages inside a personal storage file as container entities. loadEntities opens
 * the storage from the container stream and walks its folders recursively, turning each message
 * into an entity named by its entry id string, with folder path, date, size and sender, recipient
 * and subject parameters. openStream calls load() before looking a message up by that same entry
 * id and saving it into a memory stream. The storage is owned here and disposed whenever it is
 * replaced or the container is disposed.
 */
package com.belvovio.parser.legacy;

import com.belvovio.parser.internal.c.a.e.cG;
import com.belvovio.parser.internal.c.a.e.cY;
import com.belvovio.parser.internal.c.a.e.ci;
import com.belvovio.parser.internal.c.a.e.cr;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/// Represents port of <see cref="Container"/> for pst and ost files.
public final class PersonalStorageContainer extends Container {

    /**
     * Only assigned in loadEntities; stays null until the entities are loaded.
     */
    private cY storage;

    public PersonalStorageContainer(String filePath) {
        this(com.belvovio.parser.internal.c.a.ms.System.IO.d.nL(filePath));
    }

    PersonalStorageContainer(com.belvovio.parser.internal.c.a.ms.System.IO.m stream) {
        super(stream);
    }

    public PersonalStorageContainer(InputStream stream) {
        this(com.belvovio.parser.internal.c.a.ms.System.IO.m.A(stream));
    }

    cY getStorage() {
        return storage;
    }

    void setStorage(cY value) {
        // Disposes the previous storage first, so assigning null releases it.
        if (storage != null) storage.dispose();
        storage = value;
    }

    @Override
    protected void dispose(boolean disposing) {
        setStorage(null);
        super.dispose(disposing);
    }

    /**
     * Opens entity stream.
     */
    @Override
    protected InputStream openStream(Entity entity) {
        // load() runs first because the storage is only assigned inside loadEntities.
        load();
        com.belvovio.parser.internal.c.a.ms.System.IO.j ms = new com.belvovio.parser.internal.c.a.ms.System.IO.j();
        ci message = getStorage().hi(entity.getName());
        // An unknown entry id returns null without registering usage.
        if(message == null) return null;
        message.save(PdfStreamOpener.toOutputStream(ms));
        getUsageTracker().registerUsage("OpenEntityStream", 1);
        return PdfStreamOpener.toInputStream(ms);
    }

    @Override
    protected List<Entity> loadEntities() {
        setStorage(cY.p(getContainerStream()));
        // The walk starts at the storage's root folder with the ROOT path.
        return collectEntities(getStorage().aqW(), ContainerPath.ROOT);
    }

    private static long getMessageSize(cG message) {
        // Reads the property with this fixed tag; a message without it reports size 0.
        cr messageSize = message.any().bx(235405315L);
        if (messageSize != null) return messageSize.getLong();
        return 0L;
    }

    private static Date getMessageDate(cG message) {
        // A message without this property gets a null date.
        cr messageDate = message.any().bx(805830720L);
        if (messageDate != null) return messageDate.getDateTime();
        return null;
    }

    private List<Entity> collectEntities(com.belvovio.parser.internal.c.a.e.at folder, ContainerPath path) {
        List<Entity> result = new ArrayList<Entity>();
        // The folder's own messages come before its subfolders, depth first, so a folder with two
        // messages and one subfolder holding one message yields its two messages, then the
        // subfolder's one.
        for (cG message : folder.anC()) {
            EntityParameter[] parameters = { new com.belvovio.parser.legacy.Container.EntityParameter("email-sender", message.getSenderRepresentativeName()),
                    new com.belvovio.parser.legacy.Container.EntityParameter("email-to", message.getDisplayTo()),
                    new com.belvovio.parser.legacy.Container.EntityParameter("subject", message.getSubject()) };
            result.add(
                    new com.belvovio.parser.legacy.Container.Entity(
                    this,
                    message.getEntryIdString(),
                    path,
                    "APPLICATION/VND.MS-OUTLOOK",
                    getMessageDate(message),
                    getMessageSize(message),
                    parameters));
        }
        for (com.belvovio.parser.internal.c.a.e.at subFolder : folder.anB()) {
            // Each subfolder's path is the parent path extended by the subfolder's display name.
            result.addAll(collectEntities(subFolder, path.createDirectory(subFolder.getDisplayName())));
        }
        return result;
    }
}
