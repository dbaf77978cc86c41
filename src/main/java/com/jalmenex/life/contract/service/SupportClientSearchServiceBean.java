/*
 * Support lookups over the shared ContractInventory: patient search by name and birth date, all
 * contracts of one patient, and whether an activation letter request exists. getVersion reads the
 * "version" key from the "version" resource bundle.
 */
package com.jalmenex.life.contract.service;

import com.jalmenex.life.contract.api.SupportClientSearchService;
import com.jalmenex.life.contract.dto.*;

import java.util.*;

import javax.ejb.EJB;
import javax.ejb.Stateless;

@Stateless
public class SupportClientSearchServiceBean implements SupportClientSearchService {

  @EJB
  private ContractInventory inventory;

  public String getVersion() {
    return ResourceBundle.getBundle("version").getString("version");
  }

  public Collection<SupportClientSearchResult> findPatientByFilter(SupportClientSearchFilter inputPatient) {
    // An all-null filter equals a fresh filter under Lombok equals and so matches no patient.
    // Otherwise each matching patient expands to one result per contract it holds.
    return inventory.getPatients().stream().filter(p -> !inputPatient.equals(new SupportClientSearchFilter()) && matches(inputPatient.getFirstName(), p.getFirstName())
        && matches(inputPatient.getLastName(), p.getLastName()) && matches(inputPatient.getBirthDate(), p.getBirthDate())).flatMap(p -> inventory.contractsOf(p.getParticipantId()))
        .map(c -> new SupportClientSearchResult(c.getParticipantId(), c.getId(), c.getProductName())).toList();
  }

  public SupportClientContractDetailsResult getPatientContractDetailsFromInventory(String patientGuid) {
    // A null id gives null; an unknown id gives an empty contract list.
    return patientGuid == null ? null : new SupportClientContractDetailsResult(patientGuid, inventory.contractsOf(patientGuid).toList());
  }

  public boolean hasSentActivationLetterRequest(String patientGuid) {
    return inventory.getActivationLetterRequests().contains(patientGuid);
  }

  private static boolean matches(String wanted, String value) {
    // A null criterion matches anything, and case is ignored, so "ANNA" matches "Anna".
    return wanted == null || wanted.equalsIgnoreCase(value);
  }
}
