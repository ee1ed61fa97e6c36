package com.lanrenia.minigame.module.workflow;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs its nodes in the order added: start() runs the first, and each node's onCompleted() starts
 * the next.
 */
public class WorkFlow {
    private final List<WorkNode> nodes;

    private WorkFlow(List<WorkNode> nodes) {
        this.nodes = nodes;
    }

    public void start() {
        if (!nodes.isEmpty()) {
            nodes.get(0).doWork();
        }
    }

    public static class Builder {
        private final List<WorkNode> nodes = new ArrayList<>();

        public Builder withNode(WorkNode node) {
            nodes.add(node);
            return this;
        }

        public WorkFlow create() {
            for (int i = 0; i < nodes.size() - 1; i++) {
                nodes.get(i).setNext(nodes.get(i + 1));
            }
            return new WorkFlow(new ArrayList<>(nodes));
        }
    }
}
