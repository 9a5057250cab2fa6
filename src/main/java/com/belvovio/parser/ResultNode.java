/*
 * Mutable node holding an id, a status and a child list created with the node.
 */
package com.belvovio.parser;

class ResultNode {
    private ResultList children = new ResultList();
    private long id;
    private String status;

    public ResultNode() {
    }

    /**
     * Returns the live list, so callers add children to it directly; there is no setter.
     */
    public ResultList getChildren() {
        return children;
    }

    public long getId() {
        return id;
    }

    public void setId(long value) {
        id = value;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String value) {
        status = value;
    }

}
