/*
 * Answers and applies contract operations against the shared in-memory ContractInventory. Lookups
 * filter its contract list through contractsOf, where a null argument means any value, and
 * module() turns an empty match into IllegalArgumentException. Status snapshots are built by
 * status(). Terminations, version moves and migrations change Contract objects in place, so later
 * calls see the change. Suites are tied to contracts by product name plus version, and features
 * come only from the suites of ACTIVE contracts.
 */
package com.jalmenex.life.contract.service;

import static com.jalmenex.life.contract.dto.ParticipantType.*;
import static java.util.stream.Collectors.*;

import com.jalmenex.life.common.dto.*;
import com.jalmenex.life.contract.api.ContractService;
import com.jalmenex.life.contract.dto.*;

import java.time.LocalDate;
import java.util.*;
import java.util.stream.Stream;

import javax.ejb.EJB;
import javax.ejb.Stateless;

@Stateless
public class ContractServiceBean implements ContractService {

  @EJB
  private ContractInventory inventory;

  public Collection<Contract> getContracts(String communityId) {
    // A null communityId returns every contract.
    return inventory.getContracts().stream().filter(c -> matches(communityId, c.getCommunityId())).toList();
  }

  public ContractTerminationResponse terminateContractModule(String contractModuleId) {
    // Looks the module up by id alone, across all participants; an unknown id throws
    // IllegalArgumentException.
    final Contract contract = module(null, null, contractModuleId);
    // terminate runs before getTerminationDate is read, so a fresh termination reports today's
    // date. A module that was already terminated keeps and reports its earlier date, with
    // terminated false.
    return new ContractTerminationResponse(contractModuleId, terminate(contract, true), contract.getTerminationDate());
  }

  public WithdrawContractTerminationResponse withdrawContractModuleTermination(String contractModuleId) {
    // True only when the module was TERMINATED and is now ACTIVE again with its date cleared.
    return new WithdrawContractTerminationResponse(contractModuleId, terminate(module(null, null, contractModuleId), false));
  }

  public ServiceStatus changeContractModuleVersion(EnrollPatient enrollment) {
    return changeContractModuleVersionForPatient(enrollment);
  }

  public ServiceStatus getServiceStatusOfParticipant(String participantId) {
    // Returns the first main module in inventory order, or null when the participant has none.
    return inventory.contractsOf(participantId).filter(c -> c.getMainContractModuleId() == null).findFirst().map(this::status).orElse(null);
  }

  public ServiceStatus getServiceStatusOfParticipantByIdentifier(String contractId, ParticipantType participantType, String participantId) {
    // Reorders the arguments into getServiceStatus's participant, type, contract order.
    return getServiceStatus(participantId, participantType, contractId);
  }

  public List<ServiceStatus> getServiceStatusList(String participantId, ParticipantType participantType) {
    // Null arguments widen the match. Every module, main or sub, becomes its own entry.
    return contractsOf(participantId, participantType, null).map(this::status).toList();
  }

  public List<ServiceStatus> internalGetServiceStatusList(String participantId, ParticipantType participantType) {
    return getServiceStatusList(participantId, participantType);
  }

  public Map<String, ServiceStatus> getServiceStatusOfCustodians(String custodianId, boolean onlyActive) {
    // custodianId must not be null, since equals is called on it. The map is keyed by participant
    // id, and when one participant has several matching modules, the first in inventory order
    // wins.
    return inventory.getContracts().stream().filter(c -> custodianId.equals(c.getCustodianId()) && (!onlyActive || "ACTIVE".equals(c.getStatus()))).collect(toMap(Contract::getParticipantId, this::status, (first, other) -> first));
  }

  public Map<String, ServiceStatus> getServiceStatusOfPatients(List<String> patientIds, String intPartyId) {
    // Takes all of the custodian's modules whatever their status, then drops every key not listed
    // in patientIds.
    final Map<String, ServiceStatus> statuses = getServiceStatusOfCustodians(intPartyId, false);
    statuses.keySet().retainAll(patientIds);
    return statuses;
  }

  public List<ContractTypeSuite> findContractTypeSuitesForEnrollment(String institutionId, ParticipantType participantType, String motherPartnerServiceType, String productNameFilter, String role, String status, String owner) {
    // Null filters match anything. productNameFilter is a case-sensitive substring test, so "Ca"
    // matches a suite named "Care", while the other filters need exact equality.
    return suites(institutionId, participantType, role).filter(s -> matches(motherPartnerServiceType, s.getMotherPartnerServiceType()) && matches(status, s.getStatus()) && matches(owner, s.getOwner()) && (productNameFilter == null || s.getName().contains(productNameFilter))).toList();
  }

  public ServiceStatus changeContractModuleVersionForInstitution(EnrollInstitution institution) {
    // Keeps the module's product and moves it to the highest valid institution suite version of
    // that product.
    return moveToLatest(institution.getParticipantId(), INSTITUTION, institution.getContractModuleId(), null);
  }

  public ServiceStatus changeContractModuleVersionForPatient(EnrollPatient enrollment) {
    // A null participant id in the request matches any owner, so the module id alone can select
    // the contract.
    return moveToLatest(enrollment.getParticipantId(), PATIENT, enrollment.getContractModuleId(), null);
  }

  public ServiceStatus getServiceStatus(String participantId, ParticipantType partnerType, String contractId) {
    return getServiceStatusInternal(participantId, partnerType, contractId, false);
  }

  public ServiceStatus getServiceStatusInternal(String participantId, ParticipantType partnerType, String contractId, boolean forceUpdateStatusByCT) {
    // Takes the first matching module. The result is null when none matches, for example when the
    // module id belongs to another participant.
    return contractsOf(participantId, partnerType, contractId).findFirst().map(c -> {
      // With the force flag, a module that is not terminated gets its status recomputed from its
      // suite. It becomes PENDING when that suite's validFrom is still ahead. Otherwise it becomes
      // ACTIVE, which includes the case where no suite has its name and version.
      if (forceUpdateStatusByCT && !"TERMINATED".equals(c.getStatus())) {
        c.setStatus(suite(c).filter(s -> !valid(s)).isPresent() ? "PENDING" : "ACTIVE");
      }
      return status(c);
    }).orElse(null);
  }

  public List<ContractTypeSuite> findContractTypeSuitesByContractTypes(String participantCLCSId, ParticipantType forWhat, String motherProductName, String role, List<String> contractTypes) {
    // Needs an exact name match, and the suite must list every requested contract type; an empty
    // contractTypes list passes any suite.
    return suites(participantCLCSId, forWhat, role).filter(s -> s.getName().equals(motherProductName) && s.getContractTypes().containsAll(contractTypes)).toList();
  }

  public ContractTypeSuite getContractTypeSuiteForVersionUpdate(String participantId, ParticipantType participantType, String contractModuleId) {
    // Null when no module matches or its product has no valid suite of that type; the suite
    // returned may be the version the module already has.
    return contractsOf(participantId, participantType, contractModuleId).findFirst().flatMap(c -> latest(c.getProductName(), participantType)).orElse(null);
  }

  public ServiceStatus changeContractModuleForPatient(EnrollPatient patientData) {
    // Unlike changeContractModuleVersionForPatient, this switches to the given product when
    // productName is non-null and then takes that product's latest valid version.
    return moveToLatest(patientData.getParticipantId(), PATIENT, patientData.getContractModuleId(), patientData.getProductName());
  }

  public ServiceStatus terminateSubContractModules(String participantId, String mainContractModuleId, Collection<String> subContractModuleIds) {
    // The main module is resolved first, so an unknown main id throws before any sub-module is
    // touched.
    final Contract main = module(participantId, null, mainContractModuleId);
    // Only ids that are sub-modules of this main module are terminated; other ids in the
    // collection are ignored.
    inventory.getContracts().stream().filter(c -> mainContractModuleId.equals(c.getMainContractModuleId()) && subContractModuleIds.contains(c.getId())).forEach(c -> terminate(c, true));
    // The returned status lists only sub-modules still ACTIVE, so the ones just terminated drop
    // out.
    return status(main);
  }

  public boolean hasFeature(String contractModuleId, String featureName) {
    // True only when the module's suite stores exactly the text "true" for the feature. A module
    // without a matching suite gives false, and an unknown module throws.
    return "true".equals(suite(module(null, null, contractModuleId)).map(s -> s.getFeatures().get(featureName)).orElse(null));
  }

  public boolean hasInstitutionFeaturesForServices(String municipalKeyExtId, List<String> givenServiceIds, boolean showActivationLetterDetailedErrorMessage, String preferredLanguageCode) {
    // Passes when every given id is a "true" feature of the participant's ACTIVE contracts. An
    // empty list passes for any non-null id.
    return municipalKeyExtId != null && hasFeatures(municipalKeyExtId, givenServiceIds).containsAll(givenServiceIds);
  }

  public Collection<String> hasFeatures(String participantId, Collection<String> featureNames) {
    // Keeps, in the given order, those names that some ACTIVE contract's suite sets to "true".
    return featureNames.stream().filter(name -> featureValues(participantId, name).anyMatch("true"::equals)).toList();
  }

  public String hasParticipantFeature(String partnerId, String featureName, String countryCode) {
    // The country key is tried before the plain key: "letter" with "fr" looks up "letter_fr", then
    // "letter". Suites lacking a key add nothing, because Optional.map drops null. The raw value
    // is returned, or null when nothing is found.
    return Stream.concat(countryCode == null ? Stream.empty() : featureValues(partnerId, featureName + "_" + countryCode), featureValues(partnerId, featureName)).findFirst().orElse(null);
  }

  public void migrateOldPatientForNewContractStructure() {
    // Groups the patients' main modules by participant. In each group the first in inventory order
    // stays main and the rest become its sub-modules. A second run changes nothing, since the
    // demoted modules no longer pass the null filter.
    inventory.getContracts().stream().filter(c -> c.getParticipantType() == PATIENT && c.getMainContractModuleId() == null).collect(groupingBy(Contract::getParticipantId)).values().forEach(mains -> mains.subList(1, mains.size()).forEach(c -> c.setMainContractModuleId(mains.get(0).getId())));
  }

  public SecurityLevel getRequiredSecurityLevel() {
    // Returns the highest level among valid suites by enum order, or LOW when no suite is valid
    // yet.
    return inventory.getSuites().stream().filter(this::valid).map(ContractTypeSuite::getSecurityLevel).max(Comparator.naturalOrder()).orElse(SecurityLevel.LOW);
  }

  public List<String> getLanguagesOfParticipant(String participantId) {
    // Distinct non-null languages, in the inventory order of the participant's contracts.
    return inventory.contractsOf(participantId).map(Contract::getLanguage).filter(Objects::nonNull).distinct().toList();
  }

  private static boolean matches(Object wanted, Object value) {
    // A null wanted value matches everything, including a null value.
    return wanted == null || wanted.equals(value);
  }

  private boolean valid(ContractTypeSuite suite) {
    // Text in ISO form compares in date order, so a validFrom equal to today already counts as
    // valid.
    return suite.getValidFrom().compareTo(LocalDate.now().toString()) <= 0;
  }

  private Contract module(String participantId, ParticipantType type, String id) {
    // The exception message carries the requested id.
    return contractsOf(participantId, type, id).findFirst().orElseThrow(() -> new IllegalArgumentException(id));
  }

  private boolean terminate(Contract contract, boolean terminate) {
    // changed is true when the requested state differs from the current one. terminate=true on
    // ACTIVE gives true. terminate=true on TERMINATED gives false and writes nothing.
    // terminate=false on PENDING also gives false.
    final boolean changed = terminate != "TERMINATED".equals(contract.getStatus());
    if (changed) {
      contract.setStatus(terminate ? "TERMINATED" : "ACTIVE");
      // Withdrawal always sets ACTIVE and clears the date, whatever status preceded the
      // termination.
      contract.setTerminationDate(terminate ? LocalDate.now().toString() : null);
    }
    return changed;
  }

  /** The contracts matching each argument that is given. */
  private Stream<Contract> contractsOf(String participantId, ParticipantType type, String id) {
    return inventory.getContracts().stream().filter(c -> matches(participantId, c.getParticipantId()) && matches(type, c.getParticipantType()) && matches(id, c.getId()));
  }

  private ServiceStatus status(Contract contract) {
    // Sub-modules are found by scanning all contracts for ACTIVE ones that point at this id.
    return new ServiceStatus(contract.getId(), contract.getParticipantId(), contract.getParticipantType(), contract.getProductName(), contract.getVersion(), contract.getStatus(), inventory.getContracts().stream().filter(c -> contract.getId().equals(c.getMainContractModuleId()) && "ACTIVE".equals(c.getStatus())).map(Contract::getId).toList());
  }

  private Optional<ContractTypeSuite> suite(Contract contract) {
    // First suite in inventory order with the same name and version; participant type is not
    // checked here.
    return inventory.getSuites().stream().filter(s -> s.getName().equals(contract.getProductName()) && s.getVersion() == contract.getVersion()).findFirst();
  }

  private Stream<String> featureValues(String participantId, String featureName) {
    // Only ACTIVE contracts count. A contract without a suite, or whose suite lacks the key,
    // yields nothing.
    return inventory.contractsOf(participantId).filter(c -> "ACTIVE".equals(c.getStatus())).flatMap(c -> suite(c).map(s -> s.getFeatures().get(featureName)).stream());
  }

  private Stream<ContractTypeSuite> suites(String institutionId, ParticipantType type, String role) {
    // Type and role must equal the suite's. A null institutionId skips the institution check, as
    // does a suite with an empty institution list.
    return inventory.getSuites().stream().filter(s -> s.getParticipantType() == type && s.getRole().equals(role) && (institutionId == null || s.getInstitutionIds().isEmpty() || s.getInstitutionIds().contains(institutionId)));
  }

  private Optional<ContractTypeSuite> latest(String productName, ParticipantType type) {
    // Highest version among the valid suites of that name and participant type.
    return inventory.getSuites().stream().filter(s -> s.getName().equals(productName) && s.getParticipantType() == type && valid(s)).max(Comparator.comparingInt(ContractTypeSuite::getVersion));
  }

  private ServiceStatus moveToLatest(String participantId, ParticipantType type, String id, String productName) {
    final Contract contract = module(participantId, type, id);
    // A missing valid suite throws NoSuchElementException before the contract changes, so a failed
    // move leaves it as it was.
    final ContractTypeSuite suite = latest(productName == null ? contract.getProductName() : productName, type).orElseThrow();
    // The name is set as well, because a given productName can switch the module to another
    // product.
    contract.setProductName(suite.getName());
    contract.setVersion(suite.getVersion());
    return status(contract);
  }
}
