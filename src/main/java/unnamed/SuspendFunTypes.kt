/*
 * Converts a suspend function type into a plain function type. A private interface model with one
 * contravariant type parameter T is built once. toFunctionType adds that interface, applied to the
 * original return type, as the last parameter. The input is checked first, annotations, receiver
 * and context types are taken from it, and its nullability is kept.
 */
package unnamed

object SuspendFunTypes {

    /**
     * Created once, when the object is first used, and shared by every conversion after that.
     */
    private val suspendFunctionClass = run {

        val klass = EditableClassModel(
            EmptyPackagePart(ErrorModules.instance.getModule(), WellKnownNames.continuationPackage),
            DeclarationKind.INTERFACE, false, false,
            WellKnownNames.continuationName.shortName(), SourceRef.NONE, StorageManagers.DEFAULT
        )

        klass.setInheritanceMode(InheritanceMode.ABSTRACT)
        klass.setAccessLevel(AccessLevels.STANDARD)
        klass.setTypeParameters(listOf(TypeParamModel.create(klass, AnnotationSet.defaults.empty(), false,
            VarianceKind.IN_VARIANCE, DeclName.of("T"), 0, StorageManagers.DEFAULT)))
        klass.buildTypeConstructor()
        klass
    }

    @JvmStatic
    fun toFunctionType(suspendFunType: TypeModel): SimpleTypeModel {
        // Appends a continuation parameter to the parameter types and uses a nullable Any return type
        FunctionTypes.checkSuspendFunctionType(suspendFunType)

        val processingType = suspendFunType
        val builtIns = TypeModels.getBuiltIns(processingType)
        val annotations = processingType.annotations
        val returnTypeProjection = FunctionTypes.getReceiverType(processingType)
        val continuationType = FunctionTypes.getContextTypes(processingType)

        val parammms = FunctionTypes.getArgumentProjections(processingType)
        val newParams = parammms.map { it.type }

        // Example: for suspend (Int) -> String, the parameters become Int followed by this
        // interface applied to String.
        val objType = SimpleTypes.create(
            TypeExtras.defaults.empty(),
            suspendFunctionClass.getTypeConstructor(),
            listOf(TypeModels.asTypeProjection(FunctionTypes.getReturnType(processingType))), false
        )

        return FunctionTypes.createFunctionType(builtIns, annotations, returnTypeProjection, continuationType,
            newParams + objType, null,
            TypeModels.getBuiltIns(processingType).getNullableAnyType()
        ).withNullability(processingType.isNullable())
    }
}
