/*
 * Annotation kept at runtime that marks types and has no members.
 */
package com.jalmenex.life.common.dto;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface NonXA {
}
