/*
 * Models one node of a SmartArt tree and ties it to the layout items drawn for it. A node holds a
 * parent link, its own child collection and up to three text-data records: main, alternate and
 * fallback. refreshItems walks the tree and, for each node, keeps the source layout items whose
 * attribute or element names match one of those labels. The public getters derive shapes,
 * visibility, bullet fill and organization chart layout from that item list, so they reflect the
 * most recent refresh. The assistant and chart-layout setters write into the layout data and then
 * ask the owning SmartArt to update its layout.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.TypeChecks;
import com.belvovio.parser.internal.c.a.s.internal.markup.OrgChart;

import java.util.Iterator;

/**
 * Represents SmartArt nodes in the hierarchies and lists.
 */
public class SmartArtNode implements ISmartArtNode {

    /**
     * The owning SmartArt, used to request layout updates and to load layout state while text is
     * being synced.
     */
    private SmartArt smartArt;
    private SmartArtNode parentNode;
    /**
     * Created in the constructor with this node as its owner and never replaced, so getChildNodes
     * returns the same collection on every call.
     */
    private SmartArtNodeCollection childCollection;
    /**
     * The main text record. Its label selects layout items and its position holds the assistant
     * flag. It must be set through setTextData before text, assistant or matching calls are made.
     */
    private SmartArtShapeSync textData;
    /**
     * Optional extra labels for matching. containsText skips them when they are null.
     */
    private SmartArtShapeSync altTextData;
    private SmartArtShapeSync fallbackTextData;
    /**
     * The layout items matched to this node by the last refreshItems call. The list is empty until
     * that call, and an empty list marks the node as hidden.
     */
    private List<LayoutNode4> items;

    /**
     * Gets the collection of child nodes.
     */
    @Override
    public final ISmartArtNodeCollection getChildNodes() {
        return this.childCollection;
    }

    /**
     * Gets the collection of related shapes from the SmartArt layout.
     */
    @Override
	public final ISmartArtShapeCollection getShapes() {
        // Built afresh on each call from the current items. Placeholder shapes whose element node
        // type is 5 or 6 are left out, and every other item that has a shape contributes it, in
        // item order.
        SmartArtShapeCollection shapes = new SmartArtShapeCollection();
        Iterator iterator = this.items.iterator();
        try {
            while (iterator.hasNext()) {
                LayoutNode4 item = (LayoutNode4) iterator.next();
                if (item.getState().getShape() != null && !(item.getState().isPlaceholder() &&
                    (item.getElement().getNodeType() == 5 || item.getElement().getNodeType() == 6))) {
                    shapes.addShape(item.getState().getShape());
                }
            }
        } finally {
            // The iterator is disposed only when it implements IDisposable. The same finally
            // pattern guards every iteration in this class.
            if (TypeChecks.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        return shapes;
    }

    /**
     * Gets the content frame for main text of the node.
     */
    @Override
	public final ITextFrame getTextFrame() {
        // Syncs first so that each portion of the main text points at its counterpart in the
        // related shapes before the frame is returned.
        syncShapeText();
        return this.textData.getTextFrame();
    }

    /**
     * Position 2 marks an assistant. Any other stored value, including 1, reads as false.
     */
    @Override
	public final boolean isAssistant() {
        return this.textData.getPosition() == 2;
    }

    @Override
	public final void setAssistant(boolean value) {
        // true stores 2 and false stores 1. The layout is updated only when the stored value
        // actually changes, so repeating the same flag triggers no relayout.
        int position = value ? 2 : 1;
        if (this.textData.getPosition() != position) {
            this.textData.setPosition(position);
            this.smartArt.updateLayout();
        }
    }

    @Override
	public final int getLevel() {
        // A root has level -1, so its direct children are level 0 and a grandchild is level 1. The
        // level is recomputed by recursion up the parent chain on every call.
        if (this.parentNode == null) {
            return -1;
        }
        return this.parentNode.getLevel() + 1;
    }

    @Override
	public final IFillFormat getBulletFillFormat() {
        // Takes the shape of the first item flagged as a bullet. Later bullet items are ignored,
        // and the method returns null when no item is flagged.
        SmartArtShape textShape = null;
        Iterator iterator = this.items.iterator();
        try {
            while (iterator.hasNext()) {
                LayoutNode4 item = (LayoutNode4) iterator.next();
                if (item.getState().isBullet()) {
                    textShape = item.getState().getShape();
                    break;
                }
            }
        } finally {
            if (TypeChecks.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        return (textShape != null) ? textShape.getFillFormat() : null;
    }

    @Override
	public final int getPosition() {
        // A root has no siblings and reports 0. Every other node reports its index in the parent's
        // child collection.
        if (this.parentNode == null) {
            return 0;
        }
        return ((SmartArtNodeCollection) this.parentNode.getChildNodes()).indexOfNode(this);
    }

    @Override
	public final void setPosition(int value) {
        // This check runs before the parent test, so a root rejects negative values but silently
        // ignores any other value.
        if (value < 0) {
            throw new ArgumentOutOfRangeException("Position can not be less than 0");
        }
        if (this.parentNode != null) {
            SmartArtNodeCollection collection = (SmartArtNodeCollection) this.parentNode.getChildNodes();
            // The valid range is 0 to the sibling count minus one. With three children under the
            // parent, 0, 1 and 2 are accepted and 3 throws.
            if (this.parentNode.getChildNodes().size() <= value) {
                throw new ArgumentOutOfRangeException("Position can not be equal to or greater than siblings count");
            }
            collection.moveNode(this, value);
        }
    }

    @Override
	public final boolean isHidden() {
        // Stays true until refreshItems matches at least one layout item, and remains true after a
        // refresh in which no source item matches.
        return this.items.size() == 0;
    }

    @Override
	public final int getOrganizationChartLayout() {
        Iterator iterator = this.items.iterator();
        try {
            while (iterator.hasNext()) {
                LayoutNode4 item = (LayoutNode4) iterator.next();
                // Only items driven by an OrgChartSolver are considered. The first such item that
                // has a hierarchy branch decides the result, and such an item without a branch is
                // passed over.
                if (TypeChecks.isOfType(item.getSolver(), OrgChartSolver.class)) {
                    OrgChart chart = item.getLayoutProperties().getPresentation().getOrgChart();
                    if (chart != null && chart.getHierBranch() != null) {
                        // The stored value is translated before it is returned; for example, a
                        // stored 3 reads as 2.
                        return fromInternalLayout(chart.getHierBranch().getValue());
                    }
                }
            }
            // Returns 0 when no item qualifies, which is also what an unknown stored value maps
            // to.
            return 0;
        } finally {
            if (TypeChecks.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    @Override
	public final void setOrganizationChartLayout(int value) {
        LayoutNode4 item = null;
        Iterator iterator = this.items.iterator();
        try {
            while (iterator.hasNext()) {
                LayoutNode4 node = (LayoutNode4) iterator.next();
                // Stops at the first OrgChartSolver item. It creates the OrgChart and its
                // hierarchy branch when they are missing, so the write below always has a target.
                if (TypeChecks.isOfType(node.getSolver(), OrgChartSolver.class)) {
                    OrgChart chart = node.getLayoutProperties().getPresentation().getOrgChart();
                    if (chart == null) {
                        chart = node.getLayoutProperties().getPresentation().createOrgChart();
                    }
                    if (chart.getHierBranch() == null) {
                        chart.addHierBranch();
                    }
                    item = node;
                    break;
                }
            }
        } finally {
            if (TypeChecks.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        // When no item uses OrgChartSolver, nothing is written and no layout update happens.
        // Otherwise the value is translated before storing: 2 is stored as 3, and any value
        // outside 1 to 4 is stored as 5, which reads back as 0.
        if (item != null) {
            item.getLayoutProperties().getPresentation().getOrgChart().getHierBranch().setValue(toInternalLayout(value));
            this.smartArt.updateLayout();
        }
    }

    /**
     * Removes this node.
     */
    @Override
	public final boolean remove() {
        // A root cannot be removed and returns false. For any other node, the parent's collection
        // performs the removal.
        if (this.parentNode != null) {
            this.parentNode.getChildNodes().removeNode(this);
            return true;
        }
        return false;
    }

    /**
     * Text data is not set here, and items stay empty until refreshItems runs.
     */
    SmartArtNode(SmartArtNode parent, SmartArt target) {
        this.smartArt = target;
        this.parentNode = parent;
        this.childCollection = new SmartArtNodeCollection(this);
        this.items = new List<LayoutNode4>();
    }

    // Keeps the layout items whose names match this node's text data, then refreshes the children.
    final void refreshItems(List<LayoutNode4> sourceItems) {
        // The list is cleared first so that a refresh replaces the previous matches instead of
        // adding to them.
        this.items.clear();
        Iterator iterator = sourceItems.iterator();
        try {
            while (iterator.hasNext()) {
                LayoutNode4 item = (LayoutNode4) iterator.next();
                // An item that carries attributes is matched only by its attribute names, and its
                // element name is not consulted. The break adds each item at most once, even when
                // several of its attributes match.
                if (item.getAttributes().size() > 0) {
                    Iterator attributes = item.getAttributes().iterator();
                    try {
                        while (attributes.hasNext()) {
                            SmartArtTreeNode attribute = (SmartArtTreeNode) attributes.next();
                            if (containsText(attribute.getName())) {
                                this.items.addItem(item);
                                break;
                            }
                        }
                    } finally {
                        if (TypeChecks.isDisposable(attributes, IDisposable.class)) {
                            ((IDisposable) attributes).dispose();
                        }
                    }
                } else if (containsText(item.getElement().getName())) {
                    this.items.addItem(item);
                }
            }
        } finally {
            if (TypeChecks.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        // Every descendant is refreshed against the same full source list, so each node filters it
        // independently.
        Iterator children = this.childCollection.iterator();
        try {
            while (children.hasNext()) {
                ((SmartArtNode) children.next()).refreshItems(sourceItems);
            }
        } finally {
            if (TypeChecks.isDisposable(children, IDisposable.class)) {
                ((IDisposable) children).dispose();
            }
        }
    }

    final SmartArtShapeSync getTextData() {
        return this.textData;
    }

    final void setTextData(SmartArtShapeSync value) {
        this.textData = value;
    }

    final SmartArtShapeSync getAltTextData() {
        return this.altTextData;
    }

    final void setAltTextData(SmartArtShapeSync value) {
        this.altTextData = value;
    }

    final SmartArtShapeSync getFallbackTextData() {
        return this.fallbackTextData;
    }

    final void setFallbackTextData(SmartArtShapeSync value) {
        this.fallbackTextData = value;
    }

    final SmartArtNode getParentNode() {
        return this.parentNode;
    }

    final void setParentNode(SmartArtNode value) {
        this.parentNode = value;
    }

    final SmartArt getSmartArt() {
        return this.smartArt;
    }

    final boolean isHangingLayout() {
        // Only the first item is consulted. A dir value of 2 means hanging; having no items or no
        // dir setting reads as false.
        if (this.items.size() > 0) {
            OrgChart orgChart = this.items.get_Item(0).getLayoutProperties().getPresentation().getOrgChart();
            if (orgChart != null && orgChart.getDir() != null) {
                return orgChart.getDir().getValue() == 2;
            }
        }
        return false;
    }

    final void setHangingLayout(boolean value) {
        // Does nothing when there are no items. Otherwise it creates the first item's chart and
        // dir setting if they are absent, then writes 2 for true and 1 for false. No layout update
        // is requested here.
        if (this.items.size() > 0) {
            LayoutNode4 first = this.items.get_Item(0);
            OrgChart chart = first.getLayoutProperties().getPresentation().getOrgChart();
            if (chart == null) {
                chart = first.getLayoutProperties().getPresentation().createOrgChart();
            }
            if (chart.getDir() == null) {
                chart.addDir();
            }
            chart.getDir().setValue(value ? 2 : 1);
        }
    }

    private boolean containsText(String name) {
        // The main label is always tested, while the alternate and fallback labels are tested only
        // when present. Each test calls StringHelper.matches with the label first and the
        // candidate name second.
        return StringHelper.matches(this.textData.getLabel(), name)
                || this.altTextData != null && StringHelper.matches(this.altTextData.getLabel(), name)
		        || this.fallbackTextData != null && StringHelper.matches(this.fallbackTextData.getLabel(), name);
    }

    // Links each portion of the node text to the matching portion in every related shape.
    private void syncShapeText() {
        ITextFrame root = this.textData.getTextFrame();
        Iterator iterator = this.getShapes().iterator();
        try {
            while (iterator.hasNext()) {
                SmartArtShape shape = (SmartArtShape) iterator.next();
                // When a shape has no text frame and the layout state is not ready, the state is
                // loaded and the frame is checked again. Shapes that still have no frame are
                // skipped.
                if (shape.getTextFrameImpl() == null && !this.smartArt.getLayoutState().isReady()) {
	                this.smartArt.getLayoutState().load();
                }
                if (shape.getTextFrameImpl() != null) {
                    // Paragraphs and portions are paired by index. A portion beyond the end of the
                    // shape paragraph's portions gets a null counterpart, while a paragraph with
                    // no matching shape paragraph leaves its portions unchanged. When several
                    // shapes have frames, the last one processed sets the final counterpart.
                    for (int i = 0; i < root.getParagraphs().getCount(); i++) {
                        IParagraph rootParagraph = root.getParagraphs().get_Item(i);
                        IParagraph counterpart = shape.getTextFrameImpl().getParagraphs().getCount() > i ? shape.getTextFrameImpl().getParagraphs().get_Item(i) : null;
                        if (counterpart != null) {
                            for (int j = 0; j < rootParagraph.getPortions().getCount(); j++) {
	                            Portion portion = (Portion) rootParagraph.getPortions().get_Item(j);
	                            portion.setCounterpart(counterpart.getPortions().getCount() > j ? (Portion) counterpart.getPortions().get_Item(j) : null);
                            }
                        }
                    }
                }
            }
        } finally {
            if (TypeChecks.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    // Maps the stored hierarchy branch value to the public organization chart layout value.
    private static int fromInternalLayout(int value) {
        // Stored values 0 and 4 both read as 1, so a layout set to 1 (stored as 4) reads back as
        // 1. Any stored value outside 0 to 4 reads as 0.
        switch (value) {
            case 0:
            case 4:
                return 1;
            case 1:
                return 3;
            case 2:
                return 4;
            case 3:
                return 2;
            default:
                return 0;
        }
    }

    // Maps a public organization chart layout value to the stored hierarchy branch value.
    private static int toInternalLayout(int value) {
        // This is the inverse of fromInternalLayout for the values 1 to 4. Every other value,
        // including 0, becomes 5.
        switch (value) {
            case 1:
                return 4;
            case 2:
                return 3;
            case 3:
                return 1;
            case 4:
                return 2;
            default:
                return 5;
        }
    }
}
