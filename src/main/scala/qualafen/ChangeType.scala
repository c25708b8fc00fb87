package qualafen

/**
 * In patterns and templates LINK_NOW_ADDED and LINK_NOW_REMOVED stand for LINK_ADDED and
 * LINK_REMOVED. LAST_ADD_OR_REMOVE asks for the newest add-or-remove change of each link.
 */
sealed abstract class ChangeType(val ordinal: Int)

object ChangeType {
  case object LINK_ADDED extends ChangeType(0)
  case object LINK_REMOVED extends ChangeType(1)
  case object LINK_NOW_ADDED extends ChangeType(2)
  case object LINK_NOW_REMOVED extends ChangeType(3)
  case object LAST_ADD_OR_REMOVE extends ChangeType(4)

  val values = Seq(LINK_ADDED, LINK_REMOVED, LINK_NOW_ADDED, LINK_NOW_REMOVED, LAST_ADD_OR_REMOVE)
}

sealed trait IsolationLevel

object IsolationLevel {
  case object SNAPSHOT extends IsolationLevel
}

sealed trait PersistenceLevel

object PersistenceLevel {
  case object LOG_AND_INDEX extends PersistenceLevel
}
