/*
 * Interval overlap test where each transaction value is a start and its variable's expiry is the
 * end. Both arguments must be variables with expiry entries. The first interval must start
 * strictly before the second and end strictly inside it.
 */
package qualafen.sparql.filters

import qualafen.sparql._
import qualafen._

class Overlaps[Transaction >: Null <: TransactionI[Transaction], Instance >: Null <: AnyRef, Role >: Null <: RoleI[Role]](arg1: AnyRef, arg2: AnyRef) extends BinaryFilterOperator[Transaction, Instance, Role](arg1, arg2) {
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
            // the first interval starts before the second and ends inside it
            if (firstExpiry != null && secondExpiry != null && first.asInstanceOf[Transaction] < second.asInstanceOf[Transaction] && firstExpiry.asInstanceOf[Transaction] > second.asInstanceOf[Transaction] && firstExpiry.asInstanceOf[Transaction] < secondExpiry.asInstanceOf[Transaction])
                return true
            // the second interval is open-ended
            if (secondExpiry == null && firstExpiry != null && first.asInstanceOf[Transaction] < second.asInstanceOf[Transaction] && firstExpiry.asInstanceOf[Transaction] > second.asInstanceOf[Transaction])
                return true
        }
        return false
    }

    protected def binaryEvaluate(first: AnyRef, second: AnyRef): Boolean = {
        first == second
    }

    override def operatorSymbol: String = {
        "overlaps"
    }
}
