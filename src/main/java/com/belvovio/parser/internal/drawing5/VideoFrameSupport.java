/*
 * Reads and writes video frames on slides. createVideoFrame turns a picture node, its blip link
 * and its media extension into an embedded frame, a frame holding a link path, or null, and copies
 * the trim times. writeVideoFrame goes the other way: it writes the picture and adds video and
 * media relationships. It then updates the media element in the extension fragment from
 * getVideoPart, writes trim values, and makes sure the slide timing has a media node for the
 * video. The two private ref writers share the embed and link attribute handling.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.markup.BlipLinkElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionList3;
import com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionLists;
import com.belvovio.parser.internal.c.a.s.internal.markup.MediaPresentation;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.elements.NvExtensionList;
import com.belvovio.parser.internal.c.a.s.internal.elements.PictureNode;
import com.belvovio.parser.internal.c.a.s.internal.elements.PictureOutputNode;
import com.belvovio.parser.internal.c.a.s.internal.markup.TimeNodeList;
import com.belvovio.parser.internal.c.a.s.internal.markup.TimingNode;
import com.belvovio.parser.internal.c.a.s.internal.markup.XmlFragmentContent;
import com.belvovio.parser.internal.drawing5.internal.io.CffValueFactory;
import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.c.a.s.internal.opc.Relationship;
import com.belvovio.parser.internal.c.a.s.internal.packaging.RelationshipTypes;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Uri;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlElement;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlNode;

class VideoFrameSupport {
    static IVideoFrame createVideoFrame(ShapeCollection shapes, PictureNode pic,
            BlipLinkElement blipFill, XmlWriterOptions options) {
        VideoFrame result = null;
        // The blip link is the fallback relationship id; a link attribute on the media extension
        // replaces it below.
        String videoUri = blipFill.getLink();
        XmlElement videoFileReference = MediaExtensionReader.findMedia(pic.getNonVisualPictureProperties().getNonVisualProperties().getExtensionList());
        if (videoFileReference != null) {
            if (videoFileReference.hasAttribute("embed", "http://schemas.openxmlformats.org/officeDocument/2006/relationships")) {
                String id = videoFileReference.getAttribute("embed", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
                if (!StringHelper.isNullOrEmpty(id)) {
                    // An embed id yields an embedded frame at once, which skips the link lookup
                    // that follows.
                    result = shapes.createEmbeddedVideoFrame(options.resolveVideo(options.getRelationships().getById(id).getTargetPart()));
                }
            }

            if (videoFileReference.hasAttribute("link", "http://schemas.openxmlformats.org/officeDocument/2006/relationships")) {
                videoUri = videoFileReference.getAttribute("link", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
            }
        }

        if (result == null && !StringHelper.isNullOrEmpty(videoUri)) {
            Relationship videoRel = options.getRelationships().getById(videoUri);
            // Target mode 1 gives an empty frame that only stores a path. Any other mode embeds
            // the target part when there is one; otherwise result stays null.
            if (videoRel.getTargetMode() == 1) {
                String path = null;
                try {
                    Uri videoLink = new Uri(videoRel.getId());
                    // http and https keep the absolute URI and other schemes use the local path;
                    // if parsing throws, the raw id text is kept as the path.
                    path = "http".equals(videoLink.getScheme()) || "https".equals(videoLink.getScheme()) ? videoLink.getAbsoluteUri() : videoLink.getLocalPath();
                } catch (RuntimeException e) {
                    path = videoRel.getId();
                    MiscUtils.ignoreException(e);
                }

                result = shapes.createEmptyVideoFrame();
                result.setLinkPathLong(path);
            } else if (videoRel.getTargetPart() != null) {
                result = shapes.createEmbeddedVideoFrame(options.resolveVideo(videoRel.getTargetPart()));
            }
        }

        if (result == null) {
            return null;
        } else {
            if (videoFileReference != null) {
                XmlElement trimTime = videoFileReference.get_Item("trim", "http://schemas.microsoft.com/office/powerpoint/2010/main");
                if (trimTime != null) {
                    // Single-element arrays act as out parameters and each value starts at 0; for
                    // example, an st of 1500 sets a start trim of 1500.
                    float[] start = new float[]{0.0F};
                    FloatHelper.tryParse(trimTime.getAttribute("st"), 511, Cultures.getInvariantCulture(), start);
                    result.setTrimFromStart(start[0]);
                    float[] end = new float[]{0.0F};
                    FloatHelper.tryParse(trimTime.getAttribute("end"), 511, Cultures.getInvariantCulture(), end);
                    result.setTrimFromEnd(end[0]);
                }
            }

            return result;
        }
    }

    static void writeVideoFrame(VideoFrame video, PictureOutputNode pic, WriterContext context) {
        PictureFrameWriter.writePictureFrame(video, pic, context);
        // A frame counts as linked when it has a non-empty link path; a frame with neither a link
        // nor an embedded video gets no relationships here.
        boolean linkedVideo = !StringHelper.isNullOrEmpty(video.getLinkPathLong());
        if (linkedVideo || video.getEmbeddedVideo() != null) {
            // a linked file that can be read locally is embedded instead
            if (video.getEmbeddedVideo() == null && CffValueFactory.fileExists(video.getLinkPathLong())) {
                video.setEmbeddedVideo(((VideoCollection) context.getPresentation().getVideos()).getOrAddVideo(CffValueFactory.readAllBytes(video.getLinkPathLong()), null, null));
                // Once embedded, the frame is written as embedded only, so below the link
                // attribute is removed rather than written.
                linkedVideo = false;
            }
            BlipLinkElement videoFile = (BlipLinkElement) pic.getNonVisualPictureProperties().getNonVisualProperties().select("videoFile").getElement();
            // The video relationship points at the file URI with mode 1 for a link, or at the
            // embedded video's part path with mode -1; its id goes into the videoFile element.
            videoFile.setLink(context.getRelationships().add(RelationshipTypes.VIDEO.getUri(), linkedVideo ? MiscUtils.toFileUri(video.getLinkPathLong()) : context.getVideoPart(video.getEmbeddedVideo()).getPath(), linkedVideo ? (byte) 1 : (byte) -1).getRelationshipId());
            XmlFragmentContent videoPart = getVideoPart(video);
            // An embedded frame always gets an embed attribute and, if linked, a link too; a
            // link-only frame touches only the link attribute.
            if (video.getEmbeddedVideo() != null) {
                writeEmbeddedVideoRef(video, videoPart, pic, linkedVideo, context);
            } else {
                writeLinkedVideoRef(video, videoPart, linkedVideo, context);
            }
        }

        // Trim values are written only when nonzero. An existing trim element is reused, and a
        // zero value leaves that attribute as it was.
        if (video.getTrimFromStart() != 0.0F || video.getTrimFromEnd() != 0.0F) {
            XmlElement media = (XmlElement) XmlElementFinder.findChildByNamespace((XmlNode) getVideoPart(video).getDocument().getDocumentElement(), "media", "http://schemas.microsoft.com/office/powerpoint/2010/main");
            XmlElement trim = media.get_Item("trim", "http://schemas.microsoft.com/office/powerpoint/2010/main");
            if (trim == null) {
                trim = media.getOwnerDocument().createElement("trim", "http://schemas.microsoft.com/office/powerpoint/2010/main");
                media.appendChild(trim);
            }

            if (video.getTrimFromStart() != 0.0F) {
                trim.setAttribute("st", FloatHelper.format(video.getTrimFromStart(), Cultures.getInvariantCulture()));
            }

            if (video.getTrimFromEnd() != 0.0F) {
                trim.setAttribute("end", FloatHelper.format(video.getTrimFromEnd(), Cultures.getInvariantCulture()));
            }
        }

        // Only frames on a slide get timing; the timing node and its time node list are created if
        // missing.
        if (ObjectCasts.isInstanceOf(video.getSlide(), ISlide.class)) {
            Slide slide = (Slide) video.getSlide();
            long lastNodeId = DurationConverter.getLastNodeId(slide);
            if (slide.getTimingProperties().getTiming() == null) {
                slide.getTimingProperties().setTiming(new TimingNode());
            }

            TimeNodeList timeNodes = slide.getTimingProperties().getTiming().getTimeNodes();
            if (timeNodes == null) {
                timeNodes = slide.getTimingProperties().getTiming().addTimeNodes();
            }

            MediaPresentation mediaPresentation = null;
            // Reuses the first media presentation already tied to this video, so repeated writes
            // add no duplicates; otherwise a new video node is appended.
            for (NamedObject node : MediaNodeFinder.findNodes(timeNodes, video)) {
                if (ObjectCasts.isInstanceOf(node.getElement(), MediaPresentation.class)) {
                    mediaPresentation = (MediaPresentation) node.getElement();
                    break;
                }
            }

            if (mediaPresentation == null) {
                mediaPresentation = (MediaPresentation) timeNodes.add("video").getElement();
            }

            // The new node id follows the slide's last node id; for example, a last id of 7 gives
            // 8.
            EffectSequenceWriter.writeVideoFrame(mediaPresentation, video, (int) (lastNodeId + 1L), video.getTimeHost());
        }
    }

    /**
     * Expects the media element to exist in the fragment. The embed relationship uses the media
     * relationship type with mode -1. A link relationship with mode 1 is added only for a linked
     * frame; otherwise any old link attribute is removed.
     */
    private static void writeEmbeddedVideoRef(VideoFrame video, XmlFragmentContent videoPart, PictureOutputNode pic, boolean linkedVideo, WriterContext context) {
        XmlElement media = (XmlElement) XmlElementFinder.findChildByNamespace((XmlNode) videoPart.getDocument().getDocumentElement(), "media", "http://schemas.microsoft.com/office/powerpoint/2010/main");
        media.setAttribute("embed", "http://schemas.openxmlformats.org/officeDocument/2006/relationships", context.getRelationships().add("http://schemas.microsoft.com/office/2007/relationships/media", context.getVideoPart(video.getEmbeddedVideo()).getPath(), (byte) -1).getRelationshipId());
        if (linkedVideo) {
            media.setAttribute("link", "http://schemas.openxmlformats.org/officeDocument/2006/relationships", context.getRelationships().add("http://schemas.microsoft.com/office/2007/relationships/media", MiscUtils.toFileUri(video.getLinkPathLong()), (byte) 1).getRelationshipId());
        } else {
            media.removeAttribute("link", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        }

        NvExtensionList ext;
        if (pic.getNonVisualPictureProperties().getNonVisualProperties().getExtensionList() != null) {
            ext = pic.getNonVisualPictureProperties().getNonVisualProperties().getExtensionList();
        } else {
            ext = pic.getNonVisualPictureProperties().getNonVisualProperties().addExtensionList();
        }

        (ext.getExtensions().length > 0 ? ext.getExtensions()[0] : ext.addExtension()).setUri(videoPart.getNamespace());
    }

    private static void writeLinkedVideoRef(VideoFrame video, XmlFragmentContent videoPart, boolean linkedVideo, WriterContext context) {
        XmlElement media = (XmlElement) XmlElementFinder.findChildByNamespace(videoPart.getDocument().getDocumentElement(), "media", "http://schemas.microsoft.com/office/powerpoint/2010/main");
        // Unlike the embedded case, a missing media element is tolerated and nothing is written.
        if (media != null) {
            if (linkedVideo) {
                media.setAttribute("link", "http://schemas.openxmlformats.org/officeDocument/2006/relationships", context.getRelationships().add("http://schemas.microsoft.com/office/2007/relationships/media", MiscUtils.toFileUri(video.getLinkPathLong()), (byte) 1).getRelationshipId());
            } else {
                media.removeAttribute("link", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
            }
        }

    }

    /**
     * Creates the options' extension list when it is absent, then returns the fragment found or
     * created under the fixed key, so the ref writers and the trim step work on the same fragment.
     */
    private static XmlFragmentContent getVideoPart(VideoFrame videoFrame) {
        VideoFrameOptions options = videoFrame.getOptions();
        if (options.getExtensionList() == null) {
            options.setExtensionList(new ExtensionList3());
        }

        return ExtensionLists.getOrCreate(options.getExtensionList(), "{DAA4B4D4-6D71-4841-9C94-3DE7FCFB9230}");
    }
}
