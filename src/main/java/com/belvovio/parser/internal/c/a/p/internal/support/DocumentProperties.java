/*
 * Holds document metadata as plain strings, dates included, plus three DateTime2 values. String
 * setters store the given reference, null included, and getters return it. The DateTime2 fields
 * are never reassigned: each apply method passes the held object to the argument's copyTo, and
 * each getter returns that held object itself, so a caller who changes it changes this instance.
 */
package com.belvovio.parser.internal.c.a.p.internal.support;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.DateTime2;

public class DocumentProperties
{
    private String title;
    private String subject;
    private String author;
    private String keywords;
    private String creator;
    private String producer;
    /**
     * Dates are kept as strings with no parsing or format check.
     */
    private String creationDate;
    private String modificationDate;
    private String language;
    private String category;

    /**
     * Each field gets its own copy of DateTime2.defaultValue because the apply methods write into
     * the held object; holding defaultValue itself would let those writes reach the shared
     * default.
     */
    private DateTime2 titleFormat = DateTime2.defaultValue.copy();
    private DateTime2 subjectFormat = DateTime2.defaultValue.copy();
    private DateTime2 authorFormat = DateTime2.defaultValue.copy();

    public String getTitle()
    {
        return this.title;
    }

    public void setTitle(String value)
    {
        this.title = value;
    }

    public String getSubject()
    {
        return this.subject;
    }

    public void setSubject(String value)
    {
        this.subject = value;
    }

    public String getKeywords()
    {
        return this.keywords;
    }

    public void setKeywords(String value)
    {
        this.keywords = value;
    }

    public String getAuthor()
    {
        return this.author;
    }

    public void setAuthor(String value)
    {
        this.author = value;
    }

    public String getCreator()
    {
        return creator;
    }

    public void setCreator(String creator)
    {
        this.creator = creator;
    }

    public String getProducer()
    {
        return this.producer;
    }

    public void setProducer(String value)
    {
        this.producer = value;
    }

    public String getModificationDate()
    {
        return this.modificationDate;
    }

    public void setModificationDate(String value)
    {
        this.modificationDate = value;
    }

    public String getLanguage()
    {
        return language;
    }

    public void setLanguage(String language)
    {
        this.language = language;
    }

    public String getCategory()
    {
        return category;
    }

    public void setCategory(String category)
    {
        this.category = category;
    }

    public String getCreationDate()
    {
        return this.creationDate;
    }

    public void setCreationDate(String creationDate)
    {
        this.creationDate = creationDate;
    }

    public DateTime2 getTitleFormat()
    {
        return this.titleFormat;
    }

    /**
     * The argument is only read and must not be null, since copyTo is called on it;
     * applySubjectFormat and applyAuthorFormat follow the same rule.
     */
    public void applyTitleFormat(DateTime2 titleFormat)
    {
        titleFormat.copyTo(this.titleFormat);
    }

    public DateTime2 getSubjectFormat()
    {
        return this.subjectFormat;
    }

    public void applySubjectFormat(DateTime2 subjectFormat)
    {
        subjectFormat.copyTo(this.subjectFormat);
    }

    public DateTime2 getAuthorFormat()
    {
        return this.authorFormat;
    }

    public void applyAuthorFormat(DateTime2 authorFormat)
    {
        authorFormat.copyTo(this.authorFormat);
    }
}
