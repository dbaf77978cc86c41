/*
 * Kind of participant that a contract or a suite belongs to.
 */
package com.jalmenex.life.contract.dto;

public enum ParticipantType {
  PATIENT, INSTITUTION
}
