/*
 * Constant key strings for a file name, file position, default count and click count.
 */
package com.seltatra.instsaver_photovideos.utils;

public interface Shkeys {
    String prefData = "prefData";
    String shKeyFileName = "fileName";
    String shKeyFilePosition = "filePosition";
    String shkeyDefaultCount ="defaultCount";
    String clickCount = "clickCount";
}
