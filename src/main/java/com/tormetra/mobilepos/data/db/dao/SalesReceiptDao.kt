/*
 * Declares Room access to sales_receipts. Receipts are written by insert, which replaces a
 * matching id, or by update. The pending queries select rows with pendingSync 1 and isDeleted 0,
 * and markSynced clears pendingSync and stamps synced_at for one id.
 */
package com.tormetra.mobilepos.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.tormetra.mobilepos.data.db.entities.SalesReceipt
import kotlinx.coroutines.flow.Flow

@Dao
interface SalesReceiptDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(receipt: SalesReceipt)

    @Update
    suspend fun update(receipt: SalesReceipt)

    @Query("UPDATE sales_receipts SET pendingSync = 0, synced_at = :syncedAt WHERE sales_receipt_id = :receiptId")
    suspend fun markSynced(receiptId: String, syncedAt: Long)

    /**
     * Returns the newest receipts first, capped at the latest 100 undeleted ones.
     */
    @Query("SELECT * FROM sales_receipts WHERE isDeleted = 0 ORDER BY created_at DESC LIMIT 100")
    fun getAllReceipts(): Flow<List<SalesReceipt>>

    @Query("SELECT * FROM sales_receipts WHERE pendingSync = 1 AND isDeleted = 0")
    suspend fun getPendingSync(): List<SalesReceipt>

    /**
     * Unlike the list and pending queries, this lookup does not skip soft-deleted rows.
     */
    @Query("SELECT * FROM sales_receipts WHERE sales_receipt_id = :receiptId")
    suspend fun getById(receiptId: String): SalesReceipt?

    @Query("SELECT COUNT(*) FROM sales_receipts WHERE pendingSync = 1 AND isDeleted = 0")
    suspend fun getPendingSyncCount(): Int
}
