package com.telteren.presenter.factory;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Runtime retention lets the annotation be read by reflection.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Type {

}
