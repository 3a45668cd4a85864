/*
 * Wraps each helper that the delegate factory creates in an AutoClosingOpenHelper, and every
 * wrapper shares the one AutoCloser passed in.
 */
package unnamed

import androidx.sqlite.db.SupportSQLiteOpenHelper

internal class AutoCloserOpenHelperFactory(private val delegate: SupportSQLiteOpenHelper.Factory,
                                           private val autoCloser: AutoCloser) : SupportSQLiteOpenHelper.Factory {
    override fun create(configuration: SupportSQLiteOpenHelper.Configuration)
            = AutoClosingOpenHelper(delegate.create(configuration), autoCloser)
}
