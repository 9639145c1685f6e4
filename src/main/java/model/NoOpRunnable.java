/*
 * Runnable whose run does nothing, for places that need a task but no work.
 */
package model;

public final class NoOpRunnable implements Runnable {
    @Override public void run() {}
}
