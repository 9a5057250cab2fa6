/*
 * Holds the state of one folder: attribute flags, message counts, validity and sequence numbers, a
 * full path, and two a_2 collections. The getters are public but the setters are package-private,
 * so only code in this package fills in an instance after building it with a name.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.E;
import com.belvovio.parser.internal.c.a.e.s.collections.specialized.a_2;

public final class ImapFolderInfo {

    /**
     * Built once from zbno.a when the class loads, and shared by every caller.
     */
    public static final String IN_BOX = zbno.a(new byte[]{});

    /**
     * Sets only the name; the other fields keep their declared or zero defaults, fullPath stays
     * null, and both collections start out as new, empty a_2 objects.
     */
    ImapFolderInfo(String name) {
        this.name = name;
    }

    /**
     * Defaults to true, unlike the other boolean flags, which start out false.
     */
    private boolean selectable = true;

    public final boolean getSelectable() {
        return selectable;
    }

    final void setSelectable(boolean value) {
        this.selectable = value;
    }

    private boolean marked;

    public final boolean getMarked() {
        return marked;
    }

    final void setMarked(boolean value) {
        this.marked = value;
    }

    private boolean hasChildren;

    public final boolean hasChildren() {
        return hasChildren;
    }

    final void setHasChildren(boolean value) {
        this.hasChildren = value;
    }

    private int folderType = 0;

    public final int getFolderType() {
        return folderType;
    }

    final void setFolderType(int value) {
        this.folderType = value;
    }

    private boolean remote;

    public final boolean getRemote() {
        return remote;
    }

    final void setRemote(boolean value) {
        this.remote = value;
    }

    private boolean subscribed;

    public final boolean getSubscribed() {
        return subscribed;
    }

    final void setSubscribed(boolean value) {
        this.subscribed = value;
    }

    private boolean nonExistent;

    public final boolean getNonExistent() {
        return nonExistent;
    }

    final void setNonExistent(boolean value) {
        this.nonExistent = value;
    }

    private boolean noInferiors;

    public final boolean getNoInferiors() {
        return noInferiors;
    }

    final void setNoInferiors(boolean value) {
        this.noInferiors = value;
    }

    private String name;

    public final String getName() {
        return name;
    }

    final void setName(String value) {
        this.name = value;
    }

    private int newMessageCount;

    public final int getNewMessageCount() {
        return newMessageCount;
    }

    final void setNewMessageCount(int value) {
        this.newMessageCount = value;
    }

    private boolean readOnly;

    public final boolean getReadOnly() {
        return readOnly;
    }

    private int recentSourceCount;

    /**
     * This value is not stored. It is computed on each call by E.b from recentSourceCount and
     * totalMessageCount, so a call to either setter can change it.
     */
    public final int getRecentMessageCount() {
        return E.b(this.recentSourceCount, this.totalMessageCount);
    }

    final void setRecentSourceCount(int value) {
        this.recentSourceCount = value;
    }

    private int totalMessageCount;

    public final int getTotalMessageCount() {
        return totalMessageCount;
    }

    final void setTotalMessageCount(int value) {
        this.totalMessageCount = value;
    }

    private long validityId;

    public final long getValidityId() {
        return validityId;
    }

    final void setValidityId(long value) {
        this.validityId = value;
    }

    private boolean uidNotSticky;

    public final boolean getUidNotSticky() {
        return uidNotSticky;
    }

    final void setUidNotSticky(boolean value) {
        this.uidNotSticky = value;
    }

    private boolean noModSeq;

    public final boolean getNoModSeq() {
        return noModSeq;
    }

    final void setNoModSeq(boolean value) {
        this.noModSeq = value;
    }

    private long highestModSequence;

    public final long getHighestModSequence() {
        return highestModSequence;
    }

    final void setHighestModSequence(long value) {
        this.highestModSequence = value;
    }

    private long uidNext;

    public final long getUIDNext() {
        return uidNext;
    }

    final void setUIDNext(long value) {
        this.uidNext = value;
    }

    /**
     * Kept apart from name and package-private; it stays null until setFullPath is called.
     */
    private String fullPath;

    final String getFullPath() {
        return fullPath;
    }

    final void setFullPath(String value) {
        this.fullPath = value;
    }

    /**
     * Each instance gets its own collection, and there is no setter. Callers change the returned
     * object directly, so any change shows up in this folder.
     */
    private a_2 permanentFlags = new a_2();

    final a_2 getPermanentFlags() {
        return permanentFlags;
    }

    private a_2 acl = new a_2();

    final a_2 getAcl() {
        return acl;
    }

    /**
     * Returns the name, which is null if the object was built with null.
     */
    @Override
    public String toString() {
        return getName();
    }
}
