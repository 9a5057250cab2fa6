/*
 * Moves ink between a slide model object and a separate ink part linked by relationship id.
 * readInk follows the content part's rId to the target part and passes the ink to an
 * InkPartSerializer over that part. It then copies non-visual properties, black-and-white mode and
 * the optional transform. writeInk creates a new ink part, serializes the ink into it, links it
 * from the current part and fills the content part reference with the matching properties.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.markup.ContentPart;
import com.belvovio.parser.internal.c.a.s.internal.markup.InkmlDocument;
import com.belvovio.parser.internal.c.a.s.internal.markup.NonVisualDrawingProps;
import com.belvovio.parser.internal.c.a.s.internal.opc.DocumentLoader;
import com.belvovio.parser.internal.c.a.s.internal.opc.InkmlContentType;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 /// Reads and writes ink content parts.
 */
class InkSerializer2
{
	public static void readInk(Ink ink, ContentPart inkRef, SlideComponentRegistry tx)
	{
		// A missing reference leaves the ink unchanged.
		if(inkRef == null) return;

		String rId = inkRef.getRId();

		// The rId must be found among the context's relationships, and its target part holds the
		// ink data.
		RelatedPart inkPart = tx.getContext().getRelationships().getById(rId).getTargetPart();
		InkPartSerializer reader = new InkPartSerializer(inkPart, tx.getContext());

		reader.writeInk(ink);

		ShapeXmlImporter.applyNonVisualShapeProps(ink, inkRef.getExtLst().getNvPrElement(), tx);
		ShapeXmlImporter.applyNonVisualDrawingProps(ink, inkRef.getExtLst().getCNvPrElement(), tx);

		ink.setBlackWhiteMode(inkRef.getBwMode());

		if (inkRef.getXfrm() != null)
		{
			PointD2 l = new PointD2();
			PointD2 s = new PointD2();
			AnimationOptions w = new AnimationOptions();
			
			// readTransform returns its results through one-element arrays, and they are copied
			// back into the locals before use.
			PointD2[] _l = {l};
			PointD2[] _s = {s};
			AnimationOptions[] _w = {w};
			ShapeTransformer4.readTransform(inkRef.getXfrm(), _l, _s, _w);
			_l[0].copyTo(l);
			_s[0].copyTo(s);
			_w[0].copyTo(w);

			ElementPlacement ep = ink.getPlacement();
			ep.copyLocationTo(l.copy());
			ink.setSize(s.copy());
			ep.copyFrom(w.copy());			
		}

		ink.setContentPartPr(inkRef.getExtLst().getCNvContentPartPrElement());
	}
	public static void writeInk(final Ink ink, ContentPart inkRef, final DocumentContext context)
	{
		new InkmlDocument();

		// Deferred contexts put the part under drs and others under ppt, giving a name such as
		// /ppt/ink/ink{0}.xml.
		String rootPath = context.isDeferred() ? "drs" : "ppt";
		DocumentLoader.Options options = new DocumentLoader.Options() {
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(context) + "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextInkFileNumber()";
			}
			@Override
			public int getValue()
			{
				return context.nextSlideIndex();
			}
		};
		RelatedPart inkPart = context.getDocumentContext().createPart(
				StringHelper.concat(new String[] {"/", rootPath, "/ink/ink{0}.xml"}), options, new InkmlContentType());

		InkPartSerializer writer = new InkPartSerializer(inkPart, context);

		writer.writeInkWithContext(ink, inkRef, context);

		// The relationship is added only after the part is written, and its id becomes the rId
		// that readInk follows back to this part.
		inkRef.setRId(context.getOutgoingRelationships().addRelationship(inkPart).getId());

		inkRef.setBwMode(ink.getBlackWhiteMode());

		NonVisualDrawingProps nvProps = inkRef.addNvContentPartPr();

		nvProps.setCNvContentPartPrElement(ink.getContentPartPr());

		ShapeXmlImporter.writeApplicationNonVisualProps(ink, nvProps.getNvPrElement(), context);

		ShapeXmlImporter.writeNonVisualDrawingProps(ink, nvProps.getCNvPrElement(), context);

		// The ink frame goes into a newly added transform element, the counterpart of the optional
		// transform read in readInk.
		ShapeTransformer4.writeTransform(ink.getFrame(), inkRef.addXfrm());
	}
}
