/*
 * Implements a less-than-or-equal filter: binaryEvaluate accepts a pair when PrimitiveType.compare
 * returns zero or a negative number, and operatorSymbol gives the operator's text.
 */
package qualafen.sparql.filters

import qualafen._
import qualafen.log._

class LessEqual[Transaction >: Null <: TransactionI[Transaction], Instance >: Null <: AnyRef, Role >: Null <: RoleI[Role]](arg1: AnyRef, arg2: AnyRef) extends BinaryFilterOperator[Transaction, Instance, Role](arg1, arg2) {
    protected def binaryEvaluate(first: AnyRef, second: AnyRef): Boolean = {
        // Values that PrimitiveType.compare ranks equal also pass, unlike in LessThan.
        PrimitiveType.compare(first, second) <= 0
    }

    /**
     * Only gives the operator's text; binaryEvaluate does not use it.
     */
    override def operatorSymbol: String = {
        "<="
    }
}
