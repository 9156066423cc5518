package com.jalnoren.bean;

/**
 * One device bound to the parent's account, as the "ParentCenter" module lists it; the module
 * fills it, and nothing in the SDK reads a member.
 */
public class DeviceInfoBean {
}
