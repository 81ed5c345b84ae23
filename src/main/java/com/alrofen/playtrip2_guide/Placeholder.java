/*
 * Declares an empty final class with no fields, methods or other members.
 */
package com.alrofen.playtrip2_guide;

public final class Placeholder {
}
