/*
 * Renders an exception's full stack trace into a String by printing it through a PrintWriter over
 * a StringWriter.
 */
package com.mellerel.framework.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class StringUtil {

    /** The exception's stack trace as text. */
    public static String getStackMsg(Exception e) {
        StringWriter text = new StringWriter();
        e.printStackTrace(new PrintWriter(text));
        return text.toString();
    }
}
