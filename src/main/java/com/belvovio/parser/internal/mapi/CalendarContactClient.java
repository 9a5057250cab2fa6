/*
 * Implements calendar, appointment, access-rule, settings, free/busy, color, group and contact
 * operations on top of GmailClient. Almost every method follows one pattern: it builds a dedicated
 * call or query object with this client, calls execute(), then reads the result from that object's
 * getter. Some methods chain several requests. createCalendar saves the basic calendar and then
 * saves the extended part; updateCalendar does the same with update calls. deleteCalendar removes
 * and then purges. Creating or updating a contact also uploads its photo when photo data is
 * present.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.thirdparty.email.mapi.internal.net.CookieContainer;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.thirdparty.email.mapi.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.thirdparty.email.mapi.system.collections.generic.List;
import com.belvovio.parser.internal.thirdparty.email.mapi.system.exceptions.ArgumentNullException;

class CalendarContactClient
        extends GmailClient
        implements IGmailClient {
    /**
     * The four constructors forward their arguments unchanged to GmailClient, choosing between
     * token, cookie and password based set-ups.
     */
    public CalendarContactClient(String token, String baseUrl) {
        super(token, baseUrl);
    }

    public CalendarContactClient(String account, CookieContainer cookies, String baseUrl) {
        super(account, cookies, baseUrl);
    }

    public CalendarContactClient(String userAgent, String account, String password, String token) {
        super(userAgent, account, password, token);
    }

    public CalendarContactClient(String userAgent, String account, String password, CookieContainer cookies, String token) {
        super(userAgent, account, password, cookies, token);
    }

    @Override
    public ExtendedCalendar[] listCalendars() {
        // Defaults to a minimum access role of 0 with hidden calendars excluded.
        return listCalendars(0, false);
    }

    @Override
    public ExtendedCalendar[] listCalendars(int minAccessRole, boolean showHidden) {
        CalendarListQuery query = new CalendarListQuery(this);
        // The two parameters become the query's role and include-details settings. The calendars
        // can be read only after execute has run.
        query.setRole(minAccessRole);
        query.setIncludeDetails(showHidden);
        query.execute();
        return query.getCalendars();
    }

    public ExtendedCalendar saveExtendedCalendar(ExtendedCalendar calendar, boolean update) {
        ExtendedCalendarInsertCall call = new ExtendedCalendarInsertCall(this, calendar, update);
        call.execute();
        return call.getExtCalendar();
    }

    public Calendar saveCalendar(Calendar calendar) {
        CalendarInsertCall creation = new CalendarInsertCall(this, calendar);
        creation.execute();
        return creation.getCalendar();
    }

    @Override
    public final String createCalendar(Calendar calendar) {
        return createCalendar(calendar, false);
    }

    @Override
    public final String createCalendar(Calendar calendar, boolean useColorRgbFormat) {
        // A null calendar is rejected before any request is sent.
        if (calendar == null)
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));

        Calendar gcalendar = saveCalendar(calendar);
        // The id the server assigned is copied onto the caller's calendar before the extended
        // save, so that second request carries the new id.
        calendar.setId(gcalendar.getId());
        // tryCast returns null for a plain Calendar, which skips the second request.
        // useColorRgbFormat matters only for that extended save.
        ExtendedCalendar extcalendar = com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper.tryCast(calendar, ExtendedCalendar.class);
        if (extcalendar != null)
            saveExtendedCalendar(extcalendar, useColorRgbFormat);

        return gcalendar.getId();
    }

    @Override
    public final void updateCalendar(Calendar calendar) {
        updateCalendar(calendar, false);
    }

    @Override
    public final void updateCalendar(Calendar calendar, boolean useColorRgbFormat) {
        if (calendar == null)
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));

        // The basic update always runs first.
        modifyCalendar(calendar);
        ExtendedCalendar extcalendar = com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper.tryCast(calendar, ExtendedCalendar.class);
        // The extended update runs only for an ExtendedCalendar that has at least one default
        // reminder. In every other case useColorRgbFormat has no effect.
        if (extcalendar != null && (extcalendar.getDefaultReminders() != null && extcalendar.getDefaultReminders().length > 0))
            modifyExtendedCalendar(extcalendar, useColorRgbFormat);
    }

    public Calendar modifyCalendar(Calendar calendar) {
        CalendarUpdateCall update = new CalendarUpdateCall(this, calendar);
        update.execute();
        return update.getCalendar();
    }

    public ExtendedCalendar modifyExtendedCalendar(ExtendedCalendar calendar, boolean update) {
        ExtendedCalendarUpdateCall updateEx = new ExtendedCalendarUpdateCall(this, calendar, update);
        updateEx.execute();
        return updateEx.getExtCalendar();
    }

    @Override
    public final ExtendedCalendar fetchCalendar(String calendarId) {
        return requestCalendar(calendarId);
    }

    public ExtendedCalendar requestCalendar(String id) {
        CalendarGetQuery query = new CalendarGetQuery(this, id);
        query.execute();
        return query.getCalendar();
    }

    public void removeCalendar(String id) {
        new CalendarRemoveCall(this, id).execute();
    }

    public void purgeCalendar(String id) {
        new CalendarPurgeCall(this, id).execute();
    }

    @Override
    public final void deleteCalendar(String calendarId) {
        // Remove runs before purge with the same id. If remove throws, the exception propagates
        // and purge is never attempted.
        removeCalendar(calendarId);
        purgeCalendar(calendarId);
    }

    @Override
    public void clearCalendar(String calendarId) {
        new CalendarClearCall(this, calendarId).execute();
    }

    @Override
    public Appointment[] listAppointments(String calendarId) {
        AppointmentListQuery query = new AppointmentListQuery(this, calendarId);
        query.execute();
        return query.getAppointments();
    }

    @Override
    public Appointment[] listAppointmentInstances(String calendarId, String appointmentId) {
        AppointmentInstancesQuery query = new AppointmentInstancesQuery(this, calendarId, appointmentId);
        query.execute();
        return query.getAppointments();
    }

    @Override
    public Appointment createAppointment(String calendarId, Appointment appointment) {
        AppointmentInsertCall creation = new AppointmentInsertCall(this, calendarId, appointment);
        creation.execute();
        return creation.getAppointment();
    }

    @Override
    public Appointment importAppointment(String calendarId, Appointment appointment) {
        AppointmentImportCall creation = new AppointmentImportCall(this, calendarId, appointment);
        creation.execute();
        return creation.getResult();
    }

    @Override
    public Appointment fetchAppointment(String calendarId, String appointmentId) {
        AppointmentGetQuery query = new AppointmentGetQuery(this, calendarId, appointmentId);
        query.execute();
        return query.getAppointment();
    }

    @Override
    public Appointment moveAppointment(String sourceCalendarId, String destinationCalendarId, String appointmentId) {
        // Passes null in the notification slot, whereas the overload below passes its boolean.
        // Both end up as the call object's fifth argument.
        AppointmentMoveCall move = new AppointmentMoveCall(this, sourceCalendarId, destinationCalendarId, appointmentId, null);
        move.execute();
        return move.getAppointment();
    }

    @Override
    public Appointment moveAppointment(String sourceCalendarId, String destinationCalendarId, String appointmentId, boolean sendNotifications) {
        AppointmentMoveCall move = new AppointmentMoveCall(this, sourceCalendarId, destinationCalendarId, appointmentId, sendNotifications);
        move.execute();
        return move.getAppointment();
    }

    @Override
    public Appointment updateAppointment(String calendarId, Appointment appointment) {
        AppointmentUpdateCall update = new AppointmentUpdateCall(this, calendarId, appointment);
        update.execute();
        return update.getAppointment();
    }

    @Override
    public void deleteAppointment(String calendarId, String appointmentId) {
        new AppointmentDeleteCall(this, calendarId, appointmentId).execute();
    }

    @Override
    public AccessControlRule createAccessRule(String calendarId, AccessControlRule role) {
        AccessRuleInsertCall creation = new AccessRuleInsertCall(this, calendarId, role);
        creation.execute();
        return creation.getRule();
    }

    @Override
    public AccessControlRule updateAccessRule(String calendarId, AccessControlRule role) {
        AccessRuleUpdateCall update = new AccessRuleUpdateCall(this, calendarId, role);
        update.execute();
        return update.getRule();
    }

    @Override
    public AccessControlRule fetchAccessRule(String calendarId, String roleId) {
        AccessRuleGetQuery query = new AccessRuleGetQuery(this, calendarId, roleId);
        query.execute();
        return query.getRule();
    }

    @Override
    public void deleteAccessRule(String calendarId, String roleId) {
        new AccessRuleDeleteCall(this, calendarId, roleId).execute();
    }

    @Override
    public AccessControlRule[] listAccessRules(String calendarId) {
        AccessRuleListQuery query = new AccessRuleListQuery(this, calendarId);
        query.execute();
        return query.getRules();
    }

    @Override
    public Dictionary<String, String> getSettings() {
        SettingsListQuery query = new SettingsListQuery(this);
        query.execute();
        return query.getSettings();
    }

    @Override
    public String getSetting(String setting) {
        SettingGetQuery query = new SettingGetQuery(this, setting);
        query.execute();
        return query.getDisplayName();
    }

    @Override
    public FreebusyResponse getFreebusyInfo(FreebusyQuery query) {
        FreebusyRequestCall call = new FreebusyRequestCall(this, query);
        call.execute();
        return call.getResponse();
    }

    @Override
    public ColorsInfo getColors() {
        ColorsGetQuery query = new ColorsGetQuery(this);
        query.execute();
        return query.getColors();
    }

    @Override
    public ContactGroupCollection getAllGroups() {
        ContactGroupListQuery query = new ContactGroupListQuery(this);
        query.execute();
        return query.getGroups();
    }

    @Override
    public Contact getContact(Contact contact) {
        if (contact == null)
            throw new AsposeArgumentNullException("Parameter can not be null");

        return getContact(contact.getId().getGoogleId());
    }

    @Override
    public Contact getContact(String contactUri) {
        // Null and empty uris both raise the null-argument exception.
        if (StringHelper.isNullOrEmpty(contactUri)) {
            throw new AsposeArgumentNullException("Parameter can not be null");
        }
        ContactGetQuery query = new ContactGetQuery(this, contactUri);
        query.execute();
        query.getContact();
        return query.getContact();
    }

    @Override
    public ContactPhoto getPhoto(ContactPhoto photo) {
        return null;
    }

    @Override
    public ContactPhoto getPhoto(String photoUri) {
        return null;
    }

    @Override
    public Contact[] getContactsFromGroup(String groupId) {
        if (StringHelper.isNullOrEmpty(groupId)) {
            throw new AsposeArgumentNullException("Parameter '{0}' can not be null",
                    StringDecoder.decode(new byte[]{}));
        }
        GroupContactsQuery query = new GroupContactsQuery(this, groupId);
        query.execute();
        return query.getContacts();
    }

    @Override
    public Contact[] getAllContacts() {
        List<Contact> result = new List<>();
        ContactListQuery op = new ContactListQuery(this);
        // Keep fetching while the query reports another page
        do {
            // The same query object is executed for each page, and the loop ends once its page
            // token is null or empty.
            op.execute();
        }
        while (!StringHelper.isNullOrEmpty(op.getPageToken()));
        // Returns whatever the query object holds after its final execute.
        return op.getContacts();
    }

    @Override
    public String createContact(Contact contact) {
        // A null default email and an empty one raise different exception types. Both checks
        // happen before any request.
        if (getDefaultEmail() == null)
            throw new AsposeArgumentNullException("Default email address is empty");

        if (StringHelper.areEqual(getDefaultEmail(), StringHelper.EMPTY))
            throw new AsposeArgumentException("Default email address is empty");

        ContactInsertCall op = new ContactInsertCall(this, contact, getDefaultEmail());
        op.execute();
        // The id the server assigned is written back onto the caller's contact and also returned.
        String uri = op.getContact().getId().getGoogleId();
        contact.getId().setGoogleId(uri);
        return uri;
    }

    @Override
    public String createContact(Contact contact, String emailAddress) {
        if (emailAddress == null)
            throw new AsposeArgumentNullException("Email address is empty");

        if (StringHelper.areEqual(emailAddress, StringHelper.EMPTY))
            throw new AsposeArgumentException("Email address is empty");

        ContactInsertCall op = new ContactInsertCall(this, contact, emailAddress);
        op.execute();
        String uri = op.getContact().getId().getGoogleId();
        contact.getId().setGoogleId(uri);
        if (contact.getPhoto() != null &&
                contact.getPhoto().getData() != null &&
                contact.getPhoto().getData().length > 0) {
            // The photo is uploaded only when its data has at least one byte, and only after the
            // contact exists, because the photo takes the contact's id.
            ContactPhoto photo = createContactPhoto(contact, contact.getPhoto().getData());
            // createContactPhoto has already replaced the contact's photo through setPhoto, so
            // getPhoto here returns that newly uploaded object.
            contact.getPhoto().getId().setGoogleId(photo.getId().getGoogleId());
        }
        return uri;
    }

    @Override
    public final void deleteContact(String contactUri) {
        if (contactUri == null)
            throw new AsposeArgumentNullException("Parameter can not be null");

        if (StringHelper.areEqual(contactUri, StringHelper.EMPTY))
            throw new AsposeArgumentException("Parameter can not be null");

        ContactDeleteCall op = new ContactDeleteCall(this, contactUri);
        try {
            op.execute();
        }
        catch (GoogleClientException clientEx) {
            // A failure is retried only when its message contains the decoded marker text. Every
            // other client failure is rethrown unchanged.
            if (!StringHelper.contains(clientEx.getMessage(), StringDecoder.decode(new byte[]{})))
                throw clientEx;

            // Retry with the id taken from the fetched contact
            Contact contact = getContact(contactUri);
            // The retry deletes using the id taken from the fetched contact, and a failure on this
            // second attempt propagates.
            op = new ContactDeleteCall(this, contact.getId().getGoogleId());
            op.execute();
        }
    }

    @Override
    public final Contact updateContact(Contact contact) {
        if (contact == null)
            throw new AsposeArgumentNullException("Parameter can not be null");

        ContactUpdateCall op = new ContactUpdateCall(this, contact);
        op.execute();
        if (contact.getPhoto() != null &&
                contact.getPhoto().getData() != null &&
                contact.getPhoto().getData().length > 0) {
            // The photo reuses the contact's id, then goes through the same upload call that
            // createContactPhoto uses.
            contact.getPhoto().getId().setGoogleId(contact.getId().getGoogleId());
            updateContactPhoto(contact.getPhoto());
        }
        // Returns the update call's result contact, not the caller's object, which may have gained
        // a photo id.
        return op.getResultContact();
    }

    @Override
    public final void deleteContactPhoto(ContactPhoto contactPhoto) {
        // The photo's id string serves as the delete target, so a null contactPhoto throws
        // NullPointerException.
        String uri = contactPhoto.getId().getGoogleId();
        ContactPhotoDeleteCall op = new ContactPhotoDeleteCall(this, uri);
        op.execute();
    }

    @Override
    public final ContactPhoto createContactPhoto(Contact contact, byte[] imageData) {
        ContactPhoto photo = new ContactPhoto();
        photo.setData(imageData);
        // The photo starts with format value -1 and the contact's id. After the upload it is
        // attached to the contact.
        photo.setPhotoImageFormat(-1);
        photo.getId().setGoogleId(contact.getId().getGoogleId());
        ContactPhotoUploadCall op = new ContactPhotoUploadCall(this, photo);
        op.execute();
        contact.setPhoto(photo);
        return photo;
    }

    @Override
    public final void updateContactPhoto(ContactPhoto contactPhoto) {
        // Sends the same upload call as createContactPhoto, so the photo must already carry the
        // target id.
        ContactPhotoUploadCall op = new ContactPhotoUploadCall(this, contactPhoto);
        op.execute();
    }
}
