/*
 * Maps a mini game type to its entry in assets/minigames.json. It either starts a download through
 * the MainActivity given to setActivity or reports that game's state. setActivity must come first,
 * because both the asset read and the download go through the activity. Download URLs join the
 * SDKConfig server URL with the entry's relative url.
 */
package com.lanrenia.unitylibrary;

import android.util.Log;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.chuanqu.minigame.ApkDownloaderAPI;
import com.lanrenia.minigame.utils.AssetsUtil;
import com.lanrenia.welfaresdk.SDKConfig;

import java.util.List;

/**
 * The four mini games (types 1 to 4) of assets/minigames.json: each download launches the game
 * when it is installed, else downloads its apk from the backend, as MainActivity.downloadApk does.
 */
public class MiniGameHelper {
    private static final String TAG = "MiniGameHelper";

    public static final int STATE_NONE = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_DOWNLOADED = 2;
    public static final int STATE_INSTALLED = 3;

    private static volatile MiniGameHelper instance;
    private MainActivity activity;
    private List<MiniGame> games;

    private MiniGameHelper() {
    }

    public static MiniGameHelper getInstance() {
        if (instance == null) {
            synchronized (MiniGameHelper.class) {
                if (instance == null) {
                    instance = new MiniGameHelper();
                }
            }
        }
        return instance;
    }

    public void setActivity(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Without a type, the first mini game is meant.
     */
    public void downloadApk() {
        download(1);
    }

    /**
     * Same game as downloadApk: both use type 1.
     */
    public void downloadYiDaoApk() {
        download(1);
    }

    public void downloadShouYouApk() {
        download(2);
    }

    public void downloadLuandouApk() {
        download(3);
    }

    public void downloadChijiApk() {
        download(4);
    }

    /**
     * @return STATE_INSTALLED, STATE_DOWNLOADING, STATE_DOWNLOADED or STATE_NONE (also for an
     * unknown type)
     */
    public int getDownloadState(int type) {
        // An unknown type returns STATE_NONE before any package or file check.
        MiniGame game = getGame(type);
        if (game == null) {
            return STATE_NONE;
        }
        // Checks run from strongest to weakest, so a game that is installed counts as installed
        // even if its apk is still on disk.
        if (AppUtils.isAppInstalled(game.pkg)) {
            return STATE_INSTALLED;
        }
        if (ApkDownloaderAPI.getInstance().isDownloading(getUrl(game))) {
            return STATE_DOWNLOADING;
        }
        // The apk file is looked up by the game's name.
        if (ApkDownloaderAPI.getInstance().getApkFile(activity, game.name).exists()) {
            return STATE_DOWNLOADED;
        }
        return STATE_NONE;
    }

    private void download(int type) {
        MiniGame game = getGame(type);
        Log.d(TAG, "download() called with: type = [" + type + "], game = [" + game.name + "]");
        activity.downloadApk(game.id, game.name, getUrl(game), game.pkg);
    }

    private String getUrl(MiniGame game) {
        return SDKConfig.getServerUrl() + game.url;
    }

    private MiniGame getGame(int type) {
        if (games == null) {
            // Parsed on first use and reused for every later lookup.
            games = GsonUtils.fromJson(AssetsUtil.getAssetsJson("minigames.json", activity), GsonUtils.getListType(MiniGame.class));
        }
        for (MiniGame game : games) {
            // Returns the first entry of that type, so a later entry with the same type is never
            // used.
            if (game.type == type) {
                return game;
            }
        }
        return null;
    }

    /**
     * Gson fills these fields from minigames.json, so their names must match its JSON keys.
     */
    private static class MiniGame {
        int type;
        String id;
        String name;
        String pkg;
        String url;
    }
}
