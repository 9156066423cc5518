/*
 * An empty public class: it declares no fields or methods.
 */
package com.jalnoren.bridge2;

public class BridgeHolder {
}
