package com.mpaas.mriver.engine.android;

/**
 * A JS worker: the part of a mini-program that runs its logic apart from the pages.
 */
public interface H5Worker {

    /** Told when the worker's bridge is up. */
    interface WorkerReadyListener {
        void onWorkerReady();
    }

    void registerWorkerReadyListener(WorkerReadyListener listener);
}
