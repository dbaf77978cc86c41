package com.jalmenex.life.contract.service;

import static org.junit.Assert.*;

import com.jalmenex.life.contract.api.*;
import com.jalmenex.life.contract.dto.*;

import java.util.List;

import javax.naming.InitialContext;

import org.junit.Test;

/** Calls on the shipped inventory; no test reads what another changes. */
public class ServiceBeansTest {

  private final InitialContext context = new InitialContext();
  private final SupportClientSearchService support = (SupportClientSearchService) context.lookup("SupportClientSearchServiceBeanRemote");

  public ServiceBeansTest() throws Exception {
  }

  @Test
  public void supportSearch() {
    assertTrue(support.getVersion().matches("\\d.*"));
    final SupportClientSearchFilter filter = new SupportClientSearchFilter();
    assertTrue(support.findPatientByFilter(filter).isEmpty());
    filter.setFirstName("ANNA");
    assertEquals(3, support.findPatientByFilter(filter).size());
  }

  @Test
  public void supportDetails() {
    assertEquals(2, support.getPatientContractDetailsFromInventory("P2").getContracts().size());
    assertNull(support.getPatientContractDetailsFromInventory(null));
    assertTrue(support.hasSentActivationLetterRequest("P2"));
  }
}
