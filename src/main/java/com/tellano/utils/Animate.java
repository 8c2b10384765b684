/*
 * Declares an empty public class with no fields or methods of its own.
 */
package com.tellano.utils;

public class Animate {
}
