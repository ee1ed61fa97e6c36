package com.lanrenia.minigame.module.workflow;

/**
 * The work of a WorkNode. It calls node.onCompleted() when done, at once or later.
 */
public interface Worker {
    void doWork(Node node);
}
