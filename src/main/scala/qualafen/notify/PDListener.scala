package qualafen.notify

import qualafen._

/**
 * Told of changes: result is a list the listener may add changes to, changes the ones it is told
 * of.
 */
trait PDListener[T >: Null <: TransactionI[T], I >: Null <: AnyRef, R >: Null <: RoleI[R]] {
  def transactionCommitted(result: java.util.List[PDChange[T, I, R]],
                           changes: java.util.List[PDChange[T, I, R]], store: QualaFenI[T, I, R])
}
