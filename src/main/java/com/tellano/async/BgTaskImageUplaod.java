/*
 * Declares an empty public class with no fields or methods.
 */
package com.tellano.async;

public class BgTaskImageUplaod {
}
