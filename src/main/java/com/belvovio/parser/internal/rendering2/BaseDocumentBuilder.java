package com.belvovio.parser.internal.rendering2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds an abstract mutable object model.
 *
 */
abstract class BaseDocumentBuilder implements BuilderContext, ShapeContext {

    /**
     * The document being built.
     */
    private DocumentBase document;

    /**
     * The node to which the builder is currently appending.
     */
    private CompositeNode currentNode;

    /**
     * Maps keys to int values.
     */
    private HashMap<Object, Integer> intAttrs = new HashMap<Object, Integer>();

    /**
     * Synchronizes the run attributes of inserted nodes.
     */
    RunAttrSync runAttrSync;

    /**
     * The active set of options for loading data.
     */
    private LoadOptions loadOptions;

    /**
     * Loads parts into this builder.
     */
    private PartLoader partLoader;

    private com.belvovio.parser.internal.chart.render.internal.ResourceHelper resourceHelper;

    /**
     * Tracks structured document tags and the nodes inside them.
     */
    private TagTracker tagTracker;

    private CompatibilityTracker compatibility;

    private BuilderState state;

    private HashMap<Integer, String> lookupNames = new HashMap<Integer, String>();

    /**
     * Contains definitions of lists.
     */
    private HashMap<Integer, ListDefinition> listDefinitions = new HashMap<Integer, ListDefinition>();

    /**
     * Contains cached byte arrays.
     */
    private HashMap<com.belvovio.parser.internal.rendering2.internal.ByteArrayKey, byte[]> byteCache = new HashMap<com.belvovio.parser.internal.rendering2.internal.ByteArrayKey, byte[]>();

    /**
     * Identifiers of lists referenced by the loaded content.
     */
    ArrayList<Integer> listIds = new ArrayList<Integer>();

    /**
     * The list definition shared by lists created for missing identifiers.
     */
    private ListDefinition defaultList;

    private DrawingContext drawingContext;
    ArrayList<Table> tables = new ArrayList<Table>();
    private boolean isSkipping, customFlag;

    /**
     * Keys of the values applied to the document's id settings.
     */
    String primaryKey, secondaryKey;

    /**
     * Nodes that could not be inserted at the current position yet.
     */
    private ArrayList<Node> pendingNodes = new ArrayList<Node>();
    private ArrayList<NodePair> pendingLinks = new ArrayList<NodePair>();
    private ArrayList<Node> pendingStoryNodes = new ArrayList<Node>();
    private ArrayList<Paragraph> pendingParagraphs = new ArrayList<Paragraph>();

    /**
     * Collects shapes added while usePrimaryShapes is set.
     */
    private ArrayList<ShapeBase> primaryShapes = new ArrayList<ShapeBase>();

    /**
     * Collects shapes added while usePrimaryShapes is not set.
     */
    private ArrayList<ShapeBase> secondaryShapes = new ArrayList<ShapeBase>();

    /**
     * Maps names to shapes.
     */
    private HashMap<String, ShapeBase> shapesByName = new HashMap<String, ShapeBase>();

    /**
     * Shapes registered by name, in registration order.
     */
    private ArrayList<ShapeBase> namedShapes = new ArrayList<ShapeBase>();

    private com.belvovio.parser.internal.chart.render.internal.ImageCache<ShapeBase> shapesByIndex = new com.belvovio.parser.internal.chart.render.internal.ImageCache<ShapeBase>();

    /**
     * Groups shapes by the index of their parent.
     */
    private HashMap<Integer, com.belvovio.parser.internal.chart.render.internal.SparseLongList<ShapeBase>> shapeGroups = new HashMap<Integer, com.belvovio.parser.internal.chart.render.internal.SparseLongList<ShapeBase>>();

    /**
     * Top-level shapes that have a text box, in the order they were collected.
     */
    private HashMap<Integer, Shape> textBoxes = new HashMap<Integer, Shape>();

    /**
     * Shape references keyed by a prefixed shape name.
     */
    HashMap<String, ShapeReference> shapeRefs = new HashMap<String, ShapeReference>();

    /**
     * Shape defaults keyed by name.
     */
    private HashMap<String, ShapeDefaults> shapeDefaultsByName = new HashMap<String, ShapeDefaults>();

    /**
     * Default styles indexed by style type.
     */
    private com.belvovio.parser.internal.chart.render.internal.ImageCache<Style> stylesByIndex = new com.belvovio.parser.internal.chart.render.internal.ImageCache<Style>(4);
    ContextStack contextStack = new ContextStack();
    ParagraphAttributes paragraphAttributes = new ParagraphAttributes();
    TableProperties tableProperties = new TableProperties();
    RunAttributes runAttributes = new RunAttributes();
    private ContextStack auxStack = new ContextStack();
    private boolean isFinished;

    /**
     * Run attribute keys examined when collecting and normalizing styles.
     */
    private static int[] PROPERTY_IDS = new int[]{
            60,
            120,
            80,
            130,
            70,
            260
    };
    private com.belvovio.parser.internal.chart.render.internal.IdSet<Integer> styleIds = new com.belvovio.parser.internal.chart.render.internal.IdSet<Integer>();


    /**
     * Initializes a new instance of the {@link BaseDocumentBuilder} class.
     *
     * @param document     The root document.
     * @param loadOptions  The options that control document loading.
     * @param formatLevel  The format level passed to the tag tracker and the run attribute synchronizer.
     * @param tracker      The compatibility tracker.
     * @param builderState The current state of the builder.
     * @param partLoader   The loader of document parts.
     */
    protected BaseDocumentBuilder(DocumentBase document, LoadOptions loadOptions, int formatLevel,
                                  CompatibilityTracker tracker, BuilderState builderState,
                                  PartLoader partLoader) {
        this.document = document;
        currentNode = document;
        tagTracker = new TagTracker(loadOptions, formatLevel);
        this.loadOptions = loadOptions;
        compatibility = tracker;
        state = builderState;
        this.partLoader = partLoader;
        runAttrSync = new RunAttrSync(loadOptions.getWarningCallback(), formatLevel);
    }

    // --- Batch Finalization ---

    /**
     * Assigns the Z-order of all collected shapes.
     */
    protected final void finishShapes() {
        assignZOrder(primaryShapes);
        assignZOrder(secondaryShapes);
    }

    /**
     * Ensures the Z-order property is written appropriately for all members of the
     * specified list.
     *
     * @param shapes The collection of visual elements.
     */
    private static void assignZOrder(ArrayList<ShapeBase> shapes) {
        if (shapes.size() == 0) {
            return;
        }

        // Sort the shapes and number them in that order.
        ShapeSorter.sort(shapes);
        for (int i = 0; i < shapes.size(); i++) {
            shapes.get(i).setZOrder(i);
        }
    }

    /**
     * Links named shapes to the shapes they refer to.
     */
    protected final void linkShapeReferences() {
        // Attribute 142 holds the name of the referred shape; its id is written to attribute 138.
        // Each target is linked at most once.
        com.belvovio.parser.internal.chart.render.internal.IdSet<Integer> visited = new com.belvovio.parser.internal.chart.render.internal.IdSet<Integer>();
        for (ShapeBase shape : namedShapes) {
            String value = (String) shape.getShapeAttrs().get(142);
            if (com.belvovio.parser.internal.chart.render.internal.StringHelper.hasValue(value) == false
                    || com.belvovio.parser.internal.chart.render.internal.MessageFormatter.areEqual(shape.getName(), value) == true) {
                continue;
            }

            ShapeBase target = com.belvovio.parser.internal.chart.render.internal.NodeUtils.getValue(shapesByName, value);
            if (target == null || visited.contains(target.getId()) == true) {
                continue;
            }

            shape.setShapeAttr(138, target.getId());

            // A shape that refers to itself does not mark its target as linked.
            if (shape.getId() != target.getId()) {
                visited.add(target.getId());
            }
        }
    }

    /**
     * Establishes shape subordinations in the mutable document.
     */
    protected final void bindShapeGroups() {
        ShapeLinker.linkGroups(shapesByIndex, shapeGroups);

        // Groups whose parent shape was not found are bound to a text box.
        for (com.belvovio.parser.internal.chart.render.internal.SparseLongList sparseList : shapeGroups.values()) {
            Shape placeholder = (Shape) sparseList.valueAt(0);
            int parentIndex = placeholder.getParentIndex();
            if (shapesByIndex.get(parentIndex) != null) {
                continue;
            }
            bindTextBox(sparseList, parentIndex);
        }
    }

    /**
     * Resolves the shape names stored in shape references to shape ids.
     */
    protected final void resolveShapeRefs() {
        for (Map.Entry<String, ShapeReference> entry : shapeRefs.entrySet()) {
            // The key carries a one-character prefix before the shape name.
            String primaryRef = entry.getKey();
            ShapeBase shape = com.belvovio.parser.internal.chart.render.internal.NodeUtils.getValue(shapesByName, primaryRef.substring(1));

            if (shape == null) {
                continue;
            }

            ShapeReference shapeRef = entry.getValue();
            ShapeBase afterShape = com.belvovio.parser.internal.chart.render.internal.NodeUtils.getValue(shapesByName,
                    shapeRef.afterName.substring(1));
            if (afterShape != null) {
                shapeRef.afterId = afterShape.getId();
            }

            ShapeBase behindShape = com.belvovio.parser.internal.chart.render.internal.NodeUtils.getValue(shapesByName,
                    shapeRef.behindName.substring(1));
            if (behindShape != null) {
                shapeRef.behindId = behindShape.getId();
            }

            shape.getShapeAttrs().setAttr(4156, entry.getValue());
        }
    }

    /**
     * Applies the values stored under the primary and secondary keys to the document.
     */
    protected final void applySectionIds() {
        if (com.belvovio.parser.internal.chart.render.internal.StringHelper.hasValue(primaryKey) == true) {
            int header = getIntAttr(primaryKey, -1);
            if (header >= 0) {
                getDocument().getIdSettings().primaryId = header;
            }
        }
        if (com.belvovio.parser.internal.chart.render.internal.StringHelper.hasValue(secondaryKey) == true) {
            int footer = getIntAttr(secondaryKey, -1);
            if (footer >= 0) {
                getDocument().getIdSettings().secondaryId = footer;
            }
        }
    }

    /**
     * Binds a shape group to the text box collected under the given index.
     *
     * @param sparseList The sparse list that holds all shapes belonging to the group.
     * @param parentIndex The index of the text box.
     */
    private void bindTextBox(com.belvovio.parser.internal.chart.render.internal.SparseLongList<ShapeBase> sparseList, int parentIndex) {
        // Nothing to do when no text box was collected under this index.
        if (this.textBoxes.size() <= parentIndex) {
            return;
        }

        Shape textBox = this.textBoxes.get(parentIndex);

        ShapeLinker.moveIntoTextBox(textBox, sparseList, getDocument());
    }

    // --- Infrastructure ---

    /**
     * Loads resources into a byte-level cache. This returns the cached value.
     *
     * @param value The array to map to a shared instance of the same representation.
     * @return Either an equivalent array already stored in the cache, or the
     *         value argument.
     */
    final byte[] cacheBytes(byte[] value) {
        com.belvovio.parser.internal.rendering2.internal.ByteArrayKey key = com.belvovio.parser.internal.chart.render.internal.NodeUtils.createKey(value);
        byte[] mappedValue;
        // Check if a cached value exists and can be reused.
        if ((mappedValue = com.belvovio.parser.internal.chart.render.internal.NodeUtils.getValue(byteCache, key)) == null) {
            mappedValue = value;

            com.belvovio.parser.internal.chart.render.internal.NodeUtils.putValue(byteCache, key, mappedValue);
        }

        return mappedValue;
    }

    /**
     * Appends the specified node to the current node and makes it the current node.
     */
    final void enterNode(CompositeNode node) {
        currentNode.appendChildInternal(node);
        currentNode = node;
    }

    /**
     * Ends the current node and moves to its parent.
     *
     * @param expectedType The node type that the current node must have.
     */
    final void exitNode(int expectedType) {
        if (currentNode.getNodeType() != expectedType) {
            throw new IllegalStateException(
                    com.belvovio.parser.internal.chart.render.internal.MessageFormatter.format("End of node is out of sync. Expected {0} but got {1}.", expectedType,
                            currentNode.getNodeType()));
        }

        // A body that ends with pending content gets a closing paragraph.
        if (currentNode.getNodeType() == 3
                && (pendingLinks.size() > 0 || pendingNodes.size() > 0)) {
            ensureParagraph((Body) currentNode);
        }

        currentNode = currentNode.getParentNode();
    }

    /**
     * Ensures that the body ends with a paragraph that receives pending content.
     *
     * @param parent The body being checked.
     */
    final void ensureParagraph(Body parent) {
        Node blockMark = parent.getLastBlock();
        if (blockMark instanceof Paragraph) {
            return;
        }

        enterNode(new Paragraph(parent.getDocument()));
        moveLinksIntoParagraph();
        flushPendingNodes();
        exitNode(8);
    }

    /**
     * Adds the specified element to the current parent.
     *
     * @param child The element being appended.
     */
    final void addNode(Node child) {
        if (currentNode.canInsert(child) == true) {
            appendToCurrent(child);

            if (child.getNodeKind() != 6) {
                trackNode(child);
                getXmlReader().processNode(child);
            }
        } else {
            // Keep the node for later unless it can be placed into a tag container.
            if (tryAppendDisplaced(child) == false) {
                com.belvovio.parser.internal.chart.render.internal.ListHelper.add(pendingNodes, child);
            }
        }
    }

    /**
     * Adds pending nodes to the current paragraph.
     */
    final void flushPendingNodes() {
        if (pendingNodes.size() == 0) {
            return;
        }

        // Use the current node if it is a paragraph, otherwise its last paragraph child.
        Paragraph target = currentNode.getNodeType() == 8 ? (Paragraph) currentNode : (Paragraph) currentNode.getChild(8, -1, false);
        flushInto(target);
    }

    /**
     * Moves all pending nodes to the specified paragraph.
     *
     * @param target The paragraph that receives the pending nodes, or null to create one.
     */
    private void flushInto(Paragraph target) {
        if (target == null) {
            target = new Paragraph(getDocument());
            currentNode.appendChild(target);
        }

        for (Node child : pendingNodes) {
            fixDisplacement(child);
            target.appendChildInternal(child);
        }
        pendingNodes.clear();
    }

    /**
     * Marks a node as displaced while custom XML is active.
     *
     * @param child The node being moved.
     */
    private void fixDisplacement(Node child) {
        DisplacementAware item = com.belvovio.parser.internal.chart.render.internal.NodeUtils.safeCast(child, DisplacementAware.class);
        if (item == null) {
            return;
        }

        if (tagTracker.isCustomXmlActive() == true) {
            item.setDisplacedByCustomXml(2);
        }
    }

    /**
     * Records a node that is moved into a paragraph later.
     *
     * @param child  The node to move.
     * @param target (Optional) The node that identifies the paragraph.
     */
    final void addPendingLink(Node child, Node target) {
        // Default to the current node.
        if (target == null) {
            target = currentNode;
        }

        if (GeometryUtils.isAnchor(target) == false) {
            target = target.getAnchor(0);
        }

        NodePair entity = new NodePair(child, target);
        com.belvovio.parser.internal.chart.render.internal.ListHelper.add(pendingLinks, entity);
    }

    /**
     * Adds pending nodes to the story.
     *
     * @param child The component being appended.
     */
    final void addPendingStoryNode(Node child) {
        com.belvovio.parser.internal.chart.render.internal.ListHelper.add(pendingStoryNodes, child);
    }

    /**
     * Adds a pending paragraph.
     *
     * @param paragraph A pending paragraph.
     */
    final void addPendingParagraph(Paragraph paragraph) {
        com.belvovio.parser.internal.chart.render.internal.ListHelper.add(pendingParagraphs, paragraph);
    }

    /**
     * Assigns all pending paragraphs to a parent container.
     *
     * @param child The node that should receive pending paragraphs.
     */
    final void attachPendingParagraphs(CompositeNode child) {
        if (child == null || pendingParagraphs.size() == 0) {
            return;
        }

        // Only rows and cells receive pending paragraphs.
        if (child.getNodeType() != 6 && child.getNodeType() != 7)
        {
            return;
        }

        Cell target = child.getNodeType() == 7 ? (Cell) child : new Cell(child.getDocument());

        for (int i = pendingParagraphs.size() - 1; i >= 0; i--) {
            target.prependChild(pendingParagraphs.get(i));
        }

        // A newly created cell is appended to the row.
        if (target.getParentNode() == null) {
            child.appendChild(target);
        }
        pendingParagraphs.clear();
    }

    /**
     * Appends the pending links that belong to the current paragraph to it.
     */
    final void moveLinksIntoParagraph() {
        Paragraph paragraph = com.belvovio.parser.internal.chart.render.internal.NodeUtils.safeCast(currentNode, Paragraph.class);

        if (paragraph == null) {
            return;
        }

        Node paragraphChild = paragraph.getAnchor(0);
        if (paragraphChild == null) {
            return;
        }

        int i = 0;
        while (i < pendingLinks.size()) {
            Node child = pendingLinks.get(i).getNode();

            if (pendingLinks.get(i).getTarget() == paragraphChild
                    && paragraph.canInsert(child) == true) {
                paragraph.appendChild(child);
                pendingLinks.remove(i);
            } else {
                i++;
            }
        }
    }

    /**
     * Appends pending story nodes to the current story, merging a leading
     * paragraph into the story's last paragraph.
     */
    final void appendStoryNodes() {
        if (pendingStoryNodes.size() == 0) {
            return;
        }

        Story story = com.belvovio.parser.internal.chart.render.internal.NodeUtils.safeCast(currentNode, Story.class);

        if (story == null) {
            return;
        }

        Paragraph lastStoryParagraph = story.getLastParagraph();

        if (lastStoryParagraph != null
                && pendingStoryNodes.get(0).getNodeType() == 8) {
            // Move the children of the first pending paragraph into the last paragraph.
            Paragraph firstPendingStoryNode = (Paragraph) pendingStoryNodes.get(0);
            while (firstPendingStoryNode.hasChildNodes()) {
                lastStoryParagraph.appendChild(firstPendingStoryNode.getFirstChild());
            }

            firstPendingStoryNode.getParaAttrs().copyTo(lastStoryParagraph.getParaAttrs());
            firstPendingStoryNode.getParaMarkRunAttrs().copyTo(lastStoryParagraph.getParaMarkRunAttrs());

            pendingStoryNodes.remove(0);
        }

        for (Node node : pendingStoryNodes) {
            story.appendChild(node);
        }

        pendingStoryNodes.clear();
    }

    /**
     * Adds a header or footer to the section, merging it into an existing one of the same type.
     *
     * @param section  The section that receives the header or footer.
     * @param newChild The header or footer being added.
     */
    final void mergeHeaderFooter(Section section, HeaderFooter newChild) {
        if (section.getHeadersFooters().getByHeaderFooterType(
                newChild.getHeaderFooterType()) == null) {
            insertBeforeNode(section, newChild, section.getBody());
            return;
        }

        HeaderFooter destHdrFtr = section.getHeadersFooters()
                .getByHeaderFooterType(newChild.getHeaderFooterType());

        Paragraph title = new Paragraph(destHdrFtr.getDocument());

        int headerFooterStyle = section.getDocument().getStyles()
                .getByStyleIdentifier(0, true).getStyleIndex();

        title.getParaAttrs().set(1000, headerFooterStyle);

        destHdrFtr.insertBefore(title, destHdrFtr.getFirstChild());

        // Move the new content before the existing content.
        while (newChild.hasChildNodes()) {
            destHdrFtr.insertBefore(newChild.getLastChild(), destHdrFtr.getFirstChild());
        }
    }

    /**
     * Adds a new element to the end of the current node.
     *
     * @param child The created object.
     */
    final void appendToCurrent(Node child) {
        insertAfterNode(currentNode, child, currentNode.getLastChild());
    }

    /**
     * Inserts a new child element into the parent node right before the reference node.
     *
     * @param parentContainer The parent node.
     * @param insertedNode    The node being inserted.
     * @param reference      The reference node.
     */
    final void insertBeforeNode(CompositeNode parentContainer, Node insertedNode, Node reference) {
        insertNode(parentContainer, insertedNode, reference, false);
    }

    /**
     * Inserts a new child element into the parent node right after the reference node.
     *
     * @param parentContainer The parent node.
     * @param insertedNode    The node being inserted.
     * @param reference      The reference node.
     */
    final void insertAfterNode(CompositeNode parentContainer, Node insertedNode, Node reference) {
        insertNode(parentContainer, insertedNode, reference, true);
    }

    /**
     * Inserts a node next to the reference node and synchronizes its run attributes.
     *
     * @param parentContainer The parent node.
     * @param insertedNode    The node being inserted.
     * @param reference      The reference node.
     * @param isAfter        Whether to insert the node after the reference node.
     */
    private void insertNode(CompositeNode parentContainer, Node insertedNode, Node reference, boolean isAfter) {
        if (isAfter) {
            if (reference == parentContainer.getLastChild()) {
                parentContainer.appendChildInternal(insertedNode);
            } else {
                parentContainer.insertAfter(insertedNode, reference);
            }
        } else {
            parentContainer.insertBefore(insertedNode, reference);
        }

        RunPropertiesHolder runPropertiesHolder = com.belvovio.parser.internal.chart.render.internal.NodeUtils.safeCast(insertedNode, RunPropertiesHolder.class);
        if (runPropertiesHolder != null) {
            RunAttributes runAttr = runPropertiesHolder.getRunPr_IInline();
            runAttrSync.synchronize(runAttr, insertedNode);
        }
    }

    /**
     * Returns the int value stored under the key.
     *
     * @param key          The key.
     * @param defaultValue The value returned when the key is missing.
     * @return The stored value or the default value.
     */
    @Override
    @ReservedForInternalUse
    @Deprecated
    public final int getIntAttr(Object key, int defaultValue) {
        return com.belvovio.parser.internal.chart.render.internal.NodeUtils.getValueOrDefault(intAttrs, key, defaultValue);
    }

    /**
     * Stores an int value under the key.
     *
     * @param key   The key.
     * @param value The value.
     */
    @ReservedForInternalUse
    @Deprecated
    public final void setIntAttr(Object key, int value) {
        intAttrs.put(key, value);
    }

    // --- State Properties ---

    /**
     * Returns the document being built.
     *
     * @return The document.
     */
    @Override
    @ReservedForInternalUse
    @Deprecated
    public DocumentBase getDocument() {
        return document;
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public abstract XmlAttributeReader getXmlReader();

    @Override
    @ReservedForInternalUse
    @Deprecated
    public abstract String resolvePrefix(String prefix);

    // --- Shape Lifecycle ---

    /**
     * Adds a shape to the primary or secondary shape list.
     *
     * @param shape The object to add.
     */
    @Override
    @ReservedForInternalUse
    @Deprecated
    public final void addShape(ShapeBase shape) {
        if (usePrimaryShapes == true) {
            com.belvovio.parser.internal.chart.render.internal.ListHelper.add(primaryShapes, shape);
        } else {
            com.belvovio.parser.internal.chart.render.internal.ListHelper.add(secondaryShapes, shape);
        }
    }

    /**
     * Registers a shape under a name.
     *
     * @param shapeName The name.
     * @param shape     The object to add.
     */
    @Override
    public final void registerShape(String shapeName, ShapeBase shape) {
        shapesByName.put(shapeName, shape);
        com.belvovio.parser.internal.chart.render.internal.ListHelper.add(namedShapes, shape);
    }

    /**
     * Collects a shape for text box and group binding.
     *
     * @param shapeBase The shape.
     */
    final void collectShape(ShapeBase shapeBase) {
        if (shapeBase == null) {
            return;
        }
        if (shapeBase.getShapeDescriptor().getDescriptorType() != 8) {
            return;
        }

        Shape mainShape = (Shape) shapeBase;
        // Top-level shapes with a text box.
        if (mainShape.getTextBox() != null && mainShape.getParentIndex() == 0) {
            textBoxes.put(textBoxes.size(), mainShape);
        }

        if (mainShape.getShapeIndex() > 0) {
            shapesByIndex.set(mainShape.getShapeIndex(), mainShape);
        }

        // Add the shape to the group of its parent.
        if (mainShape.getParentIndex() > 0) {
            if (shapeGroups.containsKey(shapeBase.getParentIndex()) == false) {
                shapeGroups.put(shapeBase.getParentIndex(), new com.belvovio.parser.internal.chart.render.internal.SparseLongList<ShapeBase>());
            }
            com.belvovio.parser.internal.chart.render.internal.NodeUtils.getValue(shapeGroups, shapeBase.getParentIndex()).set(shapeBase.getIndexInGroup(), shapeBase);
        }
    }

    /**
     * Returns the shape corresponding to the given name.
     *
     * @param shapeName The identifier for the requested shape.
     * @return The found shape or {@code null} if none was detected.
     */
    @Override
    public final ShapeBase findShape(String shapeName) {
        return com.belvovio.parser.internal.chart.render.internal.NodeUtils.getValue(shapesByName, shapeName);
    }

    /**
     * Registers shape defaults under a name.
     *
     * @param shapeName  The name; ignored when empty.
     * @param copyParams The shape defaults.
     */
    @Override
    public final void registerShapeDefaults(String shapeName, ShapeDefaults copyParams) {
        if (com.belvovio.parser.internal.chart.render.internal.StringHelper.hasValue(shapeName)) {
            shapeDefaultsByName.put(shapeName, copyParams);
        }
    }

    /**
     * Returns the shape defaults registered under the name.
     *
     * @param shapeName The name, optionally prefixed with '#'.
     * @return The shape defaults or {@code null} if none were registered.
     */
    @Override
    public final ShapeDefaults findShapeDefaults(String shapeName) {
        if (com.belvovio.parser.internal.chart.render.internal.MessageFormatter.startsWith(shapeName, "#", com.belvovio.parser.internal.chart.render.internal.StringComparison.ORDINAL)) {
            shapeName = shapeName.substring(1);
        }
        if (com.belvovio.parser.internal.chart.render.internal.StringHelper.hasValue(shapeName) && shapeDefaultsByName.containsKey(shapeName))
        {
            return shapeDefaultsByName.get(shapeName);
        }
        return null;
    }

    // --- Finishing ---

    /**
     * Applies any necessary postprocessing to a generated document.
     */
    @Override
    @ReservedForInternalUse
    @Deprecated
    public abstract void finishDocument() throws Exception;

    // --- Source Context Predicates ---

    abstract boolean isInTextBox();

    abstract boolean isInHeader();

    abstract Footnote findFootnote(int fileName, int footnoteFile);

    abstract void addComment(Comment note);

    abstract Comment findComment(int fileName);

    abstract boolean isInShape();

    final CompositeNode getCurrentNode() {
        return currentNode;
    }

    final void setCurrentNode(CompositeNode value) {
        currentNode = value;
    }

    final void setUsePrimaryShapes(boolean value) {
        usePrimaryShapes = value;
    }

    private boolean usePrimaryShapes;

    final Map<Integer, String> getNameMap() {
        return lookupNames;
    }

    final Map<Integer, ListDefinition> getListDefinitions() {
        return listDefinitions;
    }

    /**
     * Returns the custom flag.
     *
     * @return The flag value.
     */
    @Override
    public final boolean isCustomFlag() {
        return customFlag;
    }

    /**
     * Sets the custom flag.
     *
     * @param value The value to set.
     */
    @Override
    public final void setCustomFlag(boolean value) {
        customFlag = value;
    }

    /**
     * Reports a warning to the warning callback, if any.
     *
     * @param source      The source of the warning.
     * @param type        The type of the warning.
     * @param description A text summary of the issue.
     */
    final void warn(int source, int type, String description) {
        if (loadOptions.getWarningCallback() != null) {
            loadOptions.getWarningCallback().warning(new WarningInfo(source, type, description));
        }
    }

    // Reports a warning with fixed source and type codes.
    final void warnUnsupported(String description) {
        warn(16777216, 14, description);
    }

    // Starts a structured document tag; block-level tags become the current node.
    final void beginTag(StructuredDocumentTag tag) {
        if (tag.getLevel() == 1) {
            enterNode(tag);
        }
        tagTracker.pushTag(tag);
    }

    final void trackNode(Node node) {
        tagTracker.trackNode(node);
    }

    // Ends a structured document tag.
    final void endTag(StructuredDocumentTag tag, Node target) {
        if (tag.getLevel() == 1) {
            exitNode(tag.getNodeType());
        }
        tagTracker.endTagWith(tag, target);

        if (tag.getLevel() != 1) {
            moveDisplacedNodes(tag);
        }
    }

    /**
     * Moves pending nodes that are not displaced into the tag's container.
     *
     * @param tag The tag that ended.
     */
    private void moveDisplacedNodes(StructuredDocumentTag tag) {
        ArrayList<Node> completed = new ArrayList<Node>();

        for (int i = 0; i < pendingNodes.size(); i++) {
            Node child = pendingNodes.get(i);

            DisplacementAware displacementAware = com.belvovio.parser.internal.chart.render.internal.NodeUtils.safeCast(child,
                    DisplacementAware.class);
            if (displacementAware == null
                    || displacementAware.getDisplacedByCustomXml() != 0) {
                continue;
            }

            com.belvovio.parser.internal.chart.render.internal.ListHelper.add(completed, child);
        }

        // There is nothing to move.
        if (completed.size() == 0) {
            return;
        }

        CompositeNode container = findContainer(tag);
        if (container == null) {
            return;
        }
        for (Node child : completed) {
            container.appendChild(child);
            pendingNodes.remove(child);
        }
    }


    /**
     * Finds the paragraph that contains the last composite node of the tag.
     *
     * @param tag The tag.
     * @return The paragraph, or null if none is found.
     */
    private CompositeNode findContainer(TagType tag) {
        ArrayList<Node> tagNodes = tagTracker.getTagNodes(tag);
        CompositeNode container = null;

        for (int i = tagNodes.size() - 1; i >= 0; i--) {
            Node node = tagNodes.get(i);

            if (node.isComposite() == false) {
                continue;
            }

            container = (CompositeNode) tagNodes.get(i);
            // Walk until a paragraph is reached.
            while (container != null
                    && container.getNodeType() != 8) {
                container = container.getParentComposite();
            }
            break;
        }
        return container;
    }

    /**
     * Appends a displaced node to the container of the current tag when the
     * current node ends with the last tracked node.
     *
     * @param child The node being added.
     * @return {@code true} if the node was added; {@code false} otherwise.
     */
    private boolean tryAppendDisplaced(Node child) {
        DisplacementAware displacementAware = com.belvovio.parser.internal.chart.render.internal.NodeUtils.safeCast(child, DisplacementAware.class);
        if (displacementAware == null
                || displacementAware.getDisplacedByCustomXml() != 1
                || tagTracker.isCustomXmlActive() == true) {
            return false;
        }

        if (currentNode.getLastChild() != null
                && currentNode.getLastChild() == tagTracker.getLastTracked()) {
            CompositeNode container = findContainer(tagTracker.getContainerTag());
            if (container == null) {
                return false;
            }

            container.appendChild(child);
            displacementAware.setDisplacedByCustomXml(2);
            return true;
        }
        return false;
    }

    final void flushTags() throws Exception {
        tagTracker.flushTracker();
    }

    /**
     * Loads parts into this builder.
     *
     * @param isFinal Whether loading is finished afterwards.
     */
    final void loadParts(boolean isFinal) throws Exception{
        partLoader.load(this, contextStack);

        if (isFinal) {
            isFinished = true;
        }
    }

    /**
     * Runs the builder state with the given node as the current node and
     * restores the current node afterwards.
     *
     * @param newParent The temporary current node.
     */
    final void runInParent(CompositeNode newParent) throws Exception {
        flushPendingNodes();

        CompositeNode oldParent = currentNode;
        currentNode = newParent;

        state.setBuilder(this);

        flushPendingNodes();

        currentNode = oldParent;
    }


    /**
     * Closes the current body and section and starts new ones.
     */
    final void closeContainers() {
        exitNode(3);
        exitNode(2);

        enterNode(new Section(getDocument()));
        enterNode(new Body(getDocument()));
    }

    /**
     * Applies default cell spacing and the legacy table fix.
     *
     * @param table The table being processed.
     */
    final void applyTableDefaults(Table table) throws Exception {
        if (getDocument().getStyles()
                .containsStyleIdentifier(105) == true) {
            return;
        }

        if (table.getStyleIndex() == 11) {
            for (Row row : table.getRows()) {
                TableProperties rowAttr = row.getRowProps();

                rowAttr.setValue(
                        4020,
                        Integer
                                .valueOf(10));
                rowAttr.setValue(
                        4320,
                        Integer.valueOf(10));
                rowAttr.setValue(4300,
                        Integer.valueOf(0));
                rowAttr.setValue(4310,
                        Integer.valueOf(0));
            }
        }

        // The legacy fix applies only to documents with an MS Word version below 15.
        Document doc = com.belvovio.parser.internal.chart.render.internal.NodeUtils.safeCast(getDocument(), Document.class);
        if (doc == null
                || doc.getCompatibilityOptions().getMswVersion() >= 15) {
            return;
        }

        if (table.isLegacyTable() == true) {
            applyLegacyTableFix(table);
        }
    }

    /**
     * Derives the table's left indent from its first cell when the first row
     * has no width attribute.
     *
     * @param table The table being processed.
     */
    private static void applyLegacyTableFix(Table table) throws Exception {
        Row firstRow = table.getFirstRow();

        Cell cell0 = firstRow.getFirstCell();
        if (cell0 == null) {
            return;
        }

        TableProperties firstRowAttr = firstRow.getRowProps();

        StyleCollection styles = table.getDocument().getStyles();
        Style tableStyle = styles.getByIndex(firstRowAttr.getStyleIndex(), false);
        TableStyle derivedCStyle = com.belvovio.parser.internal.chart.render.internal.NodeUtils.safeCast(tableStyle, TableStyle.class);

        boolean hasWidthAttr = firstRowAttr.get(4340) != null
                || (derivedCStyle != null
                && com.belvovio.parser.internal.rendering2.GeometryUtils.hasStyleAttr(cell0.getDocument(), firstRowAttr, 4340));

        if (hasWidthAttr == false
                && styles.containsStyleIdentifier(105) == false) {
            // Cell attribute 3090 is in twentieths of a point.
            int pad = ((Integer) cell0.fetchCellAttr(3090));
            if (pad > 0) {
                double left = pad;
                table.setLeftIndent(left / 20.0);
            }

            if (derivedCStyle == null
                    && (firstRowAttr.getStyleIndex() <= 14)
                    && styles.getByIndex(firstRowAttr.getStyleIndex(), false) != null) {
                styles.registerUsage(table.getStyle());
            }

            styles.containsStyleIdentifier(105);
        }
    }

    /**
     * Creates lists for referenced identifiers that the document does not define.
     */
    protected final void createMissingLists() {
        for (int i = 0; i < listIds.size(); i++) {
            int listId = listIds.get(i).intValue();
            if (getDocument().getLists().getListByListId(listId) == null) {
                createList(listId);
            }
        }
    }

    /**
     * Creates a list with the given identifier based on the shared default definition.
     *
     * @param listId The identifier of the list.
     */
    private void createList(int listId) {
        List list = new List(getDocument(), listId);

        if (defaultList == null) {
            int listDefinitionId = getDocument().getLists().nextListDefinitionId();

            defaultList = new ListDefinition(getDocument(), listDefinitionId, 2,
                    listDefinitionId);
            getDocument().getLists().addListDefinition(defaultList);

            configureLevel(defaultList.getLevels().get(0), "\0.", 36, 720, -720);
            configureLevel(defaultList.getLevels().get(1), "\u0001.", 72, 1440, -720);
            configureLevel(defaultList.getLevels().get(2), "\u0002.", 108, 2160, -720);
            configureLevel(defaultList.getLevels().get(3), "\u0003.", 144, 2880, -720);
            configureLevel(defaultList.getLevels().get(4), "\u0004.", 180, 3600, -720);
            configureLevel(defaultList.getLevels().get(5), "\u0005.", 216, 4320, -720);
            configureLevel(defaultList.getLevels().get(6), "\u0006.", 252, 5040, -720);
            configureLevel(defaultList.getLevels().get(7), "\u0007.", 288, 5760, -720);
            configureLevel(defaultList.getLevels().get(8), "\b.", 324, 6480, -720);
        } else {
            addListLevelMatches(list);
        }

        list
                .setDefinitionId(defaultList
                        .getDefinitionId());
        getDocument().getLists().addList(list);
    }

    /**
     * Sets the number format, tab stop and indents of a list level.
     */
    private static void configureLevel(ListLevel lvl, String numberFormat, int pointsTabPos,
                                       int leftIndent, int hangIndent) {
        lvl.setNumberStyle(0);
        lvl.setNumberFormat(numberFormat);
        TabStopCollection tabStops = new TabStopCollection();
        tabStops.add(new TabStop(pointsTabPos * 20, 6, 0));
        lvl.getLevelParaAttrs().setTabStops(tabStops);
        lvl.getLevelParaAttrs().setLeftIndent(leftIndent);
        lvl.getLevelParaAttrs().setFirstLineIndent(-720);
    }


    /**
     * Adds a level override for each of the nine list levels.
     */
    private static void addListLevelMatches(List list) {
        for (int level = 0; level < 9; level++) {
            ListLevelMatch listLevelMatch = new ListLevelMatch(list.getDocument(), level);
            listLevelMatch.overridden = true;
            list
                    .getLevelOverrides()
                    .add(listLevelMatch);
        }
    }

    // --- Style Utilities ---

    /**
     * Collects the styles that define the examined run attributes for the run.
     *
     * @param run The run being examined.
     */
    final void collectStyleIds(Run run) {
        for (int propertyId : PROPERTY_IDS) {
            StyleCollection styles = run.getDocument().getStyles();
            // Skip attributes set directly on the run.
            if (run.getDirectRunAttrs().containsKey(propertyId) == true) {
                continue;
            }

            Paragraph para = run.getParentParagraph();
            if (para == null) {
                continue;
            }
            Style paraStyle = styles.getByIndex(para
                    .getParaAttrs().getStyleIndex(), false);

            if (paraStyle == null) {
                continue;
            }
            Object paraRunPr = paraStyle.getRunAttr(propertyId, false);
            if (paraRunPr == null) {
                continue;
            }

            Table paraParentTable = para.getParentTable();

            boolean isTableStyle = (paraParentTable != null && paraParentTable.getStyleIndex() != 11);

            self: if (isTableStyle) {
                // Inside a styled table the paragraph style is always collected.
                styleIds.add(paraStyle.getStyleIndex());
                Style runStyle = styles.getByIndex(run.getDirectRunAttrs().getStyleIndex(),
                        false);
                if (runStyle == null) {
                    break self;
                }
                Object runRunPr = runStyle.getRunAttr(propertyId, false);

                if (runRunPr != null) {
                    styleIds.add(runStyle.getStyleIndex());
                }
            } else {
                // Otherwise both styles are collected only if the run style defines the attribute too.
                Style runStyle = styles.getByIndex(run.getDirectRunAttrs().getStyleIndex(), false);

                if (runStyle == null) {
                    continue;
                }
                Object runRunPr = runStyle.getRunAttr(propertyId, false);

                if (runRunPr != null) {
                    styleIds.add(paraStyle.getStyleIndex());
                    styleIds.add(runStyle.getStyleIndex());
                }
            }
        }
    }


    /**
     * Applies the default style of the given type to the attributes when they
     * have no style set.
     *
     * @param node The attributes.
     * @param type The style type: 1 for paragraphs, 3 for tables.
     */
    final void applyDefaultStyle(AttributeMap node, int type) {
        int propertyId = 0;
        int defaultStyleIdentifier = 0;

        switch (type) {
            case 3:
                propertyId = 4005;
                defaultStyleIdentifier = 105;
                break;
            case 1:
                propertyId = 1000;
                defaultStyleIdentifier = 0;
                break;
            default:
                throw new IllegalArgumentException(new StringBuilder().append((Object) null)
                        .append("\r\nParameter name: type").append("\r\nParameter value: ").append(type).toString());
        }

        if (node.containsKey(propertyId) == true) {
            return;
        }

        Style defaultStyle = stylesByIndex.get(type);
        if (defaultStyle == null
                || defaultStyle.getStyleIdentifier() == defaultStyleIdentifier) {
            return;
        }

        node.setAttr(propertyId, defaultStyle.getStyleIndex());
    }

    /**
     * Normalizes the examined run attributes of all collected styles and their base styles.
     */
    protected final void applyCollectedStyles() {
        for (int propertyId : PROPERTY_IDS) {
            for (int styleIdentifier : styleIds) {
                Style paraStyle = getDocument().getStyles().getByIndex(styleIdentifier, false);

                normalizeAttr(paraStyle, propertyId);

                Style baseStyle = paraStyle.getBaseStyle();
                if (baseStyle != null) {
                    normalizeAttr(baseStyle, propertyId);
                }
            }
        }
    }

    /**
     * Replaces an explicit on or off value with a value relative to the inherited one.
     *
     * @param paraStyle  The style.
     * @param propertyId The attribute key.
     */
    private static void normalizeAttr(Style paraStyle, int propertyId) {
        AttrRef value = (AttrRef) paraStyle.getRunAttrs().get(propertyId);
        if (value == AttrRef.ON
                || value == AttrRef.OFF) {
            AttrRef parentValue = (AttrRef) paraStyle.fetchInheritedRunAttr(propertyId);

            paraStyle
                    .getRunAttrs()
                    .setAttr(
                            propertyId,
                            value == parentValue ? AttrRef.SAME_AS_INHERITED
                                    : AttrRef.OPPOSITE_OF_INHERITED);
        }
    }

    /**
     * Returns whether skipping is on.
     */
    final boolean isSkipping() {
        return isSkipping;
    }

    /**
     * Sets whether skipping is on.
     *
     * @param value The value to set.
     */
    final void setSkipping(boolean value) {
        isSkipping = value;
    }

    final LoadOptions getLoadOptions() {
        return loadOptions;
    }

    final CompatibilityTracker getCompatibility() {
        return compatibility;
    }

    final PathContext getPathContext() {
        return tagTracker.getPathContext();
    }

    public final com.belvovio.parser.internal.chart.render.internal.ResourceHelper getResourceHelper() {
        return resourceHelper;
    }

    public final void setResourceHelper(com.belvovio.parser.internal.chart.render.internal.ResourceHelper value) {
        resourceHelper = value;
    }

    final DrawingContext getDrawingContext() {
        return drawingContext;
    }

    final void setDrawingContext(DrawingContext value) {
        drawingContext = value;
    }

    abstract boolean isInTable();

    final boolean isFinished() {
        return isFinished;
    }

    final ContextStack getAuxStack() {
        return auxStack;
    }

    final com.belvovio.parser.internal.chart.render.internal.ImageCache<Style> getStylesByIndex() {
        return stylesByIndex;
    }

    static final class NodePair {
        private Node node;
        private Node target;

        NodePair(Node node, Node target) {
            this.node = node;
            this.target = target;
        }

        final Node getNode() {
            return node;
        }

        final Node getTarget() {
            return target;
        }
    }
}
