/*
 * Holds shared strings: two intent action names and the title of the delete confirmation dialog.
 */
package com.seltatra.instsaver_photovideos.utils;

public class Constants {

    public interface ACTION {
        public static String MAIN_ACTION = "com.seltatra.foregroundservice.action.main";
        public static String STOPFOREGROUND_ACTION = "com.seltatra.longrunningservice.action.stopforeground";
    }

    public static String titleConfirm = "Confirm";
}
