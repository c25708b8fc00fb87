/*
 * JUnit checks of CodeQuery over a QualaFen. They cover finding hashes and artifacts from each
 * other through hasHash links, reporting a hash shared by two artifacts, group sets that write
 * only the links that differ, and removeObject.
 */
package qualafen.lang.java

import java.util.Arrays
import org.junit.Test
import org.junit.Assert._
import qualafen._
import qualafen.index.BTreeIndexStore

class CodeQueryTest {
  val (a, b, c, d, role) = (new GUID(1, 1), new GUID(1, 2), new GUID(1, 3), new GUID(1, 4), new GUID(2, 3))
  val store = new QualaFen(BTreeIndexStore.createStore(64))
  val query = new CodeQuery(store)

  @Test def hashesAndArtifactsAreFoundFromEachOther() {
    store.addLink(a, JavaVisitor.hasHash, b)
    assertTrue(query.containsHash(a, b))
    assertFalse(query.containsHash(a, c))
    assertEquals(a, query.getArtifact(b))
    assertEquals(b, query.getHash(a))
    assertNull(query.getArtifact(c))
    store.addLink(c, JavaVisitor.hasHash, b)
    // Once c also has hash b, looking up b's artifact throws with the message Hash Collision.
    assertEquals("Hash Collision", (try { query.getArtifact(b); "" } catch { case e: Exception => e.getMessage }))
  }

  /** The changes written of the subject's links in role. */
  def changesOf(subject: GUID) = store.getChanges(PDChange(null, null, subject, role, null)).toArray.toSeq
    .map { case change: PDChange[_, _, _] => (change.changeType, change.instance2) }

  @Test def groupSetsWriteOnlyTheDifferences() {
    store.add(a, role, b)
    store.add(a, role, c)
    store.add(d, role, "x")
    store.add(d, role, "y")
    store.commit
    query.groupSetLink(a, role, Arrays.asList(c, d))
    query.groupSetStringLink(d, role, Arrays.asList("y", "z"))
    store.commit
    val (added, removed) = (ChangeType.LINK_ADDED, ChangeType.LINK_REMOVED)
    // a had b and c and is set to c and d, so only d is added and b removed; c is untouched, which
    // leaves the first two adds plus these two.
    assertEquals(Seq((added, b), (added, c), (added, d), (removed, b)), changesOf(a).sortBy(_.toString))
    assertEquals(Set("y", "z"), store.getInstances(d, role).toArray.toSet)
    // d's strings go from x, y to y, z: two adds at first, then one add of z and one removal of x.
    assertEquals(4, changesOf(d).size)
    query.removeObject(a, role)
    // removeObject leaves a with no instances in role.
    assertEquals(0, store.getInstances(a, role).size)
  }
}
