package com.jalmenex.life.contract.api;

import com.jalmenex.life.common.dto.NonXA;
import com.jalmenex.life.contract.dto.SupportClientContractDetailsResult;
import com.jalmenex.life.contract.dto.SupportClientSearchFilter;
import com.jalmenex.life.contract.dto.SupportClientSearchResult;

import java.util.Collection;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.ejb.Remote;

/**
 * Remote EJB interface, so callers may run in another JVM and the filter and result DTOs must stay
 * serializable. findPatientByFilter never returns null, but getPatientContractDetailsFromInventory
 * carries no such annotation. Per its own comment, a null guid finds nothing.
 */
@Remote
@NonXA
public interface SupportClientSearchService {

  /**
   * Returns the internal version string of this service
   *
   * @return internal version string of this service
   */
  @Nonnull
  String getVersion();

  /**
   * Returns entry points for contract details view, for all contracts matching the given filter
   *
   * @param inputPatient entered patient data to search for matching contracts, as {@link SupportClientSearchFilter}
   * @return collection of results as {@link SupportClientSearchResult}, may be empty, never null
   */
  @Nonnull
  Collection<SupportClientSearchResult> findPatientByFilter(@Nonnull final SupportClientSearchFilter inputPatient);

  /**
   * Returns all contract details for all contracts with given guid.
   *
   * @param patientGuid mocodoc guid of the patient for whom contract details shall be returned. If null, nothing will be found.
   * @return contract details as {@link SupportClientContractDetailsResult}
   */
  SupportClientContractDetailsResult getPatientContractDetailsFromInventory(String patientGuid);

  /**
   * form request check sentence
   */
  public boolean hasSentActivationLetterRequest(@Nullable String patientGuid);
}
