package com.jalnoren.bean;

import java.util.List;

/**
 * The banner data of the in-house ad service (slot 17): its type and image, and for a
 * third-party banner the image, report URLs and link filled from the fetched answer.
 */
public class ADMediaBean {
    /**
     * adType has no setter, so only the data the bean is filled from sets it.
     */
    private int adType;
    private String appImagePath;
    private String appLink;
    /**
     * Impression and click report URLs. The setters take them as lists, the same shape as
     * ThirdPartyADBean.
     */
    private List<String> pm;
    private List<String> cm;

    public int getAdType() { return adType; }

    public String getAppImagePath() { return appImagePath; }

    public void setAppImagePath(String appImagePath) { this.appImagePath = appImagePath; }

    public void setAppLink(String appLink) { this.appLink = appLink; }

    public void setPm(List<String> pm) { this.pm = pm; }

    public void setCm(List<String> cm) { this.cm = cm; }
}
