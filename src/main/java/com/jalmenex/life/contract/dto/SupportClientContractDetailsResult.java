/*
 * A patient id paired with every inventory contract of that participant.
 */
package com.jalmenex.life.contract.dto;

import java.util.List;

import lombok.Value;

@Value
public class SupportClientContractDetailsResult implements java.io.Serializable {

  String patientGuid;
  List<Contract> contracts;
}
