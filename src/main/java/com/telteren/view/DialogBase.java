/*
 * An abstract class with no fields, methods or behaviour of its own.
 */
package com.telteren.view;

public abstract class DialogBase {
}
