/*
 * Holds the built-in self-ads, one list per slot, read from an assets file. No field has an
 * initializer or setter, so a slot the file lacks leaves its getter returning null, and callers
 * must check before iterating.
 */
package com.jalnoren.bean;

import java.util.List;

/**
 * The built-in self-ad lists of the assets' res/android_*.json, one per slot.
 */
public class DefaultSelfAdBean {
    private List<DefaultDataBean> startUp;
    private List<DefaultDataBean> shutDown;
    private List<DefaultDataBean> welcomeRe;
    private List<DefaultDataBean> introduction;
    private List<DefaultDataBean> wallad;

    public List<DefaultDataBean> getStartUp() { return startUp; }

    public List<DefaultDataBean> getShutDown() { return shutDown; }

    public List<DefaultDataBean> getWelcomeRe() { return welcomeRe; }

    public List<DefaultDataBean> getIntroduction() { return introduction; }

    public List<DefaultDataBean> getWallad() { return wallad; }
}
