package com.lanrenia.welfaresdk.widget.ui;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * In-app log lines for the debug float view: keeps the last MAX_LINES lines given to
 * insertContent.
 */
public class LogView {
    private static final int MAX_LINES = 200;

    private static final LinkedList<String> lines = new LinkedList<>();

    public static synchronized void insertContent(String content) {
        lines.add(content);
        while (lines.size() > MAX_LINES) {
            lines.removeFirst();
        }
    }

    /**
     * @return a copy of the kept lines, oldest first
     */
    public static synchronized List<String> getLines() {
        return new ArrayList<>(lines);
    }
}
