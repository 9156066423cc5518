package com.jalnoren.bean;

import java.util.List;

/**
 * A third-party banner answer: its images, impression (pm) and click (cm) report URLs and its
 * landing page (lp).
 */
public class ThirdPartyADBean {
    /**
     * Every list can hold several entries. ADMediaBean takes pm and cm as lists too.
     */
    private List<String> img;
    private List<String> pm;
    private List<String> cm;
    private String lp;

    public List<String> getImg() { return img; }

    public List<String> getPm() { return pm; }

    public List<String> getCm() { return cm; }

    public String getLp() { return lp; }
}
