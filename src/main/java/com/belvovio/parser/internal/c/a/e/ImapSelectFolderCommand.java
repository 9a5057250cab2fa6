/*
 * Selects a mailbox as a composite step: it first resets pending changes when allowed, then runs
 * either a scoped or a plain select, then runs a search and stores the number of ids it returns in
 * the current folder info, which becomes the result. The four main constructors differ only in
 * what they pass to the base class; each rejects a null or empty folder name and reads the
 * auto-commit flag once, at construction time.
 */
package com.belvovio.parser.internal.c.a.e;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

class ImapSelectFolderCommand extends CommandBase {
    private final String folderName;

    /**
     * A null value defers the choice to the settings default, which is read in executeCore.
     */
    private final Boolean useScoped;

    /**
     * Read by casting the session namespace to ImapClient; a namespace of another type makes
     * construction fail with a ClassCastException.
     */
    private final boolean autoCommit;

    public ImapSelectFolderCommand(IConnection connection, String folderName,
        Boolean useScoped) {
        super(zbno.a(new byte[]{}), connection);
        if (StringHelper.isNullOrEmpty(folderName)) {
            throw new AsposeArgumentException(zbno.a(new byte[]{}));
        }
        this.folderName = folderName;
        this.useScoped = useScoped;
        this.autoCommit = ((ImapClient) getSettings().getSession().getNamespace())
            .getAutoCommit();
    }

    public ImapSelectFolderCommand(MailSettings settings, String folderName,
        Boolean useScoped) {
        super(zbno.a(new byte[]{}), settings.getSession().getNamespace());
        if (StringHelper.isNullOrEmpty(folderName)) {
            throw new AsposeArgumentException(zbno.a(new byte[]{}));
        }
        // Setting the settings before the auto-commit lookup below makes that lookup use the
        // settings passed in.
        setSettings(settings);
        this.folderName = folderName;
        this.useScoped = useScoped;
        this.autoCommit = ((ImapClient) getSettings().getSession().getNamespace())
            .getAutoCommit();
    }

    public ImapSelectFolderCommand(EmailClient client, String folderName,
        Boolean useScoped) {
        super(zbno.a(new byte[]{}), client);
        if (StringHelper.isNullOrEmpty(folderName)) {
            throw new AsposeArgumentException(zbno.a(new byte[]{}));
        }
        this.folderName = folderName;
        this.useScoped = useScoped;
        this.autoCommit = ((ImapClient) getSettings().getSession().getNamespace())
            .getAutoCommit();
    }

    public ImapSelectFolderCommand(ClientContext context, String folderName,
        Boolean useScoped) {
        super(zbno.a(new byte[]{}), context);
        if (StringHelper.isNullOrEmpty(folderName)) {
            throw new AsposeArgumentException(zbno.a(new byte[]{}));
        }
        this.folderName = folderName;
        this.useScoped = useScoped;
        this.autoCommit = ((ImapClient) getSettings().getSession().getNamespace())
            .getAutoCommit();
    }

    public ImapSelectFolderCommand(ClientContext context, String folderName) {
        this(context, folderName, null);
    }

    @Override
    void executeCore() {
        ImapSearchCommand searchCommand;
        // The reset must finish before the new select. It is skipped unless auto-commit is on and
        // the settings report pending changes.
        if (this.autoCommit && getSettings().hasPendingChanges()) {
            ImapResetCommand resetCommand = new ImapResetCommand(this);
            try {
                resetCommand.execute();
            } catch (ImapException e) {
                // a failed reset does not prevent selecting the folder
            }

        }

        // TRUE picks the scoped select, FALSE picks the plain one, and null uses
        // isScopedSelectDefault().
        boolean useScopedQuery = (this.useScoped == null)
            ? getSettings().isScopedSelectDefault() : this.useScoped.booleanValue();
        if (useScopedQuery) {
            ScopedItem selectCommand = new ScopedItem(this, this.folderName);
            selectCommand.execute();
        } else {
            ImapSelectCommand selectCommand = new ImapSelectCommand(this,
                this.folderName);
            selectCommand.execute();
        }

        // The search runs after the select, so it works on the newly selected mailbox. Its id
        // count is written into the current folder info, which must be non-null at this point.
        searchCommand = new ImapSearchCommand(this,
            new ImapValueBase[] { new ImapValueBase(zbno.a(new byte[]{})) });
        searchCommand.execute();
        getSettings().getCurrentFolderInfo()
            .b(searchCommand.getSearchIds().size());
        setResult(getSettings().getCurrentFolderInfo());
    }
}
