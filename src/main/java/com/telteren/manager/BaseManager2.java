/*
 * Empty abstract base with only a public no-argument constructor.
 */
package com.telteren.manager;

public abstract class BaseManager2 {
    public BaseManager2() {
    }
}
