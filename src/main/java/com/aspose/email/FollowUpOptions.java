package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ae.l;
import com.belvovio.parser.internal.c.a.e.i.b.G;
import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.n.b;
import com.belvovio.parser.internal.c.a.e.i.n.c;
import com.belvovio.parser.internal.c.a.e.s.g;
import com.belvovio.parser.internal.c.a.e.s.io.d;

import java.util.Date;

public final class FollowUpOptions {
    private String flagRequest;
    private g startDateValue = new g();
    private g dueDateValue = new g();
    private g reminderTimeValue = new g();
    private String recipientsFlagRequest;
    private g recipientsReminderTimeValue = new g();
    private boolean completed;
    private String categories;
    private String votingButtons;
    private int codePage;

    public FollowUpOptions() {
    }

    public FollowUpOptions(String flagRequest) {
        if (r.a(flagRequest)) {
            throw new AsposeArgumentException("Parameter '{0}' is not specified", StringDecoder.decode(new byte[]{}));
        }
        this.flagRequest = flagRequest;
    }

    public FollowUpOptions(String flagRequest, Date startDate, Date dueDate) {
        this(flagRequest, g.f(startDate), g.f(dueDate));
    }

    FollowUpOptions(String flagRequest, g startDate, g dueDate) {
        this(flagRequest);
        if (g.i(startDate, g.dRf) && g.d(dueDate, startDate)) {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        }
        startDate.F(this.startDateValue);
        dueDate.F(this.dueDateValue);
    }

    public FollowUpOptions(String flagRequest, Date startDate, Date dueDate, Date reminderTime) {
        this(flagRequest, g.f(startDate), g.f(dueDate), g.f(reminderTime));
    }

    FollowUpOptions(String flagRequest, g startDate, g dueDate, g reminderTime) {
        this(flagRequest, startDate.bAZ(), dueDate.bAZ());
        reminderTime.F(this.reminderTimeValue);
    }

    public final String getFlagRequest() {
        return this.flagRequest;
    }

    public final void setFlagRequest(String value) {
        this.flagRequest = value;
    }

    public final Date getStartDate() {
        return DateConverter.toDate(getStartDateValue());
    }

    g getStartDateValue() {
        return this.startDateValue;
    }

    public final void setStartDate(Date value) {
        setStartDateValue(g.f(value));
    }

    void setStartDateValue(g value) {
        value.F(this.startDateValue);
    }

    public final Date getDueDate() {
        return DateConverter.toDate(getDueDateValue());
    }

    g getDueDateValue() {
        return this.dueDateValue;
    }

    public final void setDueDate(Date value) {
        setDueDateValue(g.f(value));
    }

    void setDueDateValue(g value) {
        value.F(this.dueDateValue);
    }

    public final Date getReminderTime() {
        return DateConverter.toDate(getReminderTimeValue());
    }

    g getReminderTimeValue() {
        return this.reminderTimeValue;
    }

    public final void setReminderTime(Date value) {
        setReminderTimeValue(g.f(value));
    }

    void setReminderTimeValue(g value) {
        value.F(this.reminderTimeValue);
    }

    public final String getRecipientsFlagRequest() {
        return this.recipientsFlagRequest;
    }

    public final void setRecipientsFlagRequest(String value) {
        this.recipientsFlagRequest = value;
    }

    public final Date getRecipientsReminderTime() {
        return DateConverter.toDate(getRecipientsReminderTimeValue());
    }

    g getRecipientsReminderTimeValue() {
        return this.recipientsReminderTimeValue;
    }

    public final void setRecipientsReminderTime(Date value) {
        setRecipientsReminderTimeValue(g.f(value));
    }

    void setRecipientsReminderTimeValue(g value) {
        value.F(this.recipientsReminderTimeValue);
    }

    public final boolean isCompleted() {
        return this.completed;
    }

    public final String getCategories() {
        return this.categories;
    }

    public final void setCategories(String value) {
        this.categories = value;
    }

    public final String getVotingButtons() {
        return this.votingButtons;
    }

    public final void setVotingButtons(String value) {
        this.votingButtons = value;
    }

    public final int getCodePage() {
        return this.codePage;
    }

    public final void setCodePage(int value) {
        this.codePage = value;
    }

    final void setCompleted(boolean value) {
        this.completed = value;
    }

    final byte[] encodeVotingButtons() {
        int i;
        String buttons = getVotingButtons();
        if (buttons == null) {
            buttons = "";
        }
        String[] segments = r.a(buttons, new char[0], (short) 1);
        d ms = new d();
        byte[] toArray;
        try {
            c writer = new c(ms);
            try {
                writer.a((short) 258);
                writer.b(segments.length);
                for (i = 1; i <= segments.length; i++) {
                    writer.a(encodeVotingEntry(segments[i - 1], i));
                }
                writer.a((short) 260);
                for (String segment : segments) {
                    writer.a(encodeCompressedString(segment));
                }
                writer.c();
                toArray = ms.toArray();
            } finally {
                if (writer != null) {
                    writer.dispose();
                }
            }
        } finally {
            if (ms != null) {
                ms.dispose();
            }
        }
        return toArray;
    }

    final void decodeVotingButtons(byte[] data) {
        if (data == null) {
            this.votingButtons = r.a;
            return;
        }
        int i;
        String buttons = r.a;
        b reader = new b(new d(data));
        try {
            short voteMarker = reader.g();
            int voteCount = reader.h();
            if (voteMarker == (short) 258) {
                if (voteCount < 0 || voteCount > reader.a().getLength() - reader.a().getPosition()) {
                    throw new AsposeArgumentException("Voting buttons data is malformed");
                }
                byte[] propertyVersions = new byte[voteCount];
                for (i = 0; i < voteCount; i++) {
                    propertyVersions[i] = (byte) reader.h();
                    String label = l.n().a(reader.b(reader.d()));
                    reader.b(reader.d());
                    byte test = reader.d();
                    if (test != (byte) 0) {
                        reader.b(test);
                    }
                    reader.b(reader.d());
                    reader.b(29);
                    buttons = r.a(r.e(buttons, r.a) ? StringDecoder.decode(new byte[]{}) : StringDecoder.decode(new byte[]{}), new Object[]{buttons, label});
                }
            }
            if (reader.a().getPosition() < reader.a().getLength()) {
                buttons = "";
                if (reader.g() == (short) 260) {
                    for (i = 0; i < voteCount; i++) {
                        String shortButton = l.t().a(reader.b(reader.d() * 2));
                        buttons = r.a(r.e(buttons, r.a) ? StringDecoder.decode(new byte[]{}) : StringDecoder.decode(new byte[]{}), new Object[]{buttons, shortButton});
                        reader.b(reader.d() * 2);
                    }
                }
            }
        } finally {
            if (reader != null) {
                reader.dispose();
            }
        }
        this.votingButtons = buttons;
    }

    final void readTimesFromBytes(byte[] bytes) {
        long flag = com.belvovio.parser.internal.c.a.e.s.d.aj(bytes, 4);
        if ((32 & flag) == 32) {
            byte[] guidByte = new byte[512];
            G.a(com.belvovio.parser.internal.c.a.e.s.b.bG(bytes), 12, com.belvovio.parser.internal.c.a.e.s.b.bG(guidByte), 0, 512);
            this.flagRequest = r.e(l.t().a(guidByte), new char[]{'\u0000'});
        }
        // 1525252320 marks an unset date
        if ((8 & flag) == 8) {
            int startDate = com.belvovio.parser.internal.c.a.e.s.d.am(bytes, 524);
            if (startDate == 1525252320) {
                g.dRf.F(this.startDateValue);
            } else {
                new g(1601, 1, 1).bAY().bAZ().bV(startDate).bAT().F(this.startDateValue);
            }
        }
        if ((16 & flag) == 16) {
            int dueDate = com.belvovio.parser.internal.c.a.e.s.d.am(bytes, 528);
            if (dueDate == 1525252320) {
                g.dRf.F(this.dueDateValue);
            } else {
                new g(1601, 1, 1).bAY().bAZ().bV(dueDate).bAT().F(this.dueDateValue);
            }
        }
        if ((64 & flag) == 64 && com.belvovio.parser.internal.c.a.e.s.d.am(bytes, 536) == 1 && (128 & flag) == 128) {
            int reminderDate = com.belvovio.parser.internal.c.a.e.s.d.am(bytes, 532);
            if (reminderDate == 1525252320) {
                g.dRf.F(this.reminderTimeValue);
            } else {
                new g(1601, 1, 1).bAY().bAZ().bV(reminderDate).bAT().F(this.reminderTimeValue);
            }
        }
    }

    final MapiProperty toMapiProperty(long bytesLen) {
        return MapiProperty.createMapiPropertyFromBytes(237830402L, toPropertyBytes(bytesLen));
    }

    final byte[] toPropertyBytes(long bytesLen) {
        byte[] bytes = new byte[540];
        G.a(com.belvovio.parser.internal.c.a.e.s.b.bG(com.belvovio.parser.internal.c.a.e.s.d.sT(1)), 0, com.belvovio.parser.internal.c.a.e.s.b.bG(bytes), 0, 4);
        G.a(com.belvovio.parser.internal.c.a.e.s.b.bG(com.belvovio.parser.internal.c.a.e.s.d.sT(249)), 0, com.belvovio.parser.internal.c.a.e.s.b.bG(bytes), 4, 4);
        if (bytesLen != 0) {
            G.a(com.belvovio.parser.internal.c.a.e.s.b.bG(com.belvovio.parser.internal.c.a.e.s.d.bv(bytesLen)), 0, com.belvovio.parser.internal.c.a.e.s.b.bG(bytes), 8, 4);
        }
        if (!r.a(getFlagRequest())) {
            byte[] flag = l.t().c(getFlagRequest());
            G.a(com.belvovio.parser.internal.c.a.e.s.b.bG(flag), 0, com.belvovio.parser.internal.c.a.e.s.b.bG(bytes), 12, flag.length);
        }
        g tempDate = new g(1601, 1, 1).bAY().bAZ();
        g dr;
        // unset dates are written as 1525252320
        if (g.i(getStartDateValue(), g.dRf)) {
            dr = getStartDateValue();
            G.a(com.belvovio.parser.internal.c.a.e.s.b.bG(com.belvovio.parser.internal.c.a.e.s.d.sT((int) g.j(dr.bAY(), tempDate).bBg())), 0, com.belvovio.parser.internal.c.a.e.s.b.bG(bytes), 524, 4);
        } else {
            G.a(com.belvovio.parser.internal.c.a.e.s.b.bG(com.belvovio.parser.internal.c.a.e.s.d.sT(1525252320)), 0, com.belvovio.parser.internal.c.a.e.s.b.bG(bytes), 524, 4);
        }
        if (g.i(getDueDateValue(), g.dRf)) {
            dr = getDueDateValue();
            G.a(com.belvovio.parser.internal.c.a.e.s.b.bG(com.belvovio.parser.internal.c.a.e.s.d.sT((int) g.j(dr.bAY(), tempDate).bBg())), 0, com.belvovio.parser.internal.c.a.e.s.b.bG(bytes), 528, 4);
        } else {
            G.a(com.belvovio.parser.internal.c.a.e.s.b.bG(com.belvovio.parser.internal.c.a.e.s.d.sT(1525252320)), 0, com.belvovio.parser.internal.c.a.e.s.b.bG(bytes), 528, 4);
        }
        if (g.i(getReminderTimeValue(), g.dRf)) {
            dr = getReminderTimeValue();
            G.a(com.belvovio.parser.internal.c.a.e.s.b.bG(com.belvovio.parser.internal.c.a.e.s.d.sT((int) g.j(dr.bAY(), tempDate).bBg())), 0, com.belvovio.parser.internal.c.a.e.s.b.bG(bytes), 532, 4);
            G.a(com.belvovio.parser.internal.c.a.e.s.b.bG(com.belvovio.parser.internal.c.a.e.s.d.sT(1)), 0, com.belvovio.parser.internal.c.a.e.s.b.bG(bytes), 536, 4);
        } else {
            G.a(com.belvovio.parser.internal.c.a.e.s.b.bG(com.belvovio.parser.internal.c.a.e.s.d.sT(1525252320)), 0, com.belvovio.parser.internal.c.a.e.s.b.bG(bytes), 532, 4);
        }
        return bytes;
    }

    final byte[] encodeVotingEntry(String entryText, int id) {
        l enc;
        try {
            enc = CompareOptions.getEncoding(this.codePage);
            if (!enc.e()) {
                enc = l.n();
            }
        } catch (RuntimeException e) {
            enc = l.n();
        }
        byte[] bytes = enc.c(entryText);
        d ms = new d();
        byte[] toArray;
        try {
            c writer = new c(ms);
            try {
                writer.b(4);
                writer.a((byte) entryText.length());
                writer.a(bytes);
                writer.a((byte) 8);
                writer.a(l.n().c(StringDecoder.decode(new byte[]{})));
                writer.a((byte) 0);
                writer.a((byte) entryText.length());
                writer.a(bytes);
                writer.b(0);
                writer.a((byte) 0);
                writer.b(0);
                writer.b(1);
                writer.b(2);
                writer.b(2);
                writer.b(id);
                writer.a(4294967295L);
                writer.c();
                toArray = ms.toArray();
            } finally {
                if (writer != null) {
                    writer.dispose();
                }
            }
        } finally {
            if (ms != null) {
                ms.dispose();
            }
        }
        return toArray;
    }

    final byte[] encodeCompressedString(String value) {
        d ms = new d();
        byte[] toArray;
        try {
            c writer = new c(ms);
            try {
                writer.a((byte) value.length());
                writer.a(l.t().c(value));
                writer.a((byte) value.length());
                writer.a(l.t().c(value));
                writer.c();
                toArray = ms.toArray();
            } finally {
                if (writer != null) {
                    writer.dispose();
                }
            }
        } finally {
            if (ms != null) {
                ms.dispose();
            }
        }
        return toArray;
    }

    final String formatDate(g date) {
        return date.toString(StringDecoder.decode(new byte[]{}));
    }
}
