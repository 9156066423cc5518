/*
 * Holds one self-ad as Gson reads it from the server's ad JSON. Besides the server fields, it has
 * four local file fields that are filled in after parsing. Most fields map by name; only
 * exposure_url and click_url need annotations.
 */
package com.jalnoren.plugin.googlead.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One self-ad of the server's ad JSON, with the local paths the loaders add to it.
 */
public class ADDetailBean {
    private String id;
    private String ident;
    private String appKey;
    private String appName;
    private String image;
    private String verticalImage;
    private String logoName;
    private String logoZip;
    private String openUrl;
    private String openType;
    private String mediaType;
    private String mediaAge;
    private String vertiserId;
    /**
     * Gson maps the snake_case JSON key onto this camelCase field. Without the annotation the
     * value would stay null.
     */
    @SerializedName("exposure_url")
    private String exposureUrl;
    @SerializedName("click_url")
    private String clickUrl;
    /**
     * showNum, startTime, endTime and updateTime are kept as text exactly as sent; nothing in this
     * class parses them.
     */
    private String showNum;
    private String startTime;
    private String endTime;
    private String updateTime;
    private String adType;
    /**
     * These last four fields have no counterpart in the server JSON here. Together with image and
     * adType, they are the only fields with setters, so only they can change after parsing.
     */
    private String localImagePath;
    private String relativePath;
    private String folderPath;
    private String fileName;

    public String getId() { return id; }

    public String getIdent() { return ident; }

    public String getAppKey() { return appKey; }

    public String getAppName() { return appName; }

    public String getImage() { return image; }

    /**
     * One of only two server fields with a setter, so its parsed value can be overwritten after
     * Gson fills the bean.
     */
    public void setImage(String image) { this.image = image; }

    public String getVerticalImage() { return verticalImage; }

    public String getLogoName() { return logoName; }

    public String getLogoZip() { return logoZip; }

    public String getOpenUrl() { return openUrl; }

    public String getOpenType() { return openType; }

    public String getMediaType() { return mediaType; }

    public String getMediaAge() { return mediaAge; }

    public String getVertiserId() { return vertiserId; }

    public String getExposureUrl() { return exposureUrl; }

    public String getClickUrl() { return clickUrl; }

    public String getShowNum() { return showNum; }

    public String getStartTime() { return startTime; }

    public String getEndTime() { return endTime; }

    public String getUpdateTime() { return updateTime; }

    public String getAdType() { return adType; }

    public void setAdType(String adType) { this.adType = adType; }

    public String getLocalImagePath() { return localImagePath; }

    public void setLocalImagePath(String localImagePath) { this.localImagePath = localImagePath; }

    public String getRelativePath() { return relativePath; }

    public void setRelativePath(String relativePath) { this.relativePath = relativePath; }

    public String getFolderPath() { return folderPath; }

    public void setFolderPath(String folderPath) { this.folderPath = folderPath; }

    public String getFileName() { return fileName; }

    public void setFileName(String fileName) { this.fileName = fileName; }
}
