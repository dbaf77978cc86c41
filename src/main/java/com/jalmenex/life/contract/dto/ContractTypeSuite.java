/*
 * Versioned product definition that contracts reference by name plus version. Suites are filtered
 * by participant type, role and institution, and count as valid once validFrom is not after today.
 */
package com.jalmenex.life.contract.dto;

import com.jalmenex.life.common.dto.SecurityLevel;

import java.util.*;

import lombok.Data;

@Data
public class ContractTypeSuite implements java.io.Serializable {

  String name;
  int version;
  ParticipantType participantType;
  String role;
  String status;
  String owner;
  String motherPartnerServiceType;
  List<String> contractTypes = new ArrayList<>();
  String validFrom;
  /**
   * An empty list opens the suite to every institution.
   */
  List<String> institutionIds = new ArrayList<>();
  Map<String, String> features = new HashMap<>();
  SecurityLevel securityLevel;
}
