/*
 * A single monitor for all render threads; threadExiting marks a thread finished and wakes every
 * waiter.
 */
package com.calleza.underwater3d;

/**
 * The monitor shared by every GLThread: each thread and each view call guards the thread's state
 * with it, and waits on it for the other side.
 */
class GLThreadManager {

    synchronized void threadExiting(GLThread thread) {
        thread.exited = true;
        notifyAll();
    }
}
