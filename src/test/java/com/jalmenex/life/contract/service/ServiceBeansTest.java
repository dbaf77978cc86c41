/*
 * Runs both remote service beans, found by JNDI name, against the data set the container loads at
 * startup. The expected counts and ids come from that inventory file, so changing the file means
 * changing these numbers. Tests that terminate, migrate or move versions change the live inventory
 * for the rest of the deployment.
 */
package com.jalmenex.life.contract.service;

import static com.jalmenex.life.contract.dto.ParticipantType.*;
import static org.junit.Assert.*;

import com.jalmenex.life.contract.api.*;
import com.jalmenex.life.contract.dto.*;

import java.util.List;

import javax.naming.InitialContext;

import org.junit.Test;

/** Calls on the shipped inventory; no test reads what another changes. */
public class ServiceBeansTest {

  private final InitialContext context = new InitialContext();
  /**
   * The lookups run while each test instance is built, so a missing bean fails construction; JUnit
   * 4 builds a new instance for every test method.
   */
  private final ContractService service = (ContractService) context.lookup("ContractServiceBeanRemote");
  private final SupportClientSearchService support = (SupportClientSearchService) context.lookup("SupportClientSearchServiceBeanRemote");

  /**
   * Declared only so the field initializers can throw the checked NamingException.
   */
  public ServiceBeansTest() throws Exception {
  }

  @Test
  public void contracts() {
    assertEquals(1, service.getContracts("south").size());
  }

  @Test
  public void terminateAndWithdraw() {
    // The withdrawal succeeds only if M4 starts TERMINATED. The second termination reports false
    // because the status no longer changes.
    assertTrue(service.withdrawContractModuleTermination("M4").isWithdrawn());
    assertTrue(service.terminateContractModule("M4").isTerminated());
    assertFalse(service.terminateContractModule("M4").isTerminated());
  }

  /**
   * The service's IllegalArgumentException reaches the remote client wrapped in EJBException.
   */
  @Test(expected = javax.ejb.EJBException.class)
  public void unknownModule() {
    service.terminateContractModule("X");
  }

  @Test
  public void terminateSubModules() {
    // S2 is terminated, so only S1 remains in M1's active sub-module list.
    assertEquals(List.of("S1"), service.terminateSubContractModules("P1", "M1", List.of("S2")).getSubContractModuleIds());
  }

  @Test
  public void serviceStatus() {
    assertEquals(service.getServiceStatusOfParticipant("P1"), service.getServiceStatusOfParticipantByIdentifier("M1", PATIENT, "P1"));
    // M1 belongs to P1, so asking for it under P2 matches nothing.
    assertNull(service.getServiceStatus("P2", PATIENT, "M1"));
    // Counts every module of P1, main and sub alike.
    assertEquals(3, service.internalGetServiceStatusList("P1", PATIENT).size());
  }

  @Test
  public void forceStatusFromSuite() {
    // The force flag recomputes M2's status from its suite instead of returning the stored one.
    assertEquals("ACTIVE", service.getServiceStatusInternal("P2", PATIENT, "M2", true).getStatus());
  }

  @Test
  public void statusOfCustodiansAndPatients() {
    assertEquals(1, service.getServiceStatusOfCustodians("I2", true).size());
    // Same custodian without the active filter, narrowed to P3.
    assertEquals(1, service.getServiceStatusOfPatients(List.of("P3"), "I2").size());
  }

  @Test
  public void suites() {
    // "Ca" is a substring filter, and owner "north" narrows the result to one suite.
    assertEquals(1, service.findContractTypeSuitesForEnrollment(null, PATIENT, null, "Ca", "patient", null, "north").size());
    assertEquals(2, service.findContractTypeSuitesForEnrollment("I1", PATIENT, null, null, "patient", null, null).size());
    assertEquals(1, service.findContractTypeSuitesByContractTypes("I1", PATIENT, "Care", "patient", List.of("chat")).size());
  }

  @Test
  public void versionUpdate() {
    final EnrollPatient enrollment = new EnrollPatient();
    enrollment.setContractModuleId("M2");
    // Only the module id is set; the null participant id lets any owner of M2 match.
    assertEquals(2, service.changeContractModuleVersion(enrollment).getVersion());
    assertNull(service.getContractTypeSuiteForVersionUpdate(null, PATIENT, "M3"));
    enrollment.setContractModuleId("M3");
    enrollment.setProductName("Care");
    // Naming the product moves M3 onto that product's latest valid version.
    assertEquals("Care", service.changeContractModuleForPatient(enrollment).getProductName());
  }

  @Test
  public void features() {
    assertTrue(service.hasFeature("M1", "diary"));
    assertEquals(List.of("diary"), service.hasFeatures("P1", List.of("diary", "chat")));
    // "letter_fr" is looked up before "letter".
    assertEquals("poste", service.hasParticipantFeature("P1", "letter", "fr"));
    // I1 is the participant whose active contracts must carry feature "a" as "true".
    assertTrue(service.hasInstitutionFeaturesForServices("I1", List.of("a"), false, "de"));
    // A null id fails even though an empty list would otherwise pass.
    assertFalse(service.hasInstitutionFeaturesForServices(null, List.of(), false, "de"));
  }

  @Test
  public void migrate() {
    service.migrateOldPatientForNewContractStructure();
    // After migration, M3 sits under P2's first main module M2 and is still ACTIVE.
    assertEquals(List.of("M3"), service.getServiceStatus("P2", PATIENT, "M2").getSubContractModuleIds());
  }

  @Test
  public void securityLevelAndLanguages() {
    // The highest level among suites already valid.
    assertEquals("MEDIUM", service.getRequiredSecurityLevel().name());
    // Order follows P1's contracts, with duplicates removed.
    assertEquals(List.of("de", "fr"), service.getLanguagesOfParticipant("P1"));
  }

  @Test
  public void supportSearch() {
    // The bundle's version text must start with a digit.
    assertTrue(support.getVersion().matches("\\d.*"));
    final SupportClientSearchFilter filter = new SupportClientSearchFilter();
    // An empty filter finds nothing by rule.
    assertTrue(support.findPatientByFilter(filter).isEmpty());
    filter.setFirstName("ANNA");
    // Name matching ignores case, and the count is of contracts, not patients.
    assertEquals(3, support.findPatientByFilter(filter).size());
  }

  @Test
  public void supportDetails() {
    assertEquals(2, support.getPatientContractDetailsFromInventory("P2").getContracts().size());
    assertNull(support.getPatientContractDetailsFromInventory(null));
    assertTrue(support.hasSentActivationLetterRequest("P2"));
  }
}
