/*
 * Patient enrollment data; the same shape serves as the inventory's patient record for support
 * search.
 */
package com.jalmenex.life.contract.dto;

import lombok.Data;

@Data
public class EnrollPatient implements java.io.Serializable {

  String participantId;
  String contractModuleId;
  String productName;
  String firstName;
  String lastName;
  String birthDate;
}
