/*
 * Holds settings for saving an appointment. The action is checked against the AppointmentAction
 * values whenever setAction is called. The other fields are stored as given, without checks.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ht.b;
import com.belvovio.parser.internal.c.a.e.s.exceptions.d;
import com.belvovio.parser.internal.c.a.e.s.j;

@Deprecated
public final class IcsSaveOptions extends AppointmentSaveOptions {
    private int action;
    private String productId = zbno.a(new byte[]{});
    /**
     * The default of -1 is different from the zero that int fields would otherwise get.
     */
    private int sequenceId = -1;
    private int methodType;
    private String startTimeZone;
    private String endTimeZone;
    private boolean createNew = true;

    /**
     * The action stays 0 here without going through setAction, so it is not checked.
     */
    public IcsSaveOptions() {
        super(0);
    }

    /**
     * Calls this() first so that the parent's setup runs and the field defaults are set, then
     * sends the action through the check in setAction.
     */
    public IcsSaveOptions(int action) {
        this();
        setAction(action);
    }

    /**
     * Each call builds a new instance, so a change made by one caller never reaches another.
     */
    public static IcsSaveOptions getDefault() {
        return new IcsSaveOptions(0);
    }

    public final int getAction() {
        return action;
    }

    public final void setAction(int value) {
        // Throws d unless j.isDefined accepts the value for AppointmentAction; on a throw the
        // action keeps its earlier value.
        if (!j.isDefined(b.p(AppointmentAction.class), value)) {
            throw new d(zbno.a(new byte[]{}),
                    zbno.a(new byte[]{}));
        }
        this.action = value;
    }

    public final String getProductId() {
        return productId;
    }

    public final void setProductId(String value) {
        productId = value;
    }

    public final int getSequenceId() {
        return sequenceId;
    }

    public final void setSequenceId(int value) {
        sequenceId = value;
    }

    public final int getMethodType() {
        return methodType;
    }

    public final void setMethodType(int value) {
        methodType = value;
    }

    public final String getStartTimeZone() {
        return startTimeZone;
    }

    public final void setStartTimeZone(String value) {
        startTimeZone = value;
    }

    public final String getEndTimeZone() {
        return endTimeZone;
    }

    public final void setEndTimeZone(String value) {
        endTimeZone = value;
    }

    public final boolean getCreateNew() {
        return createNew;
    }

    public final void setCreateNew(boolean value) {
        createNew = value;
    }
}
