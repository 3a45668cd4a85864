/*
 * Renders a ClassId as a Java binary name, joining nested class names with '$'.
 */
package unnamed

/**
 * 将对应的classId转变为java中的fqName，有别于kotlin的fqName
 */
fun ClassId.getJavaName() = renderClassId(this)

private fun renderClassId(classId: ClassId): String =
        with(classId) {
            // Example: package a.b with relative name Outer.Inner gives a.b.Outer$Inner, and the
            // root package gives Outer$Inner.
            relativeClassName.asString().replace('.', '$')
                    .let { relativeClassName ->
                        packageFqName
                                .takeUnless { it.isRoot }
                                ?.let { "$it.$relativeClassName" } ?: relativeClassName
                    }
        }
