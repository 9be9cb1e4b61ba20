package com.weldatra.paysdk.bean;

/**
 * The game this build belongs to, as the pay SDK server knows it.
 */
public class ChannelAndGameInfo {
    private static final ChannelAndGameInfo instance = new ChannelAndGameInfo();

    private final String gameId = "4";
    private final String gameName = "Orion";
    private final String gameAppId = "orion4";

    public static ChannelAndGameInfo getInstance() {
        return instance;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public String getGameAppId() {
        return gameAppId;
    }
}
