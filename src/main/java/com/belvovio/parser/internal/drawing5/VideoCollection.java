package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.drawing5.internal.blob.BlobHandle;
import com.belvovio.parser.internal.blob.temp.StreamUtils;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.internal.checksum.ChecksumHelper;
import com.belvovio.parser.internal.drawing5.internal.files.FileHandle;
import com.belvovio.parser.internal.drawing5.internal.io.SeekableStream;
import com.belvovio.parser.internal.drawing5.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.drawing5.ms.System.EnumHelper;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;

import java.io.InputStream;
import java.util.Iterator;

/**
 * Videos collection
 */
public class VideoCollection extends DomObject<Presentation> implements IVideoCollection {
    /**
     * Videos belonging to one presentation. Byte-based adds reuse an existing entry with identical
     * data instead of storing a duplicate.
     */
    private final List<IVideo> videos = new List<IVideo>();

    VideoCollection(Presentation parentImmediate) {
        super(parentImmediate);
    }

    /**
     * Gets the number of elements contained in the collection.
     */
    @Override
    public final int size() {
        return videos.size();
    }

    /**
     * Gets video by specified collection index
     * @param index video index
     * @return video object
     */
    @Override
    public final IVideo get_Item(int index) {
        return (Video) videos.get_Item(index);
    }

    /**
     * Adds the video to the collection. If the same video object is already there, it is returned as is;
     * if equal video data is already there, the existing video is returned.
     * @param video video info
     * @return video object
     */
    @Override
    public final IVideo addVideo(IVideo video) {
        // Throws ClassCastException for IVideo implementations other than Video.
        Video newVideo = (Video) video;
        Iterator iterator = videos.iterator();
        try {
            while (iterator.hasNext()) {
                // The same instance returns immediately. Any other video, including one from
                // another presentation, is copied by its bytes into this presentation.
                if (newVideo == (Video) iterator.next())
                    return video;
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        return getOrAddVideo(newVideo.getData(), newVideo.getContentType(), newVideo.getExtension());
    }

    /**
     * Add the video in the collection
     * @param stream video stream
     * @return added video object instance
     */
    @Override
    public final IVideo addVideo(InputStream stream) {
        return addFromStream(SeekableStream.fromJava(stream));
    }

    /**
     * Add the video in the collection
     * @param videoStream video stream
     * @return added video object instance
     */
    IVideo addFromStream(SeekableStream videoStream) {
        // Reads the whole stream into memory so that identical data can be found by checksum and
        // bytes.
        byte[] videoBytes = StreamUtils.readAllBytes(videoStream);
        return getOrAddVideo(videoBytes, null, null);
    }

    /**
     * Add the video in the collection
     * @param stream video stream
     * @param loadingStreamBehavior Defines presentation stream loading behavior
     * @return added video object instance
     */
    @Override
    public final IVideo addVideo(InputStream stream, int loadingStreamBehavior) {
        return addFromStream(SeekableStream.fromJava(stream), loadingStreamBehavior);
    }

    /**
     * Add the video in the collection
     * @param videoStream video stream
     * @param loadingStreamBehavior Defines presentation stream loading behavior
     * @return added video object instance
     */
    IVideo addFromStream(SeekableStream videoStream, int loadingStreamBehavior) {
        // Behavior 0 buffers the stream into memory. Behavior 1 hands the stream itself to the
        // blob manager, so the caller must keep it usable. This path never checks for an existing
        // duplicate.
        BlobHandle videoHandler;
        switch (loadingStreamBehavior) {
            case 0:
                videoHandler = getParentPresentation().getBlobManager().createHandle(StreamUtils.readToMemoryStream(videoStream), false, true);
                break;
            case 1:
                videoHandler = getParentPresentation().getBlobManager().createHandle(videoStream);
                break;
            default:
                throw new ArgumentOutOfRangeException("loadingStreamBehavior", EnumHelper.format(LoadingStreamBehavior.class, loadingStreamBehavior), null);
        }
        Video video = new Video(this, videoHandler);
        videos.addItem(video);
        return video;
    }

    /**
     * Add the video in the collection
     * @param videoData video bytes array
     * @return added video object instance
     */
    @Override
    public final IVideo addVideo(byte[] videoData) {
        // Cloned so that later changes to the caller's array cannot alter the stored video or its
        // cached checksum.
        byte[] clonedBytes = (byte[]) videoData.clone();
        return getOrAddVideo(clonedBytes, null, null);
    }

    /**
     * Returns the existing video when identical bytes are already stored. In that case the
     * contentType and extension arguments are ignored.
     */
    final Video getOrAddVideo(byte[] rawData, String contentType, String extension) {
        Video[] found = {null};
        boolean exists = findExisting(rawData, found);
        Video image = found[0];
        if (exists) return image;

        BlobHandle videoHandler = getParentPresentation().getBlobManager().createHandle(rawData);
        image = new Video(this, videoHandler, contentType, extension);
        videos.addItem(image);
        return image;
    }

    /**
     * The checksum and length comparison is only a quick filter; equality is confirmed byte by
     * byte, so a checksum collision never merges different videos. The result is passed back
     * through the one-element array.
     */
    private boolean findExisting(byte[] rawData, Video[] image) {
        image[0] = null;

        long checksum = ChecksumHelper.computeChecksum(rawData);
        Iterator iterator = videos.iterator();
        try {
            while (iterator.hasNext()) {
                Video video = (Video) iterator.next();
                // Only the low 32 bits of each checksum are compared.
                if ((video.getChecksum() & 0xFFFFFFFFL) == (checksum & 0xFFFFFFFFL) && video.getData().length == rawData.length) {
                    byte[] videoRawData = video.getData();
                    boolean is_different = false;
                    for (int i = 0; i < rawData.length; i++) {
                        if ((rawData[i] & 0xFF) != (videoRawData[i] & 0xFF)) {
                            is_different = true;
                            break;
                        }
                    }
                    if (!is_different) {
                        image[0] = video;
                        return true;
                    }
                }
            }
            return false;
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    final Video addFromHandle(FileHandle fileHandler, String contentType, String extension) {
        // Setting 1 of the locking behavior makes the blob lock its source file.
        boolean lockSource = getParentPresentation().getPresentationOptions().getBlobManagementOptions().getPresentationLockingBehavior() == 1;
        BlobHandle videoHandler = getParentPresentation().getBlobManager().createHandle(fileHandler, lockSource);
        return addFromBlob(videoHandler, contentType, extension);
    }

    /**
     * Adds without any duplicate check.
     */
    final Video addFromBlob(BlobHandle videoHandler, String contentType, String extension) {
        Video image = new Video(this, videoHandler, contentType, extension);
        videos.addItem(image);
        return image;
    }

    void clearVideos() {
        videos.clear();
    }


    /**
     * Copies the entire collection to a compatible one-dimensional ArrayHelper2, starting at the specified index of the target array.
     * @param array The one-dimensional ArrayHelper2 that is the destination of the elements copied from System.Collections.Specialized.CollectionBase. The System.Array must have zero-based indexing.
     * @param index The zero-based index in array at which copying begins.
     */
    @Override
    public final void copyTo(ArrayHelper2 array, int index) {
        videos.copyTo(array, index);
    }

    /**
     * Gets a value indicating whether access to the collection is synchronized (thread-safe).
     */
    @Override
    public final boolean isSynchronized() {
        return false;
    }

    /**
     * Gets an object that can be used to synchronize access to the collection.
     */
    @Override
    public final Object getSyncRoot() {
        return this;
    }

    @Override
    public final IGenericEnumerator<IVideo> iterator() {
        return videos.iterator();
    }


    @Override
    public final IGenericEnumerator<IVideo> iteratorJava() {
        return videos.iteratorJava();
    }

    final Presentation getParentPresentation() {
        return parentPresentation;
    }
}
