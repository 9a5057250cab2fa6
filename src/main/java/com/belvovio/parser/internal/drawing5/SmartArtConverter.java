/*
 * Converts a VML diagram group into shapes and SmartArt nodes. convertGroup turns every drawable
 * child of the group into an auto shape, placing it through a GroupTransform built from the
 * group's child extent and offset, and stores a number parsed from each child's title as the
 * shape's unique id. convertSmartArt rebuilds the SmartArt's nodes from the diagram extension's
 * relation table, choosing a layout by diagram type. NodeTree links each relation entry to a child
 * element by title, then copies text from a created auto shape whose unique id equals the number
 * parsed from that title. convertGroup therefore has to run before convertSmartArt for node text
 * to be found.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.markup.ChartElementBase;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.ShapeIdMap;
import com.belvovio.parser.internal.c.a.s.internal.markup.VmlExtension2;
import com.belvovio.parser.internal.c.a.s.internal.markup.VmlExtensionList;
import com.belvovio.parser.internal.c.a.s.internal.markup.VmlGroup;
import com.belvovio.parser.internal.c.a.s.internal.markup.VmlShape;
import com.belvovio.parser.internal.c.a.s.internal.markup.VmlShape10;
import com.belvovio.parser.internal.c.a.s.internal.markup.VmlShape11;
import com.belvovio.parser.internal.c.a.s.internal.markup.VmlShape12;
import com.belvovio.parser.internal.c.a.s.internal.markup.VmlShape2;
import com.belvovio.parser.internal.c.a.s.internal.markup.VmlShape5;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.dotnet.System.ArrayHelper2;
import com.belvovio.parser.internal.drawing5.dotnet.System.FloatHelper;
import com.belvovio.parser.internal.drawing5.dotnet.System.IDisposable;
import com.belvovio.parser.internal.drawing5.dotnet.System.MathHelper;
import com.belvovio.parser.internal.drawing5.dotnet.System.StringHelper;
import com.belvovio.parser.internal.drawing5.dotnet.System.UInt32Helper;

import java.util.Iterator;

class SmartArtConverter
{
	/**
	 * One relation-table entry, the group child it refers to, and the entries nested under it;
	 * populateNode walks this tree to create SmartArt nodes depth first.
	 */
	private static class NodeTree
	{
		private final ShapeIdMap node;
		private final List<NodeTree> children;
		/**
		 * Stays null when no child title matches; populateNode then skips this entry and its whole
		 * subtree.
		 */
		private ChartElementBase element;

		public final ShapeIdMap getNode()
		{
			return node;
		}

		public NodeTree(NodeTree parent, ShapeIdMap id, IGenericEnumerable<ChartElementBase> enumerable)
		{
			this.node = id;
			this.children = new List<NodeTree>();
			Iterator iterator = enumerable.iterator();
			try
			{
				while (iterator.hasNext())
				{
					ChartElementBase c = (ChartElementBase)iterator.next();
					// A child matches when its title equals the entry's source id without its
					// first character; only the first match is kept.
					if (StringHelper.equals(c.getTitle(), StringHelper.substring(id.getSourceId(), 1)))
					{
						this.element = c;
						break;
					}
				}
			}
			finally
			{
				if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
				{
					((IDisposable)iterator).dispose();
				}
			}
		}

		/**
		 * Recursively attaches every entry whose destination id equals this entry's source id,
		 * skipping this entry itself, so a self-referencing root does not become its own child.
		 */
		public final void addChildren(VmlExtensionList pl1, IGenericEnumerable<ChartElementBase> enumerable)
		{
			for (ShapeIdMap k : pl1.getShapes())
			{
				if (getNode() != k && StringHelper.equals(k.getDestinationId(), getNode().getSourceId()))
				{
					NodeTree child = new NodeTree(this, k, enumerable);
					children.addItem(child);
					child.addChildren(pl1, enumerable);
				}
			}
		}

		/**
		 * Adds one node to the given collection, then adds each child entry's node to that node's
		 * child collection, which mirrors the relation tree in the SmartArt.
		 */
		public final void populateNode(ISmartArtNodeCollection collection, IShapeCollection shapes)
		{
			if (this.element != null)
			{
				ISmartArtNode node = collection.addNode();
				long[] longOutParameter = new long[1];
				// The element's title goes through the same parse that applyAdjustments uses to
				// assign unique ids to created shapes, which links this node to its drawn shape.
				boolean booleanOutParameter = tryParseValue(this.element.getTitle(), longOutParameter);
				long id = longOutParameter[0];
				if (booleanOutParameter)
				{
					Iterator iterator = shapes.iterator();
					try
					{
						// The loop does not stop at the first match, so if several shapes share
						// the id, text from the last one with non-empty text wins.
						while (iterator.hasNext())
						{
							AutoShape autoShape = ObjectCasts.<AutoShape>castTo((IShape)iterator.next(), AutoShape.class);
							if (autoShape != null && autoShape.getIdentity().getUniqueId() == id && autoShape.getTextBody() != null && !StringHelper.equals(autoShape.getTextBody().getText(), StringHelper.Empty))
							{
								node.getTextFrame().setText(autoShape.getTextBody().getText());
							}
						}
					}
					finally
					{
						if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
						{
							((IDisposable)iterator).dispose();
						}
					}
				}

				// A spacing value of 2 marks the entry as an assistant; every other value gives a
				// regular node.
				node.setAssistant(this.element.getSpacing() == 2);
				node.setOrganizationChartLayout(getChartLayout());

				Iterator iterator = this.children.iterator();
				try
				{
					while (iterator.hasNext())
					{
						((NodeTree)iterator.next()).populateNode(node.getChildNodes(), shapes);
					}
				}
				finally
				{
					if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
					{
						((IDisposable)iterator).dispose();
					}
				}
			}
		}

		/**
		 * Maps the element's offset to a layout code: 1 gives 2, 2 gives 4, 3 gives 3, and any
		 * other value, including 0, gives 1.
		 */
		private int getChartLayout()
		{
			switch (this.element.getOffset())
			{
			case 1:
				return 2;
			case 2:
				return 4;
			case 3:
				return 3;
			default:
				return 1;
			}
		}
	}

	/**
	 * The position of a name in this table drives the switches in collectShapeItems and
	 * convertGroup, so the order must stay in step with their case labels.
	 */
	private static final NameTable shapeTypeNames = new NameTable(new String[]{"arc", "curve", "image", "line", "oval", "polyline", "rect", "roundrect", "shape"});

	/**
	 * Does nothing without a "diagram" extension. Without a relation table, only the reversed flag
	 * is set and the existing nodes are kept.
	 */
	public static void convertSmartArt(ISmartArt art, VmlGroup group, IShapeCollection collection)
	{
		VmlExtension2 xe1 = (VmlExtension2)group.getExtension("diagram");
		if (xe1 != null)
		{
			// Reverse values 1 and 3 both mean reversed; 0, 2 and any other value leave the art
			// unreversed.
			art.setReversed((xe1.getReverse() == 1) || (xe1.getReverse() == 3));
			if (xe1.getRelationTable() != null)
			{
				// Removes index 0 until the collection is empty, so the nodes built below fully
				// replace the old ones.
				while (art.getNodes().size() > 0)
				{
					art.getNodes().removeNode(art.getNodes().get_Item(0));
				}

				List<ChartElementBase> shapes = collectShapeItems(group);
				VmlExtensionList pl1 = xe1.getRelationTable();

				switch (group.getDiagramType())
				{
					// Types 2 and 3 build one tree: the first entry whose source and destination
					// ids are equal is the root, and the other entries hang below it by
					// destination-to-source links.
					case 2:
					case 3:
					{
						NodeTree root = null;
						for (ShapeIdMap k : pl1.getShapes())
						{
							if (StringHelper.equals(k.getSourceId(), k.getDestinationId()))
							{
								root = new NodeTree(null, k, shapes);
								((NodeTree)root).addChildren(pl1, shapes);
								break;
							}
						}

						if (root != null)
						{
							((NodeTree)root).populateNode(art.getNodes(), collection);
						}
						break;
					}
					// Type 4 builds a flat list from a working copy of the entries, so removals do
					// not touch the relation table. After the self-referencing root come an
					// optional assistant, whose source id equals the root's destination id, and
					// then a chain in which each next entry's destination equals the previous
					// entry's source id. The root itself gets no node.
					case 4:
					{
						List<NodeTree> trees = new List<NodeTree>();
						List<ShapeIdMap> ids = new List<ShapeIdMap>(ArrayHelper2.<ShapeIdMap>copyOf(pl1.getShapes()));
						ShapeIdMap rootNode = findAndRemoveNode(ids, false, null);
						if (rootNode != null)
						{
							ShapeIdMap assistantNode = findAndRemoveNode(ids, false, rootNode.getDestinationId());
							if (assistantNode != null)
							{
								trees.addItem(new NodeTree(null, assistantNode, shapes));
							}
							// Each found entry is removed from the copy, so the chain cannot
							// revisit an entry; it ends when no remaining destination matches.
							for (ShapeIdMap node = findAndRemoveNode(ids, true, rootNode.getSourceId()); node != null; node = findAndRemoveNode(ids, true, node.getSourceId()))
							{
								trees.addItem(new NodeTree(null, node, shapes));
							}
						}
						Iterator iterator = trees.iterator();
						try
						{
							while (iterator.hasNext())
							{
								((NodeTree)iterator.next()).populateNode(art.getNodes(), collection);
							}
						}
						finally
						{
							if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
							{
								((IDisposable)iterator).dispose();
							}
						}
						break;
					}
					// Types 6 and 7 give every entry except self-referencing ones a top-level node
					// without children.
					case 6:
					case 7:
					{
						for (ShapeIdMap k : pl1.getShapes())
						{
							if (!StringHelper.equals(k.getSourceId(), k.getDestinationId()))
							{
								new NodeTree(null, k, shapes).populateNode(art.getNodes(), collection);
							}
						}
						break;
					}
					// Any other type gives every entry, including self-referencing ones, a
					// top-level node without children.
					default:
					{
						for (ShapeIdMap k : pl1.getShapes())
						{
							new NodeTree(null, k, shapes).populateNode(art.getNodes(), collection);
						}
						break;
					}
				}
			}
		}
	}

	/**
	 * Returns and removes the first entry that matches. With a null id, a self-referencing entry
	 * matches. Otherwise, invert compares the destination id and non-invert compares the source
	 * id. Returns null when nothing matches, and the list is then left unchanged.
	 */
	private static ShapeIdMap findAndRemoveNode(List<ShapeIdMap> list, boolean invert, String id)
	{
		for (int i = 0; i < list.size(); i++)
		{
			ShapeIdMap node = list.get_Item(i);
			if (id == null && StringHelper.equals(node.getDestinationId(), node.getSourceId()))
			{
				list.removeAt(i);
				return node;
			}
			if (invert)
			{
				if (StringHelper.equals(node.getDestinationId(), id))
				{
					list.removeAt(i);
					return node;
				}
			}
			else
			{
				if (StringHelper.equals(node.getSourceId(), id))
				{
					list.removeAt(i);
					return node;
				}
			}
		}
		return null;
	}

	/**
	 * A null group and any diagram type not listed return the same code as type 2.
	 */
	public static int mapShapeType(VmlGroup group)
	{
		if (group != null)
		{
			switch (group.getDiagramType())
			{
				case 2:
					return 78;
				case 3:
					return 17;
				case 4:
					return 114;
				case 5:
					return 16;
				case 6:
					return 20;
				case 7:
					return 18;
			}
		}

		return 78;
	}

	/**
	 * Keeps, in document order, the elements of children whose name is in shapeTypeNames; children
	 * with other names are dropped.
	 */
	private static List<ChartElementBase> collectShapeItems(VmlGroup group)
	{
		List<ChartElementBase> shapes = new List<ChartElementBase>();
		Iterator iterator = group.getItems().iterator();
		try
		{
			while (iterator.hasNext())
			{
				NamedObject x = (NamedObject)iterator.next();
				switch (shapeTypeNames.indexOf(x.getName()))
				{
					case 0:
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
					case 6:
					case 7:
					case 8:
						shapes.addItem((ChartElementBase)x.getElement());
						break;
				}
			}
		}
		finally
		{
			if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
			{
				((IDisposable)iterator).dispose();
			}
		}
		return shapes;
	}

	/**
	 * Scale is frame size over child extent, and the offset moves the child origin onto the
	 * frame's corner. For example, frame x 50, width 200, child extent 1000 and child offset 100
	 * give scaleX 0.2 and offsetX 50 - 100*0.2 = 30, so child x 100 maps to 100*0.2 + 30 = 50, the
	 * frame's left edge.
	 */
	public static void convertGroup(IGroupShape shape, VmlGroup group, IGenericEnumerable<VmlGroup> allGroups, XmlWriterOptions options)
	{
		long[] grpSize = VmlGeometryLoader.parseLongList(group.getChildExt(), (long)10000);
		float width = shape.getRawFrame().getWidth();
		float height = shape.getRawFrame().getHeight();
		// When the extent does not parse into exactly two values, 1000 is used for both axes.
		float scaleX = (float)width / (float)((grpSize.length == 2) ? grpSize[0] : (long)1000);
		float scaleY = (float)height / (float)((grpSize.length == 2) ? grpSize[1] : (long)1000);

		// When the offset does not give exactly two values, both offsets count as 0.
		long[] grpOff = VmlGeometryLoader.parseLongList(group.getChildOff(), (long)0);
		GroupTransform transform = new GroupTransform(
																							 shape.getRawFrame().getX() - (float)((grpOff.length == 2) ? grpOff[0] : (long)0) * scaleX,
																							 shape.getRawFrame().getY() - (float)((grpOff.length == 2) ? grpOff[1] : (long)0) * scaleY,
																							 scaleX,
																							 scaleY
		);

		// Collects the shape types of all groups, not only this one, so a child can refer to a
		// type declared in another group.
		Dictionary<String, VmlShape10> shapeTypeMap = buildShapeTypeMap(allGroups);
		ShapeCollection collection = (ShapeCollection)shape.getShapes();

		Iterator iterator = group.getItems().iterator();
		try
		{
			while (iterator.hasNext())
			{
				NamedObject x = (NamedObject)iterator.next();
				// Arc, curve, image, polyline and rect all become the same simple shape; oval goes
				// to addTextBoxShape and roundrect to addRoundShape. Each cast assumes the name
				// comes with that element class.
				switch (shapeTypeNames.indexOf(x.getName()))
				{
					case 0:
					case 1:
					case 2:
					case 5:
						addSimpleShape((VmlShape11)x.getElement(), collection, transform, options);
						break;
					case 3:
						addLine((VmlShape12)x.getElement(), collection, transform, options);
						break;
					case 6:
						addSimpleShape((VmlShape11)x.getElement(), collection, transform, options);
						break;
					case 7:
						addRoundShape((VmlShape5)x.getElement(), collection, transform, options);
						break;
					case 4:
						addTextBoxShape((VmlShape2)x.getElement(), collection, transform, options);
						break;
					case 8:
						addPictureShape((VmlShape)x.getElement(), collection, transform, options, shapeTypeMap);
						break;
				}
			}
		}
		finally
		{
			if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
			{
				((IDisposable)iterator).dispose();
			}
		}
	}

	/**
	 * Converts a line given by two end points rather than by a frame. If either point does not
	 * parse into two values, the created shape is left without position, size, style or id.
	 */
	private static void addLine(VmlShape12 line, ShapeCollection collection, GroupTransform transform, XmlWriterOptions options)
	{
		AutoShape shape = collection.createEmptyAutoShape();
		shape.setShapeType(1);
		long[] start = VmlGeometryLoader.parseLongList(line.getAlias(), (long)10);
		long[] end = VmlGeometryLoader.parseLongList(line.getDescription(), (long)10);

		if ((start.length == 2) && (end.length == 2))
		{
			float minX = MathHelper.min(start[0], end[0]);
			float maxX = MathHelper.max(start[0], end[0]);
			float minY = MathHelper.min(start[1], end[1]);
			float maxY = MathHelper.max(start[1], end[1]);
			ShapeFrame frame = ShapeFrameUtil.parseFrame(line.getSubtitle());

			// Flips follow the drawing direction. For example, start (10,0) and end (0,5) give a
			// box at (0,0) of size 10 by 5, with flipH 1 and flipV 0.
			byte flipH = ((start[0] > end[0]) ? (byte)1 : (byte)0);
			byte flipV = ((start[1] > end[1]) ? (byte)1 : (byte)0);

			// A flip given in the frame overrides the derived one unless it is -1.
			if (frame.getFlipH() != -1) flipH = frame.getFlipH();
			if (frame.getFlipV() != -1) flipV = frame.getFlipV();

			ElementPlacement vb = shape.getPlacement();
			vb.copyLocationTo(new PointD2(minX*transform.scaleX + transform.offsetX, minY*transform.scaleY + transform.offsetY));
			shape.setSize((maxX - minX)*transform.scaleX, (maxY - minY)*transform.scaleY);
			// Lines always get rotation 0; direction comes only from the flips.
			vb.setAll(0, flipH, flipV);

			ShapeStyleApplier3.applyStyle(shape.getFillFormat(), shape.getLineFormat(), line, options);
			applyAdjustments(shape, line);
			doubleConnectorLineWidth(shape);
		}
	}

	private static void addSimpleShape(VmlShape11 simple, ShapeCollection collection, GroupTransform transform, XmlWriterOptions options)
	{
		createTextShape(5, simple, collection, transform, options);
	}

	private static void addRoundShape(VmlShape5 round, ShapeCollection collection, GroupTransform transform, XmlWriterOptions options)
	{
		createTextShape(26, round, collection, transform, options);
	}

	private static void addTextBoxShape(VmlShape2 textBox, ShapeCollection collection, GroupTransform transform, XmlWriterOptions options)
	{
		createTextShape(35, textBox, collection, transform, options);
	}

	/**
	 * The frame comes first, then geometry and style, which may take defaults from the referenced
	 * shape type, then text and the unique id.
	 */
	private static void addPictureShape(VmlShape pic, ShapeCollection collection, GroupTransform transform, XmlWriterOptions options, Dictionary<String, VmlShape10> shapeTypeMap)
	{
		AutoShape shape = collection.createEmptyAutoShape();
		applyFrame(shape, pic, transform);
		VmlShape10 type = null;
		String typeRef = pic.getFormat();
		// The first character of the type reference is dropped before the lookup; with no match,
		// the type stays null.
		if ((typeRef != null) && (typeRef.length() > 0))
		{
			typeRef = StringHelper.substring(typeRef, 1);
		}
		if (shapeTypeMap.containsKey(typeRef))
		{
			type = shapeTypeMap.get_Item(typeRef);
		}
		VmlGeometryLoader.fillGeometry(shape, pic, type);
		ShapeStyleApplier3.applyStyleRef(shape.getFillFormat(), shape.getLineFormat(), pic, type, options);
		ShapeTextBinder.bindTextData(shape, pic, options);
		applyAdjustments(shape, pic);
		doubleConnectorLineWidth(shape);
	}

	/**
	 * Every text shape starts with an empty text frame. Its vertical anchor, anchoring type and
	 * first paragraph's alignment are set before the style and text are bound.
	 */
	private static AutoShape createTextShape(int shapeType, ChartElementBase bs, ShapeCollection collection, GroupTransform transform, XmlWriterOptions options)
	{
		AutoShape shape = collection.createEmptyAutoShape();
		shape.setShapeType(shapeType);
		shape.addTextFrame("");
		((TextFrame)shape.getTextFrame()).frameFormat.setVerticalAnchor((byte)0);
		shape.getTextFrame().getTextFrameFormat().setAnchoringType((byte)1);
		shape.getTextFrame().getParagraphs().get_Item(0).getParagraphFormat().setAlignment(1);
		applyFrame(shape, bs, transform);
		ShapeStyleApplier3.applyStyle(shape.getFillFormat(), shape.getLineFormat(), bs, options);
		ShapeTextBinder.bindTextData(shape, bs, options);
		applyAdjustments(shape, bs);
		return shape;
	}

	/**
	 * Sets the unique id only when tryParseValue succeeds, so shapes with short or non-numeric
	 * titles keep their existing id and cannot be matched by populateNode.
	 */
	private static void applyAdjustments(Shape shape, ChartElementBase e)
	{
		long[] longOutParameter = new long[1];
		long id = 0;
		boolean booleanOutParameter = tryParseValue(e.getTitle(), longOutParameter);
		id = longOutParameter[0];
		if (booleanOutParameter)
		{
			shape.getShapeIdentity().setUniqueId(id);
		}
	}

	/**
	 * Doubles the width only for shape types listed in Connector.connectorTypes; for example, 1.5
	 * becomes 3.0.
	 */
	private static void doubleConnectorLineWidth(GeometryShape shape)
	{
		if (Connector.connectorTypes.containsKey(shape.getShapeType()))
		{
			shape.getLineFormat().setWidth(shape.getLineFormat().getWidth() * 2.0);
		}
	}

	// Parses the number that follows the first two characters of the id.
	public static boolean tryParseValue(String id, long[] longOutParameter)
	{
		// The output is reset first, so callers read 0 whenever false is returned.
		longOutParameter[0] = 0;
		// Needs at least three characters; for example, "ab42" yields 42, while "ab" or a null id
		// returns false.
		if (!StringHelper.isNullOrEmpty(id) && id.length() > 2)
		{
			if (UInt32Helper.tryParse(StringHelper.substring(id, 2), longOutParameter))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Converts the child's frame from group coordinates into the shape's position, size, rotation
	 * and flips.
	 */
	private static void applyFrame(Shape shape, ChartElementBase shape2, GroupTransform transform)
	{
		ShapeFrame frame = ShapeFrameUtil.parseFrame(shape2.getSubtitle());
		float left = frame.getX();
		float top = frame.getY();
		float width = frame.getWidth();
		float height = frame.getHeight();
		float rotation = frame.getRotation();
		byte flipH = frame.getFlipH();
		byte flipV = frame.getFlipV();

		// A shape turned by 270 degrees keeps its center, with width and height scaled along the swapped axes.
		if (!FloatHelper.isNaN(rotation) && MathHelper.normalizeAngle(rotation) == 270)
		{
			// For example, frame (0,0,100,40) with scaleX 2, scaleY 1 and zero offsets has its
			// center at (100,20), becomes 100 wide and 80 high, and is placed at left 50, top -20.
			float centerX = (left + (float)width / 2.0f) * transform.scaleX + transform.offsetX;
			float centerY = (top + (float)height / 2.0f) * transform.scaleY + transform.offsetY;

			width = (float)width * transform.scaleY;
			height = (float)height * transform.scaleX;
			left = centerX - (float)width / 2.0f;
			top = centerY - (float)height / 2.0f;

			// The flips swap along with the axes; a NaN rotation and every other angle, 90
			// included, take the plain mapping below.
			byte flip = flipV;
			flipV = flipH;
			flipH = flip;
		}
		else
		{
			left = left * transform.scaleX + transform.offsetX;
			top = top * transform.scaleY + transform.offsetY;
			width = (float)width * transform.scaleX;
			height = (float)height * transform.scaleY;
		}

		ElementPlacement vb = shape.getPlacement();
		vb.copyLocationTo(new PointD2((float)left, (float)top));
		shape.setSize((float)width, (float)height);
		vb.setAll(rotation, flipH, flipV);
	}

	/**
	 * Maps each "shapetype" child of every group to itself by its id, for lookups in
	 * addPictureShape.
	 */
	private static Dictionary<String, VmlShape10> buildShapeTypeMap(IGenericEnumerable<VmlGroup> allGroups)
	{
		Dictionary<String, VmlShape10> shapeTypeMap = new Dictionary<String, VmlShape10>();
		Iterator iterator = allGroups.iterator();
		try
		{
			while (iterator.hasNext())
			{
				Iterator itemIterator = ((VmlGroup)iterator.next()).getItems().iterator();
				try
				{
					while (itemIterator.hasNext())
					{
						NamedObject x = (NamedObject)itemIterator.next();
						if ("shapetype".equals(x.getName()))
						{
							VmlShape10 type = (VmlShape10)x.getElement();
							shapeTypeMap.addItem(type.getId(), type);
						}
					}
				}
				finally
				{
					if (ObjectCasts.isInstanceOf(itemIterator, IDisposable.class))
					{
						((IDisposable)itemIterator).dispose();
					}
				}
			}
		}
		finally
		{
			if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
			{
				((IDisposable)iterator).dispose();
			}
		}
		return shapeTypeMap;
	}

	/**
	 * Maps a child coordinate c to c*scale + offset on each axis; the values are fixed once built
	 * in convertGroup.
	 */
	private static class GroupTransform
	{
		public final float offsetX;
		public final float offsetY;
		public final float scaleX;
		public final float scaleY;

		public GroupTransform(float ox, float oy, float sx, float sy)
		{
			this.offsetX = ox;
			this.offsetY = oy;
			this.scaleX = sx;
			this.scaleY = sy;
		}
	}
}
