package com.belvovio.parser.legacy;

/**
 * Describes names of supported metadata.
 */
public class MetadataNames
{
    /**
     * Name of input document without path.
     */
    public static final String FILE_NAME = "filename";

    /**
     * Key under which a source URL is stored.
     */
    public static final String URL = "url";

    /**
     * The media type obtained through automatic content recognition.
     */
    public static final String MEDIA_TYPE = "content-type";

    /**
     * The encoding obtained through automatic content recognition.
     */
    public static final String ENCODING = "encoding";

    /**
     * Name of the application that created the document.
     */
    public static final String APPLICATION = "application";

    /**
     * Version of the application that created the presentation.
     */
    public static final String APPLICATION_VERSION = "application-version";

    /**
     * A description of a document's type often found stored as metadata in a PowerPoint document.
     */
    public static final String TEMPLATE = "template";

    /**
     * A document's preferred name.
     */
    public static final String TITLE = "title";

    /**
     * Short description of the document's contents.
     */
    public static final String SUBJECT = "subject";

    /**
     * Comments about document.
     */
    public static final String COMMENTS = "comments";

    /**
     * Words or phrases that identify the document's content.
     */
    public static final String KEYWORDS = "keywords";

    /**
     * A short description of a file's contents.
     */
    public static final String CONTENT_STATUS = "content-status";

    /**
     * The category to which the file belongs, for example, Press Releases or Questionnaires.
     */
    public static final String CATEGORY = "category";

    /**
     * The name of the document's manager.
     */
    public static final String MANAGER = "manager";

    /**
     * The name of the principal author.
     */
    public static final String AUTHOR = "author";

    /**
     * The name of the document's last author. This metadata item can serve as a check on authenticity.
     */
    public static final String LAST_AUTHOR = "last-author";

    /**
     * The company or organization associated with the document's creation or revision.
     */
    public static final String COMPANY = "company";

    /**
     * The URL base name associated with the document.
     */
    public static final String HYPERLINK_BASE = "hyperlink-base";

    /**
     * The date and time when the document was created.
     */
    public static final String CREATED_TIME = "created-time";

    /**
     * The date and time when the document was last saved.
     */
    public static final String LAST_SAVED_TIME = "last-saved-time";

    /**
     * The date and time when the document was last printed.
     */
    public static final String LAST_PRINTED_TIME = "last-printed-time";

    /**
     * The number of revisions to which the document has been subjected.
     */
    public static final String REVISION_NUMBER = "revision-number";

    /**
     * The total time spent by the principal author creating and revising the document.
     */
    public static final String TOTAL_EDITING_TIME = "total-editing-time";

    /**
     * Email message sender.
     */
    public static final String EMAIL_FROM = "email-sender";

    /**
     * Email message recipient/recipients.
     */
    public static final String EMAIL_TO = "email-to";

    /**
     * Email message copie/copies recipient.
     */
    public static final String EMAIL_CC = "email-cc";

    /**
     * Description of the image. Note that also the common <see cref="TITLE"/> metadata field is used for this purpose.
     */
    public static final String DESCRIPTION = "description";

    /**
     * Language of the document or image.
     */
    public static final String LANGUAGE = "language";

    /**
     * Copyright owner of the document or image.
     */
    public static final String COPYRIGHTS = "copyrights";

    /**
     * Publisher of the document or image.
     */
    public static final String PUBLISHER = "publisher";

    /**
     * Date and time of the publication.
     */
    public static final String PUBLISHED_DATE = "published-date";

    /**
     * CRC (cyclic redundancy check) code of the data stream of the document. It can be used as a
     * fast and approximate method for data comparison e.g. to detect duplicate documents.
     */
    public static final String CRC = "crc";
}
