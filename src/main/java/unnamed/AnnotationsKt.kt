/*
 * Wraps raw Java annotation objects as JavaAnnotation values, either all of them or the first
 * whose class name matches.
 */
package unnamed

fun Array<out Annotation>.findAnnotation(fqName: FqName): JavaAnnotation? {
    return find {
        it.annotationClass.java.classId.fqName == fqName
    }?.let { JavaAnnotation(it) }
}

fun Array<out Annotation>.wrapAnnotations(): List<JavaAnnotation> {
    val list = mutableListOf<JavaAnnotation>()
    for (a in this) {
        list.add(JavaAnnotation(a))
    }
    return list
}
