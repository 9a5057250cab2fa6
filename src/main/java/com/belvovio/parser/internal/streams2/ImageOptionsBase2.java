package com.belvovio.parser.internal.streams2;

import com.belvovio.parser.internal.ported.imaging.runtime.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.ported.imaging.runtime.exceptions.NotImplementedException;
import com.belvovio.parser.internal.ported.imaging.runtime.exceptions.ObjectDisposedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

// Base class for image options that share their source stream through the stream cache.
public abstract class ImageOptionsBase2 extends DisposableObject2 implements Cloneable {
    // Source byte buffer provider.
    private ImageStream sourceStream;
    private boolean disposed2;
    private com.belvovio.parser.internal.ported.imaging.runtime.internal.rendering.ImageTagSet settings;
    private FormatOptions formatOptions;
    private com.belvovio.parser.internal.imaging.core.shared.internal.encoder.AbstractImageFilter palette;
    private com.belvovio.parser.internal.ported.imaging.runtime.internal.colors.ColorProfile colorProfile;
    /**
     Initializes a new instance of ImageOptionsBase class. 
    */
    protected ImageOptionsBase2(){
    }
    protected com.belvovio.parser.internal.xmp3.XmpDocument context;
    public com.belvovio.parser.internal.xmp3.XmpDocument getContext()
    {
        throw new NotImplementedException();
        
    }

    public void setContext(com.belvovio.parser.internal.xmp3.XmpDocument value)
    {
        throw new NotImplementedException();
        
    }

    // Source byte buffer provider.
    public final ImageStream getSourceStream(){
        return sourceStream;
    }

    public final void setSourceStream(ImageStream value){
        // The reference held for the previous source is released before the field is overwritten,
        // so replacing a source never leaks a cache count.
        this.releaseSyncStream(this.sourceStream);
        this.sourceStream = value;
        // replace source stream in case of default source stream implementation
        com.belvovio.parser.internal.ported.imaging.runtime.internal.sources.ImageStreamSource streamSource = (com.belvovio.parser.internal.ported.imaging.runtime.internal.sources.ImageStreamSource) ObjectCasts.castTo(this.sourceStream, com.belvovio.parser.internal.ported.imaging.runtime.internal.sources.ImageStreamSource.class);
        if (streamSource != null) {
            // if there is the same RefCountedStream - then use it and add ref to it
            // if there is not the same RefCountedStream - then search by seekable stream
            // if not found by seekable stream then create stream and cache
            // after all add ref to RefCountedStream
            RefCountedStream refOwner[] = { null };
            // A stream that is already wrapped in a RefCountedStream shares that owner, and one
            // more reference is taken on it.
            boolean refOwnerFound = RefCountedStream.findOwner((Object) streamSource.getStream(), refOwner);
            RefCountedStream refStream = refOwner[0];
            if (refOwnerFound)
                refStream.addRef();
            else
                refStream = ImageStreamCache.getInstance().getOrCreate(streamSource.getStream());
            // replace to RefCountedStream
            streamSource.setStream(refStream);
        }
    }

    // Gets the image settings.
    public com.belvovio.parser.internal.ported.imaging.runtime.internal.rendering.ImageTagSet getSettings(){
        return this.settings;
    }

    // Sets the image settings.
    public void setSettings(com.belvovio.parser.internal.ported.imaging.runtime.internal.rendering.ImageTagSet value) {
        this.settings = value;
    }

    public FormatOptions getFormatOptions(){
        return formatOptions;
    }

    public void setFormatOptions(FormatOptions value) {
        formatOptions = value;
    }

    public final com.belvovio.parser.internal.imaging.core.shared.internal.encoder.AbstractImageFilter getPalette() {
        return palette;
    }

    public final void setPalette(com.belvovio.parser.internal.imaging.core.shared.internal.encoder.AbstractImageFilter value){
        palette = value;
    }

    public final com.belvovio.parser.internal.ported.imaging.runtime.internal.colors.ColorProfile getColorProfile() {
        return colorProfile;
    }

    public final void setColorProfile(com.belvovio.parser.internal.ported.imaging.runtime.internal.colors.ColorProfile value){
        colorProfile = value;
    }

    /**
     Initializes a new instance of ImageOptionsBase class. 
     
     @param imageOptions The imageOptions. Cannot be null.
    */
    protected ImageOptionsBase2(ImageOptionsBase2 imageOptions){
        // A null argument fails fast before any field is copied.
        if (imageOptions == null)
        {
            throw new ArgumentNullException("imageOptions");
        }
        // Only the disposed flag, settings and format options are copied; the source stream,
        // palette and color profile start out null in the copy.
        disposed2 = imageOptions.disposed2;
        settings = imageOptions.settings;
        formatOptions = imageOptions.getFormatOptions();
    }

    /**
     Releases managed resources used by the instance. Resources that may have been used in some code like streams will be disposed.
    */
    @Override
    protected void releaseManagedResources() {
        // The cache reference is dropped before the base class releases its own resources.
        releaseSyncStream(this.getSourceStream());
        super.releaseManagedResources();
    }

    /**
     Releases the cached reference-counted stream held by the given source stream, if any.
    */
    private void releaseSyncStream(ImageStream syncStream) {
        // A stream that has already been disposed raises ObjectDisposedException here; that case
        // is ignored because there is nothing left to release.
        try {
            com.belvovio.parser.internal.ported.imaging.runtime.internal.sources.ImageStreamSource streamSource = (com.belvovio.parser.internal.ported.imaging.runtime.internal.sources.ImageStreamSource) ObjectCasts.castTo(syncStream, com.belvovio.parser.internal.ported.imaging.runtime.internal.sources.ImageStreamSource.class);
            if (streamSource != null) {
                RefCountedStream refCountedStream = (RefCountedStream) ObjectCasts.castTo(streamSource.getStream(), RefCountedStream.class);
                // A wrapper whose inner stream is null is skipped, since the cache key is built
                // from the inner stream.
                if (refCountedStream != null && refCountedStream.getInnerStream() != null) {
                    ImageStreamCache.getInstance().release(refCountedStream);
                }
            }
        } catch (ObjectDisposedException ode) { /* nothing to do */ }
    }
}
