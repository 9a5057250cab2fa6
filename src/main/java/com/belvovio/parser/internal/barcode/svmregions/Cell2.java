/*
 * Holds a cell's row index, column index, an ordering value and a NodeGraph content object. Every
 * field is mutable through a plain getter and setter pair, and none of them applies any check.
 */
package com.belvovio.parser.internal.barcode.svmregions;

import com.belvovio.parser.internal.graph.NodeGraph;

public class Cell2 {

    private int rowIndex;
    private int columnIndex;
    
    private int order;
    private NodeGraph content;
    
    /**
     * Stores the arguments exactly as given; no index range or null content is rejected.
     */
    public Cell2(int rowIndex, int columnIndex, int order, NodeGraph content) {
        this.rowIndex = rowIndex;
        this.columnIndex = columnIndex;
        this.order = order;
        this.content = content;
    }
    
    public int getRowIndex() {
        return rowIndex;
    }
    
    public void setRowIndex(int index) {
        this.rowIndex = index;
    }
    
    public int getColumnIndex() {
        return columnIndex;
    }
    
    public void setColumnIndex(int columnIndex) {
        this.columnIndex = columnIndex;
    }
    
    public int getOrder() {
        return order;
    }
    
    public void setOrder(int order) {
        this.order = order;
    }
    
    public NodeGraph getContent() {
        return this.content;
    }
    
    public void setContent(NodeGraph content) {
        this.content = content;
    }
}
