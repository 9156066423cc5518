/*
 * Stand-in for the support library's Fragment (android.support.v4.app): the old support library
 * is not served by Maven Central. The project calls none of its members, but Glide 3.7.0 (used by
 * YouTubePlayAct) names it in a Glide.with overload, so javac needs the type to exist.
 */
package android.support.v4.app;

/**
 * Empty, unlike the support library's Fragment.
 */
public class Fragment {
}
