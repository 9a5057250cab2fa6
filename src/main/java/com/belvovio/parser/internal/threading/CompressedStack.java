/*
 * Holds an ordered frame list that ManagedThread stores per thread, built from a frame array, a
 * copy, or the calling thread's stack. capture and captureCurrent read that stack through
 * ManagedThread.current(), runInContext installs a stack for one task, and isSubsetOf compares
 * stacks frame by frame. A null frame list and an empty one both count as empty.
 */
package com.belvovio.parser.internal.threading;

import com.belvovio.parser.internal.collections.FixedList;
import com.belvovio.parser.internal.shared.platform.system.internal.collections.FrameList;
import com.belvovio.parser.internal.shared.platform.system.internal.conversion.PermissionSet;
import com.belvovio.parser.internal.shared.platform.system.internal.conversion.ResultFilterBase;
import com.belvovio.parser.internal.shared.platform.system.internal.conversion.RowExtractor;
import com.belvovio.parser.internal.shared.platform.system.internal.core.Marker;
import com.belvovio.parser.internal.shared.platform.system.internal.diagnostics.WorkerRange;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;

@Marker
public final class CompressedStack implements RowExtractor
{

    private FrameList frames;

    /**
     * A count of zero or less leaves frames null, which isEmpty reports as empty.
     */
    CompressedStack(int numTokens)
    {
        if (numTokens > 0)
        {
            frames = new FrameList(numTokens);
        }
    }

    /**
     * A null token, or one without frames, gives an empty stack; otherwise the list is duplicated
     * through FrameList.copy.
     */
    CompressedStack(CompressedStack token)
    {
        if (token != null && token.frames != null)
        {
            frames = (FrameList)token.frames.copy();
        }
    }

    public CompressedStack(StackTraceElement[] frames)
    {
        if (frames != null)
        {
            this.frames = new FrameList(frames.length);
            for (StackTraceElement frame : frames)
            {
                this.frames.add(frame);
            }
        }
    }

    public CompressedStack copy()
    {
        return new CompressedStack(this);
    }

    /**
     * Starts from the list WorkerRange.create(1) returns and appends the thread's frames;
     * getCompressedStack yields null for an empty stack, so a non-null currentStack always has
     * frames.
     */
    public static CompressedStack capture()
    {
        CompressedStack compressedStack = new CompressedStack(0);
        compressedStack.frames = WorkerRange.create(1);
        CompressedStack currentStack = ManagedThread.current().getCompressedStack();
        if (currentStack != null)
        {
            int k = currentStack.frames.size();
            for (int i = 0; i < k; i++)
            {
                compressedStack.frames.add(currentStack.frames.get(i));
            }
        }
        return compressedStack;
    }

    public static CompressedStack captureCurrent()
    {
        // getCompressedStack returns a copy, so the appends change that copy and not the stored
        // stack; the appended frames come from capture(), which already holds the thread's frames.
        CompressedStack topStack = ManagedThread.current().getCompressedStack();
        if (topStack == null)
        {
            topStack = capture();
        }
        else 
        {
            CompressedStack currentStack = capture();
            int k = currentStack.frames.size();
            for (int i = 0; i < k; i++)
            {
                topStack.frames.add(currentStack.frames.get(i));
            }
        }
        return topStack;
    }

    public void demand(ResultFilterBase info, PermissionSet definedPermissions)
    {
        if (info == null)
        {
            throw new ArgumentNullException2("info");
        }
    }

    /**
     * A null stack is rejected before anything changes; the finally block puts the earlier stack
     * back only when the thread had a non-empty one.
     */
    public static void runInContext(CompressedStack compressedStack, ObjectTask task, Object state)
    {
        if (compressedStack == null) {
            throw new ArgumentException2("compressedStack");
        }
        ManagedThread managedThread = ManagedThread.current();
        CompressedStack previous = null;
        try {
            previous = managedThread.getCompressedStack();
            managedThread.setCompressedStack(compressedStack);
            task.invoke(state);
        } finally {
            if (previous != null) {
                managedThread.setCompressedStack(previous);
            }
        }
    }

    /**
     * Two empty stacks match; otherwise sizes must agree and each frame, cast to WorkerRange, must
     * be a subset of the frame at the same index, so 3 frames against 4 returns false at once.
     */
    boolean isSubsetOf(CompressedStack other)
    {
        if (this.isEmpty())
        {
            return other.isEmpty();
        }

        if (other.isEmpty())
        {
            return false;
        }

        if (this.frames.size() != other.frames.size())
        {
            return false;
        }

        int k = this.frames.size();
        for (int i = 0; i < k; i++)
        {
            if (!((WorkerRange)this.frames.get(i))
                .isSubsetOf((WorkerRange)other.frames.get(i)))
                return false;
        }

        return true;
    }

    boolean isEmpty()
    {
        return this.frames == null || this.frames.size() == 0;
    }

    FixedList getFrames()
    {
        return this.frames;
    }
}
