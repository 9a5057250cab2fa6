package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.Collections.ObjectModel.ReadOnlyCollection;
import com.belvovio.parser.internal.drawing5.ms.System.ArrayHelper2;

@SuppressWarnings("unchecked")
final class ControlShape {
    private final float height;
    private final float fillRatio;
    private final AnchoredOffset[] segments;
    private final boolean reversed;
    private PointF3 position = new PointF3();
    private float leftInset = 0;
    private float rightInset = 0;
    public final ByteSource parentSeries;
    public final TextCursor2 startNode;
    public final TextCursor2 endNode;
    public final PointF3 extent = new PointF3();
    public final float totalWidth;
    public FloatPair bounds = new FloatPair();
    public final ReadOnlyCollection<MathPortionHolder> nodes;
    
    public ControlShape(ByteSource parentSeries, TextCursor2 startNode, TextCursor2 endNode, float width, float extentY, FloatPair offsets, AnchoredOffset[] segments, boolean reversed) {
        this.parentSeries = parentSeries;
        this.startNode = startNode;
        this.endNode = endNode;
        PointF3.EMPTY.copyTo(this.position);
        (new PointF3(width, offsets.first)).copyTo(this.extent);
        this.height = extentY;
        this.leftInset = offsets.first - offsets.second;
        this.fillRatio = offsets.first == 0 ? 0 : this.leftInset / offsets.first;
        this.rightInset = offsets.second;
        this.segments = segments;
        this.reversed = reversed;
        this.totalWidth = this.leftInset;
        offsets.copyTo(this.bounds);
        
        if (startNode == endNode) {
            MathPortionHolder[] array = new MathPortionHolder[1];
            array[0] = startNode.getValue();
            this.nodes = new ReadOnlyCollection(ArrayHelper2.asList(array));
        } else {
            List portions = new List();
            TextCursor2 node = startNode;
            
            // Collects each distinct portion holder before the end node.
            while (node.precedes(endNode)) {
                MathPortionHolder nodeValue = node.getValue();
                if (!portions.containsItem(nodeValue)) {
                    portions.addItem(nodeValue);
                }
                
                node = node.getNext();
            }
            
            if ("\u000b".equals(endNode.getValue().text)) {
                portions.addItem(node.getValue());
            }
            
            this.nodes = new ReadOnlyCollection(portions);
        }
        
    }
    
    public final float getLeft() {
        return this.position.x - this.leftInset;
    }
    
    public final float getRight() {
        return this.position.x + this.rightInset;
    }
    
    public final float getTop() {
        return this.extent.y;
    }
    
    public final float getHeight() {
        return this.height;
    }
    
    public final float getExtentY() {
        return this.extent.x;
    }
    
    public final float getFillRatio() {
        return this.fillRatio;
    }
    
    public final AnchoredOffset[] getSegments() {
        return this.segments;
    }
    
    public final boolean isReversed() {
        return this.reversed;
    }
    
    public final PointF3 getPosition() {
        return this.position;
    }
    
    public final float getPositionX() {
        return this.position.x;
    }
    
    public final void setPositionX(float x) {
        this.position.x = x;
    }
    
    public final float getPositionY() {
        return this.position.y;
    }
    
    public final void setPositionY(float y) {
        this.position.y = y;
    }
    
    public final float getLeftInset() {
        return this.leftInset;
    }
    
    public final void setLeftInset(float leftInset) {
        this.leftInset = leftInset;
    }
    
    public final float getRightInset() {
        return this.rightInset;
    }
    
    public final void setRightInset(float rightInset) {
        this.rightInset = rightInset;
    }
}
