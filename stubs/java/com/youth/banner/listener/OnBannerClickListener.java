/*
 * Stand-in for the youth Banner library (not served by Maven Central): only the members this app calls.
 */
package com.youth.banner.listener;

public interface OnBannerClickListener {
    /** position counts from 1 for the first image. */
    void OnBannerClick(int position);
}
