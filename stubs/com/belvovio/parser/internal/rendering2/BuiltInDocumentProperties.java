package com.belvovio.parser.internal.rendering2;

import java.util.Date;

/**
 * Stand-in for the word-processing engine's built-in document properties, filled by the readers from
 * the file's core, extended or summary properties. A date the file lacks is null.
 */
public class BuiltInDocumentProperties
{
    String title, subject, keywords, comments, contentStatus, category, company, manager, author, lastSavedBy,
            hyperlinkBase, nameOfApplication, template;
    int version, revisionNumber, totalEditingTime;
    Date createdTime, lastSavedTime, lastPrinted;

    // a missing date, or one at the start of the file-time epoch (1601), is no date
    static Date date(Date value)
    {
        return value == null || value.getTime() <= -11644473600000L ? null : value;
    }

    public String getTitle() { return title; }
    public String getSubject() { return subject; }
    public String getKeywords() { return keywords; }
    public String getComments() { return comments; }
    public String getContentStatus() { return contentStatus; }
    public String getCategory() { return category; }
    public String getCompany() { return company; }
    public String getManager() { return manager; }
    public String getAuthor() { return author; }
    public String getLastSavedBy() { return lastSavedBy; }
    public String getHyperlinkBase() { return hyperlinkBase; }
    public String getNameOfApplication() { return nameOfApplication; }
    public String getTemplate() { return template; }
    /** The major version of the application that wrote the file. */
    public int getVersion() { return version; }
    public int getRevisionNumber() { return revisionNumber; }
    /** Editing time in minutes. */
    public int getTotalEditingTime() { return totalEditingTime; }
    public Date getCreatedTime() { return createdTime; }
    public Date getLastSavedTime() { return lastSavedTime; }
    public Date getLastPrinted() { return lastPrinted; }
}
