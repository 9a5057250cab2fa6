package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.ms.System.ConvertHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

class VideoFrameHtmlWriter {
    /**
     * Returns a base64 data URI when the "embedImages" global is true, otherwise a resource path
     * resolved against "slidesPath". A frame with no embedded video gives its link path.
     */
    public static <T> String buildVideoEmbed(VideoFrame videoFrame, TemplateContext<T> context) {
        if (videoFrame == null)
            throw new InvalidOperationException("Parameter videoFrame can't be null");

        // A linked video has no embedded data, so its link path is the source.
        if (videoFrame.getEmbeddedVideo() == null)
            return videoFrame.getLinkPathLong() != null ? videoFrame.getLinkPathLong() : "";

        // Unboxing throws if the "embedImages" key is missing.
        if ((Boolean)context.getGlobal().get("embedImages"))
            return StringHelper.concat(new String[]{"data:video/mp4;base64, ", ConvertHelper.toBase64String(videoFrame.getEmbeddedVideo().getBinaryData())});

        return PathHelper.resolvePath(context.getOutput().getResourcePath(videoFrame.getEmbeddedVideo()), (String)context.getGlobal().get("slidesPath"));
    }
}
