/*
 * Declares an empty class with no fields or methods.
 */
package com.alrebex.roomacceptance.util;

public class AppPush {
}
