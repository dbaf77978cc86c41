/*
 * Keeps the whole data set in memory as one startup singleton: suites, contracts, patients and
 * activation letter requests. The lists are filled once from JSON at startup. The service beans
 * then read them and change the contained objects in place through the getters.
 */
package com.jalmenex.life.contract.service;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.jalmenex.life.contract.dto.*;

import java.io.FileInputStream;
import java.util.*;
import java.util.stream.Stream;

import javax.annotation.PostConstruct;
import javax.ejb.*;

import lombok.*;

@Singleton
@Startup
@Getter
public class ContractInventory {

  private final List<ContractTypeSuite> suites = new ArrayList<>();
  private final List<Contract> contracts = new ArrayList<>();
  private final List<EnrollPatient> patients = new ArrayList<>();
  private final List<String> activationLetterRequests = new ArrayList<>();

  @PostConstruct
  @SneakyThrows
  void load() {
    // The system property contract.inventory names a JSON file to read. Without it, the bundled
    // /inventory.json classpath resource is used.
    final String file = System.getProperty("contract.inventory");
    // readerForUpdating fills this existing instance rather than building a new one, so the final
    // lists receive the JSON content.
    new ObjectMapper().readerForUpdating(this)
        .readValue(file == null ? getClass().getResourceAsStream("/inventory.json") : new FileInputStream(file));
  }

  public Stream<Contract> contractsOf(String participantId) {
    // Matching is exact, and a null argument matches no contract.
    return contracts.stream().filter(c -> c.getParticipantId().equals(participantId));
  }
}
