// Stand-in for the Facebook Audience Network SDK (not served by any registry here).
package com.facebook.ads;

/** Any ad that a listener hears about. */
public interface Ad {
}
