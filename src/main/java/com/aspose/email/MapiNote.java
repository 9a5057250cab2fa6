/*
 * Keeps a note's creation time, color, window size and position in fields. They get defaults in
 * the no-argument constructor, or are read from a MapiMessage whose message class matches a fixed
 * string. buildMessage writes them back onto the message from the base class, as three time
 * properties and five named int32 properties with ids 0x8B00 and 0x8B02 to 0x8B05. Both save
 * overloads go through buildMessage and accept only format 0.
 */
package com.aspose.email;

import com.belvovio.parser.internal.shaded.platform.runtime.helpers.common.StringHelper;
import com.belvovio.parser.internal.shaded.platform.runtime.helpers.streams.StreamCallback;
import com.belvovio.parser.internal.shaded.platform.runtime.helpers.streams.StreamWriter;
import com.belvovio.parser.internal.shaded.platform.runtime.system.DateTime;
import com.belvovio.parser.internal.shaded.platform.runtime.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.shaded.platform.runtime.system.exceptions.EmptyPathException;
import com.belvovio.parser.internal.shaded.platform.runtime.system.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.shaded.platform.runtime.system.exceptions.NotSupportedException;
import com.belvovio.parser.internal.shaded.platform.runtime.system.exceptions.ValueException;
import com.belvovio.parser.internal.shaded.platform.runtime.system.io.StreamWrapper;

import java.io.OutputStream;
import java.util.Date;

/**
 Represents a simple note.
*/
public final class MapiNote extends MapiMessageItemBase {
    private static final String messageClass = zbno.a(new byte[]{});
    
    /**
     Constructor of the MapiNote object
    */
    public MapiNote() {
        // The current time is copied into the existing creationTime instance rather than replacing
        // the field, so the getters keep reading that same object.
        DateTime.now().copyTo(creationTime);
        color = 0x3;
        setWidth(200);
        // height is assigned directly, so the setHeight non-negative check is not applied here;
        // the default 166 passes it anyway.
        height = 166;
        setXPosition(500);
        setYPosition(300);
        setProperty(MapiProperty.createMapiPropertyFromLong(0x340D0003L, 0x40E79L));
        setProperty(MapiProperty.createMapiPropertyFromLong(0x0E070003L, 0x9L));
        // These two file-time tags are overwritten with creationTime when buildMessage runs, so
        // their values here only last until a message is built.
        setProperty(MapiProperty.createMapiPropertyFromFileTime(0x30070040L, DateTime.now().toUtc()));
        setProperty(MapiProperty.createMapiPropertyFromFileTime(0x30080040L, DateTime.now().toUtc()));
        setsIMapiMessageItemMembers(messageClass, StringHelper.empty, StringHelper.empty);
        // Metered use is reported once per call of this constructor; the subject/text constructor
        // calls this() and reports once, while the MapiMessage constructor does not call this()
        // and does not report.
        if (LicenseState.isMetered())
            Metered.reportSingleConsumption();
    }
    
    public MapiNote(String subject, String text) {
        this();
        setBody(text);
        setSubject(subject);
    }
    
    MapiNote(MapiMessage amapiMessage) {
        // The ternary keeps a null message from failing while the super argument is evaluated, so
        // the Validation check on the next line is the one that rejects null.
        super(amapiMessage == null ? null : amapiMessage.getProperties());
        Validation.notNull(amapiMessage, zbno.a(new byte[]{}));
        // Any other message class is refused with InvalidOperationException instead of building a
        // note from unrelated properties.
        if (StringHelper.areEqual(amapiMessage.getMessageClass(), zbno.a(new byte[]{}))) {
            setNamedPropertyMapping(amapiMessage.getNamedPropertyMapping());
            amapiMessage.getClientSubmitTimeValue().copyTo(creationTime);
            // Values are assigned straight to the fields, bypassing the setters, so a negative
            // width or height stored in the message is kept as is; a missing property gives 0.
            color = readInt32Property(0x8B00, amapiMessage);
            width = readInt32Property(0x8B02, amapiMessage);
            height = readInt32Property(0x8B03, amapiMessage);
            xPosition = readInt32Property(0x8B04, amapiMessage);
            yPosition = readInt32Property(0x8B05, amapiMessage);
            setItemId(amapiMessage.getItemId());
        } else {
            throw new InvalidOperationException(zbno.a(new byte[]{}));
        }
    }
    
    /**
     * Although declared below the constructors, this initializer runs before any constructor body,
     * so creationTime is never null when they use it.
     */
    private DateTime creationTime = new DateTime();
	public Date getCreationDate() {
        return DateConverter.toDate(getCreationTimeState());
    }
    
    DateTime getCreationTimeState() {
        return creationTime;
    }
    
    public void setCreationDate(Date value) {
        // The converted value is copied into the held DateTime, so the creationTime field keeps
        // the same instance.
        copyCreationTimeFrom(DateTime.fromDate(value));
    }
    
    void copyCreationTimeFrom(DateTime dateTime) {
        dateTime.copyTo(creationTime);
    }
    
    /**
     The color of the note window
    */
    private int color;
    
    public int getColor() {
        return color;
    }
    
    public void setColor(int value) {
        color = value;
    }
    
    /**
     The width of the note window
    */
    private int width;
    
    public int getWidth() {
        return width;
    }
    
    public void setWidth(int value) {
        // Zero is allowed; only negative widths throw ValueException.
        if (value < 0) {
            throw new ValueException(zbno.a(new byte[]{}), zbno.a(new byte[]{}));
        }
        width = value;
    }
    
    /**
     The height of the note window
    */
    private int height;
    
    public int getHeight() {
        return height;
    }
    
    public void setHeight(int value) {
        if (value < 0) {
            throw new ValueException(zbno.a(new byte[]{}), zbno.a(new byte[]{}));
        }
        height = value;
    }
    
    /**
     The x-position of the note
    */
    private int xPosition;
    
    public int getXPosition() {
        return xPosition;
    }
    
    public void setXPosition(int value) {
        xPosition = value;
    }
    
    /**
     The y-position of the note
    */
    private int yPosition;
    
    public int getYPosition() {
        return yPosition;
    }
    
    public void setYPosition(int value) {
        yPosition = value;
    }
    
    private int readInt32Property(int propertyTag, MapiMessage amapiMessage) {
        
        
        // The one-element array acts as an out parameter and is pre-filled with 0, so 0 is
        // returned unless tryGetPropertyInt32 writes another value; its boolean result is ignored.
        int result=0;
        int result_ref[]=new int[1];
        result_ref[0]=result;
        amapiMessage.tryGetPropertyInt32(amapiMessage.getNamedPropertyTag(propertyTag), result_ref);
        result=result_ref[0];
        return result;
    }
    
    /**
     Saves to a stream in the specified format.
     
     @param stream The stream.
     @param format The format.
    */
    public void save(final OutputStream stream, final int format) {
        StreamWriter.run(new StreamCallback(stream) {
            @Override
            public void execute(StreamWrapper s) {
                // The callback gets the wrapped form of the caller's OutputStream, so writing
                // shares the validation in writeToStream.
                writeToStream(s, format);
            }
        });
    }
    
    void writeToStream(StreamWrapper s, int format) {
        // Checks run in order (null, then writable, then format), so an unwritable stream fails
        // before an unsupported format is reported.
        if (s == null) {
            throw new ArgumentNullException(zbno.a(new byte[]{}));
        }
        if (!s.canWrite()) {
            throw new NotSupportedException(zbno.a(new byte[]{}));
        }
        switch (format) {
            // Format 0 writes the built message with writeMsg; every other value throws
            // NotSupportedException.
            case 0:
                buildMessage().writeMsg(s);
                break;
            default:
                throw new NotSupportedException(zbno.a(new byte[]{}));
        }
    }
    
    /**
     Saves to the specified file in the given format.
     
     @param path The specified file.
     @param format The format.
    */
    public void save(String path, int format) {
        // A null or empty path is rejected before the format is checked.
        if (StringHelper.isNullOrEmpty(path)) {
            throw new EmptyPathException(zbno.a(new byte[]{}), zbno.a(new byte[]{}));
        }
        switch (format) {
            case 0:
                buildMessage().save(path);
                break;
            default:
                throw new NotSupportedException(zbno.a(new byte[]{}));
        }
    }
    
    /**
     Builds MapiMessage object.
     
     @return A MapiMessage.
    */
    @Override
    MapiMessage buildMessage() {
        // The base message is built first, then the time and note fields are written over it, so
        // these values take precedence over same-tag properties from the base.
        MapiMessage amapiMessage = super.buildMessage();
        // One creationTime in UTC fills all three time tags, replacing the now-based values set in
        // the constructor.
        amapiMessage.setPropertyRaw(0x00390040L, creationTime.toUtc());
        amapiMessage.setPropertyRaw(0x30070040L, creationTime.toUtc());
        amapiMessage.setPropertyRaw(0x30080040L, creationTime.toUtc());
        // These named ids in the noteProperties namespace match the ones the MapiMessage
        // constructor reads; 0x8B01 is not used.
        amapiMessage.setNamedInt32Property((int) color, 0x8B00, PropertyEncodings.noteProperties.copy());
        amapiMessage.setNamedInt32Property((int) width, 0x8B02, PropertyEncodings.noteProperties.copy());
        amapiMessage.setNamedInt32Property((int) height, 0x8B03, PropertyEncodings.noteProperties.copy());
        amapiMessage.setNamedInt32Property((int) xPosition, 0x8B04, PropertyEncodings.noteProperties.copy());
        amapiMessage.setNamedInt32Property((int) yPosition, 0x8B05, PropertyEncodings.noteProperties.copy());
        return amapiMessage;
    }
}
