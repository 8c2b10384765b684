/*
 * Stand-in for com.activeandroid.annotation.Table. ActiveAndroid is not served here, so the models
 * run on a small ORM over SQLite in stubs/ (see com.activeandroid.ActiveAndroid).
 */
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The table a Model class is stored in.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
    String name();
}
