package com.jalnoren.plugin.googlead.bean;

import java.util.List;

/**
 * The ad JSON unpacked from a position's zip.
 */
public class ADJsonBean {
    /**
     * Gson leaves this null when the JSON has no "common" key, so callers must check it.
     */
    private List<ADDetailBean> common;

    public List<ADDetailBean> getCommon() { return common; }
}
