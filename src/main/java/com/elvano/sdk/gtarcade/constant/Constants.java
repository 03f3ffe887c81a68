/*
 * Holds mutable static flags shared by the login screens; nothing here resets them, so each keeps
 * its last value until some screen changes it.
 */
package com.elvano.sdk.gtarcade.constant;

public class Constants {

    /** 1 once the user agreement screen is left normally; 0 while a close counts as a failure. */
    public static int USER_AGREEMENT_MODEL_EXIT = 0;

    /** 1 once the auto-login screen is left normally; 0 while a close counts as a failure. */
    public static int VERIFY_MODEL_EXIT = 0;

    /** 0 while a screen's abnormal close reports a login failure. */
    public static int EXIT_TYPE = 0;
}
