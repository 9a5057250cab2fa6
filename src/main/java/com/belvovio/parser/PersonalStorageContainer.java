/*
 * Presents a personal storage file as a container of email messages. The constructor loads the
 * storage from the source stream, and getContainers returns an iterable whose every iterator is a
 * new StorageItemEnumerator over that same storage. openItemStream looks up a message by the
 * item's name, which is the entry id the enumerator assigns, and saves it into a memory stream.
 * Disposing releases the storage for all of them.
 */
package com.belvovio.parser;

import com.belvovio.parser.data.ContainerItem;
import com.belvovio.parser.internal.mapi.MapiMessage;
import com.belvovio.parser.internal.mapi.PersonalStorage;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.c.a.ms.System.IO.MemoryStream;
import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.ms.lang.StringSwitchMap;

final class PersonalStorageContainer extends AbstractDocumentHandler implements ContainerStreamProvider {
    private PersonalStorage storage;
    /**
     * Holds the single name "Container"; isFeatureSupported returns true only for a name that maps
     * to case 0.
     */
    private static final StringSwitchMap featureSwitchMap = new StringSwitchMap("Container");

    public PersonalStorageContainer(DocumentSource source, ExtractionContext context) {
        super(source, context);
        storage = EmailAddresses.loadPersonalStorage(source.getStream());
    }

    @Override
    public boolean isFeatureSupported(String featureName) {
        switch (featureSwitchMap.of(featureName)) {
            case 0:
                return true;
            default:
                return false;
        }
    }

    @Override
    public IGenericEnumerable<ContainerItem> getContainers() {
        return new ItemIterable(this);
    }

    @Override
    public final Stream openItemStream(ContainerItem item) {
        com.belvovio.parser.internal.c.a.ms.System.IO.MemoryStream memory = new MemoryStream();
        MapiMessage message = storage.extractMessage(item.getName());
        if (message == null) {
            // An unknown entry id yields null rather than an empty stream.
            return null;
        }

        message.save(DocumentStreamReader.asOutputStream(memory));
        // Rewound so the caller reads the saved message from its start.
        memory.setPosition(0);
        return memory;
    }

    @Override
    public final ParserContext getInfo() {
        return getDataSource();
    }

    private static final class ItemIterable implements IGenericEnumerable<ContainerItem> {
        private final PersonalStorageContainer container;

        public ItemIterable(PersonalStorageContainer container) {
            this.container = container;
        }

        @Override
        public final IGenericEnumerator<ContainerItem> iterator() {
            // The storage is read when iteration starts, so an iterator requested after dispose
            // gets null and StorageItemEnumerator throws IllegalArgumentException.
            return new StorageItemEnumerator(container.storage, container);
        }
    }

    @Override
    protected void dispose(boolean disposing) {
        if (disposing) {
            if (storage != null) {
                storage.dispose();
                storage = null;
            }
        }

        super.dispose(disposing);
    }
}
