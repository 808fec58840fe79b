/*
 * Declares an empty class with no fields or methods.
 */
package com.beltebex.privatebultler.util;

public class WebUtil {
}
