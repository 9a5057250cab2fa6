package com.belvovio.parser.internal.chart.layout;

import java.util.Date;

import org.apache.poi.hpsf.DocumentSummaryInformation;
import org.apache.poi.hpsf.SummaryInformation;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ooxml.POIXMLDocument;
import org.apache.poi.ooxml.POIXMLProperties;

/**
 * Stand-in for the spreadsheet engine's BuiltInDocumentPropertyCollection: the document properties
 * of an Apache POI workbook (XLSX core and extended properties, XLS summary information). A text that
 * is not set is empty, a date that is not set is DateTime's minimum, the editing time is in minutes.
 */
public class BuiltInDocumentPropertyCollection {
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
    private String version;
    private String template;
    private Date createdTime;
    private Date lastSavedTime;
    private Date lastPrinted;
    private double totalEditingTime;

    BuiltInDocumentPropertyCollection(org.apache.poi.ss.usermodel.Workbook book) {
        if (book instanceof POIXMLDocument) {
            POIXMLProperties properties = ((POIXMLDocument) book).getProperties();
            POIXMLProperties.CoreProperties core = properties.getCoreProperties();
            POIXMLProperties.ExtendedProperties extended = properties.getExtendedProperties();
            title = core.getTitle();
            subject = core.getSubject();
            keywords = core.getKeywords();
            comments = core.getDescription();
            contentStatus = core.getContentStatus();
            category = core.getCategory();
            author = core.getCreator();
            lastSavedBy = core.getLastModifiedByUser();
            createdTime = core.getCreated();
            lastSavedTime = core.getModified();
            lastPrinted = core.getLastPrinted();
            company = extended.getCompany();
            manager = extended.getManager();
            hyperlinkBase = extended.getHyperlinkBase();
            nameOfApplication = extended.getApplication();
            version = extended.getAppVersion();
            template = extended.getTemplate();
            // POI gives -1 when the file does not say
            totalEditingTime = Math.max(0, extended.getTotalTime());
        } else if (book instanceof HSSFWorkbook) {
            SummaryInformation summary = ((HSSFWorkbook) book).getSummaryInformation();
            DocumentSummaryInformation documentSummary = ((HSSFWorkbook) book).getDocumentSummaryInformation();
            if (summary != null) {
                title = summary.getTitle();
                subject = summary.getSubject();
                keywords = summary.getKeywords();
                comments = summary.getComments();
                author = summary.getAuthor();
                lastSavedBy = summary.getLastAuthor();
                nameOfApplication = summary.getApplicationName();
                template = summary.getTemplate();
                createdTime = summary.getCreateDateTime();
                lastSavedTime = summary.getLastSaveDateTime();
                lastPrinted = summary.getLastPrinted();
                // FILETIME units of 100 ns
                totalEditingTime = summary.getEditTime() / 600_000_000.0;
            }
            if (documentSummary != null) {
                contentStatus = documentSummary.getContentStatus();
                category = documentSummary.getCategory();
                company = documentSummary.getCompany();
                manager = documentSummary.getManager();
                // high word the major, low word the minor version: 12.0000
                int applicationVersion = documentSummary.getApplicationVersion();
                version = applicationVersion == 0 ? null : String.format("%d.%04d", applicationVersion >>> 16, applicationVersion & 0xFFFF);
            }
        }
    }

    public String getTitle() {
        return text(title);
    }

    public String getSubject() {
        return text(subject);
    }

    public String getKeywords() {
        return text(keywords);
    }

    public String getComments() {
        return text(comments);
    }

    public String getContentStatus() {
        return text(contentStatus);
    }

    public String getCategory() {
        return text(category);
    }

    public String getCompany() {
        return text(company);
    }

    public String getManager() {
        return text(manager);
    }

    public String getAuthor() {
        return text(author);
    }

    public String getLastSavedBy() {
        return text(lastSavedBy);
    }

    public String getHyperlinkBase() {
        return text(hyperlinkBase);
    }

    public String getNameOfApplication() {
        return text(nameOfApplication);
    }

    public String getVersion() {
        return text(version);
    }

    public String getTemplate() {
        return text(template);
    }

    public DateTime getCreatedTime() {
        return new DateTime(createdTime);
    }

    public DateTime getLastSavedTime() {
        return new DateTime(lastSavedTime);
    }

    public DateTime getLastPrinted() {
        return new DateTime(lastPrinted);
    }

    public double getTotalEditingTime() {
        return totalEditingTime;
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
