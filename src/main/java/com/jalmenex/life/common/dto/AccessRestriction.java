/*
 * Annotation kept at runtime that marks methods and carries one required boolean flag, rest.
 */
package com.jalmenex.life.common.dto;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AccessRestriction {

  boolean rest();
}
