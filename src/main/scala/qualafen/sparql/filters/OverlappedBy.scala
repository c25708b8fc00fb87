/*
 * Mirror of overlaps with the roles swapped: the second interval must start strictly before the
 * first and end strictly inside it. Starts are the transaction values, and ends are the expiries
 * recorded on the variables. Both variables must have expiry entries.
 */
package qualafen.sparql.filters

import qualafen.sparql._
import qualafen._

class OverlappedBy[Transaction >: Null <: TransactionI[Transaction], Instance >: Null <: AnyRef, Role >: Null <: RoleI[Role]](arg1: AnyRef, arg2: AnyRef) extends BinaryFilterOperator[Transaction, Instance, Role](arg1, arg2) {
    override def evaluate(assignment: Assignment[Transaction, Instance, Role]): Boolean = {
        val first = assignment.getValue(arg1)
        val second = assignment.getValue(arg2)

        if (first == null || second == null)
            return false
        if (!first.isInstanceOf[TransactionI[_]] || !second.isInstanceOf[TransactionI[_]])
            return false
        if (arg1.isInstanceOf[Variable] && arg2.isInstanceOf[Variable] && assignment.hasExpiry(arg1.asInstanceOf[Variable]) && assignment.hasExpiry(arg2.asInstanceOf[Variable])) {
            val firstExpiry = assignment.getExpiry(arg1.asInstanceOf[Variable])
            val secondExpiry = assignment.getExpiry(arg2.asInstanceOf[Variable])
            // the second interval starts before the first and ends inside it
            if (firstExpiry != null && secondExpiry != null && second.asInstanceOf[Transaction] < first.asInstanceOf[Transaction] && secondExpiry.asInstanceOf[Transaction] > first.asInstanceOf[Transaction] && secondExpiry.asInstanceOf[Transaction] < firstExpiry.asInstanceOf[Transaction])
                return true
            // the first interval is open-ended
            if (firstExpiry == null && secondExpiry != null && second.asInstanceOf[Transaction] < first.asInstanceOf[Transaction] && secondExpiry.asInstanceOf[Transaction] > first.asInstanceOf[Transaction])
                return true
        }
        return false
    }

    protected def binaryEvaluate(first: AnyRef, second: AnyRef): Boolean = {
        first == second
    }

    override def operatorSymbol: String = {
        "overlappedBy"
    }
}
