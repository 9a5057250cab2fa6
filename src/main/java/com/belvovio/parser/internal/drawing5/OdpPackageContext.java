/*
 * Turns package parts of a presentation being read into image, audio and video objects of that
 * presentation and caches them by part. getImage and loadMedia look a part up in their maps first
 * and only on a miss add its data or handle to the presentation's collections, record the result
 * and mark the part loaded. Image load problems become warnings through the load options' callback
 * and a null result instead of propagating. The context also carries the master styles, the
 * interruption token, a list of source parts searched by findKey and a hyperlink list for its
 * users to fill.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentException;
import com.belvovio.parser.internal.drawing5.exceptions.ExternalException;
import com.belvovio.parser.internal.drawing5.internal.blob.MediaBlob;
import com.belvovio.parser.internal.blob.temp.StreamUtils;
import com.belvovio.parser.internal.c.a.s.internal.TypeChecks;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.NotImplementedWarning;
import com.belvovio.parser.internal.drawing5.internal.imaging.CorruptedImageException;
import com.belvovio.parser.internal.drawing5.internal.imaging.ImageLoadException;
import com.belvovio.parser.internal.drawing5.internal.io.SeekableStream;
import com.belvovio.parser.internal.drawing5.internal.opc.PackageContextBase;
import com.belvovio.parser.internal.c.a.s.internal.opc.PackagePart;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

import java.util.Iterator;

class OdpPackageContext extends PackageContextBase {
    /**
     * The presentation is cast to Presentation, so only that implementation can be passed in.
     * Every map and list starts empty and is never replaced, because their setters are private and
     * only called here.
     */
    public OdpPackageContext(IPresentation presentation, InterruptionToken interruptionToken) {
        this.presentation = (Presentation) presentation;
        this.interruptionToken = interruptionToken;
        imageByKey = new Dictionary<PackagePart, IPPImage>();
        setAudioMap(new Dictionary<PackagePart, IAudio>());
        setVideoMap(new Dictionary<PackagePart, IVideo>());
        setSourceKeys(new List<PackagePart>());
        setHyperlinks(new List<Hyperlink>());
    }

    final Presentation getPresentation() {
        return presentation;
    }

    private final Presentation presentation;

    public final MasterStylesCollection getContext() {
        return context;
    }

    public final void setContext(MasterStylesCollection value) {
        context = value;
    }

    /**
     * Null until setContext is called; nothing in this class reads it.
     */
    private MasterStylesCollection context;

    public final InterruptionToken getInterruptionToken() {
        return interruptionToken;
    }

    private final InterruptionToken interruptionToken;

    /**
     * The warning is sent only when both the load options and their warning callback exist;
     * otherwise the message is silently dropped. Every caller in this class passes code 1.
     */
    final void warn(String msg, int code) {
        if (getPresentation().getLoadOptions() != null && getPresentation().getLoadOptions().getWarningCallback() != null) {
            new NotImplementedWarning(msg, code).sendWarning(getPresentation().getLoadOptions().getWarningCallback());
        }
    }

    /**
     * A null part yields the image collection's placeholder no-image object. A part whose
     * extension is .pdf, .pict or empty (compared case-insensitively) yields null without being
     * loaded or cached. For example, a part named Pictures/a.PDF returns null, while
     * Pictures/a.png is loaded on the first call and served from imageByKey afterwards.
     */
    final IPPImage getImage(PackagePart key) {
        if (key == null) {
            return ((ImageCollection) presentation.getImages()).getNoImage();
        }

        if (StringHelper.equalsIgnoreCase(StringHelper.getExtension(key.getName()), ".pdf") ||
                StringHelper.equalsIgnoreCase(StringHelper.getExtension(key.getName()), ".pict") ||
                StringHelper.equalsIgnoreCase(StringHelper.getExtension(key.getName()), "")) {
            return null;
        }

        if (!imageByKey.containsKey(key)) {
            return loadImage(key);
        }

        return imageByKey.get_Item(key);
    }

    /**
     * Reads from the part's handle when it has one, else from its raw data. ExternalException and
     * ArgumentException give a GDI+ warning naming the part. CorruptedImageException marks the
     * part loaded, and ImageLoadException warns with the exception message. Each of these failures
     * returns null and leaves the part out of imageByKey, so a later getImage tries to load it
     * again.
     */
    private IPPImage loadImage(PackagePart key) {
        try {
            IPPImage image;

            try {
                if (key.getHandle() == null) {
                    image = getPresentation().getImages().addImage(key.getData());
                } else {
                    image = ((ImageCollection) getPresentation().getImages()).createFromHandle(key.getHandle());
                }
            } catch (ExternalException e) {
                reportImageError(key.getName());
                return null;
            } catch (ArgumentException e) {
                reportImageError(key.getName());
                return null;
            }

            imageByKey.addItem(key, image);
            key.setLoaded(true);
            return image;
        } catch (CorruptedImageException e) {
            key.setLoaded(true);
            warn(StringHelper.format("Embedded image is corrupted: {0}", new Object[]{key.getName()}), 1);
            return null;
        } catch (ImageLoadException e) {
            warn(StringHelper.format("Error occured loading image: {0}", new Object[]{e.getMessage()}), 1);
            return null;
        }
    }

    /**
     * Results come back through the first slot of the video and audio arrays. A part already in
     * the video map fills video and clears audio, and a part in the audio map fills audio.
     * Otherwise a blob is built from the handle or data, its leading bytes are sniffed for a MIME
     * type, and a type starting with "video" goes to loadVideo while any other type goes to
     * loadAudio.
     */
    final void loadMedia(PackagePart key, IVideo[] video, IAudio[] audio) {
        if (getVideoMap().tryGetValue(key, video)) {
            audio[0] = null;
            return;
        }

        if (getAudioMap().tryGetValue(key, audio)) {
            return;
        }

        MediaBlob blob;

        if (key.getHandle() != null) {
            // Locking is requested only when the presentation locking behaviour equals 1. This
            // line needs the load options and their blob management options to be non-null.
            boolean lock =
                    getPresentation().getLoadOptions().getBlobManagementOptions().getPresentationLockingBehavior() == 1;
            blob = getPresentation().getBlobManager().createBlobFromHandle(key.getHandle(), lock);
        } else {
            blob = getPresentation().getBlobManager().createBlobFromData(key.getData());
        }

        String kind;

        SeekableStream stream = blob.getStream();
        try {
            // Only DEFAULT_BUFFER_SIZE bytes are read for detection; if the stream is shorter, the
            // rest of the buffer stays zero. The stream is disposed afterwards, but the blob
            // itself is passed on to loadVideo or loadAudio.
            byte[] header = new byte[(int) StreamUtils.DEFAULT_BUFFER_SIZE];
            stream.read(header, 0, header.length);
            kind = MediaTypeDetector.detectMimeType(header);
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }

        if (StringHelper.startsWith(kind, "video")) {
            video[0] = loadVideo(key, blob);
        } else {
            audio[0] = loadAudio(key, blob);
        }
    }

    /**
     * A non-null blob takes precedence; without one the video comes from the part's data or, if it
     * has a handle, from the handle. The result goes into the video map and the part is marked
     * loaded, so the next loadMedia for the same part finds it there.
     */
    final IVideo loadVideo(PackagePart part, MediaBlob i) {
        VideoCollection videos = (VideoCollection) getPresentation().getVideos();
        Video res;

        if (i != null) {
            res = videos.addFromBlob(i, null, null);
        } else {
            res = part.getHandle() == null
                    ? videos.addFromData(part.getData(), null, null)
                    : videos.addFromHandle(part.getHandle(), null, null);
        }

        getVideoMap().addItem(part, res);
        part.setLoaded(true);
        return res;
    }

    /**
     * Uses the same source choice as loadVideo. It then sets the file extension to the text after
     * the name's last dot (null when there is no dot) and the embedded file name to the part name
     * with "/Media/" removed. For example, /Media/clip.mp3 gets extension mp3 and embedded name
     * clip.mp3. The collection must return an Audio for the cast below.
     */
    final IAudio loadAudio(PackagePart part, MediaBlob i) {
        AudioCollection audios = (AudioCollection) getPresentation().getAudios();
        IAudio res;

        if (i != null) {
            res = audios.addFromBlob(i);
        } else {
            res = part.getHandle() == null
                    ? audios.addAudio(part.getData())
                    : audios.addFromHandle(part.getHandle());
        }

        Audio aud = (Audio) res;
        int i1 = StringHelper.lastIndexOf(part.getName(), (char) '.');
        aud.setFileExtension((i1 >= 0) ? StringHelper.substring(part.getName(), i1 + 1) : null);
        aud.getEmbeddedFile().setName(StringHelper.replace(part.getName(), "/Media/", ""));
        getAudioMap().addItem(part, res);
        part.setLoaded(true);
        return res;
    }

    private void reportImageError(String key) {
        warn(StringHelper.format("GDI+ error occured loading image: {0}", new Object[]{key}), 1);
    }

    /**
     * Holds only images that loaded successfully; parts skipped or failed in getImage are absent.
     */
    private final Dictionary<PackagePart, IPPImage> imageByKey;

    final Dictionary<PackagePart, IPPImage> getImageMap() {
        return imageByKey;
    }

    /**
     * Linear search over the cached parts. A part matches when its name, or its name after
     * StringHelper.trimStart with an empty character set, equals the key. The first match in key
     * iteration order wins, and null means no cached image has that name.
     */
    public final IPPImage findImage(String sheetEntryKey) {
        Iterator<PackagePart> iterator = imageByKey.getKeys().iterator();
        try {
            while (iterator.hasNext()) {
                PackagePart key = iterator.next();
                String keyName = key.getName();
                if (StringHelper.areEqual(keyName, sheetEntryKey) ||
                        StringHelper.areEqual(StringHelper.trimStart(keyName, new char[]{}), sheetEntryKey)) {
                    return imageByKey.get_Item(key);
                }
            }
        } finally {
            if (TypeChecks.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        return null;
    }

    /**
     * Uses the same name matching as findImage, but over the source part list and returning the
     * part itself. A part is found whether or not it has been loaded.
     */
    public final PackagePart findKey(String sheetEntryKey) {
        Iterator<PackagePart> iterator = getSourceKeys().iterator();
        try {
            while (iterator.hasNext()) {
                PackagePart key = iterator.next();
                String keyName = key.getName();
                if (StringHelper.areEqual(keyName, sheetEntryKey) ||
                        StringHelper.areEqual(StringHelper.trimStart(keyName, new char[]{}), sheetEntryKey)) {
                    return key;
                }
            }
        } finally {
            if (TypeChecks.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        return null;
    }

    /**
     * Returned live, so parts callers add here become visible to findKey.
     */
    final List<PackagePart> getSourceKeys() {
        return sourceKeys;
    }

    private void setSourceKeys(List<PackagePart> value) {
        sourceKeys = value;
    }

    private List<PackagePart> sourceKeys;

    /**
     * Returned live for callers to fill; nothing in this class reads it.
     */
    final List<Hyperlink> getHyperlinks() {
        return hyperlinks;
    }

    private void setHyperlinks(List<Hyperlink> value) {
        hyperlinks = value;
    }

    private List<Hyperlink> hyperlinks;

    final Dictionary<PackagePart, IAudio> getAudioMap() {
        return audioByKey;
    }

    private void setAudioMap(Dictionary<PackagePart, IAudio> value) {
        audioByKey = value;
    }

    private Dictionary<PackagePart, IAudio> audioByKey;

    /**
     * loadMedia checks this map before the audio map, so a part present in both is reported as
     * video.
     */
    final Dictionary<PackagePart, IVideo> getVideoMap() {
        return videoByKey;
    }

    private void setVideoMap(Dictionary<PackagePart, IVideo> value) {
        videoByKey = value;
    }

    private Dictionary<PackagePart, IVideo> videoByKey;
}
