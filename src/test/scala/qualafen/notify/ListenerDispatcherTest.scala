/*
 * Tests how ListenerDispatcher filters committed changes by its matching templates. A dispatcher
 * is told of a transaction with two changes, and the test records what its single listener
 * receives. A change is let through if any template matches it, and a null template field matches
 * anything. With no templates every change passes. When nothing matches, the listener is not
 * called at all.
 */
package qualafen.notify

import java.util.{ArrayList, Arrays, List => JList}
import org.junit.Test
import org.junit.Assert._
import qualafen._

class ListenerDispatcherTest {
  val (a, b, role) = (new GUID(1, 1), new GUID(1, 2), new GUID(2, 3))
  val added = PDChange[GUID, AnyRef, GUID](new GUID(0, 1), ChangeType.LINK_ADDED, a, role, b)
  /**
   * removed runs from b to a, the reverse of added, so a template on the first or third field
   * tells the two apart.
   */
  val removed = PDChange[GUID, AnyRef, GUID](new GUID(0, 1), ChangeType.LINK_REMOVED, b, role, a)

  /** What the dispatcher's one listener is told, after the dispatcher is told of both changes. */
  def forwarded(templates: PDChange[GUID, AnyRef, GUID]*): Seq[JList[GUIDAnyRefGUIDPDChange]] = {
    val dispatcher = new ListenerDispatcher[GUID, AnyRef, GUID]
    templates.foreach(dispatcher.getMatchingTemplates.add)
    val told = new ArrayList[JList[GUIDAnyRefGUIDPDChange]]
    dispatcher.getListenerList.add(new PDListener[GUID, AnyRef, GUID] {
      def transactionCommitted(result: JList[GUIDAnyRefGUIDPDChange], changes: JList[GUIDAnyRefGUIDPDChange],
                               store: QualaFenI[GUID, AnyRef, GUID]) { told.add(changes) }
    })
    // The result list is empty and the store is null; the recording listener ignores both.
    dispatcher.transactionCommitted(new ArrayList, Arrays.asList(added, removed), null)
    scala.collection.JavaConverters.asScalaBuffer(told)
  }

  @Test def forwardsOnlyTheMatchingChanges() {
    // A template whose type is LINK_NOW_ADDED lets through the LINK_ADDED change but not the
    // LINK_REMOVED one.
    assertEquals(Seq(Arrays.asList(added)), forwarded(PDChange(null, ChangeType.LINK_NOW_ADDED, null, null, null)))
    // The first template matches removed by its subject b, and the second matches neither change,
    // so only removed is forwarded.
    assertEquals(Seq(Arrays.asList(removed)), forwarded(PDChange(null, null, b, null, null),
                                                        PDChange(null, null, null, null, new GUID(7, 7))))
  }

  @Test def forwardsAllWithoutTemplates() {
    assertEquals(Seq(Arrays.asList(added, removed)), forwarded())
  }

  @Test def forwardsNothingWhenNoneMatches() {
    // The expected value is Seq() rather than a list holding one empty list, because the listener
    // is never called when no change matches.
    assertEquals(Seq(), forwarded(PDChange(new GUID(0, 2), null, null, null, null)))
  }
}
