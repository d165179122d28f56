package com.belneria.hierarchy.billing2;

/**
 * A Runnable whose work may throw; anything thrown is ignored.
 */
public abstract class ThrowingRunnable implements Runnable {

    public abstract void execute() throws Throwable;

    @Override
    public void run() {
        try {
            // Errors are swallowed too; the caller gets no sign that execute failed.
            execute();
        } catch (Throwable throwable) {
        }
    }
}
