/*
 * Snapshot of one contract module that cannot be changed. subContractModuleIds holds only the
 * ACTIVE modules whose main module is this one.
 */
package com.jalmenex.life.contract.dto;

import java.util.List;

import lombok.Value;

@Value
public class ServiceStatus implements java.io.Serializable {

  String contractModuleId;
  String participantId;
  ParticipantType participantType;
  String productName;
  int version;
  String status;
  List<String> subContractModuleIds;
}
