// Stand-in for the Ariver kernel's ProcessLock: an exclusive lock on a file's ".lock" beside it.
package com.alibaba.ariver.kernel.common.io;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

public class ProcessLock {
    private final File lockFile;
    private RandomAccessFile file;
    private FileLock lock;

    public ProcessLock(File file) {
        lockFile = new File(file.getPath() + ".lock");
    }

    public void lock() {
        try {
            file = new RandomAccessFile(lockFile, "rw");
            lock = file.getChannel().lock();
        } catch (IOException e) {
            unlock();
        }
    }

    public void unlock() {
        try {
            if (lock != null) {
                lock.release();
            }
            if (file != null) {
                file.close();
            }
        } catch (IOException e) {
            // Already released.
        }
        lock = null;
        file = null;
        lockFile.delete();
    }
}
