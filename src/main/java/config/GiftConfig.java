package config;

/**
 * The gift wall's settings from one of its properties files (pop.properties for apps,
 * pop_game.properties for games): the servers, the list files, the campaign that the store links
 * carry, and the base address of the gift images.
 */
public final class GiftConfig {
    public String BASE_URL;
    public String SECOND_BASE_URL;
    public String THIRD_BASE_URL;
    public String LIST_FILE_NAME;
    public String SECOND_FILE_NAME;
    public String THIRD_FILE_NAME;
    public String CAMPAIGN_SOURCE;
    public String CAMPAIGN_MEDIUM;
    public String defaultImageBaseUrl;

    /** The referrer that each gift's store link ends with, naming this app's campaign. */
    public String getMarketUrlSuffix() {
        return "&referrer=utm_source%3D" + CAMPAIGN_SOURCE + "%26utm_medium%3D" + CAMPAIGN_MEDIUM;
    }
}
