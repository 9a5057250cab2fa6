/*
 * Holds a task's data in mutable fields with get/set pairs, plus a package-level property
 * dictionary, and turns that data into output through TaskSerializer. request() serializes the
 * task into an AlternateView, while the save and writeTo overloads pass the task to the
 * serializer's message writer, which writes either to a stream or to a named file. When no format
 * is given, the format defaults to TaskSaveFormat.Msg. The start and due dates are kept as
 * DateTime objects that the setters copy into rather than replace. dispose releases the
 * attachments only once, guarded by a flag, and close simply forwards to dispose.
 */
package com.aspose.email;

import com.belvovio.parser.internal.support.runtime.core.helpers.text.TextEncoding;
import com.belvovio.parser.internal.support.runtime.core.helpers.lang.ObjectHelper;
import com.belvovio.parser.internal.support.runtime.core.helpers.lang.StringHelper;
import com.belvovio.parser.internal.support.runtime.core.helpers.streams.StreamCallback;
import com.belvovio.parser.internal.support.runtime.core.helpers.streams.StreamWriter;
import com.belvovio.parser.internal.support.runtime.core.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.support.runtime.core.system.DateTime;
import com.belvovio.parser.internal.support.runtime.core.system.io.StreamWrapper;
import com.belvovio.parser.internal.support.runtime.core.system.Disposable;

import java.io.Closeable;
import java.io.OutputStream;
import java.util.Date;

/**
 * Represents a Task.
 */
public class Task implements Disposable, Closeable {
    /**
     * List of properties associated with the item
     */
    private final Dictionary<PropertyDescriptor, Object> properties = new Dictionary<PropertyDescriptor, Object>();

    /**
     * Returns the field itself, so package code that edits the result edits this task's properties
     * directly.
     */
    final Dictionary<PropertyDescriptor, Object> getProperties() {
        return properties;
    }

    protected String relatedTofield;
    /**
     * Discussion topic for the associated message.
     */
    public final String getRelatedTo() {
        return relatedTofield;
    }

    public final void setRelatedTo(String value) {
        relatedTofield = value;
    }

    protected String subjectfield;
    /**
     * Subject of the Task.
     */
    public final String getSubject() {
        return subjectfield;
    }

    public final void setSubject(String value) {
        subjectfield = value;
    }

    /**
     * Created with the task so that setStartDateRaw always has an existing instance to copy into.
     */
    protected DateTime startDatefield = new DateTime();
    /**
     * Start date of the task.
     */
    public final Date getStartDate() {
        // Converts the stored DateTime through DateTime.toDate on every call, reading through the
        // raw getter.
        return DateTime.toDate(getStartDateRaw());
    }

    DateTime getStartDateRaw() {
        return startDatefield;
    }

    /**
     * The public setter converts with DateTime.fromDate and then goes through the raw setter, so
     * both setters update the field the same way.
     */
    public final void setStartDate(Date value) {
        setStartDateRaw(DateTime.fromDate(value));
    }

    void setStartDateRaw(DateTime value) {
        // Copies the argument into the existing field through cloneTo instead of storing the
        // argument's reference.
        value.cloneTo(startDatefield);
    }

    /**
     * Created with the task for the same reason as startDatefield: setDueDateRaw copies into it.
     */
    protected DateTime dueDatefield = new DateTime();
    /**
     * Due date of the task.
     */
    public final Date getDueDate() {
        return DateTime.toDate(getDueDateRaw());
    }

    DateTime getDueDateRaw() {
        return dueDatefield;
    }

    public final void setDueDate(Date value) {
        setDueDateRaw(DateTime.fromDate(value));
    }

    void setDueDateRaw(DateTime value) {
        // Like setStartDateRaw, this copies into the existing instance rather than keeping the
        // argument.
        value.cloneTo(dueDatefield);
    }

    protected int priorityfield;
    /**
     * Priority of the Task.
     */
    public final int getPriority() {
        return priorityfield;
    }

    public final void setPriority(int value) {
        priorityfield = value;
    }

    protected float percentCompletefield;
    /**
     * Percentage of completion of the task.
     */
    public final float getPercentComplete() {
        return percentCompletefield;
    }

    public final void setPercentComplete(float value) {
        percentCompletefield = value;
    }

    protected String bodyfield;
    /**
     * Gets or sets the body of the task.
     */
    public final String getBody() {
        return bodyfield;
    }

    public final void setBody(String value) {
        bodyfield = value;
    }

    protected String uidfield;
    /**
     * Gets or sets the UID of the task.
     */
    public final String getUniqueId() {
        return uidfield;
    }

    public final void setUniqueId(String value) {
        uidfield = value;
    }

    protected int sequeneIdfield;
    /**
     * Gets or sets the sequence ID of the task.
     */
    public final int getSequenceId() {
        return sequeneIdfield;
    }

    public final void setSequenceId(int value) {
        sequeneIdfield = value;
    }

    protected MailAddressCollection attendeesfield;
    /**
     * Gets or sets the attendees in the task.
     */
    public final MailAddressCollection getAttendees() {
        return attendeesfield;
    }

    public final void setAttendees(MailAddressCollection value) {
        attendeesfield = value;
    }

    protected MailAddress organizerfield;
    /**
     * Gets or sets the organizer of the Task.
     */
    public final MailAddress getOrganizer() {
        return organizerfield;
    }

    public final void setOrganizer(MailAddress value) {
        organizerfield = value;
    }

    protected int methodfield;
    /**
     * Gets and sets the method of the task.
     */
    public final int getMethod() {
        return methodfield;
    }

    public final void setMethod(int value) {
        methodfield = value;
    }

    /**
     * Starts as an empty collection, so getAttachments returns null only after
     * setAttachments(null); dispose checks for that case.
     */
    protected AttachmentCollection attachmentsfield = new AttachmentCollection();
    /**
     * Gets the collection of attachments in the task.
     */
    public final AttachmentCollection getAttachments() {
        return attachmentsfield;
    }

    public final void setAttachments(AttachmentCollection value) {
        attachmentsfield = value;
    }

    /**
     * Builds an alternate view holding the serialized task.
     *
     * @return The AlternateView.
     */
    public final AlternateView request() {
        BodyFormat format;
        // A method value of 1 selects plain text and every other value selects HTML; for example,
        // a method of 0 produces HTML.
        format = getMethod() == 1
                ? BodyFormat.PLAIN
                : BodyFormat.HTML;
        // The serializer reads this task's current field values, so the view reflects the state at
        // the moment of the call.
        TaskSerializer serializer = new TaskSerializer(this);
        // The serialized text becomes the view content in the default text encoding, and the third
        // argument is made by formatting the chosen format's numeric value into a decoded pattern.
        AlternateView view = AlternateView.createAlternateViewInternal(
                serializer.serialize(format).toString(),
                TextEncoding.getDefault(),
                StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{format.getValue()}));

        view.setTransferEncoding(1);
        // Stores this task as the view's state, which links the view back to the task it came
        // from.
        view.state = this;

        return view;
    }

    private boolean disposed;

    /**
     * The disposed flag turns every call after the first into a no-op. Attachments are disposed
     * only when disposing is true; a call with false only sets the flag.
     */
    protected void dispose(boolean disposing) {

        if (!this.disposed) {
            if (disposing) {
                if (this.getAttachments() != null) {
                    this.getAttachments().dispose();
                }
            }
            this.disposed = true;
        }
    }
    
    /**
     * Releases the resources held by this task.
     */
    @Override
    public void close() {
    	// Forwarding to dispose lets try-with-resources release the attachments.
    	this.dispose();
    }

    /**
     * Releases all resources used by the task.
     */
    @Override
    public final void dispose() {
        dispose(true);
        // dispose(true) has already freed the attachments, so finalization of this object is
        // suppressed through the runtime helper.
        ObjectHelper.suppressFinalize(this);
    }

    public void save(java.io.OutputStream outputStream) {
        // StreamWriter wraps the OutputStream and calls writeContent with a StreamWrapper; the
        // callback forwards to writeTo, which uses the Msg format.
        StreamWriter.write(new StreamCallback(outputStream) {
            @Override
            public void writeContent(StreamWrapper s) {
                Task.this.writeTo(s);
            }
        });
    }

    void writeTo(StreamWrapper outputStream) {
        writeTo(outputStream, TaskSaveFormat.Msg);
    }

    public void save(java.io.OutputStream outputStream, final int saveFormat) {
        // saveFormat is final so that the anonymous callback can capture it and pass it on to
        // writeTo.
        StreamWriter.write(new StreamCallback(outputStream) {
            @Override
            public void writeContent(StreamWrapper s) {
                Task.this.writeTo(s, saveFormat);
            }
        }); 
    }

    void writeTo(StreamWrapper outputStream, int saveFormat) {
        // A new serializer is built on each call, so every write uses the task's current values.
        TaskSerializer template = new TaskSerializer(this);
        template.getMessageWriter().writeTo(outputStream, saveFormat);
    }
    
    public void save(String fileName)
    {
        // Uses the Msg format by default, the same as the stream overload without a format.
        save(fileName, TaskSaveFormat.Msg);
    }
    
    public void save(String fileName, int saveFormat)
    {
    	TaskSerializer template = new TaskSerializer(this);
        // Writes straight to the named file through the message writer, without going through
        // StreamWriter.
        template.getMessageWriter().save(fileName, saveFormat);
    }

}
