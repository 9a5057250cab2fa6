/*
 * Tracks the data sources ("blobs") that are built from zip entries and streams, and owns their
 * lifetime. Registration wraps the input in a source and files it in one of three maps: zip
 * entries, streams, or temporary streams whose stream the manager also owns. Sources that decode
 * into memory get a callback into hasRoomFor, which checks the sum of every registered blob's size
 * against the memory limit in the options. release disposes and unregisters one blob, and dispose
 * tears down all of them and then the temp file service.
 */
package com.belvovio.parser.internal.blob.temp;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericDictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.sources.DecodingSource;
import com.belvovio.parser.internal.c.a.s.internal.sources.SeekableSource;
import com.belvovio.parser.internal.c.a.s.internal.sources.ZipEntrySource;
import com.belvovio.parser.internal.c.a.s.internal.zip.AdjustValueEntry;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.DelegateBase;

import java.util.Iterator;

public final class BlobManager implements IDisposable {
    /**
     * Built in the static block from BlobOptions.DEFAULT, which is the only shown options object
     * with lazy loading turned on.
     */
    public final static BlobManager DEFAULT;
    private final IGenericDictionary<AdjustValueEntry, ZipEntrySource> blobsByEntry;
    private final IGenericDictionary<SeekableStream, Blob> streamBlobs;
    /**
     * Blobs here own their key stream: release and dispose dispose the stream as well as the blob,
     * unlike streamBlobs.
     */
    private final IGenericDictionary<SeekableStream, Blob> temporaryStreamBlobs;
    private final BlobOptions options;

    public BlobManager() {
        this.blobsByEntry = new Dictionary<AdjustValueEntry, ZipEntrySource>();
        this.streamBlobs = new Dictionary<SeekableStream, Blob>();
        this.temporaryStreamBlobs = new Dictionary<SeekableStream, Blob>();
        // One error handler is shared by the options and the temp file service. The new options
        // keep lazyLoadEnabled false, so this manager decodes every registration at once.
        ErrorHandler errorHandler = new DefaultErrorHandler();
        TempFileService tempFileService = new TempFileService(errorHandler, new DefaultTempFileInfo());
        this.options = new BlobOptions(errorHandler, tempFileService);
    }

    public BlobManager(BlobOptions options) {
        this.blobsByEntry = new Dictionary<AdjustValueEntry, ZipEntrySource>();
        this.streamBlobs = new Dictionary<SeekableStream, Blob>();
        this.temporaryStreamBlobs = new Dictionary<SeekableStream, Blob>();
        // The dictionaries are already built when a null options throws ArgumentNullException.
        if (options == null) {
            throw new ArgumentNullException("options");
        }
        this.options = options;
    }

    public final Blob createFromBytes(byte[] bytes) {
        // The blob is not put in any map, so release and dispose on this manager never reach it.
        return ByteArrayBlob.fromBytes(bytes);
    }

    public final Blob registerZipEntry(AdjustValueEntry zipEntry) {
        return this.registerZipEntry(zipEntry, false);
    }

    public final Blob registerZipEntry(AdjustValueEntry zipEntry, boolean forceLazyLoad) {
        // A duplicate entry is rejected before any source is built, so nothing is registered
        // twice.
        if (this.blobsByEntry.containsKey(zipEntry)) {
            throw new ArgumentException("Already registered", "zipEntry");
        } else {
            // The handler lets the source ask whether a given size still fits in the memory
            // budget.
            ZipEntrySource blob = new ZipEntrySource(zipEntry, this.options, new CanDownloadInMemoryHandler() {
                @Override
                public String getDelegateId() {
                    return "Aspose.Foundation.Blob.BlobManager.CanDownloadInMemoryHandler(Aspose.Foundation.Blob.IBlobHandler,ulong)";
                }

                @Override
                public boolean canDownload(Blob blob, long size) {
                    return BlobManager.this.hasRoomFor(blob, size);
                }
            });
            // The entry is added before decode runs, so hasRoomFor already counts this blob during
            // its own decode, and the entry stays registered if decode throws.
            this.blobsByEntry.addItem(zipEntry, blob);
            // Decoding is skipped only when forceLazyLoad is true and the options have lazy
            // loading enabled; in every other case the entry is decoded at once.
            if (!forceLazyLoad || !this.options.getLazyLoadEnabled()) {
                blob.decode();
            }

            return blob;
        }
    }

    public final Blob registerStream(SeekableStream stream) {
        return this.registerStream(stream, false);
    }

    public final Blob registerStream(SeekableStream stream, boolean forceLazyLoad) {
        return this.registerStream(stream, forceLazyLoad, false);
    }

    public final Blob registerStream(SeekableStream stream, boolean forceLazyLoad, boolean temporary) {
        // A stream in either map is rejected, so one stream can't be both permanent and temporary.
        if (!this.streamBlobs.containsKey(stream) && !this.temporaryStreamBlobs.containsKey(stream)) {
            Blob blob;
            // Non-seekable input is wrapped in a DecodingSource. Unlike zip entries, it is
            // resolved before it is put in a map, so hasRoomFor does not count it during that
            // resolve.
            if (!stream.canSeek()) {
                blob = new DecodingSource(stream, this.options, new CanDownloadInMemoryHandler() {
                    @Override
                    public String getDelegateId() {
                        return "Aspose.Foundation.Blob.BlobManager.CanDownloadInMemoryHandler(Aspose.Foundation.Blob.IBlobHandler,ulong)";
                    }

                    @Override
                    public boolean canDownload(Blob blob, long size) {
                        return BlobManager.this.hasRoomFor(blob, size);
                    }
                });
                if (!forceLazyLoad || !this.options.getLazyLoadEnabled()) {
                    ((DecodingSource) blob).resolve();
                }
            } else {
                // Seekable streams are wrapped directly and never deferred; forceLazyLoad here
                // only logs a warning.
                blob = new SeekableSource(stream);
                if (forceLazyLoad) {
                    this.options.getErrorHandler().logWarning("Attempt to lazy load seekable stream");
                }
            }

            // The temporary flag picks the map, and with it whether the manager will dispose the
            // stream itself.
            if (temporary) {
                this.temporaryStreamBlobs.addItem(stream, blob);
            } else {
                this.streamBlobs.addItem(stream, blob);
            }

            return blob;
        } else {
            throw new ArgumentException("Already registered", "stream");
        }
    }

    /**
     * The maps are searched in the order zip entries, streams, temporary streams, by reference
     * identity. The first match is disposed and removed, and the method returns at once, so the
     * iterator is never advanced after the removal. A blob found in no map is left alone.
     */
    public final void release(Blob blob) {
        Iterator iterator = this.blobsByEntry.iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair entry = (KeyValuePair) iterator.next();
                if (blob == entry.getValue()) {
                    ((ZipEntrySource) entry.getValue()).dispose();
                    ((IGenericDictionary) this.blobsByEntry).removeItemByKey(entry.getKey());
                    return;
                }
            }
        } finally {
            // Iterators are disposed only when they implement IDisposable; the same pattern guards
            // every loop below.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        iterator = this.streamBlobs.iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair entry = (KeyValuePair) iterator.next();
                if (blob == entry.getValue()) {
                    ((Blob) entry.getValue()).dispose();
                    ((IGenericDictionary) this.streamBlobs).removeItemByKey(entry.getKey());
                    return;
                }
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        iterator = this.temporaryStreamBlobs.iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair entry = (KeyValuePair) iterator.next();
                if (blob == entry.getValue()) {
                    ((SeekableStream) entry.getKey()).dispose();
                    ((Blob) entry.getValue()).dispose();
                    ((IGenericDictionary) this.temporaryStreamBlobs).removeItemByKey(entry.getKey());
                    return;
                }
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    @Override
    public final void dispose() {
        // Every blob is disposed, and temporary streams are disposed too.
        Iterator iterator = this.blobsByEntry.iterator();
        try {
            while (iterator.hasNext()) {
                ((ZipEntrySource) ((KeyValuePair) iterator.next()).getValue()).dispose();
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        iterator = this.streamBlobs.iterator();
        try {
            while (iterator.hasNext()) {
                ((Blob) ((KeyValuePair) iterator.next()).getValue()).dispose();
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        iterator = this.temporaryStreamBlobs.iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair entry = (KeyValuePair) iterator.next();
                ((SeekableStream) entry.getKey()).dispose();
                ((Blob) entry.getValue()).dispose();
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        // The temp file service is disposed last, after every blob.
        this.options.getTempFileService().dispose();
    }

    public final ITempFileService getTempFileService() {
        return this.options.getTempFileService();
    }

    /**
     * Calls decode on every entry for which needsDecoding returns true.
     */
    public final void loadPendingZipEntries() {
        // Only zip entries are visited; lazy DecodingSource stream blobs are left unresolved.
        // TempFileStream.open calls this before it sends writes to a temp file.
        Iterator iterator = this.blobsByEntry.iterator();

        try {
            while (iterator.hasNext()) {
                KeyValuePair entry = (KeyValuePair) iterator.next();
                if (((ZipEntrySource) entry.getValue()).needsDecoding()) {
                    ((ZipEntrySource) entry.getValue()).decode();
                }
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

    }

    private boolean hasRoomFor(Blob blob, long capacity) {
        // The sizes of all three maps are summed and the requested size is added. Example: limit
        // 1073741824, registered 1000000000, request 80000000 gives 1080000000, which is over the
        // limit, so the result is false.
        long amount = 0L;

        Iterator iterator = this.streamBlobs.getValues().iterator();
        try {
            while (iterator.hasNext()) {
                amount += ((Blob) iterator.next()).getSize();
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        iterator = this.temporaryStreamBlobs.getValues().iterator();
        try {
            while (iterator.hasNext()) {
                amount += ((Blob) iterator.next()).getSize();
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        iterator = this.blobsByEntry.getValues().iterator();
        try {
            while (iterator.hasNext()) {
                amount += ((Blob) iterator.next()).getSize();
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        // The comparison is inclusive, so a total exactly at the limit is allowed.
        return this.options.getMaxMemoryBytes() >= amount + capacity;
    }

    static {
        DEFAULT = new BlobManager(BlobOptions.DEFAULT);
    }

    /**
     * Implemented inline at each registration to forward canDownload to hasRoomFor.
     */
    public abstract static class CanDownloadInMemoryHandler extends DelegateBase {
        public abstract boolean canDownload(Blob blob, long size);
    }
}
