/*
 * Loads a presentation package from a seekable stream into a Presentation object model. read opens
 * the stream as a part collection and creates one shared read context. It then runs a fixed
 * sequence of readers over the parts, and many of them mark the parts they consume as processed. A
 * later sweep keeps only the unclaimed, non-XML parts as embedded resources. Finally it finishes
 * the shapes held in the context: audio and video frames take playback settings from their slide's
 * timing tree, and zoom frames are linked to their target slides or sections. The static
 * modify-verifier helpers parse only the main part.
 */
package com.belvovio.parser.internal.c.a.s;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.Collections.Generic.SortedList;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.opc.PresentationPartCollection;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart;
import com.belvovio.parser.internal.c.a.s.internal.opc.Relationship;
import com.belvovio.parser.internal.c.a.s.internal.opc.CustomXmlPropsRelationship;
import com.belvovio.parser.internal.c.a.s.internal.opc.CustomXmlRelationship;
import com.belvovio.parser.internal.c.a.s.internal.opc.CommentAuthorListRelationship;
import com.belvovio.parser.internal.c.a.s.internal.opc.CommentAuthorsRelationship;
import com.belvovio.parser.internal.c.a.s.internal.opc.ChildPartRelationship;
import com.belvovio.parser.internal.c.a.s.internal.opc.SlideLinkRelationship;
import com.belvovio.parser.internal.c.a.s.internal.opc.XmlPartContentType;
import com.belvovio.parser.internal.c.a.s.internal.opc.PackageContentType;
import com.belvovio.parser.internal.c.a.s.internal.opc.PartReadContext;
import com.belvovio.parser.internal.drawing5.XmlReaderBase;
import com.belvovio.parser.internal.drawing5.internal.io.MemoryStream2;
import com.belvovio.parser.internal.drawing5.internal.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.textio.SaveOptions2;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.TimeNodeList;
import com.belvovio.parser.internal.c.a.s.internal.markup.TimeNode;
import com.belvovio.parser.internal.c.a.s.internal.markup.AudioNode;
import com.belvovio.parser.internal.c.a.s.internal.markup.MediaPresentation;
import com.belvovio.parser.internal.c.a.s.internal.markup.MediaTimingNode;
import com.belvovio.parser.internal.c.a.s.internal.markup.AnimationTarget;
import com.belvovio.parser.internal.c.a.s.internal.markup.TargetShape;
import com.belvovio.parser.internal.c.a.s.internal.markup.PresentationViewProperties;
import com.belvovio.parser.internal.c.a.s.internal.markup.EncryptionHeader;
import com.belvovio.parser.internal.c.a.s.internal.markup.ViewTypeEnum;
import com.belvovio.parser.internal.c.a.s.internal.markup.SlideTiming;
import com.belvovio.parser.internal.c.a.s.internal.TypeChecks;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.EqualityHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;

import java.util.Iterator;

/**
 * Instances keep state for a single read call. context and mainPart are set at the start of read
 * and used by the instance helpers, so those helpers must not run before read has set them.
 */
class PresentationReader {
	/**
	 * Shared read context created in read. It carries the presentation, the interruption token,
	 * registered parts, audio and video parts, custom XML parts, the layout relationship index,
	 * slides by part name and pending shapes, which later steps consume.
	 */
	private XmlWriterOptions context;
	/**
	 * Main part of the package, used here as the source of the comment-author relationships.
	 */
	private RelatedPart mainPart;

	/**
	 * Runs the part readers in a fixed order. readExternalLinks comes after every other part
	 * reader so that its sweep sees which parts are already marked processed. readShapesAndMedia
	 * runs last because it consumes the shapes held in the context and then clears them.
	 */
	public final void read(final Presentation presentation, SeekableStream seekableStream, final InterruptionToken interruptionToken) {
		try {
			// The save-options callback lets the part collection call invoke while loading, which
			// throws as soon as the token reports an interruption request.
			PresentationPartCollection presentationPartCollection = new PresentationPartCollection(seekableStream, false, new SaveOptions2() {
				@Override
				public String getDelegateId() {
					// The identity hash of the token is prefixed to a fixed text, so callbacks
					// built for different token objects normally report different ids.
					return System.identityHashCode(interruptionToken) + "Aspose.Slides.InterruptionToken.ThrowIfInterruptionRequested()";
				}

				@Override
				public void invoke() {
					interruptionToken.throwIfInterruptionRequested();
				}
			});
			this.context = new XmlWriterOptions(presentation, interruptionToken, presentationPartCollection.getPresentationPart());
			PresentationData presentationData = presentation.getData();
			this.mainPart = presentationPartCollection.getMainPart();
			// The presentation's own relationship id is derived from the main part's media type
			// with index 0.
			presentationData.setRelationshipId(RelationshipIdFactory.createId(this.mainPart.getContentType().getMediaType(), 0));
			readCustomXmlParts(presentationPartCollection, presentation);
			readDocumentInfo(presentationPartCollection, presentation);
			// Comment authors are read after the custom XML parts and document properties, but
			// before any part is registered in the context.
			readComments(presentation);
			loadRelatedParts(presentationPartCollection, presentation);
			readAudio(presentationPartCollection, presentation);
			readVideo(presentationPartCollection, presentation);
			readTableStyles(presentationPartCollection, presentation);
			readMediaLinks(presentationPartCollection, presentation);
			indexSlideRelationships(presentationPartCollection, this.context);
			// Must follow readDocumentInfo because readPresentationInfo inspects the
			// presentation-format document property that readDocumentInfo may have filled.
			readPresentationInfo(presentationPartCollection, presentation);
			readVbaProject(presentationPartCollection, presentation);
			readExtraData(presentationPartCollection, presentation);
			RelatedPart propertiesPart = presentationPartCollection.getPresentationPropertiesPart();
			if (propertiesPart != null) {
				new PresentationPropertiesReader(propertiesPart, this.context).read(presentation);
				// Marking the part processed keeps it out of the embedded-resource sweep in
				// readExternalLinks.
				propertiesPart.setProcessed(true);
			}
			readViewPropertiesPart(presentationPartCollection, presentation);
			readSignatures(presentationPartCollection, presentation, this.context);
			readExternalLinks(presentationPartCollection, presentation, this.context);
			readShapesAndMedia(presentationPartCollection, presentation, this.context);
		} catch (RuntimeException e) {
			// A runtime exception whose type passes TypeChecks.is against XmlReaderBase becomes
			// PptxUnsupportedFormatException. Every other runtime exception becomes
			// PptxReadException. Both keep the original message and cause.
			if (TypeChecks.is(e, XmlReaderBase.class)) {
				throw new PptxUnsupportedFormatException(e.getMessage(), e);
			}

			throw new PptxReadException(e.getMessage(), e);
		}
	}

	/**
	 * Copies the main part's bytes into a memory stream and rewinds to offset 0 so the XML reader
	 * starts at the first byte. It returns whether a p:modifyVerifier element is found anywhere in
	 * that XML.
	 */
	public static boolean hasModifyVerifier(PresentationPartCollection presentationPartCollection) {
		MemoryStream2 memoryStream = new MemoryStream2();
		memoryStream.write(presentationPartCollection.getMainPart().getData(), 0, presentationPartCollection.getMainPart().getData().length);
		memoryStream.seek(0L, 0);
		return XmlReader2.create(memoryStream).findElement("p:modifyVerifier");
	}

	/**
	 * Returns false when the main part has no p:modifyVerifier element. Otherwise an
	 * EncryptionHeader is built from the reader that found the element, and ModifyPasswordHash
	 * checks the given password against it.
	 */
	public static boolean checkModifyPassword(PresentationPartCollection presentationPartCollection, String str) {
		MemoryStream2 memoryStream = new MemoryStream2();
		memoryStream.write(presentationPartCollection.getMainPart().getData(), 0, presentationPartCollection.getMainPart().getData().length);
		memoryStream.seek(0L, 0);
		XmlReader2 reader = XmlReader2.create(memoryStream);
		if (reader.findElement("p:modifyVerifier")) {
			return ModifyPasswordHash.verifyPassword(str, new EncryptionHeader(reader));
		}

		return false;
	}

	/**
	 * Core and app properties are parsed only when getEncryptDocumentProperties is true. Either
	 * way, both parts are marked processed so the sweep never stores them as embedded resources.
	 * Custom properties are always read.
	 */
	final void readDocumentInfo(PresentationPartCollection presentationPartCollection, IPresentation iPresentation) {
		if (iPresentation.getProtectionManager().getEncryptDocumentProperties()) {
			readDocumentProps(presentationPartCollection, iPresentation.getDocumentProperties(), this.context);
		}

		if (presentationPartCollection.getCorePropertiesPart() != null) {
			presentationPartCollection.getCorePropertiesPart().setProcessed(true);
		}

		if (presentationPartCollection.getAppPropertiesPart() != null) {
			presentationPartCollection.getAppPropertiesPart().setProcessed(true);
		}

		readCustomProps(presentationPartCollection, iPresentation.getDocumentProperties(), this.context);
	}

	/**
	 * Only the first related part of each relationship type is read. Extra parts of the same type
	 * are ignored here.
	 */
	private void readComments(IPresentation iPresentation) {
		RelatedPart[] authorListParts = this.mainPart.getRelatedParts(new CommentAuthorListRelationship());
		if (authorListParts.length > 0) {
			new CommentAuthorList(authorListParts[0], this.context).read(iPresentation);
		}

		RelatedPart[] authorParts = this.mainPart.getRelatedParts(new CommentAuthorsRelationship());
		if (authorParts.length > 0) {
			new CommentAuthorsSerializer(authorParts[0], this.context).read(iPresentation);
		}
	}

	/**
	 * Registers every child-part relationship target of each root part in the context. The
	 * interruption token is checked before each registration, so a cancelled load stops between
	 * parts.
	 */
	private void loadRelatedParts(PresentationPartCollection presentationPartCollection, IPresentation iPresentation) {
		for (RelatedPart relatedPart : presentationPartCollection.getRootParts()) {
			for (RelatedPart childPart : relatedPart.getRelatedParts(ChildPartRelationship.INSTANCE)) {
				this.context.getInterruptionToken().throwIfInterruptionRequested();
				this.context.registerPart(childPart);
			}
		}
	}

	/**
	 * Every part in the collection whose media type starts with "audio/" is handed to the context,
	 * whatever relationship leads to it.
	 */
	private void readAudio(PresentationPartCollection presentationPartCollection, IPresentation iPresentation) {
		for (RelatedPart relatedPart : presentationPartCollection.getAllParts()) {
			if (StringHelper.startsWith(relatedPart.getContentType().getMediaType(), "audio/")) {
				this.context.addAudio(relatedPart);
			}
		}
	}

	/**
	 * Same scan as readAudio, for media types starting with "video/".
	 */
	private void readVideo(PresentationPartCollection presentationPartCollection, IPresentation iPresentation) {
		for (RelatedPart relatedPart : presentationPartCollection.getAllParts()) {
			if (StringHelper.startsWith(relatedPart.getContentType().getMediaType(), "video/")) {
				this.context.addVideo(relatedPart);
			}
		}
	}

	/**
	 * The table-styles part is optional. When it is present, its styles are read straight into the
	 * presentation data's table style list.
	 */
	private void readTableStyles(PresentationPartCollection presentationPartCollection, IPresentation iPresentation) {
		if (presentationPartCollection.getTableStylesPart() == null) {
			return;
		}

		new TableStyleListSerializer(presentationPartCollection.getTableStylesPart(), this.context).read((((Presentation) iPresentation).getData()).getTableStyles());
	}

	private void readMediaLinks(PresentationPartCollection presentationPartCollection, IPresentation iPresentation) {
		new MediaLinkImporter(presentationPartCollection.getMediaLinksPart(), this.context).read(iPresentation);
	}

	/**
	 * Builds a two-level index in the context. The outer key is the target part name of the first
	 * slide-link relationship of each layout part; the inner sorted list maps layout part names to
	 * layout parts. For example, two layouts whose first slide link points to the same target
	 * produce one outer entry holding two inner entries. Layouts without such a relationship are
	 * skipped.
	 */
	static void indexSlideRelationships(PresentationPartCollection presentationPartCollection, XmlWriterOptions xmlWriterOptions) {
		for (RelatedPart relatedPart : presentationPartCollection.getLayoutParts()) {
			Relationship[] relationships = relatedPart.getRelationships().getByType(SlideLinkRelationship.INSTANCE);
			if (relationships != null && relationships.length > 0) {
				SortedList index = xmlWriterOptions.getRelationshipIndex();
				// The inner list is created the first time a target name is seen, so the get_Item
				// call below always finds an entry.
				if (!index.containsKey(relationships[0].getTargetPartName())) {
					xmlWriterOptions.getRelationshipIndex().addItem(relationships[0].getTargetPartName(), new SortedList());
				}

				((SortedList) index.get_Item(relationships[0].getTargetPartName())).addItem(relatedPart.getName(), relatedPart);
			}
		}
	}

	/**
	 * After the main part is read, a presentation-format property equal to "widescreen" (compared
	 * in lower case) leads to setSize(16, 0), but only when the current slide size reports
	 * hasType(16). An empty or missing property leaves the size unchanged.
	 */
	private void readPresentationInfo(PresentationPartCollection partsCollections, IPresentation iPresentation) {
		new PresentationPartWriter(partsCollections.getMainPart(), this.context).read(iPresentation);
		String presentationFormat = iPresentation.getDocumentProperties().getPresentationFormat();
		if (!StringHelper.isNullOrEmpty(presentationFormat) && StringHelper.areEqual("widescreen", StringHelper.toLower(presentationFormat)) && ((SlideSize) iPresentation.getSlideSize()).hasType(16)) {
			iPresentation.getSlideSize().setSize(16, 0);
		}
	}

	/**
	 * The VBA importer parses the raw project bytes into the presentation's VBA project. Both the
	 * original bytes and the re-serialized project are then stored in the presentation data before
	 * the part is marked processed.
	 */
	private void readVbaProject(PresentationPartCollection partsCollections, IPresentation iPresentation) {
		if (partsCollections.getVbaProjectPart() == null) {
			return;
		}

		new VbaProjectImporter().read(partsCollections.getVbaProjectPart().getData(), iPresentation);
		((Presentation) iPresentation).getData().setVbaSource(partsCollections.getVbaProjectPart().getData());
		((Presentation) iPresentation).getData().setVbaProject(((VbaProject) iPresentation.getVbaProject()).serialize());
		partsCollections.getVbaProjectPart().setProcessed(true);
	}

	/**
	 * The extra-data part is copied into the presentation data as raw bytes, without parsing, and
	 * then marked processed.
	 */
	private void readExtraData(PresentationPartCollection partsCollections, IPresentation iPresentation) {
		if (partsCollections.getExtraDataPart() == null) {
			return;
		}

		((Presentation) iPresentation).getData().setExtraData(partsCollections.getExtraDataPart().getData());
		partsCollections.getExtraDataPart().setProcessed(true);
	}

	/**
	 * After the serializer fills the view-properties data, the method returns early when that data
	 * or its presentation view properties are absent, leaving the public view properties
	 * untouched.
	 */
	private void readViewPropertiesPart(PresentationPartCollection partsCollections, IPresentation iPresentation) {
		if (partsCollections.getViewPropertiesPart() == null) {
			return;
		}

		new ViewPropertiesSerializer(partsCollections.getViewPropertiesPart(), this.context).read(iPresentation);
		ViewPropertiesData viewPropertiesData = ((Presentation) iPresentation).getData().getViewPropertiesData();
		if (viewPropertiesData == null || viewPropertiesData.getPresentationViewProperties() == null) {
			return;
		}

		PresentationViewProperties properties = viewPropertiesData.getPresentationViewProperties();
		IViewProperties viewProperties = iPresentation.getViewProperties();
		int lastView = properties.getLastView();
		// Codes 0 to 8 are copied one to one. Any other code aborts the read with
		// PptxReadException naming the ViewTypeEnum member.
		switch (lastView) {
			case 0:
				viewProperties.setLastView(0);
				break;
			case 1:
				viewProperties.setLastView(1);
				break;
			case 2:
				viewProperties.setLastView(2);
				break;
			case 3:
				viewProperties.setLastView(3);
				break;
			case 4:
				viewProperties.setLastView(4);
				break;
			case 5:
				viewProperties.setLastView(5);
				break;
			case 6:
				viewProperties.setLastView(6);
				break;
			case 7:
				viewProperties.setLastView(7);
				break;
			case 8:
				viewProperties.setLastView(8);
				break;
			default:
				throw new PptxReadException(StringHelper.concat(new String[]{"Unknown view type: ", EnumHelper.getName(ViewTypeEnum.class, lastView)}));
		}

		// The boolean is stored as byte 1 for true and 0 for false.
		viewProperties.setShowComments(properties.getShowComments() ? (byte) 1 : 0);
		if (properties.getNormalViewProperties() != null) {
			ViewPropertiesMapper.loadViewProperties(((ViewProperties) viewProperties).getNormalViewProperties(), properties.getNormalViewProperties());
		}

		if (properties.getSlideViewProperties() != null) {
			// Only the scale is carried over for the slide and notes views. The normal view goes
			// through the full mapper above.
			SlideViewScaleMapper.importScale(viewProperties.getSlideViewProperties(), properties.getSlideViewProperties().getCommonViewProperties().getScale());
		}

		if (properties.getNotesViewProperties() != null) {
			SlideViewScaleMapper.importScale(viewProperties.getNotesViewProperties(), properties.getNotesViewProperties().getCommonViewProperties().getScale());
		}
	}

	/**
	 * Handles each custom XML relationship of the main part. A target with relationships is
	 * registered in the context, and the part of its first props relationship is parsed only when
	 * it holds data. That props part is marked processed even when empty. A target without
	 * relationships is only marked processed and is never registered.
	 */
	private void readCustomXmlParts(PresentationPartCollection partsCollections, IPresentation iPresentation) {
		for (Relationship relationship : partsCollections.getMainPart().getRelationships().getByType(CustomXmlRelationship.INSTANCE)) {
			RelatedPart customXmlPart = relationship.getTargetPart();
			if (customXmlPart.getRelationships() != null) {
				ICustomXmlPart part = this.context.addCustomXmlPart(customXmlPart);
				Relationship[] propsRelationships = customXmlPart.getRelationships().getByType(CustomXmlPropsRelationship.INSTANCE);
				if (propsRelationships.length > 0) {
					RelatedPart propsPart = propsRelationships[0].getTargetPart();
					if (propsPart.getData().length > 0) {
						new CustomXmlDatastoreHandler(propsPart, this.context).read(part);
					}

					propsPart.setProcessed(true);
				}
			} else {
				customXmlPart.setProcessed(true);
			}
		}
	}

	/**
	 * Works in three phases: sweep unclaimed parts into embedded resources, record package-level
	 * external links by link mode, then record each loaded slide-like part's external links on its
	 * slide content.
	 */
	static void readExternalLinks(PresentationPartCollection partsCollections, IPresentation iPresentation, XmlWriterOptions xmlWriterOptions) {
		PresentationData presentationData = ((Presentation) iPresentation).getData();
		for (RelatedPart relatedPart : partsCollections.getAllParts()) {
			// A part is stored only when four conditions all hold: its content type is neither
			// XmlPartContentType nor PackageContentType, it is not yet processed, and its path
			// does not start with "ppt/slide". That prefix also matches paths such as
			// "ppt/slideLayouts/…" and "ppt/slideMasters/…".
			if (!(TypeChecks.is(relatedPart.getContentType(), XmlPartContentType.class)) && !relatedPart.isProcessed() && !(TypeChecks.is(relatedPart.getContentType(), PackageContentType.class)) && !StringHelper.startsWith(relatedPart.getPath(), "ppt/slide")) {
				// The content-type parameter value is stored when one exists; otherwise an empty
				// string is used.
				presentationData.getEmbeddedResources().add(relatedPart.getName(), relatedPart.getData(), relatedPart.getContentType().getMediaType(), relatedPart.getContentType().getParameter() != null ? relatedPart.getContentType().getParameter().getValue() : "", relatedPart.getRelationships());
				// Marking the part processed stops any later pass over getAllParts from adding it
				// again.
				relatedPart.setProcessed(true);
			}
		}

		// Only link mode 0 copies external relationships. The main part's links are always added,
		// while package-level links are added through the deferred variant only when a matching
		// embedded resource exists. Modes 1 to 3 add nothing, and any other mode throws
		// ArgumentOutOfRangeException.
		switch (xmlWriterOptions.getLinkMode()) {
			case 0:
				for (Relationship relationship : partsCollections.getMainPart().getRelationships().getExternalRelationships()) {
					addExternalLink(presentationData, presentationData.getRelationshipDescriptors(), relationship);
				}

				for (Relationship relationship2 : partsCollections.getPackageRelationships().getExternalRelationships()) {
					addExternalLinkDeferred(presentationData, presentationData.getRelationshipDescriptors(), relationship2);
				}
				break;
			case 1:
			case 2:
			case 3:
				break;
			default:
				throw new ArgumentOutOfRangeException();
		}

		// Collects slides, layouts, masters, notes, notes masters and handout masters into one
		// list so a single loop can attach their external links.
		List<RelatedPart> list = new List<RelatedPart>();
		for (RelatedPart relatedPart2 : partsCollections.getSlideParts()) {
			list.addItem(relatedPart2);
		}

		for (RelatedPart relatedPart3 : partsCollections.getLayoutParts()) {
			list.addItem(relatedPart3);
		}

		for (RelatedPart relatedPart4 : partsCollections.getMasterParts()) {
			list.addItem(relatedPart4);
		}

		for (RelatedPart relatedPart5 : partsCollections.getNotesParts()) {
			list.addItem(relatedPart5);
		}

		for (RelatedPart relatedPart6 : partsCollections.getNotesMasterParts()) {
			list.addItem(relatedPart6);
		}

		for (RelatedPart relatedPart7 : partsCollections.getHandoutMasterParts()) {
			list.addItem(relatedPart7);
		}

		Iterator<RelatedPart> it = list.iterator();
		try {
			while (it.hasNext()) {
				RelatedPart next = it.next();
				// Only parts that have a loaded slide registered under their name in the context
				// get descriptors. Their external relationships go to that slide's own descriptor
				// list, not the presentation's.
				if (xmlWriterOptions.getSlidesByPartName().containsKey(next.getName())) {
					SlideContent slideContent = ((BaseSlide) (IBaseSlide) xmlWriterOptions.getSlidesByPartName().get_Item(next.getName())).getSlideContent();
					for (Relationship relationship3 : next.getRelationships().getExternalRelationships()) {
						addExternalLink(presentationData, slideContent.getRelationshipDescriptors(), relationship3);
					}
				}
			}
		} finally {
			// The iterator is disposed only when it implements IDisposable. The same pattern
			// guards every loop in this class.
			if (TypeChecks.as(it, IDisposable.class)) {
				((IDisposable) it).dispose();
			}
		}
	}

	/**
	 * Each signature part is read into a new DigitalSignature, which is added to the presentation,
	 * and the part is marked processed. If at least one signature exists, the origin part is also
	 * marked processed when present, and any load options are flagged as signed.
	 */
	static void readSignatures(PresentationPartCollection partsCollections, IPresentation iPresentation, XmlWriterOptions xmlWriterOptions) {
		for (RelatedPart relatedPart : partsCollections.getSignatureParts()) {
			DigitalSignature digitalSignature = new DigitalSignature();
			new DigitalSignatureSet(relatedPart, xmlWriterOptions).read(digitalSignature);
			iPresentation.getDigitalSignatures().add(digitalSignature);
			relatedPart.setProcessed(true);
		}

		if (iPresentation.getDigitalSignatures().size() > 0) {
			RelatedPart originPart = partsCollections.getPartByName("/_xmlsignatures/origin.sigs");
			if (originPart != null) {
				originPart.setProcessed(true);
			}

			LoadOptions loadOptions = ((Presentation) iPresentation).getLoadOptions();
			if (loadOptions != null) {
				loadOptions.markSigned();
			}
		}
	}

	/**
	 * A descriptor is always added to the list. When an embedded resource is stored under the
	 * relationship's target part name and has a null or empty name, it first receives the
	 * relationship target as its name.
	 */
	private static void addExternalLink(PresentationData presentationData, List<TextDescriptor> list, Relationship relationship) {
		EmbeddedResource resource = presentationData.getEmbeddedResources().find(relationship.getTargetPartName());
		if (resource != null) {
			if (StringHelper.isNullOrEmpty(resource.getName())) {
				resource.setName(relationship.getTarget());
			}

			list.addItem(new TextDescriptor(relationship.getType(), relationship.getTarget(), relationship.getTargetPartName(), relationship.getTargetMode()));
		} else {
			list.addItem(new TextDescriptor(relationship.getType(), relationship.getTarget(), relationship.getTargetPartName(), relationship.getTargetMode()));
		}
	}

	/**
	 * Unlike addExternalLink, a descriptor is added only when a matching embedded resource exists.
	 * Such descriptors are built with the extra true flag.
	 */
	private static void addExternalLinkDeferred(PresentationData presentationData, List<TextDescriptor> list, Relationship relationship) {
		EmbeddedResource resource = presentationData.getEmbeddedResources().find(relationship.getTargetPartName());
		if (resource != null) {
			if (StringHelper.isNullOrEmpty(resource.getName())) {
				resource.setName(relationship.getTarget());
			}

			list.addItem(new TextDescriptor(relationship.getType(), relationship.getTarget(), relationship.getTargetPartName(), relationship.getTargetMode(), true));
		}
	}

	/**
	 * Type tests run in order and the first match wins, so a shape matching several types is
	 * handled only by the earliest branch. Summary and section zoom frames are tested before the
	 * general IZoomFrame branch. AutoShapes only get completeLoading. Shapes matching no branch
	 * are left as they are.
	 */
	static void readShapesAndMedia(PresentationPartCollection partsCollections, IPresentation iPresentation, XmlWriterOptions xmlWriterOptions) {
		Iterator<IShape> it = xmlWriterOptions.getShapes().iterator();
		try {
			while (it.hasNext()) {
				IShape next = it.next();
				if (TypeChecks.is(next, IAudioFrame.class)) {
					readAudioFrame((IAudioFrame) next);
				} else if (TypeChecks.is(next, IVideoFrame.class)) {
					readVideoFrame((IVideoFrame) next);
				} else if (TypeChecks.is(next, SummaryZoomFrame.class)) {
					linkSummaryZoomFrame((SummaryZoomFrame) next, xmlWriterOptions.getPresentation());
				} else if (TypeChecks.is(next, SectionZoomFrame.class)) {
					linkSectionZoomFrame((SectionZoomFrame) next, xmlWriterOptions.getPresentation());
				} else if (TypeChecks.is(next, IZoomFrame.class)) {
					linkZoomFrame((IZoomFrame) next, xmlWriterOptions.getPresentation());
				} else if (TypeChecks.is(next, AutoShape.class)) {
					((Shape) next).completeLoading();
				}
			}
		} finally {
			if (TypeChecks.as(it, IDisposable.class)) {
				((IDisposable) it).dispose();
			}
		}

		// Runs after every shape has been visited, even though the loop itself does not remove any
		// shapes.
		xmlWriterOptions.clearShapes();
	}

	/**
	 * Each of the core and app property parts is read only when the collection contains it.
	 */
	static void readDocumentProps(PresentationPartCollection partsCollections, IDocumentProperties iDocumentProperties, PartReadContext readContext) {
		if (partsCollections.getCorePropertiesPart() != null) {
			new CorePropertiesSerializer(partsCollections.getCorePropertiesPart(), readContext).read(iDocumentProperties);
		}

		if (partsCollections.getAppPropertiesPart() != null) {
			new AppPropertiesPart(partsCollections.getAppPropertiesPart(), readContext).read(iDocumentProperties);
		}
	}

	/**
	 * A missing custom-properties part leaves the document properties untouched.
	 */
	static void readCustomProps(PresentationPartCollection partsCollections, IDocumentProperties iDocumentProperties, PartReadContext readContext) {
		if (partsCollections.getCustomPropertiesPart() != null) {
			new CustomPropertiesPart(partsCollections.getCustomPropertiesPart(), readContext).read(iDocumentProperties);
		}
	}

	/**
	 * Returns without touching the frame when its slide has no timing. Otherwise play mode starts
	 * at -1, and each timing target that refers to this frame overwrites the settings, so the last
	 * target wins. With no targets, play mode stays -1 and the other settings keep their loaded
	 * values.
	 */
	static void readVideoFrame(IVideoFrame iVideoFrame) {
		VideoFrameOptions videoFrameOptions = ((VideoFrame) iVideoFrame).getOptions();
		SlideTiming timing = ((BaseSlide) iVideoFrame.getSlide()).getSlideContent().getTiming();
		if (timing == null) {
			return;
		}

		NamedObject[] collectTimingTargets = collectTimingTargets(timing.getTimeNodes(), iVideoFrame);
		videoFrameOptions.setPlayMode(-1);
		for (NamedObject namedObject : collectTimingTargets) {
			// The repeat count defaults to 1 for targets that are not MediaPresentation nodes.
			float f = 1.0f;
			MediaPresentation mediaPresentation = TypeChecks.as(namedObject.getValue(), MediaPresentation.class);
			if (mediaPresentation != null) {
				f = DurationConverter.toRepeatCount(mediaPresentation.getMediaNode().getCommonTimeNode().getRepeatCount());
				iVideoFrame.setHideAtShowing(!mediaPresentation.getMediaNode().isShowWhenStopped());
				// Looping is on exactly when the converted repeat count is positive infinity. A
				// fill code of 0 turns on rewind, and a muted node forces volume 0.
				iVideoFrame.setPlayLoopMode(f == Float.POSITIVE_INFINITY);
				iVideoFrame.setFullScreenMode(mediaPresentation.isFullScreen());
				iVideoFrame.setRewindVideo(mediaPresentation.getMediaNode().getCommonTimeNode().getFill() == 0);
				if (mediaPresentation.getMediaNode().isMuted()) {
					iVideoFrame.setVolume(0.0f);
				} else {
					iVideoFrame.setVolume(volumeFromLevel(mediaPresentation.getMediaNode().getVolumeLevel()));
				}
			}

			// Gathers this frame's effects from every interactive sequence. The count decides play
			// mode 1 below.
			List<IEffect> list = new List<IEffect>();
			Iterator<ISequence> it = iVideoFrame.getSlide().getTimeline().getInteractiveSequences().iterator();
			try {
				while (it.hasNext()) {
					for (IEffect iEffect : it.next().getEffectsByShape(iVideoFrame)) {
						list.addItem(iEffect);
					}
				}
			} finally {
				if (TypeChecks.as(it, IDisposable.class)) {
					((IDisposable) it).dispose();
				}
			}

			IEffect[] effectsByShape = iVideoFrame.getSlide().getTimeline().getMainSequence().getEffectsByShape(iVideoFrame);
			// Effects from the main sequence take priority. The interactive effects receive the
			// repeat count only when the main sequence has none for this frame.
			setRepeatCounts(effectsByShape.length > 0 ? effectsByShape : list.toArray(new IEffect[0]), f);
			// With exactly one main and no interactive effect, a slide count of 999 gives play
			// mode 2. Otherwise trigger type 1 gives 3 and any other trigger gives 0. Without a
			// media presentation the mode is 0. Failing that, exactly one interactive effect gives
			// 1. The mask reads the slide count as unsigned 32-bit.
			if (effectsByShape.length == 1 && list.size() == 0) {
				if (mediaPresentation != null) {
					if ((mediaPresentation.getMediaNode().getSlideCount() & 0xffffffffL) == 999L) {
						videoFrameOptions.setPlayMode(2);
					} else {
						videoFrameOptions.setPlayMode(effectsByShape[0].getTiming().getTriggerType() == 1 ? 3 : 0);
					}
				} else {
					videoFrameOptions.setPlayMode(0);
				}
			} else if (list.size() == 1) {
				videoFrameOptions.setPlayMode(1);
			}

			// A target that is not a MediaPresentation overrides any volume set so far with -1.
			if (mediaPresentation == null) {
				iVideoFrame.setVolume(-1.0f);
			}
		}
	}

	/**
	 * Scans all slides for one whose slide id equals the frame's target id. If several match, the
	 * last one is kept. If none match, the target slide is left unchanged.
	 */
	private static void linkZoomFrame(IZoomFrame iZoomFrame, Presentation presentation) {
		Iterator<ISlide> it = presentation.getSlides().iterator();
		try {
			while (it.hasNext()) {
				ISlide next = it.next();
				if (((ZoomFrame) iZoomFrame).getTargetSlideId() == ((Slide) next).getSlideId()) {
					((ZoomFrame) iZoomFrame).setTargetSlideInternal(next);
				}
			}
		} finally {
			if (TypeChecks.as(it, IDisposable.class)) {
				((IDisposable) it).dispose();
			}
		}
	}

	/**
	 * A section matching by EqualityHelper sets both the target section and the slide that section
	 * starts from. The last matching section wins.
	 */
	private static void linkSectionZoomFrame(SectionZoomFrame sectionZoomFrame, Presentation presentation) {
		Iterator<ISection> it = presentation.getSections().iterator();
		try {
			while (it.hasNext()) {
				ISection next = it.next();
				if (EqualityHelper.areEqual(sectionZoomFrame.getTargetSectionId(), ((Section) next).getSectionId())) {
					sectionZoomFrame.setTargetSectionInternal(next);
					sectionZoomFrame.setTargetSlideInternal(next.getStartedFromSlide());
				}
			}
		} finally {
			if (TypeChecks.as(it, IDisposable.class)) {
				((IDisposable) it).dispose();
			}
		}
	}

	/**
	 * Compares every section with every summary-zoom section, so the work is sections times
	 * summary sections. Each summary section is linked to the last section whose id matches.
	 */
	private static void linkSummaryZoomFrame(SummaryZoomFrame summaryZoomFrame, Presentation presentation) {
		Iterator<ISection> it = presentation.getSections().iterator();
		try {
			while (it.hasNext()) {
				ISection next = it.next();
				Iterator<ISummaryZoomSection> it2 = summaryZoomFrame.getSummaryZoomCollection().iterator();
				try {
					while (it2.hasNext()) {
						ISummaryZoomSection next2 = it2.next();
						if (EqualityHelper.areEqual(((SummaryZoomSection) next2).getTargetSectionId(), ((Section) next).getSectionId())) {
							((SummaryZoomSection) next2).setTargetSection(next);
						}
					}
				} finally {
					if (TypeChecks.as(it2, IDisposable.class)) {
						((IDisposable) it2).dispose();
					}
				}
			}
		} finally {
			if (TypeChecks.as(it, IDisposable.class)) {
				((IDisposable) it).dispose();
			}
		}
	}

	/**
	 * Maps a stored level to a fractional volume: 3 gives 0.8, 2 gives 0.5, 1 gives 0.2, and any
	 * other value gives 0.
	 */
	static float volumeFromLevel(int i) {
		return i == 3 ? 0.8f : i == 2 ? 0.5f : i == 1 ? 0.2f : 0.0f;
	}

	/**
	 * Thresholds are inclusive: 80 and above gives 3, 50 up to but not including 80 gives 2, and
	 * everything else, including negatives, gives 1. For example, 65 gives 2.
	 */
	static int levelFromVolume(float f) {
		return f >= 80.0f ? 3 : f >= 50.0f ? 2 : 1;
	}

	/**
	 * Unlike readVideoFrame, a slide without timing gets an empty SlideTiming, so the method
	 * continues and still sets play mode and volume. The last AudioNode and the last
	 * MediaPresentation among the targets are kept, and the media timing node comes from whichever
	 * of the two appeared last.
	 */
	static void readAudioFrame(IAudioFrame iAudioFrame) {
		SlideContent slideContent = ((BaseSlide) iAudioFrame.getSlide()).getSlideContent();
		if (slideContent.getTiming() == null) {
			slideContent.setTiming(new SlideTiming());
		}

		NamedObject[] timingTargets = collectTimingTargets(slideContent.getTiming().getTimeNodes(), iAudioFrame);
		AudioNode audioNode = null;
		MediaPresentation mediaPresentation = null;
		MediaTimingNode mediaTimingNode = null;
		for (NamedObject namedObject : timingTargets) {
			if (TypeChecks.is(namedObject.getValue(), AudioNode.class)) {
				audioNode = (AudioNode) namedObject.getValue();
				mediaTimingNode = audioNode.getMediaNode();
			} else if (TypeChecks.is(namedObject.getValue(), MediaPresentation.class)) {
				mediaPresentation = (MediaPresentation) namedObject.getValue();
				mediaTimingNode = mediaPresentation.getMediaNode();
			}
		}

		// Without any media timing node, the repeat count stays 1 and hide, loop, rewind and
		// volume are left as loaded.
		float f = 1.0f;
		if (mediaTimingNode != null) {
			f = DurationConverter.toRepeatCount(mediaTimingNode.getCommonTimeNode().getRepeatCount());
			iAudioFrame.setHideAtShowing(!mediaTimingNode.isShowWhenStopped());
			iAudioFrame.setPlayLoopMode(f == Float.POSITIVE_INFINITY);
			((AudioFrame) iAudioFrame).setRewindAudio(mediaTimingNode.getCommonTimeNode().getFill() == 0);
			if (mediaTimingNode.isMuted()) {
				iAudioFrame.setVolume(0.0f);
			} else {
				iAudioFrame.setVolume(volumeFromLevel(mediaTimingNode.getVolumeLevel()));
			}
		}

		List<IEffect> list = new List<IEffect>();
		Iterator<ISequence> it = iAudioFrame.getSlide().getTimeline().getInteractiveSequences().iterator();
		try {
			while (it.hasNext()) {
				for (IEffect iEffect : it.next().getEffectsByShape(iAudioFrame)) {
					list.addItem(iEffect);
				}
			}
		} finally {
			if (TypeChecks.as(it, IDisposable.class)) {
				((IDisposable) it).dispose();
			}
		}

		IEffect[] effectsByShape = iAudioFrame.getSlide().getTimeline().getMainSequence().getEffectsByShape(iAudioFrame);
		setRepeatCounts(effectsByShape.length > 0 ? effectsByShape : list.toArray(new IEffect[0]), f);
		// The public play mode is reset to -1 before internalPlayMode is written directly. With
		// one main effect and no interactive ones, trigger type 1 gives 3 and any other trigger
		// gives 0. With exactly one interactive effect the mode is 1.
		iAudioFrame.setPlayMode(-1);
		if (effectsByShape.length == 1 && list.size() == 0) {
			TypeChecks.as(iAudioFrame, AudioFrame.class).internalPlayMode = effectsByShape[0].getTiming().getTriggerType() == 1 ? 3 : 0;
		} else if (list.size() == 1) {
			TypeChecks.as(iAudioFrame, AudioFrame.class).internalPlayMode = 1;
		}

		if (audioNode != null) {
			TypeChecks.as(iAudioFrame, AudioFrame.class).getAudioData().setSound(audioNode.getSound());
			// The slide count is read as unsigned 32-bit, so a stored -1 becomes 4294967295 and
			// turns on play across slides.
			if (mediaTimingNode != null && (mediaTimingNode.getSlideCount() & 0xffffffffL) > 1L) {
				iAudioFrame.setPlayAcrossSlides(true);
			}
		}

		// Volume -1 is set only when neither an AudioNode nor a MediaPresentation targets this
		// frame.
		if (audioNode == null && mediaPresentation == null) {
			iAudioFrame.setVolume(-1.0f);
		}
	}

	/**
	 * Only effects whose preset class type is 4 receive the repeat count. All others keep their
	 * own.
	 */
	private static void setRepeatCounts(IEffect[] iEffectArr, float f) {
		for (IEffect iEffect : iEffectArr) {
			if (iEffect.getPresetClassType() == 4) {
				iEffect.getTiming().setRepeatCount(f);
			}
		}
	}

	/**
	 * Returns every time-node entry in the tree whose target refers to the given shape, in
	 * depth-first pre-order. An empty array means no match or no tree.
	 */
	static NamedObject[] collectTimingTargets(TimeNodeList timeNodeList, IShape iShape) {
		List<NamedObject> list = new List<NamedObject>();
		collectTargets(list, timeNodeList, iShape);
		return list.toArray(new NamedObject[0]);
	}

	/**
	 * Each entry is tested before its descendants, so a parent's match precedes its children's in
	 * the list. Recursion goes into both child and sub time nodes, but only for entries whose name
	 * DurationConverter accepts as a time-node name. A null list ends that branch.
	 */
	private static void collectTargets(List<NamedObject> list, TimeNodeList timeNodeList, IShape iShape) {
		if (timeNodeList == null) {
			return;
		}

		for (int i = 0; i < timeNodeList.getNodes().size(); i++) {
			NamedObject namedObject = (NamedObject) timeNodeList.getNodes().get_Item(i);
			if (TypeChecks.is(namedObject.getValue(), AnimationTarget.class)) {
				addTargetIfMatch(list, ((AnimationTarget) namedObject.getValue()).getTarget(), namedObject, iShape);
			} else if (TypeChecks.is(namedObject.getValue(), AudioNode.class)) {
				addTargetIfMatch(list, ((AudioNode) namedObject.getValue()).getMediaNode().getTargetElement().getTarget(), namedObject, iShape);
			} else if (TypeChecks.is(namedObject.getValue(), MediaPresentation.class)) {
				addTargetIfMatch(list, ((MediaPresentation) namedObject.getValue()).getMediaNode().getTargetElement().getTarget(), namedObject, iShape);
			}

			if (DurationConverter.isTimeNodeName(namedObject.getName())) {
				TimeNode timeNode = DurationConverter.getTimeNode(namedObject);
				if (timeNode != null) {
					if (timeNode.getChildTimeNodes() != null) {
						collectTargets(list, timeNode.getChildTimeNodes(), iShape);
					}

					if (timeNode.getSubTimeNodes() != null) {
						collectTargets(list, timeNode.getSubTimeNodes(), iShape);
					}
				}
			}
		}
	}

	/**
	 * A target counts only when it is named "spTgt" and the shape is a Shape. The TargetShape's id
	 * string must equal the shape's internal id formatted by XmlConvert. The entry added is the
	 * enclosing time-node entry, not the target itself.
	 */
	private static void addTargetIfMatch(List<NamedObject> list, NamedObject namedObject, NamedObject namedObject2, IShape iShape) {
		if (namedObject == null || !"spTgt".equals(namedObject.getName())) {
			return;
		}

		Shape shape = TypeChecks.as(iShape, Shape.class);
		if (shape == null) {
			return;
		}

		if (StringHelper.areEqual(((TargetShape) namedObject.getValue()).getShapeId(), XmlConvert.toString(shape.getInternalShapeId()))) {
			list.addItem(namedObject2);
		}
	}
}
