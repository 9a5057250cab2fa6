/*
 * Copies nodes from a source document into a destination document. Each node is duplicated and
 * attached to the target, its children are imported recursively, and then per-type fixups run:
 * style and list references, shape ids and text-box chains, bookmark names, structured document
 * tag ids, building blocks and custom XML parts. Both importNode and importContainer set the
 * context's current node, decide copyFormatting with stylesMatch, walk the tree through
 * importNodeCore or importChildren, and then call finishImport and clearBookmarkPairs. Shapes
 * gathered during the walk are renumbered and linked only after the whole tree is copied. Bookmark
 * names, renamed bookmarks, the cached maximum z-order and the ListCopyContext all persist across
 * calls on one importer.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.ByteArrayStream;
import com.belvovio.parser.internal.chart.render.internal.IdSet;
import com.belvovio.parser.internal.chart.render.internal.ImageCache;
import com.belvovio.parser.internal.chart.render.internal.IntMap;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.ResourceHelper;
import com.belvovio.parser.internal.chart.render.internal.SparseLongList;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;
import com.belvovio.parser.internal.chart.render.internal.UniqueId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class NodeImporter
{
	/**
	 * Shared copy state: source and target documents, their styles and lists, the import mode and
	 * options, and the id maps that are reused by every import through this instance.
	 */
	private ListCopyContext context;
	/**
	 * Shapes with a non-zero markup language that are Shape instances, keyed by their destination
	 * id, until remapShapeIds shifts their ids past the target's shape id counter.
	 */
	private ImageCache<ShapeBase> pendingShapes = new ImageCache<>();
	/**
	 * Destination shapes of kind 8 with a positive group id, keyed by that group id;
	 * linkShapeChains gives them new drawing and group ids.
	 */
	private ImageCache<ShapeBase> linkedShapes = new ImageCache<>();
	/**
	 * Destination shapes of kind 8 with a positive chain key, grouped per chain key and placed at
	 * their chain index.
	 */
	private ImageCache<SparseLongList<ShapeBase>> shapeChains = new ImageCache<>();
	/**
	 * Built lazily by getBookmarkNames; holds every name already used in the target plus each name
	 * assigned during imports.
	 */
	private IdSet<String> bookmarkNames;
	/**
	 * Maps a conflicting source bookmark name to its unique replacement, so the matching
	 * BookmarkEnd receives the same name; the entry is dropped once that end is seen.
	 */
	private HashMap<String, String> renamedBookmarks = new HashMap<>();
	/**
	 * Renamed "_GoBack" starts and ends, collected so clearBookmarkPairs can remove them after the
	 * import.
	 */
	private ArrayList<BookmarkStart> bookmarkStarts = new ArrayList<>();
	private ArrayList<BookmarkEnd> bookmarkEnds = new ArrayList<>();
	/**
	 * True during importNode and false during importContainer; shouldSkipBookmark reads it when
	 * the current node is the owning building block.
	 */
	private boolean importingNode;
	/**
	 * Set per import call; true only in import mode 1 without forced style copying, and only when
	 * stylesMatch reports a difference.
	 */
	private boolean copyFormatting;
	private FormatCopier formatCopier;
	/**
	 * Integer.MIN_VALUE marks the maximum z-order as not yet computed.
	 */
	private int maxZOrder = Integer.MIN_VALUE;

	public NodeImporter(DocumentBase srcDoc, DocumentBase dstDoc, int importFormatMode)
	{
		this(srcDoc, dstDoc, new ListCopyContext(srcDoc, dstDoc, importFormatMode));
	}

	public NodeImporter(DocumentBase srcDoc, DocumentBase dstDoc, int importFormatMode,
			ImportFormatOptions importFormatOptions)
	{
		this(srcDoc, dstDoc, new ListCopyContext(srcDoc, dstDoc, importFormatMode, importFormatOptions));
	}

	NodeImporter(DocumentBase srcDoc, DocumentBase dstDoc, ListCopyContext context)
	{
		if (srcDoc == null)
			throw new NullPointerException("Value cannot be null.\r\nParameter name: srcDoc");
		if (dstDoc == null)
			throw new NullPointerException("Value cannot be null.\r\nParameter name: dstDoc");

		this.context = context;
		// The theme is copied before the FormatCopier is built, so format copying sees the target
		// theme when the target had none.
		copyThemeIfMissing();

		// Source font infos are merged into the target, so fonts named by imported runs are
		// described there.
		dstDoc.getFontInfos().mergeFrom(srcDoc.getFontInfos());
		formatCopier = new FormatCopier(this.context);
	}

	/**
	 * Returns a duplicate of the node in the destination document.
	 *
	 * @param srcNode The node that will be imported to a destination document.
	 * @param isImportChildren True to import children of the srcNode, false to not import
	 * @return The imported node that belongs to the destination document.
	 */
	public Node importNode(Node srcNode, boolean isImportChildren)
	{
		return importNode(srcNode, isImportChildren, null);
	}

	/**
	 * Package-level entry that also accepts a CloneContext, which is passed down to every
	 * duplicate call.
	 */
	final Node importNode(Node srcNode, boolean isImportChildren, CloneContext srcCloneContext)
	{
		try
		{
			context.setCurrentNode(srcNode);
			// Formatting is copied only in import mode 1 when styles are not forced and the styles
			// used by srcNode differ between the documents.
			copyFormatting = context.getImportMode() == 1 && !context.getImportOptions().getForceCopyStyles() &&
					!stylesMatch(srcNode);
			importingNode = true;
			// The LayoutScope is disposed in the finally block, even when importing fails.
			LayoutScope scope = new LayoutScope(context.getTargetDocument());
			try
			{
				Node newNode = importNodeCore(srcNode, isImportChildren, srcCloneContext);
				// Shape fixups run only after the whole subtree is copied, because a shape's
				// parent id can be remapped only if that parent is also in pendingShapes.
				finishImport();
				clearBookmarkPairs();

				return newNode;
			}
			finally
			{
				scope.dispose();
			}
		}
		catch (Exception exc)
		{
			// Checked and unchecked failures alike reach callers as a RuntimeException that wraps
			// the cause.
			throw new RuntimeException(exc);
		}
	}

	/**
	 * Shifts each pending shape id by an offset derived from the target's shape id counter. A
	 * parent id is shifted only when the parent was imported too; otherwise it is reset to 0. For
	 * example, with an offset of 1024, shape 3 with pending parent 1 becomes 1027 with parent
	 * 1025. The counter then moves to one past the highest id.
	 */
	private void remapShapeIds()
	{
		if (pendingShapes.getCount() == 0)
			return;

		DocumentBase doc = context.getTargetDocument();
		int offset = DocumentBase.shapeIdOffset(doc.getShapeIdCounter());
		int max = offset;

		for (ShapeBase pendingShape : pendingShapes.values())
		{
			ShapeBase shape = pendingShape;
			shape.setId(shape.getId() + offset);
			max = Math.max(max, shape.getId());

			if (shape.getParentShapeId() != 0)
			{
				// Lookups use the original ids, because the map keys are not changed when setId
				// runs.
				if (pendingShapes.get(shape.getParentShapeId()) == null)
				{
					shape.setParentShapeId(0);
					continue;
				}

				shape.setParentShapeId(shape.getParentShapeId() + offset);
				max = Math.max(max, shape.getParentShapeId());
			}
		}

		// Reached only when at least one shape was pending; max never falls below offset.
		context.getTargetDocument().setShapeIdCounter(max + 1);
	}

	/**
	 * For each linked shape, attribute 4124 gets a block of ids reserved for its whole chain, or
	 * the current drawing counter when no chain shares its group id. Shapes that head a chain get
	 * a new group id and are wired through updateChainLinks. Their chain is then removed, so the
	 * trailing loop resets only chains whose group had no linked shape.
	 */
	private void linkShapeChains()
	{
		for (ShapeBase linkedShape : linkedShapes.values())
		{
			ShapeBase shape = linkedShape;
			ShapeAttrs shapeAttrs = shape.getShapeAttrs();
			DocumentBase doc = context.getTargetDocument();
			SparseLongList chain = shapeChains.get(shape.getGroupId());
			int drawingId = doc.getDrawingCounter();
			shapeAttrs.set(4124, chain != null ? doc.reserveIds(drawingId, chain.getCount()) : drawingId);
			// The original group id is captured before it may be replaced, so the chain can still
			// be removed under its old key.
			int groupId = shape.getGroupId();

			// Without a chain, a shape that carries attribute 138 is unlinked by clearing both its
			// group id and that attribute.
			if (chain == null && shapeAttrs.get(138) != null)
			{
				shape.setGroupId(0);
				shapeAttrs.set(138, 0);
			}

			if (shape.getGroupId() > 0 && chain != null)
				shape.setGroupId(doc.getNextGroupId());

			if (chain != null)
			{
				updateChainLinks(shape, chain);
				if (groupId > 0)
					shapeChains.removeKey(groupId);
			}
		}

		// Chains left here have no linked head shape in this import, so their members are
		// detached.
		for (SparseLongList<ShapeBase> chain : shapeChains.values())
			resetChainedShapes(chain);
	}

	/**
	 * Detaches every shape in the chain: chain group id, chain index and attribute 138 go to 0,
	 * and attribute 4124 takes the target's current shape id counter.
	 */
	private void resetChainedShapes(SparseLongList<ShapeBase> chain)
	{
		for (int i = 0; i < chain.getCount(); i++)
		{
			ShapeBase shape = chain.getAt(i);
			shape.setChainGroupId(0);
			shape.setChainIndex(0);
			shape.getShapeAttrs().set(138, 0);
			shape.getShapeAttrs().set(4124, context.getTargetDocument().getShapeIdCounter());
		}
	}

	/**
	 * Only built-in styles matter here; when the target has no matching style, the version's
	 * built-in style with the same identifier is added.
	 */
	private void ensureBuiltInStyle(Style srcStyle)
	{
		if (!srcStyle.getBuiltIn())
			return;

		StyleCollection dstStyles = context.getTargetStyles();
		Style dupl = dstStyles.findMatchingStyle(srcStyle);
		if (dupl != null)
			return;

		Style builtInStyle = dstStyles.getBuiltInStylesForVersion()
				.getStyleByIdentifier(srcStyle.getStyleIdentifier(), false);
		dstStyles.addCopy(builtInStyle);
	}

	/**
	 * Stamps the chain head's attribute 138 and each member's chain group id and attribute 4124.
	 * Every member except the last gets attribute 138 as well. A member whose chain index exceeds
	 * its position plus one breaks the chain: for indices 1, 2, 4, the third member (index 4 > 3)
	 * and every later member get group id 0, and the head's attribute 138 is cleared.
	 */
	private void updateChainLinks(ShapeBase shape, SparseLongList<ShapeBase> chain)
	{
		int chainLength = chain.getCount();
		int groupId = shape.getGroupId();
		int nextCounterValue = context.getTargetDocument().getShapeIdCounter();
		shape.getShapeAttrs().set(138, nextCounterValue);

		for (int i = 0; i < chainLength; i++)
		{
			ShapeBase linkedShape = chain.getAt(i);

			if (linkedShape.getChainIndex() > i + 1)
			{
				groupId = 0;
				linkedShape.setChainIndex(0);
				shape.getShapeAttrs().set(138, 0);
			}

			linkedShape.setChainGroupId(groupId);
			linkedShape.getShapeAttrs().set(4124, nextCounterValue);
			if (i < chainLength - 1)
			{
				// Once groupId is 0, the following members get 0 for attribute 138.
				nextCounterValue = groupId > 0 ? context.getTargetDocument().getShapeIdCounter() : 0;
				linkedShape.getShapeAttrs().set(138, nextCounterValue);
			}
		}
	}

	/**
	 * Removes the queued "_GoBack" pairs only when starts and ends are equal in number, pairing
	 * them by position. Both lists are cleared either way, so the next import starts empty.
	 */
	private void clearBookmarkPairs()
	{
		if (bookmarkStarts.size() == bookmarkEnds.size())
		{
			for (int i = 0; i < bookmarkStarts.size(); ++i)
			{
				BookmarkStart bookmarkStart = bookmarkStarts.get(i);
				BookmarkEnd bookmarkEnd = bookmarkEnds.get(i);
				bookmarkStart.remove();
				bookmarkEnd.remove();
			}
		}
		bookmarkStarts.clear();
		bookmarkEnds.clear();
	}

	/**
	 * The node is duplicated without children and attached to the target. Its children are
	 * imported and appended next, and the per-type fixups run only after that, so a container's
	 * fixups see its imported children.
	 */
	private Node importNodeCore(Node srcNode, boolean isImportChildren, CloneContext cloneContext) throws Exception
	{
		if (srcNode == null)
			throw new NullPointerException("Value cannot be null.\r\nParameter name: srcNode");

		Node newNode = srcNode.duplicate(false, cloneContext);
		newNode.attachTo(context.getTargetDocument());

		if (isImportChildren && srcNode.isComposite())
			importChildren((CompositeNode)srcNode, (CompositeNode)newNode, cloneContext);

		importByNodeType(srcNode, newNode);

		newNode.getDocument();
		context.getTargetDocument();
		newNode.getParentNode();

		return newNode;
	}

	/**
	 * Imports only the children of srcContainer into an existing destination container, with the
	 * same post-processing as importNode but without a LayoutScope or exception wrapping. Marking
	 * importingNode false lets bookmarks inside a building block be imported when that block is
	 * the container.
	 */
	final void importContainer(CompositeNode srcContainer, CompositeNode dstContainer) throws Exception
	{
		context.setCurrentNode(srcContainer);
		copyFormatting = context.getImportMode() == 1 && !context.getImportOptions().getForceCopyStyles() &&
				!stylesMatch(srcContainer);
		importingNode = false;
		importChildren(srcContainer, dstContainer, null);
		finishImport();
		clearBookmarkPairs();
	}

	/**
	 * For a paragraph with no list id, list attributes 1120 and 1110 are copied from its target
	 * style only when that level is linked to a different style. Otherwise the list id is kept
	 * when both documents are the same, or copied into the target lists and the new id stored
	 * under attribute 1120.
	 */
	static void copyListFormat(ParagraphProperties srcProps, ParagraphProperties dstProps, ListCopyContext context)
	{
		int listId = srcProps.getListId();

		if (listId == 0)
		{
			Style dstStyle = context.getTargetStyles().getStyleById(dstProps.getStyleIndex(), false);
			if (dstStyle != null)
			{
				int listIdFromStyle = dstStyle.getParaProps().getListId();
				List list = context.getTargetLists().getListByListId(listIdFromStyle);
				if (list == null)
					return;

				// Returns early when the style has no level attribute 1110, because the level
				// cannot be chosen.
				Object value = dstStyle.getParaAttr(1110, 1);
				if (value == null)
					return;
				int ilvl = (Integer)value;
				ListLevel level = list.getLevelAt(ilvl);
				Style linkedStyle = level.getLinkedStyle();
				if (linkedStyle != null && linkedStyle.getStyleIndex() != dstStyle.getStyleIndex())
				{
					dstProps.set(1120, listIdFromStyle);
					dstProps.set(1110, ilvl);
				}
			}

			return;
		}

		// 1 when source and target are the same document, so the list id is reused unchanged.
		int targetDocument = context.getTargetDocument() == context.getSourceDocument() ? 1 : 0;
		int targetListId = targetDocument != 0 ? listId : context.getTargetLists().copyListById(context, listId);
		dstProps.set(1120, targetListId);
		List srcList = context.getSourceLists().getListByListId(listId);
		if (srcList == null)
			return;

		if (targetDocument == 0)
		{
			if (!context.getPendingLists().containsKey(srcList.getUniqueId()))
			{
				ListLevel dstListLevel = context.getTargetLists().getListLevelFor(dstProps, 0);
				ListLevel srcListLevel = context.getSourceLists().getListLevelFor(srcProps, 0);
				ListPropsPair copier = new ListPropsPair(srcListLevel.getParaProps(), dstListLevel.getParaProps());

				ParagraphProperties actualSrcProps = srcListLevel.getParaProps();
				ParagraphProperties temp = (ParagraphProperties)actualSrcProps.cloneProperties();
				temp.setListFrom(dstListLevel.getParaProps());
				temp.applyFrom(dstProps, copier);
			}
		}
	}

	/**
	 * Ids are remapped before chains are linked, so chain attributes use the shape id counter
	 * after the imported shapes were counted. The three caches are then emptied for the next call.
	 */
	private void finishImport()
	{
		remapShapeIds();
		linkShapeChains();
		pendingShapes.clear();
		linkedShapes.clear();
		shapeChains.clear();
	}

	/**
	 * Both containers are validated against the context's documents. Every child is then imported
	 * with its whole subtree and appended in source order.
	 */
	private void importChildren(CompositeNode srcContainer, CompositeNode dstContainer, CloneContext cloneContext)
			throws Exception
	{
		if (srcContainer == null)
			throw new NullPointerException("Value cannot be null.\r\nParameter name: srcContainer");
		if (srcContainer.getDocument() != context.getSourceDocument())
			throw new IllegalArgumentException("srcContainer should belong to the source document.");
		if (dstContainer == null)
			throw new NullPointerException("Value cannot be null.\r\nParameter name: dstContainer");
		if (dstContainer.getDocument() != context.getTargetDocument())
			throw new IllegalArgumentException("dstContainer should belong to the destination document.");

		for (Node child = srcContainer.getFirstChild(); child != null; child = child.getNextSibling())
		{
			Node dstChild = importNodeCore(child, true, cloneContext);
			dstContainer.appendChild(dstChild);
		}
	}

	/**
	 * Only the first matching node type gets its fixup. Any IdentifiedNode also gets its internal
	 * id remapped afterwards.
	 */
	private void importByNodeType(Node srcNode, Node dstNode) throws Exception
	{
		if (srcNode instanceof ShapeBase)
			importShape((ShapeBase)srcNode, (ShapeBase)dstNode);
		else if (srcNode instanceof BreakNode)
			copyRunProperties((BreakNode)srcNode, (BreakNode)dstNode);
		else if (srcNode instanceof Paragraph)
			importParagraph((Paragraph)srcNode, (Paragraph)dstNode);
		else if (srcNode instanceof Row)
			importRow(dstNode);
		else if (srcNode instanceof Cell)
			importCell(dstNode);
		else if (srcNode instanceof StructuredDocumentTag)
			importStructuredDocumentTag((StructuredDocumentTag)srcNode, (StructuredDocumentTag)dstNode);
		else if (srcNode instanceof StructuredDocumentTagRangeStart || srcNode instanceof StructuredDocumentTagRangeEnd)
			importRangeMarker(srcNode, dstNode);
		else if (srcNode instanceof BookmarkStart)
			importBookmarkStart((BookmarkStart)srcNode, (BookmarkStart)dstNode);
		else if (srcNode instanceof BookmarkEnd)
			importBookmarkEnd((BookmarkEnd)srcNode, (BookmarkEnd)dstNode);

		if (srcNode instanceof IdentifiedNode)
			remapIdInternal((IdentifiedNode)srcNode, (IdentifiedNode)dstNode);
	}

	/**
	 * Shapes with markup language 0 take the format path; other Shape instances are queued for id
	 * remapping, and the first shape under an id is kept. Attribute 4154 is treated as a z-order
	 * offset above the highest z-order in the target: with a maximum of 5 and a value of 2, the
	 * shape gets 7.
	 */
	private void importShape(ShapeBase srcShape, ShapeBase dstShape)
	{
		if (srcShape.getMarkupLanguage() == 0)
			importShapeFormat(srcShape, dstShape);
		else if (srcShape instanceof Shape)
		{
			int id = ((Shape)dstShape).getId();
			if (pendingShapes.get(id) == null)
				pendingShapes.put(id, dstShape);
		}

		Object value = dstShape.getShapeAttrs().get(4154);
		if (value != null)
			dstShape.setZOrder(getMaxZOrder() + (Integer)value);
	}

	/**
	 * Called with the destination cell; mode 1 adjusts its geometry and other modes apply the
	 * theme.
	 */
	private void importCell(Node srcCell)
	{
		int importMode = context.getImportMode();
		if (importMode == 1)
		{
			GeometryUtils.adjustCell((Cell)srcCell);
		}
		else
			ThemeHelper.applyCellTheme((Cell)srcCell);
	}

	/**
	 * Called with the destination row. getRowStyle reads attribute 4005 from this same row,
	 * resolves it in the source styles and imports the style, and the imported index overwrites
	 * that attribute.
	 */
	private void importRow(Node srcRow)
	{
		Row dstRow = (Row)srcRow;
		Style dstStyle = getRowStyle((Row)srcRow);
		dstRow.getRowAttrs().setAttribute(4005, dstStyle.getStyleIndex());
		int importMode = context.getImportMode();
		if (importMode == 1)
		{
			GeometryUtils.adjustRow((Row)srcRow);
		}
		else
			ThemeHelper.applyRowTheme((Row)srcRow);
	}

	/**
	 * For source shapes of kind 8 or 9 with frame info, the frame reference is cleared.
	 * Destination kinds 6 and 13 are treated as text shapes and, in mode 1, take the source
	 * document's theme data when they have no theme reference. Kind 8 is registered for chain
	 * linking.
	 */
	private void importShapeFormat(ShapeBase srcShape, ShapeBase dstShape)
	{
		int textShapeKinds;
		int blipShapeKinds;
		TextShapeSpec dstTextSpec;

		textShapeKinds = srcShape.getSpec().getShapeKind();
		if (textShapeKinds == 9 || textShapeKinds == 8)
			if (dstShape.getFrameInfo() != null)
				dstShape.getRunAttributes().getFrameRef().setValue(null);

		blipShapeKinds = dstShape.getSpec().getShapeKind();
		switch (blipShapeKinds)
		{
		case 6:
		case 13:
			dstTextSpec = (TextShapeSpec)dstShape.getSpec();

			if (context.getImportMode() == 1 && dstTextSpec.getThemeRef() == null)
				if (srcShape.getDocument().getThemeValue() != null)
					dstTextSpec.setThemeRef(srcShape.getDocument().getThemeValue().getThemeData());
			break;
		case 8:
			registerShape(dstShape);
			break;
		}

		// Fill theme colours are resolved against the source theme only when formatting is being
		// copied.
		if (copyFormatting && dstShape.getShapeFormat() != null)
			dstShape.getShapeFormat().getFill().applyTheme(srcShape.getDocument().getThemeValue());
	}

	/**
	 * A shape can be registered both in a chain and as a linked shape.
	 */
	private void registerShape(ShapeBase shape)
	{
		if (shape.getChainKey() > 0)
			addToShapeChain(shape);
		if (shape.getGroupId() > 0)
			linkedShapes.put(shape.getGroupId(), shape);
	}

	/**
	 * A chain list is created the first time its key is seen; each shape is stored at its own
	 * chain index.
	 */
	private void addToShapeChain(ShapeBase shape)
	{
		int chainKey = shape.getChainKey();
		if (!shapeChains.containsKey(chainKey))
			shapeChains.set(chainKey, new SparseLongList<ShapeBase>());
		shapeChains.get(chainKey).set(shape.getChainIndex(), shape);
	}

	/**
	 * Remaps the run's style attribute 50, on the top-level and nested run properties. Full run
	 * formatting is copied only when copyFormatting is set and the run's paragraph qualifies.
	 */
	private void copyRunProperties(BreakNode srcRun, BreakNode dstRun)
	{
		RunAttributes srcAttr = srcRun.getRunPr_IInline();
		RunAttributes dstAttr = dstRun.getRunPr_IInline();

		copyStyleAttribute(srcAttr, dstAttr, 50);

		if (srcRun.getRunPr_IInline().hasNested())
			copyStyleAttribute(srcAttr.getNested().getAttrs(), 
					dstAttr.getNested().getAttrs(), 50);

		if (copyFormatting && shouldCopyRunFormat(srcRun))
			formatCopier.copyRunFormat(srcRun, dstRun);
	}

	private void importParagraph(Paragraph srcPara, Paragraph dstPara)
	{
		// The source list id is recorded only for list items while the context has no pending
		// styles.
		if (srcPara.isListItem() && context.getPendingStyles().getCount() == 0)
			context.setSourceListId(getListIdIfFirst(srcPara));

		boolean ensureRefListStyles = false;
		// Style indexes 0 and 1 are made available only for paragraphs with nested properties and
		// a non-zero style index.
		ensureRefListStyles |= srcPara.getParaProps().hasNested() && srcPara.getParaProps().getStyleIndex() != 0;
		if (ensureRefListStyles)
			ensureListStyles(srcPara);

		ParagraphProperties paraAttrSrc = srcPara.getParaProps();
		ParagraphProperties paraAttrDst = dstPara.getParaProps();

		// Paragraph style 1000 and list properties are remapped at the top level and again on the
		// nested attributes.
		copyStyleAttribute(paraAttrSrc, paraAttrDst, 1000);
		copyListProperties(paraAttrSrc, paraAttrDst);

		if (paraAttrSrc.hasNested())
		{
			WordAttrCollection s = paraAttrSrc.getNested().getAttrs();
			WordAttrCollection t = paraAttrDst.getNested().getAttrs();

			copyStyleAttribute(s, t, 1000);
			copyListProperties((ParagraphProperties)s, (ParagraphProperties)t);
		}

		RunAttributes runAttrSrc = srcPara.getRunProps();
		RunAttributes runAttrDst = dstPara.getRunProps();

		copyStyleAttribute(runAttrSrc, runAttrDst, 50);
		if (runAttrSrc.hasNested())
			copyStyleAttribute(runAttrSrc.getNested().getAttrs(), runAttrDst.getNested().getAttrs(), 50);

		// In mode 0, the destination paragraph's run properties take those of its style at index
		// 0.
		if (context.getImportMode() == 0)
			runAttrDst.copyFrom(srcPara.getStyleByIndex(0).getRunProps());

		// When the destination properties need a fix and lack attribute 1320, the source value is
		// copied, defaulting to 0.
		if (paraAttrDst.needsFix())
			if (!paraAttrDst.containsKey(1320))
				paraAttrDst.set(1320, srcPara.getParaAttrWithDefault(1320, 0));

		if (copyFormatting && shouldCopyParagraphFormat(srcPara))
			formatCopier.copyParagraphFormat(srcPara, dstPara);
	}

	/**
	 * Keeps the source id when the documents differ, and records the source-to-destination id pair
	 * once in the context's getPendingFonts map so range end markers can resolve it. Style
	 * attributes are remapped only when present; the placeholder building block and XML mapping
	 * come last.
	 */
	private void importStructuredDocumentTag(StructuredDocumentTag srcContainer,
			StructuredDocumentTag dstContainer) throws Exception
	{
		if (srcContainer.getDocument() != dstContainer.getDocument())
			dstContainer.setId(srcContainer.getId());
		if (!context.getPendingFonts().containsKey(srcContainer.getId()))
			context.getPendingFonts().put(srcContainer.getId(), dstContainer.getId());

		if (srcContainer.getRunProperties().getCount() != 0)
			copyStyleAttribute(srcContainer.getRunProperties(), dstContainer.getRunProperties(), 50);
		if (srcContainer.getEndRunProperties().getCount() != 0)
			copyStyleAttribute(srcContainer.getEndRunProperties(), dstContainer.getEndRunProperties(), 50);

		importBuildingBlock(dstContainer, dstContainer.getPlaceholder());
		importXmlMapping(dstContainer);
	}

	private void importRangeMarker(Node srcNode, Node dstNode) throws Exception
	{
		// A range start deep-clones its tag, takes the tag's id and records the pair, overwriting
		// any earlier entry.
		if (srcNode.getNodeType() == 29) // StructuredDocumentTagRangeStart
		{
			StructuredDocumentTagRangeStart srcContainer = (StructuredDocumentTagRangeStart)srcNode;
			StructuredDocumentTagRangeStart dstContainer = (StructuredDocumentTagRangeStart)dstNode;

			dstContainer.setTag((StructuredDocumentTag) srcContainer.getTag().deepClone(false));
			dstContainer.setId(dstContainer.getTag().getId());
			context.getPendingFonts().put(srcContainer.getId(), dstContainer.getId());
			importXmlMapping(dstContainer.getTag());
		}
		else // StructuredDocumentTagRangeEnd
		{
			StructuredDocumentTagRangeEnd srcContainer = (StructuredDocumentTagRangeEnd)srcNode;
			StructuredDocumentTagRangeEnd dstContainer = (StructuredDocumentTagRangeEnd)dstNode;

			// A range end takes the destination id recorded for its start, or keeps its own id
			// when none was recorded.
			dstContainer.setIdInternal(context.getPendingFonts().containsKey(srcContainer.getId()) ? context.getPendingFonts().get(srcContainer.getId()) :
				srcContainer.getId());
		}
	}

	/**
	 * Does nothing without a placeholder. Otherwise it gets the destination's glossary, imports
	 * and appends the block only when needsBuildingBlockImport allows it, and then refreshes the
	 * placeholder.
	 */
	private static void importBuildingBlock(StructuredDocumentTag dstContainer, BuildingBlock dstNode)
	{
		if (dstNode == null)
			return;

		GlossaryDocument glossaryDoc = getOrCreateGlossaryDocument(dstContainer.getDocument());
		if (needsBuildingBlockImport(glossaryDoc, dstNode))
		{
			BuildingBlock dstCopy = (BuildingBlock)glossaryDoc.importNode((Node)dstNode, true);
			glossaryDoc.appendChild((Node)dstCopy);
		}

		dstContainer.updatePlaceholder(true);
	}

	/**
	 * A block already in the target glossary is never copied. Type 2 blocks are also skipped when
	 * a block with the same GUID exists or the name is a default placeholder; every other block is
	 * imported.
	 */
	private static boolean needsBuildingBlockImport(GlossaryDocument dstGlossaryDoc, BuildingBlock dstNode)
	{
		if (dstNode.getDocument() == dstGlossaryDoc)
			return false;

		if (dstNode.getType() == (short)2)
		{
			for (BuildingBlock blockInDest : dstGlossaryDoc.getBuildingBlocks())
				if (UniqueId.sameId(dstNode.getGuid(), blockInDest.getGuid()))
					return false;

			// Default placeholder building blocks are not duplicated.
			if (PlaceholderBlocks.isDefaultPlaceholder(dstNode.getName()))
				return false;
		}

		return true;
	}

	/**
	 * Acts only on a non-empty mapping with a store item id. It keeps the id if a target part
	 * already has it, and retargets to the single target part matched by the XPath when
	 * matchesXmlMapping is false for that part. Otherwise it copies into the target a deep clone
	 * of the first source part that matches the XPath and is the same part as the one the id
	 * names. If none qualifies, nothing changes.
	 */
	private void importXmlMapping(StructuredDocumentTag dstContainer) throws Exception
	{
		if (!dstContainer.getXmlMapping().isEmpty())
		{
			if (StringHelper.hasText(dstContainer.getXmlMapping().getStoreItemId()))
			{
				CustomXmlPartCollection targetCustomXmlParts = context.getTargetDocument().getXmlParts().getCustomXmlParts();
				if (containsStoreItemId(targetCustomXmlParts, dstContainer.getXmlMapping().getStoreItemId()))
					return;

				ArrayList<CustomXmlPart> sameMappedParts = findCustomXmlParts(targetCustomXmlParts, dstContainer.getXmlMapping());
				if (sameMappedParts.size() == 1 && !matchesXmlMapping(sameMappedParts.get(0), dstContainer.getXmlMapping()))
				{
					dstContainer.getXmlMapping().setStoreItemId(sameMappedParts.get(0).getId());
					return;
				}

				CustomXmlPartCollection sourceCustomXmlParts = context.getSourceDocument().getXmlParts().getCustomXmlParts();
				ArrayList<CustomXmlPart> parts = findCustomXmlParts(sourceCustomXmlParts,
						dstContainer.getXmlMapping());
				for (CustomXmlPart part : parts)
				{
					if (NodeUtils.isSamePart(part, sourceCustomXmlParts.getById(dstContainer.getXmlMapping().getStoreItemId())))
					{
						targetCustomXmlParts.add(part.deepClone());
						return;
					}
				}
			}
		}
	}

	/**
	 * Ids are compared with MessageFormatter.namesEqual, not String.equals.
	 */
	private static boolean containsStoreItemId(CustomXmlPartCollection parts, String storeItemId)
	{
		for (CustomXmlPart part : parts)
		{
			if (MessageFormatter.namesEqual(part.getId(), storeItemId))
				return true;
		}
		return false;
	}

	/**
	 * A document of node type 31 is its own glossary; any other document is cast to Document, and
	 * its glossary is created when absent and read back through the getter.
	 */
	private static GlossaryDocument getOrCreateGlossaryDocument(DocumentBase dstDoc)
	{
		GlossaryDocument result = dstDoc.getNodeType() == 31 ? (GlossaryDocument)dstDoc :
				((Document)dstDoc).getGlossaryDocument();
		if (result == null)
		{
			((Document)dstDoc).setGlossaryDocument(new GlossaryDocument());
			result = ((Document)dstDoc).getGlossaryDocument();
		}

		return result;
	}

	/**
	 * The context's getPendingTables map ties each source internal id to one target id, allocated
	 * on first sight, so a source id seen again gets the same target id. A parent id of -1 is left
	 * alone; any other parent id is read from the same map.
	 */
	private void remapIdInternal(IdentifiedNode srcNode, IdentifiedNode dstNode)
	{
		IntMap ilsts = context.getPendingTables();
		int id = ilsts.get(srcNode.getIdInternal());
		if (IntMap.isUnset(id))
		{
			id = context.getTargetDocument().allocateId();
			ilsts.set(srcNode.getIdInternal(), id);
		}

		dstNode.setIdInternal(id);

		if (srcNode.getParentIdInternal() != -1)
			dstNode.setParentIdInternal(ilsts.get(srcNode.getParentIdInternal()));
	}

	/**
	 * Copies the source theme only when both documents are Document instances, the source has a
	 * theme and the target has none.
	 */
	private void copyThemeIfMissing()
	{
		Document srcDocument = (Document)NodeUtils.castOrNull(context.getSourceDocument(), Document.class);
		if (srcDocument == null)
			return;

		Document dstDocument = (Document)NodeUtils.castOrNull(context.getTargetDocument(), Document.class);
		if (dstDocument == null)
			return;

		if (srcDocument.getThemeValue() != null && dstDocument.getThemeValue() == null)
			dstDocument.setTheme(srcDocument.getThemeValue().copyTheme());
	}

	/**
	 * A name not yet used is reserved and kept. On a conflict, a unique name is assigned and
	 * remembered for the matching end; a conflicting "_GoBack" start is also queued for removal.
	 */
	private void importBookmarkStart(BookmarkStart srcContainer, BookmarkStart dstContainer)
	{
		if (shouldSkipBookmark(srcContainer))
			return;

		String bookmarkName = srcContainer.getName();
		boolean hasNameConflicts = getBookmarkNames().contains(bookmarkName);
		if (!hasNameConflicts)
		{
			getBookmarkNames().add(bookmarkName);
			return;
		}

		if ("_GoBack".equals(srcContainer.getName()))
			ListHelper.addItem(bookmarkStarts, dstContainer);

		String uniqueName = makeUniqueBookmarkName(bookmarkName);
		getBookmarkNames().add(uniqueName);

		renamedBookmarks.put(bookmarkName, uniqueName);
		dstContainer.assignName(uniqueName);
	}

	/**
	 * Applies only to bookmarks inside a building block (ancestor type 32) of a glossary document.
	 * Such a bookmark is skipped unless the current node lies within that block, or is the block
	 * itself during importContainer.
	 */
	private boolean shouldSkipBookmark(Node node)
	{
		if (!(node.getDocument() instanceof GlossaryDocument))
			return false;

		BuildingBlock ownerBlock = (BuildingBlock)node.getAncestor(32);
		if (ownerBlock == null)
			return false;

		Node currentNode = context.getCurrentNode();
		if (currentNode.isWithin((Node) ownerBlock))
			return false;

		if (currentNode == ownerBlock && !importingNode)
			return false;

		return true;
	}

	/**
	 * Only ends whose start was renamed change. The entry is then removed, so a later bookmark
	 * with the same source name is checked afresh.
	 */
	private void importBookmarkEnd(BookmarkEnd srcContainer, BookmarkEnd dstContainer)
	{
		String uniqueName = (String)NodeUtils.getOrNull(renamedBookmarks, srcContainer.getName());
		if (uniqueName != null)
		{
			if ("_GoBack".equals(srcContainer.getName()))
				ListHelper.addItem(bookmarkEnds, dstContainer);
			dstContainer.assignName(uniqueName);
			NodeUtils.removeKey(renamedBookmarks, srcContainer.getName());
		}
	}

	/**
	 * Appends "_0", "_1", and so on until the name is free: if "Intro" and "Intro_0" are taken,
	 * "Intro_1" is returned.
	 */
	private String makeUniqueBookmarkName(String bookmarkName)
	{
		for (int i = 0;; i++)
		{
			String uniqueName = MessageFormatter.format("{0}_{1}", bookmarkName, i);
			if (!getBookmarkNames().contains(uniqueName))
				return uniqueName;
		}
	}

	private Style getRowStyle(Row srcRow)
	{
		Object st = srcRow.getRowAttrs().getAttribute(4005);
		// Unboxing assumes the row carries attribute 4005.
		Style srcStyle = context.getSourceStyles().getStyleByIstd((Integer)st, 11);

		return context.getTargetStyles().importStyle(context, srcStyle);
	}

	/**
	 * Reads the style id at attrKey, which must be present for the unboxing cast. A missing or
	 * built-in source style drops the attribute. Otherwise the style is imported with mode 1
	 * lowered to mode 0 when styles are not forced, and the attribute is set to the target style
	 * index, or dropped when the result's identifier is 0. The previous mode is restored
	 * afterwards.
	 */
	private void copyStyleAttribute(AttributeMap srcAttr, AttributeMap dstAttr, int attrKey)
	{
		int srcId = (Integer)srcAttr.getAttribute(attrKey);
		Style srcStyle = context.getSourceStyles().getStyleById(srcId, false);
		if (srcStyle == null || StyleIdHelper.isBuiltInStyle(srcStyle))
			dstAttr.remove(attrKey);
		else
		{
			int prevMode = context.getImportMode();
			if (context.getImportMode() == 1 && !context.getImportOptions().getForceCopyStyles())
				context.setImportMode(0);
			Style dstStyle = context.getTargetStyles().importStyle(context, srcStyle);
			if (dstStyle.getStyleIdentifier() == 0)
				dstAttr.remove(attrKey);
			else
				dstAttr.setAttribute(attrKey, dstStyle.getStyleIndex());
			context.setImportMode(prevMode);
		}
	}

	private void copyListProperties(ParagraphProperties srcProps, ParagraphProperties dstProps)
	{
		copyListFormat(srcProps, dstProps, context);
	}

	private void ensureListStyles(Paragraph srcPara)
	{
		ensureBuiltInStyle(srcPara.getStyleByIndex(0));
		ensureBuiltInStyle(srcPara.getStyleByIndex(1));
	}

	/**
	 * Returns Long.MAX_VALUE when list merging is disabled or no deeper indentation is found.
	 * Otherwise it returns the list's unique id when the previous non-empty paragraph is indented
	 * less: previous 720 against current 1440 yields the id.
	 */
	private long getListIdIfFirst(Paragraph srcPara)
	{
		if (context.getImportOptions().isListMergeDisabled())
			return Long.MAX_VALUE;

		Paragraph prevPara = findPreviousParagraph(srcPara);
		if (prevPara != null)
		{
			int curIndent = getIndentSum(srcPara);
			int prevIndent = getIndentSum(prevPara);
			if (prevIndent < curIndent)
				return srcPara.getListFormat().getList().getUniqueId();
		}
		return Long.MAX_VALUE;
	}

	private static int getIndentSum(DocumentNode node)
	{
		// Sums paragraph attributes 1160 and 1170; both must resolve to values.
		return (Integer)node.fetchParaAttr(1160) + 
				(Integer)node.fetchParaAttr(1170);
	}

	/**
	 * Walks back over earlier siblings, passes over non-paragraphs and empty paragraphs, and stops
	 * at the first paragraph with content.
	 */
	private static Paragraph findPreviousParagraph(Paragraph para)
	{
		for (Node node = para.getPreviousSibling(); node != null; node = node.getPreviousSibling())
		{
			if (node.getNodeType() == 8)
				if (!isParagraphEmpty((Paragraph)node))
					return (Paragraph)node;
		}
		return null;
	}

	/**
	 * Markup nodes are ignored. Any other child that is not type 21 makes the paragraph non-empty,
	 * as does a type 21 run with text.
	 */
	private static boolean isParagraphEmpty(Paragraph paragraph)
	{
		Iterator<Node> child = paragraph.getChildNodes(0, false)
				.iterator();
		while (child.hasNext())
		{
			Node child1 = child.next();
			Node curNode = child1;
			if (!GeometryUtils.isMarkupNode(child1.getNodeType()))
			{
				if (curNode.getNodeType() != 21)
					return false;
			}

			if (curNode.getNodeType() == 21)
			{
				Run run = (Run)curNode;
				if (StringHelper.hasText(run.getText()))
					return false;
			}
		}
		return true;
	}

	private boolean shouldCopyRunFormat(BreakNode srcNode)
	{
		return shouldCopyParagraphFormat(srcNode.getParentParagraph_IInline());
	}

	/**
	 * Refuses null paragraphs, glossary content and paragraphs without a story or parent. When the
	 * current node is type 1 or 2, text outside story type 1 is refused if headers and footers are
	 * ignored. Within the current node's story, parents of type 19 or 20 and shape-owned
	 * paragraphs in ignored text boxes are refused as well.
	 */
	private boolean shouldCopyParagraphFormat(Paragraph srcNode)
	{
		if (srcNode == null)
			return false;
		if (srcNode.getDocument() instanceof GlossaryDocument)
			return false;

		Story parentStory = srcNode.getParentStory();
		if (parentStory == null)
			return false;

		Node currentNode = context.getCurrentNode();
		boolean onlyMainTextExport = context.getCurrentNode().getNodeType() == 1 ||
				context.getCurrentNode().getNodeType() == 2;
		boolean isTextOutsideMain = parentStory.getStoryType() != 1;
		if (onlyMainTextExport && isTextOutsideMain && context.getImportOptions().getIgnoreHeaderFooter())
			return false;

		Node prntNode = srcNode.getParentNode();
		if (prntNode == null)
			return false;

		if (GeometryUtils.isWithinStory(prntNode, currentNode))
		{
			if (prntNode.getNodeType() == 20)
				return false;
			if (prntNode.getNodeType() == 19)
				return false;

			if (srcNode.getShapeOwner() instanceof Shape && isInIgnoredTextBox(srcNode))
				return false;
		}

		return true;
	}

	/**
	 * Returns false only when text boxes are not ignored and the owner is a Shape that is a text
	 * box.
	 */
	private boolean isInIgnoredTextBox(Paragraph para)
	{
		if (context.getImportOptions().getIgnoreTextBoxes())
			return true;

		Shape shape = (Shape)NodeUtils.castOrNull(para.getShapeOwner(), Shape.class);
		if (shape == null)
			return true;
		if (!shape.isTextBox())
			return true;

		return false;
	}

	/**
	 * Maps the four font slots 230, 235, 270 and 240.
	 */
	private static void mapFontNames(RunAttributes props, FontInfoCollection fontInfos)
	{
		mapFontName(props, 230, fontInfos);
		mapFontName(props, 235, fontInfos);
		mapFontName(props, 270, fontInfos);
		mapFontName(props, 240, fontInfos);
	}

	/**
	 * Leaves generic families and plain names alone; otherwise the font name is replaced by the
	 * alternate name of the first font info with a matching name whose alternate is non-empty and
	 * plain.
	 */
	private static void mapFontName(RunAttributes props, int ftcKey, FontInfoCollection fontInfos)
	{
		FontNameSource s = (FontNameSource)NodeUtils.castOrNull(props.get(ftcKey), FontNameSource.class);
		if (s == null || s.isGenericFamily() || StringHelper.isPlainFontName(s.getName()))
			return;

		for (FontInfo font : fontInfos)
		{
			if (MessageFormatter.namesEqual(s.getName(), font.getName()) && font.getAltName().length() != 0 &&
					StringHelper.isPlainFontName(font.getAltName()))
			{
				props.set(ftcKey, FontNameSource.fromName(font.getAltName()));
				return;
			}
		}
	}

	/**
	 * Compares the document defaults after applying each theme and mapping font names on clones,
	 * and records whether the base styles are the same. Each style id used in the subtree is then
	 * checked: matched styles compare run properties, and, for types other than 2, paragraph
	 * properties and lists. An unmatched built-in style whose linked style index is not 12287 also
	 * ends the check with false.
	 */
	private boolean stylesMatch(Node n)
	{
		StyleCollection srcStyles = context.getSourceStyles();
		StyleCollection dstStyles = context.getTargetStyles();
		Theme srcTheme = context.getSourceDocument().getThemeValue();
		Theme dstTheme = context.getTargetDocument().getThemeValue();

		RunAttributes srcProps = (RunAttributes)srcStyles.getFontProperties()
				.cloneProperties();
		RunAttributes dstProps = (RunAttributes)dstStyles.getFontProperties()
				.cloneProperties();
		Theme.applyTheme(srcTheme, srcProps);
		Theme.applyTheme(dstTheme, dstProps);
		mapFontNames(srcProps, context.getSourceDocument().getFontInfos());
		mapFontNames(dstProps, context.getTargetDocument().getFontInfos());
		boolean baseStylesSame = srcProps.equalsAttributes(dstProps, null) && srcStyles.getParagraphProperties().equalsAttributes(dstStyles.getParagraphProperties(), null);
		IdSet<Integer> usedStyles = collectStyleIds(n);
		for (Iterator iterator = usedStyles.iterator(); iterator.hasNext();)
		{
			Integer id = (Integer)iterator.next();
			Style srcStyle = srcStyles.getStyleById(id, false);
			if (srcStyle == null)
				continue;

			Style dstStyle = dstStyles.findMatchingStyle(srcStyle);
			if (dstStyle != null)
			{
				int rprIstd = 32;
				int pprIstd = 64;
				// When the defaults differ, type 1 styles are compared through keys 33 and 65
				// instead of 32 and 64.
				if (!baseStylesSame && srcStyle.getType() == 1)
				{
					rprIstd = 33;
					pprIstd = 65;
				}

				RunAttributes srcRl = srcStyle.getRunPropsFor(rprIstd);
				RunAttributes dstRl =
						dstStyle.getRunPropsFor(rprIstd);

				Theme.applyTheme(srcTheme, srcRl);
				Theme.applyTheme(dstTheme, dstRl);

				if (!srcRl.equalsAttributes(
						dstRl,
						Style.comparedAttributeKeys))
					return false;

				if (srcStyle.getType() == 2)
					continue;

				ParagraphProperties srcParaProps = srcStyle.getParaPropsFor(pprIstd);
				ParagraphProperties dstParaProps = dstStyle.getParaPropsFor(pprIstd);
				if (!srcParaProps.equalsAttributes(
						dstParaProps,
						Style.comparedAttributeKeys) ||
						!needsNewList(srcStyle.findList(), dstStyle.findList()))
					return false;
			}
			else if (srcStyle.getBuiltIn() && srcStyle.getLinkedStyleIndex() != 12287)
				return false;
		}
		return true;
	}

	/**
	 * Checks run in order: same source gives false; same definition gives true; a differing list
	 * id without keep-source-numbering gives true; a target definition that needs renumbering
	 * gives true; otherwise it returns whether the lists are equal.
	 */
	private boolean needsNewList(List srcList, List dstList)
	{
		if (NodeUtils.isSameSource(srcList, dstList))
			return false;
		if (NodeUtils.isSameListDefinition(srcList, dstList))
			return true;
		if (srcList.getListId() != dstList.getListId() && !context.getImportOptions().getKeepSourceNumbering())
			return true;

		ListDefinition dstListDefinition = context.getTargetLists().findListDefinitionById(srcList.getDefinition().getUniqueId());
		if (dstListDefinition != null && context.needsRenumbering(dstListDefinition.getUniqueId()))
			return true;

		return srcList.equals(dstList);
	}

	/**
	 * A BreakNode root also adds style id 0.
	 */
	private static IdSet<Integer> collectStyleIds(Node node)
	{
		IdSet<Integer> result = new IdSet<Integer>();
		collectStyleIdsInto(node, result);
		if (node instanceof BreakNode)
			result.add(0);
		return result;
	}

	/**
	 * Composite nodes are walked depth-first. A BreakNode contributes key 50 and returns; a type 8
	 * paragraph contributes key 1000.
	 */
	private static void collectStyleIdsInto(Node node, IdSet<Integer> result)
	{
		if (node.isComposite())
		{
			Iterator iterator = ((CompositeNode)node).iterator();
			while (iterator.hasNext())
				collectStyleIdsInto((Node)iterator.next(), result);
		}

		BreakNode run = (BreakNode)NodeUtils.castOrNull(node, BreakNode.class);
		if (run != null)
		{
			addAttrValues(result, run.getRunPr_IInline(), 50);
			return;
		}
		if (node.getNodeType() == 8)
		{
			Paragraph p = (Paragraph)node;
			addAttrValues(result, p.getParaProps(), 1000);
		}
	}

	/**
	 * Adds the accepted attribute value for both variants, 0 and 1.
	 */
	private static void addAttrValues(IdSet<Integer> s, WordAttrCollection attrs, int attrId)
	{
		s.add((Integer)attrs.getAcceptedAttr(attrId, 0));
		s.add((Integer)attrs.getAcceptedAttr(attrId, 1));
	}

	/**
	 * Keeps, in collection order, every part whose data yields at least one node for the mapping's
	 * XPath and prefixes.
	 */
	private static ArrayList<CustomXmlPart> findCustomXmlParts(CustomXmlPartCollection customXmls, XmlMapping mapping)
			throws Exception
	{
		ArrayList<CustomXmlPart> result = new ArrayList<CustomXmlPart>();
		for (CustomXmlPart part : customXmls)
		{
			if (OfficeXmlWriter.selectXmlNodes(part.getData(), mapping.getXPath(), mapping.getPrefixMappings(), null, null).size() > 0)
				ListHelper.addItem(result, part);
		}

		return result;
	}

	/**
	 * True only when the selected text contains "<pkg:package" and format detection on its bytes
	 * gives a load format other than 255 or 62. The stream is closed in every case.
	 */
	private static boolean matchesXmlMapping(CustomXmlPart dstCustomXml, XmlMapping mapping) throws Exception
	{
		ArrayList nodes = OfficeXmlWriter.selectXmlNodes(dstCustomXml.getData(), mapping.getXPath(), mapping.getPrefixMappings(), null, null);
		if (nodes.size() > 0)
		{
			String s = OfficeXmlWriter.getNodesText(nodes);
			if (StringHelper.hasText(s) && s.contains("<pkg:package"))
			{
				ByteArrayStream memoryStream = new ByteArrayStream(ResourceHelper.getInstance().toBytes(s));
				try
				{
					int fileFormat = FileFormatUtil.detectFormat(memoryStream).getLoadFormat();
					return fileFormat != 255 && fileFormat != 62;
				}
				finally
				{
					memoryStream.close();
				}
			}
		}
		return false;
	}

	final ListCopyContext getContext()
	{
		return context;
	}

	/**
	 * Built once from every BookmarkStart (node type 9, searched deeply) in the target. After
	 * that, only importBookmarkStart adds to it.
	 */
	private IdSet<String> getBookmarkNames()
	{
		if (bookmarkNames == null)
		{
			bookmarkNames = new IdSet<String>();
			for (BookmarkStart bookmarkStart : (NodeCollection<BookmarkStart>)context.getTargetDocument()
					.getChildNodes(9, true))
			{
				bookmarkNames.add(bookmarkStart.getName());
			}
		}
		return bookmarkNames;
	}

	private int getMaxZOrder()
	{
		if (maxZOrder == Integer.MIN_VALUE)
		{
			maxZOrder = 0;

			// The value is cached, so shapes added to the target document afterwards are not taken into account.
			{
				// Node types 18 and 17 are scanned, starting from 0, so when no shape has a
				// positive z-order the result is 0.
				Iterator iterator = context.getTargetDocument().getNodesByType(new int[]{ 18, 17
					}, true).iterator();
				while (iterator.hasNext())
				{
					ShapeBase shape = (ShapeBase)iterator.next();
					if (shape.getZOrder() > maxZOrder)
						maxZOrder = shape.getZOrder();
				}
			}
		}

		return maxZOrder;
	}
}
