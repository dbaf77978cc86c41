/*
 * Serializable reply that cannot be changed, telling whether withdrawing a termination set the
 * module back to active.
 */
package com.jalmenex.life.common.dto;

import lombok.Value;

@Value
public class WithdrawContractTerminationResponse implements java.io.Serializable {

  String contractModuleId;
  boolean withdrawn;
}
