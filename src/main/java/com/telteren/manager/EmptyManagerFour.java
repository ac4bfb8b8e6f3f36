/*
 * Declares an abstract class with no fields, methods or nested types.
 */
package com.telteren.manager;

public abstract class EmptyManagerFour {
}
