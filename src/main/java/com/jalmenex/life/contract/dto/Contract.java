/*
 * Mutable contract module record filled from the inventory JSON. A null mainContractModuleId marks
 * a main module, and a non-null value points a sub-module at its main module.
 */
package com.jalmenex.life.contract.dto;

import lombok.Data;

@Data
public class Contract implements java.io.Serializable {

  String id;
  String communityId;
  String participantId;
  ParticipantType participantType;
  String custodianId;
  String productName;
  int version;
  String status;
  String mainContractModuleId;
  String language;
  String terminationDate;
}
