/*
 * Decides whether two bound values denote the same time interval. A transaction value is the
 * interval's start, and an expiry recorded on its variable is the interval's end. Values that are
 * not both transactions fall back to plain equality through binaryEvaluate.
 */
package qualafen.sparql.filters

import qualafen.sparql._
import qualafen._

class IntervalsEqual[Transaction >: Null <: TransactionI[Transaction], Instance >: Null <: AnyRef, Role >: Null <: RoleI[Role]](arg1: AnyRef, arg2: AnyRef) extends BinaryFilterOperator[Transaction, Instance, Role](arg1, arg2) {

    override def evaluate(assignment: Assignment[Transaction, Instance, Role]): Boolean = {
        val first = assignment.getValue(arg1)
        val second = assignment.getValue(arg2)

        // An unbound or null argument never matches.
        if ((first == null) || (second == null))
            return false
        if (first.isInstanceOf[TransactionI[_]] && second.isInstanceOf[TransactionI[_]]) {
            // When both variables have expiry entries, starts and ends must both match: [3,7)
            // equals [3,7) but not [3,8). Two null expiries compare by start alone.
            if (arg1.isInstanceOf[Variable] && arg2.isInstanceOf[Variable] && assignment.hasExpiry(arg1.asInstanceOf[Variable]) && assignment.hasExpiry(arg2.asInstanceOf[Variable])) {
                val firstExpiry = assignment.getExpiry(arg1.asInstanceOf[Variable])
                val secondExpiry = assignment.getExpiry(arg2.asInstanceOf[Variable])
                if (firstExpiry != null && secondExpiry != null && first == second && firstExpiry == secondExpiry)
                    return true
                if (firstExpiry == null && secondExpiry == null && first == second)
                    return true
            }
            else if (arg1.isInstanceOf[Variable] && arg2.isInstanceOf[Variable] && !assignment.hasExpiry(arg1.asInstanceOf[Variable]) && !assignment.hasExpiry(arg2.asInstanceOf[Variable])) {
                if (first == second)
                    return true
            }
            false
        }
        else
            binaryEvaluate(first, second)
    }

    protected def binaryEvaluate(first: AnyRef, second: AnyRef): Boolean = {
        first == second
    }

    override def operatorSymbol: String = {
        "equals"
    }
}
