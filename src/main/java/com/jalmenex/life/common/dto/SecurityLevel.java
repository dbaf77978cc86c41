/*
 * Levels ordered by declaration, so HIGH ranks above MEDIUM and MEDIUM ranks above LOW when
 * compared.
 */
package com.jalmenex.life.common.dto;

public enum SecurityLevel {
  LOW, MEDIUM, HIGH
}
