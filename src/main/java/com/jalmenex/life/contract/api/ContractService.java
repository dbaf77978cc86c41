package com.jalmenex.life.contract.api;

import com.jalmenex.life.common.dto.AccessRestriction;
import com.jalmenex.life.common.dto.ContractTerminationResponse;
import com.jalmenex.life.common.dto.NonXA;
import com.jalmenex.life.common.dto.SecurityLevel;
import com.jalmenex.life.common.dto.WithdrawContractTerminationResponse;
import com.jalmenex.life.contract.dto.Contract;
import com.jalmenex.life.contract.dto.ContractTypeSuite;
import com.jalmenex.life.contract.dto.EnrollInstitution;
import com.jalmenex.life.contract.dto.EnrollPatient;
import com.jalmenex.life.contract.dto.ParticipantType;
import com.jalmenex.life.contract.dto.ServiceStatus;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.ejb.Remote;

/**
 * Remote EJB interface, so callers may run in another JVM. Every parameter and return type,
 * including the DTOs and the Map and List results, must stay serializable. Changing a signature
 * breaks clients built against the old interface.
 */
@Remote
@NonXA
public interface ContractService {

  /**
   * returns all {@link Contract}s for community in minimum information
   * 
   * @param communityId
   * @return all {@link Contract}s for community in minimum information
   */
  public Collection<Contract> getContracts(@Nullable final String communityId);

  /**
   * terminates given contract module
   * 
   * @return termination response
   */
  @Nonnull
  public ContractTerminationResponse terminateContractModule(@Nonnull final String contractModuleId);

  /**
   * withdraw the termination of a contract module
   * 
   * @param contractModuleId
   * @return withdraw response
   */
  @Nonnull
  public WithdrawContractTerminationResponse withdrawContractModuleTermination(@Nonnull final String contractModuleId);

  /**
   * Change the latest contract type suite version mapped to this contract module (new version number)
   *
   * @param enrollment
   * @return
   */
  ServiceStatus changeContractModuleVersion(@Nonnull final EnrollPatient enrollment);
  
  /**
   * Carries no nullness annotations, so callers get no declared rule for a null id or a null
   * result.
   */
  ServiceStatus getServiceStatusOfParticipant(String participantId);

  /**
   * Argument order here is contract id, participant type, participant id. getServiceStatus takes
   * participant id first and contract id last. All three are Strings or easy to confuse, so a
   * swapped call still compiles.
   */
  public ServiceStatus getServiceStatusOfParticipantByIdentifier(String contractId, ParticipantType participantType, String ParticipantId);

  /**
   * The result is declared non-null, so implementations return an empty list when nothing matches.
   * Only the participant id is non-null; the participant type may be null.
   */
  @Nonnull
  public List<ServiceStatus> getServiceStatusList(@Nonnull final String participantId, final ParticipantType participantType);

  /**
   * Same parameters and return type as getServiceStatusList, differing only by the
   * AccessRestriction marking. Keep the two signatures in step when either changes.
   */
  @Nonnull
  @AccessRestriction(rest = false)
  public List<ServiceStatus> internalGetServiceStatusList(@Nonnull final String participantId, final ParticipantType participantType);

  /**
   * fetches the service status for all patients handled by given alpha id.
   *
   * @param onlyActive defines if only active {@link ServiceStatus}es shall be mapped to the given custodianId
   *
   * @return Carelink Custodian id to {@link ServiceStatus} mapping
   */
  @Nonnull
  Map<String, ServiceStatus> getServiceStatusOfCustodians(String custodianId, boolean onlyActive);

  /**
   * fetches the service status for all given patients.
   *
   * @param patientIds {@link List} of {@link MocoDoc}-Ids
   * @param intPartyId internal 12er participant id
   * @return patientId to {@link ServiceStatus} mapping
   */
  Map<String, ServiceStatus> getServiceStatusOfPatients(@Nonnull final List<String> patientIds, @Nonnull String intPartyId);

  /**
   * Searches for all ContractTypeSuites, for the given participantType
   *
   * {@link ContractTypeSuite} with future start validity are included. ContractTypeSuites without CMA set are also included.
   *
   * @param institutionId the CLCS ID of the participant (optional/nullable)
   * @param participantType the ParticipantType of {@link ContractTypeSuite} shall be fetched
   * @param motherPartnerServiceType optional filter {@link ContractTypeSuite}s have to match
   * @param status status of contract type suites
   * @return
   */
  List<ContractTypeSuite> findContractTypeSuitesForEnrollment(@Nullable final String institutionId, @Nonnull final ParticipantType participantType, @Nullable final String motherPartnerServiceType, @Nullable final String productNameFilter, final @Nonnull String role, @Nullable String status,
      final @Nullable String owner);

  /**
   * Updates the contract module related to the "participantId within the EstablishContract enrollment" to be mapped to the latest version of the current motherProduct.
   *
   * @param institution
   * @return
   */
  ServiceStatus changeContractModuleVersionForInstitution(final EnrollInstitution institution);


  /**
   * Change the latest contract type suite version mapped to this contract module (new version number)
   *
   * @param enrollment
   * @return
   */
  ServiceStatus changeContractModuleVersionForPatient(final EnrollPatient enrollment);

  /**
   * returns the ServiceStatus for the contractId
   *
   * @param contractId id of the contract
   * @return ServiceStatus
   */
  ServiceStatus getServiceStatus(final String participantId, final ParticipantType partnerType, final String contractId);


  /**
   * Extended method to return {@link ServiceStatus}s, including those, which were altered by onboarding plugins, already.
   *
   * First checks that requested contract is actually a contract of the given participant. Then gets the internal
   * contract object and into a {@link ServiceStatus}.
   * Then does its own checks/updates on the {@link ServiceStatus}, converts that one back to a {@link Contract},
   * triggers update for that object and converts that object again to a {@link ServiceStatus}.
   *
   * @param participantId String representation of Carelink-Id of the participant, which is attached with the contract
   * @param participantType role in contract as {@link ParticipantType}
   * @param contractId Carelink-Id of the contract
   * @param forceUpdateStatusByCT if true, does NOT use the currently set ServiceStatus of the contract, instead
   *                              deduces the service status from the applied CTXML (may differ from currently set
   *                              ServiceStatus)
   * @return
   */
  @AccessRestriction(rest = false)
  ServiceStatus getServiceStatusInternal(final String participantId, final ParticipantType partnerType, final String contractId, boolean forceUpdateStatusByCT);

  /**
   * Searches for ContractTypeSuites matching the given contract types.
   *
   * @param motherProductName
   * @return
   */
  List<ContractTypeSuite> findContractTypeSuitesByContractTypes(@Nullable String participantCLCSId, @Nonnull ParticipantType forWhat, @Nonnull String motherProductName, @Nonnull String role, @Nonnull List<String> contractTypes);

  /**
   * Both the participant id and the contract module id may be null. The result carries no nullness
   * annotation, so callers should not assume a suite is always found.
   */
  ContractTypeSuite getContractTypeSuiteForVersionUpdate(@Nullable String participantId, @Nonnull ParticipantType participantType,
      @Nullable String contractModuleId);

  /**
   * Separate from changeContractModuleVersionForPatient, which takes the same EnrollPatient type.
   * This one is access-restricted and declares a non-null result.
   */
  @AccessRestriction(rest = false)
  @Nonnull
  ServiceStatus changeContractModuleForPatient(@Nonnull final EnrollPatient patientData);

  /**
   * terminates given subContractModuleIds
   */
  @AccessRestriction(rest = false)
  @Nonnull
  ServiceStatus terminateSubContractModules(@Nonnull String participantId, @Nonnull String mainContractModuleId, @Nonnull Collection<String> subContractModuleIds);

  /**
   * check feature by name and activation status.
   *
   * @param contractModuleId Carelink id of contract
   * @param featureName name of feature to check
   * @return true, if feature is set and type boolean AND the value is 'true'
   */
  boolean hasFeature(@Nonnull String contractModuleId, @Nonnull String featureName);

  /**
   * Check for given services matching the HINTS FeatureATTL, if the institution (participantId as MocoDocGuid) has the needed feature set.
   *
   * @param municipalKeyExtId KeyExternal of Municipal MocoDoc
   * @param givenServiceIds Service ids get from Module
   * @param preferredLanguageCode optional filter {@link ContractTypeSuite}s have to match for correct version of messageText
   * @return true, if the institution has the needed features for the given services
   */
  boolean hasInstitutionFeaturesForServices(@Nullable String municipalKeyExtId, @Nonnull List<String> givenServiceIds, boolean showActivationLetterDetailedErrorMessage,
      @Nonnull String preferredLanguageCode);

  /**
   * check features by names and activation status.
   *
   * @param participantId Carelink id of participant
   * @param featureNames names of features to check
   * @return collection of feature names of which all are set as type boolean AND the value is 'true'
   */
  Collection<String> hasFeatures(@Nonnull String participantId, @Nonnull Collection<String> featureNames);

  /**
   * check for feature by name but return the value if set and found - NOT a (@link Boolean}.
   *
   * @param partnerId Carelink if of the participating partner
   * @param featureName name of the feature
   * @return null if not set or dont exist, feature value as string otherwise
   */
  @Nullable
  String hasParticipantFeature(@Nonnull String partnerId, @Nonnull String featureName, @Nullable String countryCode);


  /**
   * Takes no arguments and returns nothing, so its effect shows only through the stored contract
   * data.
   */
  void migrateOldPatientForNewContractStructure();


  /**
   * returns the latest required BSec security level for the given transaction
   *
   * @return currently highest requried security level
   */
  @Nonnull
  SecurityLevel getRequiredSecurityLevel();

  /**
   * Declared non-null, so a participant without languages yields an empty list.
   */
  @Nonnull
  public List<String> getLanguagesOfParticipant(final @Nonnull String participantId);

}
