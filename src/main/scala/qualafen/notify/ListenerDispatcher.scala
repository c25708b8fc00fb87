package qualafen.notify

import qualafen._
import scala.collection.JavaConversions._

/**
 * Forwards the changes that match one of its templates (all of them when it has none) to each of
 * its listeners. A template matches a change when each of its non-null fields equals the change's;
 * a NOW change type in a template stands for ADDED or REMOVED.
 */
class ListenerDispatcher[T >: Null <: TransactionI[T], I >: Null <: AnyRef, R >: Null <: RoleI[R]]
  extends PDListener[T, I, R] {

  val matchingTemplates = new java.util.ArrayList[PDChange[T, I, R]]
  val listenerList = new java.util.ArrayList[PDListener[T, I, R]]

  def getMatchingTemplates: java.util.List[PDChange[T, I, R]] = matchingTemplates

  def getListenerList: java.util.List[PDListener[T, I, R]] = listenerList

  def matches(template: PDChange[T, I, R], change: PDChange[T, I, R]): Boolean = {
    val changeType = template.changeType match {
      case ChangeType.LINK_NOW_ADDED => ChangeType.LINK_ADDED
      case ChangeType.LINK_NOW_REMOVED => ChangeType.LINK_REMOVED
      case other => other
    }
    (template.transaction == null || template.transaction == change.transaction) &&
    (changeType == null || changeType == change.changeType) && change.matchesLinkPattern(template)
  }

  def transactionCommitted(result: java.util.List[PDChange[T, I, R]],
                           changes: java.util.List[PDChange[T, I, R]], store: QualaFenI[T, I, R]) {
    val matched = new java.util.ArrayList[PDChange[T, I, R]](
      changes.filter(change => matchingTemplates.isEmpty || matchingTemplates.exists(matches(_, change))))
    if (!matched.isEmpty) listenerList.foreach(_.transactionCommitted(result, matched, store))
  }
}
