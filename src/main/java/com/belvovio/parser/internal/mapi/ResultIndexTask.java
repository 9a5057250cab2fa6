package com.belvovio.parser.internal.mapi;

/// Looks up the index of a folder.
class ResultIndexTask extends Pop3Command {
    /// The folder name.
    private final String folderName;

    /// Initializes a new instance of the ResultIndexTask class.
    /// param command The parent command.
    /// param folderName Name of the folder.
    public ResultIndexTask(Pop3Command command, String folderName) {
        super(zbno.a(new byte[]{}), command);
        this.folderName = folderName;
    }

    /// Sets the index of the folder as result, or -1 when this is not supported.
    @Override
    void execute() {
        Pop3StateHolder stateHolder = getStateHolder();
        Pop3Session session = (Pop3Session) stateHolder.getSession();
        if (session.isSupported() != null && session.isSupported()) {
            if (stateHolder.getIndexer() == null) {
                new Pop3CapaCommand(this).getPageResources();
            }

            setResult(stateHolder.getIndexer().indexOf(folderName));
        } else {
            setResult(-1);
        }
    }
}
