package ru.talrolor.vkclean;

/**
 * Static fields shared across the app's code for the process lifetime.
 */
public class Globals {
    static String tempText = "", tempValue = "";
}
