/*
 * Declares an empty class with no fields or methods.
 */
package com.tellano.adapter;

public class CameraAdapter {
	
}
