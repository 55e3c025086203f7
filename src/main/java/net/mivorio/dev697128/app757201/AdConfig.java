/*
 * Holds Placement, whose name AdLoader passes to each banner it builds.
 */
package net.mivorio.dev697128.app757201;

public final class AdConfig {
    private AdConfig() {
    }

    /** Where on a screen an ad is placed. */
    public enum Placement {
        CONTENT
    }
}
