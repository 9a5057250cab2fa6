/*
 * Turns a MailMessage into formatted HTML by merging header lines built from named templates into
 * the message's own HTML body, or into a body built from a calendar part. Templates live in one
 * collection taken from MhtSaveOptions. Each getter returns the stored entry or fills
 * defaultFormat with the template name, and setTemplate writes entries back. format calls
 * applyFormatting, which decodes option bits, may clear attachments and scans the alternate views.
 * It then takes one of three paths: an RTF calendar path through applyRichDocument and
 * buildCalendarText, an ICS path through a contact writer, or a header path through buildHeader
 * and applyCss. The message is changed in place and also returned.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ac.l;
import com.belvovio.parser.internal.c.a.e.i.ac.t;
import com.belvovio.parser.internal.c.a.e.i.b.n;
import com.belvovio.parser.internal.c.a.e.i.b.o;
import com.belvovio.parser.internal.c.a.e.s.g;
import com.belvovio.parser.internal.c.a.e.s.h;

import java.util.TimeZone;

/**
 * Defines a simple formatter to be used with a MailMessage.
 */
@Deprecated
public class MhtMessageFormatter implements IMessageFormatter
{
    /**
     * Template strings keyed by template name. Every format getter reads it and setTemplate writes
     * it. getFormatTemplates hands out this same instance, so edits made through the returned
     * collection and through the setters affect each other.
     */
    private final com.belvovio.parser.internal.c.a.e.s.collections.specialized.b formatTemplates;
    /**
     * When false, applyFormatting clears the message's own attachment collection before any
     * rendering. The loss therefore reaches the caller's message, and buildHeader then emits no
     * attachments line because that line needs a non-empty collection.
     */
    private boolean saveAttachments;
    /**
     * Style text used by applyCss and passed as the first argument to the wrapper format on the
     * calendar, ICS and no-body paths; applyCss returns its input unchanged when the guard on this
     * value holds.
     */
    private String cssStyles;
    /**
     * Selects between the two date branches in buildHeader: the message's own date and header
     * text, or the sent date converted to the default JVM time zone.
     */
    private boolean preserveOriginalDate;
    /**
     * Handed unchanged to the contact writer and read nowhere else, so it only affects the ICS
     * rendering path.
     */
    private final int renderedContactFields;
    /**
     * Pattern the getters and setTemplate fill with a template name when no usable entry exists;
     * it is fixed at construction and cannot be changed afterwards.
     */
    private final String defaultFormat;
    /**
     * Page header fallback, which getPageHeaderFormat returns as is, without filling in the
     * template name the way the other getters do.
     */
    private final String defaultPageHeaderFormat;

    /**
     * Lookup whose result selects one of the four cases of the show-time-as switch in
     * buildCalendarText; any other result leaves formatVal at its initial value.
     */
    private static final com.belvovio.parser.internal.c.a.e.i.eh.e showTimeAsLookup = new com.belvovio.parser.internal.c.a.e.i.eh.e(
            bbd.a(new byte[]{}), bbd.a(new byte[]{}), bbd.a(new byte[]{}), bbd.a(new byte[]{}));

    /**
     * Starts from a fresh MhtSaveOptions, so templates, attachment saving, CSS and the date flag
     * all take that class's defaults.
     */
    public MhtMessageFormatter()
    {
        this(new MhtSaveOptions());
    }

    /**
     * Copies settings from options once. Afterwards only saveAttachments, cssStyles,
     * preserveOriginalDate and the template entries can change; the two default patterns and
     * renderedContactFields stay fixed.
     */
    MhtMessageFormatter(MhtSaveOptions options)
    {
        this.preserveOriginalDate = true;
        this.formatTemplates = options.getFormatTemplates();
        this.saveAttachments = options.getSaveAttachments();
        this.cssStyles = options.getCssStyles();
        this.preserveOriginalDate = options.getPreserveOriginalDate();
        this.renderedContactFields = options.getRenderedContactFields();
        this.defaultFormat = MhtSaveOptions.b_4;
        this.defaultPageHeaderFormat = MhtSaveOptions.a_5;
    }

    public boolean getSaveAttachments()
    {
        return this.saveAttachments;
    }

    public void setSaveAttachments(boolean value)
    {
        this.saveAttachments = value;
    }

    /**
     * Most template getters follow this shape. They return the stored entry, or else defaultFormat
     * filled with the template name. The fallback is not stored, so each read derives it again
     * until a setter writes an entry.
     */
    public String getLocationFormat()
    {
        String a = formatTemplates.get_Item(MhtTemplateName.LOCATION);
        if (a == null)
            a = n.a(this.defaultFormat, new Object[]{MhtTemplateName.LOCATION});
        return a;
    }

    /**
     * Most setters delegate to setTemplate with defaultFormat as the fallback, so an empty value
     * stores the same string the getter would otherwise derive.
     */
    public void setLocationFormat(String value)
    {
        this.setTemplate(MhtTemplateName.LOCATION, value, this.defaultFormat);
    }

    public String getStartFormat()
    {
        String a = this.formatTemplates.get_Item(MhtTemplateName.START);
        if (a == null)
            a = n.a(this.defaultFormat, new Object[]{MhtTemplateName.START});
        return a;
    }

    public void setStartFormat(String value)
    {
        this.setTemplate(MhtTemplateName.START, value, this.defaultFormat);
    }

    public String getEndFormat()
    {
        String a = this.formatTemplates.get_Item(MhtTemplateName.END);
        if (a == null)
            a = n.a(this.defaultFormat, new Object[]{MhtTemplateName.END});
        return a;
    }

    public void setEndFormat(String value)
    {
        this.setTemplate(MhtTemplateName.END, value, this.defaultFormat);
    }

    public String getShowTimeAsFormat()
    {
        String a = this.formatTemplates.get_Item(MhtTemplateName.SHOW_TIME_AS);
        if (a == null)
            a = n.a(this.defaultFormat, new Object[]{MhtTemplateName.SHOW_TIME_AS});
        return a;
    }

    public void setShowTimeAsFormat(String value)
    {
        this.setTemplate(MhtTemplateName.SHOW_TIME_AS, value, this.defaultFormat);
    }

    public String getRecurrenceFormat()
    {
        String a = this.formatTemplates.get_Item(MhtTemplateName.RECURRENCE);
        if (a == null)
            a = n.a(this.defaultFormat, new Object[]{MhtTemplateName.RECURRENCE});
        return a;
    }

    public void setRecurrenceFormat(String value)
    {
        this.setTemplate(MhtTemplateName.RECURRENCE, value, this.defaultFormat);
    }

    public String getRecurrencePatternFormat()
    {
        String a = this.formatTemplates.get_Item(MhtTemplateName.RECURRENCE_PATTERN);
        if (a == null)
            a = n.a(this.defaultFormat, new Object[]{MhtTemplateName.RECURRENCE_PATTERN});
        return a;
    }

    public void setRecurrencePatternFormat(String value)
    {
        this.setTemplate(MhtTemplateName.RECURRENCE_PATTERN, value, this.defaultFormat);
    }

    public String getOrganizerFormat()
    {
        String a = this.formatTemplates.get_Item(MhtTemplateName.ORGANIZER);
        if (a == null)
            a = n.a(this.defaultFormat, new Object[]{MhtTemplateName.ORGANIZER});
        return a;
    }

    public void setOrganizerFormat(String value)
    {
        this.setTemplate(MhtTemplateName.ORGANIZER, value, this.defaultFormat);
    }

    public String getRequiredAttendeesFormat()
    {
        String a = this.formatTemplates.get_Item(MhtTemplateName.REQUIRED_ATTENDEES);
        if (a == null)
            a = n.a(this.defaultFormat, new Object[]{MhtTemplateName.REQUIRED_ATTENDEES});
        return a;
    }

    public void setRequiredAttendeesFormat(String value)
    {
        this.setTemplate(MhtTemplateName.REQUIRED_ATTENDEES, value, this.defaultFormat);
    }

    /**
     * Unlike most getters this one has no fallback and returns whatever the collection yields for
     * the key, including null when no entry was stored.
     */
    @Deprecated
    public String getWhenFormat()
    {
        return formatTemplates.get_Item(bbd.a(new byte[]{}));
    }

    @Deprecated
    public void setWhenFormat(String value)
    {
        // Stores under the same key that getWhenFormat reads.
        this.setTemplate(bbd.a(new byte[]{}), value, this.defaultFormat);
    }

    public boolean getPreserveOriginalDate()
    {
        return this.preserveOriginalDate;
    }

    public void setPreserveOriginalDate(boolean value)
    {
        this.preserveOriginalDate = value;
    }

    /**
     * Has no fallback, so it can return null. buildHeader tests this value to choose between
     * formatting calendarDate with it and using the raw timeString.
     */
    public String getDateTimeFormat()
    {
        return this.formatTemplates.get_Item(MhtTemplateName.DATE_TIME);
    }

    public void setDateTimeFormat(String value)
    {
        // Passes null as the fallback pattern instead of defaultFormat, so clearing this template
        // does not install the pattern the other setters use.
        this.setTemplate(MhtTemplateName.DATE_TIME, value, null);
    }

    public String getPageHeaderFormat()
    {
        String a = this.formatTemplates.get_Item(MhtTemplateName.PAGE_HEADER);
        // Returns the raw default pattern when no entry exists, not one filled with the template
        // name.
        if (a == null)
            a = this.defaultPageHeaderFormat;
        return a;
    }

    public void setPageHeaderFormat(String value)
    {
        this.setTemplate(MhtTemplateName.PAGE_HEADER, value, this.defaultPageHeaderFormat);
    }

    public String getFromFormat()
    {
        String a = this.formatTemplates.get_Item(MhtTemplateName.FROM);
        if (a == null)
            a = n.a(this.defaultFormat, new Object[]{MhtTemplateName.FROM});
        return a;
    }

    public void setFromFormat(String value)
    {
        this.setTemplate(MhtTemplateName.FROM, value, this.defaultFormat);
    }

    public String getSentFormat()
    {
        String a = this.formatTemplates.get_Item(MhtTemplateName.SENT);
        if (a == null)
            a = n.a(this.defaultFormat, new Object[]{MhtTemplateName.SENT});
        return a;
    }

    public void setSentFormat(String value)
    {
        this.setTemplate(MhtTemplateName.SENT, value, this.defaultFormat);
    }

    public String getToFormat()
    {
        String a = this.formatTemplates.get_Item("");
        if (a == null)
            a = n.a(this.defaultFormat, new Object[]{""});
        return a;
    }

    public void setToFormat(String value)
    {
        this.setTemplate("", value, this.defaultFormat);
    }

    public String getCcFormat()
    {
        String a = this.formatTemplates.get_Item("");
        if (a == null)
            a = n.a(this.defaultFormat, new Object[]{""});
        return a;
    }

    public void setCcFormat(String value)
    {
        this.setTemplate("", value, this.defaultFormat);
    }

    public String getSubjectFormat()
    {
        String a = this.formatTemplates.get_Item(MhtTemplateName.SUBJECT);
        if (a == null)
            a = n.a(this.defaultFormat, new Object[]{MhtTemplateName.SUBJECT});
        return a;
    }

    public void setSubjectFormat(String value)
    {
        this.setTemplate(MhtTemplateName.SUBJECT, value, this.defaultFormat);
    }

    public String getAttachmentFormat()
    {
        String a = this.formatTemplates.get_Item(MhtTemplateName.ATTACHMENTS);
        if (a == null)
            a = n.a(this.defaultFormat, new Object[]{MhtTemplateName.ATTACHMENTS});
        return a;
    }

    public void setAttachmentFormat(String value)
    {
        this.setTemplate(MhtTemplateName.ATTACHMENTS, value, this.defaultFormat);
    }

    public String getBccFormat()
    {
        String a = this.formatTemplates.get_Item(MhtTemplateName.BCC);
        if (a == null)
            a = n.a(this.defaultFormat, new Object[]{MhtTemplateName.BCC});
        return a;
    }

    public void setBccFormat(String value)
    {
        this.setTemplate(MhtTemplateName.BCC, value, this.defaultFormat);
    }

    public String getCssStyles()
    {
        return this.cssStyles;
    }

    public void setCssStyles(String value)
    {
        this.cssStyles = value;
    }

    public String getImportanceFormat()
    {
        String a = this.formatTemplates.get_Item(MhtTemplateName.IMPORTANCE);
        if (a == null)
            a = n.a(this.defaultFormat, new Object[]{MhtTemplateName.IMPORTANCE});
        return a;
    }

    public void setImportanceFormat(String value)
    {
        this.setTemplate(MhtTemplateName.IMPORTANCE, value, this.defaultFormat);
    }

    /**
     * Zero sets no option bit. With it applyFormatting takes the header path, shows the page
     * header and uses the short address forms throughout.
     */
    public static int getDefaultMhtFormatOptions()
    {
        return 0;
    }

    @Override
    public com.belvovio.parser.internal.c.a.e.s.collections.specialized.b getFormatTemplates() {
        return formatTemplates;
    }

    @Override
    public void format(MailMessage message)
    {
        // The returned message is discarded here because applyFormatting has already changed the
        // argument in place.
        applyFormatting(message, getDefaultMhtFormatOptions());
    }

    /**
     * Formats message
     */
    public void format(MailMessage message, int formatOptions)
    {
        applyFormatting(message, formatOptions);
    }

    /**
     * Short address form used when no full-address flag applies. A null address yields the same
     * value that the null and empty cases of the collection formatters return.
     */
    static String formatAddress(MailAddress address)
    {
        if (address == null) {
            return n.a;
        }
        String text = n.a;
        text = n.a(address.getDisplayName())
               ? n.a(text, address.toString())
               : n.a(text, address.getDisplayName());
        return xw.b(text);
    }

    /**
     * buildHeader passes useAlternateAddressForm as the second argument. The parameter therefore
     * chooses between address.b(n.a) and toString(), and the chosen text is escaped through xw.b
     * like the short form.
     */
    static String formatAddress(MailAddress address, boolean fullAddresses)
    {
        if (address == null)
            return n.a;

        return xw.b(n.a(n.a, fullAddresses
            ? address.b(n.a)
            : address.toString()));
    }

    /**
     * Used for To, Cc and Bcc when fullAddresses or the matching per-field flag is set. It writes
     * each address through one shared item format and escapes the joined text once at the end.
     */
    static String formatAddresses(MailAddressCollection addresses)
    {
        if (addresses == null || addresses.size() == 0) {
            return n.a;
        }

        t text = new t(50);
        for (MailAddress address : addresses) {
            text.e(bbd.a(new byte[]{}), address);
        }

        // drop the trailing separator character
        if (text.b() > 0) {
            text.bz(text.b() - 1, 1);
        }
        return xw.b(text.toString());
    }

    /**
     * Default list form. For each address it writes the display name, or the address's toString()
     * where the display name check fails, through one shared item format, then trims the last
     * character as formatAddresses does.
     */
    static String formatAddressesWithNames(MailAddressCollection addresses)
    {
        if (addresses == null || addresses.size() == 0) {
            return n.a;
        }

        t text = new t(50);
        for (MailAddress address : addresses) {
            String itemFormat = bbd.a(new byte[]{});
            String name = !n.a(address.getDisplayName())
                    ? address.getDisplayName()
                    : address.toString();
            text.e(itemFormat, name);
        }

        // drop the trailing separator character
        if (text.b() > 0) {
            text.bz(text.b() - 1, 1);
        }
        return xw.b(text.toString());
    }

    /**
     * Decodes formatOptions, applies the attachment setting, then writes exactly one new HTML body
     * depending on which alternate views were found and which option bits allow them. It returns
     * the same message object it was given.
     */
    MailMessage applyFormatting(MailMessage message, int options)
    {
        // option bits
        boolean fullAddresses = (options & 4) == 4;
        // Each flag tests a single bit. For example, options 0x224 (548) sets fullAddresses (4),
        // fullToAddresses (32) and renderRtfCalendar (512), and leaves every other flag false.
        boolean fullToAddresses = (options & 0x20) == 32;
        boolean fullFromAddress = (options & 0x40) == 64;
        boolean fullCcAddresses = (options & 0x80) == 128;
        boolean fullBccAddresses = (options & 0x100) == 256;
        boolean hidePageHeader = (options & 0x10) == 16;
        boolean renderRtfCalendar = (options & 0x200) == 512;
        boolean renderIcsAlternative = (options & 0x800) == 2048;
        boolean skipTimeZoneName = (options & 0x400) == 1024;
        boolean useAlternateAddressForm = (options & 0x1000) == 4096;

        // Runs before any branch, so even the calendar paths see an empty attachment collection
        // when saving is off.
        if (!this.saveAttachments) {
            message.getAttachments().clear();
        }

        fm rtf = null;
        azy ical = null;
        // Each matching view overwrites the earlier result for its media type, so the last
        // matching RTF view and the last matching ICS view win.
        for (AlternateView view : message.getAlternateViews()) {

            if (bbd.a(new byte[]{}).equals(view.getContentType().getMediaType())) {
                // The object returned by view.f() is sought back to position 0 when it is not
                // already there, so one that earlier code has already read is parsed from the
                // start.
                if (view.f().getPosition() != 0) {
                    view.f().seek(0, 0);
                }
                rtf = fm.a(view.f());
            }

            if (bbd.a(new byte[]{}).equals(view.getContentType().getMediaType())) {
                if (view.f().getPosition() != 0) {
                    view.f().seek(0, 0);
                }
                ical = azr.a(view.f());
            }
        }

        // Priority order: the RTF calendar needs bit 0x200, then the ICS path needs bit 0x800 and
        // a non-empty parsed result, and otherwise the header path runs. With both bits and both
        // views present, only the RTF path runs.
        if (rtf != null && renderRtfCalendar) {
            this.applyRichDocument(rtf, message);
        }
        else if (ical != null && ical.size() > 0 && renderIcsAlternative) {
            // The ICS body ignores buildHeader entirely, so the page header, address flags and
            // sent-date settings have no effect on this path.
            ahp contactWriter = new ahp(this.formatTemplates, this.defaultFormat, this.renderedContactFields);
            String body = contactWriter.a(ical);
            message.setHtmlBody(n.a(bbd.a(new byte[]{}), new Object[]{this.getCssStyles(), body}));
        }
        else {
            // The header is built once and shared by both sub-branches below; the separator is
            // appended before any body content is merged.
            t header = this.buildHeader(message, fullAddresses, fullFromAddress, hidePageHeader, fullToAddresses, fullCcAddresses, fullBccAddresses, useAlternateAddressForm);
            if (header.b() > 0) {
                header.gz(bbd.a(new byte[]{}));
            }

            // Time zone rule, also repeated in applyRichDocument. It is null when message.a() is
            // null, otherwise it is message.a() itself, unless that zone's e() matches l.o().e(),
            // in which case l.s() is used instead.
            l timeZone = null;
            if (message.a() != null) {
                timeZone = !n.e(message.a().e(), l.o().e())
                        ? message.a()
                        : l.s();
            }
            String timeZoneName = n.a;
            // timeZoneName stays at n.a when bit 0x400 is set or no zone was found. Any exception
            // from the lookup is swallowed with the same result, so a failing zone name never
            // stops formatting.
            if (!skipTimeZoneName && timeZone != null) {
                try {
                    timeZoneName = timeZone.a(timeZone.c());
                }catch(Exception e){}
            }
            String leadingHtml = null;
            // The check on e_3 chooses between building the whole body from the wrapper format,
            // header and zone name, and merging the header into the existing HTML body. In the
            // first case d_3, when present, is appended to the header first, converted with the
            // resolved zone if there is one.
            if (n.a(message.e_3)) {
                if (message.d_3 != null) {
                    header.gz(timeZone != null
                            ? ayf.a(message.d_3, timeZone)
                            : ayf.a(message.d_3));
                }

                message.setHtmlBody(n.a(bbd.a(new byte[]{}), new Object[]{this.getCssStyles(), header.toString(), timeZoneName}));
            }
            else {
                // A marker found past index 0 splits the body at that index, with one part kept in
                // leadingHtml. A match at index 0 or no match leaves the body whole and
                // leadingHtml null.
                int markerIndex = n.f(message.getHtmlBody(), bbd.a(new byte[]{}), ld.b());
                if (markerIndex > 0) {
                    leadingHtml = n.b(message.getHtmlBody(), 0, markerIndex);
                    message.setHtmlBody(n.a(message.getHtmlBody(), 0, markerIndex));
                }

                // The parser is fed the remaining body, then the kept leadingHtml when it is
                // non-empty. Its output with the header is passed through applyCss, and the zone
                // name is combined in at offset 0.
                vx htmlParser = new vx();
                htmlParser.a(message.getHtmlBody());
                if (!n.a(leadingHtml)) {
                    htmlParser.a(htmlParser.b(leadingHtml));
                }

                message.setHtmlBody(n.a(this.applyCss(htmlParser.b(n.a(bbd.a(new byte[]{}), new Object[]{header.toString()}))), 0, timeZoneName));
            }
        }

        return message;
    }

    /**
     * Builds header lines in a fixed order: page header (unless hidden), From, Sent, To, Cc, Bcc,
     * Subject, Attachments, Importance. Each line exists only when its source value does. The
     * Sender address is preferred over From, and the two are combined into one text when they
     * differ.
     */
    t buildHeader(MailMessage message, boolean fullAddresses, boolean fullFromAddress, boolean hidePageHeader, boolean fullToAddresses, boolean fullCcAddresses, boolean fullBccAddresses, boolean useAlternateAddressForm)
    {

        t resultBuilder = new t(1024);
        MailAddress senderAddress = message.getSender();
        MailAddress fromAddress = message.getFrom();

        if (senderAddress != null && !n.a(senderAddress.toString())) {
            // Operator precedence matters here: && binds tighter than ||. For the sender, the
            // alternate form needs both useAlternateAddressForm and senderAddress.c(), while on
            // the From line below any one of the four conditions is enough.
            String senderText = fullAddresses || fullFromAddress || useAlternateAddressForm && senderAddress.c()
                                    ? formatAddress(senderAddress, useAlternateAddressForm)
                                    : formatAddress(senderAddress);
            // Both comparisons must return nonzero, in display name and in address, before the
            // From text is combined with the sender text; otherwise only the sender text is shown.
            if (fromAddress != null && n.a(message.getFrom().getDisplayName(), message.getSender().getDisplayName(), true) != 0 && n.a(message.getFrom().getAddress(), message.getSender().getAddress(), true) != 0) {
                String fromText = fullAddresses || fullFromAddress || fromAddress.c() || useAlternateAddressForm
                                    ? formatAddress(fromAddress, useAlternateAddressForm)
                                    : formatAddress(fromAddress);
                String nameFromText = n.a(bbd.a(new byte[]{}), new Object[]{senderText, fromText});

                if (!hidePageHeader) {
                    resultBuilder.gz(n.a(this.getPageHeaderFormat(), new Object[]{nameFromText}));
                }
                resultBuilder.gz(n.a(this.getFromFormat(), new Object[]{nameFromText}));
            }
            else {
                if (!hidePageHeader) {
                    resultBuilder.gz(n.a(this.getPageHeaderFormat(), new Object[]{senderText}));
                }

                resultBuilder.gz(n.a(this.getFromFormat(), new Object[]{senderText}));
            }

        }
        else if (fromAddress != null && !n.a(fromAddress.toString())) {
            String nameText = fullAddresses || fullFromAddress || fromAddress.c() && useAlternateAddressForm
                                    ? formatAddress(fromAddress, useAlternateAddressForm)
                                    : formatAddress(fromAddress);
            if (!hidePageHeader) {
                resultBuilder.gz(n.a(this.getPageHeaderFormat(), new Object[]{nameText}));
            }
            resultBuilder.gz(n.a(this.getFromFormat(), new Object[]{nameText}));
        }
        else if (!hidePageHeader) {
            // With neither a usable sender nor a From address, the page header still appears,
            // filled with n.a, unless bit 0x10 hides it.
            resultBuilder.gz(n.a(this.getPageHeaderFormat(), new Object[]{n.a}));
        }

        // A Sent line is written only when message.f() passes g.b against g.dhI; otherwise no date
        // line appears at all.
        if (g.b(message.f(), g.dhI)) {
            String timeString = null;
            h calendarDate;
            if (this.getPreserveOriginalDate()) {

                // With preserveOriginalDate, a nonzero kind converts sentDate using the ticks of
                // message.e() and then resets its kind with g.a(..., 0L). calendarDate pairs that
                // value with message.e().
                g sentDate = message.f().aAf();
                if (message.f().getKind() != 0L) {
                    message.f().aAe().bu(message.e().getTicks()).C(sentDate);
                    g.a(sentDate.aAf(), 0L).C(sentDate);
                }
                // With no date-time template, the raw header value under acr.a(9) is shown as is,
                // with sentDate.toString() used only when that header is absent.
                if (n.a(this.getDateTimeFormat())) {
                    String headerDate = message.getHeaders().get_Item(acr.a(9));
                    if (headerDate == null) {
                        headerDate = sentDate.toString();
                    }
                    timeString = headerDate;
                }
                calendarDate = new h(sentDate, message.e());
            }
            else {
                // Without preserveOriginalDate, a value of kind 1 is first converted through
                // aAd(). The offset then comes from the default JVM time zone at that date, so
                // output depends on the machine running the code.
                g sentDate = message.f().getKind() == 1L
                    ? message.f().aAd().aAf()
                    : message.f().aAf();

                if (n.a(this.getDateTimeFormat())) {
                    timeString = sentDate.toString();
                }
                calendarDate = new h(sentDate, o.a(TimeZone.getDefault(), sentDate.aAf()).aAl());
            }

            // A usable date-time template formats calendarDate with that pattern; otherwise
            // timeString is used, which the branches above set only when the template check also
            // holds.
            resultBuilder.gz(!n.a(this.getDateTimeFormat())
                    ? n.a(this.getSentFormat(), new Object[]{calendarDate.toString(this.getDateTimeFormat())})
                    : n.a(this.getSentFormat(), new Object[]{timeString}));
        }
        String toAddress;
        if (message.getTo() != null && message.getTo().size() > 0) {
            // Each list line uses the name form unless fullAddresses or its own flag is set. For
            // example, bit 0x80 switches only Cc to full addresses and leaves To and Bcc as names.
            toAddress = !fullAddresses && !fullToAddresses
                    ? formatAddressesWithNames(message.getTo())
                    : formatAddresses(message.getTo());
            resultBuilder.gz(n.a(this.getToFormat(), new Object[]{toAddress}));
        }

        String ccAddress;
        if (message.getCC() != null && message.getCC().size() > 0) {
            ccAddress = !fullAddresses && !fullCcAddresses
                ? formatAddressesWithNames(message.getCC())
                : formatAddresses(message.getCC());
            resultBuilder.gz(n.a(this.getCcFormat(), new Object[]{ccAddress}));
        }

        String bccAddress;
        if (message.getBcc() != null && message.getBcc().size() > 0) {
            bccAddress = !fullAddresses && !fullBccAddresses
                            ? formatAddressesWithNames(message.getBcc())
                            : formatAddresses(message.getBcc());
            resultBuilder.gz(n.a(this.getBccFormat(), new Object[]{bccAddress}));
        }

        if (!n.a(message.getSubject())) {
            // The subject is escaped through xw.b and then passed through n.b before it fills the
            // subject template.
            String subjectText = n.b(xw.b(message.getSubject()));
            resultBuilder.gz(n.a(this.getSubjectFormat(), new Object[]{subjectText}));
        }

        // Depends on the collection after applyFormatting may have cleared it, so with
        // saveAttachments false this line never appears.
        if (message.getAttachments().size() > 0) {
            String attachmentsText = xw.b(message.getAttachments().a());
            resultBuilder.gz(n.a(this.getAttachmentFormat(), new Object[]{attachmentsText}));
        }

        // The header under acr.a(11) takes precedence over the one under acr.a(41), so at most one
        // importance line is written.
        if (message.getHeaders().contains(acr.a(11))) {
            resultBuilder.e(this.getImportanceFormat(), message.getHeaders().get_Item(acr.a(11)));
        }
        else if (message.getHeaders().contains(acr.a(41))) {
            resultBuilder.e(this.getImportanceFormat(), message.getHeaders().get_Item(acr.a(41)));
        }

        return resultBuilder;
    }

    /**
     * Leaves the body untouched when the document yields no calendar part. Otherwise it builds
     * summary text from buildCalendarText, adds note text or ICAL text, and wraps the result with
     * the CSS through a format.
     */
    private void applyRichDocument(fm richDocument, MailMessage message)
    {
        ph calendar = (ph) richDocument.b(fd.c);
        if (calendar != null) {
            t icsBuilder = this.buildCalendarText(calendar);
            fq calendarNote = calendar.b(fq.ao);
            fq calendarICAL = calendar.b(fq.l);
            // The note text takes precedence over the ICAL text. When both are missing or fail the
            // checks, only the summary text is wrapped.
            if (calendarNote != null && !n.a(calendarNote.a())) {
                message.setHtmlBody(
                        icsBuilder.gz(n.a(this.applyCss(calendarNote.a()),
                                bbd.a(new byte[]{}),
                                bbd.a(new byte[]{})
                        )).toString());
            }
            else if (calendarICAL != null && !n.a(calendarICAL.a())) {
                // Uses the same zone rule as applyFormatting. Without a message zone, the ICAL
                // text goes through the single-argument ayf.a overload with no extra replacements.
                String htmlBody = message.a() != null
                        ? ayf.a(n.a(calendarICAL.a(), bbd.a(new byte[]{}), bbd.a(new byte[]{})), !n.e(message.a().e(), l.o().e()) ? message.a() : l.s())
                        : ayf.a(calendarICAL.a());
                icsBuilder.gz(htmlBody);
            }
            message.setHtmlBody(n.a(bbd.a(new byte[]{}), new Object[]{this.getCssStyles(), icsBuilder.toString()}));
        }
    }

    /**
     * Writes four groups, each closed by the same separator: subject and location, then start, end
     * and show-time-as, then recurrence, then organizer and attendees. A group whose properties
     * are missing still emits its separator.
     */
    private t buildCalendarText(ph calendar)
    {
        t textToBuild = new t(1024);

        if (calendar.g() != null && !n.a(calendar.g().a())) {
            textToBuild.e(this.getSubjectFormat(), calendar.g().a());
        }

        if (calendar.e() != null && !n.a(calendar.e().a())) {
            textToBuild.e(this.getLocationFormat(), calendar.e().a());
        }

        textToBuild.gz(bbd.a(new byte[]{}));

        // Both dates start as copies of g.dhI and change only when the matching property passes
        // the g.i test. The recurrence text relies on this to tell whether both were found.
        g startDate = g.dhI.aAf();
        g endDate = g.dhI.aAf();

        // Start date
        ku start = calendar.c();
        if (start != null && g.i(start.b().c(), g.dhI)) {
            // When start.d() is true, the value is rebuilt through g.a(..., 1L).aAd() instead of
            // being used directly; the end date below follows the same rule with endProperty.d().
            g startDateTime = start.d()
                ? g
                .a(start.b().c().aAf(), 1L)
                .aAd()
                : start.b().c();
            startDateTime.C(startDate);
            textToBuild.e(this.getStartFormat(), startDate.q(bbd.a(new byte[]{}), com.belvovio.parser.internal.c.a.e.i.k.b.arM()));
        }

        // End Date
        kq endProperty = (kq) calendar.b(fq.N);
        if (endProperty != null && g.i(endProperty.b().c(), g.dhI)) {
            g endDateTime = endProperty.d()
                                ? g
                                .a(endProperty.b().c().aAf(), 1L)
                                .aAd()
                                : endProperty.b().c();
            endDateTime.C(endDate);
            textToBuild.e(this.getEndFormat(), endDate.q(bbd.a(new byte[]{}), com.belvovio.parser.internal.c.a.e.i.k.b.arM()));
        }

        // Show time as
        fq tmpProp = calendar.b(fq.al);
        if (tmpProp != null && !n.a(tmpProp.a())) {
            String formatVal = n.a;
            switch (showTimeAsLookup.a(n.h(tmpProp.a()))) {
                case 0:
                    formatVal = bbd.a(new byte[]{});
                    break;
                case 1:
                    formatVal = bbd.a(new byte[]{});
                    break;
                case 2:
                    formatVal = bbd.a(new byte[]{});
                    break;
                case 3:
                    formatVal = bbd.a(new byte[]{});
                    break;
                default:
                    break;
            }
            // Only the four switch cases give formatVal a value that can pass this check, so an
            // unrecognised show-time-as value produces no line.
            if (!n.a(formatVal)) {
                textToBuild.e(this.getShowTimeAsFormat(), formatVal);
            }
        }

        textToBuild.gz(bbd.a(new byte[]{}));

        // A rule that cannot be cast, or that RecurrenceRule.a rejects as null, skips both the
        // recurrence line and the pattern line.
        aoj rrule = com.belvovio.parser.internal.c.a.e.i.eh.b.a(calendar.b(bbd.a(new byte[]{})), aoj.class);
        if (rrule != null) {
            RecurrenceRule recRule = RecurrenceRule.a(n.a(bbd.a(new byte[]{}), new Object[]{rrule.b()}));
            if (recRule != null) {
                textToBuild.e(this.getRecurrenceFormat(), com.belvovio.parser.internal.c.a.e.i.eh.b.a(Integer.valueOf(recRule.getFrequency())));
                String recDesc = recRule.getFriendlyText();
                // Start and end short times are appended to the friendly text only when both dates
                // were replaced above. With only a start date, the pattern line carries the
                // friendly text alone.
                if (g.i(startDate, g.dhI) && g.i(endDate, g.dhI)) {
                    String recPattern = n.a(bbd.a(new byte[]{}),
                            new Object[]{startDate.toShortTimeString(),
                            endDate.toShortTimeString()});
                    recDesc = n.a(new String[]{n.e(recDesc, new char[]{}), recPattern});
                }
                textToBuild.e(this.getRecurrencePatternFormat(), recDesc);
            }
        }

        textToBuild.gz(bbd.a(new byte[]{}));

        String organizerString = null;
        // The organizer text is built from the name parameter and then extended with the formatted
        // email. It is written whenever an organizer property exists and is later used to drop the
        // organizer from the attendee list.
        if (calendar.f() != null) {
            fn organizerName = calendar.f().b("");
            if (organizerName != null && !n.a(organizerName.a())) {
                organizerString = organizerName.a();
            }
            String organizerEmail = n.a(calendar.f().a(), bbd.a(new byte[]{}), n.a);
            if (!n.a(organizerEmail)) {
                organizerString = n.a(organizerString,
                        n.a(bbd.a(new byte[]{}), new Object[]{organizerEmail})
                );
            }
            textToBuild.e(this.getOrganizerFormat(), organizerString);
        }

        String attendeeSet = null;
        Iterable attendees = calendar.a(bbd.a(new byte[]{}));
        if (attendees != null) {
            for (fq attProp : (Iterable<fq>) attendees) {
                bx att = (bx) attProp;
                String attendee = null;
                fn attendeeName = att.b("");
                if (attendeeName != null && !n.a(attendeeName.a())) {
                    attendee = attendeeName.a();
                }
                String attendeeEmail = n.a(att.a(), bbd.a(new byte[]{}), n.a);
                if (!n.a(attendeeEmail)) {
                    attendee = n.a(attendee,
                            n.a(bbd.a(new byte[]{}), new Object[]{attendeeEmail})
                    );
                }
                // An attendee whose text matches the organizer text is skipped, as is one whose
                // role parameter equals the given value. The rest are joined through one item
                // format.
                if (n.i(attendee, organizerString)) {
                    continue;
                }
                fn role = att.b(bbd.a(new byte[]{}));
                if (role != null && bbd.a(new byte[]{}).equals(role.a())) {
                    continue;
                }
                attendeeSet = n.a(attendeeSet,
                        n.a(bbd.a(new byte[]{}), new Object[]{attendee}));
            }
            // The joined list is trimmed by n.e and written under the required-attendees template
            // only when it passes the check; otherwise no attendee line appears.
            if (!n.a(attendeeSet)) {
                attendeeSet = n.e(attendeeSet,
                        new char[]{});
                textToBuild.e(this.getRequiredAttendeesFormat(), attendeeSet);
            }
        }
        textToBuild.gz(bbd.a(new byte[]{}));

        return textToBuild;

    }

    /**
     * Places the CSS in one of three ways: at the first marker's index; otherwise six characters
     * past the start of the second marker; otherwise by wrapping the whole string. For example, a
     * second marker found at index 120 gets the styles at 126. A match at index 0 counts as not
     * found.
     */
    String applyCss(String html)
    {
        if (n.a(this.getCssStyles())) {
            return html;
        }

        int firstMarkerIndex = 0;
        int secondMarkerIndex = 0;
        String finalStr = html;
        firstMarkerIndex = n.f(finalStr, bbd.a(new byte[]{}), ld.b());
        if (firstMarkerIndex > 0) {
            finalStr = n.a(finalStr,
                    firstMarkerIndex,
                    this.getCssStyles());
        }
        else {
            secondMarkerIndex = n.f(finalStr, bbd.a(new byte[]{}), ld.b());
            if (secondMarkerIndex > 0) {
                finalStr = n.a(finalStr,
                        (secondMarkerIndex + 6),
                        n.a(bbd.a(new byte[]{}), new Object[]{
                        this.getCssStyles()}));
            }
            else {
                finalStr = n.a(bbd.a(new byte[]{}), new Object[]{
                        this.getCssStyles(),
                        finalStr});
            }
        }
        return finalStr;
    }

    /**
     * A value that passes the check is stored unchanged. Otherwise the fallback pattern filled
     * with the template name is stored, which resets most templates to the same string their
     * getters derive when empty.
     */
    private void setTemplate(String templateName, String value, String format)
    {
        if (!n.a(value)) {
            this.formatTemplates.set_Item(templateName, value);
        }
        else {
            this.formatTemplates.set_Item(templateName,
                    n.a(format, new Object[]{templateName}));
        }
    }

}
