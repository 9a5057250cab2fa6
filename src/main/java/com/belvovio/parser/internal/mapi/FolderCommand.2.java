package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.IntConverter;

class FolderCommand extends Task
{
    public FolderCommand(ClientContext client, int index)
    {
        super(StringDecoder.decode(new byte[]{}), client, IntConverter.formatInt(index));
    }

    @Override
    public void onCompleted()
    {
        super.onCompleted();

        this.getContext().reset();
    }
}
