package com.belvazo.msdk.api;

/**
 * Stand-in for the aggregator SDK's init settings: the channel platform class to load.
 */
public class InitBean {

    private final String platform;

    public InitBean(String platform) {
        this.platform = platform;
    }

    public String getPlatform() {
        return platform;
    }
}
