/*
 * A WorkFlow step that passes itself to its Worker as the completion handle. onCompleted then runs
 * the next node linked by WorkFlow.Builder, so the nodes run in the order they were added.
 */
package com.lanrenia.minigame.module.workflow;

import android.util.Log;

public class WorkNode implements Node {
    private static final String TAG = "WorkNode";

    private final int id;
    private final Worker worker;
    private WorkNode next;

    public WorkNode(int id, Worker worker) {
        this.id = id;
        this.worker = worker;
    }

    void setNext(WorkNode next) {
        this.next = next;
    }

    void doWork() {
        Log.d(TAG, "doWork() called with: id = [" + id + "]");
        worker.doWork(this);
    }

    /**
     * Starts the next node; after the last one it does nothing.
     */
    @Override
    public void onCompleted() {
        if (next != null) {
            next.doWork();
        }
    }
}
