/*
 * Search criteria matched case-insensitively; null fields match anything, and an all-null filter
 * finds nothing.
 */
package com.jalmenex.life.contract.dto;

import lombok.Data;

@Data
public class SupportClientSearchFilter implements java.io.Serializable {

  String firstName;
  String lastName;
  String birthDate;
}
