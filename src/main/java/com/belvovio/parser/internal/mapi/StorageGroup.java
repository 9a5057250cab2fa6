/*
 * Collects PropertyGroup objects under a title and a nullable size; getGroups returns the list
 * itself, so groups are added through it.
 */
package com.belvovio.parser.internal.mapi;

import java.util.ArrayList;
import java.util.List;

class StorageGroup {
    private List<PropertyGroup> groups = new ArrayList<PropertyGroup>();
    public List<PropertyGroup> getGroups() { return this.groups; }

    public void setTitle(String value) { this.title = value; }

    public void setSize(Long value) { this.size = value; }

    private String title;
    private Long size;
}
