// Stand-in for discord-game-sdk4j's activity assets: the large image and its text.
package de.jcm.discordgamesdk.activity;

public class ActivityAssets {
    String largeImage;
    String largeText;

    public void setLargeImage(String largeImage) {
        this.largeImage = largeImage;
    }

    public void setLargeText(String largeText) {
        this.largeText = largeText;
    }
}
