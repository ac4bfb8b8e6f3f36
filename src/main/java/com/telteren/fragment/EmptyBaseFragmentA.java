package com.telteren.fragment;

/**
 * Abstract class with no members; it adds nothing beyond Object.
 */
public abstract class EmptyBaseFragmentA {
}
