/*
 * Tests whether the first transaction interval meets the second, meaning the first variable's
 * recorded expiry equals the second value's start. Only the first argument's expiry is consulted,
 * and both arguments must be variables.
 */
package qualafen.sparql.filters

import qualafen.sparql._
import qualafen._

class Meets[Transaction >: Null <: TransactionI[Transaction], Instance >: Null <: AnyRef, Role >: Null <: RoleI[Role]](arg1: AnyRef, arg2: AnyRef) extends BinaryFilterOperator[Transaction, Instance, Role](arg1, arg2) {
    override def evaluate(assignment: Assignment[Transaction, Instance, Role]): Boolean = {
        val first = assignment.getValue(arg1)
        val second = assignment.getValue(arg2)

        if (first == null || second == null)
            return false
        // Non-transaction values fail here rather than falling back to equality.
        if (!first.isInstanceOf[TransactionI[_]] || !second.isInstanceOf[TransactionI[_]])
            return false
        if (arg1.isInstanceOf[Variable] && arg2.isInstanceOf[Variable] && assignment.hasExpiry(arg1.asInstanceOf[Variable])) {
            // the first interval ends exactly where the second one starts
            val firstExpiry = assignment.getExpiry(arg1.asInstanceOf[Variable])
            // Example: the first interval spans 2 to expiry 5 and the second starts at 5, so it
            // meets. A second start of 6 does not.
            if (firstExpiry != null && firstExpiry == second)
                return true
        }
        false
    }

    protected def binaryEvaluate(first: AnyRef, second: AnyRef): Boolean = {
        first == second
    }

    override def operatorSymbol: String = {
        "meets"
    }
}
