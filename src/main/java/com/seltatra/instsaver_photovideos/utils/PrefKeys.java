/*
 * Key names for preference data and a stored list count.
 */
package com.seltatra.instsaver_photovideos.utils;

public interface PrefKeys {
    String shKeyPrefData = "PrefData";
    String shKeyArrayListCount = "arrayListCount";
}
