/*
 * Models a SmartArt diagram as a group shape. It reads the stored point and connection lists into
 * a tree of SmartArtNode objects, then regenerates layout data and shapes through
 * SmartArtLayoutBuilder. The layout, quick style, color style and reversal setters record the new
 * setting, copy definition ids into the presentation-point data and call updateLayout, which
 * clears the drawn shapes and rebuilds. initLayout fills rootNode, nodeMap and nodeRules from
 * stored data, and setupLayout must follow it because it replaces nodeMap and nodeRules and
 * creates layoutHelper. writeContent fills missing background and line data, then writes each
 * node-map entry; saveState and isLayoutValid let refresh tell whether existing shapes still
 * match.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.DiagramData2;
import com.belvovio.parser.internal.c.a.s.internal.markup.DiagramDataModel;
import com.belvovio.parser.internal.c.a.s.internal.markup.DiagramDefinition2;
import com.belvovio.parser.internal.c.a.s.internal.markup.LayoutDefinition;
import com.belvovio.parser.internal.c.a.s.internal.markup.LineProperties2;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.PresentationPoint;
import com.belvovio.parser.internal.c.a.s.internal.markup.ShapeProperties3;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

/// <summary>
/// Represents a SmartArt in a presentation.
/// </summary>
public class SmartArt extends GraphicalObject implements ISmartArt {
    /**
     * Parentless root of the node tree, bound in initLayout to the data point found with type code
     * 3; its hanging-layout flag backs isReversed.
     */
    private SmartArtNode rootNode;
    /**
     * Created only by setupLayout and null before it runs, so refresh, isLayoutValid and
     * adjustFontHeights need setupLayout to have run first.
     */
    private SmartArtLayoutBuilder layoutHelper;
    /**
     * Connection rules: built from the stored connection list by initLayout, then replaced by
     * setupLayout with the regenerated list.
     */
    private ShapeItemCollection nodeRules;

    /**
     * Lookup of data points by name and type or by a key pair; replaced by setupLayout just like
     * nodeRules, so getChild searches the regenerated points.
     */
    private SmartArtNodeCollection2 nodeMap;

    /**
     * Builds a new collection rooted at rootNode on every call and rebuilds its flattened list, so
     * it reflects the tree at call time; getNodes returns only the root's direct children.
     */
    @Override
    public final ISmartArtNodeCollection getAllNodes() {
        SmartArtNodeCollection leaves = new SmartArtNodeCollection(rootNode);
        leaves.rebuildList();
        return leaves;
    }
    @Override
    public final ISmartArtNodeCollection getNodes() {
        return rootNode.getChildNodes();
    }
    @Override
    public final int getLayout() {
        // The stored layout type id comes from the presentation point returned by getLayoutData
        // and is mapped to a layout value by SmartArtLayoutTypes.
        return SmartArtLayoutTypes.toLayoutType(getLayoutData().getLoTypeId());
    }

    /**
     * Setting the current value does nothing; any other value records the type, copies ids and
     * rebuilds the shapes.
     */
    @Override
    public final void setLayout(int value) {
        // 134 is rejected before any state changes, as the message says no template exists for it.
        if (value == 134) {
            throw new ArgumentException("Layout template for SmartArtLayoutType.Custom does not exist.");
        }
        if (getLayout() != value) {
            SmartArtSettings.setLayoutType(this, value);
            // After setLayoutType, the shadow-format definition holds the new layout; its unique
            // id and its first category's id are copied, so the category list must hold at least
            // one entry because index 0 is read.
            DiagramDataModel dataModel = getGroupShapeTree().getShadowFormat();
            getLayoutData().setLoTypeId(dataModel.getUniqueId());
            getLayoutData().setLoCatId(dataModel.getCatLst().getCategories()[0].getUniqueId());

            updateLayout();
        }
    }

    @Override
    public final int getQuickStyle() {
        return SmartArtQuickStyles.toQuickStyle(getLayoutData().getQsTypeId());
    }

    /**
     * Same pattern as setLayout: record the style, copy the glow-format definition's id and first
     * category id into the qs fields, then rebuild only when the value changed.
     */
    @Override
    public final void setQuickStyle(int value) {
        if (getQuickStyle() != value) {
            SmartArtSettings.setQuickStyleType(this, value);
            DiagramDefinition2 definition = getGroupShapeTree().getGlowFormat();
            getLayoutData().setQsTypeId(definition.getUniqueId());
            getLayoutData().setQsCatId(definition.getCategoryList().getCategories()[0].getUniqueId());
            updateLayout();
        }
    }

    @Override
    public final int getColorStyle() {
        return SmartArtColors.toColorStyle(getLayoutData().getCsTypeId());
    }

    /**
     * Same pattern again, using the fill-format definition and the cs fields of the layout data.
     */
    @Override
    public final void setColorStyle(int value) {
        if (getColorStyle() != value) {
            SmartArtSettings.setColorStyleType(this, value);
            LayoutDefinition layout = getGroupShapeTree().getFillFormat();
            getLayoutData().setCsTypeId(layout.getUniqueId());
            getLayoutData().setCsCatId(layout.getCategoryList().getCategories()[0].getUniqueId());

            updateLayout();
        }
    }

    @Override
    public final boolean isReversed() {
        return rootNode.isHangingLayout();
    }

    /**
     * Flips the root's hanging-layout flag and rebuilds; setting the current value leaves shapes
     * untouched.
     */
    @Override
    public final void setReversed(boolean value) {

        if (isReversed() != value) {
            rootNode.setHangingLayout(value);
            updateLayout();
        }
    }

    /**
     * Casts whatever real object is currently set; the constructors set a renderer, and
     * onParentAttached replaces it with a placeholder's layout shape.
     */
    final SmartArtGroupRenderer getLayoutState() {
        return (SmartArtGroupRenderer) super.getRealObject();
    }

    /**
     * Creates the group shape and renderer but no layout, so rootNode, nodeMap, nodeRules and
     * layoutHelper stay null until refresh runs.
     */
    SmartArt(ParentContainer parentImmediate) {
        super(parentImmediate, new GroupShapeProperties());


        initGroupShape();
        setRealObject(new SmartArtGroupRenderer(this));
    }

    /**
     * The settings calls fill the group-shape definitions with the layout, quick style 0 and color
     * style 9 before initLayout reads the data model; setupLayout then generates layout data, and
     * the renderer is attached last.
     */
    SmartArt(ParentContainer parentImmediate, IPresentation presentation, int layoutType) {
        super(parentImmediate, new GroupShapeProperties());



        initGroupShape();

        SmartArtSettings.initLayoutType(this, layoutType);
        SmartArtSettings.setLayoutType(this, layoutType);
        SmartArtSettings.setQuickStyleType(this, 0);
        SmartArtSettings.setColorStyleType(this, 9);

        // A single context with no interruption token is shared so initLayout and setupLayout
        // build their node maps against the same presentation.
        MathContext context = new MathContext(presentation, InterruptionToken.getNone());
        initLayout(context);
        setupLayout(context);

        setRealObject(new SmartArtGroupRenderer(this));
    }

    /**
     * Shared by both constructors; the group shape that receives generated shapes and the line
     * format must exist before anything reads them.
     */
    private void initGroupShape() {
        getGroupShapeTree().setGroupShape(new GroupShape(this));
        m_lineFormat = new LineFormat(this);
    }

    /**
     * After the base attach, the real object becomes the layout shape of the slide layout's
     * placeholder with this shape's placeholder index, and the shape frame is then applied to it;
     * getSlide must return a Slide.
     */
    @Override
    void onParentAttached() {
        super.onParentAttached();

        setRealObject(((Slide) getSlide()).getLayout().getPlaceholderByIndex(getPlaceholder().getIndex()).getLayoutShape());

        getLayoutState().applyFrame(getShapeFrame());
    }
    /**
     * Returns an empty string rather than null when no layout type id is stored.
     */
    final String getLayoutId() {
        String id = getLayoutData().getLoTypeId();
        return id != null ? id : StringHelper.Empty;
    }
    /**
     * The PPTX properties are the GroupShapeProperties passed to super in both constructors;
     * getPptxProps and getShapeProperties below return this same object.
     */
    final GroupShapeProperties getGroupShapeTree() {
        return (GroupShapeProperties) super.getPptxProps();
    }

    /**
     * Reloads the tree from stored data and regenerates layout data; node sizes are reset and
     * small fonts raised only when isLayoutValid confirms the existing shapes and text still
     * match.
     */
    final void refresh(MathContext context) {
        initLayout(context);
        setupLayout(context);
        if (isLayoutValid()) {
            layoutHelper.resetNodeSizes();
            adjustFontHeights();
        }
    }

    /**
     * Missing parts are created first and filled only when empty, so data already present is kept;
     * then the root's 3D format is synced, shapes rebound and each data point written.
     */
    final void writeContent(DocumentContext context) {
        if (getGroupShapeTree().getLineFormat().getBackground() == null) {
            getGroupShapeTree().getLineFormat().createBackground();
        }
        // Held in a final local so the anonymous factories below can capture it; they create fill
        // or effect objects on this background when the appliers ask for them, and their ids
        // combine its identity hash with a fixed string.
        final ShapeProperties3 fillProperties = getGroupShapeTree().getLineFormat().getBackground();

        if (fillProperties.getFillProperties() == null) {
            FillFormatApplier2.applyFill(fillSource, new NamedObject.NodeFactory() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(fillProperties) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_BackgroundFormattingElementData.AddFillProperties(System.String)";
                }

                @Override
                public NamedObject create(String name) {
                    return fillProperties.initFill(name);
                }
            }, context);
        }

        if (fillProperties.getEffectProperties() == null) {
            EffectListConverter.applyEffectContainer(getEffectContainer(), new NamedObject.NodeFactory() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(fillProperties) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_BackgroundFormattingElementData.AddEffectProperties(System.String)";
                }

                @Override
                public NamedObject create(String name) {
                    return fillProperties.parseLong(name);
                }
            }, context);
        }


        // The whole-formatting element is created on demand, and line properties are exported only
        // when its connection list is still absent.
        if (getGroupShapeTree().getLineFormat().getWhole() == null) {
            getGroupShapeTree().getLineFormat().createWhole();
        }
        if (getGroupShapeTree().getLineFormat().getWhole().getConnectionList() == null) {

            LineFormatConverter.exportLineFormatSupplied(getLineFormat(), new DelegateCallback() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(SmartArt.this.getGroupShapeTree().getLineFormat().getWhole()) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_WholeE2oFormattingElementData.AddLn()";
                }

                public LineProperties2 getLineProperties() {
                    return SmartArt.this.getGroupShapeTree().getLineFormat().getWhole().getLineProperties();
                }

                @Override
                public Object invoke() {
                    return getLineProperties();
                }
            });

        }

        // Copies the slide layout's 3D format back onto the root data point before writing;
        // initLayout shares it in the other direction.
        rootNode.getTextData().getThreeDFormat().setFormat(getSlideLayout());

        // Rebinding shapes here makes each data point write its current shape children.
        resetShapeState();

        // Every loop in this class uses this pattern: the finally block disposes the iterator only
        // when it implements IDisposable.
        Iterator<SmartArtShapeSync> iterator = nodeMap.iterator();
        try {
            while (iterator.hasNext()) {
                SmartArtShapeSync shape = iterator.next();
                shape.writeTo(context);
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }
    /**
     * Searches the current node map by both keys; after setupLayout this is the regenerated map,
     * not the loaded one.
     */
    final SmartArtShapeSync getChild(String linkId, String textId) {
        return nodeMap.findByKeys(linkId, textId);
    }

    /**
     * Rebuilds with a fresh context and no interruption token; every setter and transformChildren
     * go through here.
     */
    final void updateLayout() {
        rebuild(new MathContext(getPresentation(), InterruptionToken.getNone()));
    }

    /**
     * Clears all generated shapes, rebinds node shapes and regenerates layout data, then marks the
     * renderer unrendered so it draws again; unlike refresh it does not re-read the tree, so edits
     * to rootNode survive.
     */
    final void rebuild(MathContext context) {
        getGroupShapeTree().getGroupShape().getShapes().clear();
        resetShapeState();
        setupLayout(context);
        getLayoutState().setRendered(false);
    }

    /**
     * After the base class moves the children, the layout is rebuilt so generated shapes follow
     * the new geometry.
     */
    @Override
    void transformChildren(float dx, float dy, float applyTo) {
        super.transformChildren(dx, dy, applyTo);
        updateLayout();
    }

    /**
     * Walks every node from getAllNodes and calls bindChildren on each of its shapes; the casts
     * expect SmartArtNode and SmartArtShape items.
     */
    private void resetShapeState() {

        Iterator iterator = ((SmartArtNodeCollection) getAllNodes()).iterator();
        try {
            while (iterator.hasNext()) {
                SmartArtNode node = (SmartArtNode) iterator.next();
                Iterator iterator1 = node.getShapes().iterator();
                try {
                    while (iterator1.hasNext()) {
                        SmartArtShape s = (SmartArtShape) iterator1.next();
                        s.bindChildren();
                    }
                } finally {
                    if (ObjectCasts.isDisposable(iterator1, IDisposable.class)) {
                        ((IDisposable) iterator1).dispose();
                    }
                }
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }
    /**
     * Reads stored points and connections into nodeMap and nodeRules, binds a parentless root to
     * the unnamed point of type 3, shares its 3D format with the slide layout, sets the group's
     * data model from the root point's source state, then builds the tree recursively.
     */
    private void initLayout(MathContext context) {
        DiagramData2 dataModel = getGroupShapeTree().getLineFormat();

        nodeMap = new SmartArtNodeCollection2(dataModel.getPointList(), this, context);
        nodeRules = new ShapeItemCollection(dataModel.getConnectionList());


        rootNode = new SmartArtNode(null, this);
        rootNode.setTextData(nodeMap.findByNameOrType(null, 3));

        getSlideLayout().setThreeDFormat(rootNode.getTextData().getThreeDFormat());

        getGroupShapeTree().setLineFormat(SmartArtShapeSync.getSourceState(rootNode.getTextData()));
        buildChildren(rootNode, rootNode.getTextData());
    }
    /**
     * Children of a node come from rules whose label equals the source point's label and whose
     * rank is 1; for example, two such rules under the root give the root two children, in sorted
     * order, each of which is then expanded the same way.
     */
    private void buildChildren(SmartArtNode node, SmartArtShapeSync source) {
        com.belvovio.parser.internal.drawing5.Collections.Generic.List<LayoutNode3> chRules = new com.belvovio.parser.internal.drawing5.Collections.Generic.List<LayoutNode3>();

        Iterator<LayoutNode3> iterator = nodeRules.iterator();
        try {
            while (iterator.hasNext()) {
                LayoutNode3 rule = (LayoutNode3) iterator.next();
                if (StringHelper.equals(rule.getLabel(), source.getLabel()) && rule.getRank() == 1) {
                    chRules.addItem(rule);
                }
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        // Sorting uses the rules' own ordering, which fixes the order of sibling nodes.
        chRules.sort();

        Iterator<LayoutNode3> iterator1 = chRules.iterator();
        try {
            while (iterator1.hasNext()) {
                LayoutNode3 rule = iterator1.next();
                SmartArtShapeSync control = nodeMap.findByNameOrType(rule.getName(), 1);
                // A rule name not found as type 1 is looked up again as type 2.
                if (control == null) {
                    control = nodeMap.findByNameOrType(rule.getName(), 2);
                }
                // Key and value points are looked up by the rule's key with type 5 and its value
                // with type 6, and passed with the control point to createNode.
                SmartArtShapeSync key = nodeMap.findByNameOrType(rule.getKey(), 5);
                SmartArtShapeSync value = nodeMap.findByNameOrType(rule.getValue(), 6);

                SmartArtNode child = ((SmartArtNodeCollection) node.getChildNodes()).createNode(control,
                        key,
                        value);

                // Recursing with the child's control point as source means tree depth follows the
                // nesting of the rules.
                buildChildren(child, control);
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator1, IDisposable.class)) {
                ((IDisposable) iterator1).dispose();
            }
        }


    }
    /**
     * Builds an empty data model with a connection list, a map and rules on it, and a tree root
     * wrapping rootNode; the builder from the shadow-format layout node fills the map and rules
     * and walks rootNode. The new model, map and rules replace the stored ones only after building
     * ends, so during building the fields still refer to the previous data.
     */
    private void setupLayout(MathContext context) {
        DiagramData2 model = new DiagramData2();
        model.createConnectionList();

        SmartArtNodeCollection2 map = new SmartArtNodeCollection2(model.getPointList(), this, context);
        ShapeItemCollection rules = new ShapeItemCollection(model.getConnectionList());

        SmartArtTreeNode root = new SmartArtTreeNode(null, rootNode);
        root.setNodeMap(map);
        root.setNodeRules(rules);

        layoutHelper = new SmartArtLayoutBuilder(this, getGroupShapeTree().getShadowFormat().getLayoutNode(), root);

        layoutHelper.applyTheme(map);
        layoutHelper.applyColorScheme(rules);


        layoutHelper.collectNode(rootNode);

        getGroupShapeTree().setLineFormat(model);
        nodeRules = rules;
        nodeMap = map;
    }

    /**
     * Presentation point that holds the layout, quick-style and color-style type and category ids.
     */
    private PresentationPoint getLayoutData() {
        return getGroupShapeTree().getSoftEdgeFormat().getPresentationPoint();

    }

    final SmartArtLayoutBuilder getLayoutHelper() {
        return layoutHelper;
    }

    /**
     * State id recorded by saveState; isLayoutValid can return true only while getStateId still
     * equals it, and it starts at 0.
     */
    private long savedState;
    /**
     * Returns false unless a reflection format exists, the group has shapes and the state id is
     * unchanged. Each AutoShape whose name matches a layout node is bound to that node's context,
     * even if the method later returns false.
     */
    final boolean isLayoutValid() {
        if (getGroupShapeTree().getReflectionFormat() != null && getGroupShapeTree().getGroupShape().getShapes().size() != 0) {

            if (getStateId() == savedState) {
                Iterator<IShape> iterator = getGroupShapeTree().getGroupShape().getShapes().iterator();
                try {
                    while (iterator.hasNext()) {
                        // A shape that is not an AutoShape casts to null and is skipped.
                        AutoShape sh = ObjectCasts.castTo(iterator.next(), AutoShape.class);

                        LayoutNode4 node = sh != null ? layoutHelper.findNodeByName(sh.getShapeData().getName()) : null;

                        if (node != null && sh != null) {

                            node.getContext().setShape(sh);

                            if (sh.getTextFrame() != null) {
                                // Compare the shape text with the node text, ignoring line breaks.
                                String value = StringHelper.replace(StringHelper.replace(((TextFrame) sh.getTextFrame()).getPlainText(), "\r", ""), "\n", "");
                                // Attribute texts are joined with line breaks removed; for
                                // example, shape text "A\r\nB" becomes "AB" and matches attributes
                                // "A" and "B", while any mismatch returns false at once.
                                String text = StringHelper.Empty;

                                Iterator<SmartArtTreeNode> iterator1 = node.getAttributes().iterator();
                                try {
                                    while (iterator1.hasNext()) {
                                        SmartArtTreeNode n = iterator1.next();
                                        text = StringHelper.concat(text, StringHelper.replace(StringHelper.replace(n.getText(), "\r", ""), "\n", ""));
                                    }
                                } finally {
                                    if (ObjectCasts.isDisposable(iterator1, IDisposable.class)) {
                                        ((IDisposable) iterator1).dispose();
                                    }
                                }


                                if (!StringHelper.equals(text, value)) {
                                    return false;
                                }
                            }
                        }
                    }
                } finally {
                    if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                        ((IDisposable) iterator).dispose();
                    }
                }


                // Empty text is cleared only after all shape texts matched; then any node whose
                // data is marked changed makes the layout invalid.
                layoutHelper.clearEmptyText();

                Iterator iterator2 = getAllNodes().iterator();
                try {
                    while (iterator2.hasNext()) {
                        SmartArtNode n = (SmartArtNode) iterator2.next();
                        if (n.getTextData().isChanged()) {
                            return false;
                        }
                    }
                } finally {
                    if (ObjectCasts.isDisposable(iterator2, IDisposable.class)) {
                        ((IDisposable) iterator2).dispose();
                    }
                }


                return true;
            }
        }
        return false;
    }
    /**
     * For each AutoShape matched to a layout node by name, binds the shape to the node's context
     * and raises each portion whose font height is below its kerning minimum by 0.1, once per
     * call; for example, height 10 with minimum 12 becomes 10.1, still below.
     */
    final void adjustFontHeights() {
        Iterator<IShape> iterator = getGroupShapeTree().getGroupShape().getShapes().iterator();
        try {
            while (iterator.hasNext()) {
                AutoShape sh = ObjectCasts.castTo(iterator.next(), AutoShape.class);

                LayoutNode4 node = sh != null ? layoutHelper.findNodeByName(sh.getShapeData().getName()) : null;

                if (node != null && sh != null) {

                    node.getContext().setShape(sh);
                    if (sh.getTextFrame() != null) {
                        Iterator iterator1 = sh.getTextFrame().getParagraphs().iterator();
                        try {
                            while (iterator1.hasNext()) {
                                Paragraph p = (Paragraph) iterator1.next();
                                Iterator iterator2 = p.getPortions().iterator();
                                try {
                                    while (iterator2.hasNext()) {
                                        Portion pt = (Portion) iterator2.next();
                                        // Raise font heights that are below the kerning minimum slightly.
                                        if (pt.getPortionFormat().getFontHeight() < pt.getPortionFormat().getKerningMinimalSize()) {
                                            pt.getPortionFormat().setFontHeight(pt.getPortionFormat().getFontHeight() + 0.1f);
                                        }
                                    }
                                } finally {
                                    if (ObjectCasts.isDisposable(iterator2, IDisposable.class)) {
                                        ((IDisposable) iterator2).dispose();
                                    }
                                }


                            }
                        } finally {
                            if (ObjectCasts.isDisposable(iterator1, IDisposable.class)) {
                                ((IDisposable) iterator1).dispose();
                            }
                        }


                    }
                }
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }
    /**
     * Records the current state id so a later isLayoutValid can detect any change since this call.
     */
    final void saveState() {
        savedState = getStateId();
    }

    /**
     * Both overrides return the same GroupShapeProperties that getGroupShapeTree casts from the
     * base.
     */
    @Override
    PptxProperties getPptxProps() {
        return getGroupShapeTree();
    }

    @Override
    ShapeBase2 getShapeProperties() {
        return getGroupShapeTree();
    }
}
