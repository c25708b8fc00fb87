/*
 * JUnit checks of QualaFen over BTreeIndexStore.createStore(64). They cover role names, triple
 * queries whose Variables are written v"x", and a transaction Variable that gives one solution for
 * each interval in which a link stood.
 */
package qualafen

import org.junit.Test
import org.junit.Assert._
import qualafen.index.BTreeIndexStore
import qualafen.sparql._

class QualaFenTest {
  val (a, b, c, role) = (new GUID(1, 1), new GUID(1, 2), new GUID(1, 3), new GUID(2, 3))
  /**
   * JUnit makes a new instance for each test, so every test starts from a new store.
   */
  val store = new QualaFen(BTreeIndexStore.createStore(64))

  @Test def aNameGivesItsInstanceBack() {
    store.setName(role, "knows")
    assertEquals(role, store.role4Name("knows"))
    assertNull(store.role4Name("never set"))
  }

  @Test def queriesBindTheVariablesOfEachPresentLink() {
    store.add(a, role, b)
    store.add(a, role, c)
    store.add(b, role, c)
    store.commit
    assertEquals(Set(b, c), store.query((a, role, v"x")).map(_.get(v"x")).toSet)
    assertEquals(Set((a, b), (a, c), (b, c)), store.query((v"x", role, v"y")).map(s => (s.get(v"x"), s.get(v"y"))).toSet)
    // A Variable used twice must bind one value at both ends. No link here joins an instance to
    // itself, so there is no solution.
    assertEquals(Set(), store.query((v"x", role, v"x")).toSet)
    assertTrue(store.exist((a, role, b)))
    store.removeLink(a, role, b)
    assertEquals(Set(c), store.query((a, role, v"x")).map(_.get(v"x")).toSet)
    assertFalse(store.exist((a, role, b)))
  }

  @Test def aTransactionVariableGivesOneSolutionPerInterval() {
    store.add(a, role, b)
    val added = store.commit
    store.removeLink(a, role, b)
    val removed = store.commit
    store.add(a, role, b)
    val addedAgain = store.commit
    // Adding, removing and adding again gives two intervals. The first expires at the removing
    // commit; the second still stands, so its expiry is null.
    assertEquals(Set((added, removed), (addedAgain, null)),
                 store.query((v"t", a, role, b)).map(s => (s.get(v"t"), s.getExpiry(v"t"))).toSet)
  }
}
