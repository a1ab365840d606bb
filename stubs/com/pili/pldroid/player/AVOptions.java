/*
 * Stand-in for the PLDroid player 1.x's com.pili.pldroid.player.AVOptions, which no registry
 * serves: the player's integer options by name.
 */
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

public class AVOptions {
    private final Map<String, Integer> options = new HashMap<>();

    public void setInteger(String key, int value) {
        options.put(key, value);
    }

    public int getInteger(String key, int defaultValue) {
        Integer value = options.get(key);
        return value != null ? value : defaultValue;
    }
}
