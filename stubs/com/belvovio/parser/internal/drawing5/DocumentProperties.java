package com.belvovio.parser.internal.drawing5;

import org.apache.poi.hpsf.DocumentSummaryInformation;
import org.apache.poi.hpsf.SummaryInformation;
import org.apache.poi.ooxml.POIXMLProperties;

import java.util.Date;

/**
 * Stand-in for the presentation engine's document properties: the values Apache POI reads from a
 * package's core and extended properties (PPTX and kin) or from an OLE2 file's summary property
 * sets (PPT). A value the file does not hold is null (0 for numbers; "" for the application
 * version).
 */
final class DocumentProperties implements IDocumentProperties {
    private String title;
    private String subject;
    private String keywords;
    private String comments;
    private String contentStatus;
    private String category;
    private String company;
    private String manager;
    private String author;
    private String lastSavedBy;
    private String hyperlinkBase;
    private String nameOfApplication;
    private String appVersion = "";
    private Date createdTime;
    private Date lastSavedTime;
    private Date lastPrinted;
    private int revisionNumber;
    private double totalEditingTime;

    static DocumentProperties of(POIXMLProperties properties) {
        DocumentProperties result = new DocumentProperties();
        POIXMLProperties.CoreProperties core = properties.getCoreProperties();
        result.title = core.getTitle();
        result.subject = core.getSubject();
        result.keywords = core.getKeywords();
        result.comments = core.getDescription();
        result.contentStatus = core.getContentStatus();
        result.category = core.getCategory();
        result.author = core.getCreator();
        result.lastSavedBy = core.getLastModifiedByUser();
        result.createdTime = core.getCreated();
        result.lastSavedTime = core.getModified();
        result.lastPrinted = core.getLastPrinted();
        result.revisionNumber = parseInt(core.getRevision());
        POIXMLProperties.ExtendedProperties extended = properties.getExtendedProperties();
        result.company = extended.getCompany();
        result.manager = extended.getManager();
        result.hyperlinkBase = extended.getHyperlinkBase();
        result.nameOfApplication = extended.getApplication();
        if (extended.getAppVersion() != null)
            result.appVersion = extended.getAppVersion();
        result.totalEditingTime = extended.getTotalTime();
        return result;
    }

    static DocumentProperties of(SummaryInformation summary, DocumentSummaryInformation documentSummary) {
        DocumentProperties result = new DocumentProperties();
        if (summary != null) {
            result.title = summary.getTitle();
            result.subject = summary.getSubject();
            result.keywords = summary.getKeywords();
            result.comments = summary.getComments();
            result.author = summary.getAuthor();
            result.lastSavedBy = summary.getLastAuthor();
            result.nameOfApplication = summary.getApplicationName();
            result.createdTime = summary.getCreateDateTime();
            result.lastSavedTime = summary.getLastSaveDateTime();
            result.lastPrinted = summary.getLastPrinted();
            result.revisionNumber = parseInt(summary.getRevNumber());
            // The edit time is held in 100-nanosecond units.
            result.totalEditingTime = summary.getEditTime() / 600_000_000.0;
        }
        if (documentSummary != null) {
            result.contentStatus = documentSummary.getContentStatus();
            result.category = documentSummary.getCategory();
            result.company = documentSummary.getCompany();
            result.manager = documentSummary.getManager();
            int version = documentSummary.getApplicationVersion();
            if (version != 0)
                result.appVersion = String.format("%d.%04d", version >>> 16, version & 0xFFFF);
        }
        return result;
    }

    private static int parseInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSubject() {
        return subject;
    }

    @Override
    public String getKeywords() {
        return keywords;
    }

    @Override
    public String getComments() {
        return comments;
    }

    @Override
    public String getContentStatus() {
        return contentStatus;
    }

    @Override
    public String getCategory() {
        return category;
    }

    @Override
    public String getCompany() {
        return company;
    }

    @Override
    public String getManager() {
        return manager;
    }

    @Override
    public String getAuthor() {
        return author;
    }

    @Override
    public String getLastSavedBy() {
        return lastSavedBy;
    }

    @Override
    public String getHyperlinkBase() {
        return hyperlinkBase;
    }

    @Override
    public String getNameOfApplication() {
        return nameOfApplication;
    }

    @Override
    public String getAppVersion() {
        return appVersion;
    }

    @Override
    public Date getCreatedTime() {
        return createdTime;
    }

    @Override
    public Date getLastSavedTime() {
        return lastSavedTime;
    }

    @Override
    public Date getLastPrinted() {
        return lastPrinted;
    }

    @Override
    public int getRevisionNumber() {
        return revisionNumber;
    }

    @Override
    public double getTotalEditingTime() {
        return totalEditingTime;
    }
}
