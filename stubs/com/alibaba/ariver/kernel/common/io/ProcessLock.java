// Stand-in for the Ariver kernel's ProcessLock: a lock on a file, held across threads and processes.
package com.alibaba.ariver.kernel.common.io;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.concurrent.locks.ReentrantLock;

public class ProcessLock {
    private static final ReentrantLock THREADS = new ReentrantLock();
    private final File file;
    private RandomAccessFile raf;
    private FileLock lock;

    public ProcessLock(String path) {
        this.file = new File(path);
    }

    /** A lock on the file's ".lock" beside it. */
    public ProcessLock(File file) {
        this(file.getPath() + ".lock");
    }

    public void lock() {
        THREADS.lock();
        try {
            raf = new RandomAccessFile(file, "rw");
            lock = raf.getChannel().lock();
        } catch (Exception e) {
            throw new IllegalStateException("cannot lock " + file, e);
        }
    }

    public void unlock() {
        try {
            if (lock != null) {
                lock.release();
            }
            if (raf != null) {
                raf.close();
            }
        } catch (Exception ignored) {
            // the lock goes with the file's channel
        } finally {
            lock = null;
            raf = null;
            if (THREADS.isHeldByCurrentThread()) {
                THREADS.unlock();
            }
        }
    }
}
