/*
 * Gives every shape of the document a new sequential ID, then rewrites the textbox links and
 * connector rules that still point at the old IDs. Shapes come in through addShape, picture
 * bullets first from the constructor, and are split into regular and textbox lists. assignIds must
 * run once all shapes are added. reassignId records each shape under its old ID in shapesById
 * before overwriting it, and the two resolvers use that map to turn old references into new IDs.
 * addShape also shifts repeated shape list IDs until each is distinct.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.IdSet;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import java.util.Iterator;

final class ShapeIdAssigner
{

	private ConversionContext context;
	private java.util.ArrayList<ShapeBase> regularShapes = new java.util.ArrayList<ShapeBase>();
	private java.util.ArrayList<ShapeBase> textShapes = new java.util.ArrayList<ShapeBase>();
	/**
	 * Keyed by the ID a shape had before reassignment; for a given old ID only the first shape
	 * that has a parent node is kept.
	 */
	private java.util.HashMap<Integer, ShapeBase> shapesById = new java.util.HashMap<Integer, ShapeBase>();
	private IdSet<Integer> usedListIds = new IdSet<Integer>();
	private java.util.ArrayList<ShapeBase> connectorShapes = new java.util.ArrayList<ShapeBase>();

	ShapeIdAssigner(ConversionContext context)
	{
		this.context = context;
		ListCollection lists = context.document.getLists();
		for (int i = 0; i < lists.getPictureBulletCount(); ++i)
		{
			addShape(lists.getPictureBullet(i), false);
		}
	}

	final void assignIds()
	{
		int nextId = 1025;

		// Background shape gets ID 1025
		if (context.document.getBackgroundShape() != null)
		{
			context.document.getBackgroundShape().setId(nextId++);
		}

		for (ShapeBase shape : regularShapes)
		{
			reassignId(shape, nextId++);
		}
		// Textbox shapes, then type-18 children of story placeholders, take a second range that
		// starts one past nextId as rounded by FloatUtil.roundUpToMultiple with 1024.
		nextId = FloatUtil.roundUpToMultiple(nextId, 1024);
		int nextTextId = nextId + 1;
		for (ShapeBase shape : textShapes)
		{
			reassignId(shape, nextTextId++);
		}

		for (StoryPlaceholder pnl : context.document.getStoryPlaceholders())
		{
			Iterator iterator = pnl.getChildNodes(18, true).iterator();
			while (iterator.hasNext())
			{
				reassignId((ShapeBase)iterator.next(), nextTextId++);
			}
		}

		// Both resolvers need every shape to hold its new ID and shapesById to be complete, so
		// they run only after all reassignment.
		resolveTextboxLinks();
		resolveConnectorRules();
	}

	final void addShape(ShapeBase shape, boolean isTextbox)
	{
		if (isTextbox)
		{
			ListHelper.add(textShapes, (ShapeBase)shape);
		}
		else
		{
			ListHelper.add(regularShapes, (ShapeBase)shape);
		}

		// Shapes carrying a connector rule are resolved after all IDs are assigned
		if (shape.getAttributes().get(4156) != null)
		{
			ListHelper.add(connectorShapes, (ShapeBase)shape);
		}

		if (shape.hasListInfo())
		{
			ensureUniqueListId(shape);
		}
	}

	static void clearSelfLink(ShapeBase shape)
	{
		// If the linked textbox ID is same as current shape then remove it
		if (shape.getId() == shape.getTextboxLinkId())
		{
			shape.removeShapeAttr(138);
		}
	}

	private void resolveTextboxLinks()
	{
		IdSet<Integer> usedLinkIds = new IdSet<Integer>();

		// The link attribute is removed first and set again only when the target passes the
		// checks, so an unresolved link leaves the shape without one.
		for (ShapeBase shape : shapesById.values())
		{
			int linkId = shape.getTextboxLinkId();

			shape.removeShapeAttr(138);

			if (linkId != 0)
			{
				// Links to unknown shape IDs are dropped without a warning
				ShapeBase linked = NodeUtils.getValue(shapesById, Integer.valueOf(linkId));
				if (linked != null)
				{
					// A target textbox can be linked from only one shape on the same nesting level
					if (!usedLinkIds.contains(linked.getId()) && haveSameParentLevel(shape, linked))
					{
						shape.setTextboxLinkId(linked.getId());

						// Mark both connected shapes as linked textboxes.
						context.linkedTextboxShapeIds.add(shape.getId());
						context.linkedTextboxShapeIds.add(linked.getId());

						usedLinkIds.add(linked.getId());
					}
					else
					{
						// The link is dropped and the damaged shape is reported.
						GeometryUtils.warn(context.document.getWarningCallback(), 17, "Invalid textbox link for shape {0}, removed.", shape.getId());
					}
				}
			}
		}
	}

	private void resolveConnectorRules()
	{
		for (ShapeBase shape : connectorShapes)
		{
			// Rule IDs are old shape IDs; both ends must be found in shapesById, then they are
			// rewritten to the new IDs and the connector is filed by whether it lies inside an
			// ancestor of node type 3.
			ConnectorRule rule = (ConnectorRule)shape.getAttributes().get(4156);

			ShapeBase shapeA = NodeUtils.getValue(shapesById, Integer.valueOf(rule.startShapeId));
			ShapeBase shapeB = NodeUtils.getValue(shapesById, Integer.valueOf(rule.endShapeId));
			if (shapeA != null && shapeB != null)
			{
				rule.startShapeId = shapeA.getId();
				rule.endShapeId = shapeB.getId();

				Story story = (Story)shape.getAncestor(3);
				if (story != null)
				{
					context.storyConnectors.add(shape);
				}
				else
				{
					context.nonStoryConnectors.add(shape);
				}
			}
			else
			{
				// Report the invalid rule and remove it from the shape.
				GeometryUtils.warn(context.document.getWarningCallback(), 17, "Invalid connector rule for shape {0}, removed.", shape.getId());

				shape.getAttributes().remove(4156);
			}
		}
	}

	private static boolean haveSameParentLevel(ShapeBase shape, ShapeBase linked)
	{
		boolean topLevel = shape.getAncestor(4) == null;
		boolean linkedTopLevel = linked.getAncestor(4) == null;

		return topLevel == linkedTopLevel;
	}

	private void reassignId(ShapeBase shape, int id)
	{
		shape.removeShapeAttr(128);

		if (!DocumentBase.isValidShapeLink(shape.getId(), shape.getTextboxLinkId()))
		{
			shape.removeShapeAttr(138);
		}
		// A shape whose old ID is already mapped to another shape loses its textbox link and is
		// not added to the map.
		if (shapesById.containsKey(shape.getId()))
		{
			shape.removeShapeAttr(138);
		}
		if (!shapesById.containsKey(shape.getId()))
		{
			if (shape.getParentNode() != null)
			{
				shapesById.put(shape.getId(), shape);
			}
		}

		shape.setId(id);
		context.shapeIndex.set(id, shape);
	}

	private void ensureUniqueListId(ShapeBase shape)
	{
		ShapeListInfo format = shape.getListInfo();
		if (format == null)
		{
			return;
		}

		// Collisions are resolved by counting upward: list IDs 5, 5, 6 arriving in that order
		// become 5, 6, 7.
		while (usedListIds.contains(format.getId()))
		{
			format.setId(format.getId() + 1);
		}

		usedListIds.add(format.getId());
	}
}
