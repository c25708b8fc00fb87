/*
 * Walks a JDT syntax tree for one compilation unit and records each visited node as an artifact in
 * a QualaFen store. Each artifact is linked to its children, its line span, its modifiers and,
 * where JDT resolves one, the binding it declares or refers to. Each writing visit first asks the
 * store whether the node's guid already carries the node's content hash; if so it returns false,
 * so that subtree is not walked again. Otherwise it writes the node's kind and links and returns
 * true, so ASTVisitor goes on into the children, which get their own visits. A parent links to a
 * child by the same guid the child's own visit computes, so parent links and child artifacts meet.
 * Bindings become guids through HashGenerator, and set-style and group links go through CodeQuery.
 */
package qualafen.lang.java;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.AbstractTypeDeclaration;
import org.eclipse.jdt.core.dom.Annotation;
import org.eclipse.jdt.core.dom.AnnotationTypeDeclaration;
import org.eclipse.jdt.core.dom.AnnotationTypeMemberDeclaration;
import org.eclipse.jdt.core.dom.AnonymousClassDeclaration;
import org.eclipse.jdt.core.dom.ArrayAccess;
import org.eclipse.jdt.core.dom.ArrayCreation;
import org.eclipse.jdt.core.dom.ArrayInitializer;
import org.eclipse.jdt.core.dom.ArrayType;
import org.eclipse.jdt.core.dom.AssertStatement;
import org.eclipse.jdt.core.dom.Assignment;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.BlockComment;
import org.eclipse.jdt.core.dom.BodyDeclaration;
import org.eclipse.jdt.core.dom.BooleanLiteral;
import org.eclipse.jdt.core.dom.BreakStatement;
import org.eclipse.jdt.core.dom.CastExpression;
import org.eclipse.jdt.core.dom.CatchClause;
import org.eclipse.jdt.core.dom.CharacterLiteral;
import org.eclipse.jdt.core.dom.ClassInstanceCreation;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.ConditionalExpression;
import org.eclipse.jdt.core.dom.ConstructorInvocation;
import org.eclipse.jdt.core.dom.ContinueStatement;
import org.eclipse.jdt.core.dom.CreationReference;
import org.eclipse.jdt.core.dom.Dimension;
import org.eclipse.jdt.core.dom.DoStatement;
import org.eclipse.jdt.core.dom.EmptyStatement;
import org.eclipse.jdt.core.dom.EnhancedForStatement;
import org.eclipse.jdt.core.dom.EnumConstantDeclaration;
import org.eclipse.jdt.core.dom.EnumDeclaration;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.ExpressionMethodReference;
import org.eclipse.jdt.core.dom.ExpressionStatement;
import org.eclipse.jdt.core.dom.FieldAccess;
import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.ForStatement;
import org.eclipse.jdt.core.dom.IBinding;
import org.eclipse.jdt.core.dom.IExtendedModifier;
import org.eclipse.jdt.core.dom.IMethodBinding;
import org.eclipse.jdt.core.dom.ITypeBinding;
import org.eclipse.jdt.core.dom.IVariableBinding;
import org.eclipse.jdt.core.dom.IfStatement;
import org.eclipse.jdt.core.dom.ImportDeclaration;
import org.eclipse.jdt.core.dom.InfixExpression;
import org.eclipse.jdt.core.dom.Initializer;
import org.eclipse.jdt.core.dom.InstanceofExpression;
import org.eclipse.jdt.core.dom.IntersectionType;
import org.eclipse.jdt.core.dom.Javadoc;
import org.eclipse.jdt.core.dom.LabeledStatement;
import org.eclipse.jdt.core.dom.LambdaExpression;
import org.eclipse.jdt.core.dom.LineComment;
import org.eclipse.jdt.core.dom.MarkerAnnotation;
import org.eclipse.jdt.core.dom.MemberRef;
import org.eclipse.jdt.core.dom.MemberValuePair;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.MethodRef;
import org.eclipse.jdt.core.dom.MethodRefParameter;
import org.eclipse.jdt.core.dom.Modifier;
import org.eclipse.jdt.core.dom.Name;
import org.eclipse.jdt.core.dom.NameQualifiedType;
import org.eclipse.jdt.core.dom.NormalAnnotation;
import org.eclipse.jdt.core.dom.NullLiteral;
import org.eclipse.jdt.core.dom.NumberLiteral;
import org.eclipse.jdt.core.dom.PackageDeclaration;
import org.eclipse.jdt.core.dom.ParameterizedType;
import org.eclipse.jdt.core.dom.ParenthesizedExpression;
import org.eclipse.jdt.core.dom.PostfixExpression;
import org.eclipse.jdt.core.dom.PrefixExpression;
import org.eclipse.jdt.core.dom.PrimitiveType;
import org.eclipse.jdt.core.dom.QualifiedName;
import org.eclipse.jdt.core.dom.QualifiedType;
import org.eclipse.jdt.core.dom.ReturnStatement;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.SimpleType;
import org.eclipse.jdt.core.dom.SingleMemberAnnotation;
import org.eclipse.jdt.core.dom.SingleVariableDeclaration;
import org.eclipse.jdt.core.dom.Statement;
import org.eclipse.jdt.core.dom.StringLiteral;
import org.eclipse.jdt.core.dom.SuperConstructorInvocation;
import org.eclipse.jdt.core.dom.SuperFieldAccess;
import org.eclipse.jdt.core.dom.SuperMethodInvocation;
import org.eclipse.jdt.core.dom.SuperMethodReference;
import org.eclipse.jdt.core.dom.SwitchCase;
import org.eclipse.jdt.core.dom.SwitchStatement;
import org.eclipse.jdt.core.dom.SynchronizedStatement;
import org.eclipse.jdt.core.dom.TagElement;
import org.eclipse.jdt.core.dom.TextElement;
import org.eclipse.jdt.core.dom.ThisExpression;
import org.eclipse.jdt.core.dom.ThrowStatement;
import org.eclipse.jdt.core.dom.TryStatement;
import org.eclipse.jdt.core.dom.Type;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.eclipse.jdt.core.dom.TypeDeclarationStatement;
import org.eclipse.jdt.core.dom.TypeLiteral;
import org.eclipse.jdt.core.dom.TypeMethodReference;
import org.eclipse.jdt.core.dom.TypeParameter;
import org.eclipse.jdt.core.dom.UnionType;
import org.eclipse.jdt.core.dom.VariableDeclarationExpression;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.eclipse.jdt.core.dom.VariableDeclarationStatement;
import org.eclipse.jdt.core.dom.WhileStatement;
import org.eclipse.jdt.core.dom.WildcardType;

import qualafen.GUID;
import qualafen.QualaFen;

/**
 * Walks a JDT syntax tree and writes each node into the QualaFen as an artifact. Links use the
 * relationship and type guids declared below. Declarations are keyed by binding, and other nodes
 * by content hash.
 */
public class JavaVisitor extends ASTVisitor {

    /**
     * The store every visit writes into; the CodeQuery instances built in the helpers wrap this
     * same store.
     */
    private QualaFen store;
    /**
     * Unit the walked nodes belong to; it is used only to turn character offsets into line
     * numbers, so the visitor must be accepted on nodes of this unit.
     */
    private CompilationUnit cu;
    /**
     * Artifact-kind guids, written as the object of an artifactType link. Each is a fixed constant
     * pair, so a given kind of node gets the same kind guid on every run.
     */
    public static GUID arrayAccessType = new GUID(203178703948804L, 14443580892450000L);
    public static GUID arrayCreationType = new GUID(203178703948804L, 14443584075660000L);
    public static GUID arrayInitializationType = new GUID(203178703948804L, 14443585212690000L);
    public static GUID artifactType = new GUID(203178703948804L, 14404749093130000L);
    public static GUID arrayType= new GUID(203178703948804L, 14443586086710000L);
    public static GUID assertType= new GUID(203178703948804L, 14639734065240000L);
    public static GUID breakType = new GUID(203178703948804L, 14455652193210000L);
    public static GUID catchType = new GUID(203178703948804L, 14455653749660000L);
    public static GUID catchesException = new GUID(203178703948804L, 14455657044360000L);
    public static GUID anonymousClassDeclarationType = new GUID(203178703948804L, 14659638370140000L);
    public static GUID classType = new GUID(203178703948804L, 14407372286160000L);
    public static GUID classDeclarationType = new GUID(203178703948804L, 14659567349560000L);
    public static GUID dimensionType = new GUID(203178703948804L, 14639734559120000L);
    public static GUID doType = new GUID(203178703948804L, 14639734313260000L);
    public static GUID emptyType = new GUID(203178703948804L, 14639734438150000L);
    public static GUID enumConstantType= new GUID(203178703948804L, 14639734742580000L);
    public static GUID enumType = new GUID(203178703948804L, 14639734867590000L);
    public static GUID expressionStatementType = new GUID(203178703948804L, 14526426878600000L);
    public static GUID interfaceType = new GUID(203178703948804L, 14407372688040000L);
    public static GUID interfaceDeclarationType = new GUID(203178703948804L, 14659567422550000L);
    public static GUID instanceOfType = new GUID(203178703948804L, 14659532336140000L);
    public static GUID intersectionType = new GUID(203178703948804L, 14659532519800000L);
    public static GUID annotationDeclarationType = new GUID(203178703948804L, 14407373184970000L);
    public static GUID annotationMemberDeclarationType = new GUID(203178703948804L, 14659532654860000L);
    public static GUID hasDefault = new GUID(203178703948804L, 14639734961150000L);
    public static GUID hasQualifier = new GUID(203178703948804L, 14659532758070000L);
    public static GUID creationReferenceType = new GUID(203178703948804L, 14639735051140000L);
    public static GUID fileType = new GUID(203178703948804L, 14407373326680000L);
    public static GUID fieldAccessType = new GUID(203178703948804L, 14526427081660000L);
    public static GUID variableDeclarationType = new GUID(203178703948804L, 14639735175480000L);
    public static GUID constructorType = new GUID(203178703948804L, 14407374433810000L);
    public static GUID labelType = new GUID(203178703948804L, 14659532936390000L);
    public static GUID markerAnnotationType = new GUID(203178703948804L, 14659533037250000L);
    public static GUID memberValuePairType = new GUID(203178703948804L, 14659533154220000L);
    public static GUID methodType = new GUID(203178703948804L, 14407374541230000L);
    public static GUID methodReferenceType = new GUID(203178703948804L, 14659533327940000L);
    public static GUID  packageType= new GUID(203178703948804L, 14659533231660000L);
    public static GUID methodInvocationType = new GUID(203178703948804L, 14443567979180000L);
    public static GUID constructorInvocationType = new GUID(203178703948804L, 14443568095050000L);
    public static GUID blockType = new GUID(203178703948804L, 14413316226030000L);
    public static GUID forType = new GUID(203178703948804L, 14416769033260000L);
    public static GUID whileType = new GUID(203178703948804L, 14416769132880000L);
    public static GUID ifType = new GUID(203178703948804L, 14416769279390000L);
    public static GUID variableType = new GUID(203178703948804L, 14416773868660000L);
    public static GUID variableReferenceType = new GUID(203178703948804L, 14659556126290000L);
    public static GUID switchType = new GUID(203178703948804L, 14416845044320000L);
    public static GUID switchCaseType = new GUID(203178703948804L, 14416845129660000L);
    public static GUID tryType = new GUID(203178703948804L, 14455664644940000L);
    public static GUID assignmentType = new GUID(203178703948804L, 14416864880800000L);
    public static GUID conditionalType = new GUID(203178703948804L, 14443568272360000L);
    public static GUID continueType = new GUID(203178703948804L, 14455658450250000L);
    public static GUID forEachType = new GUID(203178703948804L, 14443568405110000L);
    public static GUID importType = new GUID(203178703948804L, 14443568476410000L);
    public static GUID castType = new GUID(203178703948804L, 14443568544880000L);
    public static GUID unboundNameType = new GUID(268749062108679L, 14663799008690000L);
    public static GUID typeReference=new GUID(203178703948804L, 14659533417290000L);
    
    /**
     * Operator kinds for infix, postfix and prefix expressions; each of those visits picks exactly
     * one of these per operator it handles.
     */
    public static GUID plusExpression = new GUID(203178703948804L, 14443568632350000L);
    public static GUID minusExpression = new GUID(203178703948804L, 14443568715780000L);
    public static GUID remainderExpression = new GUID(203178703948804L, 14443570873160000L);
    public static GUID timesExpression = new GUID(203178703948804L, 14443570947630000L);
    public static GUID divideExpression = new GUID(203178703948804L, 14443571047530000L);
    public static GUID leftShiftExpression = new GUID(203178703948804L, 14443571135890000L);
    public static GUID rightShiftSignedExpression = new GUID(203178703948804L, 14443571220620000L);
    public static GUID rightShiftUnsignedExpression = new GUID(203178703948804L, 14443571289180000L);
    public static GUID lessThanExpression = new GUID(203178703948804L, 14443571353750000L);
    public static GUID greaterThanExpression = new GUID(203178703948804L, 14443571437810000L);
    public static GUID lessThanOrEqualsExpression = new GUID(203178703948804L, 14443571511120000L);
    public static GUID greaterThanOrEqualsExpression = new GUID(203178703948804L, 14443571589370000L);
    public static GUID equalsExpression = new GUID(203178703948804L, 14443571659980000L);
    public static GUID notEqualsExpression = new GUID(203178703948804L, 14443571719310000L);
    public static GUID xorExpression = new GUID(203178703948804L, 14443571949600000L);
    public static GUID bitwiseAndExpression = new GUID(203178703948804L, 14443572008610000L);
    public static GUID bitwiseOrExpression = new GUID(203178703948804L, 14443572070960000L);
    public static GUID andExpression = new GUID(203178703948804L, 14443572156670000L);
    public static GUID orExpression = new GUID(203178703948804L, 14443572219850000L);
    public static GUID initializerType = new GUID(203178703948804L, 14443572287090000L);
    public static GUID postIncrementExpression = new GUID(203178703948804L, 14443572359630000L);
    public static GUID preIncrementExpression = new GUID(203178703948804L, 14443572445130000L);
    public static GUID postDecrementExpression = new GUID(203178703948804L, 14443572513780000L);
    public static GUID preDecrementExpression = new GUID(203178703948804L, 14443572577040000L);
    
    public static GUID fieldDeclarationType = new GUID(203178703948804L, 14447815429830000L);
    /**
     * Used as a relationship: links a reference node to what it names, most often a binding guid,
     * as in field access, qualified and simple names and type references.
     */
    public static GUID refersTo = new GUID(203178703948804L, 14443581661880000L);

    /**
     * Relationships from a parent artifact to a child; contains is usually written alongside them,
     * so a plain containment walk reaches the same children.
     */
    public static GUID hasAnonymousClass = new GUID(203178703948804L, 14639735288470000L);
    public static GUID hasIndex = new GUID(203178703948804L, 14443582828980000L);
    public static GUID hasInitializer = new GUID(203178703948804L, 14416784321930000L);
    public static GUID hasBody = new GUID(203178703948804L, 14407375277940000L);
    public static GUID hasBodyDeclaration = new GUID(203178703948804L, 14639740656750000L);
    public static GUID hasContainer = new GUID(203178703948804L, 14659533539110000L);
    public static GUID hasEnumConstant = new GUID(203178703948804L, 14639735410740000L);
    public static GUID hasFinally = new GUID(203178703948804L, 14455666733840000L);
    public static GUID hasName = new GUID(203178703948804L, 14407374682740000L);
    public static GUID hasFullName = new GUID(203178703948804L, 14407374781370000L);
    public static GUID hasNameReference = new GUID(203178703948804L, 14659637695820000L);
    public static GUID hasLeftNameReference = new GUID(203178703948804L, 14659637848890000L);
    public static GUID hasRightNameReference = new GUID(203178703948804L, 14659637926400000L);
    public static GUID hasExpressionReference = new GUID(203178703948804L, 14659638000750000L);
    public static GUID hasSuperClass= new GUID(203178703948804L, 14407374894820000L);
    public static GUID hasSuperInterface = new GUID(203178703948804L, 14407374985280000L);
    public static GUID hasCatch =  new GUID(203178703948804L, 14455671288760000L);
    public static GUID hasCondition= new GUID(203178703948804L, 14413367031960000L);
    public static GUID hasConsequent = new GUID(203178703948804L, 14413393795130000L);
    public static GUID hasElse = new GUID(203178703948804L, 14413394427390000L);
    public static GUID hasElementType = new GUID(203178703948804L, 14443588669300000L);
    public static GUID hasPackage = new GUID(203178703948804L, 14413334368770000L);
    public static GUID hasDimensions = new GUID(203178703948804L, 14407375529320000L);
    public static GUID hasDimension = new GUID(203178703948804L, 14443572767400000L);
    public static GUID hasSwitchCase = new GUID(203178703948804L, 14416843928840000L);
    public static GUID hasStatement = new GUID(203178703948804L, 14416843985170000L);
    public static GUID hasModifier = new GUID(203178703948804L, 14417564324060000L);
    public static GUID hasLabel = new GUID(203178703948804L, 14413323009700000L);
    public static GUID hasTypeReference= new GUID(203178703948804L, 14659533619430000L);
    public static GUID hasAnnotation=new GUID(203178703948804L, 14639735503180000L);
    public static GUID hasParameter=new GUID(203178703948804L, 14443572850520000L);
    public static GUID hasParameterReference=new GUID(203178703948804L, 14659638451260000L);
    public static GUID hasMemberInitializer=new GUID(203178703948804L, 14443572930860000L);
    public static GUID hasCastTarget=new GUID(203178703948804L, 14443573012640000L);
    public static GUID hasRightOperand=new GUID(203178703948804L, 14443573094090000L);
    public static GUID hasLeftOperand=new GUID(203178703948804L, 14443573155120000L);
    public static GUID hasExpression=new GUID(203178703948804L, 14443573251890000L);
    public static GUID hasOuterExpression=new GUID(203178703948804L, 14659638129690000L);
    public static GUID hasOuterReference=new GUID(203178703948804L, 14659638249380000L);
    public static GUID hasMessage=new GUID(203178703948804L, 14639735604940000L);
    
    /**
     * Compound assignment kinds, chosen in visit(Assignment) from the operator; for example x <<=
     * 2 maps to leftShiftAssignedType.
     */
    public static GUID plusAssignedType=new GUID(203178703948804L, 14417564491080000L);
    public static GUID minusAssignedType=new GUID(203178703948804L, 14417564683960000L);
    public static GUID timesAssignedType=new GUID(203178703948804L, 14417564773510000L);
    public static GUID dividedAssignedType=new GUID(203178703948804L, 14417564871910000L);
    public static GUID remainderAssignedType=new GUID(203178703948804L, 14417564941580000L);
    public static GUID bitAndAssignedType=new GUID(203178703948804L, 14417565053490000L);
    public static GUID bitOrAssignedType=new GUID(203178703948804L, 14417565126300000L);
    public static GUID bitXorAssignedType=new GUID(203178703948804L, 14417565191490000L);
    public static GUID leftShiftAssignedType=new GUID(203178703948804L, 14417565245390000L);
    public static GUID signedRightShiftAssignedType=new GUID(203178703948804L, 14417565313830000L);
    public static GUID unsignedRightShiftAssignedType=new GUID(203178703948804L, 14417565383520000L);

    /**
     * invokes links a call site to the guid of what it calls; containsInitializer and
     * containsUpdater hold the header parts of a classic for loop.
     */
    public static GUID invokes=new GUID(203178703948804L, 14443573323700000L);
    public static GUID containsInitializer=new GUID(203178703948804L, 14413385561440000L);
    public static GUID containsUpdater=new GUID(203178703948804L, 14413388744760000L);
    public static GUID containsField=new GUID(203178703948804L, 14407375073490000L);
    public static GUID containsMethod=new GUID(203178703948804L, 14407375151060000L);
    public static GUID containsType=new GUID(203178703948804L, 14413341866610000L);
    public static GUID contains=new GUID(203178703948804L, 14417603674140000L);
    /**
     * The objects of these two relationships are the line numbers written by addLineNumbers.
     */
    public static GUID lineNumberStart=new GUID(203178703948804L, 14407375366080000L);
    public static GUID lineNumberEnd=new GUID(203178703948804L, 14407375446640000L);
    public static GUID parenthesizedExpression=new GUID(203178703948804L, 14659638532380000L);
    /**
     * isType links an artifact to its type, usually the binding guid of that type; createsType is
     * written only for class instance creation.
     */
    public static GUID isType=new GUID(203178703948804L, 14413341605540000L);
    public static GUID createsType=new GUID(203178703948804L, 14526427223070000L);
    public static GUID isLiteral=new GUID(203178703948804L, 14526427441730000L);
    public static GUID returns=new GUID(203178703948804L, 14407375632490000L);
    public static GUID hasReturnReference=new GUID(203178703948804L, 14659533703060000L);
    /**
     * declares links a declaration to what it introduces: a type declaration to its type binding
     * guid, and a field or variable declaration to each fragment's key guid.
     */
    public static GUID declares=new GUID(203178703948804L, 14416821040910000L);
    public static GUID imports=new GUID(203178703948804L, 14413336328990000L);
    /**
     * hasHash holds each artifact's content hash guid, which storeContainsHash looks for before
     * any visit writes.
     */
    public static GUID hasHash = new GUID(203178703948804L, 14639735684410000L);
    
    /**
     * Produces the content hashes, key guids and binding hashes; one instance serves the whole
     * walk.
     */
    private HashGenerator hashGen;
   

    /**
     * Takes the store to fill and the unit being walked; the hash generator is created here and
     * reused for every node.
     */
    public JavaVisitor(QualaFen store, CompilationUnit cu) {
        super();
        this.store = store;
        this.cu = cu;
        hashGen = new HashGenerator();
    }

    /**
     * Builds a CodeQuery on the shared store and passes it the node's guid together with its
     * content hash guid. Every writing visit checks this first and returns false on a hit, which
     * also keeps ASTVisitor out of the node's children, so a subtree already stored is neither
     * rewritten nor descended.
     */
    private boolean storeContainsHash(ASTNode node) {
        CodeQuery queryCode = new CodeQuery(store);
        return queryCode.containsHash(computeGuid(node), computeHashGuid(node));
    }

    /**
     * Content hash of the node, used both as the guid of non-declaration nodes and as the object
     * of every hasHash link.
     */
    private GUID computeHashGuid(ASTNode node) {
        return hashGen.computeGUID(node);
    }

    /**
     * The guid every link to a node uses. A parent linking to a child and the child's own visit
     * both call this, so changing which node kinds are key-based changes the guid on both sides at
     * once. AnnotationTypeDeclaration, EnumDeclaration and AnonymousClassDeclaration are not in
     * the list and so are identified by content hash.
     */
    private GUID computeGuid(ASTNode node) {
        //Declarations of classes, methods, fields, variables and enum constants
        //use a key based guid so they can link to their bindings
        if (node instanceof TypeDeclaration
                || node instanceof FieldDeclaration
                || node instanceof MethodDeclaration
                || node instanceof SingleVariableDeclaration 
                || node instanceof VariableDeclarationFragment 
                || node instanceof EnumConstantDeclaration ) {
            return hashGen.computeKeyGuid(node);
        } else {
            return computeHashGuid(node);
        }
    }

    /**
     * Key guid with no node-kind check; used for a method's return type and for a method
     * invocation's invokes target, where computeGuid would otherwise pick the content hash.
     */
    private GUID computeKeyGuid(ASTNode node) {
        return hashGen.computeKeyGuid(node);
    }

    /**
     * Computes a guid based off the binding key for the type, method or field
     * being declared.
     *
     * @param binding the binding
     * @return guid based off binding key
     */
    private GUID computeBindingGuid(IBinding binding) {
        // Wraps the bytes from HashGenerator in a GUID. Links from separate nodes to one binding
        // meet only if the same binding yields the same bytes, which the type, variable and call
        // links below depend on.
        return new GUID(hashGen.computeHashFromBinding(binding));
    }

    
    /*
     * Declarations (types, fields, methods, variables and enum constants)
     * get a key based guid so they can be linked to their bindings.
     * Hashing the structure of a declaration alone would make different
     * declarations with identical structure collide.
     * All other nodes use a hash of their content as their guid.
     */
    
    
    @Override
    public boolean visit(TypeDeclaration node) {
        // A type declaration yields two artifacts: the declaration node under its key guid and the
        // declared type under its binding guid, joined by declares. Type references elsewhere
        // point at the binding guid through refersTo, so they reach the declaration across this
        // declares link. The display name set here is the simple identifier, e.g. Inner for a
        // nested class Inner.
        if (storeContainsHash(node)) {
            return false;
        }
        //We want to use a guid based off the binding so it can link easily
        GUID newClassOrInterface = computeGuid(node);
        GUID hashValue = computeHashGuid(node);
        store.setName(newClassOrInterface, node.getName().getIdentifier());
        store.setLink(newClassOrInterface, hasFullName, node.getName().getFullyQualifiedName());
        addLineNumbers(newClassOrInterface, node);
        store.setLink(newClassOrInterface, hasHash, hashValue);
        
        // TypeDeclaration covers only classes and interfaces; enums and annotation types arrive
        // through their own visits.
        if (node.isInterface()) {
            store.setLink(newClassOrInterface, artifactType, interfaceDeclarationType);
        } else {
            store.setLink(newClassOrInterface, artifactType, classDeclarationType);
        }

        //Set super class
        Type superClass = node.getSuperclassType();
        // getSuperclassType is null for interfaces and for classes with no extends clause; setLink
        // then removes any hasSuperClass object stored for this guid.
        if (superClass != null) {
            setLink(newClassOrInterface, hasSuperClass, superClass);
        }

        //Set super interfaces
        List<GUID> interfaces = getListGuids(node.superInterfaceTypes());
        // Super interfaces are the written Type nodes, so these links point at type-reference
        // artifacts, not at bindings.
        groupSetLink(newClassOrInterface, hasSuperInterface, interfaces);

        //Set all fields
        List<GUID> fields = getListGuids(node.getFields());
        // getFields returns FieldDeclaration nodes, so a field written as int a, b; is one member
        // here, with a and b reached through that field's declares links.
        groupSetLink(newClassOrInterface, containsField, fields);
        //Set all methods
        List<GUID> methods = getListGuids(node.getMethods());
        groupSetLink(newClassOrInterface, containsMethod, methods);
        //Contains link for methods and fields
        List<GUID> containsGroup = new ArrayList<GUID>();
        containsGroup.addAll(fields);
        containsGroup.addAll(methods);
        groupSetLink(newClassOrInterface, contains, containsGroup);
        // Only keyword modifiers become strings; annotations on the type are skipped by
        // addModifiers.
        addModifiers(newClassOrInterface, node.modifiers());
        
        // resolveBinding is null when the parser ran without binding resolution or the type could
        // not be resolved; then no declares link or type kind is written, and the declaration node
        // stands alone.
        ITypeBinding binding = node.resolveBinding();
        if (binding != null) {
            GUID declaredType = computeBindingGuid(binding);
            store.setLink(newClassOrInterface, declares, declaredType);
            if (node.isInterface()) {
                // The class or interface kind goes on the binding guid, which the SimpleType and
                // QualifiedType visits also mark for references, so both sides agree.
                store.setLink(declaredType, artifactType, interfaceType);
            } else {
                store.setLink(declaredType, artifactType, classType);
            }
        }
        return true;
    }

    @Override
    public boolean visit(MethodDeclaration node) {
        // Constructors and methods share this path and differ only in kind. The display name is
        // the method's simple identifier. Body, return type and parameters are each linked by
        // their own relationship and also gathered into one contains group that is written at the
        // end.
        if (storeContainsHash(node)) {
            return false;
        }
        GUID newMethodOrConstructor = computeGuid(node);
        GUID hashValue = computeHashGuid(node);
        store.setName(newMethodOrConstructor, node.getName().getFullyQualifiedName());
        addLineNumbers(newMethodOrConstructor, node);
        store.setLink(newMethodOrConstructor, hasName, node.getName().getIdentifier());
        store.setLink(newMethodOrConstructor, hasFullName, node.getName().getFullyQualifiedName());
        if (node.isConstructor()) {
            store.setLink(newMethodOrConstructor, artifactType, constructorType);
        } else {
            store.setLink(newMethodOrConstructor, artifactType, methodType);
        }
        store.setLink(newMethodOrConstructor, hasHash, hashValue);
        //Set Body
        Block body = node.getBody();
        //Body of method
        setLink(newMethodOrConstructor, hasBody, body);
        //Contains link for method and body
        List<GUID> containsGroup = new ArrayList<GUID>();
        containsGroup.add(computeGuid(body));
        //Array dimension
        int dimensions = node.getExtraDimensions();
        // Extra dimensions count only brackets written after the parameter list: int f()[] gives
        // 1, while int[] f() gives 0 because its brackets belong to the return type.
        store.setLink(newMethodOrConstructor, hasDimensions, dimensions);
        //Return type
        Type returnType = node.getReturnType2();
        // returns uses the return type's key guid, while hasReturnReference uses the guid
        // computeGuid picks for the same type node.
        store.setLink(newMethodOrConstructor, returns, computeKeyGuid(returnType));
        setLink(newMethodOrConstructor, hasReturnReference, returnType);
        //Contains link for method and return type
        addLink(newMethodOrConstructor, contains, returnType);
        containsGroup.add(computeGuid(returnType));
        addModifiers(newMethodOrConstructor, node.modifiers());
        //Set list of arguments
        List<GUID> arguments = getListGuids(node.parameters());
        // Parameters are SingleVariableDeclaration nodes, so their guids are key-based and match
        // what visit(SingleVariableDeclaration) writes when the walk reaches them.
        containsGroup.addAll(arguments);
        groupSetLink(newMethodOrConstructor, hasParameter, arguments);
        //Contains link for method and arguments
        groupSetLink(newMethodOrConstructor, contains, containsGroup);
        return true;
    }

    @Override
    public boolean visit(AnnotationTypeDeclaration node) {
        // An @interface declaration is keyed by content hash, since computeGuid's key list leaves
        // it out, and no declares link to a type binding is written. Each member becomes a
        // contains child. Hash and kind go through store.addLink here, where most other
        // declarations use setLink.
        if (storeContainsHash(node)) {
            return false;
        }
        GUID annotationTypeDeclarationGuid = computeGuid(node);
        GUID hashValue = computeHashGuid(node);
        store.addLink(annotationTypeDeclarationGuid, hasHash, hashValue);
        store.addLink(annotationTypeDeclarationGuid, artifactType, annotationDeclarationType);
        List<GUID> bodyDeclarations = getListGuids(node.bodyDeclarations());
        groupSetLink(annotationTypeDeclarationGuid, contains, bodyDeclarations);
        store.setName(annotationTypeDeclarationGuid, node.getName().getIdentifier());
        addLineNumbers(annotationTypeDeclarationGuid, node);
        addModifiers(annotationTypeDeclarationGuid, node.modifiers());
        return true;
    }

    @Override
    public boolean visit(AnnotationTypeMemberDeclaration node) {
        // For int size() default 4; the type int is linked twice: as a type-reference node through
        // hasTypeReference and as its binding through isType. The default links to its own node
        // guid, not its literal text; with no default clause getDefault is null and addLink writes
        // nothing.
        if (storeContainsHash(node)) {
            return false;
        }
        GUID annotationMemberDec = computeGuid(node);
        GUID hashValue = computeHashGuid(node);
        store.setLink(annotationMemberDec, hasHash, hashValue);
        store.setLink(annotationMemberDec, artifactType, annotationMemberDeclarationType);
        if (node.getType() != null) {
            addLink(annotationMemberDec, hasTypeReference, node.getType());
            addBindingLink(annotationMemberDec, isType, node.getType().resolveBinding());
        }
        store.setLink(annotationMemberDec, hasName, node.getName().getIdentifier());
        store.setLink(annotationMemberDec, hasFullName, node.getName().getFullyQualifiedName());
        store.setName(annotationMemberDec, node.getName().getFullyQualifiedName());
        addLink(annotationMemberDec, hasDefault, node.getDefault());
        return true;
    }

    @Override
    public boolean visit(AnonymousClassDeclaration node) {
        // Anonymous class bodies are keyed by content hash, so two textually identical anonymous
        // classes share one guid. Each member is linked with contains only.
        if (storeContainsHash(node)) {
            return false;
        }
        GUID newClass = computeGuid(node);
        GUID hashValue = computeHashGuid(node);
        store.setLink(newClass, hasHash, hashValue);
        store.addLink(newClass, artifactType, anonymousClassDeclarationType);
        List<BodyDeclaration> bodies = node.bodyDeclarations();
        for (BodyDeclaration body : bodies) {
            addLink(newClass, contains, body);
        }
        return true;
    }

    @Override
    public boolean visit(ArrayAccess node) {
        // For a[i], refersTo points at the node for a and hasIndex at the node for i; both are
        // node guids, so a resolved variable a is reached through that name node's own refersTo
        // link.
        if (storeContainsHash(node)) {
            return false;
        }
        GUID newArrayAccess = computeGuid(node);
        GUID hashValue = computeHashGuid(node);
        store.addLink(newArrayAccess, hasHash, hashValue);
        //Line numbers
        addLineNumbers(newArrayAccess, node);
        store.addLink(newArrayAccess, artifactType, arrayAccessType);
        //Array reference
        addLink(newArrayAccess, refersTo, node.getArray());
        //Index expression
        addLink(newArrayAccess, hasIndex, node.getIndex());
        return true;
    }

    @Override
    public boolean visit(ArrayCreation node) {
        // For new int[3][] the type is int[][] with 2 dimensions, dimensions() holds one
        // expression for the 3, and no initializer is linked. For new int[] {1, 2} the dimension
        // list is empty and the initializer's own visit records the elements.
        if (storeContainsHash(node)) {
            return false;
        }
        GUID newArrayCreation = computeGuid(node);
        GUID hashValue = computeHashGuid(node);
        store.addLink(newArrayCreation, hasHash, hashValue);
        //Line numbers
        addLineNumbers(newArrayCreation, node);
        store.addLink(newArrayCreation, artifactType, arrayCreationType);
        //Initializer expression
        addLink(newArrayCreation, hasInitializer, node.getInitializer());
        if (node.getType() != null) {
            //Dimensions of array
            store.addLink(newArrayCreation, hasDimensions, node.getType().getDimensions());
            //Type of array
            store.addLink(newArrayCreation, isType, computeBindingGuid(node.getType().resolveBinding()));
            addLink(newArrayCreation, hasTypeReference, node.getType());
            store.addLink(newArrayCreation, contains, computeGuid(node.getType()));
        }
        if (node.dimensions() != null) {
            List<Expression> dimensions = node.dimensions();
            for (Expression dimension : dimensions) {
                addLink(newArrayCreation, hasDimension, dimension);
            }
        }
        return true;
    }

    @Override
    public boolean visit(ArrayInitializer node) {
        // Each element of {1, x, f()} is linked by its node guid through plain addLink, unlike
        // addExpressionLink, which would turn literals into values and resolved names into binding
        // guids.
        if (storeContainsHash(node)) {
            return false;
        }
        GUID newArrayInitialization = computeGuid(node);
        GUID hashValue = computeHashGuid(node);
        store.addLink(newArrayInitialization, hasHash, hashValue);
        //Line numbers
        addLineNumbers(newArrayInitialization, node);
        store.addLink(newArrayInitialization, artifactType, arrayInitializationType);
        if (node.expressions() != null) {
            List<Expression> expressions = node.expressions();
            for (Expression expression : expressions) {
                addLink(newArrayInitialization, hasExpression, expression);
            }
        }
        return true;
    }

    @Override
    public boolean visit(ArrayType node) {
        // For int[][] the stored dimension count is 2 and the element type is int; dimensions()
        // holds one Dimension node per bracket pair, each carrying any annotations written on it.
        if (storeContainsHash(node)) {
            return false;
        }
        GUID newArrayType = computeGuid(node);
        GUID hashValue = computeHashGuid(node);
        store.addLink(newArrayType, hasHash, hashValue);
        //Line numbers
        addLineNumbers(newArrayType, node);
        store.addLink(newArrayType, artifactType, arrayType);
        //Dimensions of array
        store.addLink(newArrayType, hasDimensions, node.getDimensions());
        //Element type inside array
        addLink(newArrayType, hasElementType, node.getElementType());
        if (node.dimensions() != null) {
            for (Object dimension : node.dimensions()) {
                addLink(newArrayType, hasDimension, (Dimension) dimension);
            }
        }
        return true;
    }

    @Override
    public boolean visit(AssertStatement node) {
        // For assert n > 0 : "bad"; hasExpression points at the infix node and hasMessage at the
        // string literal node; without the colon part getMessage is null and addLink skips it.
        if (storeContainsHash(node)) {
            return false;
        }
        GUID newAssert = computeGuid(node);
        GUID hashValue = computeHashGuid(node);
        store.addLink(newAssert, hasHash, hashValue);
        //Line numbers
        addLineNumbers(newAssert, node);
        store.addLink(newAssert, artifactType, assertType);
        //Expression assertion validation
        addLink(newAssert, hasExpression, node.getExpression());
        //Message of the assertion
        addLink(newAssert, hasMessage, node.getMessage());
        return true;
    }

    @Override
    public boolean visit(Assignment node) {
        // The display name is the source text from toString, e.g. x += 1. Each side is linked by
        // node guid as an operand, and a side that is a Name also gets hasLeftNameReference or
        // hasRightNameReference to the same node guid.
        if (storeContainsHash(node)) {
            return false;
        }

        GUID newAssignment = computeGuid(node);
        GUID hashValue = computeHashGuid(node);
        store.addLink(newAssignment, hasHash, hashValue);
        //Line numbers
        addLineNumbers(newAssignment, node);
        store.addLink(newAssignment, artifactType, assignmentType);
        store.setName(newAssignment, node.toString());
        //Left and right hand side of the assignment
        Expression leftHandSide = node.getLeftHandSide();
        Expression rightHandSide = node.getRightHandSide();
        addLink(newAssignment, hasLeftOperand, leftHandSide);
        addLink(newAssignment, hasRightOperand, rightHandSide);

        // Each side gets a name-reference link when it is a bare or qualified name.
        if (leftHandSide instanceof Name ) {
            store.addLink(newAssignment, hasLeftNameReference, this.computeGuid(leftHandSide)); 
        }
        if (rightHandSide instanceof Name ) {
            store.addLink(newAssignment, hasRightNameReference, this.computeGuid(rightHandSide));
        }

        // The operator picks one kind; for example x >>>= 1 gives unsignedRightShiftAssignedType.
        if (node.getOperator() == Assignment.Operator.ASSIGN) {
            store.addLink(newAssignment, artifactType, assignmentType);
        } else if (node.getOperator() == Assignment.Operator.PLUS_ASSIGN) {
            store.addLink(newAssignment, artifactType, plusAssignedType);
        } else if (node.getOperator() == Assignment.Operator.MINUS_ASSIGN) {
            store.addLink(newAssignment, artifactType, minusAssignedType);
        } else if (node.getOperator() == Assignment.Operator.TIMES_ASSIGN) {
            store.addLink(newAssignment, artifactType, timesAssignedType);
        } else if (node.getOperator() == Assignment.Operator.DIVIDE_ASSIGN) {
            store.addLink(newAssignment, artifactType, dividedAssignedType);
        } else if (node.getOperator() == Assignment.Operator.BIT_AND_ASSIGN) {
            store.addLink(newAssignment, artifactType, bitAndAssignedType);
        } else if (node.getOperator() == Assignment.Operator.BIT_OR_ASSIGN) {
            store.addLink(newAssignment, artifactType, bitOrAssignedType);
        } else if (node.getOperator() == Assignment.Operator.BIT_XOR_ASSIGN) {
            store.addLink(newAssignment, artifactType, bitXorAssignedType);
        } else if (node.getOperator() == Assignment.Operator.REMAINDER_ASSIGN) {
            store.addLink(newAssignment, artifactType, remainderAssignedType);
        } else if (node.getOperator() == Assignment.Operator.LEFT_SHIFT_ASSIGN) {
            store.addLink(newAssignment, artifactType, leftShiftAssignedType);
        } else if (node.getOperator() == Assignment.Operator.RIGHT_SHIFT_SIGNED_ASSIGN) {
            store.addLink(newAssignment, artifactType, signedRightShiftAssignedType);
        } else if (node.getOperator() == Assignment.Operator.RIGHT_SHIFT_UNSIGNED_ASSIGN) {
            store.addLink(newAssignment, artifactType, unsignedRightShiftAssignedType);
        }
        return true;
    }

    @Override
    public boolean visit(Block node) {
        // Each statement is linked with contains by its guid, written in source order; the
        // statements are then visited as children because this returns true.
        if (storeContainsHash(node)) {
            return false;
        }
        GUID newBlock = computeGuid(node);
        GUID hashValue = computeHashGuid(node);
        store.addLink(newBlock, hasHash, hashValue);
        store.addLink(newBlock, artifactType, blockType);
        //Line numbers
        addLineNumbers(newBlock, node);
        //Setting statements in block
        List<Statement> statements = node.statements();
        //Checking if there are statements
        if (statements != null) {
            for (Statement statement : statements) {
                addLink(newBlock, contains, statement);
            }
        }
        return true;
    }

    /**
     * Comments are not children of other nodes in the JDT tree, so this runs only when a comment
     * node is walked directly, and nothing is stored for it.
     */
    @Override
    public boolean visit(BlockComment node) {
        return true;
    }

    /**
     * Literals get no artifact of their own; their owners record them through addExpressionLink or
     * setExpressionLink, which write the literal value or a literal node instead.
     */
    @Override
    public boolean visit(BooleanLiteral node) {
        return true;
    }

    @Override
    public boolean visit(BreakStatement node) {
        // A labeled break stores the label text under hasName, e.g. outer for break outer; an
        // unlabeled break gets only kind, hash and lines.
        if (storeContainsHash(node)) {
            return false;
        }
        GUID newBreak = computeGuid(node);
        addLineNumbers(newBreak, node);
        store.addLink(newBreak, artifactType, breakType);
        store.addLink(newBreak, hasHash, computeHashGuid(node));
        if (node.getLabel() != null) {
            store.addLink(newBreak, hasName, node.getLabel().getIdentifier());
        }
        return true;
    }

    @Override
    public boolean visit(CastExpression node) {
        // For (String) o, isType points at the String type node, hasCastTarget at o's binding guid
        // when o resolves, and hasNameReference and contains at o's own name node guid. The
        // variable is thus reached by two routes: directly through its binding, and through the
        // name node's refersTo.
        if (storeContainsHash(node)) {
            return false;
        }
        GUID newCast = computeGuid(node);
        store.addLink(newCast, artifactType, castType);
        store.addLink(newCast, hasHash, computeHashGuid(node));
        addLink(newCast, isType, node.getType());//What type is cast to
        Expression castTarget = node.getExpression();
        addExpressionLink(newCast, hasCastTarget, castTarget);
        if (castTarget instanceof Name) {
            store.addLink(newCast, hasNameReference, computeGuid(castTarget));
        }
        addLink(newCast, contains, castTarget);
        addLineNumbers(newCast, node);
        return true;
    }

    @Override
    public boolean visit(CatchClause node) {
        // For catch (IOException e) the declared e is a SingleVariableDeclaration, so
        // catchesException points at its key guid, the same guid its own visit writes as a
        // variable.
        if (storeContainsHash(node)) {
            return false;
        }
        GUID newCatch = computeGuid(node);
        store.addLink(newCatch, hasHash, computeHashGuid(node));
        addLineNumbers(newCatch, node);
        store.addLink(newCatch, artifactType, catchType);
        //Set body
        Block body = node.getBody();
        addLink(newCatch, contains, body);
        //Body of exception
        addLink(newCatch, hasBody, body);
        //Set exception in catch
        SingleVariableDeclaration exception = node.getException();
        addLink(newCatch, catchesException, exception);
        addLink(newCatch, contains, exception);
        return true;
    }

    @Override
    public boolean visit(CharacterLiteral node) {
        return true;
    }

    @Override
    public boolean visit(ClassInstanceCreation node) {
        if (storeContainsHash(node)) {
            return false;
        }
        //Create class instance
        GUID newClassCreation = computeGuid(node);
        store.addLink(newClassCreation, hasHash, computeHashGuid(node));
        store.setName(newClassCreation, node.toString());
        addLineNumbers(newClassCreation, node);
        store.addLink(newClassCreation, artifactType, constructorInvocationType);
        if (node.getType() != null) {
            store.addLink(newClassCreation, createsType, computeBindingGuid(node.getType().resolveBinding()));
            addLink(newClassCreation, isType, node.getType());
        }
        //Set arguments for constructor
        List<Expression> arguments = node.arguments();

        if (arguments != null) {
            // Each argument is linked three ways: hasParameter through addExpressionLink, so a
            // resolved name goes to its binding and a literal to its value; contains to the
            // argument node; and, for names, hasParameterReference to the name node.
            for (Expression argument : arguments) {
                addExpressionLink(newClassCreation, hasParameter, argument);
                addLink(newClassCreation, contains, argument);
                if (argument instanceof Name) {
                    store.addLink(newClassCreation, hasParameterReference, this.computeGuid(argument));
                }
            }
        }
        addExpressionLink(newClassCreation, hasOuterExpression, node.getExpression());
        if (node.getExpression() instanceof Name) {
            store.addLink(newClassCreation, hasOuterReference, this.computeGuid(node.getExpression()));
        }
        addExpressionLink(newClassCreation, contains, node.getExpression());
        
        IMethodBinding constructor = node.resolveConstructorBinding();
        if (constructor != null) {
            GUID invokedConstructor = computeBindingGuid(constructor);
            store.addLink(newClassCreation, invokes, invokedConstructor);
        }
        return true;
    }

    @Override
    public boolean visit(CompilationUnit node) {
        // The file artifact links to its package, its imports and its top-level types; the imports
        // list and the contains group are each written with one groupSetLink. getTypeRoot is null
        // when the unit was not created from a Java model element, and then the file gets no full
        // name or display name.
        if (storeContainsHash(node)) {
            return false;
        }
        //Create new file
        GUID newFile = computeGuid(node);
        addLineNumbers(newFile, node);
        store.addLink(newFile, artifactType, fileType);
        store.addLink(newFile, hasHash, computeHashGuid(node));
        if (node.getTypeRoot() != null && node.getTypeRoot().findPrimaryType() != null) {
            store.addLink(newFile, hasFullName, node.getTypeRoot().findPrimaryType().getFullyQualifiedName());
            store.setName(newFile, node.getTypeRoot().findPrimaryType().getFullyQualifiedName());
        }
        //Set Package Name
        PackageDeclaration pack = node.getPackage();
        List<GUID> containsGroup = new ArrayList<GUID>();
        setLink(newFile, hasPackage, pack);
        // The package node's guid joins contains only when a package clause exists; a file in the
        // default package has none.
        if (pack != null) {
            containsGroup.add(computeGuid(pack));
        }
        //Set List of Imports
        List<ImportDeclaration> importList = node.imports();
        if (importList != null) {
            List<GUID> importGuids = new ArrayList<GUID>();
            for (ImportDeclaration imp : importList) {
                containsGroup.add(computeGuid(imp));
                importGuids.add(computeGuid(imp));
            }
            groupSetLink(newFile, imports, importGuids);
        }
        //Set List of AbstractTypes (Classes, Interfaces, AnnotationDeclarations, Enums)
        List<AbstractTypeDeclaration> types = node.types();
        if (types != null) {
            List<GUID> containsTypeGroup = new ArrayList<GUID>();
            for (AbstractTypeDeclaration abstractType : types) {
                byte resolvedHash[] = hashGen.computeHashFromBinding(abstractType.resolveBinding());
                if (resolvedHash != hashGen.defaultHash()) {
                    containsTypeGroup.add(new GUID(resolvedHash));
                }
                containsGroup.add(computeGuid(abstractType));
            }
            groupSetLink(newFile, containsType, containsTypeGroup);
        }
        groupSetLink(newFile, contains, containsGroup);
        return true;
    }

    @Override
    public boolean visit(ConditionalExpression node) {
        // For c ? 1 : x, hasCondition points at c's binding guid when c resolves, hasConsequent
        // holds the token 1, and hasElse points at x's binding guid; each part is also added to
        // contains through the same path.
        if (storeContainsHash(node)) {
            return false;
        }
        GUID newConditional = computeGuid(node);
        store.setLink(newConditional, hasHash, computeHashGuid(node));
        store.setLink(newConditional, artifactType, conditionalType);
        //Set expression
        Expression condition = node.getExpression();
        addExpressionLink(newConditional, hasCondition, condition);
        addExpressionLink(newConditional, contains, condition);
        //Consequent of expression
        Expression then = node.getThenExpression();
        addExpressionLink(newConditional, hasConsequent, then);
        addExpressionLink(newConditional, contains, then);
        //Else execution of Conditional
        Expression elseExpression = node.getElseExpression();
        addExpressionLink(newConditional, hasElse, elseExpression);
        addExpressionLink(newConditional, contains, elseExpression);
        addLineNumbers(newConditional, node);
        return true;
    }

    @Override
    public boolean visit(ConstructorInvocation node) {
        // Handles a this(...) call inside a constructor. invokes points at the target
        // constructor's binding guid when JDT resolves it, and each argument is linked through
        // addExpressionLink both as a parameter and as a contained part.
        if (storeContainsHash(node)) {
            return false;
        }
        GUID newConstructorInvocation = computeGuid(node);
        store.setName(newConstructorInvocation, node.toString());
        addLineNumbers(newConstructorInvocation, node);
        store.setLink(newConstructorInvocation, artifactType, constructorInvocationType);
        store.setLink(newConstructorInvocation, hasHash, computeHashGuid(node));

        IMethodBinding nodeBinding = node.resolveConstructorBinding();
        if (nodeBinding != null) {
            GUID invokedConstructor = computeBindingGuid(nodeBinding);
            store.addLink(newConstructorInvocation, invokes, invokedConstructor);
        }

        List<Expression> arguments = node.arguments();
        if (arguments != null) {
            for (Expression argument : arguments) {
                addExpressionLink(newConstructorInvocation, hasParameter, argument);
                addExpressionLink(newConstructorInvocation, contains, argument);
            }
        }
        return true;
    }

    @Override
    public boolean visit(ContinueStatement node) {
        // For continue outer, hasLabel and contains point at the label's name node; for an
        // unlabeled continue getLabel is null, so neither is written.
        if (storeContainsHash(node)) {
            return false;
        }
        GUID newContinue = computeGuid(node);
        addLink(newContinue, hasLabel, node.getLabel());
        addLink(newContinue, contains, node.getLabel());
        store.setLink(newContinue, artifactType, continueType);
        store.setLink(newContinue, hasHash, computeHashGuid(node));
        return true;
    }

    @Override
    public boolean visit(CreationReference node) {
        // For ArrayList::<String>new the type links by setLink to the type node, and each explicit
        // type argument between :: and new becomes a parameter; String[]::new has none.
        if (storeContainsHash(node)) {
            return false;
        }
        GUID newCreationRef = computeGuid(node);
        store.setLink(newCreationRef, hasHash, computeHashGuid(node));
        store.setLink(newCreationRef, artifactType, creationReferenceType);
        setLink(newCreationRef, isType, node.getType());
        List<Type> arguments = node.typeArguments();
        for (Type argument : arguments) {
            addLink(newCreationRef, hasParameter, argument);
            addLink(newCreationRef, contains, argument);
        }
        return true;
    }

    @Override
    public boolean visit(Dimension node) {
        // Records only the annotations written on one bracket pair, e.g. @NonNull in int @NonNull
        // [].
        if (storeContainsHash(node)) {
            return false;
        }
        GUID newDimension = computeGuid(node);
        store.setLink(newDimension, hasHash, computeHashGuid(node));
        store.setLink(newDimension, artifactType, dimensionType);
        List<Annotation> annotations = node.annotations();
        if (annotations != null) {
            for (Annotation anno : annotations) {
                addLink(newDimension, hasAnnotation, anno);
                addLink(newDimension, contains, anno);
            }
        }
        return true;
    }

    @Override
    public boolean visit(DoStatement node) {
        // The body and the condition of do { } while (c) become hasBody and hasCondition, and each
        // is also contained.
        if (storeContainsHash(node)) {
            return false;
        }
        GUID newDo = computeGuid(node);
        store.setLink(newDo, hasHash, computeHashGuid(node));
        store.setLink(newDo, artifactType, doType);
        addLink(newDo, hasBody, node.getBody());
        addLink(newDo, contains, node.getBody());
        addExpressionLink(newDo, hasCondition, node.getExpression());
        addExpressionLink(newDo, contains, node.getExpression());
        return true;
    }

    @Override
    public boolean visit(EmptyStatement node) {
        // A lone ; gets only a kind and a hash.
        if (storeContainsHash(node)) {
            return false;
        }
        GUID newEmpty = computeGuid(node);
        store.addLink(newEmpty, hasHash, computeHashGuid(node));
        store.setLink(newEmpty, artifactType, emptyType);
        return true;
    }

    @Override
    public boolean visit(EnhancedForStatement node) {
        // For for (String s : names) body, s is the parameter, linked as hasMemberInitializer by
        // its key guid; names is linked as the expression through addExpressionLink, so a resolved
        // names goes straight to its binding guid.
        if (storeContainsHash(node)) {
            return false;
        }
        GUID newEnhancedFor = computeGuid(node);
        store.addLink(newEnhancedFor, artifactType, forEachType);
        store.setLink(newEnhancedFor, hasHash, computeHashGuid(node));
        Expression expression = node.getExpression();
        addExpressionLink(newEnhancedFor, hasExpression, expression);
        addExpressionLink(newEnhancedFor, contains, expression);
        Statement body = node.getBody();
        addLink(newEnhancedFor, hasBody, body);
        addLink(newEnhancedFor, contains, body);
        SingleVariableDeclaration memberInitializer = node.getParameter();
        addLink(newEnhancedFor, hasMemberInitializer, memberInitializer);
        addLink(newEnhancedFor, contains, memberInitializer);
        addLineNumbers(newEnhancedFor, node);
        return true;
    }

    @Override
    public boolean visit(EnumConstantDeclaration node) {
        // For RED(1) { ... }, the argument list gives hasParameter links and the class body gives
        // an anonymous class artifact; both join one contains group written at the end. A constant
        // without a body has no anonymous class and contains only its arguments.
        if (storeContainsHash(node)) {
            return false;
        }
        GUID newEnumConstant = computeGuid(node);
        store.setLink(newEnumConstant, hasHash, computeHashGuid(node));
        store.setLink(newEnumConstant, artifactType, enumConstantType);
        store.setName(newEnumConstant, node.getName().getIdentifier());
        List<GUID> arguments = getListGuids(node.arguments());
        List<GUID> containsGroup = new ArrayList<GUID>();
        containsGroup.addAll(arguments);
        groupSetLink(newEnumConstant, hasParameter, arguments);
        if (node.getAnonymousClassDeclaration() != null) {
            GUID anonClass = computeGuid(node.getAnonymousClassDeclaration());
            containsGroup.add(anonClass);
            store.setLink(newEnumConstant, hasAnonymousClass, anonClass);
        }
        groupSetLink(newEnumConstant, contains, containsGroup);
        addModifiers(newEnumConstant, node.modifiers());
        return true;
    }

    @Override
    public boolean visit(EnumDeclaration node) {
        // Enum declarations use content hash guids and get no declares link to a binding.
        // Constants and body declarations are linked separately and then merged into contains,
        // constants first; super interfaces are linked but left out of contains.
        if (storeContainsHash(node)) {
            return false;
        }
        GUID newEnum = computeGuid(node);
        store.setLink(newEnum, hasHash, computeHashGuid(node));
        store.setLink(newEnum, artifactType, enumType);
        store.setName(newEnum, node.getName().getIdentifier());
        List<GUID> enumConstants = getListGuids(node.enumConstants());
        List<GUID> containsGroup = new ArrayList<GUID>();
        List<GUID> superInterfaces = getListGuids(node.superInterfaceTypes());
        List<GUID> bodyDeclarations = getListGuids(node.bodyDeclarations());
        containsGroup.addAll(enumConstants);
        groupSetLink(newEnum, hasBodyDeclaration, bodyDeclarations);
        containsGroup.addAll(bodyDeclarations);
        groupSetLink(newEnum, hasEnumConstant, enumConstants);
        groupSetLink(newEnum, hasSuperInterface, superInterfaces);
        groupSetLink(newEnum, contains, containsGroup);
        addModifiers(newEnum, node.modifiers());
        return true;
    }

    @Override
    public boolean visit(ExpressionMethodReference node) {
        // For list::add, list is the container and add is the method name; both go through
        // addExpressionLink, so resolved names land on binding guids. Explicit type arguments, as
        // in this::<String>m, are linked by their node guids.
        if (storeContainsHash(node)) {
            return false;
        }
        GUID methodRef = computeGuid(node);
        store.setLink(methodRef, hasHash, computeHashGuid(node));
        store.setLink(methodRef, artifactType, methodReferenceType);
        addExpressionLink(methodRef, hasContainer, node.getExpression());
        addExpressionLink(methodRef, containsMethod, node.getName());
        addExpressionLink(methodRef, contains, node.getName());
        List<Type> arguments = node.typeArguments();
        if (arguments != null) {
            for (Type argument : arguments) {
                store.addLink(methodRef, hasParameter, computeGuid(argument));
                store.addLink(methodRef, contains, computeGuid(argument));
            }
        }
        return true;
    }

    @Override
    public boolean visit(ExpressionStatement node) {
        // The statement only wraps its expression, so it records one contains link; the
        // kind-specific links live on the expression's own artifact.
        if (storeContainsHash(node)) {
            return false;
        }
        GUID newExpressionStatement = computeGuid(node);
        store.setLink(newExpressionStatement, artifactType, expressionStatementType);
        store.setLink(newExpressionStatement, hasHash, computeHashGuid(node));
        addLink(newExpressionStatement, contains, node.getExpression());
        return true;
    }

    @Override
    public boolean visit(FieldAccess node) {

        // Covers accesses whose receiver is an expression, such as this.count or f().x; JDT parses
        // a.b with a plain name receiver as a QualifiedName instead. refersTo points at the
        // field's binding guid, and the name node is linked under hasName.
        if (storeContainsHash(node)) {
            return false;
        }
        GUID newFieldAccess = computeGuid(node);
        store.addLink(newFieldAccess, artifactType, fieldAccessType);
        store.setLink(newFieldAccess, hasHash, computeHashGuid(node));
        Expression accessExpression = node.getExpression();
        addExpressionLink(newFieldAccess, hasExpression, accessExpression);
        if (accessExpression instanceof Name) {
            addLink(newFieldAccess, hasExpressionReference, accessExpression);
            addLink(newFieldAccess, contains, accessExpression);
        }
        IVariableBinding binding = node.resolveFieldBinding();
        if (binding != null) {
            store.addLink(newFieldAccess, refersTo, computeBindingGuid(binding));
        }
        addLink(newFieldAccess, hasName, node.getName());
        return true;
    }

    @Override
    public boolean visit(FieldDeclaration node) {
        // For private int a = 1, b; the declaration gets the private modifier once and two
        // declares links, one per fragment key guid. The type links to the written type node, not
        // to its binding.
        if (storeContainsHash(node)) {
            return false;
        }
        GUID newField = computeGuid(node);
        addLineNumbers(newField, node);
        store.addLink(newField, artifactType, fieldDeclarationType);
        store.setLink(newField, hasHash, computeHashGuid(node));
        List<VariableDeclarationFragment> fragments = node.fragments();
        addModifiers(newField, node.modifiers());
        for (VariableDeclarationFragment fragment : fragments) {
            //Variables declared by the field
            addLink(newField, declares, fragment);
        }
        //Type of the field
        addLink(newField, isType, node.getType());
        return true;
    }

    @Override
    public boolean visit(ForStatement node) {
        // For for (int i = 0; i < n; i++), the initializer is a VariableDeclarationExpression
        // linked by node guid, while the condition and the updater i++ go through
        // addExpressionLink. The condition is null in for (;;), and then no condition link is
        // written.
        if (storeContainsHash(node)) {
            return false;
        }
        GUID newFor = computeGuid(node);
        Expression condition = node.getExpression();
        store.setLink(newFor, artifactType, forType);
        store.setLink(newFor, hasHash, computeHashGuid(node));
        addExpressionLink(newFor, hasCondition, condition);
        List<Expression> initializers = node.initializers();
        if (initializers != null) {
            for (Expression init : initializers) {
                addExpressionLink(newFor, containsInitializer, init);
            }
        }
        List<Expression> updaters = node.updaters();
        if (updaters != null) {
            for (Expression update : updaters) {
                addExpressionLink(newFor, containsUpdater, update);
            }
        }
        Statement body = node.getBody();
        addLink(newFor, hasBody, body);
        addLink(newFor, contains, body);
        addLineNumbers(newFor, node);
        return true;
    }

    @Override
    public boolean visit(IfStatement node) {
        // The condition goes through addExpressionLink, so if (done) links straight to done's
        // binding guid. The then and else statements are linked by node guid and both are
        // contained; an if without else writes no hasElse.
        if (storeContainsHash(node)) {
            return false;
        }
        GUID newIf = computeGuid(node);
        store.setLink(newIf, artifactType, ifType);
        store.setLink(newIf, hasHash, computeHashGuid(node));
        //Set condition
        Expression condition = node.getExpression();
        addExpressionLink(newIf, hasCondition, condition);
        //Set consequent
        Statement then = node.getThenStatement();
        addLink(newIf, hasConsequent, then);
        addLink(newIf, contains, then);
        //Setting Else condition
        Statement elseStatement = node.getElseStatement();
        addLink(newIf, hasElse, elseStatement);
        addLink(newIf, contains, elseStatement);
        addLineNumbers(newIf, node);
        return true;
    }
    
    @Override
    public boolean visit(ImportDeclaration node) {
        // importType serves both as the kind and as a relationship: on-demand imports store "on
        // demand" under it and single-type imports store "single-type". For import java.util.*;
        // the display name is java.util, since JDT keeps the .* out of the name.
        if (storeContainsHash(node)) {
            return false;
        }
        GUID newImport = computeGuid(node);
        store.addLink(newImport, hasHash, computeHashGuid(node));
        store.addLink(newImport, artifactType, importType);
        if(node.isStatic()){
            store.addLink(newImport, hasModifier, "static");
        }
        if(node.isOnDemand()){
            store.addLink(newImport, importType, "on demand");
        }
        else{
            store.addLink(newImport, importType, "single-type");
        }
        store.setName(newImport, node.getName().getFullyQualifiedName());
        addLineNumbers(newImport, node);
        return true;
    }

    @Override
    public boolean visit(InfixExpression node) {
        // Operands go through addExpressionLink, so hasLeftOperand and hasRightOperand may point
        // at a binding guid, a literal value or a node guid. Name operands also get a left or
        // right name reference to the name node itself.
        if (storeContainsHash(node)) {
            return false;
        }
        GUID newInfix = computeGuid(node);
        store.setLink(newInfix, hasHash, computeHashGuid(node));
        store.setName(newInfix, node.toString());
        addLineNumbers(newInfix, node);
        Expression leftHandSide = node.getLeftOperand();
        Expression rightHandSide = node.getRightOperand();
        addExpressionLink(newInfix, hasRightOperand, rightHandSide);
        addExpressionLink(newInfix, hasLeftOperand, leftHandSide);
        if (leftHandSide  instanceof Name) {
            addLink(newInfix, hasLeftNameReference, leftHandSide);  
        } 
        if (rightHandSide instanceof Name) {
            addLink(newInfix, hasRightNameReference, rightHandSide); 
        }
        // Exactly one kind per operator: a < b gives lessThanExpression and a && b gives
        // andExpression, while & and | map to the bitwise kinds whatever their operand types.
        if (node.getOperator() == InfixExpression.Operator.PLUS) {
            store.addLink(newInfix, artifactType, plusExpression);
        } else if (node.getOperator() == InfixExpression.Operator.MINUS) {
            store.addLink(newInfix, artifactType, minusExpression);
        } else if (node.getOperator() == InfixExpression.Operator.DIVIDE) {
            store.addLink(newInfix, artifactType, divideExpression);
        } else if (node.getOperator() == InfixExpression.Operator.TIMES) {
            store.addLink(newInfix, artifactType, timesExpression);
        }else if(node.getOperator() == InfixExpression.Operator.REMAINDER){
            store.addLink(newInfix, artifactType, remainderExpression);
        }else if(node.getOperator() == InfixExpression.Operator.EQUALS){
            store.addLink(newInfix, artifactType, equalsExpression);
        }else if(node.getOperator() == InfixExpression.Operator.NOT_EQUALS){
            store.addLink(newInfix, artifactType, notEqualsExpression);
        }else if(node.getOperator() == InfixExpression.Operator.GREATER){
            store.addLink(newInfix, artifactType, greaterThanExpression);
        }else if(node.getOperator() == InfixExpression.Operator.GREATER_EQUALS){
            store.addLink(newInfix, artifactType, greaterThanOrEqualsExpression);
        }else if(node.getOperator() == InfixExpression.Operator.LESS){
            store.addLink(newInfix, artifactType, lessThanExpression);
        }else if(node.getOperator() == InfixExpression.Operator.LESS_EQUALS){
            store.addLink(newInfix, artifactType, lessThanOrEqualsExpression);
        }else if(node.getOperator() == InfixExpression.Operator.CONDITIONAL_AND){
            store.addLink(newInfix, artifactType, andExpression);
        }else if(node.getOperator() == InfixExpression.Operator.CONDITIONAL_OR){
            store.addLink(newInfix, artifactType, orExpression);
        }else if(node.getOperator() == InfixExpression.Operator.XOR){
            store.addLink(newInfix, artifactType, xorExpression);
        }else if(node.getOperator() == InfixExpression.Operator.AND){
            store.addLink(newInfix, artifactType, bitwiseAndExpression);
        }else if(node.getOperator() == InfixExpression.Operator.OR){
            store.addLink(newInfix, artifactType, bitwiseOrExpression);
        }else if(node.getOperator() == InfixExpression.Operator.LEFT_SHIFT){
            store.addLink(newInfix, artifactType, leftShiftExpression);
        }else if(node.getOperator() == InfixExpression.Operator.RIGHT_SHIFT_SIGNED){
            store.addLink(newInfix, artifactType, rightShiftSignedExpression);
        }else if(node.getOperator() == InfixExpression.Operator.RIGHT_SHIFT_UNSIGNED){
            store.addLink(newInfix, artifactType, rightShiftUnsignedExpression);
        }
        return true;
    }

    @Override
    public boolean visit(Initializer node) {
        // Static and instance initializer blocks both land here; the body block is linked as
        // hasBody and contains.
        if (storeContainsHash(node)) {
            return false;
        }
        GUID newInitializer = computeGuid(node);
        store.addLink(newInitializer, hasHash, computeHashGuid(node));
        Block body = node.getBody();
        store.addLink(newInitializer, artifactType, initializerType);
        addLink(newInitializer, hasBody, body);
        addLink(newInitializer, contains, body);
        addLineNumbers(newInitializer, node);
        return true;
    }

    @Override
    public boolean visit(InstanceofExpression node) {
        // For o instanceof String, o goes under hasExpression and, being a name,
        // hasLeftNameReference to its node. The type goes under hasTypeReference as its binding
        // guid when it resolves, or as the type node's guid otherwise.
        if (storeContainsHash(node)) {
            return false;
        }
        GUID newInstanceOf = computeGuid(node);
        store.addLink(newInstanceOf, hasHash, computeHashGuid(node));
        store.addLink(newInstanceOf, artifactType, instanceOfType);
        addExpressionLink(newInstanceOf, hasExpression, node.getLeftOperand());
        if (node.getLeftOperand() instanceof Name) {
            addLink(newInstanceOf, hasLeftNameReference, node.getLeftOperand());
        }
        addBindingLink(newInstanceOf, hasTypeReference, node.getRightOperand());
        addExpressionLink(newInstanceOf, contains, node.getLeftOperand());
        addBindingLink(newInstanceOf, contains, node.getRightOperand());
        return true;
    }

    @Override
    public boolean visit(IntersectionType node) {
        // For a cast like (Runnable & Serializable) f, each member type is linked by binding when
        // it resolves, and refersTo points at the intersection's own binding.
        if (storeContainsHash(node)) {
            return false;
        }
        GUID newIntersection = computeGuid(node);
        store.addLink(newIntersection, hasHash, computeHashGuid(node));
        store.addLink(newIntersection, artifactType, intersectionType);
        List<Type> types = node.types();
        for (Type type : types) {
            addBindingLink(newIntersection, hasTypeReference, type);
            addBindingLink(newIntersection, contains, type);
        }
        addBindingLink(newIntersection, refersTo, node.resolveBinding());
        return true;
    }

    @Override
    public boolean visit(Javadoc node) {
        return true;
    }

    /**
     * For outer: for (...), the loop is the body and outer is the label node; both are linked and
     * contained.
     */
    @Override
    public boolean visit(LabeledStatement node) {
        if (storeContainsHash(node)) {
            return false;
        }
        GUID newLabel = computeGuid(node);
        store.addLink(newLabel, artifactType, labelType);
        store.addLink(newLabel, hasHash, computeHashGuid(node));
        addLink(newLabel, hasBody, node.getBody());
        addLink(newLabel, contains, node.getBody());
        addLink(newLabel, hasLabel, node.getLabel());
        addLink(newLabel, contains, node.getLabel());
        return true;
    }

    /**
     * No artifact is written for a lambda, but returning true still walks its parameters and body,
     * so their statements and names are stored by their own visits.
     */
    @Override
    public boolean visit(LambdaExpression node) {
        return true;
    }

    @Override
    public boolean visit(LineComment node) {
        return true;
    }


    @Override
    public boolean visit(MarkerAnnotation node) {
        if (storeContainsHash(node)) {
            return false;
        }
        GUID newAnnotation = computeGuid(node);
        store.addLink(newAnnotation, artifactType, markerAnnotationType);
        store.addLink(newAnnotation, hasHash, computeHashGuid(node));
        addExpressionLink(newAnnotation, hasTypeReference, node.getTypeName());
        return true;
    }


    @Override
    public boolean visit(MemberRef node) {  
        return true;
    }

    @Override
    public boolean visit(MemberValuePair node) {
        // For value = 3 inside @A(value = 3), the name resolves to the annotation member's binding
        // and the value is linked as the token 3; both are also added under contains.
        if (storeContainsHash(node)) {
            return false;
        }
        GUID newMemberValuePair = computeGuid(node);
        store.addLink(newMemberValuePair, artifactType, memberValuePairType);
        store.addLink(newMemberValuePair, hasHash, computeHashGuid(node));
        addExpressionLink(newMemberValuePair, hasName, node.getName());
        addExpressionLink(newMemberValuePair, contains, node.getName());
        addExpressionLink(newMemberValuePair, hasExpression, node.getValue());
        addExpressionLink(newMemberValuePair, contains, node.getValue());
        return true;
    }

    @Override
    public boolean visit(MethodInvocation node) {
        // invokes is derived from the invocation node itself by computeKeyGuid. The receiver, e.g.
        // list in list.add(x), and each argument are linked through addExpressionLink, so resolved
        // names land on binding guids and literals on values or literal nodes.
        if (storeContainsHash(node)) {
            return false;
        }
        GUID newMethodInvocation = computeGuid(node);
        store.setLink(newMethodInvocation, hasHash, computeHashGuid(node));
        store.setLink(newMethodInvocation, artifactType, methodInvocationType);
        store.setLink(newMethodInvocation, invokes, computeKeyGuid(node));
        Expression dereferencedExpression = node.getExpression();
        // getExpression is null for an unqualified call like f(x), and addExpressionLink then
        // writes nothing.
        addExpressionLink(newMethodInvocation, hasExpression, dereferencedExpression);
        addExpressionLink(newMethodInvocation, contains, dereferencedExpression);
        //Checking for arguments passed
        List<Expression> arguments = node.arguments();
        if (arguments != null) {
            for (Expression argument : arguments) {
                addExpressionLink(newMethodInvocation, hasParameter, argument);
                addExpressionLink(newMethodInvocation, contains, argument);
            }
        }
        return true;
    }

    @Override
    public boolean visit(MethodRef node) {
        return true;
    }

    @Override
    public boolean visit(MethodRefParameter node) {
        return true;
    }

    /**
     * Modifier nodes are recorded as strings by addModifiers on their owner, so no artifact is
     * written here.
     */
    @Override
    public boolean visit(Modifier node) {
        return true;
    }

    @Override
    public boolean visit(NameQualifiedType node) {
        // For a.b.@A C the display name is the qualifier a.b, a dot and C, giving a.b.C; the
        // qualifier name node is linked and contained.
        if (storeContainsHash(node)) {
            return false;
        }
        GUID typeRef = computeGuid(node);
        store.addLink(typeRef, artifactType, typeReference);
        addLink(typeRef, hasQualifier, node.getQualifier());
        addLink(typeRef, contains, node.getQualifier());
        store.setName(typeRef, node.getQualifier().getFullyQualifiedName() + "." + node.getName().getIdentifier());
        return true;
    }

    @Override
    public boolean visit(NormalAnnotation node) {
        return true;
    }

    @Override
    public boolean visit(NullLiteral node) {
        return true;
    }

    @Override
    public boolean visit(NumberLiteral node) {
        return true;
    }

    /**
     * The package node itself gets no kind; its name is walked and, when bound to a package,
     * marked packageType by the name visits.
     */
    @Override
    public boolean visit(PackageDeclaration node) {
        return true;
    }

    /**
     * No artifact for List<String> itself; returning true lets the SimpleType for List and each
     * type argument write their own type references.
     */
    @Override
    public boolean visit(ParameterizedType node) {
        return true;
    }

    @Override
    public boolean visit(ParenthesizedExpression node) {
        // For (a + b) the inner infix is linked under hasExpression and contains; for (x) with x
        // resolved, both links point at x's binding guid.
        if (storeContainsHash(node)) {
            return false;
        }
        GUID newParenthesizedExpression = computeGuid(node);
        store.setLink(newParenthesizedExpression, hasHash, computeHashGuid(node));
        store.addLink(newParenthesizedExpression, artifactType, parenthesizedExpression);
        if (node.getExpression() != null) {
            addExpressionLink(newParenthesizedExpression, hasExpression, node.getExpression());
            addExpressionLink(newParenthesizedExpression, contains, node.getExpression());
        }
        addLineNumbers(newParenthesizedExpression, node);
        return true;
    }

    @Override
    public boolean visit(PostfixExpression node) {
        // For i++ the operand i goes to its binding guid through addExpressionLink, and the
        // operator picks postIncrementExpression.
        if (storeContainsHash(node)) {
            return false;
        }
        GUID newPostfix = computeGuid(node);
        store.setLink(newPostfix, hasHash, computeHashGuid(node));
        addLineNumbers(newPostfix, node);
        Expression expression = node.getOperand();
        addExpressionLink(newPostfix, hasExpression, expression);
        if (node.getOperator() == PostfixExpression.Operator.DECREMENT) {
            store.addLink(newPostfix, artifactType, postDecrementExpression);
        } else if (node.getOperator() == PostfixExpression.Operator.INCREMENT) {
            store.addLink(newPostfix, artifactType, postIncrementExpression);
        }
        return true;
    }

    @Override
    public boolean visit(PrefixExpression node) {
        // For --i the operand is linked under contains and hasExpression, and the kind is
        // preDecrementExpression.
        if (storeContainsHash(node)) {
            return false;
        }
        GUID newPrefix = computeGuid(node);
        store.setLink(newPrefix, hasHash, computeHashGuid(node));
        addLineNumbers(newPrefix, node);
        Expression expression = node.getOperand();
        addExpressionLink(newPrefix, contains, expression);
        addExpressionLink(newPrefix, hasExpression, expression);
        //Only increment and decrement get an artifact type
        if (node.getOperator() == PrefixExpression.Operator.DECREMENT) {
            store.addLink(newPrefix, artifactType, preDecrementExpression);
        } else if (node.getOperator() == PrefixExpression.Operator.INCREMENT) {
            store.addLink(newPrefix, artifactType, preIncrementExpression);
        }
        return true;
    }

    /**
     * Primitive types get no artifact; links to them go to the binding guid when one resolves, or
     * to the type node's guid.
     */
    @Override
    public boolean visit(PrimitiveType node) {
        return true;
    }

    @Override
    public boolean visit(QualifiedName node) {
        // For a qualified variable reference such as point.x, refersTo and contains point at the
        // variable's binding guid, which is marked as a variable and linked to its type. Names
        // bound to a type, method, annotation or member value pair return false at once, so no
        // name, hash or qualifier is written and their children are not walked. A package name is
        // marked packageType and then gets the same refersTo, name and qualifier links.
        if (storeContainsHash(node)) {
            return false;
        }

        GUID artifact = computeGuid(node);
        GUID hashValue = computeHashGuid(node);
        IBinding binding = node.resolveBinding();
        
        if (binding != null) {
            GUID bindingGuid = computeBindingGuid(binding);
            //Variable Reference
            if (binding.getKind() == IBinding.VARIABLE) {
                store.addLink(artifact, artifactType, variableReferenceType);
                //The binding stands for the declared variable
                store.setLink(bindingGuid, artifactType, variableType);
                //Type of Variable
                addBindingLink(bindingGuid, isType, node.resolveTypeBinding());
            }
            //Type Reference
            if (binding.getKind() == IBinding.TYPE) {
                return false;
            }
            //Package Reference
            if (binding.getKind() == IBinding.PACKAGE) {
                store.addLink(artifact, artifactType, packageType);
            }
            //Method Reference
            if (binding.getKind() == IBinding.METHOD) {
                return false;
            }
            //Annotation
            if (binding.getKind() == IBinding.ANNOTATION) {
                return false;
            }
            //Member value pair
            if (binding.getKind() == IBinding.MEMBER_VALUE_PAIR) {
                return false;
            }

            store.addLink(artifact, refersTo, bindingGuid);
            store.addLink(artifact, contains, bindingGuid);
        }
        store.addLink(artifact, hasName, node.getName().getIdentifier());
        store.setName(artifact, node.getFullyQualifiedName());
        addLink(artifact, hasQualifier, node.getQualifier());
        addLink(artifact, contains, node.getQualifier());
        store.addLink(artifact, hasHash, hashValue);
        addBindingLink(artifact, isType, node.resolveTypeBinding());
        return true;
    }

    @Override
    public boolean visit(QualifiedType node) {
        // Builds the display name by walking the qualifier chain. For a chain shaped
        // QualifiedType(QualifiedType(SimpleType A, B), C), the name starts as C, the loop
        // prepends B to give B.C and stops at the SimpleType A, which prepends A to give A.B.C. A
        // qualifier of any other kind, such as the parameterized type in Outer<T>.Inner, adds
        // nothing and leaves the name as Inner.
        if (storeContainsHash(node)) {
            return false;
        }
        GUID typeRef = computeGuid(node);
        store.addLink(typeRef, artifactType, typeReference);
        store.addLink(typeRef, hasHash, computeHashGuid(node));
        String name = node.getName().getFullyQualifiedName();
        store.addLink(typeRef, hasName, node.getName().getIdentifier());
        Type qualifier = node.getQualifier();
        if(qualifier!=null)
        {
        	addLink(typeRef, hasQualifier, node.getQualifier());
        	addLink(typeRef, contains, node.getQualifier());
        }
        while (qualifier instanceof QualifiedType) {
            name = ((QualifiedType) qualifier).getName().getIdentifier() + "." + name;
            qualifier = ((QualifiedType) qualifier).getQualifier();
        }
        if (qualifier instanceof SimpleType) {
            name = ((SimpleType) qualifier).getName().getFullyQualifiedName() + "." + name;
        }
        if (qualifier instanceof NameQualifiedType) {
            name = ((NameQualifiedType) qualifier).getQualifier().getFullyQualifiedName() + "."
                    + ((NameQualifiedType) qualifier).getName().getIdentifier() + "." + name;
        }
        store.setName(typeRef, name);
        ITypeBinding binding = node.resolveBinding();
        // A resolved binding guid is marked class or interface, named by its qualified name and
        // contained by the reference. An enum binding is not an interface and is marked classType;
        // JDT reports annotation types as interfaces, so they are marked interfaceType.
        if (binding != null) {
            addBindingLink(typeRef, refersTo, binding);
            GUID bindingGuid = computeBindingGuid(binding);
            if (binding.isInterface()) {
                store.setLink(bindingGuid, artifactType, interfaceType);
            } else {
                store.setLink(bindingGuid, artifactType, classType);
            }
            store.setName(bindingGuid, binding.getQualifiedName());
            store.addLink(bindingGuid, hasName, binding.getName());
            store.addLink(typeRef, contains, bindingGuid);
        }
        return true;
    }

    @Override
    public boolean visit(ReturnStatement node) {
        return true;
    }

    @Override
    public boolean visit(SimpleName node) {
        // A resolved variable name such as count becomes a variable reference, linked by refersTo
        // and contains to the binding guid, and that binding guid is marked as a variable with its
        // type. Names bound to types, methods, annotations or member value pairs return false
        // before anything is written for them. A name with no binding is marked unboundNameType
        // and still gets its name, hash and display name.
        if (storeContainsHash(node)) {
            return false;
        }

        GUID artifact = computeGuid(node);
        GUID hashValue = computeHashGuid(node);
        IBinding binding = node.resolveBinding();
        
        if (binding != null) {
            GUID bindingGuid = computeBindingGuid(binding);
            //Variable Reference
            if (binding.getKind() == IBinding.VARIABLE) {
                store.addLink(artifact, artifactType, variableReferenceType);
                //The binding stands for the declared variable
                store.setLink(bindingGuid, artifactType, variableType);
                //Type of Variable
                addBindingLink(bindingGuid, isType, node.resolveTypeBinding());
            }
            //Type Reference
            if (binding.getKind() == IBinding.TYPE) {
                return false;
            }
            //Package Reference
            if (binding.getKind() == IBinding.PACKAGE) {
                store.addLink(artifact, artifactType, packageType);
            }
            //Method Reference
            if (binding.getKind() == IBinding.METHOD) {
                return false;
            }
            //Annotation
            if (binding.getKind() == IBinding.ANNOTATION) {
                return false;
            }
            //Member value pair
            if (binding.getKind() == IBinding.MEMBER_VALUE_PAIR) {
                return false;
            }

            store.addLink(artifact, refersTo, bindingGuid);
            store.addLink(artifact, contains, bindingGuid);
        } else {
            //Means that binding could not be resolved so it is an unbound name
            store.addLink(artifact, artifactType, unboundNameType);
        }
        store.addLink(artifact, hasName, node.getIdentifier());
        store.setName(artifact, node.getFullyQualifiedName());
        store.addLink(artifact, hasHash, hashValue);
        addBindingLink(artifact, isType, node.resolveTypeBinding());
        return true;
    }

    @Override
    public boolean visit(SimpleType node) {
        if (storeContainsHash(node)) {
            return false;
        }
        GUID typeRef = computeGuid(node);
        store.addLink(typeRef, artifactType, typeReference);
        store.addLink(typeRef, hasHash, computeHashGuid(node));
        store.setName(typeRef, node.getName().getFullyQualifiedName());
        if (node.getName() instanceof SimpleName) {
            store.addLink(typeRef, hasName, ((SimpleName) node.getName()).getIdentifier());
        } else if (node.getName() instanceof QualifiedName) {
            store.addLink(typeRef, hasName, ((QualifiedName) node.getName()).getName().getIdentifier());
        }
        ITypeBinding binding = node.resolveBinding();
        if (binding != null) {
            addBindingLink(typeRef, refersTo, binding);
            GUID bindingGuid = computeBindingGuid(binding);
            if (binding.isInterface()) {
                store.setLink(bindingGuid, artifactType, interfaceType);
            } else {
                store.setLink(bindingGuid, artifactType, classType);
            }

            store.setName(bindingGuid, binding.getQualifiedName());
            store.addLink(bindingGuid, hasName, binding.getName());
            store.addLink(typeRef, contains, bindingGuid);
        }
        return false;
    }

    @Override
    public boolean visit(SingleMemberAnnotation node) {
        return true;
    }

    /**
     * Method parameters, catch parameters and enhanced-for variables all arrive here, keyed by key
     * guid, which lets owners such as visit(MethodDeclaration) link to them before this visit
     * runs. For final String name the type links by binding guid and final is stored as a
     * modifier.
     */
    @Override
    public boolean visit(SingleVariableDeclaration node) {
        if (storeContainsHash(node)) {
            return false;
        }
        GUID newVariableDec = computeGuid(node);
        store.setLink(newVariableDec, hasHash, computeHashGuid(node));
        store.addLink(newVariableDec, artifactType, variableType);
        if (node.getType() != null) {
            addBindingLink(newVariableDec, isType, node.getType());
        }
        store.setName(newVariableDec, node.getName().getFullyQualifiedName());
        store.addLink(newVariableDec, hasName, node.getName().getIdentifier());
        addExpressionLink(newVariableDec, hasInitializer, node.getInitializer());
        addLink(newVariableDec, contains, node.getInitializer());
        addLineNumbers(newVariableDec, node);
        addModifiers(newVariableDec, node.modifiers());
        return true;
    }

    @Override
    public boolean visit(StringLiteral node) {
        return true;
    }

    /**
     * A super(...) call writes no artifact; its arguments are still walked and stored by their own
     * visits.
     */
    @Override
    public boolean visit(SuperConstructorInvocation node) {
        return true;
    }

    @Override
    public boolean visit(SuperFieldAccess node) {
        return true;
    }

    @Override
    public boolean visit(SuperMethodInvocation node) {
        return true;
    }

    @Override
    public boolean visit(SuperMethodReference node) {
        return true;
    }

    /**
     * For case 3: the expression goes through addExpressionLink, so hasCondition holds the token
     * 3; for default: the expression is null and no condition link is written.
     */
    @Override
    public boolean visit(SwitchCase node) {
        if (storeContainsHash(node)) {
            return false;
        }
        GUID newSwitchCase = computeGuid(node);
        store.setLink(newSwitchCase, hasHash, computeHashGuid(node));
        store.addLink(newSwitchCase, artifactType, switchCaseType);
        Expression condition = node.getExpression();
        addExpressionLink(newSwitchCase, hasCondition, condition);
        addExpressionLink(newSwitchCase, contains, condition);
        addLineNumbers(newSwitchCase, node);
        return true;
    }

    @Override
    public boolean visit(SwitchStatement node) {
        // JDT keeps case labels and the statements after them in one flat list, so the loop tracks
        // the most recent case. For case 1: a(); b(); default: c(); the statements a() and b()
        // become hasConsequent of case 1, c() becomes hasConsequent of default, and all three are
        // hasStatement of the switch.
        if (storeContainsHash(node)) {
            return false;
        }
        GUID newSwitch = computeGuid(node);
        store.setLink(newSwitch, hasHash, computeHashGuid(node));

        store.addLink(newSwitch, artifactType, switchType);
        Expression condition = node.getExpression();
        addExpressionLink(newSwitch, hasCondition, condition);
        addExpressionLink(newSwitch, contains, condition);
        addLineNumbers(newSwitch, node);
        List<Statement> statements = node.statements();
        Statement currentCase = null;
        for (Statement statement : statements) {
            addLink(newSwitch, contains, statement);
            if (statement.getNodeType() == ASTNode.SWITCH_CASE) {
                currentCase = statement;
                addLink(newSwitch, hasSwitchCase, statement);
            } else {
                addLink(newSwitch, hasStatement, statement);
                addLink(computeGuid(currentCase), hasConsequent, statement);
            }
        }
        return true;
    }

    @Override
    public boolean visit(SynchronizedStatement node) {
        return true;
    }

    @Override
    public boolean visit(TagElement node) {
        return true;
    }

    @Override
    public boolean visit(TextElement node) {
        return true;
    }

    @Override
    public boolean visit(ThisExpression node) {
        return true;
    }

    @Override
    public boolean visit(ThrowStatement node) {
        return true;
    }

    @Override
    public boolean visit(TryStatement node) {
        // For try { } catch (A a) { } finally { }, the body, each catch clause and the finally
        // block are linked and contained; without a finally, getFinally is null and both finally
        // links are skipped.
        if (storeContainsHash(node)) {
            return false;
        }
        GUID newTry = computeGuid(node);
        store.setLink(newTry, hasHash, computeHashGuid(node));
        addLineNumbers(newTry, node);
        store.setLink(newTry, artifactType, tryType);
        Block body = node.getBody();
        addLink(newTry, hasBody, body);
        addLink(newTry, contains, body);
        Block finallyBlock = node.getFinally();
        addLink(newTry, hasFinally, finallyBlock);
        addLink(newTry, contains, finallyBlock);

        List<CatchClause> clauses = node.catchClauses();
        if (clauses != null) {
            for (CatchClause clause : clauses) {
                addLink(newTry, hasCatch, clause);
                addLink(newTry, contains, clause);
            }
        }
        return true;
    }

    @Override
    public boolean visit(TypeDeclarationStatement node) {
        return true;
    }

    @Override
    public boolean visit(TypeLiteral node) {
        return true;
    }

    @Override
    public boolean visit(TypeMethodReference node) {
        return true;
    }

    @Override
    public boolean visit(TypeParameter node) {
        return true;
    }

    @Override
    public boolean visit(UnionType node) {
        return true;
    }

    @Override
    public boolean visit(VariableDeclarationExpression node) {
        // Appears in for-loop headers such as int i = 0, j = n. Each fragment is declared and
        // contained by key guid, and the modifiers are written both on each fragment and on the
        // expression, so final in the header reaches every variable.
        if (storeContainsHash(node)) {
            return false;
        }
        GUID newVariableDec = computeGuid(node);
        store.setLink(newVariableDec, hasHash, computeHashGuid(node));
        addLineNumbers(newVariableDec, node);
        if (node.getType() != null) {
            addBindingLink(newVariableDec, isType, node.getType());
        }
        store.addLink(newVariableDec, artifactType, variableDeclarationType);
        List<VariableDeclarationFragment> fragments = node.fragments();
        for (VariableDeclarationFragment declaration : fragments) {
            //Variable declaration statement
            addLink(newVariableDec, declares, declaration);
            addLink(newVariableDec, contains, declaration);
            addModifiers(computeGuid(declaration), node.modifiers());
        }
        addModifiers(newVariableDec, node.modifiers());
        addLineNumbers(newVariableDec, node);
        return true;
    }

    @Override
    public boolean visit(VariableDeclarationFragment node) {
        // For int n = 5, the type comes from the variable binding's type, hasInitializer holds the
        // text 5 through setExpressionLink, and contains goes through addExpressionLink, which for
        // a number literal also writes the token text. A fragment with no initializer writes
        // neither initializer link.
        if (storeContainsHash(node)) {
            return false;
        }
        GUID newVariableDec = computeGuid(node);
        store.setLink(newVariableDec, hasHash, computeHashGuid(node));
        store.addLink(newVariableDec, artifactType, variableType);
        store.setName(newVariableDec, node.getName().getIdentifier());
        store.addLink(newVariableDec, hasName, node.getName().getIdentifier());
        if(node.resolveBinding()!=null && node.resolveBinding().getType()!=null)
            store.addLink(newVariableDec, isType, computeBindingGuid(node.resolveBinding().getType()));
        setExpressionLink(newVariableDec, hasInitializer, node.getInitializer());
        addExpressionLink(newVariableDec, contains, node.getInitializer());
        addLineNumbers(newVariableDec, node);
        return true;
    }

    @Override
    public boolean visit(VariableDeclarationStatement node) {
        // For final int a = 1, b; both fragments get the final modifier on their own key guids;
        // the statement gets kind, hash, lines, type and the declares and contains links.
        if (storeContainsHash(node)) {
            return false;
        }
        GUID newVariableDec = computeGuid(node);
        store.setLink(newVariableDec, hasHash, computeHashGuid(node));
        store.addLink(newVariableDec, artifactType, variableDeclarationType);
        addLineNumbers(newVariableDec, node);
        if (node.getType() != null) {
            addBindingLink(newVariableDec, isType, node.getType());
        }
        List<VariableDeclarationFragment> fragments = node.fragments();
        for (VariableDeclarationFragment declaration : fragments) {
            //Variable declaration statement
            addLink(newVariableDec, declares, declaration);
            addLink(newVariableDec, contains, declaration);
            addModifiers(computeGuid(declaration), node.modifiers());
        }
        addLineNumbers(newVariableDec, node);
        return true;
    }

    @Override
    public boolean visit(WhileStatement node) {
        // The condition goes through addExpressionLink, so while (running) links to running's
        // binding guid; the body is linked and contained when present.
        if (storeContainsHash(node)) {
            return false;
        }
        //While loop
        GUID newWhile = computeGuid(node);
        store.setLink(newWhile, hasHash, computeHashGuid(node));
        store.addLink(newWhile, artifactType, whileType);
        Expression condition = node.getExpression();
        addExpressionLink(newWhile, hasCondition, condition);
        addExpressionLink(newWhile, contains, condition);
        Statement body = node.getBody();
        if (body != null) {
            addLink(newWhile, hasBody, body);
            addLink(newWhile, contains, body);
        }
        addLineNumbers(newWhile, node);
        return true;
    }

    @Override
    public boolean visit(WildcardType node) {
        return true;
    }

    /**
     * The end line is the line of the node's last character. For a node starting at offset 10
     * with length 5, the line of offset 14 is stored.
     */
    private void addLineNumbers(GUID artifactGUID, ASTNode node) {
        // getLineNumber counts lines from 1 and returns a negative value for an offset it cannot
        // map, so a node without position information gets negative lines.
        int startLine = cu.getLineNumber(node.getStartPosition());
        int endLine = cu.getLineNumber(node.getStartPosition() + node.getLength() - 1);
        store.addLink(artifactGUID, lineNumberStart, startLine);
        store.addLink(artifactGUID, lineNumberEnd, endLine);
    }

    /**
     * Contain a link between an artifact and its binding type. Allows for
     * linking between multiple code artifacts
     *
     * @param artifact the artifact having the relationship with the binding
     * @param relationship the relationship being formed
     * @param artifactBinding the binding of the artifact
     */
    private void addBindingLink(GUID artifact, GUID relationship, ITypeBinding artifactBinding) {
        // A null binding writes nothing. Otherwise the binding guid is linked and named by its
        // qualified name, e.g. java.lang.String, so binding guids carry a readable name for
        // queries.
        if (artifactBinding != null) {
            store.addLink(artifact, relationship, computeBindingGuid(artifactBinding));
            //Name the binding with its qualified name
            store.setName(computeBindingGuid(artifactBinding), artifactBinding.getQualifiedName());
        }
    }

    /**
     * Links a written type by binding when JDT resolves it and falls back to the type node's own
     * guid otherwise; the type must not be null, since resolveBinding is called on it directly.
     */
    private void addBindingLink(GUID artifact, GUID relationship, Type type) {
        ITypeBinding artifactBinding = type.resolveBinding();
        if (artifactBinding != null) {
            addBindingLink(artifact, relationship, artifactBinding);
        } else {
            store.addLink(artifact, relationship, computeGuid(type));
        }
    }

    /**
     * A null node is a no-op, which is why optional children such as an else branch or a finally
     * block are passed without checks.
     */
    private void addLink(GUID subject, GUID relationship, ASTNode node) {
        if (node != null) {
            GUID artifactGuid = computeGuid(node);
            store.addLink(subject, relationship, artifactGuid);
        }
    }

    /**
     * Unlike addLink, a null node clears the relationship: CodeQuery removes the object the
     * subject has under it, so a class with no extends clause ends with no hasSuperClass link.
     */
    private void setLink(GUID subject, GUID relationship, ASTNode node) {
        if (node != null) {
            GUID artifactGuid = computeGuid(node);
            store.setLink(subject, relationship, artifactGuid);
        } else {
            CodeQuery query = new CodeQuery(store);
            query.removeObject(subject, relationship);
        }
    }

    /**
     * Hands the whole list to CodeQuery in one call; an empty list is still passed, e.g. a class
     * with no fields calls this with no guids for containsField.
     */
    private void groupSetLink(GUID subject, GUID relationship, List<GUID> guids) {
        CodeQuery query = new CodeQuery(store);
        query.groupSetLink(subject, relationship, guids);
    }

    /**
     * Raw JDT child lists are read as ASTNode lists; a null list gives an empty result, and the
     * guids keep source order.
     */
    private List<GUID> getListGuids(List<ASTNode> nodes) {
        List<GUID> nodeGuids = new ArrayList<GUID>();
        if (nodes != null) {
            for (ASTNode node : nodes) {
                nodeGuids.add(computeGuid(node));
            }
        }
        return nodeGuids;
    }

    /**
     * Array form for getFields and getMethods, which return arrays; same rules as the list form.
     */
    private List<GUID> getListGuids(ASTNode[] nodes) {
        List<GUID> nodeGuids = new ArrayList<GUID>();
        if (nodes != null) {
            for (ASTNode node : nodes) {
                nodeGuids.add(computeGuid(node));
            }
        }
        return nodeGuids;
    }

    /**
     * Writes a literal's value as a string where addExpressionLink would create a node. true gives
     * "true", 'a' gives "a", 0x10 keeps its token "0x10", and "hi" gives hi with the quotes
     * removed and escapes resolved. A resolved name is set to its binding guid and also contained;
     * anything else, including an unresolved name, is set to the node's guid.
     */
    private void setExpressionLink(GUID subject, GUID relationship, Expression node) {
        if (node != null) {
            if (node instanceof org.eclipse.jdt.core.dom.BooleanLiteral) {
                store.setLink(subject, relationship, "" + ((org.eclipse.jdt.core.dom.BooleanLiteral) node).booleanValue());
            } else if (node instanceof org.eclipse.jdt.core.dom.CharacterLiteral) {
                store.setLink(subject, relationship, "" + ((org.eclipse.jdt.core.dom.CharacterLiteral) node).charValue());
            } else if (node instanceof org.eclipse.jdt.core.dom.NullLiteral) {
                store.setLink(subject, relationship, "null");
            } else if (node instanceof org.eclipse.jdt.core.dom.NumberLiteral) {
                store.setLink(subject, relationship, ((org.eclipse.jdt.core.dom.NumberLiteral) node).getToken());
            } else if (node instanceof org.eclipse.jdt.core.dom.StringLiteral) {
                store.setLink(subject, relationship, ((org.eclipse.jdt.core.dom.StringLiteral) node).getLiteralValue());
            } else if (node instanceof org.eclipse.jdt.core.dom.TypeLiteral) {
                addBindingLink(subject, relationship, ((org.eclipse.jdt.core.dom.TypeLiteral) node).getType());
            } else if (node instanceof Name) {
                IBinding binding = ((Name) node).resolveBinding();
                if (binding != null) {
                    store.setLink(subject, relationship, computeBindingGuid(binding));
                    store.addLink(subject, contains, computeBindingGuid(binding));
                } else {
                    setLink(subject, relationship, node);
                }
            } else {
                setLink(subject, relationship, node);
            }
        }
    }

    /**
     * Maps an expression to what a link should point at, by kind. String literals also get a new
     * GUID node with isType and isLiteral links; number literals are written as their token text;
     * type literals such as String.class link to the type by binding; resolved names link to their
     * binding guid plus a contains link; everything else links to the node guid. Null is a no-op.
     */
    private void addExpressionLink(GUID subject, GUID relationship, Expression node) {
        if (node != null) {
            // Boolean and char literals become a fresh node, linked through the relationship and
            // through contains.
            if (node instanceof org.eclipse.jdt.core.dom.BooleanLiteral) {
                GUID newBoolean = new GUID();
                ITypeBinding binding = node.resolveTypeBinding();
                addBindingLink(newBoolean, isType, binding);
                store.addLink(newBoolean, isLiteral, ((org.eclipse.jdt.core.dom.BooleanLiteral) node).booleanValue());
                store.addLink(subject, relationship, newBoolean);
                store.addLink(subject, contains, newBoolean);
            } else if (node instanceof org.eclipse.jdt.core.dom.CharacterLiteral) {
                GUID newChar = new GUID();
                ITypeBinding binding = node.resolveTypeBinding();
                addBindingLink(newChar, isType, binding);
                store.addLink(newChar, isLiteral, "" + ((org.eclipse.jdt.core.dom.CharacterLiteral) node).charValue());
                store.addLink(subject, relationship, newChar);
                store.addLink(subject, contains, newChar);
            } else if (node instanceof org.eclipse.jdt.core.dom.NullLiteral) {
                // A null literal's node gets the plain string null both as its type and as its
                // literal value.
                GUID newNull = new GUID();
                store.addLink(subject, relationship, newNull);
                store.addLink(subject, contains, newNull);
                store.addLink(newNull, isType, "null");
                store.addLink(newNull, isLiteral, "null");
            } else if (node instanceof org.eclipse.jdt.core.dom.NumberLiteral) {
                // Number literals get no node: for x + 42 the right operand link holds the text
                // 42, and no contains link is written for it.
                store.addLink(subject, relationship, ((org.eclipse.jdt.core.dom.NumberLiteral) node).getToken());
            } else if (node instanceof org.eclipse.jdt.core.dom.StringLiteral) {
                GUID newString = new GUID();
                ITypeBinding typeBinding = node.resolveTypeBinding();
                addBindingLink(newString, isType, typeBinding);
                store.addLink(newString, isLiteral, ((org.eclipse.jdt.core.dom.StringLiteral) node).getLiteralValue());
                store.addLink(subject, relationship, newString);
                store.addLink(subject, contains, newString);
            } else if (node instanceof org.eclipse.jdt.core.dom.TypeLiteral) {
                addBindingLink(subject, relationship, ((org.eclipse.jdt.core.dom.TypeLiteral) node).getType());
            } else if (node instanceof Name) {
                IBinding binding = ((Name) node).resolveBinding();
                if (binding != null) {
                    store.addLink(subject, relationship, computeBindingGuid(binding));
                    store.addLink(subject, contains, computeBindingGuid(binding));
                } else {
                    addLink(subject, relationship, node);
                }
            } else {
                addLink(subject, relationship, node);
            }
        }
    }

    private void addNameLink(GUID artifact, GUID relationship, Name name) {
        if (name instanceof SimpleName) {
            if (name.resolveBinding() != null) {
                store.addLink(artifact, relationship, computeBindingGuid(name.resolveBinding()));
            } else {
                store.addLink(artifact, relationship, computeGuid(name));
            }
        }
    }
    
    private void addModifiers(GUID artifact, List<IExtendedModifier> modifiers){
        ArrayList<String> modStrings= new ArrayList<String>();
        if (modifiers != null) {
            for(IExtendedModifier modifier : modifiers) 
            {
                if(modifier.isModifier())
                    modStrings.add(((Modifier)modifier).getKeyword().toString());
            }
        }
        CodeQuery query = new CodeQuery(store);
        query.groupSetStringLink(artifact, hasModifier, modStrings);
         
    }
}
