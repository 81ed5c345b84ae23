/*
 * Declares a final class in the package root with no fields or methods.
 */
package com.ixvinia.image_selector;

public final class ImageSelector {
}
