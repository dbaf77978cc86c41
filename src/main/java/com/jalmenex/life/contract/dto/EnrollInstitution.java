/*
 * Request naming an institution's contract module to move onto its product's latest valid version.
 */
package com.jalmenex.life.contract.dto;

import lombok.Data;

@Data
public class EnrollInstitution implements java.io.Serializable {

  String participantId;
  String contractModuleId;
}
