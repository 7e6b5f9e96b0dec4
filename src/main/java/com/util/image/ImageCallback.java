/*
 * Declares one abstract failure hook, onFailed, for subclasses to implement.
 */
package com.util.image;

public abstract class ImageCallback {

	public abstract void onFailed();
}
