/*
 * Migration between schema versions 7 and 8 that adds an index on workspec.period_start_time,
 * skipped if present.
 */
package unnamed

object PeriodIndexMigration : DatabaseMigration(7, 8) {
    override fun migrate(db: SqlDatabase) {
        db.execSql(
            "\n" +
                "    CREATE INDEX IF NOT EXISTS `index_WorkSpec_period_start_time` " +
                "ON `workspec`(`period_start_time`)\n" +
                "    "
        )
    }
}
