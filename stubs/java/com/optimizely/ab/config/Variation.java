/*
 * Stand-in for Optimizely's core-api com.optimizely.ab.config.Variation (not served): one
 * variation of an experiment, named by its key.
 */
package com.optimizely.ab.config;

public class Variation {

    private final String id;
    private final String key;

    public Variation(String id, String key) {
        this.id = id;
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
