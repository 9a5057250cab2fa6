/*
 * Holds descriptive metadata for a document as plain string properties, attached to a parent
 * GuideItem. Each getter returns whatever its setter last stored, or null if the setter was never
 * called. No setter validates, trims or converts its value.
 */
package com.belvovio.parser.internal.c.a.p.internal.textstyle;

import com.belvovio.parser.internal.c.a.p.internal.items.GuideItem;

public class DocumentProperties extends GuideItem {

    /**
     * The parent goes straight to the GuideItem base; this class adds only the string fields
     * below.
     */
    public DocumentProperties(GuideItem parent) {
        super(parent);
    }

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String value) {
        title = value;
    }

    private String author;

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String value) {
        author = value;
    }

    private String subject;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String value) {
        subject = value;
    }

    private String keywords;

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String value) {
        keywords = value;
    }

    private String creator;

    public String getCreator() {
        return creator;
    }

    public void setCreator(String value) {
        creator = value;
    }

    private String producer;

    public String getProducer() {
        return producer;
    }

    public void setProducer(String value) {
        producer = value;
    }

    /**
     * Dates are kept as text. Nothing here parses or checks them, so any format the caller
     * supplies is returned unchanged.
     */
    private String creationDate;

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String value) {
        creationDate = value;
    }

    /**
     * Independent of creationDate; nothing orders the two dates or ties them together.
     */
    private String modificationDate;

    public String getModificationDate() {
        return modificationDate;
    }

    public void setModificationDate(String value) {
        modificationDate = value;
    }

    private String language;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String value) {
        language = value;
    }

    /**
     * Stored as a label only; this class never uses it to decode any of the other strings.
     */
    private String encoding;

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String value) {
        encoding = value;
    }

    private String version;

    public String getVersion() {
        return version;
    }

    public void setVersion(String value) {
        version = value;
    }

    private String category;

    public String getCategory() {
        return category;
    }

    public void setCategory(String value) {
        category = value;
    }

    private String comment;

    public String getComment() {
        return comment;
    }

    public void setComment(String value) {
        comment = value;
    }

    private String company;

    public String getCompany() {
        return company;
    }

    public void setCompany(String value) {
        company = value;
    }

    private String copyright;

    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String value) {
        copyright = value;
    }

    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        description = value;
    }

    /**
     * Kept as an ordinary string with no syntax check.
     */
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String value) {
        url = value;
    }
}
