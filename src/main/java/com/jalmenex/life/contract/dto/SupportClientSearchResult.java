/*
 * One search hit: patient id, contract module id and product name.
 */
package com.jalmenex.life.contract.dto;

import lombok.Value;

@Value
public class SupportClientSearchResult implements java.io.Serializable {

  String patientGuid;
  String contractModuleId;
  String productName;
}
