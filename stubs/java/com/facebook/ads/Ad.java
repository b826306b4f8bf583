// Stand-in for Facebook Audience Network (not available here): any ad, as handed to listeners.
package com.facebook.ads;

/**
 * Declares no methods, unlike the Audience Network interface, which declares ones such as destroy.
 */
public interface Ad {}
