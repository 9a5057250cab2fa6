/*
 * Turns a legacy diagram shape into a group shape and rebuilds its connection data, and copies
 * node-level formatting onto animated node shapes. convertDiagram first extracts the diagram's
 * scale, offset and rotation, then builds the group and recreates the child auto shapes and
 * connectors inside it. Next it copies the id, name, alternative text and option records, and
 * hashes each child name to map name hashes to shape ids. Link records read from the diagram's
 * secondary options are resolved through that map into source, destination and optional center
 * references. If no link resolves, the diagram is removed from the loader's shape collection
 * instead. copyNodeFormatting appends property entries from shape format records into the matching
 * secondary option records and adjusts paragraph type codes.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.UInt32Helper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.c.a.s.internal.hashing.HashCalculator;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.LittleEndianConverter;
import com.belvovio.parser.internal.c.a.s.internal.markup.ShapeIdMap;
import com.belvovio.parser.internal.c.a.s.internal.markup.VmlExtensionList;
import com.belvovio.parser.internal.records2.ElementArrayRecord;
import com.belvovio.parser.internal.records2.IntArrayRecord;
import com.belvovio.parser.internal.records2.ShapeContainer3;
import com.belvovio.parser.internal.records2.StringAtom;
import com.belvovio.parser.internal.records2.TableEntry;
import com.belvovio.parser.internal.records2.ValueRecord;

/**
 * Converts legacy diagram shapes to group shapes.
 */
class SmartArtShapeConverter extends ShapeBase
{
	/**
	 * Converts diagram shape along with its child shapes to modern shape
	 */
	static void convertDiagram(ShapeLoader shape)
	{
		// The loader's handler must be a TextHandler, or the cast fails.
		TextHandler diagramShapeHandler = (TextHandler)shape.getHandler();
		LegacyDiagram diagram = diagramShapeHandler.getDiagram();
		PointD2 retrievedScale = new PointD2();
		PointD2 retrievedOffset = new PointD2();
		AnimationOptions retrievedRotation = new AnimationOptions();
		
		// These one-element arrays serve as out parameters; after extraction, whatever each slot
		// holds is copied back into the local values used below.
		PointD2[] inputScale = new PointD2[]{retrievedScale};
		PointD2[] inputOffset = new PointD2[]{retrievedOffset};
		AnimationOptions[] inputRotation = new AnimationOptions[]{retrievedRotation};
		GroupTransformHelper.extractTransform(diagramShapeHandler.getShapeRecord(), inputScale, inputOffset, inputRotation);
		inputScale[0].copyTo(retrievedScale);
		inputOffset[0].copyTo(retrievedOffset);
		inputRotation[0].copyTo(retrievedRotation);
		
		diagram.w9(retrievedScale.copy(), retrievedOffset.copy(), retrievedRotation.copy());
		diagram.w9().w9(shape.getShapeId());
		ShapeLockConverter.applyShapeLock(shape);
		GroupShape diagramGroupShape = diagram.ut();
		diagramGroupShape.ky(diagram.vr());
		GroupTransformHelper.applyTransform(diagramGroupShape, diagramShapeHandler.getShapeRecord());
		
		// Only children with shape type 3 become auto shapes and those with type 8 become
		// connectors; every other child is skipped.
		for (ShapeLoader childShape : diagramShapeHandler.getChildShapes())
		{
			if (childShape.getShapeType() == 3)
			{
				AutoShape childAutoShape = ((ShapeCollection)diagramGroupShape.getShapes()).it();
				// The handler is bound to the newly created shape before ByteTransform.apply runs
				// on the loader.
				childShape.getHandler().setShape(childAutoShape);
				ByteTransform.apply(childShape);
				childAutoShape.c9().w9(childShape.getDataContainer().getPrimaryOptions());
				childAutoShape.c9().w9(childShape.getDataContainer().getSecondaryOptions());
				// A text body is copied only when the data container is a ShapeContainer3.
				if (ObjectCasts.isInstanceOf(childShape.getDataContainer(), ShapeContainer3.class))
				{
					childAutoShape.c9().w9(((ShapeContainer3)childShape.getDataContainer()).getTextBody());
				}
			}
			else if (childShape.getShapeType() == 8)
			{
				Connector childConnector = ((ShapeCollection)diagramGroupShape.getShapes()).kx();
				childShape.getHandler().setShape(childConnector);
				ConnectorShapeUpdater.applyShapeOptions(childShape);
				childConnector.c9().w9(childShape.getDataContainer().getPrimaryOptions());
			}
		}
		// This record is reused below as diagRec and r, and it must contain the link list entry
		// read at property 1284.
		IntArrayRecord iar = shape.getDataContainer().getSecondaryOptions();
		
		// copy shape id
		diagramGroupShape.w9().w9(shape.getShapeId());
		// copy shape name and description
		StringAtom name = ObjectCasts.castTo(shape.getDataContainer().getPrimaryOptions().getProperties().find(896), StringAtom.class);
		// The name is set only when its data is non-empty, while the alternative text is set
		// whenever the atom is present, even if it is empty.
		if (name != null && name.getData().length > 0)
		{
			diagramGroupShape.setName(decodeString(name.getData()));
		}
		StringAtom descr = ObjectCasts.castTo(shape.getDataContainer().getPrimaryOptions().getProperties().find(896), StringAtom.class);
		if (descr != null)
		{
			diagramGroupShape.setAlternativeText(decodeString(descr.getData()));
		}
		IntArrayRecord diagRec = iar;
		diagramGroupShape.c9().w9(iar);
		diagramGroupShape.c9().w9(shape.getDataContainer().getPrimaryOptions());
		
		// build dictionary of { shapeHash : shapeId }
		Dictionary<Long, Long> diagramShapeIds = new Dictionary<Long, Long>();
		// The map is keyed by a hash of each child's normalized name after ASCII encoding and byte
		// reversal. For the name "ab", the hash input is the bytes of "ba". Children with empty
		// names are skipped, and when two names hash alike the first child keeps the key.
		for (Object item : diagramGroupShape.getShapes())
		{
			Shape diagramShape = (Shape)item;
			byte[] nameBytes = AsciiEncoding.getInstance().getBytes(StringHelper.normalize(diagramShape.getName()));
			if (nameBytes.length > 0)
			{
				ArrayHelper2.reverse(ArrayHelper2.wrap(nameBytes));
				long hash = HashCalculator.compute(nameBytes);
				if (!diagramShapeIds.containsKey(hash))
				{
					diagramShapeIds.addItem(hash, diagramShape.v6().c9());
				}
			}
		}
		VmlExtensionList shd = new VmlExtensionList();
		shd.setExtensionId(2);
		IntArrayRecord r = diagRec;
		// The record is used without a null check. Its count is masked with 0xFFFF so it is read
		// as an unsigned 16-bit value.
		ElementArrayRecord shdrec = ObjectCasts.castTo(r.getProperties().find(1284), ElementArrayRecord.class);
		for (int i = 0; i < (shdrec.getCount() & 0xFFFF); i++)
		{
			// Each element must hold at least 12 bytes: three little-endian unsigned 32-bit name
			// hashes at offsets 0, 4 and 8, used as source, destination and center.
			byte[] bytes = shdrec.getElementBytes(i);
			long nd1 = ((long)(LittleEndianConverter.readUInt32LE(bytes, 0))) & 0xFFFFFFFFL;
			long nd2 = ((long)(LittleEndianConverter.readUInt32LE(bytes, 4))) & 0xFFFFFFFFL;
			long p1 = ((long)(LittleEndianConverter.readUInt32LE(bytes, 8))) & 0xFFFFFFFFL;
			// A link is kept only when both end hashes resolve to shapes. A center value of 0
			// means there is no center; a nonzero center that is not in the map is left
			// unset.
			if (diagramShapeIds.containsKey(nd1) && diagramShapeIds.containsKey(nd2))
			{
				ShapeIdMap ni = shd.addShape();
				ni.setExtensionId(2);
				// Ids are written as "#_s" followed by the unsigned decimal shape id, so id 1025
				// gives "#_s1025".
				ni.setSourceId(StringHelper.concat("#_s", UInt32Helper.toString(diagramShapeIds.get_Item(nd1))));
				ni.setDestinationId(StringHelper.concat("#_s", UInt32Helper.toString(diagramShapeIds.get_Item(nd2))));
				if (p1 > 0 && diagramShapeIds.containsKey(p1))
				{
					ni.setCenterId(StringHelper.concat("#_s", UInt32Helper.toString(diagramShapeIds.get_Item(p1))));
				}
			}
		}
		// When no link resolved, the diagram is dropped from the loader's shape collection and the
		// return skips attaching an empty link list.
		if (shd.getShapes() == null || shd.getShapes().length < 1)
		{
			shape.getShapes().remove(diagram);
			return;
		}
		diagram.w9().w9(shd);
	}

	/**
	 * Copy Node formatting from first animated shape of node
	 */
	static void copyNodeFormatting(DiagramNode node)
	{
		// Nothing changes when the primary item's shape has no format record.
		IntArrayRecord nodeFmtRec = node.getPrimaryItem().getShape().c9().mp();
		if (nodeFmtRec != null)
		{
			IntArrayRecord nodeDescrRec = node.getContainer().getSecondaryOptions();
			
			// Entries are appended with add, so each is added to the node's record alongside
			// whatever that record already holds.
			for (TableEntry entry : nodeFmtRec.getProperties())
			{
				nodeDescrRec.getProperties().add(entry);
			}
			
			// The first node shape must be an AnimatedShapeBase. Its paragraph type is set to 75
			// and its text body is removed; because the loop below visits it again with type 75,
			// neither the 20 nor the 0 branch touches it.
			ShapeContainer3 shape = ObjectCasts.castTo(node.getShapes().get_Item(0), AnimatedShapeBase.class).getSequence();
			shape.getParaProps().setType(75);
			if (shape.getTextBody() != null)
			{
				shape.getChildren().removeItem(shape.getTextBody());
			}
			
			for (AnimatedShapeBase ashape : node.getShapes())
			{
				shape = ashape.getSequence();
				if (shape != null)
				{
					// A paragraph type of 20 becomes 32.
					if (shape.getParaProps().getType() == 20)
					{
						shape.getParaProps().setType(32);
					}
					// A type of 0 is resolved from the node record's value at property 1280: 4
					// gives type 8, 6 gives type 23, and any other value, or no value, leaves it
					// at 0.
					if (shape.getParaProps().getType() == 0)
					{
						ValueRecord vr = ObjectCasts.castTo(nodeFmtRec.getProperties().find(1280), ValueRecord.class);
						if (vr != null)
						{
							switch ((int)vr.getValue())
							{
								case 4:
									shape.getParaProps().setType(8);
									break;
								case 6:
									shape.getParaProps().setType(23);
									break;
							}
						}
					}
					// Each shape's own format record, when present, is appended to that shape's
					// own secondary options, just as the node record was above.
					IntArrayRecord shapeFmtRec = ashape.getShape().c9().mp();
					if (shapeFmtRec != null)
					{
						IntArrayRecord shapeDescrRec = ashape.getSequence().getSecondaryOptions();
						
						for (TableEntry entry : shapeFmtRec.getProperties())
						{
							shapeDescrRec.getProperties().add(entry);
						}
					}
				}
			}
		}
	}
}
