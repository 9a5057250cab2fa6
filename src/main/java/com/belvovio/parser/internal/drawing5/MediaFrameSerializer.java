/*
 * Converts between plugin media in a draw frame and audio or video frame shapes, in both
 * directions. On import, addMediaShape reads the frame bounds and the plugin's href and show flag,
 * and asks the package context to resolve embedded media. It adds the matching shape, then applies
 * the Loop and Mute parameters through fillVideoFrame or fillAudioFrame. On export,
 * exportAudioFrame and exportVideoFrame format the shape and turn the frame into a plugin element
 * via createPluginElement. They then set an href to embedded or linked media and write the media
 * parameters through writeMediaParameters.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.markup.DrawFrame5;
import com.belvovio.parser.internal.c.a.s.internal.markup.DrawImage2;
import com.belvovio.parser.internal.c.a.s.internal.markup.DrawNameValueElement;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Renderer;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.internal.opc.PackagePart;
import com.belvovio.parser.internal.c.a.s.ms.System.BooleanHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

class MediaFrameSerializer {
    /**
     * Parameter names read on import: indexOf gives 0 for Loop and 1 for Mute, and any other index
     * matches no switch case, so other parameters are skipped.
     */
    private final static NameTable frameOptions = new NameTable("Loop", "Mute");

    public static IShape addMediaShape(ShapeCollection shapes, DrawFrame5 frameElement, DrawImage2 pluginElement, OdpPackageContext packageContext) {
        if (shapes == null) {
            throw new ArgumentNullException("shapes");
        }
        if (pluginElement == null) {
            throw new ArgumentNullException("pluginElement");
        }

        // frameElement has no null check, so a null frame fails here; these bounds position every
        // shape the method can create.
        RectangleF2 bounds = CssValueHelper.parseRectangle(frameElement.getWidth(), frameElement.getHeight(), frameElement.getX(), frameElement.getY()).getBounds();
        IAudioFrame audioFrame = null;
        IVideoFrame videoFrame = null;
        // With no href no shape is made in this block, and the method falls back to an empty
        // embedded audio frame further down.
        if (CssValueHelper.hasValue(pluginElement.getHref())) {
            // A show value of 1 means media stored in the package, which is also what export
            // writes for embedded media. Any other value treats the href as an external link to
            // audio.
            if (pluginElement.getShow() == 1) {
                PackagePart part = packageContext.getPackagePart(pluginElement.getHref());
                // If the href names no package part, nothing is added here and the empty-frame
                // fallback below applies.
                if (part != null) {
                    IVideo video = null;
                    IAudio audio = null;
                    // resolveMedia hands back its results through these one-slot arrays; both
                    // slots start null and are read back after the call.
                    IVideo[] videos = new IVideo[1];
                    videos[0] = video;
                    IAudio[] audios = new IAudio[1];
                    audios[0] = audio;
                    packageContext.resolveMedia(part, videos, audios);
                    video = videos[0];
                    audio = audios[0];
                    // A resolved video takes precedence; otherwise an embedded audio frame is
                    // added, even when audio is still null.
                    if (video != null) {
                        videoFrame = shapes.addVideoFrame(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), video);
                    } else {
                        audioFrame = shapes.addAudioFrameEmbedded(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), audio);
                    }
                }
            } else {
                audioFrame = shapes.addAudioFrameLinked(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), pluginElement.getHref());
            }
        }
        if (videoFrame != null) {
            fillVideoFrame(videoFrame, pluginElement, packageContext);
            return videoFrame;
        }

        // Reached when the href was empty or its part was missing: a frame with no audio is
        // created and given the parsed bounds, so the shape still keeps the frame's position.
        if (audioFrame == null) {
            audioFrame = shapes.createEmbeddedAudioFrame((IAudio) null);
            audioFrame.setFrame(new ShapeFrame(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), (byte) 0, (byte) 0, 0));
        }
        fillAudioFrame(audioFrame, pluginElement);
        return audioFrame;
    }

    private static void fillVideoFrame(IVideoFrame videoFrame, DrawImage2 pluginElement, OdpPackageContext packageContext) {
        // A 1x1 bitmap becomes the video's poster picture through the package image collection.
        // The renderer and the bitmap are each disposed in a finally block, even when storing the
        // image throws.
        Bitmap2 posterBitmap = new Bitmap2(1, 1);
        try {
            Renderer g = Renderer.fromImage(posterBitmap);
            try {
                g.setBrush(Color2.getDefaultColor().getValue());
            } finally {
                if (g != null) {
                    g.dispose();
                }
            }
            videoFrame.getPictureFormat().getPicture().setImage(((ImageCollection) packageContext.getPackageCollection().getImages()).createFromBitmap(posterBitmap));
        } finally {
            if (posterBitmap != null) {
                posterBitmap.dispose();
            }
        }

        // Volume starts at 2; a Mute flag of 1 drops it to 0, and export then writes Mute=1 again
        // because the volume is 0.
        videoFrame.setVolume(2);
        for (DrawNameValueElement param : pluginElement.getParams()) {
            // Loop sets play-loop mode from its flag, so a later duplicate Loop overrides an
            // earlier one. Mute only ever turns volume off, so Mute=0 leaves the value at 2.
            switch (frameOptions.indexOf(param.getName())) {
                case 0:
                    videoFrame.setPlayLoopMode(CssValueHelper.parseFlag(param.getValue()) == 1);
                    break;
                case 1:
                    if (CssValueHelper.parseFlag(param.getValue()) == 1) {
                        videoFrame.setVolume(0);
                    }
            }
        }
    }

    /**
     * Applies the same Loop and Mute handling as fillVideoFrame, without the poster picture.
     */
    private static void fillAudioFrame(IAudioFrame audioFrame, DrawImage2 pluginElement) {
        audioFrame.setVolume(2);
        for (DrawNameValueElement param : pluginElement.getParams()) {
            switch (frameOptions.indexOf(param.getName())) {
                case 0:
                    audioFrame.setPlayLoopMode(CssValueHelper.parseFlag(param.getValue()) == 1);
                    break;
                case 1:
                    if (CssValueHelper.parseFlag(param.getValue()) == 1) {
                        audioFrame.setVolume(0);
                    }
            }
        }
    }

    /**
     * Formats the shape first, then turns the frame's content into a plugin element and points its
     * href at embedded or linked audio.
     */
    public static void exportAudioFrame(IAudioFrame audioFrame, DrawFrame5 frameElement, OdpSerializationContext context) {
        if (audioFrame == null) {
            throw new ArgumentNullException("audioFrame");
        }
        if (frameElement == null) {
            throw new ArgumentNullException("frameElement");
        }
        ShapeTextWriter.applyShapeFormat(audioFrame, frameElement);
        DrawImage2 pluginElement = createPluginElement(frameElement);
        if (audioFrame.getEmbeddedAudio() != null) {
            // With embedding disabled the embedded audio is not written: href stays empty and show
            // keeps the value left by createPluginElement.
            if (!context.isEmbeddingDisabled()) {
                pluginElement.setHref(context.writeEmbeddedAudio(audioFrame.getEmbeddedAudio()));
                pluginElement.setShow(1);
            }
        } else {
            // A linked path is encoded before it is stored; a null or empty link path gives an
            // empty href.
            pluginElement.setHref(StringHelper.isNullOrEmpty(audioFrame.getLinkPathLong()) ? StringHelper.empty : MiscUtils.encodePath(audioFrame.getLinkPathLong()));
        }
        writeMediaParameters(audioFrame.getPlayLoopMode(), audioFrame.getVolume(), pluginElement);
    }

    /**
     * Mirrors exportAudioFrame for video, using the embedded video and its link path.
     */
    public static void exportVideoFrame(IVideoFrame videoFrame, DrawFrame5 frameElement, OdpSerializationContext context) {
        if (videoFrame == null) {
            throw new ArgumentNullException("videoFrame");
        }
        if (frameElement == null) {
            throw new ArgumentNullException("frameElement");
        }
        ShapeTextWriter.applyShapeFormat(videoFrame, frameElement);
        DrawImage2 pluginElement = createPluginElement(frameElement);
        if (videoFrame.getEmbeddedVideo() != null) {
            if (!context.isEmbeddingDisabled()) {
                pluginElement.setHref(context.writeEmbeddedVideo(videoFrame.getEmbeddedVideo()));
                pluginElement.setShow(1);
            }
        } else {
            pluginElement.setHref(StringHelper.isNullOrEmpty(videoFrame.getLinkPathLong()) ? StringHelper.empty : MiscUtils.encodePath(videoFrame.getLinkPathLong()));
        }
        writeMediaParameters(videoFrame.getPlayLoopMode(), videoFrame.getVolume(), pluginElement);
    }

    /**
     * Switches the frame content to a plugin element and presets the media MIME type, type and
     * actuate of 1, and an empty href. Callers then only fill in href and show.
     */
    private static DrawImage2 createPluginElement(DrawFrame5 frameElement) {
        DrawImage2 pluginElement = (DrawImage2) frameElement.setContentType("plugin").getElement();
        pluginElement.setMimeType("application/vnd.sun.star.media");
        pluginElement.setType(1);
        pluginElement.setActuate(1);
        pluginElement.setHref(StringHelper.empty);
        return pluginElement;
    }

    /**
     * Writes the three parameters in a fixed order as 0/1 strings. For example, loop on with
     * volume 0 gives Loop=1 and Mute=1. The volume level itself is not kept, only whether it is
     * zero.
     */
    private static void writeMediaParameters(boolean playLoopMode, int volume, DrawImage2 pluginElement) {
        DrawNameValueElement loopParameter = pluginElement.addParam();
        loopParameter.setName("Loop");
        loopParameter.setValue(StringHelper.valueOf(BooleanHelper.toInt(playLoopMode)));

        DrawNameValueElement muteParameter = pluginElement.addParam();
        muteParameter.setName("Mute");
        muteParameter.setValue(StringHelper.valueOf(BooleanHelper.toInt(volume == 0)));

        DrawNameValueElement volumeDbParameter = pluginElement.addParam();
        volumeDbParameter.setName("VolumeDB");
        // VolumeDB is written as "0" whatever the frame's volume.
        volumeDbParameter.setValue("0");
    }
}
