package com.belvovio.parser.internal.c.a.b.internal.pdf4172;

import java.util.Date;

/**
 * Represents terminal macro information.
 */
public class MacroInfo {
    /**
     * All fields keep Java defaults until MacroStep fills them, so an absent field reads as 0 or
     * null.
     */
    private int segmentIndex;
    private String fileName;
    private Date timestamp;
    private String sender;
    private String owner;
    private int blockCount;
    private int checksum;

    /**
     * Gets segment index.
     *
     */

    public int getSegmentIndex() {
        return segmentIndex;
    }

    /**
     * Sets segment index
     *
     */
    public void setSegmentIndex(int segmentIndex) {
        this.segmentIndex = segmentIndex;
    }

    /**
     * Gets file name
     *
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * Sets file name
     *
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Gets time stamp
     *
     */
    public Date getTimestamp() {
        return timestamp;
    }

    /**
     * Sets time stamp
     *
     */
    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Gets sender
     *
     */
    public String getSender() {
        return sender;
    }

    /**
     * Sets sender
     *
     */
    public void setSender(String sender) {
        this.sender = sender;
    }

    /**
     * Gets owner
     *
     */
    public String getOwner() {
        return owner;
    }

    /**
     * Sets owner
     *
     */
    public void setOwner(String owner) {
        this.owner = owner;
    }

    /**
     * Gets block count
     *
     */
    public int getBlockCount() {
        return blockCount;
    }

    /**
     * Sets block count
     *
     */
    public void setBlockCount(int blockCount) {
        this.blockCount = blockCount;
    }

    /**
     * Gets check sum
     *
     */
    public int getChecksum() {
        return checksum;
    }

    /**
     * Sets check sum
     *
     */
    public void setChecksum(int checksum) {
        this.checksum = checksum;
    }
}
