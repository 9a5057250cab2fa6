/*
 * Runs a subclass's execute on a new thread created by start; isRunning reads that thread, so it
 * needs start to have been called first.
 */
package com.belvovio.parser.internal.imaging4;

public abstract class ThreadedTask implements Runnable {
    private Thread thread;
    public void start() {
        thread =  new Thread(this);
        thread.start();
    }

    public boolean isRunning() {
        return thread.isAlive();
    }

    @Override
    public void run() {
        execute();
    }

	protected abstract void execute();
}
