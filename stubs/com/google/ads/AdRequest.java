// Stand-in for the ad service's request (not served by any registry): it carries nothing.
package com.google.ads;

public class AdRequest {
}
