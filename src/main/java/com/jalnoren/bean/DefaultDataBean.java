package com.jalnoren.bean;

/**
 * One built-in self-ad: the app it promotes and its images in the assets.
 */
public class DefaultDataBean {
    /**
     * ident and appKey are read-only. The two image paths can be replaced after the bean is
     * loaded.
     */
    private String ident;
    private String appKey;
    private String image;
    private String verticalImage;

    public String getIdent() { return ident; }

    public String getAppKey() { return appKey; }

    public String getImage() { return image; }

    public void setImage(String image) { this.image = image; }

    public String getVerticalImage() { return verticalImage; }

    public void setVerticalImage(String verticalImage) { this.verticalImage = verticalImage; }
}
