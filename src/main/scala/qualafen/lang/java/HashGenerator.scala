/*
 * Fingerprints Eclipse JDT syntax trees as 16-byte values built from MD5 digests of strings.
 * computeHash gives a content hash: each node kind folds its children's hashes with a kind tag
 * string, so equal code gives equal hashes wherever it sits. computeKeyHash gives an identity key
 * instead, preferring the digest of a resolved binding key and otherwise falling back to the
 * node's name combined with the key of an enclosing node. Both recurse through child nodes and
 * child lists, fold results with combineHash, and memoise them in mutable map fields, so one
 * instance builds up caches across calls and returns stored values for nodes it has already seen.
 * defaultHash stands in for every null, empty or unresolved part, and computeGUID and
 * computeKeyGuid wrap the two kinds of result in a GUID.
 */
package qualafen.lang.java

import org.eclipse.jdt.core.dom._
import java.nio.ByteBuffer
import java.security.MessageDigest
import qualafen.GUID
import scala.collection.JavaConverters._
import scala.util.matching.Regex

/**
 * Each instance owns its six memo tables. Entries are never removed, so a node edited after it was
 * first hashed keeps returning its old cached value from the same instance.
 */
class HashGenerator {
  
  /**
   * Digest cache keyed by the hashed string. It grows by one entry for each distinct string,
   * whether that string is a kind tag, an identifier or a binding key.
   */
  var md5Map: Map[String, Array[Byte]] = Map()
  /**
   * MD5 of a single zero byte. It is returned for null nodes, empty lists, null strings and
   * unresolved bindings. computeKeyHash tests for this exact array instance with eq to decide when
   * to fall back.
   */
  var defaultHash: Array[Byte] = MessageDigest.getInstance("MD5").digest(Array.fill[Byte](1)(0))
  /**
   * Content hash per node, filled by computeHash for every kind except the few its doc comment
   * names.
   */
  var astNodeMap: Map[ASTNode, Array[Byte]] = Map()
  /**
   * Content hash per list of two or more nodes. Keys are Scala Lists compared element by element,
   * so converting the same JDT list twice still hits the cache.
   */
  var listMap: Map[List[ASTNode], Array[Byte]] = Map()
  /**
   * Same role as listMap, but for key hashes of node lists.
   */
  var listKeyMap: Map[List[ASTNode], Array[Byte]] = Map()
  /**
   * Key hash per node for the kinds that computeKeyHash handles itself, including those whose key
   * falls back to a content hash.
   */
  var keyMap: Map[ASTNode, Array[Byte]] = Map()
  
  /**
   * Content hash of the node, wrapped in a GUID.
   */
  def computeGUID(node: ASTNode): GUID = new GUID(computeHash(node))
  
  /**
   * Identity key of the node, wrapped in a GUID.
   */
  def computeKeyGuid(node: ASTNode): GUID = new GUID(computeKeyHash(node))
  
  /**
   * Looks in keyMap first. Otherwise it picks a case by node kind, digests the resolved binding
   * key, and falls back to names plus an enclosing node's key when the binding is null. Kinds with
   * no case here get their content hash and are not stored in keyMap.
   */
  def computeKeyHash(node: ASTNode): Array[Byte] = {
    if (keyMap.contains(node)) {
      return keyMap(node)
    }
    
    node match {
      // A missing parent or child goes through computeHash(null) and ends up as defaultHash, which
      // ends every fallback chain that climbs past the root.
      case null =>
        computeHash(node)
      case node: TypeDeclaration =>
        var keyHash = computeHashFromBinding(node.resolveBinding())
        // eq compares references, so only the defaultHash instance returned for a null binding
        // triggers the fallback. A computed digest with equal bytes would not.
        if (keyHash eq defaultHash) {
          // The fallback uses only the simple name and a fixed tag, with no parent key. Two
          // unresolved types named Foo in different packages therefore get the same key.
          keyHash = combineHash(computeMD5(node.getName.getIdentifier), computeMD5("TypeDecKey"))
        }
        keyMap += (node -> keyHash)
        keyHash
      case node: MethodDeclaration =>
        var keyHash = computeHashFromBinding(node.resolveBinding())
        if (keyHash eq defaultHash) {
          // The fallback folds the name, the parent's key (the declaring type for a member) and
          // the parameters' key. For example, foo() in class A gives combine(combine(md5("foo"),
          // key(A)), defaultHash), since an empty parameter list is defaultHash.
          keyHash = combineHash(
            combineHash(
              computeMD5(node.getName.getIdentifier), computeKeyHash(node.getParent)), 
            computeKeyHash(node.parameters))
        }
        keyMap += (node -> keyHash)
        keyHash
      case node: FieldDeclaration =>
        // There is no binding lookup here. The key is the parent's key folded with the keys of all
        // declared variables, in declaration order.
        val keyHash = combineHash(
          computeKeyHash(node.getParent),
          computeKeyHash(node.fragments)
        )
        keyMap += (node -> keyHash)
        keyHash
      case node: VariableDeclarationFragment =>
        var keyHash = computeHashFromBinding(node.resolveBinding())
        // For a local variable the parent's parent is the statement's container, such as a Block.
        // Its key falls through to the content hash, so the fallback key follows that block's
        // content.
        if (keyHash eq defaultHash) {
          // Fallback key: the name and the key of the declaration's parent (the declaring type of a
          // field), so the variable keeps its key when its initializer changes.
          keyHash = combineHash(computeKeyHash(node.getName), computeKeyHash(node.getParent.getParent))
        }
        keyMap += (node -> keyHash)
        keyHash
      case node: SimpleName =>
        var keyHash = computeHashFromBinding(node.resolveBinding())
        if (keyHash eq defaultHash) {
          // An unresolved name's key is just the memoised digest of its identifier. For example,
          // count keys as computeMD5("count") wherever it appears.
          keyHash = computeMD5(node.getIdentifier)
        }
        keyMap += (node -> keyHash)
        keyHash
      case node: QualifiedName => 
        var keyHash = computeHashFromBinding(node.resolveBinding())
        if (keyHash eq defaultHash) {
          // The dotted text, such as java.util.List, is digested whole, with no kind tag.
          keyHash = computeMD5(node.getFullyQualifiedName)
        }
        keyMap += (node -> keyHash)
        keyHash
      case node: SingleVariableDeclaration =>
        var keyHash = computeHashFromBinding(node.resolveBinding())
        if (keyHash eq defaultHash) {
          // An unresolved parameter's key is its content hash, which covers its type, name,
          // varargs flag and modifiers.
          keyHash = computeHash(node)
        }
        keyMap += (node -> keyHash)
        keyHash
      case node: MethodInvocation =>
        // This uses the binding of the invoked method, so a call whose binding key matches its
        // declaration's binding key gets the same key as that declaration.
        var keyHash = computeHashFromBinding(node.resolveMethodBinding())
        if (keyHash eq defaultHash) {
          // The fallback folds the method name, the key of the invocation's parent node and the
          // keys of its explicit type arguments.
          keyHash = combineHash(
            combineHash(
              computeMD5(node.getName.getIdentifier), computeKeyHash(node.getParent)), 
            computeKeyHash(node.typeArguments))
        }
        keyMap += (node -> keyHash)
        keyHash
      case node: EnumConstantDeclaration =>
        // For an enum constant, resolveVariable supplies the binding. The fallback is its name
        // folded with the key of the enclosing enum.
        var keyHash = computeHashFromBinding(node.resolveVariable())
        if (keyHash eq defaultHash) {
          keyHash = combineHash(computeMD5(node.getName().getIdentifier), computeKeyHash(node.getParent))
        }
        keyMap += (node -> keyHash)
        keyHash
      case node: SimpleType =>
        var keyHash = computeHashFromBinding(node.resolveBinding())
        if (keyHash eq defaultHash) {
          // Unresolved type references fall back to their content hash, as QualifiedType and
          // NameQualifiedType do below.
          keyHash = computeHash(node)
        }
        keyMap += (node -> keyHash)
        keyHash
      case node: QualifiedType =>
        var keyHash = computeHashFromBinding(node.resolveBinding())
        if (keyHash eq defaultHash) {
          keyHash = computeHash(node)
        }
        keyMap += (node -> keyHash)
        keyHash
      case node: NameQualifiedType =>
        var keyHash = computeHashFromBinding(node.resolveBinding())
        if (keyHash eq defaultHash) {
          keyHash = computeHash(node)
        }
        keyMap += (node -> keyHash)
        keyHash
      // Any other node kind is keyed by its content hash. That value is cached in astNodeMap by
      // computeHash, not in keyMap.
      case node: ASTNode =>
        computeHash(node)
    }
  }
  
  /**
   * Returns the digest of the binding key after a path prefix is stripped, or the defaultHash
   * instance when the binding is null. computeKeyHash relies on that instance identity.
   */
  def computeHashFromBinding(binding: IBinding): Array[Byte] = {
    if (binding != null) {
      // Matches an uppercase drive letter, a colon and a backslash, then everything up to the last
      // backslash. replaceFirstIn deletes the first such match, so C:\work\src\Foo becomes Foo,
      // and the key does not depend on the directory holding the source.
      val pattern = new Regex("[A-Z]:\\\\(.*\\\\)([\\\\]*)")
      val key = pattern.replaceFirstIn(binding.getKey, "")
      return computeMD5(key)
    }
    defaultHash
  }
  
  /**
   * Converts the JDT list into a fresh Scala List, whose content equality lets listKeyMap find it
   * again later.
   */
  def computeKeyHash(list: java.util.List[_]): Array[Byte] = {
    computeKeyHash(list.asScala.toList.asInstanceOf[List[ASTNode]])
  }
  
  /**
   * A right fold over the elements' keys. For [a] it returns key(a), for [a, b] combine(key(a),
   * key(b)), and for [a, b, c] combine(key(a), combine(key(b), key(c))). A null or empty list
   * gives defaultHash.
   */
  def computeKeyHash(list: List[ASTNode]): Array[Byte] = {
    if (list == null || list.size == 0) {
      return defaultHash
    }
    
    // The cache is checked before the single-element shortcut. Lists of one element are never
    // stored, because they return the element's own key.
    if (listKeyMap.contains(list)) {
      return listKeyMap(list)
    }
    
    if (list.size == 1) {
      return computeKeyHash(list.head)
    }
    
    // Each suffix of two or more elements is stored along the way, so a list of n nodes adds up to
    // n-1 entries to listKeyMap.
    val listHash = combineHash(
      computeKeyHash(list.head),
      computeKeyHash(list.drop(1))
    )
    listKeyMap += (list -> listHash)
    listHash
  }
  
  /**
   * Content hash, built from a node's children and a per-kind tag string, independent of where the
   * node sits. Most kinds store their result in astNodeMap. CompilationUnit, TypeDeclaration,
   * MethodDeclaration and a SimpleName with a binding are recomputed on each call, though their
   * children hit the cache. Node kinds with no case here, such as Javadoc, raise scala.MatchError.
   */
  def computeHash(node: ASTNode): Array[Byte] = {
    // Cache hits return the stored array itself. For the kinds that are not stored, the node is
    // rebuilt from its children on every call, and those children usually hit the cache.
    if (astNodeMap.contains(node)) {
      return astNodeMap(node)
    }
    
    node match {
      case null =>
        // Absent optional children, such as a missing else branch, initializer or label,
        // contribute defaultHash, the same as an empty list.
        defaultHash
      case node: CompilationUnit =>
        // Folds the package, the imports and the top-level types, with the kind tag last.
        val hash = combineHash(
          combineHash(
            combineHash(
              computeHash(node.getPackage), computeHash(node.imports)), 
            computeHash(node.types)), 
          computeMD5("CompilationUnit")
        )
        hash
      case node: TypeDeclaration =>
        // All body declarations (member types and initializers too), the name, the modifiers,
        // supertypes and type parameters feed this hash.
        val hash = combineHash(
          combineHash(
            combineHash(
              combineHash(
                combineHash(
                  computeHash(node.bodyDeclarations), computeMD5("TypeDeclaration")), 
                combineHash(computeHash(node.getName), computeModifiers(node.modifiers))),
              computeHash(node.getSuperclassType)),
            computeHash(node.superInterfaceTypes)),
          computeHash(node.typeParameters())
        )
        hash
      case node: FieldDeclaration =>
        // Only the declared variables and the type feed this hash, so changing a field's modifiers
        // leaves it unchanged.
        val hash = combineHash(
          combineHash(computeHash(node.fragments), computeHash(node.getType())),
          computeMD5("FieldDeclaration")
        )
        astNodeMap += (node -> hash)
        hash
      case node: MethodDeclaration =>
        // Folds the name first, then the tag, body, return type, receiver type, receiver
        // qualifier, parameters, thrown types and extra dimensions. Modifiers and type parameters
        // do not feed it. A constructor's null return type contributes defaultHash.
        val hash = combineHash(
          combineHash(
            combineHash(
              combineHash(
                combineHash(
                  combineHash(
                    combineHash(
                      combineHash(
                        computeHash(node.getName), 
                        computeMD5("MethodDeclaration")), 
                      computeHash(node.getBody)),
                    computeHash(node.getReturnType2())),
                  computeHash(node.getReceiverType())),
                computeHash(node.getReceiverQualifier())),
              computeHash(node.parameters())),
            computeHash(node.thrownExceptionTypes())),
          computeHash(node.extraDimensions())
        )
        hash
      case node: SingleVariableDeclaration => 
        // The varargs flag enters as the digest of "true" or "false", so String... args and
        // String[] args differ even apart from their types.
        val hash = combineHash(
          combineHash(
            combineHash(
              combineHash(computeHash(node.getType),
                combineHash(computeMD5(node.isVarargs.toString), computeHash(node.extraDimensions))),
              computeHash(node.getName())
            ),
            computeModifiers(node.modifiers())
          ),
          computeMD5("SingleVariableDeclaration")
        )
        astNodeMap += (node -> hash)
        hash
      case node: AnonymousClassDeclaration =>
        val hash = combineHash(
          computeHash(node.bodyDeclarations), computeMD5("AnonymousClassDeclaration"))
        astNodeMap += (node -> hash)
        hash
      case node: Block =>
        val hash = combineHash(
          computeHash(node.statements()), computeMD5("Block"))
        astNodeMap += (node -> hash)
        hash
      case node: AnnotationTypeDeclaration =>
        val hash = combineHash(
          combineHash(
            combineHash(
              computeHash(node.bodyDeclarations()),
              computeMD5("AnnotationTypeDeclaration")
            ),
            computeHash(node.getName)
          ),
          computeModifiers(node.modifiers())
        )
        astNodeMap += (node -> hash)
        hash
      case node: AnnotationTypeMemberDeclaration =>
        val hash = combineHash(
          combineHash(
            combineHash(
              computeHash(node.getDefault()),
              computeHash(node.getName())
            ),
            computeHash(node.getType())
          ),
          computeMD5("AnnotationTypeMemberDeclaration")
        )
        astNodeMap += (node -> hash)
        hash
      case node: MethodInvocation =>
        // When the call resolves, the binding digest replaces the name and the type arguments.
        // When it does not resolve, the name, arguments, receiver expression and type arguments
        // are all used.
        val binding = node.resolveMethodBinding()
        if (binding == null) {
          val hash = combineHash(
            combineHash(
              combineHash(
                combineHash(computeHash(node.getName), computeHash(node.arguments())), 
                computeHash(node.getExpression())), 
              computeHash(node.typeArguments())),
            computeMD5("MethodInvocation")
          )
          astNodeMap += (node -> hash)
          hash
        } else {
          val hash = combineHash(
            combineHash(
              combineHash(computeHashFromBinding(binding), computeHash(node.arguments())),
              computeHash(node.getExpression())),
            computeMD5("MethodInvocation")
          )
          astNodeMap += (node -> hash)
          hash
        }
      case node: SimpleName =>
        val binding = node.resolveBinding()
        if (binding == null) {
          // An unresolved name hashes from its spelling alone, so every occurrence of the same
          // unresolved identifier gives the same value.
          val hash = combineHash(computeMD5(node.getIdentifier()), computeMD5("SimpleName"))
          astNodeMap += (node -> hash)
          hash
        } else {
          // A resolved name folds its binding digest, the tag and then its spelling. This result
          // is returned without being stored.
          combineHash(
            combineHash(computeHashFromBinding(binding), computeMD5("SimpleName")),
            computeMD5(node.getIdentifier)
          )
        }
      case node: QualifiedName =>
        val hash = combineHash(
          computeMD5(node.getFullyQualifiedName), computeMD5("QualifiedName")
        )
        astNodeMap += (node -> hash)
        hash
      //Literals
      case node: NumberLiteral =>
        // getToken returns the literal as written in the source, so 10 and 0xA hash differently.
        val hash = combineHash(computeMD5(node.getToken), computeMD5("NumberLiteral"))
        astNodeMap += (node -> hash)
        hash
      case node: StringLiteral =>
        // No kind tag is added here. The hash is the memoised digest of the unescaped value, the
        // same array any computeMD5 call on that text returns.
        val hash = computeMD5(node.getLiteralValue)
        astNodeMap += (node -> hash)
        hash
      case node: CharacterLiteral =>
        // The char value is digested as a one-character string, folded with its tag.
        val hash = combineHash(
          computeMD5(node.charValue.toString()), computeMD5("charLiteral"))
        astNodeMap += (node -> hash)
        hash
      case node: BooleanLiteral =>
        // Both branches have the same shape and differ only in the digested word.
        if (node.booleanValue()) {
          val hash = combineHash(computeMD5("true"), computeMD5("BooleanLiteral"))
          astNodeMap += (node -> hash)
          hash
        } else {
          val hash = combineHash(computeMD5("false"), computeMD5("BooleanLiteral"))
          astNodeMap += (node -> hash)
          hash
        }
      case node: NullLiteral =>
        val hash = combineHash(computeMD5("null"), computeMD5("NullLiteral"))
        astNodeMap += (node -> hash)
        hash
      //Expressions
      case node: InfixExpression =>
        // No kind tag is added. The operator string, such as +, sits between the two operands, and
        // extendedOperands covers chains like a + b + c.
        val hash = combineHash(
          combineHash(
            combineHash(
              computeHash(node.getLeftOperand()),
              computeMD5(node.getOperator.toString())
            ),
            computeHash(node.getRightOperand())
          ),
          computeHash(node.extendedOperands())
        )
        astNodeMap += (node -> hash)
        hash
      case node: PostfixExpression => 
        // The operand comes first here but second in the prefix case, so x++ and ++x hash
        // differently even though both operators print as ++.
        val hash = combineHash(
          computeHash(node.getOperand()),
          computeMD5(node.getOperator.toString())
        )
        astNodeMap += (node -> hash)
        hash
      case node: PrefixExpression =>
        val hash = combineHash(
          computeMD5(node.getOperator.toString()),
          computeHash(node.getOperand())
        )
        astNodeMap += (node -> hash)
        hash
      case node: ParenthesizedExpression =>
        // The fixed "()" digest is the first argument, which keeps (x) distinct from x.
        val hash = combineHash(computeMD5("()"), computeHash(node.getExpression()))
        astNodeMap += (node -> hash)
        hash
      case node: ArrayAccess =>
        val hash = combineHash(
          combineHash(
            computeHash(node.getArray()),
            computeHash(node.getIndex())
          ),
          computeMD5("ArrayAccess")
        )
        astNodeMap += (node -> hash)
        hash
      case node: ArrayCreation =>
        // No kind tag is added. The hash folds the dimension expressions, the initializer and then
        // the array type.
        val hash = combineHash(
          combineHash(
            computeHash(node.dimensions()),
            computeHash(node.getInitializer())
          ),
          computeHash(node.getType())
        )
        astNodeMap += (node -> hash)
        hash
      case node: ArrayInitializer =>
        // This is just the list hash, so an initializer with one element, such as {5}, hashes the
        // same as that element.
        val hash = computeHash(node.expressions())
        astNodeMap += (node -> hash)
        hash
      case node:Assignment =>
        // The operator string, such as = or +=, sits between the two sides, so x = y and x += y
        // differ.
        val hash = combineHash(
          combineHash(
            computeHash(node.getLeftHandSide),
            computeMD5(node.getOperator.toString())
          ),
          computeHash(node.getRightHandSide)
        )
        astNodeMap += (node -> hash)
        hash
      case node:CastExpression =>
        val hash = combineHash(
          combineHash(
            computeHash(node.getType()),
            computeHash(node.getExpression())
          ),
          computeMD5("CastExpression")
        )
        astNodeMap += (node -> hash)
        hash
      case node: ClassInstanceCreation =>
        // The anonymous class body, when present, feeds the hash through its
        // AnonymousClassDeclaration case.
        val hash = combineHash(
          combineHash(
            combineHash(
              combineHash(
                computeHash(node.arguments()),
                computeHash(node.getAnonymousClassDeclaration())
              ),
              computeHash(node.getExpression())
            ),
            computeHash(node.getType)
          ),
          computeHash(node.typeArguments())
        )
        astNodeMap += (node -> hash)
        hash
      case node: ConditionalExpression =>
        // Folds the condition, then the then branch, then the else branch, with no kind tag.
        val hash = combineHash(
          combineHash(
            computeHash(node.getExpression()),
            computeHash(node.getThenExpression())
          ),
          computeHash(node.getElseExpression())
        )
        astNodeMap += (node -> hash)
        hash
      case node: CreationReference =>
        val hash = combineHash(
          combineHash(
            computeHash(node.getType()),
            computeHash(node.typeArguments())
          ),
          computeMD5("CreationReference")
        )
        astNodeMap += (node -> hash)
        hash
      case node: ExpressionMethodReference =>
        val hash = combineHash(
          combineHash(
            combineHash(
              computeHash(node.getExpression()),
              computeHash(node.getName())
            ),
            computeHash(node.typeArguments())
          ),
          computeMD5("ExpressionMethodReference")
        )
        astNodeMap += (node -> hash)
        hash
      case node: FieldAccess =>
        val hash = combineHash(
          combineHash(
            computeHash(node.getExpression()),
            computeHash(node.getName())
          ),
          computeMD5("FieldAccess")
        )
        astNodeMap += (node -> hash)
        hash
      case node: InstanceofExpression =>
        val hash = combineHash(
          combineHash(
            computeHash(node.getLeftOperand()),
            computeHash(node.getRightOperand())
          ),
          computeMD5("InstanceOf")
        )
        astNodeMap += (node -> hash)
        hash
      case node: LambdaExpression =>
        // Both branches differ only in the "true" or "false" digest, so x -> x and (x) -> x hash
        // differently.
        if (node.hasParentheses()) {
          val hash = combineHash(
            combineHash(
              combineHash(
                computeHash(node.getBody()),
                computeHash(node.parameters())
              ),
              computeMD5("true")
            ),
            computeMD5("lambda")
          )
          astNodeMap += (node -> hash)
          hash
        } else {
          val hash = combineHash(
            combineHash(
              combineHash(
                computeHash(node.getBody()),
                computeHash(node.parameters())
              ),
              computeMD5("false")
            ),
            computeMD5("lambda")
          )
          astNodeMap += (node -> hash)
          hash
        }
      case node: SuperFieldAccess =>
        val hash = combineHash(
          combineHash(
            computeHash(node.getName()),
            computeHash(node.getQualifier())
          ),
          computeMD5("SuperFieldAccess")
        )
        astNodeMap += (node -> hash)
        hash
      case node: SuperMethodInvocation =>
        val hash = combineHash(
          combineHash(
            combineHash(
              computeHash(node.getName()),
              computeHash(node.getQualifier())
            ),
            computeHash(node.arguments())
          ),
          computeMD5("SuperMethodInvocation")
        )
        astNodeMap += (node -> hash)
        hash
      case node: SuperMethodReference =>
        val hash = combineHash(
          combineHash(
            combineHash(
              computeHash(node.getName()),
              computeHash(node.getQualifier())
            ),
            computeHash(node.typeArguments())
          ),
          computeMD5("SuperMethodReference")
        )
        astNodeMap += (node -> hash)
        hash
      case node: ThisExpression =>
        // For a plain this, the qualifier is null, so the hash is combine(defaultHash, tag).
        val hash = combineHash(
          computeHash(node.getQualifier()),
          computeMD5("ThisExpression")
        )
        astNodeMap += (node -> hash)
        hash
      case node: TypeLiteral =>
        val hash = combineHash(
          computeHash(node.getType()),
          computeMD5("TypeLiteral")
        )
        astNodeMap += (node -> hash)
        hash
      case node: TypeMethodReference =>
        val hash = combineHash(
          combineHash(
            combineHash(
              computeHash(node.getName()),
              computeHash(node.getType())
            ),
            computeHash(node.typeArguments())
          ),
          computeMD5("TypeMethodReference")
        )
        astNodeMap += (node -> hash)
        hash
      case node: VariableDeclarationExpression =>
        // The modifier list goes through the general list hash. That gives the same value as
        // computeModifiers, because both fold head first and hash each element through its own
        // case.
        val hash = combineHash(
          combineHash(
            combineHash(
              computeHash(node.fragments()),
              computeHash(node.getType())
            ),
            computeHash(node.modifiers())
          ),
          computeMD5("VariableDeclarationExpression")
        )
        astNodeMap += (node -> hash)
        hash
      //Variable Declarations
      case node: VariableDeclarationFragment =>
        // Folds the name, the initializer and the extra dimensions, so int x = 1 and int x = 2
        // differ.
        val hash = combineHash(
          combineHash(
            combineHash(
              computeHash(node.getName),
              computeHash(node.getInitializer)
            ),
            computeHash(node.extraDimensions())
          ),
          computeMD5("VariableDeclarationFragment")
        )
        astNodeMap += (node -> hash)
        hash
      //Types
      case node: ArrayType =>
        // Both the dimension nodes and their count feed the hash. For example, int[][] digests the
        // string "2".
        val hash = combineHash(
          combineHash(
            combineHash(
              computeHash(node.dimensions()),
              computeMD5(node.getDimensions().toString)
            ),
            computeHash(node.getElementType())
          ),
          computeMD5("ArrayType")
        )
        astNodeMap += (node -> hash)
        hash
      case node: PrimitiveType =>
        val hash = combineHash(
          combineHash(
            computeMD5(node.getPrimitiveTypeCode().toString()),
            computeMD5("PrimitiveType")
          ),
          computeHash(node.annotations())
        )
        astNodeMap += (node -> hash)
        hash
      case node: SimpleType =>
        val binding = node.resolveBinding()
        if (binding == null) {
          val hash = combineHash(
            combineHash(
              computeHash(node.getName()),
              computeMD5("SimpleType")
            ),
            computeHash(node.annotations())
          )
          astNodeMap += (node -> hash)
          hash
        } else {
          // With a binding, the binding digest leads, and the name hash is still folded in last.
          val hash = combineHash(
            combineHash(
              combineHash(
                computeHashFromBinding(binding),
                computeMD5("SimpleType")
              ),
              computeHash(node.annotations())
            ),
            computeHash(node.getName())
          )
          astNodeMap += (node -> hash)
          hash
        }
      case node: QualifiedType =>
        val binding = node.resolveBinding()
        if (binding == null) {
          val hash = combineHash(
            combineHash(
              combineHash(
                computeHash(node.getName()),
                computeHash(node.getQualifier())
              ),
              computeMD5("QualifiedType")
            ),
            computeHash(node.annotations())
          )
          astNodeMap += (node -> hash)
          hash
        } else {
          // With a binding, the binding digest replaces the name, while the qualifier is kept.
          val hash = combineHash(
            combineHash(
              combineHash(
                computeHashFromBinding(binding),
                computeHash(node.getQualifier())
              ),
              computeMD5("QualifiedType")
            ),
            computeHash(node.annotations())
          )
          astNodeMap += (node -> hash)
          hash
        }
      case node: NameQualifiedType =>
        val hash = combineHash(
          combineHash(
            combineHash(
              computeHash(node.getName()),
              computeHash(node.getQualifier())
            ),
            computeMD5("NameQualifiedType")
          ),
          computeHash(node.annotations())
        )
        astNodeMap += (node -> hash)
        hash
      case node: WildcardType =>
          // Upper and lower bounds use different tags, so ? extends T and ? super T differ. A null
          // bound contributes defaultHash.
          if(node.isUpperBound()) {
            val hash = combineHash(
              combineHash(
                computeHash(node.getBound()),
                computeMD5("ExtendsWildType")
              ),
              computeHash(node.annotations())
            )
            astNodeMap += (node -> hash)
            hash
          } else {
            val hash = combineHash(
              combineHash(
                computeHash(node.getBound()),
                computeMD5("SuperWildType")
              ),
              computeHash(node.annotations())
            )
            astNodeMap += (node -> hash)
            hash
          }
      case node: ParameterizedType =>
        val hash = combineHash(
          combineHash(
            computeHash(node.getType()), 
            computeHash(node.typeArguments())
          ),
          computeMD5("ParameterizedType")
        )
        astNodeMap += (node -> hash)
        hash
      case node: UnionType =>
        val hash = combineHash(computeHash(node.types()), computeMD5("UnionType"))
        astNodeMap += (node -> hash)
        hash
      case node: IntersectionType =>
        val hash = combineHash(computeHash(node.types()), computeMD5("IntersectionType"))
        astNodeMap += (node -> hash)
        hash
      //Statements
      case node: AssertStatement =>
        // Folds the condition, the tag and then the optional message.
        val hash = combineHash(
          combineHash(
            computeHash(node.getExpression),
            computeMD5("Assert")
          ),
          computeHash(node.getMessage)
        )
        astNodeMap += (node -> hash)
        hash
      case node: BreakStatement =>
        // An unlabelled break has a null label, so every plain break hashes the same. The same
        // holds for continue below.
        val hash = combineHash(computeHash(node.getLabel), computeMD5("break"))
        astNodeMap += (node -> hash)
        hash
      case node: ConstructorInvocation =>
        // The constructor binding digest is defaultHash when the this(...) call does not resolve.
        val hash = combineHash(
          combineHash(
            combineHash(
              computeHash(node.arguments),
              computeHashFromBinding(node.resolveConstructorBinding())
            ),
            computeHash(node.typeArguments)
          ),
          computeMD5("ConstructorInvocation")
        )
        astNodeMap += (node -> hash)
        hash
      case node:ContinueStatement =>
        val hash = combineHash(computeHash(node.getLabel), computeMD5("continue"))
        astNodeMap += (node -> hash)
        hash
      case node: DoStatement =>
        val hash = combineHash(
          combineHash(
            computeHash(node.getBody),
            computeHash(node.getExpression)
          ),
          computeMD5("DoStatement")
        )
        astNodeMap += (node -> hash)
        hash
      case node: EmptyStatement =>
        // Built only from constants, so every empty statement hashes the same.
        val hash = combineHash(
          computeMD5(";"),
          computeMD5("empty")
        )
        astNodeMap += (node -> hash)
        hash
      case node: EnhancedForStatement =>
        // Folds the iterated expression, then the loop variable, then the body.
        val hash = combineHash(
          combineHash(
            combineHash(
              computeHash(node.getExpression), computeHash(node.getParameter)
            ),
            computeHash(node.getBody)
          ),
          computeMD5("EnhancedFor")
        )
        astNodeMap += (node -> hash)
        hash
      case node: ExpressionStatement =>
        val hash = combineHash(computeHash(node.getExpression), computeMD5("ExpressionStatement"))
        astNodeMap += (node -> hash)
        hash
      case node: ForStatement =>
        // Folds the condition, initializers, updaters and body, in that order, which differs from
        // source order.
        val hash = combineHash(
          combineHash(
            combineHash(
              combineHash(
                computeHash(node.getExpression),
                computeHash(node.initializers())
              ),
              computeHash(node.updaters())
            ),
            computeHash(node.getBody)
          ),
          computeMD5("ForLoop")
        )
        astNodeMap += (node -> hash)
        hash
      case node: IfStatement =>
        // No kind tag is added. A missing else contributes defaultHash.
        val hash = combineHash(
          combineHash(
            computeHash(node.getExpression),
            computeHash(node.getThenStatement())
          ),
          computeHash(node.getElseStatement())
        )
        astNodeMap += (node -> hash)
        hash
      case node: LabeledStatement =>
        val hash = combineHash(
          combineHash(
            computeHash(node.getLabel),
            computeHash(node.getBody)
          ),
          computeMD5("LabeledStatement")
        )
        astNodeMap += (node -> hash)
        hash
      case node: ReturnStatement =>
        val hash = combineHash(
          computeHash(node.getExpression),
          computeMD5("ReturnStatement")
        )
        astNodeMap += (node -> hash)
        hash
      case node: SuperConstructorInvocation =>
        val hash = combineHash(
          combineHash(
            combineHash(
              computeHash(node.arguments),
              computeHash(node.getExpression)
            ),
            computeHashFromBinding(node.resolveConstructorBinding())
          ),
          computeMD5("SuperConstructorInvocation")
        )
        astNodeMap += (node -> hash)
        hash
      case node: SwitchCase =>
        // A default label hashes from constants only. Any other case label hashes from its
        // expression.
        if(node.isDefault) {
          val hash = combineHash(
            computeMD5("Default"),
            computeMD5("SwitchCase")
          )
          astNodeMap += (node -> hash)
          hash
        } else {
          val hash = combineHash(
            computeHash(node.getExpression),
            computeMD5("SwitchCase")
          )
          astNodeMap += (node -> hash)
          hash
        }
      case node: SwitchStatement =>
        // The statements list holds the case labels among the other statements, so labels and
        // bodies fold in source order.
        val hash = combineHash(
          combineHash(
            computeHash(node.getExpression),
            computeHash(node.statements())
          ),
          computeMD5("SwitchStatement")
        )
        astNodeMap += (node -> hash)
        hash
      case node: SynchronizedStatement =>
        val hash = combineHash(
          combineHash(
            computeHash(node.getExpression),
            computeHash(node.getBody)
          ),
          computeMD5("SynchronizedStatement")
        )
        astNodeMap += (node -> hash)
        hash
      case node: ThrowStatement =>
        val hash = combineHash(
          computeHash(node.getExpression),
          computeMD5("ThrowStatement")
        )
        astNodeMap += (node -> hash)
        hash
      case node: TryStatement =>
        // Folds the body, the catch clauses, the finally block and then the resources.
        val hash = combineHash(
          combineHash(
            combineHash(
              combineHash(
                computeHash(node.getBody),
                computeHash(node.catchClauses())
              ),
              computeHash(node.getFinally())
            ),
            computeHash(node.resources())
          ),
          computeMD5("TryStatement")
        )
        astNodeMap += (node -> hash)
        hash
      case node: TypeDeclarationStatement =>
        val hash = combineHash(
          computeHash(node.getDeclaration()),
          computeMD5("TypeDeclarationStatement")
        )
        astNodeMap += (node -> hash)
        hash
      case node: VariableDeclarationStatement =>
        // Modifiers go through computeModifiers, so final int x and int x differ.
        val hash = combineHash(
          combineHash(
            combineHash(
              computeHash(node.fragments()),
              computeHash(node.getType())
            ),
            computeModifiers(node.modifiers())
          ), 
          computeMD5("VariableDeclarationStatement")
        )
        astNodeMap += (node -> hash)
        hash
      case node: WhileStatement =>
        val hash = combineHash(
          combineHash(
            computeHash(node.getExpression()),
            computeHash(node.getBody)
          ),
          computeMD5("WhileStatement")
        )
        astNodeMap += (node -> hash)
        hash
      //Others
      case node: CatchClause =>
        // Folds the caught exception's declaration, then the body.
        val hash = combineHash(
          combineHash(
            computeHash(node.getException()),
            computeHash(node.getBody)
          ),
          computeMD5("CatchClause")
        )
        astNodeMap += (node -> hash)
        hash
      case node: Dimension =>
        val hash = combineHash(
          computeHash(node.annotations()),
          computeMD5("Dimension")
        )
        astNodeMap += (node -> hash)
        hash
      case node: EnumConstantDeclaration => 
        // The constant's arguments and any class body both feed the hash.
        val hash = combineHash(
          combineHash(
            combineHash(
              combineHash(
                computeModifiers(node.modifiers()),
                computeHash(node.getName)
              ),
              computeHash(node.arguments())
            ),
            computeHash(node.getAnonymousClassDeclaration)
          ),
          computeMD5("EnumConstantDeclaration")
        )
        astNodeMap += (node -> hash)
        hash
      case node: EnumDeclaration =>
        // Folds the constants, modifiers, interfaces, name and then the other body declarations.
        val hash = combineHash(
          combineHash(
            combineHash(
              combineHash(
                combineHash(
                  computeHash(node.enumConstants()),
                  computeModifiers(node.modifiers())
                ),
                computeHash(node.superInterfaceTypes())
              ),
              computeHash(node.getName)
            ),
            computeHash(node.bodyDeclarations())
          ),
          computeMD5("EnumDeclaration")
        )
        astNodeMap += (node -> hash)
        hash
      case node: ImportDeclaration =>
        // The on-demand and static flags enter as "true" or "false" digests ahead of the name.
        val hash = combineHash(
          combineHash(
            combineHash(
              computeMD5(node.isOnDemand().toString),
              computeMD5(node.isStatic().toString)
            ),
            computeHash(node.getName)
          ),
          computeMD5("ImportDeclaration")
        )
        astNodeMap += (node -> hash)
        hash
      case node: Initializer =>
        // Only the body feeds this hash, so static {} and {} with the same body hash alike.
        val hash = combineHash(
          computeHash(node.getBody),
          computeMD5("Initializer")
        )
        astNodeMap += (node -> hash)
        hash
      case node: MemberValuePair =>
        val hash = combineHash(
          combineHash(
            computeHash(node.getName),
            computeHash(node.getValue)
          ),
          computeMD5("MemberValuePair")
        )
        astNodeMap += (node -> hash)
        hash
      case node: Modifier =>
        // The keyword prints as written, such as public or final.
        val hash = combineHash(computeMD5(node.getKeyword.toString()), computeMD5("Modifier"))
        astNodeMap += (node -> hash)
        hash
      case node: MarkerAnnotation =>
        val hash = combineHash(computeHash(node.getTypeName), computeMD5("MarkerAnnotation"))
        astNodeMap += (node -> hash)
        hash
      case node: NormalAnnotation =>
        val hash = combineHash(
          combineHash(
            computeHash(node.values),
            computeHash(node.getTypeName)
          ),
          computeMD5("NormalAnnotation")
        )
        astNodeMap += (node -> hash)
        hash
      case node: PackageDeclaration =>
        val hash = combineHash(
          combineHash(
            computeHash(node.annotations()),
            computeHash(node.getName)
          ),
          computeMD5("PackageDeclaration")
        )
        astNodeMap += (node -> hash)
        hash
      case node: SingleMemberAnnotation =>
        val hash = combineHash(
          combineHash(
            computeHash(node.getValue()),
            computeHash(node.getTypeName())
          ),
          computeMD5("SingleMemberAnnotation")
        )
        astNodeMap += (node -> hash)
        hash
      case node: TypeParameter =>
        // Folds the name, the modifiers and then the bounds, with no kind tag.
        val hash = combineHash(
          combineHash(
            computeHash(node.getName()),
            computeModifiers(node.modifiers())
          ),
          computeHash(node.typeBounds())
        )
        astNodeMap += (node -> hash)
        hash
    }
  }
  
  /**
   * The same right fold as the list hash, but nothing is cached. A null or empty list gives
   * defaultHash.
   */
  def computeModifiers(modList: List[IExtendedModifier]): Array[Byte] = {
    if (modList == null || modList.size == 0) {
      return defaultHash
    }
    
    if (modList.size == 1) {
      return computeModifier(modList.head)
    }
    
    combineHash(computeModifier(modList.head), computeModifiers(modList.drop(1)))
  }
  
  /**
   * The call sites pass JDT's modifiers() list, which is a java.util.List, so they land in this
   * overload.
   */
  def computeModifiers(modList: java.util.List[_]): Array[Byte] = {
    computeModifiers(modList.asScala.toList.asInstanceOf[List[IExtendedModifier]])
  }
  
  /**
   * IExtendedModifier is implemented by Modifier and Annotation, so these cases plus null cover
   * every element; each annotation kind has its computeHash case.
   */
  def computeModifier(modifier: IExtendedModifier): Array[Byte] = {
    modifier match {
      case null =>
        defaultHash
      case anno: Annotation =>
        computeHash(anno)
      case mod: Modifier =>
        computeHash(mod)
    }
  }
  
  /**
   * Digests are memoised per string, so equal strings return the same array instance.
   * Strings are digested as UTF-8, so the same text digests the same on every machine. A new
   * MessageDigest is taken per call because instances are stateful.
   */
  def computeMD5(toHash: String): Array[Byte] = {
    // A null string, such as a missing identifier, maps to defaultHash rather than throwing.
    if (toHash == null) {
      return defaultHash
    }
    
    if (md5Map.contains(toHash)) {
      return md5Map(toHash)
    }
    
    val md5Hash = MessageDigest.getInstance("MD5").digest(toHash.getBytes("UTF-8"))
    md5Map += (toHash -> md5Hash)
    md5Hash
  }
  
  /**
   * The Scala List is built fresh on each call, and listMap matches it by content.
   */
  def computeHash(list: java.util.List[_]): Array[Byte] = {
    computeHash(list.asScala.toList.asInstanceOf[List[ASTNode]])
  }
  
  /**
   * A right fold over the elements' content hashes: [a] gives hash(a), and [a, b] gives
   * combine(hash(a), hash(b)). A null or empty list gives defaultHash, and only lists of two or
   * more elements are stored.
   */
  def computeHash(list: List[ASTNode]): Array[Byte] = {
    if (list == null || list.size == 0) {
      return defaultHash
    }
    
    if (listMap.contains(list)) {
      return listMap(list)
    }
    
    if (list.size == 1) {
      return computeHash(list.head)
    }
    
    val listHash = combineHash(
      computeHash(list.head),
      computeHash(list.drop(1))
    )
    listMap += (list -> listHash)
    listHash
  }
  
  /**
   * Both array overloads convert to a List and use the same fold.
   */
  def computeHash(list: Array[FieldDeclaration]): Array[Byte] = {
    computeHash(list.toList)
  }
  
  def computeHash(list: Array[MethodDeclaration]): Array[Byte] = {
    computeHash(list.toList)
  }
  
  /**
   * Treats a as a 128-bit value and returns a XOR (b + constant + (a << 6) + (a >> 2)). Argument
   * order matters, because only a is shifted and XORed. a needs at least 16 bytes or getLong
   * throws, and with 16-byte inputs the result is 16 bytes. No array passed in is written to,
   * which memoised shared arrays rely on.
   */
  def combineHash(a: Array[Byte], b: Array[Byte]): Array[Byte] = {
    // ByteBuffer writes big-endian, so this array is 8 bytes, while the shifted arrays are 16.
    val constantBuffer = ByteBuffer.allocate(8)
    constantBuffer.putLong(-1640531527L)
    val constantByteArray = constantBuffer.array()
    //a >> 2
    var aBuffer = ByteBuffer.wrap(a)
    val a1 = aBuffer.getLong()
    val a2 = aBuffer.getLong()
    // The top long shifts arithmetically and copies its sign bit. The bottom long shifts logically
    // and takes the two bits that fall off the top long, making a two-bit right shift across all
    // 128 bits.
    val a1ShiftRight = a1 >> 2
    val a2ShiftRight = a2 >>> 2
    //The right shift of a2 will contain the low bits shifted out of a1
    val a1CarryBits = a1 << 62
    val a2WithCarry = a2ShiftRight | a1CarryBits
    aBuffer = ByteBuffer.allocate(16)
    aBuffer.putLong(a1ShiftRight)
    aBuffer.putLong(a2WithCarry)
    val aShiftRightArray = aBuffer.array()
    //a << 6
    aBuffer = ByteBuffer.allocate(16)
    val a1ShiftLeft = a1 << 6
    val a2ShiftLeft = a2 << 6
    // The top six bits of the bottom long move into the low bits of the top long, making a six-bit
    // left shift across all 128 bits.
    val a2CarryBits = a2 >>> 58
    val a1WithCarry = a1ShiftLeft | a2CarryBits
    aBuffer.putLong(a1WithCarry)
    aBuffer.putLong(a2ShiftLeft)
    val aShiftLeftArray = aBuffer.array()
    //hash ^ (hash >> 2) + 0x9e3779b9 + (hash << 6)
    xor(a, add(b, add(constantByteArray, add(aShiftLeftArray, aShiftRightArray))))
  }
  
  /**
   * Adds byte by byte from index 0 upward, passing the carry to the next index. The result has the
   * longer input's length, and the excess bytes come from the longer input plus the carry.
   */
  def add(a: Array[Byte], b: Array[Byte]): Array[Byte] = {
    val sumArray: Array[Byte] = new Array[Byte](Math.max(a.size, b.size))

    //Add the arrays as if they were numbers
    var carry: Int = 0
    for (i <- 0 until sumArray.size) {
      var sum: Int = 0
      // This path is reached only when the lengths differ. Equal lengths always take the branch
      // that adds both bytes.
      if(i >= Math.min(a.size, b.size)){
        if(a.size > b.size){
          sum = a(i) + carry
        } else{
          sum = b(i) + carry
        }

      } else{
        sum= a(i) + b(i) + carry
      }
      // Bytes are signed, so sums are taken on values from -128 to 127. For example, 100 + 100 =
      // 200 stores -56 with carry 0, and -100 + -100 = -200 stores 56 with carry -1.
      sumArray(i) = sum.toByte
      carry = sum >> 8
    }
    
    if(carry > 0) {
      val carryBuffer = ByteBuffer.allocate(16)
      carryBuffer.putLong(carry)
      val newBuffer = ByteBuffer.allocate(16)
      newBuffer.putLong(0L)
      add(carryBuffer.array(), newBuffer.array())
    } else {
      sumArray
    }
  }
  
  /**
   * A null argument yields the other one. Otherwise zip stops at the shorter array, so two 16-byte
   * inputs give 16 bytes.
   */
  def xor(a: Array[Byte], b: Array[Byte]): Array[Byte] = {
    if(a == null && b != null) {
      return b
    }
    if(a != null && b == null) {
      return a
    }
    if(a == null && b == null) {
      return null
    }
    a.zip(b).map(p => (p._1 ^ p._2).toByte)
  }
}
