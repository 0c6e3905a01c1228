/*
 * Holds the shared charset name and the two format codes that pick which dataset array
 * JsonDataSetParser fills.
 */
package com.norrotia.io.json;

public class JsonConstants {

    public static final String CHARSET_NAME = "UTF-8";

    public static final int FORMAT_TORRIVEL = 0;

    public static final int FORMAT_NORROTIA = 1;

}
