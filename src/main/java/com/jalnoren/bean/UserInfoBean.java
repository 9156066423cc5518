package com.jalnoren.bean;

/**
 * The signed-in parent's details that the "ParentCenter" module hands the game; the module fills
 * them, and nothing in the SDK reads a member.
 */
public class UserInfoBean {
}
