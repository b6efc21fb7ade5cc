package com.selravel.browser.utils;

/**
 * Same log as Logger, under the name the settings screens import.
 */
public class Log extends Logger {
}
