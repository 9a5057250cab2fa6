/*
 * Converts audio frames between the slide shape model and their markup. The create methods build
 * frames from a parsed audio-CD span, an embedded WAV element or an audio-file element, and
 * writeAudioFrame goes the other way. Audio is resolved through relationship ids, taken from the
 * element itself or from the p14:media child of the {DAA4B4D4-...} extension. On writing, the
 * frame's audio type picks one of three media elements and relationships are added to the writer's
 * part. The p14:media attributes are kept in step with those relationships, and a frame on a slide
 * gets an audio time node in the slide timing.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.internal.dom.AudioFileElement;
import com.belvovio.parser.internal.drawing5.internal.dom.AudioTimeNode;
import com.belvovio.parser.internal.drawing5.internal.dom.ExtensionData;
import com.belvovio.parser.internal.drawing5.internal.dom.ExtensionEntry;
import com.belvovio.parser.internal.drawing5.internal.dom.ExtensionList;
import com.belvovio.parser.internal.drawing5.internal.dom.ExtensionListElement;
import com.belvovio.parser.internal.drawing5.internal.dom.ExtensionListUtils;
import com.belvovio.parser.internal.drawing5.internal.dom.NodeItem;
import com.belvovio.parser.internal.drawing5.internal.dom.PictureElement;
import com.belvovio.parser.internal.drawing5.internal.dom.PictureShapeElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.Span;
import com.belvovio.parser.internal.c.a.s.internal.markup.TimeNodeList;
import com.belvovio.parser.internal.drawing5.internal.dom.TimingElement;
import com.belvovio.parser.internal.drawing5.internal.dom.WavAudioFileElement;
import com.belvovio.parser.internal.drawing5.internal.lang.ObjectExtensions;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart;
import com.belvovio.parser.internal.c.a.s.internal.opc.Relationship;
import com.belvovio.parser.internal.drawing5.internal.packaging.RelationshipTypes;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.drawing5.ms.System.StringExtensions;
import com.belvovio.parser.internal.drawing5.ms.System.SystemUri;
import com.belvovio.parser.internal.drawing5.ms.System.Xml.XmlAttributeNode;
import com.belvovio.parser.internal.drawing5.ms.System.Xml.XmlElement;

class AudioFrameHelper {
	public static final float[] STOP_POSITIONS = new float[] { 0, 20, 50, 80 };

	/**
	 * Copies the CD span's start and end track and time onto a new CD audio frame in the group's
	 * shapes.
	 */
	static IAudioFrame createAudioCdFrame(IGroupShape shape, Span e) {
		IAudioFrame audioCdFrame = ((ShapeCollection) shape.getShapes()).createAudioFrameCD();
		// Masking keeps the low eight bits, so a track stored as byte -1 becomes 255;
		// writeAudioFrame casts it back to a byte.
		audioCdFrame.setAudioCdStartTrack((e.getStart().getTrack() & 255));
		// Times are narrowed to int here and widened back as unsigned 32-bit values when written.
		audioCdFrame.setAudioCdStartTrackTime((int) e.getStart().getTime());
		audioCdFrame.setAudioCdEndTrack((e.getEnd().getTrack() & 255));
		audioCdFrame.setAudioCdEndTrackTime((int) e.getEnd().getTime());
		return audioCdFrame;
	}

	/**
	 * Returns null when the element has no embed id; otherwise the frame wraps the audio resolved
	 * from the relationship's target part.
	 */
	static IAudioFrame createMediaFrameFromEmbed(IGroupShape shape, WavAudioFileElement e, XmlWriterOptions options) {
		AudioFrame audioFrameTemplate = null;
		String embed = e.getEmbed();
		if (embed != null && embed.length() > 0) {
			Relationship relationship = options.getRelationships().getById(embed);
			// A relationship whose id is the literal "NULL" yields a frame with no audio, matching
			// the placeholder relationship writeAudioFrame adds for frames with neither embedded
			// audio nor a link path.
			if (StringExtensions.equals("NULL", relationship.getId())) {
				audioFrameTemplate = ((ShapeCollection) shape.getShapes()).createEmbeddedAudioFrame((IAudio) null);
			} else {
				audioFrameTemplate = ((ShapeCollection) shape.getShapes())
						.createEmbeddedAudioFrame(options.resolveAudio(relationship.getTargetPart()));
			}
		}
		return audioFrameTemplate;
	}

	/**
	 * An embed id on the p14:media extension element is tried first. Otherwise a link id is
	 * resolved, taken from that element when it has one and else from the audio file element.
	 * Returns null when neither yields a frame.
	 */
	static IAudioFrame createAudioFrame(IGroupShape shape, PictureElement picture, AudioFileElement audioFile,
			XmlWriterOptions options) {
		AudioFrame audioFrameTemplate = null;
		String linkId = audioFile.getLinkId();
		ShapeCollection shapeCollection = (ShapeCollection) shape.getShapes();
		XmlElement mediaNode = findMediaNode(
				picture.getNonVisualProperties().getApplicationProperties().getExtensionList());
		if (mediaNode != null) {
			if (mediaNode.hasAttribute("embed", "http://schemas.openxmlformats.org/officeDocument/2006/relationships")) {
				String embedId = mediaNode.getAttribute("embed",
						"http://schemas.openxmlformats.org/officeDocument/2006/relationships");
				if (embedId != null && embedId.length() > 0) {
					audioFrameTemplate = (shapeCollection.createEmbeddedAudioFrame(
							options.resolveAudio(options.getRelationships().getById(embedId).getTargetPart())));
					((AudioFrame) audioFrameTemplate).getAudioData().setAudioType(0);
				}
			}
			// A link attribute on the media element replaces the audio file's own link id.
			if (mediaNode.hasAttribute("link", "http://schemas.openxmlformats.org/officeDocument/2006/relationships")) {
				linkId = mediaNode.getAttribute("link",
						"http://schemas.openxmlformats.org/officeDocument/2006/relationships");
			}
		}
		// Link resolution runs only when no embedded frame was created above.
		if (audioFrameTemplate == null && linkId != null && linkId.length() > 0) {
			Relationship relationship = options.getRelationships().getById(linkId);
			if (StringExtensions.equals("NULL", relationship.getId())) {
				audioFrameTemplate = shapeCollection.createEmbeddedAudioFrame((IAudio) null);
			} else if (relationship.getTargetMode() == 1) {
				// external target: use its local path when it parses as a URI
				try {
					// For an external target (mode 1, the mode writeAudioFrame gives linked file
					// URIs) the relationship id is parsed as a URI and its local path becomes the
					// link; if parsing throws, the raw id is used instead.
					linkId = new SystemUri(relationship.getId()).getLocalPath();
				} catch (RuntimeException ex) {
					linkId = relationship.getId();
					MiscUtils.ignoreException(ex);
				}
				audioFrameTemplate = shapeCollection.addLinkedAudioFrame(linkId);
			} else if (relationship.getTargetPart() != null) {
				// An internal target with a part becomes embedded audio; a relationship with no
				// part and another mode leaves the result null.
				audioFrameTemplate = shapeCollection
						.createEmbeddedAudioFrame(options.resolveAudio(relationship.getTargetPart()));
				((AudioFrame) audioFrameTemplate).getAudioData().setAudioType(0);
			}
		}
		return audioFrameTemplate;
	}

	/**
	 * Returns the p14:media child of the {DAA4B4D4-...} extension, or null when the list is null
	 * or empty or the extension's document has no root element.
	 */
	static XmlElement findMediaNode(ExtensionList extensions) {
		XmlElement xmlElement = null;
		if (extensions != null && extensions.getItems().length != 0) {
			XmlElement documentElement = ExtensionListUtils
					.findExtension(extensions, "{DAA4B4D4-6D71-4841-9C94-3DE7FCFB9230}").getDocumentElement();
			if (documentElement != null) {
				xmlElement = (XmlElement) XmlElementFinder.findChild(documentElement, "media",
						"http://schemas.microsoft.com/office/powerpoint/2010/main");
			}
		}
		return xmlElement;
	}

	/**
	 * Only a shape with no extension list gets a new one, holding the media extension with a
	 * p14:media child and an r:embed attribute appended with no value set; an existing list is
	 * returned as it is.
	 */
	static ExtensionList getOrCreateExtension(ShapeBase2 shape) {
		ExtensionList extensionList = shape.getShapeExtensions();
		if (extensionList == null) {
			extensionList = new ExtensionListElement();
			ExtensionData extension = ExtensionListUtils.getOrAddExtension(extensionList,
					"{DAA4B4D4-6D71-4841-9C94-3DE7FCFB9230}");
			XmlElement xmlElement = (XmlElement) XmlElementFinder.getOrCreateChild(
					extension.getXmlDocument().getDocumentElement(), "p14", "media",
					"http://schemas.microsoft.com/office/powerpoint/2010/main");
			XmlAttributeNode createAttribute = extension.getXmlDocument().createAttribute("r", "embed",
					"http://schemas.openxmlformats.org/officeDocument/2006/relationships");
			xmlElement.getAttributes().append(createAttribute);
		}
		return extensionList;
	}

	/**
	 * Writes the picture frame, then one media element under the application properties, then the
	 * slide timing node. Type 2 writes audioCd, type 0 writes audioFile with embed or link
	 * relationships, and type 1 or any other value writes wavAudioFile.
	 */
	static void writeAudioFrame(AudioFrame audioFrame, PictureShapeElement p, WriterContext context) {
		AudioNodeData audioNodeData = audioFrame.getAudioData();
		// Ensures the media extension list exists, so the lookup here and getOrAddExtension below
		// have a list to work on.
		if (audioNodeData.getMediaExtensions() == null) {
			audioNodeData.setMediaExtensions(new ExtensionListElement());
		}
		// xmlElement is the existing p14:media element, or null when the extension is absent; it
		// drives both the type choice and the attribute cleanup under case 0.
		ExtensionEntry extension = ExtensionListUtils.findExtensionElement(audioNodeData.getMediaExtensions(),
				"{DAA4B4D4-6D71-4841-9C94-3DE7FCFB9230}");
		XmlElement xmlElement = (extension == null) ? null
				: ((XmlElement) XmlElementFinder.findChild(extension.getDocument().getDocumentElement(), "media",
						"http://schemas.microsoft.com/office/powerpoint/2010/main"));
		PictureFrameWriter.writePictureFrame(audioFrame, p, context);
		// CD frames keep type 2. Others get type 1 only when embedded audio exists, its content
		// type is audio/wav and no p14:media element exists; embedded audio/mpeg or a link-only
		// frame gives 0.
		if (audioNodeData.getAudioType() != 2) {
			if (audioFrame.getEmbeddedAudio() != null && (audioFrame.getEmbeddedAudio() == null || ("audio/wav"
					.equals(audioFrame.getEmbeddedAudio().getContentType()) && xmlElement == null))) {
				audioNodeData.setAudioType(1);
			} else {
				audioNodeData.setAudioType(0);
			}
		}
		// Clearing the media first leaves only the element added by the switch.
		p.getNonVisualProperties().getApplicationProperties().setMedia((NodeItem) null);
		switch (audioNodeData.getAudioType()) {
		case 0: {
			AudioFileElement audioFile = (AudioFileElement) p.getNonVisualProperties().getApplicationProperties()
					.addMedia("audioFile").getValue();
			Relationship relationship;
			if (audioFrame.getEmbeddedAudio() != null) {
				RelatedPart audioPart = context.getAudioPart(audioFrame.getEmbeddedAudio());
				// A part with no source gets a plain media-type relationship to its target path; a
				// part with a source is related as a part.
				if (audioPart.getPart().getInfo().getSource() == null) {
					relationship = context.getPartRelationships().addRelationship(
							"http://schemas.microsoft.com/office/2007/relationships/media",
							audioPart.getTargetPath());
				} else {
					relationship = context.getPartRelationships().addPartRelationship(audioPart);
				}
			} else if (audioFrame.getLinkPathLong() == null || audioFrame.getLinkPathLong().length() == 0) {
				// A frame without embedded audio or a link path gets an audio relationship with
				// the literal target "NULL".
				relationship = context.getPartRelationships().addRelationship(RelationshipTypes.AUDIO.getUri(),
						"NULL");
			} else {
				relationship = context.getPartRelationships().addRelationshipWithMode(
						RelationshipTypes.AUDIO.getUri(), MiscUtils.toFileUri(audioFrame.getLinkPathLong()),
						(byte) 1);
			}
			// The audioFile link id is the package value of whichever relationship was chosen
			// above.
			audioFile.setLinkId(relationship.getPackage());
			// Embedded audio also gets a second media relationship (mode 0), whose package value
			// is stored as r:embed on a created or reused p14:media element.
			if (audioFrame.getEmbeddedAudio() != null) {
				ExtensionData mediaExtension = ExtensionListUtils.getOrAddExtension(
						audioNodeData.getMediaExtensions(), "{DAA4B4D4-6D71-4841-9C94-3DE7FCFB9230}");
				Relationship mediaRelationship = context.getPartRelationships().addRelationshipWithMode(
						"http://schemas.microsoft.com/office/2007/relationships/media",
						context.getAudioPart(audioFrame.getEmbeddedAudio()).getTargetPath(), (byte) 0);
				XmlElement xmlElement2;
				xmlElement2 = (XmlElement) XmlElementFinder.getOrCreateChild(
						mediaExtension.getXmlDocument().getDocumentElement(), "p14", "media",
						"http://schemas.microsoft.com/office/powerpoint/2010/main");
				xmlElement2.setAttribute("embed",
						"http://schemas.openxmlformats.org/officeDocument/2006/relationships",
						mediaRelationship.getPackage());
			}
			// Brings a pre-existing p14:media element in line with the frame: embed is dropped
			// when there is no embedded audio. link is set to a new mode-1 file URI relationship
			// when a link path exists, otherwise it is dropped.
			if (xmlElement != null) {
				if (audioFrame.getEmbeddedAudio() == null) {
					xmlElement.removeAttribute("embed",
							"http://schemas.openxmlformats.org/officeDocument/2006/relationships");
				}
				if (audioFrame.getLinkPathLong() != null && audioFrame.getLinkPathLong().length() > 0) {
					xmlElement.setAttribute("link",
							"http://schemas.openxmlformats.org/officeDocument/2006/relationships",
							context.getPartRelationships().addRelationshipWithMode(
									"http://schemas.microsoft.com/office/2007/relationships/media",
									MiscUtils.toFileUri(audioFrame.getLinkPathLong()),
									(byte) 1).getPackage());
					// Breaking here skips the link removal below.
					break;
				}
				xmlElement.removeAttribute("link",
						"http://schemas.openxmlformats.org/officeDocument/2006/relationships");
			}
			break;
		}
		case 2: {
			Span e = (Span) p.getNonVisualProperties().getApplicationProperties().addMedia("audioCd").getValue();
			// Byte tracks and unsigned times reverse the conversion in createAudioCdFrame; masking
			// with 4294967295L turns an int time of -1 into 4294967295.
			e.getStart().setTrack((byte) audioFrame.getAudioCdStartTrack());
			e.getStart()
					.setTime(audioFrame.getAudioCdStartTrackTime() & 4294967295L);
			e.getEnd().setTrack((byte) audioFrame.getAudioCdEndTrack());
			e.getEnd().setTime(audioFrame.getAudioCdEndTrackTime() & 4294967295L);
			break;
		}
		// Reached for type 1: the WAV element embeds the audio part through a part relationship.
		default: {
			WavAudioFileElement wavAudioFile = (WavAudioFileElement) p.getNonVisualProperties()
					.getApplicationProperties().addMedia("wavAudioFile").getValue();
			wavAudioFile.setEmbed(context.getPartRelationships()
					.addPartRelationship(context.getAudioPart(audioFrame.getEmbeddedAudio())).getPackage());
			break;
		}
		}
		// Only frames on a slide get timing; the timing element and root node list are created
		// when absent.
		if (ObjectExtensions.isInstanceOf(audioFrame.getSlide(), ISlide.class)) {
			Slide slide = (Slide) audioFrame.getSlide();
			long slideId = DurationConverter.getLastNodeId(slide);
			if (slide.getTimingData().getTiming() == null) {
				slide.getTimingData().setTiming(new TimingElement());
			}
			TimeNodeList nodes = slide.getTimingData().getTiming().getRootNodes();
			if (nodes == null) {
				nodes = slide.getTimingData().getTiming().createRootNodes();
			}
			AudioTimeNode audioNode = null;
			// The first AudioTimeNode among the nodes found for this frame is reused, so rewriting
			// does not add a second one; otherwise a new audio node is appended.
			for (NodeItem item : TimeNodeFinder.findNodes(nodes, audioFrame)) {
				if (ObjectExtensions.isInstanceOf(item.getValue(), AudioTimeNode.class)) {
					audioNode = (AudioTimeNode) item.getValue();
					break;
				}
			}
			if (audioNode == null) {
				audioNode = (AudioTimeNode) nodes.addNode("audio").getValue();
			}
			// The id passed is one past the slide's last node id, e.g. 7 gives 8.
			EffectSequenceWriter.writeAudioFrame(audioNode, audioFrame,
					(int) ++slideId, audioFrame.getPlayMode());
		}
	}
}
