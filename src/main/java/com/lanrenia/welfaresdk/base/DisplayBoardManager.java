package com.lanrenia.welfaresdk.base;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the SDK's boards (dialogs built from an Activity) and keeps them until closeAllDisplayBoard.
 */
public class DisplayBoardManager {
    private static final String TAG = "DisplayBoardManager";

    private static volatile DisplayBoardManager instance;

    private final List<Dialog> boards = new ArrayList<>();

    private DisplayBoardManager() {
    }

    public static DisplayBoardManager getInstance() {
        if (instance == null) {
            synchronized (DisplayBoardManager.class) {
                if (instance == null) {
                    instance = new DisplayBoardManager();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the board with its (Activity) constructor, shows it and keeps it.
     */
    public void openDisplayBoard(Activity activity, Class<? extends Dialog> boardClass) {
        Log.d(TAG, "openDisplayBoard() called with: activity = [" + activity + "], boardClass = [" + boardClass + "]");
        Dialog board;
        try {
            board = boardClass.getConstructor(Activity.class).newInstance(activity);
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "openDisplayBoard: " + e);
            return;
        }
        boards.add(board);
        board.show();
    }

    /**
     * Dismisses every kept board and forgets them.
     */
    public void closeAllDisplayBoard() {
        Log.d(TAG, "closeAllDisplayBoard() called, boards = [" + boards.size() + "]");
        for (Dialog board : new ArrayList<>(boards)) {
            board.dismiss();
        }
        boards.clear();
    }
}
