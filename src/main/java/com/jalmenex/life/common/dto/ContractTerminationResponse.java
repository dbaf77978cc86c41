/*
 * Serializable reply to a termination call that cannot be changed: the module id, whether the
 * status changed, and the termination date.
 */
package com.jalmenex.life.common.dto;

import lombok.Value;

@Value
public class ContractTerminationResponse implements java.io.Serializable {

  String contractModuleId;
  boolean terminated;
  String terminationDate;
}
