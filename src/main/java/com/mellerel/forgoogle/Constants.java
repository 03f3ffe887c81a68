/*
 * Holds the log tag that PluginBase.setlog writes under.
 */
package com.mellerel.forgoogle;

public class Constants {

    public static final String TAG = "GooglePay";
}
