/*
 * Keeps the player's game level in memory and in the OxSDK_common_key_values preferences, behind a
 * lazily created singleton. init loads the stored level only once. Until then getGameLevel returns
 * 0 and setGameLevel does nothing, because prefs is still null. setGameLevel writes only when the
 * level actually changes.
 */
package com.adsdk.core;

import android.content.Context;
import android.content.SharedPreferences;

public class GameLevelStore {
    public static volatile GameLevelStore instance;
    public SharedPreferences prefs;
    public boolean initialized;
    public int gameLevel = 0;

    public static GameLevelStore getInstance() {
        if (instance == null) {
            synchronized (GameLevelStore.class) {
                if (instance == null) {
                    instance = new GameLevelStore();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        if (initialized) return;
        prefs = context.getSharedPreferences("OxSDK_common_key_values", Context.MODE_PRIVATE);
        loadGameLevel();
        initialized = true;
    }

    public final void loadGameLevel() {
        gameLevel = prefs.getInt("game_level", 0);
    }

    public void setGameLevel(int level) {
        if (gameLevel != level && prefs != null) {
            gameLevel = level;
            prefs.edit().putInt("game_level", level).apply();
        }
    }

    public int getGameLevel() {
        return gameLevel;
    }
}
