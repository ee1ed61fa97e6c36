package com.lanrenia.minigame.module.workflow;

/**
 * A step of a WorkFlow; its work calls onCompleted() to start the next step.
 */
public interface Node {
    void onCompleted();
}
