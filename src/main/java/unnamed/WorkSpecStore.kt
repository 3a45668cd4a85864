/*
 * Contract for scheduling work spec records and looking up their tags by ID.
 */
package unnamed

interface WorkSpecStore {
    fun scheduleWork(spec: WorkSpecRecord)
    fun getTagsForWorkSpec(workSpecId: String): List<String>
}
