// Stand-in for the AdMob SDK: the game's build brings the real one.
package com.google.ads;

/**
 * What the listener's callbacks receive. AdView is one.
 */
public interface Ad {
}
