/*
 * Data access for SystemIdInfo entries keyed by work spec id and generation. The default methods
 * that take a WorkGenerationalId split it into those two fields and call the keyed lookup or
 * removal.
 */
package unnamed

interface SystemIdInfoDao {
    fun getSystemIdInfo(
        workSpecId: String,
        generation: Int
    ): SystemIdInfo?

    fun getWorkSpecIds(): List<String>

    fun insert(info: SystemIdInfo)

    fun getByGenerationalId(id: WorkGenerationalId): SystemIdInfo? {
        return getSystemIdInfo(id.workSpecId, id.generation)
    }

    fun removeSystemIdInfo(workSpecId: String, generation: Int)

    fun removeByGenerationalId(id: WorkGenerationalId) {
        removeSystemIdInfo(id.workSpecId, id.generation)
    }

    fun removeByWorkSpecId(workSpecId: String)
}
