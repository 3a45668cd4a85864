/*
 * Name-based lookup of functions, variables and classifiers. EmptyMemberScope returns null for
 * single classifier and variable lookups. Its collection results come from qg3.e() and iz.j().
 */
package unnamed

interface MemberScope {

    /**
     * 可获取的函数 Name
     */
    fun getFunctionNames(): Set<ob2>

    /**
     * 可获取的Variable Name
     */
    fun getVariableNames(): Set<ob2>

    /**
     * 获取匹配name的Classifier, 没有则返回null
     */
    fun getContributedClassifier(name: ob2): sl1?

    fun getContributedVariable(name: ob2): mm1?

    fun getContributedFunctions(name: ob2): Collection<zl1>

    /**
     * Unlike the other name sets, this one may be null; EmptyMemberScope narrows it to non-null.
     */
    fun getClassifierNames(): Set<ob2>?

    object EmptyMemberScope : MemberScope {
        override fun getFunctionNames(): Set<ob2> = qg3.e()

        override fun getClassifierNames(): Set<ob2> = qg3.e()

        override fun getVariableNames(): Set<ob2> = qg3.e()

        override fun getContributedFunctions(name: ob2): List<zl1> = iz.j()

        override fun getContributedClassifier(name: ob2): sl1? = null

        override fun getContributedVariable(name: ob2): mm1? = null

    }
}
