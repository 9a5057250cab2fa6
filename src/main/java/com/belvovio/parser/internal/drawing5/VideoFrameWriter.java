/*
 * Renders a video frame as an HTML fragment: a table whose single cell holds a video element with
 * controls and one source. Position and size come from the frame plus an origin stored in the
 * template context's locals, and the element id comes from the slide and shape ids. Optional
 * animation attributes from the same locals are echoed into the table tag.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.output.WriterTarget;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.UInt32Helper;

class VideoFrameWriter extends TemplateElement<VideoFrame> {

    /**
     * Initializes a new instance of the {@link VideoFrameWriter} class.
     *
     * @param context The context.
     * @param target  The target.
     */
    public VideoFrameWriter(TemplateContext<VideoFrame> context, WriterTarget target) {
        super(context, target);
    }

    /**
     * Runs the template.
     */
    @Override
    public void reset() {
        VideoFrame videoFrame = getContext().getObject();
        // The locals must hold an origin point; without one, the toPoint call throws a
        // NullPointerException.
        Point2 origin = (Point2) getContext().getLocal().get("origin");
        origin = origin.toPoint();
        // Frame coordinates are offset by the origin but size is not: a frame at 100, 50 sized 320
        // by 240 with origin 20, 30 gives left 120, top 80, width 320, height 240.
        String style = StringHelper.format("left: {0}px; top: {1}px; width: {2}px; height: {3}px;",
                new Object[]{ObjectCasts.toInt32(videoFrame.getX(), 13) + origin.getX(), ObjectCasts.toInt32(videoFrame.getY(), 13) + origin.getY(),
                ObjectCasts.toInt32(videoFrame.getWidth(), 13), ObjectCasts.toInt32(videoFrame.getHeight(), 13)});

        int width = ObjectCasts.toInt32(videoFrame.getWidth(), 13);
        int height = ObjectCasts.toInt32(videoFrame.getHeight(), 13);

        String videoUrl = VideoFrameHtmlWriter.buildVideoEmbed(videoFrame, getContext());
        String videoContentType = videoFrame.getEmbeddedVideo() != null ? videoFrame.getEmbeddedVideo().getContentType() : null;

        // Builds ids such as slide-256-shape-5 from the slide id and the shape's unique id, both
        // printed as unsigned values.
        String id = StringHelper.concat(new String[]{"slide-",
                UInt32Helper.toString(videoFrame.getSlide().getSlideId()), "-shape-",
                UInt32Helper.toString(videoFrame.getUniqueId())});
        // Defaults to empty, so the table tag gets nothing extra when no animation attributes were
        // stored.
        String animationAttributes = "";
        if (getContext().getLocal().containsKey("animationAttributes")) {
            animationAttributes = (String) getContext().getLocal().get("animationAttributes");
        }
        writeLine("\r\n\r\n<table");
        writeLine(" class=\"table\"");
        writeTaggedConverted("id", ResourceStrings.format(" id=\"", 1078), ResourceStrings.format("\"", 1086),
                ResourceStrings.format(ResourceStrings.format("", 1083), ResourceStrings.format(id, 1083), Boolean.FALSE));
        writeTaggedConverted("style", ResourceStrings.format(" style=\"", 1087), ResourceStrings.format("\"", 1109),
                ResourceStrings.format(ResourceStrings.format("", 1095), ResourceStrings.format(style, 1095), Boolean.FALSE));
        writeLine(" ");
        writeString(echo(animationAttributes));
        writeLine(">\r\n    <tr>\r\n        <td>\r\n        <video");
        // The same style string positions both the table and the video element.
        writeTaggedConverted("style", ResourceStrings.format(" style=\"", 1177), ResourceStrings.format("\"", 1199),
                ResourceStrings.format(ResourceStrings.format("", 1185), ResourceStrings.format(style, 1185), Boolean.FALSE));
        writeLine(" controls>\r\n            <source");
        writeTaggedConverted("src", ResourceStrings.format(" src=\"", 1231), ResourceStrings.format("\"", 1246),
                ResourceStrings.format(ResourceStrings.format("", 1237), ResourceStrings.format(videoUrl, 1237), Boolean.FALSE));
        // The type attribute is written only for an embedded video; otherwise the browser has only
        // the source URL to go on.
        if (videoContentType != null) {
            writeTaggedConverted("type", ResourceStrings.format(" type=\"", 1247), ResourceStrings.format("\"", 1266),
                    ResourceStrings.format(ResourceStrings.format("", 1254), ResourceStrings.format(videoContentType, 1254), Boolean.FALSE));
        }
        // The fallback text inside the video element is shown only by browsers that cannot play
        // it.
        writeLine(StringHelper.concat(new String[]{">\r\n            Your browser does not support the video tag.\r\n        </video>\r\n  ",
                "      </td>\r\n    </tr>\r\n</table>\r\n"}));
    }
}
