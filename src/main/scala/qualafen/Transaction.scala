package qualafen

/**
 * An open transaction: its id, its levels, and the changes it carries until commit.
 */
class Transaction[T >: Null, I, R >: Null](val id: T) {
  var isolationLevel: IsolationLevel = IsolationLevel.SNAPSHOT
  var persistenceLevel: PersistenceLevel = PersistenceLevel.LOG_AND_INDEX
  val changes = new java.util.ArrayList[PDChange[T, I, R]]

  def setIsolationLevel(isolationLevel: IsolationLevel) {
    this.isolationLevel = isolationLevel
  }

  def setPersistenceLevel(persistenceLevel: PersistenceLevel) {
    this.persistenceLevel = persistenceLevel
  }
}
